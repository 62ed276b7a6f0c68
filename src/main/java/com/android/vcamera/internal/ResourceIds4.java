/*
 * Holds integer resource identifiers grouped by kind in nested holder classes: attributes, colors,
 * dimensions, drawables, views, integers, layouts, strings, styles and styleables. Each int member
 * is a static final compile-time constant, so Java inlines it where it is used, and a changed
 * value reaches other classes only when they are recompiled. The styleable group pairs int arrays
 * of attribute ids with index constants giving positions within those arrays.
 */
package com.android.vcamera.internal;

/**
 * Resource identifiers used by the app.
 */
public final class ResourceIds4 {

	private ResourceIds4() {
		// empty constructor to eliminate default public constructor.
	}

	/**
	 * Attribute ids, several of which reappear inside the StyleableIds arrays, for example attr_a
	 * at position 3 of styleable_a and attr_b at position 5 of styleable_o.
	 */
	public static final class AttrIds {

		private AttrIds() {
			//empty constructor
		}
		public static final int attr_a = 2130968633;
		public static final int attr_b = 2130969030;
		/**
		 * attr_c through attr_h are consecutive values and equal the first six entries of
		 * styleable_g in the same order.
		 */
		public static final int attr_c = 2130969032;
		public static final int attr_d = 2130969033;
		public static final int attr_e = 2130969034;
		public static final int attr_f = 2130969035;
		public static final int attr_g = 2130969036;
		public static final int attr_h = 2130969037;
		/**
		 * attr_i, attr_j and attr_k are consecutive and sit at positions 6 to 8 of styleable_o,
		 * read through styleable_v, styleable_w and styleable_x.
		 */
		public static final int attr_i = 2130969039;
		public static final int attr_j = 2130969040;
		public static final int attr_k = 2130969041;
		/**
		 * attr_l is the last entry of styleable_o, at position 9, read through styleable_y.
		 */
		public static final int attr_l = 2130969724;

	}

	/**
	 * Four color ids, forming two pairs of consecutive values.
	 */
	public static final class ColorIds {

		private ColorIds() {
			//empty constructor
		}
		public static final int color_a = 2131100204;
		public static final int color_b = 2131100205;
		public static final int color_c = 2131100452;
		public static final int color_d = 2131100453;

	}

	/**
	 * Dimension ids in two consecutive runs, dimen_a to dimen_g and dimen_h to dimen_v, with
	 * values rising by one per letter inside each run.
	 */
	public static final class DimenIds {

		private DimenIds() {
			//empty constructor
		}
		public static final int dimen_a = 2131165346;
		public static final int dimen_b = 2131165347;
		public static final int dimen_c = 2131165348;
		public static final int dimen_d = 2131165349;
		public static final int dimen_e = 2131165350;
		public static final int dimen_f = 2131165351;
		public static final int dimen_g = 2131165352;
		public static final int dimen_h = 2131165683;
		public static final int dimen_i = 2131165684;
		public static final int dimen_j = 2131165685;
		public static final int dimen_k = 2131165686;
		public static final int dimen_l = 2131165687;
		public static final int dimen_m = 2131165688;
		public static final int dimen_n = 2131165689;
		public static final int dimen_o = 2131165690;
		public static final int dimen_p = 2131165691;
		public static final int dimen_q = 2131165692;
		public static final int dimen_r = 2131165693;
		public static final int dimen_s = 2131165694;
		public static final int dimen_t = 2131165695;
		public static final int dimen_u = 2131165696;
		public static final int dimen_v = 2131165697;

	}

	/**
	 * Twelve drawable ids with consecutive values from drawable_a to drawable_l.
	 */
	public static final class DrawableIds {

		private DrawableIds() {
			//empty constructor
		}
		public static final int drawable_a = 2131231585;
		public static final int drawable_b = 2131231586;
		public static final int drawable_c = 2131231587;
		public static final int drawable_d = 2131231588;
		public static final int drawable_e = 2131231589;
		public static final int drawable_f = 2131231590;
		public static final int drawable_g = 2131231591;
		public static final int drawable_h = 2131231592;
		public static final int drawable_i = 2131231593;
		public static final int drawable_j = 2131231594;
		public static final int drawable_k = 2131231595;
		public static final int drawable_l = 2131231596;

	}

	/**
	 * View ids in ascending order; names run through lower-case letters, then capitals, then a
	 * letter followed by 0.
	 */
	public static final class ViewIds {

		private ViewIds() {
			//empty constructor
		}
		/**
		 * id_a through id_G form one consecutive run of 33 values.
		 */
		public static final int id_a = 2131361824;
		public static final int id_b = 2131361825;
		public static final int id_c = 2131361826;
		public static final int id_d = 2131361827;
		public static final int id_e = 2131361828;
		public static final int id_f = 2131361829;
		public static final int id_g = 2131361830;
		public static final int id_h = 2131361831;
		public static final int id_i = 2131361832;
		public static final int id_j = 2131361833;
		public static final int id_k = 2131361834;
		public static final int id_l = 2131361835;
		public static final int id_m = 2131361836;
		public static final int id_n = 2131361837;
		public static final int id_o = 2131361838;
		public static final int id_p = 2131361839;
		public static final int id_q = 2131361840;
		public static final int id_r = 2131361841;
		public static final int id_s = 2131361842;
		public static final int id_t = 2131361843;
		public static final int id_u = 2131361844;
		public static final int id_v = 2131361845;
		public static final int id_w = 2131361846;
		public static final int id_x = 2131361847;
		public static final int id_y = 2131361848;
		public static final int id_z = 2131361849;
		public static final int id_A = 2131361850;
		public static final int id_B = 2131361851;
		public static final int id_C = 2131361852;
		public static final int id_D = 2131361853;
		public static final int id_E = 2131361854;
		public static final int id_F = 2131361855;
		public static final int id_G = 2131361856;
		/**
		 * From here on gaps appear between neighbouring ids, so a value can't be computed from the
		 * one before it.
		 */
		public static final int id_H = 2131361871;
		public static final int id_I = 2131361873;
		public static final int id_J = 2131361874;
		public static final int id_K = 2131361881;
		public static final int id_L = 2131361882;
		public static final int id_M = 2131361979;
		public static final int id_N = 2131362002;
		public static final int id_O = 2131362201;
		public static final int id_P = 2131362306;
		public static final int id_Q = 2131362508;
		public static final int id_R = 2131362613;
		public static final int id_S = 2131362614;
		public static final int id_T = 2131362746;
		public static final int id_U = 2131362758;
		public static final int id_V = 2131362933;
		public static final int id_W = 2131362934;
		public static final int id_X = 2131363106;
		public static final int id_Y = 2131363108;
		public static final int id_Z = 2131363109;
		public static final int id_a0 = 2131363110;
		public static final int id_b0 = 2131363238;
		public static final int id_c0 = 2131363240;
		public static final int id_d0 = 2131363469;
		public static final int id_e0 = 2131363470;
		public static final int id_f0 = 2131363471;
		public static final int id_g0 = 2131363472;
		public static final int id_h0 = 2131363476;
		public static final int id_i0 = 2131363478;
		public static final int id_j0 = 2131363479;
		public static final int id_k0 = 2131363480;
		public static final int id_l0 = 2131363489;
		public static final int id_m0 = 2131363490;
		public static final int id_n0 = 2131363589;
		public static final int id_o0 = 2131363590;

	}

	/**
	 * Holds a single integer resource id.
	 */
	public static final class IntegerIds {

		private IntegerIds() {
			//empty constructor
		}
		public static final int integer_a = 2131427360;

	}

	/**
	 * Seven layout ids in ascending order; layout_b and layout_c, layout_d and layout_e, and
	 * layout_f and layout_g are consecutive pairs.
	 */
	public static final class LayoutIds {

		private LayoutIds() {
			//empty constructor
		}
		public static final int layout_a = 2131558482;
		public static final int layout_b = 2131558627;
		public static final int layout_c = 2131558628;
		public static final int layout_d = 2131558635;
		public static final int layout_e = 2131558636;
		public static final int layout_f = 2131558640;
		public static final int layout_g = 2131558641;

	}

	/**
	 * Holds a single string resource id.
	 */
	public static final class StringIds {

		private StringIds() {
			//empty constructor
		}
		public static final int string_a = 2131903528;

	}

	/**
	 * Seven style ids in ascending order but not consecutive, so each value has to be copied
	 * exactly.
	 */
	public static final class StyleIds {

		private StyleIds() {
			//empty constructor
		}
		public static final int style_a = 2131952030;
		public static final int style_b = 2131952031;
		public static final int style_c = 2131952033;
		public static final int style_d = 2131952036;
		public static final int style_e = 2131952038;
		public static final int style_f = 2131952295;
		public static final int style_g = 2131952296;

	}

	/**
	 * Pairs each int array of attribute ids with the index constants declared after it, each
	 * constant holding one array position, so a lookup through a constant reads the matching
	 * entry. Every array is in ascending numeric order; inserting an id shifts all later
	 * positions, so the index constants after it have to be renumbered with it.
	 */
	public static final class StyleableIds {

		private StyleableIds() {
			//empty constructor
		}

		/**
		 * Five entries indexed by styleable_b to styleable_f (0 to 4), so styleable_e selects
		 * attr_a; the last entry has no matching AttrIds constant in this class.
		 */
		public static final int[] styleable_a = { 16843173, 16843551, 16844359, 2130968633, 2130969133 };
		public static final int styleable_b = 0;
		public static final int styleable_c = 1;
		public static final int styleable_d = 2;
		public static final int styleable_e = 3;
		public static final int styleable_f = 4;
		/**
		 * Seven entries indexed by styleable_h to styleable_n; the first six equal attr_c to
		 * attr_h, while the seventh, at styleable_n (6), has no AttrIds constant.
		 */
		public static final int[] styleable_g = { 2130969032, 2130969033, 2130969034, 2130969035, 2130969036, 2130969037,
			2130969038 };
		/**
		 * Index constants restart at 0 for each array, so styleable_b and styleable_h both equal 0
		 * but address different arrays.
		 */
		public static final int styleable_h = 0;
		public static final int styleable_i = 1;
		public static final int styleable_j = 2;
		public static final int styleable_k = 3;
		public static final int styleable_l = 4;
		public static final int styleable_m = 5;
		public static final int styleable_n = 6;
		/**
		 * Ten entries indexed by styleable_p to styleable_y; positions 0 to 4 hold values not
		 * declared in this class and positions 5 to 9 hold attr_b, attr_i, attr_j, attr_k and
		 * attr_l.
		 */
		public static final int[] styleable_o = {
			16844082, 16844083, 16844095, 16844143, 16844144, 2130969030, 2130969039,
			2130969040, 2130969041, 2130969724
		};
		public static final int styleable_p = 0;
		public static final int styleable_q = 1;
		public static final int styleable_r = 2;
		public static final int styleable_s = 3;
		public static final int styleable_t = 4;
		public static final int styleable_u = 5;
		public static final int styleable_v = 6;
		public static final int styleable_w = 7;
		public static final int styleable_x = 8;
		public static final int styleable_y = 9;

		/**
		 * Twelve entries, none of them declared in AttrIds, indexed by styleable_A to styleable_L
		 * (0 to 11).
		 */
		public static final int[] styleable_z = { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172,
			16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
		public static final int styleable_A = 0;
		public static final int styleable_B = 1;
		public static final int styleable_C = 2;
		public static final int styleable_D = 3;
		public static final int styleable_E = 4;
		public static final int styleable_F = 5;
		public static final int styleable_G = 6;
		public static final int styleable_H = 7;
		public static final int styleable_I = 8;
		public static final int styleable_J = 9;
		public static final int styleable_K = 10;
		public static final int styleable_L = 11;

		/**
		 * Two entries indexed by styleable_N and styleable_O; its first value is also the first
		 * entry of styleable_a.
		 */
		public static final int[] styleable_M = { 16843173, 16844052 };
		public static final int styleable_N = 0;
		public static final int styleable_O = 1;

	}

}
