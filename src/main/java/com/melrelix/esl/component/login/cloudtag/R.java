package com.melrelix.esl.component.login.cloudtag;

public final class R {

    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static int login_bg_gradient = 2131230926;
    }

    public static final class id {
        private id() {
        }

        public static int btn_login = 2131296402;
        public static int cb_agree = 2131296420;
        public static int cv_login_all_input = 2131296467;
        public static int iv_clear_account = 2131296654;
        public static int iv_clear_psw = 2131296655;
        public static int iv_more = 2131296666;
        public static int iv_password_show = 2131296669;
        public static int ll_login_account = 2131296750;
        public static int ll_login_ip = 2131296751;
        public static int ll_login_password = 2131296752;
        public static int ll_url = 2131296777;
        public static int login_input_account = 2131296787;
        public static int login_input_ip = 2131296788;
        public static int login_input_password = 2131296789;
        public static int login_main_layout = 2131296790;
        public static int rl_clear_account = 2131296968;
        public static int rl_clear_psw = 2131296969;
        public static int rl_more = 2131296970;
        public static int rl_password_show = 2131296972;
        public static int tv_dialog_btn_cancel = 2131297205;
        public static int tv_dialog_btn_ok = 2131297206;
        public static int tv_dialog_message = 2131297212;
        public static int tv_dialog_title = 2131297214;
        public static int tv_url = 2131297315;
        public static int view_line = 2131297348;

    }

    public static final class layout {
        private layout() {
        }

        public static int dialog_policy = 2131492949;
        public static int fragment_login = 2131492952;

    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int login_checkbox_n = 2131623975;
        public static int login_checkbox_s = 2131623976;
        public static int login_close = 2131623977;
        public static int login_id = 2131623978;
        public static int login_image = 2131623979;
        public static int login_image_1 = 2131623980;
        public static int login_image_2 = 2131623981;
        public static int login_img_drawable_down = 2131623982;
        public static int login_img_drawable_up = 2131623983;
        public static int login_open = 2131623984;
        public static int login_password = 2131623985;
        public static int login_server = 2131623986;

    }


}
