package com.aldevan.umeng;

public final class R {

    public static final class anim {
        public static final int umeng_fb_slide_in_from_left = 2130968593;
        public static final int umeng_fb_slide_in_from_right = 2130968594;
        public static final int umeng_fb_slide_out_from_left = 2130968595;
        public static final int umeng_fb_slide_out_from_right = 2130968596;
    }

    public static final class color {
        public static final int umeng_fb_color_btn_normal = 2131230721;
        public static final int umeng_fb_color_btn_pressed = 2131230720;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837574;
        public static final int top_bar_bg = 2130837640;
        public static final int umeng_common_gradient_green = 2130837644;
        public static final int umeng_common_gradient_orange = 2130837645;
        public static final int umeng_common_gradient_red = 2130837646;
        public static final int umeng_fb_arrow_right = 2130837647;
        public static final int umeng_fb_back_normal = 2130837648;
        public static final int umeng_fb_back_selected = 2130837649;
        public static final int umeng_fb_back_selector = 2130837650;
        public static final int umeng_fb_bar_bg = 2130837651;
        public static final int umeng_fb_btn_bg_selector = 2130837652;
        public static final int umeng_fb_conversation_bg = 2130837653;
        public static final int umeng_fb_gradient_green = 2130837654;
        public static final int umeng_fb_gradient_orange = 2130837655;
        public static final int umeng_fb_gray_frame = 2130837656;
        public static final int umeng_fb_list_item = 2130837657;
        public static final int umeng_fb_list_item_pressed = 2130837658;
        public static final int umeng_fb_list_item_selector = 2130837659;
        public static final int umeng_fb_logo = 2130837660;
        public static final int umeng_fb_point_new = 2130837661;
        public static final int umeng_fb_point_normal = 2130837662;
        public static final int umeng_fb_reply_left_bg = 2130837663;
        public static final int umeng_fb_reply_right_bg = 2130837664;
        public static final int umeng_fb_see_list_normal = 2130837665;
        public static final int umeng_fb_see_list_pressed = 2130837666;
        public static final int umeng_fb_see_list_selector = 2130837667;
        public static final int umeng_fb_statusbar_icon = 2130837668;
        public static final int umeng_fb_submit_selector = 2130837669;
        public static final int umeng_fb_tick_normal = 2130837670;
        public static final int umeng_fb_tick_selected = 2130837671;
        public static final int umeng_fb_tick_selector = 2130837672;
        public static final int umeng_fb_top_banner = 2130837673;
        public static final int umeng_fb_user_bubble = 2130837674;
        public static final int umeng_fb_write_normal = 2130837675;
        public static final int umeng_fb_write_pressed = 2130837676;
        public static final int umeng_fb_write_selector = 2130837677;
        public static final int umeng_update_btn_check_off_focused_holo_light = 2130837678;
        public static final int umeng_update_btn_check_off_holo_light = 2130837679;
        public static final int umeng_update_btn_check_off_pressed_holo_light = 2130837680;
        public static final int umeng_update_btn_check_on_focused_holo_light = 2130837681;
        public static final int umeng_update_btn_check_on_holo_light = 2130837682;
        public static final int umeng_update_btn_check_on_pressed_holo_light = 2130837683;
        public static final int umeng_update_button_cancel_bg_focused = 2130837684;
        public static final int umeng_update_button_cancel_bg_normal = 2130837685;
        public static final int umeng_update_button_cancel_bg_selector = 2130837686;
        public static final int umeng_update_button_cancel_bg_tap = 2130837687;
        public static final int umeng_update_button_check_selector = 2130837688;
        public static final int umeng_update_button_close_bg_selector = 2130837689;
        public static final int umeng_update_button_ok_bg_focused = 2130837690;
        public static final int umeng_update_button_ok_bg_normal = 2130837691;
        public static final int umeng_update_button_ok_bg_selector = 2130837692;
        public static final int umeng_update_button_ok_bg_tap = 2130837693;
        public static final int umeng_update_close_bg_normal = 2130837694;
        public static final int umeng_update_close_bg_tap = 2130837695;
        public static final int umeng_update_dialog_bg = 2130837696;
        public static final int umeng_update_title_bg = 2130837697;
        public static final int umeng_update_wifi_disable = 2130837698;
    }

    public static final class id {
        public static final int umeng_common_icon_view = 2131362036;
        public static final int umeng_common_notification = 2131362040;
        public static final int umeng_common_notification_controller = 2131362037;
        public static final int umeng_common_progress_bar = 2131362043;
        public static final int umeng_common_progress_text = 2131362042;
        public static final int umeng_common_rich_notification_cancel = 2131362039;
        public static final int umeng_common_rich_notification_continue = 2131362038;
        public static final int umeng_common_title = 2131362041;
        public static final int umeng_fb_back = 2131362045;
        public static final int umeng_fb_contact_header = 2131362044;
        public static final int umeng_fb_contact_info = 2131362047;
        public static final int umeng_fb_contact_update_at = 2131362048;
        public static final int umeng_fb_conversation_contact_entry = 2131362050;
        public static final int umeng_fb_conversation_header = 2131362049;
        public static final int umeng_fb_conversation_list_wrapper = 2131362051;
        public static final int umeng_fb_conversation_umeng_logo = 2131362056;
        public static final int umeng_fb_list_reply_header = 2131362057;
        public static final int umeng_fb_reply_content = 2131362055;
        public static final int umeng_fb_reply_content_wrapper = 2131362053;
        public static final int umeng_fb_reply_date = 2131362058;
        public static final int umeng_fb_reply_list = 2131362052;
        public static final int umeng_fb_save = 2131362046;
        public static final int umeng_fb_send = 2131362054;
        public static final int umeng_update_content = 2131362061;
        public static final int umeng_update_id_cancel = 2131362064;
        public static final int umeng_update_id_check = 2131362062;
        public static final int umeng_update_id_close = 2131362060;
        public static final int umeng_update_id_ignore = 2131362065;
        public static final int umeng_update_id_ok = 2131362063;
        public static final int umeng_update_wifi_indicator = 2131362059;
    }

    public static final class layout {
        public static final int umeng_common_download_notification = 2130903086;
        public static final int umeng_fb_activity_contact = 2130903087;
        public static final int umeng_fb_activity_conversation = 2130903088;
        public static final int umeng_fb_list_header = 2130903089;
        public static final int umeng_fb_list_item = 2130903090;
        public static final int umeng_fb_new_reply_alert_dialog = 2130903091;
        public static final int umeng_update_dialog = 2130903092;
    }

    public static final class string {
        public static final int UMAppUpdate = 2131099686;
        public static final int UMBreak_Network = 2131099678;
        public static final int UMDialog_InstallAPK = 2131099690;
        public static final int UMGprsCondition = 2131099684;
        public static final int UMIgnore = 2131099688;
        public static final int UMNewVersion = 2131099680;
        public static final int UMNotNow = 2131099687;
        public static final int UMTargetSize = 2131099683;
        public static final int UMToast_IsUpdating = 2131099689;
        public static final int UMUpdateCheck = 2131099691;
        public static final int UMUpdateContent = 2131099681;
        public static final int UMUpdateNow = 2131099685;
        public static final int UMUpdateSize = 2131099682;
        public static final int UMUpdateTitle = 2131099679;
        public static final int app_name = 2131099648;
        public static final int umeng_common_action_cancel = 2131099653;
        public static final int umeng_common_action_continue = 2131099652;
        public static final int umeng_common_action_info_exist = 2131099649;
        public static final int umeng_common_action_pause = 2131099651;
        public static final int umeng_common_download_failed = 2131099659;
        public static final int umeng_common_download_finish = 2131099660;
        public static final int umeng_common_download_notification_prefix = 2131099654;
        public static final int umeng_common_icon = 2131099663;
        public static final int umeng_common_info_interrupt = 2131099650;
        public static final int umeng_common_network_break_alert = 2131099658;
        public static final int umeng_common_patch_finish = 2131099661;
        public static final int umeng_common_pause_notification_prefix = 2131099655;
        public static final int umeng_common_silent_download_finish = 2131099662;
        public static final int umeng_common_start_download_notification = 2131099656;
        public static final int umeng_common_start_patch_notification = 2131099657;
        public static final int umeng_fb_back = 2131099666;
        public static final int umeng_fb_contact_info = 2131099669;
        public static final int umeng_fb_contact_info_hint = 2131099664;
        public static final int umeng_fb_contact_title = 2131099668;
        public static final int umeng_fb_contact_update_at = 2131099665;
        public static final int umeng_fb_notification_content_formatter_multiple_msg = 2131099677;
        public static final int umeng_fb_notification_content_formatter_single_msg = 2131099676;
        public static final int umeng_fb_notification_ticker_text = 2131099675;
        public static final int umeng_fb_powered_by = 2131099674;
        public static final int umeng_fb_reply_content_default = 2131099672;
        public static final int umeng_fb_reply_content_hint = 2131099670;
        public static final int umeng_fb_reply_date_default = 2131099673;
        public static final int umeng_fb_send = 2131099671;
        public static final int umeng_fb_title = 2131099667;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131165184;
        public static final int AppTheme = 2131165185;
    }
}
