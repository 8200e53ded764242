package com.melrelix.esl.common.tag;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int bg_click_color = 2131099681;

    public static int bg_common_btn_color = 2131099682;

    public static int bg_common_screen = 2131099683;

    public static int bg_data_modify_selected = 2131099684;

    public static int black = 2131099685;

    public static int black30 = 2131099689;

    public static int body = 2131099698;

    public static int colorLine = 2131099727;

    public static int common_purple_500 = 2131099740;

    public static int common_purple_700 = 2131099741;

    public static int common_teal_200 = 2131099742;

    public static int common_teal_700 = 2131099743;

    public static int default_background = 2131099745;

    public static int fg_background = 2131099796;

    public static int gradient_end = 2131099799;

    public static int gradient_start = 2131099800;

    public static int gray = 2131099801;

    public static int hint = 2131099804;

    public static int issued = 2131099806;

    public static int item_main_text = 2131099807;

    public static int item_sec_text = 2131099809;

    public static int label_stroke = 2131099811;

    public static int main_color = 2131099816;

    public static int offline = 2131099905;

    public static int partialdistribution = 2131099906;

    public static int tag_state_offline = 2131100026;

    public static int tag_state_online = 2131100027;

    public static int text = 2131100033;

    public static int text_color_belong_title = 2131100034;

    public static int text_second_white = 2131100035;

    public static int white = 2131100073;
  }

  public static final class dimen {
    private dimen() {}

    public static int default_margin_horizontal = 2131165284;

    public static int default_margin_vertical = 2131165285;

    public static int line_height = 2131165348;

    public static int margin_toolbar = 2131165349;

    public static int margin_top_to_toolbar = 2131165350;
  }

  public static final class drawable {
    private drawable() {}

    public static int bg_edittext_enable = 2131230829;

    public static int common_bg_bottom_dialog = 2131230862;

    public static int common_bg_btn = 2131230863;

    public static int common_bg_btn2 = 2131230864;

    public static int common_bg_btn_update = 2131230865;

    public static int common_bg_main_r_99 = 2131230866;

    public static int common_bg_search_edittext = 2131230867;

    public static int common_bottom_dialog_bg = 2131230868;

    public static int common_rect_custom_dialog_from_top_bkg = 2131230888;

    public static int common_vector_drawable_loading = 2131230889;
  }

  public static final class id {
    private id() {}

    public static int btn_back = 2131296396;

    public static int btn_reBatch = 2131296403;

    public static int et_search_input = 2131296532;

    public static int fragment = 2131296563;

    public static int img_tip = 2131296618;

    public static int iv_close = 2131296656;

    public static int iv_empty_pic = 2131296658;

    public static int iv_ing = 2131296663;

    public static int iv_search_scan = 2131296676;

    public static int ll_loading = 2131296749;

    public static int ll_result = 2131296761;

    public static int lottieAnimationView = 2131296791;

    public static int padding = 2131296882;

    public static int recycler_selection_list = 2131296956;

    public static int rv_field_error = 2131296986;

    public static int search_input_clean_btn = 2131297010;

    public static int tv_content = 2131297188;

    public static int tv_dialog_ok = 2131297213;

    public static int tv_dialog_title = 2131297214;

    public static int tv_empty_text = 2131297219;

    public static int tv_field_name = 2131297222;

    public static int tv_field_value = 2131297224;

    public static int tv_ing = 2131297238;

    public static int tv_more = 2131297247;

    public static int tv_progress_success = 2131297268;

    public static int tv_progress_total = 2131297269;

    public static int tv_result_fail = 2131297277;

    public static int tv_result_success = 2131297278;

    public static int tv_selection_content = 2131297280;

    public static int tv_selection_title = 2131297281;

    public static int tv_set = 2131297282;

    public static int tv_set2 = 2131297283;

    public static int tv_test_result = 2131297310;

    public static int tv_title = 2131297312;

    public static int wv_html = 2131297374;
  }

  public static final class layout {
    private layout() {}

    public static int activity_common = 2131492892;

    public static int common_dialog_batch_task2 = 2131492897;

    public static int common_dialog_fragment_field_value_error = 2131492898;

    public static int common_dialog_selection_custom = 2131492899;

    public static int common_empty_list = 2131492900;

    public static int common_fragment_empty = 2131492901;

    public static int common_include_search_layout = 2131492902;

    public static int common_include_search_scan = 2131492903;

    public static int common_item_field_value_error = 2131492904;

    public static int common_item_selection_text = 2131492905;

    public static int common_layout_custom = 2131492906;

    public static int common_user_fragment_web = 2131492907;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int common_batch_cancel = 2131623939;

    public static int common_cha = 2131623940;

    public static int common_check_circle = 2131623941;

    public static int common_empty = 2131623942;

    public static int common_enter = 2131623943;

    public static int common_scanning = 2131623944;

    public static int common_search = 2131623945;

    public static int common_warning_red = 2131623946;
  }

  public static final class style {
    private style() {}

    public static int Theme_CloudTag = 2131886590;

    public static int style_image_click_next = 2131886901;

    public static int style_text_belong_overview = 2131886904;

    public static int style_text_desc = 2131886905;

    public static int style_text_title = 2131886906;
  }
}
