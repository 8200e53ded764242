package com.melrelix.esl.component.tag.cloudtag;

public final class R {
  private R() {}

  public static final class drawable {
    public static int tag_bg_btn_nfc_brush = 2131231088;

    public static int tag_bg_btn_nfc_slice = 2131231089;

    public static int tag_bg_btn_nfc_unbind = 2131231090;

    public static int tag_bg_nfc_tips_bg = 2131231091;

    public static int tag_bg_slice_normal = 2131231092;

    public static int tag_bg_slice_select = 2131231093;

    private drawable() {}
  }

  public static final class id {
    public static int btn_bottom = 2131296397;

    public static int btn_brush = 2131296398;

    public static int btn_label = 2131296401;

    public static int btn_return = 2131296405;

    public static int btn_slice = 2131296409;

    public static int btn_tag_unbind = 2131296410;

    public static int btn_unbind = 2131296411;

    public static int connect_devices_tv = 2131296451;

    public static int device_mac_tv = 2131296482;

    public static int device_rssi_tv = 2131296483;

    public static int disconnect_image = 2131296492;

    public static int disconnect_layout = 2131296493;

    public static int empty = 2131296512;

    public static int et_number = 2131296530;

    public static int et_search_input = 2131296532;

    public static int fl_container = 2131296553;

    public static int fl_empty = 2131296554;

    public static int fl_line = 2131296556;

    public static int guideline = 2131296586;

    public static int imageView = 2131296603;

    public static int img_multiple = 2131296613;

    public static int img_select = 2131296614;

    public static int img_single = 2131296616;

    public static int include_search = 2131296625;

    public static int include_search_gateway = 2131296626;

    public static int include_search_scan = 2131296628;

    public static int include_show = 2131296629;

    public static int item_data_detail_a = 2131296638;

    public static int item_data_detail_b = 2131296639;

    public static int item_data_detail_c = 2131296640;

    public static int item_data_detail_d = 2131296641;

    public static int item_data_detail_e = 2131296642;

    public static int iv_empty_pic = 2131296658;

    public static int iv_gateway_selected = 2131296660;

    public static int iv_ing = 2131296663;

    public static int iv_search_scan = 2131296676;

    public static int iv_template_show_select = 2131296679;

    public static int iv_title_right = 2131296680;

    public static int labels = 2131296686;

    public static int list_contentView = 2131296708;

    public static int list_empty_view = 2131296709;

    public static int ll_buttons = 2131296716;

    public static int ll_change_data = 2131296717;

    public static int ll_change_data_a = 2131296718;

    public static int ll_change_data_b = 2131296719;

    public static int ll_change_data_c = 2131296720;

    public static int ll_change_data_d = 2131296721;

    public static int ll_change_data_e = 2131296722;

    public static int ll_change_gateway = 2131296723;

    public static int ll_change_template_a = 2131296724;

    public static int ll_change_template_b = 2131296725;

    public static int ll_change_template_c = 2131296726;

    public static int ll_change_template_d = 2131296727;

    public static int ll_change_template_e = 2131296728;

    public static int ll_change_template_m = 2131296729;

    public static int ll_choose_page = 2131296730;

    public static int ll_content = 2131296734;

    public static int ll_data_b = 2131296735;

    public static int ll_data_c = 2131296736;

    public static int ll_data_d = 2131296737;

    public static int ll_data_e = 2131296738;

    public static int ll_gateway = 2131296743;

    public static int ll_ids = 2131296747;

    public static int ll_more = 2131296755;

    public static int ll_mutil_content = 2131296756;

    public static int ll_right = 2131296762;

    public static int ll_select = 2131296763;

    public static int ll_tag = 2131296766;

    public static int ll_template_data_b = 2131296768;

    public static int ll_template_data_c = 2131296769;

    public static int ll_template_data_d = 2131296770;

    public static int ll_template_data_e = 2131296771;

    public static int ll_template_names = 2131296772;

    public static int ll_template_show = 2131296773;

    public static int ll_tips = 2131296775;

    public static int modify_data_btn = 2131296825;

    public static int progressBarSimpleCustom = 2131296909;

    public static int refresh_layout = 2131296958;

    public static int rl_multiple = 2131296971;

    public static int rl_single = 2131296973;

    public static int rv_gateway = 2131296987;

    public static int rv_list = 2131296989;

    public static int rv_tag = 2131296991;

    public static int scaning_view = 2131296997;

    public static int scrollView = 2131297002;

    public static int search_input_clean_btn = 2131297010;

    public static int slide_item = 2131297030;

    public static int srl_gateway = 2131297055;

    public static int srl_tag = 2131297057;

    public static int tag_devices_recyclerView = 2131297082;

    public static int tag_swipeRefreshLayout = 2131297090;

    public static int tags_view = 2131297095;

    public static int te_template = 2131297096;

    public static int te_template_a = 2131297097;

    public static int te_template_b = 2131297098;

    public static int te_template_c = 2131297099;

    public static int te_template_d = 2131297100;

    public static int te_template_e = 2131297101;

    public static int te_template_m = 2131297102;

    public static int template_empty_layout_a = 2131297103;

    public static int template_empty_layout_b = 2131297104;

    public static int template_empty_layout_c = 2131297105;

    public static int template_empty_layout_d = 2131297106;

    public static int template_empty_layout_e = 2131297107;

    public static int title = 2131297134;

    public static int toolbar = 2131297141;

    public static int transfer_data_layout = 2131297148;

    public static int transfer_progress_tv = 2131297149;

    public static int tv_0 = 2131297165;

    public static int tv_1 = 2131297166;

    public static int tv_2 = 2131297167;

    public static int tv_3 = 2131297168;

    public static int tv_4 = 2131297169;

    public static int tv_5 = 2131297171;

    public static int tv_6 = 2131297172;

    public static int tv_7 = 2131297173;

    public static int tv_a = 2131297174;

    public static int tv_b = 2131297179;

    public static int tv_c = 2131297183;

    public static int tv_d = 2131297191;

    public static int tv_data_empty = 2131297192;

    public static int tv_data_ids = 2131297193;

    public static int tv_data_label_1 = 2131297194;

    public static int tv_data_label_2 = 2131297195;

    public static int tv_data_label_3 = 2131297196;

    public static int tv_data_label_4 = 2131297197;

    public static int tv_data_label_5 = 2131297198;

    public static int tv_data_label_6 = 2131297199;

    public static int tv_data_text_a = 2131297200;

    public static int tv_data_text_b = 2131297201;

    public static int tv_delete = 2131297202;

    public static int tv_e = 2131297216;

    public static int tv_empty_text = 2131297219;

    public static int tv_fail = 2131297221;

    public static int tv_gateway_mac = 2131297227;

    public static int tv_gateway_name = 2131297228;

    public static int tv_gateway_state = 2131297229;

    public static int tv_id_a = 2131297232;

    public static int tv_id_b = 2131297233;

    public static int tv_id_c = 2131297234;

    public static int tv_id_d = 2131297235;

    public static int tv_id_e = 2131297236;

    public static int tv_ing = 2131297238;

    public static int tv_set = 2131297282;

    public static int tv_set2 = 2131297283;

    public static int tv_success = 2131297285;

    public static int tv_tag_battery = 2131297289;

    public static int tv_tag_belong = 2131297290;

    public static int tv_tag_firmware_version = 2131297291;

    public static int tv_tag_last_update_time = 2131297292;

    public static int tv_tag_mac = 2131297293;

    public static int tv_tag_online = 2131297294;

    public static int tv_tag_signal = 2131297295;

    public static int tv_tag_size = 2131297296;

    public static int tv_tag_state = 2131297297;

    public static int tv_tag_time = 2131297298;

    public static int tv_template_info = 2131297299;

    public static int tv_template_name = 2131297300;

    public static int tv_template_name_a = 2131297301;

    public static int tv_template_name_a_text = 2131297302;

    public static int tv_template_name_b = 2131297303;

    public static int tv_template_name_c = 2131297304;

    public static int tv_template_name_d = 2131297305;

    public static int tv_template_name_e = 2131297306;

    public static int tv_template_name_m = 2131297307;

    public static int tv_template_name_m_text = 2131297308;

    public static int tv_template_names = 2131297309;

    public static int tv_title = 2131297312;

    public static int tv_title_right = 2131297313;

    private id() {}
  }

  public static final class layout {
    public static int tag_fragment_add_devices = 2131493118;

    public static int tag_fragment_belong_gateway = 2131493119;

    public static int tag_fragment_collect_devices = 2131493120;

    public static int tag_fragment_nfc_connect = 2131493121;

    public static int tag_fragment_nfc_slice = 2131493122;

    public static int tag_fragment_scan_tag_devices = 2131493123;

    public static int tag_fragment_tag_bind = 2131493124;

    public static int tag_fragment_tag_bind_five_side = 2131493125;

    public static int tag_fragment_tag_bind_new = 2131493126;

    public static int tag_fragment_tag_bind_one_side = 2131493127;

    public static int tag_fragment_tag_bind_two_side = 2131493128;

    public static int tag_fragment_tag_detail = 2131493129;

    public static int tag_fragment_tag_list = 2131493130;

    public static int tag_fragment_tag_unbind = 2131493131;

    public static int tag_fragment_template_list_new = 2131493132;

    public static int tag_fragment_transfer_data = 2131493133;

    public static int tag_include_door_tag_bind_show = 2131493134;

    public static int tag_include_search_scan_add_devices = 2131493135;

    public static int tag_include_search_scan_gomeeting = 2131493136;

    public static int tag_item_add_device = 2131493137;

    public static int tag_item_belong_tag_info = 2131493138;

    public static int tag_item_data_detail = 2131493139;

    public static int tag_item_data_detail2 = 2131493140;

    public static int tag_item_door_template_dialog_detail_new = 2131493141;

    public static int tag_item_scan_device = 2131493142;

    public static int tag_item_store_gateway = 2131493143;

    public static int tag_item_tag_bind_datas = 2131493144;

    public static int tag_item_tag_scan_device = 2131493145;

    public static int tag_layout_add_device_view = 2131493146;

    public static int tag_layout_batch_add_view = 2131493147;

    private layout() {}
  }

  public static final class mipmap {
    public static int disconnect_bg = 2131623949;

    public static int exclamation = 2131623952;

    private mipmap() {}
  }
}
