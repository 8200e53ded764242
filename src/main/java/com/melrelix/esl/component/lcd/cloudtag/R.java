package com.melrelix.esl.component.lcd.cloudtag;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int bg_button_gray = 2131230819;
        public static int bg_dialog_radius = 2131230826;
        public static int bg_edit_text = 2131230827;
        public static int ic_arrow_down = 2131230905;
        public static int lcd_bg_device = 2131230923;
        public static int lcd_bg_device_type_selector = 2131230924;
        public static int lcd_bg_wifi = 2131230925;

        private drawable() {
        }
    }

    public static final class id {
        public static int btnConfig = 2131296392;
        public static int btnSelectWifi = 2131296394;
        public static int btnSwitchMode = 2131296395;
        public static int btn_back = 2131296396;
        public static int btn_bottom = 2131296397;
        public static int btn_label = 2131296401;
        public static int btn_reBatch = 2131296403;
        public static int btn_read = 2131296404;
        public static int btn_tag_unbind = 2131296410;
        public static int connect_devices_tv = 2131296451;
        public static int device_mac_tv = 2131296482;
        public static int device_rssi_tv = 2131296483;
        public static int etAnonIdentity = 2131296522;
        public static int etPassword = 2131296523;
        public static int etUsername = 2131296524;
        public static int et_apn_name = 2131296525;
        public static int et_ipnut_identity = 2131296528;
        public static int et_ipnut_pwd = 2131296529;
        public static int et_password = 2131296531;
        public static int et_search_input = 2131296532;
        public static int et_username = 2131296533;
        public static int et_wifi_name = 2131296534;
        public static int fl_container = 2131296553;
        public static int fl_empty = 2131296554;
        public static int fl_line = 2131296556;
        public static int img_multiple = 2131296613;
        public static int img_select = 2131296614;
        public static int img_select_all = 2131296615;
        public static int img_single = 2131296616;
        public static int include_search = 2131296625;
        public static int include_search_scan = 2131296628;
        public static int include_show = 2131296629;
        public static int item_data_detail_a = 2131296638;
        public static int item_data_detail_b = 2131296639;
        public static int iv_close = 2131296656;
        public static int iv_device_type_arrow = 2131296657;
        public static int iv_empty_pic = 2131296658;
        public static int iv_ing = 2131296663;
        public static int iv_more1 = 2131296667;
        public static int iv_more2 = 2131296668;
        public static int iv_search_scan = 2131296676;
        public static int iv_template_show_select = 2131296679;
        public static int iv_title_right = 2131296680;
        public static int iv_type_wifi = 2131296681;
        public static int labels = 2131296686;
        public static int layoutAdvanced = 2131296689;
        public static int list_contentView = 2131296708;
        public static int list_empty_view = 2131296709;
        public static int llEnterpriseConfig = 2131296711;
        public static int ll_4g = 2131296712;
        public static int ll_auth_type = 2131296715;
        public static int ll_change_data = 2131296717;
        public static int ll_change_data_a = 2131296718;
        public static int ll_change_data_b = 2131296719;
        public static int ll_change_template_a = 2131296724;
        public static int ll_change_template_b = 2131296725;
        public static int ll_change_template_m = 2131296729;
        public static int ll_choose_page = 2131296730;
        public static int ll_choose_wifi = 2131296731;
        public static int ll_content = 2131296734;
        public static int ll_data_b = 2131296735;
        public static int ll_device_type = 2131296739;
        public static int ll_eap = 2131296740;
        public static int ll_loading = 2131296749;
        public static int ll_more = 2131296755;
        public static int ll_mutil_content = 2131296756;
        public static int ll_pdn_type = 2131296757;
        public static int ll_phase2 = 2131296758;
        public static int ll_result = 2131296761;
        public static int ll_select = 2131296763;
        public static int ll_select_all = 2131296764;
        public static int ll_tag = 2131296766;
        public static int ll_template_data_b = 2131296768;
        public static int ll_template_show = 2131296773;
        public static int ll_wifi = 2131296779;
        public static int lottieAnimationView = 2131296791;
        public static int modify_data_btn = 2131296825;
        public static int padding = 2131296882;
        public static int recyclerWifiList1 = 2131296954;
        public static int refresh_layout = 2131296958;
        public static int rl_multiple = 2131296971;
        public static int rl_single = 2131296973;
        public static int rl_wifi_enterprise = 2131296975;
        public static int rv_list = 2131296989;
        public static int scaning_view = 2131296997;
        public static int scrollView = 2131297002;
        public static int search_input_clean_btn = 2131297010;
        public static int searchlayout = 2131297015;
        public static int slide_item = 2131297030;
        public static int spinnerEapMethod = 2131297042;
        public static int spinnerPhase2Method = 2131297043;
        public static int tag_devices_recyclerView = 2131297082;
        public static int tag_swipeRefreshLayout = 2131297090;
        public static int te_template = 2131297096;
        public static int te_template_a = 2131297097;
        public static int te_template_b = 2131297098;
        public static int te_template_m = 2131297102;
        public static int template_empty_layout_a = 2131297103;
        public static int template_empty_layout_b = 2131297104;
        public static int toolbar = 2131297141;
        public static int tvEapMethodLabel = 2131297161;
        public static int tvPhase2MethodLabel = 2131297162;
        public static int tvWifiName = 2131297164;
        public static int tv_4g = 2131297170;
        public static int tv_a = 2131297174;
        public static int tv_auth_type = 2131297178;
        public static int tv_b = 2131297179;
        public static int tv_ble_name = 2131297182;
        public static int tv_cancel = 2131297184;
        public static int tv_clientid = 2131297186;
        public static int tv_confirm = 2131297187;
        public static int tv_data_label_1 = 2131297194;
        public static int tv_data_label_2 = 2131297195;
        public static int tv_data_label_3 = 2131297196;
        public static int tv_data_label_4 = 2131297197;
        public static int tv_data_label_5 = 2131297198;
        public static int tv_data_label_6 = 2131297199;
        public static int tv_data_text_a = 2131297200;
        public static int tv_data_text_b = 2131297201;
        public static int tv_delete = 2131297202;
        public static int tv_desc = 2131297203;
        public static int tv_device_type = 2131297204;
        public static int tv_eap = 2131297217;
        public static int tv_empty_text = 2131297219;
        public static int tv_enterprise_wifi_configuration = 2131297220;
        public static int tv_fail = 2131297221;
        public static int tv_firmware_version = 2131297225;
        public static int tv_id_a = 2131297232;
        public static int tv_id_b = 2131297233;
        public static int tv_inch = 2131297237;
        public static int tv_ing = 2131297238;
        public static int tv_name = 2131297248;
        public static int tv_pdn_type = 2131297262;
        public static int tv_phase2 = 2131297265;
        public static int tv_progress_success = 2131297268;
        public static int tv_progress_total = 2131297269;
        public static int tv_result_fail = 2131297277;
        public static int tv_result_success = 2131297278;
        public static int tv_set = 2131297282;
        public static int tv_set2 = 2131297283;
        public static int tv_status = 2131297284;
        public static int tv_success = 2131297285;
        public static int tv_tag_mac = 2131297293;
        public static int tv_tag_state = 2131297297;
        public static int tv_template_info = 2131297299;
        public static int tv_template_name = 2131297300;
        public static int tv_template_name_a = 2131297301;
        public static int tv_template_name_a_text = 2131297302;
        public static int tv_template_name_b = 2131297303;
        public static int tv_template_name_m = 2131297307;
        public static int tv_template_name_m_text = 2131297308;
        public static int tv_test_result = 2131297310;
        public static int tv_time = 2131297311;
        public static int tv_title = 2131297312;
        public static int tv_title_right = 2131297313;
        public static int tv_wifi = 2131297318;
        public static int view_line = 2131297348;
        public static int view_line1 = 2131297349;
        public static int view_line2 = 2131297350;
        public static int view_line_config = 2131297352;

        private id() {
        }
    }

    public static final class layout {
        public static int lcd_add_devices = 2131492989;
        public static int lcd_common_include_search_scan = 2131492990;
        public static int lcd_dialog_4g_config = 2131492991;
        public static int lcd_dialog_batch_task2 = 2131492992;
        public static int lcd_dialog_wifi_custom_bottom = 2131492993;
        public static int lcd_dialog_wifi_list = 2131492994;
        public static int lcd_esl_add_devices = 2131492995;
        public static int lcd_esl_include_search_scan = 2131492996;
        public static int lcd_fragment_esl_list = 2131492997;
        public static int lcd_fragment_lcd_bind_new = 2131492998;
        public static int lcd_fragment_lcd_bind_one_side = 2131492999;
        public static int lcd_fragment_lcd_bind_two_side = 2131493000;
        public static int lcd_fragment_lcd_enter_prise_wifi = 2131493001;
        public static int lcd_fragment_lcd_list = 2131493002;
        public static int lcd_fragment_lcd_setting = 2131493003;
        public static int lcd_fragment_lcd_unbind = 2131493004;
        public static int lcd_fragment_template_list_lcd = 2131493005;
        public static int lcd_include_door_tag_bind_show = 2131493006;
        public static int lcd_include_search_add_esl = 2131493007;
        public static int lcd_include_search_scan_gomeeting = 2131493008;
        public static int lcd_item_data_detail = 2131493009;
        public static int lcd_item_data_detail2 = 2131493010;
        public static int lcd_item_door_template_dialog_detail = 2131493011;
        public static int lcd_item_esl_tag_info = 2131493012;
        public static int lcd_item_lcd_tag_info = 2131493013;
        public static int lcd_item_tag_bind_datas = 2131493014;
        public static int lcd_item_tag_scan_device = 2131493015;
        public static int lcd_item_wifi = 2131493016;
        public static int lcd_item_wifi_name = 2131493017;
        public static int lcd_layout_batch_add_view = 2131493018;
        public static int lcd_layout_config_view = 2131493019;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int lcd_add2 = 2131623967;
        public static int lcd_batch_cancel = 2131623968;
        public static int lcd_check_circle = 2131623969;
        public static int lcd_choose = 2131623970;
        public static int lcd_img_drawable_down = 2131623971;
        public static int lcd_img_drawable_up = 2131623972;
        public static int lcd_scan_device = 2131623973;

        private mipmap() {
        }
    }
}
