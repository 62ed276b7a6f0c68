/*
 * Holds int constants grouped by kind into static nested classes. Each nested class, like the
 * outer class, has only a private constructor, so nothing is instantiated and every member is used
 * statically. Attr through Style map names to fixed values. Styleable pairs int arrays with
 * position constants that index into them, and every Attr value reappears inside one of those
 * arrays, so changing a value in one place needs the matching change in the other. The int fields
 * are compile-time constants, so classes that use them get the values inlined and must be
 * recompiled when a value changes.
 */
package com.android.vcamera.internal;

public final class ResourceIds5 {
    private ResourceIds5() {}

    /**
     * Each value here also sits in a Styleable array: ATTR_1 in ATTRS_1, ATTR_3 through ATTR_8 in
     * ATTRS_2, and ATTR_2 together with ATTR_9 through ATTR_12 in ATTRS_3.
     */
    public static final class Attr {
        public static final int ATTR_1 = 2130968633;
        public static final int ATTR_2 = 2130969030;
        public static final int ATTR_3 = 2130969032;
        public static final int ATTR_4 = 2130969033;
        public static final int ATTR_5 = 2130969034;
        public static final int ATTR_6 = 2130969035;
        public static final int ATTR_7 = 2130969036;
        public static final int ATTR_8 = 2130969037;
        public static final int ATTR_9 = 2130969039;
        public static final int ATTR_10 = 2130969040;
        public static final int ATTR_11 = 2130969041;
        public static final int ATTR_12 = 2130969724;

        private Attr() {}
    }

    public static final class Color2 {
        public static final int COLOR_1 = 2131100452;
        public static final int COLOR_2 = 2131100453;
        public static final int COLOR_3 = 2131100529;
        public static final int COLOR_4 = 2131100533;

        private Color2() {}
    }

    /**
     * DIMEN_1 to DIMEN_7 and DIMEN_8 to DIMEN_22 form two runs of consecutive values, seven and
     * fifteen long.
     */
    public static final class Dimen {
        public static final int DIMEN_1 = 2131165346;
        public static final int DIMEN_2 = 2131165347;
        public static final int DIMEN_3 = 2131165348;
        public static final int DIMEN_4 = 2131165349;
        public static final int DIMEN_5 = 2131165350;
        public static final int DIMEN_6 = 2131165351;
        public static final int DIMEN_7 = 2131165352;
        public static final int DIMEN_8 = 2131165683;
        public static final int DIMEN_9 = 2131165684;
        public static final int DIMEN_10 = 2131165685;
        public static final int DIMEN_11 = 2131165686;
        public static final int DIMEN_12 = 2131165687;
        public static final int DIMEN_13 = 2131165688;
        public static final int DIMEN_14 = 2131165689;
        public static final int DIMEN_15 = 2131165690;
        public static final int DIMEN_16 = 2131165691;
        public static final int DIMEN_17 = 2131165692;
        public static final int DIMEN_18 = 2131165693;
        public static final int DIMEN_19 = 2131165694;
        public static final int DIMEN_20 = 2131165695;
        public static final int DIMEN_21 = 2131165696;
        public static final int DIMEN_22 = 2131165697;

        private Dimen() {}
    }

    /**
     * All twelve values are consecutive, from DRAWABLE_1 up to DRAWABLE_12.
     */
    public static final class Drawable2 {
        public static final int DRAWABLE_1 = 2131231585;
        public static final int DRAWABLE_2 = 2131231586;
        public static final int DRAWABLE_3 = 2131231587;
        public static final int DRAWABLE_4 = 2131231588;
        public static final int DRAWABLE_5 = 2131231589;
        public static final int DRAWABLE_6 = 2131231590;
        public static final int DRAWABLE_7 = 2131231591;
        public static final int DRAWABLE_8 = 2131231592;
        public static final int DRAWABLE_9 = 2131231593;
        public static final int DRAWABLE_10 = 2131231594;
        public static final int DRAWABLE_11 = 2131231595;
        public static final int DRAWABLE_12 = 2131231596;

        private Drawable2() {}
    }

    public static final class Id {
        public static final int ID_1 = 2131361871;
        public static final int ID_2 = 2131361873;
        public static final int ID_3 = 2131361874;
        public static final int ID_4 = 2131361881;
        public static final int ID_5 = 2131361882;
        public static final int ID_6 = 2131361979;
        public static final int ID_7 = 2131362002;
        public static final int ID_8 = 2131362201;
        public static final int ID_9 = 2131362508;
        public static final int ID_10 = 2131362613;
        public static final int ID_11 = 2131362614;
        public static final int ID_12 = 2131362746;
        public static final int ID_13 = 2131362758;
        public static final int ID_14 = 2131362933;
        public static final int ID_15 = 2131362934;
        public static final int ID_16 = 2131363106;
        public static final int ID_17 = 2131363108;
        public static final int ID_18 = 2131363109;
        public static final int ID_19 = 2131363110;
        public static final int ID_20 = 2131363238;
        public static final int ID_21 = 2131363240;
        public static final int ID_22 = 2131363478;
        public static final int ID_23 = 2131363479;
        public static final int ID_24 = 2131363480;
        public static final int ID_25 = 2131363489;
        public static final int ID_26 = 2131363490;
        public static final int ID_27 = 2131363589;
        public static final int ID_28 = 2131363590;

        private Id() {}
    }

    public static final class Layout2 {
        public static final int LAYOUT_1 = 2131427360;

        private Layout2() {}
    }

    /**
     * The values come in three pairs of consecutive numbers.
     */
    public static final class Menu2 {
        public static final int MENU_1 = 2131558627;
        public static final int MENU_2 = 2131558628;
        public static final int MENU_3 = 2131558635;
        public static final int MENU_4 = 2131558636;
        public static final int MENU_5 = 2131558640;
        public static final int MENU_6 = 2131558641;

        private Menu2() {}
    }

    /**
     * Inside ResourceIds5 this nested class shadows java.lang.String, so any code added to this
     * file must write java.lang.String to mean the text type.
     */
    public static final class String {
        public static final int STRING_1 = 2131903528;

        private String() {}
    }

    public static final class Style {
        public static final int STYLE_1 = 2131952030;
        public static final int STYLE_2 = 2131952031;
        public static final int STYLE_3 = 2131952033;
        public static final int STYLE_4 = 2131952036;
        public static final int STYLE_5 = 2131952038;
        public static final int STYLE_6 = 2131952295;
        public static final int STYLE_7 = 2131952296;

        private Style() {}
    }

    /**
     * The position constants come in runs that restart at zero. Their lengths, 12, 2, 5, 7 and 10,
     * equal the lengths of ATTRS_4, ATTRS_5, ATTRS_1, ATTRS_2 and ATTRS_3, so each value is a
     * valid position in the array of the same length. The same number appears under many names.
     */
    public static final class Styleable {
        /**
         * INDEX_A to INDEX_L run from 0 to 11, covering every position of the 12-entry ATTRS_4.
         */
        public static final int INDEX_A = 0;
        public static final int INDEX_B = 1;
        public static final int INDEX_C = 2;
        public static final int INDEX_D = 3;
        public static final int INDEX_E = 4;
        public static final int INDEX_F = 5;
        public static final int INDEX_G = 6;
        public static final int INDEX_H = 7;
        public static final int INDEX_I = 8;
        public static final int INDEX_J = 9;
        public static final int INDEX_K = 10;
        public static final int INDEX_L = 11;
        /**
         * INDEX_N and INDEX_O restart at 0 and cover both positions of ATTRS_5.
         */
        public static final int INDEX_N = 0;
        public static final int INDEX_O = 1;
        /**
         * STYLEABLE_1 to STYLEABLE_5 run from 0 to 4, the positions of the five-entry ATTRS_1.
         */
        public static final int STYLEABLE_1 = 0;
        public static final int STYLEABLE_2 = 1;
        public static final int STYLEABLE_3 = 2;
        public static final int STYLEABLE_4 = 3;
        public static final int STYLEABLE_5 = 4;
        /**
         * STYLEABLE_6 restarts at 0, and the run ends with STYLEABLE_12 at 6, covering the seven
         * positions of ATTRS_2.
         */
        public static final int STYLEABLE_6 = 0;
        public static final int STYLEABLE_7 = 1;
        public static final int STYLEABLE_8 = 2;
        public static final int STYLEABLE_9 = 3;
        public static final int STYLEABLE_10 = 4;
        public static final int STYLEABLE_11 = 5;
        public static final int STYLEABLE_12 = 6;
        /**
         * STYLEABLE_13 to STYLEABLE_22 run from 0 to 9, the ten positions of ATTRS_3.
         */
        public static final int STYLEABLE_13 = 0;
        public static final int STYLEABLE_14 = 1;
        public static final int STYLEABLE_15 = 2;
        public static final int STYLEABLE_16 = 3;
        public static final int STYLEABLE_17 = 4;
        public static final int STYLEABLE_18 = 5;
        public static final int STYLEABLE_19 = 6;
        public static final int STYLEABLE_20 = 7;
        public static final int STYLEABLE_21 = 8;
        public static final int STYLEABLE_22 = 9;
        /**
         * Entries are in ascending numeric order, as in every ATTRS array here. The position
         * constants above point at slots, so inserting or reordering entries silently changes what
         * they select. The fourth entry equals Attr.ATTR_1.
         */
        public static final int[] ATTRS_1 = {
            16843173,
            16843551,
            16844359,
            2130968633,
            2130969133
        };
        /**
         * The first six entries equal Attr.ATTR_3 through ATTR_8 in order; the seventh has no Attr
         * constant.
         */
        public static final int[] ATTRS_2 = {
            2130969032,
            2130969033,
            2130969034,
            2130969035,
            2130969036,
            2130969037,
            2130969038
        };
        /**
         * The last five entries equal Attr.ATTR_2 and ATTR_9 through ATTR_12, in that order.
         */
        public static final int[] ATTRS_3 = {
            16844082,
            16844083,
            16844095,
            16844143,
            16844144,
            2130969030,
            2130969039,
            2130969040,
            2130969041,
            2130969724
        };
        /**
         * None of these twelve entries matches an Attr constant.
         */
        public static final int[] ATTRS_4 = {
            16843165,
            16843166,
            16843169,
            16843170,
            16843171,
            16843172,
            16843265,
            16843275,
            16844048,
            16844049,
            16844050,
            16844051
        };
        /**
         * Its first entry equals the first entry of ATTRS_1, so one value can sit at different
         * positions in different arrays; the position constant, not the value, picks the slot.
         */
        public static final int[] ATTRS_5 = {16843173, 16844052};

        private Styleable() {}
    }
}
