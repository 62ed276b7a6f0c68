/*
 * Holds integer resource ids grouped by resource kind in nested classes, plus arrays of attribute
 * ids and index constants into those arrays. Every value is a compile-time constant, and nothing
 * is computed at run time. The outer class and each nested class have a private constructor, so
 * the constants are reached only statically. Some StyleableRes array entries equal AttrRes
 * constants, which ties the two groups together.
 */
package com.android.vcamera.internal;

/**
 * Resource ids; each id constant is named after its hexadecimal value.
 */
public final class ResourceIds6 {
    /**
     * Private, so the class cannot be instantiated; the same holds for each nested class below.
     */
    private ResourceIds6() {
    }

    /**
     * Attribute ids; all twelve values lie between 2130968633 and 2130969724, and several appear
     * again inside the StyleableRes arrays.
     */
    public static final class AttrRes {
        private AttrRes() {
        }

        /**
         * Worked naming example: 0x7F040000 is 2130968576, and adding 0x39, which is 57, gives
         * 2130968633. The same value is entry 3 of FIVE_ATTRS.
         */
        public static final int ATTR_7F040039 = 2130968633;

        /**
         * Equal to TEN_ATTRS entry 5, which is read through TEN_ATTRS_5.
         */
        public static final int ATTR_7F0401C6 = 2130969030;

        /**
         * This constant and the five after it, C8 to CD, are consecutive values that fill
         * SEVEN_ATTRS slots 0 to 5.
         */
        public static final int ATTR_7F0401C8 = 2130969032;

        public static final int ATTR_7F0401C9 = 2130969033;

        public static final int ATTR_7F0401CA = 2130969034;

        public static final int ATTR_7F0401CB = 2130969035;

        public static final int ATTR_7F0401CC = 2130969036;

        public static final int ATTR_7F0401CD = 2130969037;

        /**
         * CF, D0 and D1 fill TEN_ATTRS slots 6 to 8.
         */
        public static final int ATTR_7F0401CF = 2130969039;

        public static final int ATTR_7F0401D0 = 2130969040;

        public static final int ATTR_7F0401D1 = 2130969041;

        /**
         * Fills the last TEN_ATTRS slot, index 9.
         */
        public static final int ATTR_7F04047C = 2130969724;
    }

    /**
     * Colour ids in two adjacent pairs and two single values; each pair differs by exactly 1, like
     * its hex suffixes.
     */
    public static final class ColorRes {
        private ColorRes() {
        }

        public static final int COLOR_7F06022C = 2131100204;

        public static final int COLOR_7F06022D = 2131100205;

        public static final int COLOR_7F060324 = 2131100452;

        public static final int COLOR_7F060325 = 2131100453;

        public static final int COLOR_7F060371 = 2131100529;

        public static final int COLOR_7F060375 = 2131100533;
    }

    /**
     * Dimension ids in two runs without gaps: A2 to A8, seven values, and 1F3 to 201, fifteen
     * values.
     */
    public static final class DimenRes {
        private DimenRes() {
        }

        /**
         * Worked value: 0x7F070000 is 2131165184, and adding 0xA2, which is 162, gives 2131165346.
         */
        public static final int DIMEN_7F0700A2 = 2131165346;

        public static final int DIMEN_7F0700A3 = 2131165347;

        public static final int DIMEN_7F0700A4 = 2131165348;

        public static final int DIMEN_7F0700A5 = 2131165349;

        public static final int DIMEN_7F0700A6 = 2131165350;

        public static final int DIMEN_7F0700A7 = 2131165351;

        public static final int DIMEN_7F0700A8 = 2131165352;

        public static final int DIMEN_7F0701F3 = 2131165683;

        public static final int DIMEN_7F0701F4 = 2131165684;

        public static final int DIMEN_7F0701F5 = 2131165685;

        public static final int DIMEN_7F0701F6 = 2131165686;

        public static final int DIMEN_7F0701F7 = 2131165687;

        public static final int DIMEN_7F0701F8 = 2131165688;

        public static final int DIMEN_7F0701F9 = 2131165689;

        public static final int DIMEN_7F0701FA = 2131165690;

        public static final int DIMEN_7F0701FB = 2131165691;

        public static final int DIMEN_7F0701FC = 2131165692;

        public static final int DIMEN_7F0701FD = 2131165693;

        public static final int DIMEN_7F0701FE = 2131165694;

        /**
         * The run crosses a hex digit boundary here: 1FF is 2131165695, and the next, 200, is
         * 2131165696.
         */
        public static final int DIMEN_7F0701FF = 2131165695;

        public static final int DIMEN_7F070200 = 2131165696;

        public static final int DIMEN_7F070201 = 2131165697;
    }

    /**
     * Drawable ids in two runs without gaps, 340 to 348 and 361 to 36C.
     */
    public static final class DrawableRes2 {
        private DrawableRes2() {
        }

        public static final int DRAWABLE_7F080340 = 2131231552;

        public static final int DRAWABLE_7F080341 = 2131231553;

        public static final int DRAWABLE_7F080342 = 2131231554;

        public static final int DRAWABLE_7F080343 = 2131231555;

        public static final int DRAWABLE_7F080344 = 2131231556;

        public static final int DRAWABLE_7F080345 = 2131231557;

        public static final int DRAWABLE_7F080346 = 2131231558;

        public static final int DRAWABLE_7F080347 = 2131231559;

        public static final int DRAWABLE_7F080348 = 2131231560;

        public static final int DRAWABLE_7F080361 = 2131231585;

        public static final int DRAWABLE_7F080362 = 2131231586;

        public static final int DRAWABLE_7F080363 = 2131231587;

        public static final int DRAWABLE_7F080364 = 2131231588;

        public static final int DRAWABLE_7F080365 = 2131231589;

        public static final int DRAWABLE_7F080366 = 2131231590;

        public static final int DRAWABLE_7F080367 = 2131231591;

        public static final int DRAWABLE_7F080368 = 2131231592;

        public static final int DRAWABLE_7F080369 = 2131231593;

        public static final int DRAWABLE_7F08036A = 2131231594;

        public static final int DRAWABLE_7F08036B = 2131231595;

        public static final int DRAWABLE_7F08036C = 2131231596;
    }

    /**
     * View ids; the first run, 0020 to 0040, holds 33 consecutive values.
     */
    public static final class IdRes2 {
        private IdRes2() {
        }

        public static final int ID_7F0A0020 = 2131361824;

        public static final int ID_7F0A0021 = 2131361825;

        public static final int ID_7F0A0022 = 2131361826;

        public static final int ID_7F0A0023 = 2131361827;

        public static final int ID_7F0A0024 = 2131361828;

        public static final int ID_7F0A0025 = 2131361829;

        public static final int ID_7F0A0026 = 2131361830;

        public static final int ID_7F0A0027 = 2131361831;

        public static final int ID_7F0A0028 = 2131361832;

        public static final int ID_7F0A0029 = 2131361833;

        public static final int ID_7F0A002A = 2131361834;

        public static final int ID_7F0A002B = 2131361835;

        public static final int ID_7F0A002C = 2131361836;

        public static final int ID_7F0A002D = 2131361837;

        public static final int ID_7F0A002E = 2131361838;

        public static final int ID_7F0A002F = 2131361839;

        public static final int ID_7F0A0030 = 2131361840;

        public static final int ID_7F0A0031 = 2131361841;

        public static final int ID_7F0A0032 = 2131361842;

        public static final int ID_7F0A0033 = 2131361843;

        public static final int ID_7F0A0034 = 2131361844;

        public static final int ID_7F0A0035 = 2131361845;

        public static final int ID_7F0A0036 = 2131361846;

        public static final int ID_7F0A0037 = 2131361847;

        public static final int ID_7F0A0038 = 2131361848;

        public static final int ID_7F0A0039 = 2131361849;

        public static final int ID_7F0A003A = 2131361850;

        public static final int ID_7F0A003B = 2131361851;

        public static final int ID_7F0A003C = 2131361852;

        public static final int ID_7F0A003D = 2131361853;

        public static final int ID_7F0A003E = 2131361854;

        public static final int ID_7F0A003F = 2131361855;

        public static final int ID_7F0A0040 = 2131361856;

        /**
         * After the first run, values come as singles and short runs, with gaps of varying size
         * between them.
         */
        public static final int ID_7F0A004F = 2131361871;

        public static final int ID_7F0A0051 = 2131361873;

        public static final int ID_7F0A0052 = 2131361874;

        public static final int ID_7F0A0059 = 2131361881;

        public static final int ID_7F0A005A = 2131361882;

        public static final int ID_7F0A00BB = 2131361979;

        public static final int ID_7F0A00D2 = 2131362002;

        public static final int ID_7F0A0199 = 2131362201;

        public static final int ID_7F0A0202 = 2131362306;

        public static final int ID_7F0A02CC = 2131362508;

        public static final int ID_7F0A0335 = 2131362613;

        public static final int ID_7F0A0336 = 2131362614;

        public static final int ID_7F0A03BA = 2131362746;

        public static final int ID_7F0A03C6 = 2131362758;

        public static final int ID_7F0A0475 = 2131362933;

        public static final int ID_7F0A0476 = 2131362934;

        public static final int ID_7F0A04DF = 2131363039;

        public static final int ID_7F0A0522 = 2131363106;

        public static final int ID_7F0A0524 = 2131363108;

        public static final int ID_7F0A0525 = 2131363109;

        public static final int ID_7F0A0526 = 2131363110;

        public static final int ID_7F0A05A6 = 2131363238;

        public static final int ID_7F0A05A8 = 2131363240;

        /**
         * 068D to 0690 are four consecutive values, followed by 0694 and the run 0696 to 0698.
         */
        public static final int ID_7F0A068D = 2131363469;

        public static final int ID_7F0A068E = 2131363470;

        public static final int ID_7F0A068F = 2131363471;

        public static final int ID_7F0A0690 = 2131363472;

        public static final int ID_7F0A0694 = 2131363476;

        public static final int ID_7F0A0696 = 2131363478;

        public static final int ID_7F0A0697 = 2131363479;

        public static final int ID_7F0A0698 = 2131363480;

        public static final int ID_7F0A06A1 = 2131363489;

        public static final int ID_7F0A06A2 = 2131363490;

        public static final int ID_7F0A0705 = 2131363589;

        public static final int ID_7F0A0706 = 2131363590;
    }

    /**
     * Layout ids; B2 to B7 form a run of six without gaps.
     */
    public static final class LayoutRes2 {
        private LayoutRes2() {
        }

        public static final int LAYOUT_7F0D0052 = 2131558482;

        public static final int LAYOUT_7F0D00B2 = 2131558578;

        public static final int LAYOUT_7F0D00B3 = 2131558579;

        public static final int LAYOUT_7F0D00B4 = 2131558580;

        public static final int LAYOUT_7F0D00B5 = 2131558581;

        public static final int LAYOUT_7F0D00B6 = 2131558582;

        public static final int LAYOUT_7F0D00B7 = 2131558583;

        public static final int LAYOUT_7F0D00E3 = 2131558627;

        public static final int LAYOUT_7F0D00E4 = 2131558628;

        public static final int LAYOUT_7F0D00EB = 2131558635;

        public static final int LAYOUT_7F0D00EC = 2131558636;

        public static final int LAYOUT_7F0D00F0 = 2131558640;

        public static final int LAYOUT_7F0D00F1 = 2131558641;
    }

    /**
     * Holds a single animation id.
     */
    public static final class AnimRes {
        private AnimRes() {
        }

        public static final int ANIM_7F0B0020 = 2131427360;
    }

    /**
     * Two string ids, far apart in value.
     */
    public static final class StringRes {
        private StringRes() {
        }

        public static final int STRING_7F1232C1 = 2131899073;

        public static final int STRING_7F124428 = 2131903528;
    }

    /**
     * Style ids, declared out of value order: 117, then 11E to 124, then 118 to 11D, so
     * declaration order is not value order.
     */
    public static final class StyleRes {
        private StyleRes() {
        }

        public static final int STYLE_7F130117 = 2131951895;

        public static final int STYLE_7F13011E = 2131951902;

        public static final int STYLE_7F13011F = 2131951903;

        public static final int STYLE_7F130120 = 2131951904;

        public static final int STYLE_7F130121 = 2131951905;

        public static final int STYLE_7F130122 = 2131951906;

        public static final int STYLE_7F130123 = 2131951907;

        public static final int STYLE_7F130124 = 2131951908;

        /**
         * Picks up the values from 118 that were skipped after STYLE_7F130117.
         */
        public static final int STYLE_7F130118 = 2131951896;

        public static final int STYLE_7F130119 = 2131951897;

        public static final int STYLE_7F13011A = 2131951898;

        public static final int STYLE_7F13011B = 2131951899;

        public static final int STYLE_7F13011C = 2131951900;

        public static final int STYLE_7F13011D = 2131951901;

        /**
         * 19E, 19F, 1A1, 1A4 and 1A6 are spaced values, not one run.
         */
        public static final int STYLE_7F13019E = 2131952030;

        public static final int STYLE_7F13019F = 2131952031;

        public static final int STYLE_7F1301A1 = 2131952033;

        public static final int STYLE_7F1301A4 = 2131952036;

        public static final int STYLE_7F1301A6 = 2131952038;

        /**
         * A final pair of consecutive values, 2A7 and 2A8.
         */
        public static final int STYLE_7F1302A7 = 2131952295;

        public static final int STYLE_7F1302A8 = 2131952296;
    }

    /**
     * Holds a single boolean id.
     */
    public static final class BoolRes {
        private BoolRes() {
        }

        public static final int BOOL_7F150001 = 2132082689;
    }

    /**
     * Attribute arrays, named after their length, and the slot indices into them,
     * named after the array and the slot.
     */
    public static final class StyleableRes {
        private StyleableRes() {
        }

        /**
         * Entries ascend; the first three are much smaller than any constant in this file, and
         * entry 3 equals ATTR_7F040039.
         */
        public static final int[] FIVE_ATTRS = {
                16843173, 16843551, 16844359, 2130968633, 2130969133
        };

        /**
         * Entries 0 to 5 equal ATTR_7F0401C8 to ATTR_7F0401CD, and entry 6, 2130969038, extends
         * that run by one.
         */
        public static final int[] SEVEN_ATTRS = {
                2130969032, 2130969033, 2130969034, 2130969035, 2130969036,
                2130969037, 2130969038
        };

        /**
         * Twelve ascending entries, all below the 2130968633 floor of AttrRes, so none of them
         * matches a constant here.
         */
        public static final int[] TWELVE_ATTRS = {
                16843165, 16843166, 16843169, 16843170, 16843171,
                16843172, 16843265, 16843275, 16844048, 16844049,
                16844050, 16844051
        };

        /**
         * Shares its first entry, 16843173, with FIVE_ATTRS.
         */
        public static final int[] TWO_ATTRS = {
                16843173, 16844052
        };

        /**
         * Five small values followed by five that equal AttrRes constants, all in ascending order.
         */
        public static final int[] TEN_ATTRS = {
                16844082, 16844083, 16844095, 16844143, 16844144,
                2130969030, 2130969039, 2130969040, 2130969041, 2130969724
        };

        /**
         * Each index constant names its array and a slot and holds that slot number; every value
         * is below its array's length, so reads stay in bounds.
         */
        public static final int TWELVE_ATTRS_1 = 1;

        public static final int TWELVE_ATTRS_2 = 2;

        public static final int TWELVE_ATTRS_3 = 3;

        public static final int TWELVE_ATTRS_4 = 4;

        public static final int TWELVE_ATTRS_5 = 5;

        public static final int TWELVE_ATTRS_6 = 6;

        public static final int TWELVE_ATTRS_7 = 7;

        public static final int TWELVE_ATTRS_8 = 8;

        public static final int TWELVE_ATTRS_9 = 9;

        public static final int TWELVE_ATTRS_10 = 10;

        public static final int TWELVE_ATTRS_11 = 11;

        public static final int TWO_ATTRS_0 = 0;

        public static final int TWO_ATTRS_1 = 1;

        public static final int FIVE_ATTRS_0 = 0;

        public static final int FIVE_ATTRS_1 = 1;

        public static final int FIVE_ATTRS_2 = 2;

        public static final int FIVE_ATTRS_3 = 3;

        public static final int FIVE_ATTRS_4 = 4;

        public static final int SEVEN_ATTRS_0 = 0;

        public static final int SEVEN_ATTRS_1 = 1;

        public static final int SEVEN_ATTRS_2 = 2;

        public static final int SEVEN_ATTRS_3 = 3;

        public static final int SEVEN_ATTRS_4 = 4;

        public static final int SEVEN_ATTRS_5 = 5;

        /**
         * The highest valid slot of the seven-entry SEVEN_ATTRS.
         */
        public static final int SEVEN_ATTRS_6 = 6;

        public static final int TEN_ATTRS_0 = 0;

        public static final int TEN_ATTRS_1 = 1;

        public static final int TEN_ATTRS_2 = 2;

        public static final int TEN_ATTRS_3 = 3;

        public static final int TEN_ATTRS_4 = 4;

        /**
         * Example: TEN_ATTRS[TEN_ATTRS_5] is 2130969030, the same value as ATTR_7F0401C6.
         */
        public static final int TEN_ATTRS_5 = 5;

        public static final int TEN_ATTRS_6 = 6;

        public static final int TEN_ATTRS_7 = 7;

        public static final int TEN_ATTRS_8 = 8;

        public static final int TEN_ATTRS_9 = 9;

        /**
         * Declared after the other TWELVE_ATTRS constants, but it still addresses slot 0, the
         * entry 16843165.
         */
        public static final int TWELVE_ATTRS_0 = 0;
    }
}
