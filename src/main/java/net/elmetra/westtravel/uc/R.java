package net.elmetra.westtravel.uc;

public final class R {

    public static final class drawable {
        public static final int ap_blue_round = 2130837504;
        public static final int ap_button0 = 2130837505;
        public static final int ap_button0_focused = 2130837506;
        public static final int ap_button_blue = 2130837507;
        public static final int ap_button_gray = 2130837508;
        public static final int ap_button_green = 2130837509;
        public static final int ap_dialog_bg = 2130837510;
        public static final int ap_editbox = 2130837511;
        public static final int ap_editbox0 = 2130837512;
        public static final int ap_editbox_focused = 2130837513;
        public static final int ap_frame2 = 2130837514;
        public static final int ap_frame2_focused = 2130837515;
        public static final int ap_frame_bg = 2130837516;
        public static final int ap_frame_bg2 = 2130837517;
        public static final int ap_game_progress = 2130837518;
        public static final int ap_logo_bg = 2130837519;
        public static final int ap_progress0 = 2130837520;
        public static final int ap_star = 2130837521;
        public static final int ap_txt_bind_account = 2130837522;
        public static final int ap_txt_create = 2130837523;
        public static final int ap_txt_logo = 2130837524;
        public static final int background = 2130837525;
        public static final int background2 = 2130837526;
        public static final int egame_logo = 2130837527;
        public static final int game_logo = 2130837528;
        public static final int game_process = 2130837529;
        public static final int ic_launcher = 2130837530;
        public static final int indroduce = 2130837531;
        public static final int progressbar = 2130837532;
        public static final int progressbg = 2130837533;
        public static final int progressbg1 = 2130837534;
        public static final int progressbg2 = 2130837535;
        public static final int textbg = 2130837536;
        public static final int textbg2 = 2130837537;
    }

    public static final class attr {
    }

    public static final class layout {
        public static final int ap_activity_logo = 2130903040;
        public static final int ap_activity_update = 2130903041;
        public static final int ap_dialog_account = 2130903042;
        public static final int ap_dialog_editbox = 2130903043;
        public static final int ap_dialog_login = 2130903044;
        public static final int ap_layout_accountlist = 2130903045;
        public static final int ap_layout_bind = 2130903046;
        public static final int ap_layout_login = 2130903047;
        public static final int ap_layout_password = 2130903048;
        public static final int ap_layout_progress = 2130903049;
        public static final int ap_layout_regist = 2130903050;
        public static final int egame_logo = 2130903051;
        public static final int show_indroduce = 2130903052;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131099648;
        public static final int AppTheme = 2131099649;
    }

    public static final class id {
        public static final int account_btn_back = 2131165192;
        public static final int account_list_view = 2131165191;
        public static final int ap_account_flipper_view_root = 2131165196;
        public static final int app_logo_textview = 2131165184;
        public static final int bind_btn_alter_username = 2131165201;
        public static final int bind_edit_username = 2131165199;
        public static final int bind_txt_tips0 = 2131165200;
        public static final int btn_ok = 2131165195;
        public static final int create_btn_cancel = 2131165221;
        public static final int create_btn_create = 2131165220;
        public static final int create_edit_account = 2131165216;
        public static final int create_edit_password = 2131165218;
        public static final int create_txt_tips0 = 2131165217;
        public static final int create_txt_tips1 = 2131165219;
        public static final int editbox = 2131165194;
        public static final int imageView1 = 2131165186;
        public static final int list_img_star = 2131165197;
        public static final int list_txt_account = 2131165198;
        public static final int login_btn_bind = 2131165207;
        public static final int login_btn_create = 2131165208;
        public static final int login_btn_login = 2131165206;
        public static final int login_btn_switch = 2131165209;
        public static final int login_edit_account = 2131165202;
        public static final int login_edit_password = 2131165204;
        public static final int login_txt_tips0 = 2131165203;
        public static final int login_txt_tips1 = 2131165205;
        public static final int password_btn_alter_password = 2131165214;
        public static final int password_edit_password0 = 2131165210;
        public static final int password_edit_password1 = 2131165212;
        public static final int password_txt_tips0 = 2131165211;
        public static final int password_txt_tips1 = 2131165213;
        public static final int progressBar2 = 2131165215;
        public static final int progress_download = 2131165187;
        public static final int root = 2131165193;
        public static final int textView1 = 2131165190;
        public static final int txt_download_size = 2131165189;
        public static final int txt_net_speed = 2131165188;
        public static final int update_layout = 2131165185;
    }

    public static final class string {
        public static final int app_name = 2131034112;
        public static final int txt_alter = 2131034129;
        public static final int txt_back = 2131034134;
        public static final int txt_baidu_error = 2131034161;
        public static final int txt_bind_desc = 2131034128;
        public static final int txt_bind_hzaccount = 2131034123;
        public static final int txt_bindname_failed = 2131034142;
        public static final int txt_business = 2131034157;
        public static final int txt_cancel = 2131034116;
        public static final int txt_change_hzaccount = 2131034125;
        public static final int txt_check_game = 2131034147;
        public static final int txt_check_update = 2131034148;
        public static final int txt_confirm_password = 2131034131;
        public static final int txt_connect_server_failed = 2131034150;
        public static final int txt_create = 2131034126;
        public static final int txt_create_hzaccount = 2131034124;
        public static final int txt_decompress_hint = 2131034152;
        public static final int txt_download = 2131034165;
        public static final int txt_enter_confirm_hzpassword = 2131034143;
        public static final int txt_enter_hzaccount = 2131034119;
        public static final int txt_enter_hzpassword = 2131034121;
        public static final int txt_exit = 2131034117;
        public static final int txt_exit_message = 2131034114;
        public static final int txt_exit_title = 2131034113;
        public static final int txt_finish = 2131034159;
        public static final int txt_hzaccount = 2131034118;
        public static final int txt_hzaccount_format_error = 2131034155;
        public static final int txt_hzpassword = 2131034120;
        public static final int txt_hzpassword_format = 2131034132;
        public static final int txt_hzpassword_format_error = 2131034156;
        public static final int txt_hzpassword_not_match = 2131034144;
        public static final int txt_inquire_failed = 2131034140;
        public static final int txt_loading_hint = 2131034146;
        public static final int txt_login = 2131034122;
        public static final int txt_login_failed = 2131034139;
        public static final int txt_network_failed = 2131034133;
        public static final int txt_network_prompt = 2131034163;
        public static final int txt_new_hzaccount = 2131034127;
        public static final int txt_new_password = 2131034130;
        public static final int txt_no_wifi_prompt = 2131034151;
        public static final int txt_ok = 2131034115;
        public static final int txt_order_failure = 2131034158;
        public static final int txt_password_failed = 2131034145;
        public static final int txt_patch_failed = 2131034164;
        public static final int txt_please_enter_hzaccount = 2131034136;
        public static final int txt_please_enter_hzpassword = 2131034137;
        public static final int txt_please_enter_username = 2131034141;
        public static final int txt_regist_failed = 2131034138;
        public static final int txt_retry = 2131034153;
        public static final int txt_update = 2131034154;
        public static final int txt_update_failed = 2131034149;
        public static final int txt_update_resource_prompt = 2131034162;
        public static final int txt_wait_process = 2131034135;
        public static final int txt_yangcong_error = 2131034160;
    }

    public static final class anim {
        public static final int ap_account_flipin_from_left = 2130968576;
        public static final int ap_account_flipin_from_right = 2130968577;
        public static final int ap_account_flipout_to_left = 2130968578;
        public static final int ap_account_flipout_to_right = 2130968579;
        public static final int ap_game_fadein = 2130968580;
        public static final int ap_game_fadeout = 2130968581;
    }
}
