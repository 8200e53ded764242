package com.melrelix.esl.component.store.cloudtag;

public final class R {
  private R() {}

  public static final class drawable {
    public static int bg_select_store_home = 0x7f080072;

    public static int bg_select_store_my = 0x7f080073;

    public static int store_bg_belong_info = 0x7f08016f;

    private drawable() {}
  }

  public static final class id {
    public static int cardView = 0x7f0900a2;

    public static int cl_info = 0x7f0900b8;

    public static int fl_empty = 0x7f09012a;

    public static int fl_home_container = 0x7f09012b;

    public static int fl_top_1 = 0x7f09012e;

    public static int include_search_layout = 0x7f090173;

    public static int item_icon = 0x7f090183;

    public static int item_store = 0x7f090184;

    public static int item_text = 0x7f090185;

    public static int iv_belong_picture = 0x7f09018d;

    public static int iv_home_bottom_belong = 0x7f090195;

    public static int iv_home_bottom_my = 0x7f090196;

    public static int iv_item_belong_picture = 0x7f090198;

    public static int ll_home_bottom_belong = 0x7f0901e9;

    public static int ll_home_bottom_my = 0x7f0901ea;

    public static int ll_top = 0x7f090208;

    public static int recycler_view = 0x7f0902bd;

    public static int rv_belong = 0x7f0902d7;

    public static int srl_belong = 0x7f09031d;

    public static int tv_belong_address = 0x7f09039c;

    public static int tv_belong_title = 0x7f09039d;

    public static int tv_home_bottom_belong = 0x7f0903ce;

    public static int tv_home_bottom_my = 0x7f0903cf;

    public static int tv_item_belong_address = 0x7f0903d7;

    public static int tv_item_belong_title = 0x7f0903d8;

    public static int tv_offline_gw = 0x7f0903e1;

    public static int tv_offline_gw_title = 0x7f0903e2;

    public static int tv_offline_lcd = 0x7f0903e3;

    public static int tv_offline_lcd_title = 0x7f0903e4;

    public static int tv_offline_tag = 0x7f0903e5;

    public static int tv_offline_tag_title = 0x7f0903e6;

    public static int tv_online_gw = 0x7f0903e8;

    public static int tv_online_gw_title = 0x7f0903e9;

    public static int tv_online_lcd = 0x7f0903ea;

    public static int tv_online_lcd_title = 0x7f0903eb;

    public static int tv_online_tag = 0x7f0903ec;

    public static int tv_online_tag_title = 0x7f0903ed;

    public static int view_line2 = 0x7f090446;

    private id() {}
  }

  public static final class layout {
    public static int store_fragment_home = 0x7f0c00f8;

    public static int store_fragment_store_list = 0x7f0c00f9;

    public static int store_fragment_store_overview = 0x7f0c00fa;

    public static int store_item_layout = 0x7f0c00fb;

    public static int store_item_store_list = 0x7f0c00fc;

    private layout() {}
  }

  public static final class mipmap {
    public static int store_background = 0x7f0e0037;

    public static int store_belong_lcd = 0x7f0e0038;

    public static int store_belong_lcd_bind = 0x7f0e0039;

    public static int store_bind = 0x7f0e003a;

    public static int store_details = 0x7f0e003b;

    public static int store_lcd_unbind = 0x7f0e003c;

    public static int store_light = 0x7f0e003d;

    public static int store_modify = 0x7f0e003e;

    public static int store_move_tags = 0x7f0e003f;

    public static int store_nfc = 0x7f0e0040;

    public static int store_offline_brush = 0x7f0e0041;

    public static int store_tab_home_n = 0x7f0e0042;

    public static int store_tab_home_s = 0x7f0e0043;

    public static int store_tab_me_n = 0x7f0e0044;

    public static int store_tab_me_s = 0x7f0e0045;

    public static int store_untie = 0x7f0e0046;

    private mipmap() {}
  }
}
