package com.fenvono.drawSlasher;

public final class R {
    public static final class attr {
        public static final int mapType=0x7f010000;
        public static final int cameraBearing=0x7f010001;
        public static final int cameraTargetLat=0x7f010002;
        public static final int cameraTargetLng=0x7f010003;
        public static final int cameraTilt=0x7f010004;
        public static final int cameraZoom=0x7f010005;
        public static final int uiCompass=0x7f010006;
        public static final int uiRotateGestures=0x7f010007;
        public static final int uiScrollGestures=0x7f010008;
        public static final int uiTiltGestures=0x7f010009;
        public static final int uiZoomControls=0x7f01000a;
        public static final int uiZoomGestures=0x7f01000b;
        public static final int useViewLifecycle=0x7f01000c;
        public static final int zOrderOnTop=0x7f01000d;
    }
    public static final class color {
        public static final int alpha=0x7f05000b;
        public static final int background=0x7f05000a;
        public static final int common_action_bar_splitter=0x7f050009;
        public static final int common_signin_btn_dark_text_default=0x7f050000;
        public static final int common_signin_btn_dark_text_disabled=0x7f050002;
        public static final int common_signin_btn_dark_text_focused=0x7f050003;
        public static final int common_signin_btn_dark_text_pressed=0x7f050001;
        public static final int common_signin_btn_default_background=0x7f050008;
        public static final int common_signin_btn_light_text_default=0x7f050004;
        public static final int common_signin_btn_light_text_disabled=0x7f050006;
        public static final int common_signin_btn_light_text_focused=0x7f050007;
        public static final int common_signin_btn_light_text_pressed=0x7f050005;
        public static final int common_signin_btn_text_dark=0x7f05000c;
        public static final int common_signin_btn_text_light=0x7f05000d;
    }
    public static final class drawable {
        public static final int common_signin_btn_icon_dark=0x7f020000;
        public static final int common_signin_btn_icon_disabled_dark=0x7f020001;
        public static final int common_signin_btn_icon_disabled_focus_dark=0x7f020002;
        public static final int common_signin_btn_icon_disabled_focus_light=0x7f020003;
        public static final int common_signin_btn_icon_disabled_light=0x7f020004;
        public static final int common_signin_btn_icon_focus_dark=0x7f020005;
        public static final int common_signin_btn_icon_focus_light=0x7f020006;
        public static final int common_signin_btn_icon_light=0x7f020007;
        public static final int common_signin_btn_icon_normal_dark=0x7f020008;
        public static final int common_signin_btn_icon_normal_light=0x7f020009;
        public static final int common_signin_btn_icon_pressed_dark=0x7f02000a;
        public static final int common_signin_btn_icon_pressed_light=0x7f02000b;
        public static final int common_signin_btn_text_dark=0x7f02000c;
        public static final int common_signin_btn_text_disabled_dark=0x7f02000d;
        public static final int common_signin_btn_text_disabled_focus_dark=0x7f02000e;
        public static final int common_signin_btn_text_disabled_focus_light=0x7f02000f;
        public static final int common_signin_btn_text_disabled_light=0x7f020010;
        public static final int common_signin_btn_text_focus_dark=0x7f020011;
        public static final int common_signin_btn_text_focus_light=0x7f020012;
        public static final int common_signin_btn_text_light=0x7f020013;
        public static final int common_signin_btn_text_normal_dark=0x7f020014;
        public static final int common_signin_btn_text_normal_light=0x7f020015;
        public static final int common_signin_btn_text_pressed_dark=0x7f020016;
        public static final int common_signin_btn_text_pressed_light=0x7f020017;
        public static final int dialog_layout_border=0x7f020018;
        public static final int dialog_layout_tapjoy=0x7f020019;
        public static final int empty=0x7f02001a;
        public static final int fortumo_button=0x7f02001b;
        public static final int frame_layout_shape=0x7f02001c;
        public static final int icon=0x7f02001d;
        public static final int layout_border=0x7f02001e;
        public static final int logo_jp=0x7f02001f;
        public static final int mc_logo_small=0x7f020020;
        public static final int notify_panel_notification_icon_bg=0x7f020021;
        public static final int paypal_button=0x7f020022;
        public static final int rlh_logo_small=0x7f020023;
        public static final int tapjoy_400x400=0x7f020024;
    }
    public static final class id {
        public static final int LinearLayout1=0x7f060005;
        public static final int appIcon=0x7f06002f;
        public static final int approveCellular=0x7f060019;
        public static final int buttonRow=0x7f06001c;
        public static final int cancel=0x7f060008;
        public static final int cancelButton=0x7f060018;
        public static final int downloaderDashboard=0x7f060011;
        public static final int hybrid=0x7f060004;
        public static final int imageButtonFortumo=0x7f060023;
        public static final int imageButtonPaypal=0x7f060022;
        public static final int imageView1=0x7f060026;
        public static final int loading_indicator=0x7f06000f;
        public static final int mc_logo=0x7f060006;
        public static final int menu_main_download_again=0x7f060036;
        public static final int none=0x7f060000;
        public static final int normal=0x7f060001;
        public static final int notificationLayout=0x7f06002e;
        public static final int pauseButton=0x7f060017;
        public static final int progress=0x7f06000a;
        public static final int progressAsFraction=0x7f060012;
        public static final int progressAsPercentage=0x7f060013;
        public static final int progressAverageSpeed=0x7f060015;
        public static final int progressBar=0x7f060014;
        public static final int progressTimeRemaining=0x7f060016;
        public static final int progress_bar=0x7f06000b;
        public static final int progress_bar_frame=0x7f060032;
        public static final int progress_bar_layout=0x7f060007;
        public static final int progress_text=0x7f060030;
        public static final int title=0x7f060031;
        public static final int title_text=0x7f06000e;
        public static final int resumeOverCellular=0x7f06001d;
        public static final int rlh_logo=0x7f060009;
        public static final int satellite=0x7f060002;
        public static final int screen=0x7f06000d;
        public static final int statusText=0x7f060010;
        public static final int surface=0x7f06001f;
        public static final int terrain=0x7f060003;
        public static final int time_remaining=0x7f06000c;
        public static final int wifiSettingsButton=0x7f06001e;
        public static final int glSurface=0x7f060020;
        public static final int textPausedParagraph1=0x7f06001a;
        public static final int textPausedParagraph2=0x7f06001b;
        public static final int textViewPayment=0x7f060025;
        public static final int textView1=0x7f060021;
        public static final int textView2=0x7f060024;
        public static final int tapjoy_cancel=0x7f060029;
        public static final int tapjoy_redirectURL=0x7f06002a;
        public static final int tapjoy_description=0x7f060028;
        public static final int tapjoy_iconURL=0x7f060027;
        public static final int tapjoy_name=0x7f06002c;
        public static final int tapjoy_cost=0x7f06002d;
        public static final int tapjoy_amount=0x7f06002b;
        public static final int tapjoy_coins=0x7f060034;
        public static final int tapjoy_title=0x7f060035;
        public static final int description=0x7f060033;
    }
    public static final class layout {
        public static final int downloader=0x7f030000;
        public static final int downloader_title=0x7f030001;
        public static final int google_play_downloader=0x7f030002;
        public static final int main=0x7f030003;
        public static final int payment_dialog=0x7f030004;
        public static final int rlh_tapjoy_featured_app_dialog=0x7f030005;
        public static final int status_bar_ongoing_event_progress_bar=0x7f030006;
        public static final int tapjoy_featured_app_dialog=0x7f030007;
    }
    public static final class menu {
        public static final int main=0x7f090000;
    }
    public static final class raw {
        public static final int coins=0x7f040000;
        public static final int ping=0x7f040001;
        public static final int tribals=0x7f040002;
    }
    public static final class string {
        public static final int app_id=0x7f070049;
        public static final int app_name=0x7f070030;
        public static final int auth_client_needs_enabling_title=0x7f070010;
        public static final int auth_client_needs_installation_title=0x7f070011;
        public static final int auth_client_needs_update_title=0x7f070012;
        public static final int auth_client_play_services_err_notification_msg=0x7f070013;
        public static final int auth_client_requested_by_msg=0x7f070014;
        public static final int auth_client_using_bad_version_title=0x7f07000f;
        public static final int common_google_play_services_enable_button=0x7f070006;
        public static final int common_google_play_services_enable_text=0x7f070005;
        public static final int common_google_play_services_enable_title=0x7f070004;
        public static final int common_google_play_services_install_button=0x7f070003;
        public static final int common_google_play_services_install_text_phone=0x7f070001;
        public static final int common_google_play_services_install_text_tablet=0x7f070002;
        public static final int common_google_play_services_install_title=0x7f070000;
        public static final int common_google_play_services_unknown_issue=0x7f070009;
        public static final int common_google_play_services_unsupported_text=0x7f07000b;
        public static final int common_google_play_services_unsupported_title=0x7f07000a;
        public static final int common_google_play_services_update_button=0x7f07000c;
        public static final int common_google_play_services_update_text=0x7f070008;
        public static final int common_google_play_services_update_title=0x7f070007;
        public static final int common_signin_button_text=0x7f07000d;
        public static final int common_signin_button_text_long=0x7f07000e;
        public static final int confirm_payment=0x7f070042;
        public static final int download_activity_cancel=0x7f070034;
        public static final int download_activity_download_stopped=0x7f07003d;
        public static final int download_activity_download_stopped_reason_1=0x7f07003e;
        public static final int download_activity_download_stopped_reason_2=0x7f07003f;
        public static final int download_activity_progress=0x7f070035;
        public static final int download_activity_quit=0x7f070041;
        public static final int download_activity_retry=0x7f070040;
        public static final int download_activity_time_remaining=0x7f070037;
        public static final int download_activity_time_remaining_days=0x7f07003c;
        public static final int download_activity_time_remaining_hours=0x7f07003b;
        public static final int download_activity_time_remaining_minutes=0x7f070039;
        public static final int download_activity_time_remaining_seconds=0x7f07003a;
        public static final int download_activity_time_remaining_unknown=0x7f070038;
        public static final int download_activity_title=0x7f070033;
        public static final int download_activity_verifying=0x7f070036;
        public static final int download_again=0x7f070032;
        public static final int gamehelper_app_misconfigured=0x7f070016;
        public static final int gamehelper_license_failed=0x7f070017;
        public static final int gamehelper_sign_in_failed=0x7f070015;
        public static final int gamehelper_unknown_error=0x7f070018;
        public static final int google_play_app_id=0x7f07004a;
        public static final int notification_download_complete=0x7f070019;
        public static final int notification_download_failed=0x7f07001a;
        public static final int state_completed=0x7f070020;
        public static final int state_connecting=0x7f07001e;
        public static final int state_downloading=0x7f07001f;
        public static final int state_failed=0x7f07002c;
        public static final int state_failed_cancelled=0x7f07002b;
        public static final int state_failed_fetching_url=0x7f070029;
        public static final int state_failed_sdcard_full=0x7f07002a;
        public static final int state_failed_unlicensed=0x7f070028;
        public static final int state_fetching_url=0x7f07001d;
        public static final int state_idle=0x7f07001c;
        public static final int state_paused_by_request=0x7f070023;
        public static final int state_paused_network_setup_failure=0x7f070022;
        public static final int state_paused_network_unavailable=0x7f070021;
        public static final int state_paused_roaming=0x7f070026;
        public static final int state_paused_sdcard_unavailable=0x7f070027;
        public static final int state_paused_wifi_disabled=0x7f070025;
        public static final int state_paused_wifi_unavailable=0x7f070024;
        public static final int state_unknown=0x7f07001b;
        public static final int kilobytes_per_second=0x7f07002d;
        public static final int load_resources_copy_file_error_message=0x7f070048;
        public static final int load_resources_copy_file_error_title=0x7f070047;
        public static final int load_resources_create_directory_error_message=0x7f070046;
        public static final int load_resources_create_directory_error_title=0x7f070045;
        public static final int load_resources_first_time_message=0x7f070044;
        public static final int load_resources_first_time_title=0x7f070043;
        public static final int success=0x7f070031;
        public static final int text_button_cancel=0x7f070054;
        public static final int text_button_cancel_verify=0x7f070055;
        public static final int text_button_pause=0x7f070052;
        public static final int text_button_resume=0x7f070053;
        public static final int text_button_resume_cellular=0x7f07004d;
        public static final int text_button_wifi_settings=0x7f07004e;
        public static final int text_paused_cellular=0x7f07004b;
        public static final int text_paused_cellular_2=0x7f07004c;
        public static final int text_validation_complete=0x7f070050;
        public static final int text_validation_failed=0x7f070051;
        public static final int text_verifying_download=0x7f07004f;
        public static final int time_remaining=0x7f07002e;
        public static final int time_remaining_notification=0x7f07002f;
    }
    public static final class style {
        public static final int ButtonBackground=0x7f080003;
        public static final int NotificationText=0x7f080000;
        public static final int NotificationTextSecondary=0x7f080004;
        public static final int NotificationTextShadow=0x7f080001;
        public static final int NotificationTitle=0x7f080002;
        public static final int TapjoyTheme=0x7f080005;
    }
    public static final class styleable {
        public static final int[] MapAttrs = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d
        };
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_uiCompass = 6;
        public static final int MapAttrs_uiRotateGestures = 7;
        public static final int MapAttrs_uiScrollGestures = 8;
        public static final int MapAttrs_uiTiltGestures = 9;
        public static final int MapAttrs_uiZoomControls = 10;
        public static final int MapAttrs_uiZoomGestures = 11;
        public static final int MapAttrs_useViewLifecycle = 12;
        public static final int MapAttrs_zOrderOnTop = 13;
    };
}
