/*
 * Holds integer resource identifiers grouped by resource kind in nested classes, plus attribute
 * arrays with index constants into them. Every nested class, like the outer one, has only a
 * private constructor, so none can be instantiated and the values are reached statically. The int
 * fields are compile-time constants, so code using them gets the numbers copied in when it is
 * compiled, and changing a value here needs those callers rebuilt. The int[] fields are not
 * constants and are read at run time.
 */
package com.android.vcamera.internal;

public final class R2 {
    private R2() {
    }

    /**
     * Six color IDs whose values are not in declaration order, so nothing may rely on their
     * ordering.
     */
    public static final class ColorIds {
        public static final int abc_decor_view_status_guard = 2131100452;
        public static final int abc_decor_view_status_guard_light = 2131100453;
        public static final int bili_player_primary_color = 2131100529;
        public static final int bili_player_theme_color = 2131100533;
        public static final int browser_actions_bg_grey = 2131100204;
        public static final int browser_actions_divider_color = 2131100205;

        private ColorIds() {
        }
    }

    /**
     * Holds a single layout ID.
     */
    public static final class LayoutIds {
        public static final int exo_error_message_view = 2131427360;

        private LayoutIds() {
        }
    }

    /**
     * The fifteen notification constants take consecutive values from 2131165683 to 2131165697,
     * one per field in declaration order; the remaining seven run consecutively from 2131165346 to
     * 2131165352.
     */
    public static final class DimenIds {
        public static final int notification_action_icon_size = 2131165683;
        public static final int notification_action_text_size = 2131165684;
        public static final int notification_big_circle_margin = 2131165685;
        public static final int notification_content_margin_start = 2131165686;
        public static final int notification_large_icon_height = 2131165687;
        public static final int notification_large_icon_width = 2131165688;
        public static final int notification_main_column_padding_top = 2131165689;
        public static final int notification_media_narrow_margin = 2131165690;
        public static final int notification_right_icon_size = 2131165691;
        public static final int notification_right_side_padding_top = 2131165692;
        public static final int notification_small_icon_background_padding = 2131165693;
        public static final int notification_small_icon_size_as_large = 2131165694;
        public static final int notification_subtext_size = 2131165695;
        public static final int notification_top_pad = 2131165696;
        public static final int notification_top_pad_large_text = 2131165697;
        public static final int subtitle_corner_radius = 2131165346;
        public static final int subtitle_outline_width = 2131165347;
        public static final int subtitle_shadow_offset = 2131165348;
        public static final int subtitle_shadow_radius = 2131165349;
        public static final int test_navigation_bar_size = 2131165350;
        public static final int test_navigation_bg_element_size = 2131165351;
        public static final int test_navigation_key_text_size = 2131165352;

        private DimenIds() {
        }
    }

    /**
     * Twelve IDs with consecutive values from 2131231585 to 2131231596 in declaration order.
     */
    public static final class DrawableIds {
        public static final int exo_notification_next_icon = 2131231585;
        public static final int exo_notification_pause_icon = 2131231586;
        public static final int exo_notification_play_icon = 2131231587;
        public static final int exo_notification_previous_icon = 2131231588;
        public static final int exo_notification_rewind_icon = 2131231589;
        public static final int exo_notification_stop_icon = 2131231590;
        public static final int notification_action_background = 2131231591;
        public static final int notification_bg = 2131231592;
        public static final int notification_bg_low = 2131231593;
        public static final int notification_bg_low_normal = 2131231594;
        public static final int notification_bg_low_pressed = 2131231595;
        public static final int notification_bg_normal = 2131231596;

        private DrawableIds() {
        }
    }

    /**
     * Sixty-seven IDs in ascending value order; the first 33 are consecutive from 2131361824 to
     * 2131361856, after which the gaps between values vary.
     */
    public static final class IdIds {
        public static final int action_container = 2131361824;
        public static final int action_divider = 2131361825;
        public static final int action_image = 2131361826;
        public static final int action_text = 2131361827;
        public static final int actions = 2131361828;
        public static final int async = 2131361829;
        public static final int blocking = 2131361830;
        public static final int browser_actions_header_text = 2131361831;
        public static final int browser_actions_menu_item_icon = 2131361832;
        public static final int browser_actions_menu_item_text = 2131361833;
        public static final int browser_actions_menu_items = 2131361834;
        public static final int browser_actions_menu_view = 2131361835;
        public static final int chronometer = 2131361836;
        public static final int exo_end_padding = 2131361837;
        public static final int exo_error_message = 2131361838;
        public static final int exo_progress = 2131361839;
        public static final int forever = 2131361840;
        public static final int ghost_view = 2131361841;
        public static final int ghost_view_holder = 2131361842;
        public static final int icon = 2131361843;
        public static final int icon_group = 2131361844;
        public static final int info = 2131361845;
        public static final int italic = 2131361846;
        public static final int line1 = 2131361847;
        public static final int line3 = 2131361848;
        public static final int media_actions = 2131361849;
        public static final int none = 2131361850;
        public static final int normal = 2131361851;
        public static final int notification_background = 2131361852;
        public static final int notification_main_column = 2131361853;
        public static final int notification_main_column_container = 2131361854;
        public static final int parent_matrix = 2131361855;
        public static final int right_icon = 2131361856;
        public static final int right_side = 2131361871;
        public static final int tag_transition_group = 2131361873;
        public static final int test_checkbox_android_button_tint = 2131361874;
        public static final int test_checkbox_app_button_tint = 2131361881;
        public static final int test_radiobutton_android_button_tint = 2131361882;
        public static final int test_radiobutton_app_button_tint = 2131361979;
        public static final int text = 2131362002;
        public static final int text2 = 2131362201;
        public static final int time = 2131362306;
        public static final int title = 2131362508;
        public static final int transition_current_scene = 2131362613;
        public static final int transition_layout_save = 2131362614;
        public static final int transition_position = 2131362746;
        public static final int transition_scene_layoutid_cache = 2131362758;
        public static final int transition_transform = 2131362933;
        public static final int view_tree_lifecycle_owner = 2131362934;
        public static final int view_tree_saved_state_registry_owner = 2131363106;
        public static final int view_tree_view_model_store_owner = 2131363108;
        public static final int view_transform_ref_tag = 2131363109;
        public static final int view_visibility_transition = 2131363110;
        public static final int vivid = 2131363238;
        public static final int vivid_enhanced = 2131363240;
        public static final int wide_matrix = 2131363469;
        public static final int window_matrix = 2131363470;
        public static final int window_matrix_available = 2131363471;
        public static final int window_matrix_available_pre_init_matrix = 2131363472;
        public static final int window_matrix_pre_init_matrix = 2131363476;
        public static final int window_matrix_scale = 2131363478;
        public static final int window_matrix_scale_bitmap_matrix = 2131363479;
        public static final int window_matrix_translate = 2131363480;
        public static final int window_matrix_translate_location = 2131363489;
        public static final int window_matrix_view_size = 2131363490;
        public static final int wyuv = 2131363589;
        public static final int wyuv_enhanced = 2131363590;

        private IdIds() {
        }
    }

    /**
     * Seven menu IDs, in ascending value order.
     */
    public static final class MenuIds {
        public static final int browser_actions_context_menu_page = 2131558482;
        public static final int notification_media_action = 2131558627;
        public static final int notification_media_cancel_action = 2131558628;
        public static final int notification_speed = 2131558635;
        public static final int settings = 2131558636;
        public static final int test_checkbox_android_button_tint_tint = 2131558640;
        public static final int test_checkbox_app_button_tint_tint = 2131558641;

        private MenuIds() {
        }
    }

    /**
     * Seven string IDs, in ascending value order.
     */
    public static final class StringIds {
        public static final int test_checkbox_android_button_content_description = 2131952030;
        public static final int test_checkbox_app_button_content_description = 2131952031;
        public static final int test_radiobutton_android_button_content_description = 2131952033;
        public static final int test_radiobutton_app_button_content_description = 2131952036;
        public static final int test_toolbar_edit_description = 2131952038;
        public static final int test_toolbar_menu_item_1_content_description = 2131952295;
        public static final int test_toolbar_menu_item_2_content_description = 2131952296;

        private StringIds() {
        }
    }

    /**
     * Each int[] lists attribute IDs, and the int constants named after an array give the position
     * of one attribute in it, so a lookup reads array[index]; reordering an array without updating
     * its index constants would read the wrong attribute.
     */
    public static final class StyleableIds {
        /**
         * Index 0 into GradientColor, declared ahead of that array; being a constant, its place in
         * the file does not matter, but it still has to match the first slot.
         */
        public static final int GradientColor_android_startColor = 0;
        /**
         * Five entries, covered by indices 0 to 4 below; entry 3 equals AttrIds.font, so
         * ColorStateListItem_font = 3 reads that same ID.
         */
        public static final int[] ColorStateListItem = new int[]{16843173, 16843551, 16844359, 2130968633, 2130969133};
        public static final int ColorStateListItem_android_color = 0;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_lStar = 2;
        public static final int ColorStateListItem_font = 3;
        public static final int ColorStateListItem_lStar = 4;
        /**
         * Seven entries, one per index 0 to 6; the first six equal the AttrIds values from
         * hybridMeteringEnabled through scaleZeroOffset in the same order, while the seventh has
         * no AttrIds field.
         */
        public static final int[] TransformOptions = new int[]{2130969032, 2130969033, 2130969034, 2130969035, 2130969036, 2130969037, 2130969038};
        public static final int TransformOptions_hybridMeteringEnabled = 0;
        public static final int TransformOptions_matrixEnabled = 1;
        public static final int TransformOptions_rotationDirectionLocked = 2;
        public static final int TransformOptions_rotationDirectionOffset = 3;
        public static final int TransformOptions_scaleLinearFactor = 4;
        public static final int TransformOptions_scaleZeroOffset = 5;
        public static final int TransformOptions_scalingEnumType = 6;
        /**
         * Ten entries: indices 0 to 4 pick the first five, and indices 5 to 9 pick values equal to
         * AttrIds.fontProviderSystemFontFamily, fontStyle, fontVariationSettings, fontWeight and
         * textLocale.
         */
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969030, 2130969039, 2130969040, 2130969041, 2130969724};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_fontProviderSystemFontFamily = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_textLocale = 9;
        /**
         * Twelve entries; GradientColor_android_startColor above supplies index 0 and the
         * constants below supply 1 to 11, so every slot has exactly one index.
         */
        public static final int[] GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static final int GradientColor_android_endColor = 1;
        public static final int GradientColor_android_type = 2;
        public static final int GradientColor_android_centerX = 3;
        public static final int GradientColor_android_centerY = 4;
        public static final int GradientColor_android_gradientRadius = 5;
        public static final int GradientColor_android_tileMode = 6;
        public static final int GradientColor_android_centerColor = 7;
        public static final int GradientColor_android_startX = 8;
        public static final int GradientColor_android_startY = 9;
        public static final int GradientColor_android_endX = 10;
        public static final int GradientColor_android_endY = 11;
        /**
         * Two entries; the first equals the first entry of ColorStateListItem, so one attribute ID
         * can sit in several arrays, each with its own index constant.
         */
        public static final int[] GradientColorItem = new int[]{16843173, 16844052};
        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;

        private StyleableIds() {
        }
    }

    /**
     * Attribute IDs that also appear inside the StyleableIds arrays; the arrays hold copies of the
     * numbers, not references to these fields, so a value changed here must also be changed in
     * every array that repeats it.
     */
    public static final class AttrIds {
        public static final int font = 2130968633;
        public static final int fontProviderSystemFontFamily = 2130969030;
        public static final int hybridMeteringEnabled = 2130969032;
        public static final int matrixEnabled = 2130969033;
        public static final int rotationDirectionLocked = 2130969034;
        public static final int rotationDirectionOffset = 2130969035;
        public static final int scaleLinearFactor = 2130969036;
        public static final int scaleZeroOffset = 2130969037;
        public static final int fontStyle = 2130969039;
        public static final int fontVariationSettings = 2130969040;
        public static final int fontWeight = 2130969041;
        public static final int textLocale = 2130969724;

        private AttrIds() {
        }
    }

    /**
     * StyleIds.font has a different value from AttrIds.font, so equally named fields in different
     * nested classes are separate IDs and cannot be swapped for one another.
     */
    public static final class StyleIds {
        public static final int font = 2132082689;

        private StyleIds() {
        }
    }

    /**
     * Holds a single XML resource ID.
     */
    public static final class XmlIds {
        public static final int provider_paths = 2131903528;

        private XmlIds() {
        }
    }
}
