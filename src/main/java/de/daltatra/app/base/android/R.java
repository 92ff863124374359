package de.daltatra.app.base.android;

public final class R {

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165184;
        public static final int activity_vertical_margin = 2131165185;
    }

    public static final class drawable {
        public static final int empty = 2130837523;
        public static final int empty_text = 2130837524;
        public static final int splashscreen = 2130837527;
    }

    public static final class id {
        public static final int FrameLayout1 = 2131361801;
    }

    public static final class layout {
        public static final int activity_main = 2130968576;
    }

    public static final class mipmap {
        public static final int ic_launcher = 2130903040;
    }

    public static final class string {
        public static final int APP_NAME = 2131034140;
        public static final int APP_NAME_DE = 2131034141;
        public static final int app_name = 2131034139;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296256;
        public static final int AppTheme = 2131296257;
        public static final int empty_text = 2131296260;
    }
}
