package cc.sylerel.proxysdk;

public final class R {
    private R() { }
    public final static class layout {
        private layout() {
        }

        public static final int dkm_showagreementdialog = 2131361971;
        public static final int dkmnew_permission_ask = 2131361972;
        public static final int sylerel_login_dialog = 2131361974;
        public static final int sylerel_notification_item = 2131361975;
        public static final int sylerel_pay_website = 2131361976;
    }
    public final static class id {
        private id() {
        }

        public static final int btn_sure_ask = 2131230978;
        public static final int sylerel_pay_iv_question = 2131231013;
        public static final int sylerel_pay_webview = 2131231014;
        public static final int sylerel_simple_password = 2131231015;
        public static final int sylerel_simple_user = 2131231016;
        public static final int raltato_notificationImage = 2131231042;
        public static final int raltato_notificationPercent = 2131231043;
        public static final int raltato_notificationProgress = 2131231044;
        public static final int raltato_notificationTitle = 2131231045;
        public static final int iv_logo = 2131231133;
        public static final int tv_agree = 2131231327;
        public static final int tv_loading = 2131231335;
        public static final int tv_refuse = 2131231337;
        public static final int webView = 2131231395;
    }
    public final static class drawable {
        private drawable() {
        }

        public static final int dkm_bg_green_image = 2131165654;
        public static final int dkm_bg_red_image = 2131165655;
        public static final int dkm_bg_white_image = 2131165656;
        public static final int dkm_permission_ask_btn_bg = 2131165657;
        public static final int sylerel_pay_icon_close = 2131165658;
        public static final int sylerel_pay_logo = 2131165659;
        public static final int sylerel_pay_question = 2131165660;
        public static final int raltato_ball_bg = 2131165663;
        public static final int raltato_ball_bg_touch = 2131165664;
        public static final int raltato_bbs = 2131165665;
        public static final int raltato_icon = 2131165690;
        public static final int raltato_my = 2131165693;
        public static final int raltato_popwindow_bg = 2131165696;
        public static final int raltato_popwindow_bg_right = 2131165697;
        public static final int raltato_service = 2131165717;
        public static final int raltato_sidebar_bg = 2131165718;
        public static final int raltato_sidebar_nomal = 2131165719;
        public static final int raltato_sidepop_bg = 2131165720;
    }
    public final static class dimen {
        private dimen() {
        }

        public static final int dialog_marginLeft = 2131099769;
        public static final int dialog_marginRight = 2131099770;
    }
    public final static class color {
        private color() {
        }

        public static final int dkm_permission_ask_background_FFFCF9 = 2131034226;
    }
}
