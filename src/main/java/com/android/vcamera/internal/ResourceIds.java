/*
 * Groups integer resource identifiers into nested holder classes by resource kind: animations,
 * dimensions, drawables, view ids, layouts, strings and styles. Every constant except lut3dTable
 * is a fixed hexadecimal literal, so it does not follow changes to generated identifiers.
 * lut3dTable instead reads its value from a generated R class. Callers reach each value as a
 * static constant such as ResourceIds.DimenIds.dimenIdA.
 */
package com.android.vcamera.internal;

/**
 * 资源ID的聚合类
 */
public final class ResourceIds {
    /**
     * This private constructor and the one in each nested class prevent instantiation, since these
     * holders only carry static constants.
     */
    private ResourceIds() {
    }

    public static final class AnimIds {
        public static final int animIdA = 0x7f06023f;
        public static final int animIdB = 0x7f0604b3;
        public static final int animIdC = 0x7f0604b4;

        private AnimIds() {
        }
    }

    public static final class DimenIds {
        public static final int dimenIdA = 0x7f070057;
        public static final int dimenIdB = 0x7f070058;
        public static final int dimenIdC = 0x7f070059;
        public static final int dimenIdD = 0x7f07005a;
        public static final int dimenIdE = 0x7f07005b;
        public static final int dimenIdF = 0x7f07005c;
        public static final int dimenIdG = 0x7f07005d;
        public static final int dimenIdH = 0x7f07005e;
        public static final int dimenIdI = 0x7f07005f;
        public static final int dimenIdJ = 0x7f070060;
        public static final int dimenIdK = 0x7f070061;
        public static final int dimenIdL = 0x7f070062;
        public static final int dimenIdM = 0x7f0700fa;

        private DimenIds() {
        }
    }

    public static final class DrawableIds {
        public static final int drawableIdA = 0x7f08035f;
        public static final int drawableIdB = 0x7f080360;

        private DrawableIds() {
        }
    }

    public static final class IdIds {
        public static final int viewIdA = 0x7f0a0322;

        private IdIds() {
        }
    }

    public static final class LayoutIds {
        public static final int layoutIdA = 0x7f0d007b;

        private LayoutIds() {
        }
    }

    /**
     * Besides its literal constants, this holder also exposes lut3dTable, whose value comes from
     * the generated raw resource class.
     */
    public static final class StringIds {
        public static final int stringIdA = 0x7f110001;
        public static final int stringIdB = 0x7f110004;
        public static final int stringIdC = 0x7f110010;
        public static final int stringIdD = 0x7f110014;
        public static final int stringIdE = 0x7f110015;
        public static final int stringIdF = 0x7f110016;
        /**
         * The raw 3D colour table that RenderNodeLut3d reads.
         */
        public static final int lut3dTable = com.gardario.android.anywhere.R.raw.lut3d_table;

        private StringIds() {
        }
    }

    public static final class StyleIds {
        public static final int styleIdA = 0x7f120189;
        public static final int styleIdB = 0x7f125044;
        public static final int styleIdC = 0x7f125045;
        public static final int styleIdD = 0x7f125046;

        private StyleIds() {
        }
    }
}
