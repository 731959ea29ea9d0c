package com.misaren.comm;

/** Resource ids of the shared module, by resource type. */
public final class R {
    /**
     * Each value is an Android resource ID of the form 0xPPTTEEEE. For example, 2131427342 is
     * 0x7F0B000E: package 0x7F, type 0x0B, entry 0x0E. The values have gaps, such as 2131427369
     * followed by 2131427384, so never derive one ID from another by arithmetic.
     */
    public static final class layout {
        /**
         * These are compile-time constants, so javac inlines them into callers. Changing a value here
         * leaves already-compiled callers using the old ID.
         */
        public static final int abc_action_bar_title_item = 2131427342;
        public static final int abc_action_bar_up_container = 2131427343;
        public static final int abc_action_menu_item_layout = 2131427344;
        public static final int abc_action_menu_layout = 2131427345;
        public static final int abc_action_mode_bar = 2131427346;
        public static final int abc_action_mode_close_item_material = 2131427347;
        public static final int abc_activity_chooser_view = 2131427348;
        public static final int abc_activity_chooser_view_list_item = 2131427349;
        public static final int abc_alert_dialog_button_bar_material = 2131427350;
        public static final int abc_alert_dialog_material = 2131427351;
        public static final int abc_alert_dialog_title_material = 2131427352;
        public static final int abc_cascading_menu_item_layout = 2131427353;
        public static final int abc_dialog_title_material = 2131427354;
        public static final int abc_expanded_menu_layout = 2131427355;
        public static final int abc_list_menu_item_checkbox = 2131427356;
        public static final int abc_list_menu_item_icon = 2131427357;
        public static final int abc_list_menu_item_layout = 2131427358;
        public static final int abc_list_menu_item_radio = 2131427359;
        public static final int abc_popup_menu_header_item_layout = 2131427360;
        public static final int abc_popup_menu_item_layout = 2131427361;
        public static final int abc_screen_content_include = 2131427362;
        public static final int abc_screen_simple = 2131427363;
        public static final int abc_screen_simple_overlay_action_mode = 2131427364;
        public static final int abc_screen_toolbar = 2131427365;
        public static final int abc_search_dropdown_item_icons_2line = 2131427366;
        public static final int abc_search_view = 2131427367;
        public static final int abc_select_dialog_material = 2131427368;
        public static final int abc_tooltip = 2131427369;
        public static final int custom_dialog = 2131427384;
        public static final int notification_action = 2131427604;
        public static final int notification_action_tombstone = 2131427605;
        public static final int notification_template_custom_big = 2131427606;
        public static final int notification_template_icon_group = 2131427607;
        public static final int notification_template_part_chronometer = 2131427608;
        public static final int notification_template_part_time = 2131427609;
        public static final int select_dialog_item_material = 2131427612;
        public static final int select_dialog_multichoice_material = 2131427613;
        public static final int select_dialog_singlechoice_material = 2131427614;
        public static final int support_simple_spinner_dropdown_item = 2131427615;
        public static final int toast_layout = 2131427628;

        /**
         * The private constructor keeps this holder of constants from being instantiated.
         */
        private layout() {
        }
    }

    /**
     * String IDs share the 0x7F package byte but use type 0x10. For example, 2131755010 is 0x7F100002.
     * The type byte differs from the layout IDs, so a string ID never equals a layout ID.
     */
    public static final class string {
        /**
         * Like every field here, this is a compile-time constant inlined into callers, so a changed
         * value needs dependents recompiled.
         */
        public static final int abc_action_bar_home_description = 2131755010;
        public static final int abc_action_bar_up_description = 2131755011;
        public static final int abc_action_menu_overflow_description = 2131755012;
        public static final int abc_action_mode_done = 2131755013;
        public static final int abc_activity_chooser_view_see_all = 2131755014;
        public static final int abc_activitychooserview_choose_application = 2131755015;
        public static final int abc_capital_off = 2131755016;
        public static final int abc_capital_on = 2131755017;
        public static final int abc_menu_alt_shortcut_label = 2131755018;
        public static final int abc_menu_ctrl_shortcut_label = 2131755019;
        public static final int abc_menu_delete_shortcut_label = 2131755020;
        public static final int abc_menu_enter_shortcut_label = 2131755021;
        public static final int abc_menu_function_shortcut_label = 2131755022;
        public static final int abc_menu_meta_shortcut_label = 2131755023;
        public static final int abc_menu_shift_shortcut_label = 2131755024;
        public static final int abc_menu_space_shortcut_label = 2131755025;
        public static final int abc_menu_sym_shortcut_label = 2131755026;
        public static final int abc_prepend_shortcut_label = 2131755027;
        public static final int abc_search_hint = 2131755028;
        public static final int abc_searchview_description_clear = 2131755029;
        public static final int abc_searchview_description_query = 2131755030;
        public static final int abc_searchview_description_search = 2131755031;
        public static final int abc_searchview_description_submit = 2131755032;
        public static final int abc_searchview_description_voice = 2131755033;
        public static final int abc_shareactionprovider_share_with = 2131755034;
        public static final int abc_shareactionprovider_share_with_application = 2131755035;
        public static final int abc_toolbar_collapse_description = 2131755036;
        public static final int search_menu_title = 2131755273;
        public static final int status_bar_notification_info_overflow = 2131755284;
        public static final int tag_key_translation_z = 2131755287;

        /**
         * The private constructor blocks instantiation.
         */
        private string() {
        }
    }

    public static final class xml {
        /**
         * This is 0x7F140001: xml type 0x14, entry 0x01.
         */
        public static final int file_paths = 2132017153;

        private xml() {
        }
    }

    private R() {
    }
}
