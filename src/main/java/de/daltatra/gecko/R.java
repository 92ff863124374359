package de.daltatra.gecko;

public final class R {

	public static final class attr {
		public static final int adSize = 2130771968;
		public static final int adSizes = 2130771969;
		public static final int adUnitId = 2130771970;
		public static final int buttonSize = 2130771974;
		public static final int circleCrop = 2130771973;
		public static final int colorScheme = 2130771975;
		public static final int imageAspectRatio = 2130771972;
		public static final int imageAspectRatioAdjust = 2130771971;
		public static final int scopeUris = 2130771976;
	}

	public static final class color {
		public static final int common_google_signin_btn_text_dark = 2131099656;
		public static final int common_google_signin_btn_text_dark_default = 2131099648;
		public static final int common_google_signin_btn_text_dark_disabled = 2131099649;
		public static final int common_google_signin_btn_text_dark_focused = 2131099650;
		public static final int common_google_signin_btn_text_dark_pressed = 2131099651;
		public static final int common_google_signin_btn_text_light = 2131099657;
		public static final int common_google_signin_btn_text_light_default = 2131099652;
		public static final int common_google_signin_btn_text_light_disabled = 2131099653;
		public static final int common_google_signin_btn_text_light_focused = 2131099654;
		public static final int common_google_signin_btn_text_light_pressed = 2131099655;
		public static final int common_google_signin_btn_tint = 2131099658;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 2131165184;
		public static final int activity_vertical_margin = 2131165185;
	}

	public static final class drawable {
		public static final int common_full_open_on_phone = 2130837504;
		public static final int common_google_signin_btn_icon_dark = 2130837505;
		public static final int common_google_signin_btn_icon_dark_focused = 2130837506;
		public static final int common_google_signin_btn_icon_dark_normal = 2130837507;
		public static final int common_google_signin_btn_icon_dark_normal_background = 2130837508;
		public static final int common_google_signin_btn_icon_disabled = 2130837509;
		public static final int common_google_signin_btn_icon_light = 2130837510;
		public static final int common_google_signin_btn_icon_light_focused = 2130837511;
		public static final int common_google_signin_btn_icon_light_normal = 2130837512;
		public static final int common_google_signin_btn_icon_light_normal_background = 2130837513;
		public static final int common_google_signin_btn_text_dark = 2130837514;
		public static final int common_google_signin_btn_text_dark_focused = 2130837515;
		public static final int common_google_signin_btn_text_dark_normal = 2130837516;
		public static final int common_google_signin_btn_text_dark_normal_background = 2130837517;
		public static final int common_google_signin_btn_text_disabled = 2130837518;
		public static final int common_google_signin_btn_text_light = 2130837519;
		public static final int common_google_signin_btn_text_light_focused = 2130837520;
		public static final int common_google_signin_btn_text_light_normal = 2130837521;
		public static final int common_google_signin_btn_text_light_normal_background = 2130837522;
		public static final int empty = 2130837523;
		public static final int empty_text = 2130837524;
		public static final int googleg_disabled_color_18 = 2130837525;
		public static final int googleg_standard_color_18 = 2130837526;
		public static final int splashscreen = 2130837527;
	}

	public static final class id {
		public static final int FrameLayout1 = 2131361801;
		public static final int adjust_height = 2131361792;
		public static final int adjust_width = 2131361793;
		public static final int auto = 2131361798;
		public static final int dark = 2131361799;
		public static final int icon_only = 2131361795;
		public static final int light = 2131361800;
		public static final int none = 2131361794;
		public static final int standard = 2131361796;
		public static final int wide = 2131361797;
	}

	public static final class integer {
		public static final int google_play_services_version = 2131230720;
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
		public static final int accept = 2131034112;
		public static final int app_name = 2131034139;
		public static final int com_crashlytics_android_build_id = 2131034142;
		public static final int common_google_play_services_enable_button = 2131034113;
		public static final int common_google_play_services_enable_text = 2131034114;
		public static final int common_google_play_services_enable_title = 2131034115;
		public static final int common_google_play_services_install_button = 2131034116;
		public static final int common_google_play_services_install_text = 2131034117;
		public static final int common_google_play_services_install_title = 2131034118;
		public static final int common_google_play_services_notification_ticker = 2131034119;
		public static final int common_google_play_services_unknown_issue = 2131034120;
		public static final int common_google_play_services_unsupported_text = 2131034121;
		public static final int common_google_play_services_update_button = 2131034122;
		public static final int common_google_play_services_update_text = 2131034123;
		public static final int common_google_play_services_update_title = 2131034124;
		public static final int common_google_play_services_updating_text = 2131034125;
		public static final int common_google_play_services_wear_update_text = 2131034126;
		public static final int common_open_on_phone = 2131034127;
		public static final int common_signin_button_text = 2131034128;
		public static final int common_signin_button_text_long = 2131034129;
		public static final int create_calendar_message = 2131034130;
		public static final int create_calendar_title = 2131034131;
		public static final int debug_menu_ad_information = 2131034132;
		public static final int debug_menu_creative_preview = 2131034133;
		public static final int debug_menu_title = 2131034134;
		public static final int debug_menu_troubleshooting = 2131034135;
		public static final int decline = 2131034136;
		public static final int store_picture_message = 2131034137;
		public static final int store_picture_title = 2131034138;
	}

	public static final class style {
		public static final int AppBaseTheme = 2131296256;
		public static final int AppTheme = 2131296257;
		public static final int GdxTheme = 2131296258;
		public static final int Theme_IAPTheme = 2131296259;
		public static final int empty_text = 2131296260;
	}

	public static final class styleable {
		public static final int AdsAttrs_adSize = 0;
		public static final int AdsAttrs_adSizes = 1;
		public static final int AdsAttrs_adUnitId = 2;
		public static final int LoadingImageView_circleCrop = 2;
		public static final int LoadingImageView_imageAspectRatio = 1;
		public static final int LoadingImageView_imageAspectRatioAdjust = 0;
		public static final int SignInButton_buttonSize = 0;
		public static final int SignInButton_colorScheme = 1;
		public static final int SignInButton_scopeUris = 2;
		public static final int[] AdsAttrs = {2130771968, 2130771969, 2130771970};
		public static final int[] LoadingImageView = {2130771971, 2130771972, 2130771973};
		public static final int[] SignInButton = {2130771974, 2130771975, 2130771976};
	}
}
