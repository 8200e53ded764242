package com.melrelix.esl.component.user.cloudtag;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int user_bg_belong_user_pic = 2131231120;

        private drawable() {
        }
    }

    public static final class id {
        public static int btn_bottom = 2131296397;
        public static int fl_person_user_picture = 2131296557;
        public static int fl_top_1 = 2131296558;
        public static int iv_language_select = 2131296665;
        public static int iv_person_user_picture = 2131296670;
        public static int labels = 2131296686;
        public static int ll_account_info = 2131296713;
        public static int ll_account_name = 2131296714;
        public static int ll_collect = 2131296732;
        public static int ll_email = 2131296741;
        public static int ll_function_setting = 2131296742;
        public static int ll_gateway_configuration = 2131296744;
        public static int ll_language = 2131296748;
        public static int ll_logout = 2131296753;
        public static int ll_merchant_name = 2131296754;
        public static int ll_phone_number = 2131296759;
        public static int ll_setting = 2131296765;
        public static int ll_top = 2131296776;
        public static int ll_version = 2131296778;
        public static int rv_language = 2131296988;
        public static int tv_account_name = 2131297175;
        public static int tv_case_number = 2131297185;
        public static int tv_email = 2131297218;
        public static int tv_language_name = 2131297241;
        public static int tv_merchant_name = 2131297245;
        public static int tv_person_user_address = 2131297263;
        public static int tv_person_user_name = 2131297264;
        public static int tv_phone_number = 2131297266;
        public static int tv_use_statement = 2131297316;
        public static int tv_version_code = 2131297317;

        private id() {
        }
    }

    public static final class layout {
        public static int user_fragment_account_info = 2131493172;
        public static int user_fragment_function_setting = 2131493173;
        public static int user_fragment_language_list = 2131493174;
        public static int user_fragment_personal = 2131493175;
        public static int user_fragment_setting = 2131493176;
        public static int user_fragment_version = 2131493177;
        public static int user_include_bottom_button = 2131493178;
        public static int user_item_language_select = 2131493179;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int user_avatar = 2131624007;
        public static int user_choose = 2131624008;
        public static int user_person_image = 2131624009;
        public static int user_personal_collect = 2131624010;
        public static int user_personalcenter_g = 2131624011;
        public static int user_personalcenter_information = 2131624012;
        public static int user_personalcenter_set = 2131624013;
        public static int user_personalcenter_version = 2131624014;
        public static int user_selected_drawable1 = 2131624015;
        public static int user_selected_drawable2 = 2131624016;
        public static int user_selected_drawable3 = 2131624017;
        public static int user_selected_drawable4 = 2131624018;
        public static int user_selected_drawable5 = 2131624019;
        public static int user_selected_drawable6 = 2131624020;
        public static int user_selected_drawable7 = 2131624021;
        public static int user_selected_drawable8 = 2131624022;
        public static int user_selected_drawable9 = 2131624023;
        public static int user_unselected_drawable1 = 2131624024;
        public static int user_unselected_drawable2 = 2131624025;
        public static int user_unselected_drawable3 = 2131624026;
        public static int user_unselected_drawable4 = 2131624027;
        public static int user_unselected_drawable5 = 2131624028;
        public static int user_unselected_drawable6 = 2131624029;
        public static int user_unselected_drawable7 = 2131624030;
        public static int user_unselected_drawable8 = 2131624031;
        public static int user_unselected_drawable9 = 2131624032;

        private mipmap() {
        }
    }
}
