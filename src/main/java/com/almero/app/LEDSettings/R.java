package com.almero.app.LEDSettings;

public final class R {

    public static final class array {
        public static final int popup_add_list = 2131230720;
        public static final int popup_color_list = 2131230721;
        public static final int popup_color_list_2 = 2131230722;
    }

    public static final class attr {
    }

    public static final class color {
        public static final int create_bt_text_color = 2131034117;
        public static final int default_text_color = 2131034115;
        public static final int lineBg = 2131034113;
        public static final int line_bgcolor = 2131034114;
        public static final int listview_default_text_color = 2131034119;
        public static final int listview_sub_text_color = 2131034120;
        public static final int main_divider_color = 2131034118;
        public static final int saturn = 2131034112;
        public static final int subText = 2131034116;
    }

    public static final class dimen {
        public static final int action_bar_switch_padding = 2131099648;
    }

    public static final class drawable {
        public static final int actionbar_icon_add_b = 2130837504;
        public static final int actionbar_icon_add_w = 2130837505;
        public static final int btn_list_del_nor = 2130837506;
        public static final int delete_button = 2130837507;
        public static final int ic_led_blue = 2130837508;
        public static final int ic_led_cyan = 2130837509;
        public static final int ic_led_dim = 2130837510;
        public static final int ic_led_etc = 2130837511;
        public static final int ic_led_etc_dim = 2130837512;
        public static final int ic_led_green = 2130837513;
        public static final int ic_led_group = 2130837514;
        public static final int ic_led_magenta = 2130837515;
        public static final int ic_led_multi = 2130837516;
        public static final int ic_led_person = 2130837517;
        public static final int ic_led_red = 2130837518;
        public static final int ic_led_rg = 2130837519;
        public static final int ic_led_settings = 2130837520;
        public static final int ic_led_white = 2130837521;
        public static final int ic_led_yellow = 2130837522;
        public static final int ic_no_contents_default_dark = 2130837523;
        public static final int pt_btn_default_disabled_focused_holo_dark_img = 2130837524;
        public static final int pt_btn_default_disabled_holo_dark_img = 2130837525;
        public static final int pt_btn_default_focused_holo_dark_img = 2130837526;
        public static final int pt_btn_default_normal_holo_dark_img = 2130837527;
        public static final int pt_btn_default_pressed_holo_dark_img = 2130837528;
        public static final int summary_text = 2130837529;
    }

    public static final class id {
        public static final int delete = 2131361794;
        public static final int icon = 2131361792;
        public static final int name = 2131361793;
        public static final int no_contents = 2131361796;
        public static final int person_list = 2131361795;
        public static final int radio_button = 2131361797;
    }

    public static final class layout {
        public static final int led_delete_button_layout = 2130903040;
        public static final int led_person_list = 2130903041;
        public static final int preference_header_switch_item = 2130903042;
        public static final int preference_radiobutton = 2130903043;
        public static final int preference_widget_switchcheck = 2130903044;
    }

    public static final class string {
        public static final int alarm_noti = 2131165198;
        public static final int alarm_noti_summary = 2131165199;
        public static final int app_name = 2131165184;
        public static final int app_noti = 2131165200;
        public static final int app_noti_summary = 2131165201;
        public static final int apply = 2131165246;
        public static final int battery_condition_noti = 2131165207;
        public static final int battery_condition_noti_summary = 2131165208;
        public static final int battery_low_noti = 2131165209;
        public static final int battery_low_noti_summary = 2131165210;
        public static final int calendar_noti = 2131165217;
        public static final int call_connection_noti = 2131165195;
        public static final int call_connection_noti_summary = 2131165196;
        public static final int call_msg_noti_summary = 2131165188;
        public static final int call_noti = 2131165186;
        public static final int camera_timer_noti = 2131165202;
        public static final int camera_timer_noti_summary = 2131165203;
        public static final int category_led_battery_noti = 2131165206;
        public static final int category_led_call_msg_noti = 2131165185;
        public static final int category_led_etc_noti = 2131165216;
        public static final int category_led_event_noti = 2131165197;
        public static final int category_led_recognition_noti = 2131165211;
        public static final int google_group_coworkers = 2131165241;
        public static final int google_group_family = 2131165240;
        public static final int google_group_friends = 2131165242;
        public static final int google_group_myContacts = 2131165239;
        public static final int init_popup = 2131165245;
        public static final int init_value = 2131165244;
        public static final int missed_call_noti = 2131165189;
        public static final int missed_call_noti_summary = 2131165190;
        public static final int missed_msg_noti = 2131165191;
        public static final int missed_msg_noti_summary = 2131165192;
        public static final int msg_noti = 2131165187;
        public static final int nfc_noti = 2131165218;
        public static final int no_name = 2131165231;
        public static final int person_add = 2131165243;
        public static final int personal_color_blue = 2131165236;
        public static final int personal_color_cyan = 2131165235;
        public static final int personal_color_green = 2131165234;
        public static final int personal_color_magenta = 2131165237;
        public static final int personal_color_red = 2131165232;
        public static final int personal_color_white = 2131165238;
        public static final int personal_color_yellow = 2131165233;
        public static final int personal_no_list_1 = 2131165219;
        public static final int personal_no_list_2 = 2131165220;
        public static final int phonebook_noti = 2131165193;
        public static final int phonebook_noti_summary = 2131165194;
        public static final int popup_add_title = 2131165221;
        public static final int popup_exist_format = 2131165223;
        public static final int popup_exist_format_2 = 2131165224;
        public static final int popup_exist_title = 2131165222;
        public static final int recognition_motion_voice_noti = 2131165212;
        public static final int recognition_motion_voice_noti_summary = 2131165213;
        public static final int recognition_pen_noti = 2131165214;
        public static final int recognition_pen_noti_summary = 2131165215;
        public static final int recording_noti = 2131165204;
        public static final int recording_noti_summary = 2131165205;
        public static final int toast_add = 2131165225;
        public static final int toast_add_1 = 2131165226;
        public static final int toast_changed = 2131165228;
        public static final int toast_delete = 2131165227;
        public static final int toast_exist = 2131165229;
        public static final int toast_full = 2131165230;
    }

    public static final class style {
        public static final int AppTheme = 2131296256;
    }

    public static final class xml {
        public static final int led_settings_main = 2130968576;
        public static final int led_settings_personal = 2130968577;
        public static final int led_settings_personal_edit = 2130968578;
    }
}
