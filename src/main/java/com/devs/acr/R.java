package com.devs.acr;

public final class R {
    public static final class drawable {
        public static final int ic_warning_black_36dp = 2130837612;
        public static final int ic_warning_black_48dp = 2130837613;
    }

    public static final class id {
        public static final int ll_layout = 2131624070;
        public static final int tv_cancel = 2131624073;
        public static final int tv_message = 2131624072;
        public static final int tv_report = 2131624074;
        public static final int tv_title = 2131624071;
    }

    public static final class layout {
        public static final int activity_erroe_reporter = 2130968602;
    }

    public static final class string {
        public static final int app_name = 2131165218;
    }
}
