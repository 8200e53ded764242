package com.melrelix.esl.component.data.cloudtag;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int data_bg_data_modify_selected = 0x7f0800aa;
        public static int data_bg_data_modify_unselected = 0x7f0800ab;

        private drawable() {
        }
    }

    public static final class id {
        public static int btn_bottom = 0x7f09008d;
        public static int cl_data_detail = 0x7f0900b7;
        public static int et_field_value = 0x7f09010f;
        public static int fl_container = 0x7f090129;
        public static int fl_empty = 0x7f09012a;
        public static int fl_line = 0x7f09012c;
        public static int img_delete = 0x7f090161;
        public static int include_search = 0x7f090171;
        public static int include_search_layout = 0x7f090173;
        public static int include_search_scan = 0x7f090174;
        public static int iv_field_photo_value = 0x7f090193;
        public static int iv_more1 = 0x7f09019b;
        public static int iv_more2 = 0x7f09019c;
        public static int iv_tag_light = 0x7f0901a6;
        public static int ll_color = 0x7f0901dd;
        public static int ll_time = 0x7f090206;
        public static int modify_data_btn = 0x7f090239;
        public static int rv_data = 0x7f0902d8;
        public static int rv_field = 0x7f0902d9;
        public static int rv_list = 0x7f0902dd;
        public static int rv_records = 0x7f0902de;
        public static int rv_tag = 0x7f0902df;
        public static int srl_data = 0x7f09031e;
        public static int srl_records = 0x7f090320;
        public static int tv_data_label_1 = 0x7f0903aa;
        public static int tv_data_label_2 = 0x7f0903ab;
        public static int tv_data_label_3 = 0x7f0903ac;
        public static int tv_data_label_4 = 0x7f0903ad;
        public static int tv_data_label_5 = 0x7f0903ae;
        public static int tv_data_label_6 = 0x7f0903af;
        public static int tv_dialog_cancel = 0x7f0903b7;
        public static int tv_dialog_ok = 0x7f0903bd;
        public static int tv_dialog_title = 0x7f0903be;
        public static int tv_field_name = 0x7f0903c6;
        public static int tv_field_tip = 0x7f0903c7;
        public static int tv_field_value = 0x7f0903c8;
        public static int tv_light_color_setting = 0x7f0903da;
        public static int tv_light_duration_setting = 0x7f0903db;
        public static int tv_record_date = 0x7f0903f7;
        public static int tv_record_field_after = 0x7f0903f8;
        public static int tv_record_field_before = 0x7f0903f9;
        public static int tv_record_field_name = 0x7f0903fa;
        public static int tv_record_id = 0x7f0903fb;
        public static int tv_record_result = 0x7f0903fc;
        public static int tv_tab_data_update = 0x7f090406;
        public static int tv_tab_tag_list = 0x7f090407;
        public static int tv_tag_mac = 0x7f09040d;
        public static int tv_tag_size = 0x7f090410;
        public static int tv_tag_state = 0x7f090411;
        public static int tv_tag_time = 0x7f090412;
        public static int view_line1 = 0x7f090445;
        public static int view_line2 = 0x7f090446;

        private id() {
        }
    }

    public static final class layout {
        public static int data_dialog_fragment_tag_light = 0x7f0c002d;
        public static int data_fragment_data_list = 0x7f0c002e;
        public static int data_fragment_data_modify = 0x7f0c002f;
        public static int data_fragment_data_modify_single = 0x7f0c0030;
        public static int data_fragment_data_tag_list = 0x7f0c0031;
        public static int data_fragment_data_update = 0x7f0c0032;
        public static int data_fragment_modify_records = 0x7f0c0033;
        public static int data_fragment_record_detail = 0x7f0c0034;
        public static int data_include_bottom_button = 0x7f0c0035;
        public static int data_item_data_detail = 0x7f0c0036;
        public static int data_item_data_detail2 = 0x7f0c0037;
        public static int data_item_data_field_barcode_128_update = 0x7f0c0038;
        public static int data_item_data_field_barcode_13_update = 0x7f0c0039;
        public static int data_item_data_field_code_upca_update = 0x7f0c003a;
        public static int data_item_data_field_id_update = 0x7f0c003b;
        public static int data_item_data_field_number_update = 0x7f0c003c;
        public static int data_item_data_field_photo_update = 0x7f0c003d;
        public static int data_item_data_field_update = 0x7f0c003e;
        public static int data_item_data_tag_info = 0x7f0c003f;
        public static int data_item_record_detail_list = 0x7f0c0040;
        public static int data_item_record_modify = 0x7f0c0041;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int data_img_drawable_down = 0x7f0e000b;
        public static int data_img_drawable_up = 0x7f0e000c;

        private mipmap() {
        }
    }
}
