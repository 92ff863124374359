package de.daltatra.generic.android;

public final class R {

    public static final class drawable {
        public static final int empty = 2130837523;
        public static final int empty_text = 2130837524;
    }

    public static final class string {
        public static final int app_name = 2131034139;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296256;
        public static final int AppTheme = 2131296257;
        public static final int empty_text = 2131296260;
    }
}
