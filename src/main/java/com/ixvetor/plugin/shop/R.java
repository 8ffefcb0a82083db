package com.ixvetor.plugin.shop;

public final class R {

    public static final class drawable {
        public static final int ic_launcher = 2130837884;
    }

    public static final class id {
        public static final int unifiedorder_btn = 2131427835;
    }

    public static final class layout {
        public static final int pay = 2130903227;
        public static final int pay_result = 2130903230;
    }

    public static final class string {
        public static final int app_name = 2131492963;
        public static final int app_tip = 2131493017;
        public static final int check_pay = 2131493019;
        public static final int get_access_token_fail = 2131493025;
        public static final int get_access_token_succ = 2131493024;
        public static final int get_prepayid_fail = 2131493029;
        public static final int get_prepayid_succ = 2131493028;
        public static final int getting_access_token = 2131493023;
        public static final int getting_prepayid = 2131493026;
        public static final int input_package_value = 2131493021;
        public static final int input_reqkey = 2131493020;
        public static final int input_sign = 2131493022;
        public static final int pay_by_wxap = 2131493018;
        public static final int pay_result_callback_msg = 2131493031;
        public static final int pay_result_tip = 2131493030;
        public static final int paying = 2131493027;
    }
}
