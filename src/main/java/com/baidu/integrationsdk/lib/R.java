package com.baidu.integrationsdk.lib;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class drawable {
        public static final int bdp_update_bg_dialog_btn=0x7f020018;
        public static final int bdp_update_bg_dialog_content=0x7f020019;
        public static final int bdp_update_bg_dialog_title=0x7f02001a;
        public static final int bdp_update_logo=0x7f02001b;
        public static final int bdp_update_progress_download=0x7f02001c;
    }
    public static final class id {
        public static final int btn_action_1=0x7f0b00ca;
        public static final int lin_other_btns=0x7f0b00cb;
        public static final int txt_action_2=0x7f0b00cc;
        public static final int txt_action_3=0x7f0b00cd;
        public static final int txt_main_tip=0x7f0b00c8;
        public static final int txt_minor_tip=0x7f0b00c9;
        public static final int txt_title=0x7f0b00c7;
    }
    public static final class layout {
        public static final int bdp_update_activity_confirm_dialog=0x7f030017;
    }
    public static final class string {
        public static final int app_name=0x7f07004e;
        public static final int bdp_update_action_download=0x7f07004f;
        public static final int bdp_update_action_install=0x7f070050;
        public static final int bdp_update_as_action_cancel=0x7f070051;
        public static final int bdp_update_as_action_install=0x7f070052;
        public static final int bdp_update_as_download_complete=0x7f070053;
        public static final int bdp_update_as_install_tip=0x7f070054;
        public static final int bdp_update_as_notify_tip=0x7f070055;
        public static final int bdp_update_as_notify_title=0x7f070056;
        public static final int bdp_update_download_complete=0x7f070057;
        public static final int bdp_update_download_main_tip=0x7f070058;
        public static final int bdp_update_ignore=0x7f070059;
        public static final int bdp_update_install_main_tip=0x7f07005a;
        public static final int bdp_update_minor_tip=0x7f07005b;
        public static final int bdp_update_new_download=0x7f07005c;
        public static final int bdp_update_not_now=0x7f07005d;
        public static final int bdp_update_request_net_error=0x7f07005e;
        public static final int bdp_update_title_as=0x7f07005f;
        public static final int bdp_update_title_download=0x7f070060;
        public static final int bdp_update_title_install=0x7f070061;
    }
    public static final class style {
        public static final int bdp_update_dialog_style=0x7f0d0008;
        public static final int bdp_update_dialog_style_fullscreen=0x7f0d0009;
        public static final int bdp_update_progress_download=0x7f0d000a;
    }
}
