package com.example.mylibrary;

public final class R {
    public static final class color {
        public static final int kick9_black=0x7f09002d;
        public static final int kick9_blue_dark=0x7f09002e;
        public static final int kick9_dialog_bg=0x7f09002f;
        public static final int kick9_gray_dark=0x7f090030;
        public static final int kick9_gray_light=0x7f090031;
        public static final int kick9_green=0x7f090032;
        public static final int kick9_transparent=0x7f090033;
        public static final int kick9_txt_black=0x7f090034;
        public static final int kick9_txt_blue=0x7f090035;
        public static final int kick9_txt_gray_dark=0x7f090036;
        public static final int kick9_txt_gray_light=0x7f090037;
        public static final int kick9_txt_white=0x7f090038;
        public static final int kick9_white=0x7f090039;
    }
    public static final class dimen {
        public static final int kick9_10dp=0x7f0a002d;
        public static final int kick9_12dp=0x7f0a002e;
        public static final int kick9_16dp=0x7f0a002f;
        public static final int kick9_20dp=0x7f0a0030;
        public static final int kick9_24dp=0x7f0a0031;
        public static final int kick9_40dp=0x7f0a0032;
        public static final int kick9_50dp=0x7f0a0033;
        public static final int kick9_5dp=0x7f0a0034;
        public static final int kick9_8dp=0x7f0a0035;
        public static final int kick9_btn_medium=0x7f0a0036;
        public static final int kick9_btn_thick=0x7f0a0037;
        public static final int kick9_btn_thin=0x7f0a0038;
        public static final int kick9_dialog_min_height=0x7f0a0039;
        public static final int kick9_horizontal_margin=0x7f0a003a;
        public static final int kick9_radius=0x7f0a003b;
        public static final int kick9_txt_large=0x7f0a003c;
        public static final int kick9_txt_medium=0x7f0a003d;
        public static final int kick9_txt_small=0x7f0a003e;
        public static final int kick9_txt_tiny=0x7f0a003f;
        public static final int kick9_vertial_margin=0x7f0a0040;
    }
    public static final class drawable {
        public static final int kick9_checkbox=0x7f020074;
        public static final int kick9_checked=0x7f020075;
        public static final int kick9_close=0x7f020076;
        public static final int kick9_dialog_bg=0x7f020077;
        public static final int kick9_downarrow=0x7f020078;
        public static final int kick9_gray_stroke=0x7f020079;
        public static final int kick9_head=0x7f02007a;
        public static final int kick9_leftarrow=0x7f02007b;
        public static final int kick9_logo=0x7f02007c;
        public static final int kick9_pwd=0x7f02007d;
        public static final int kick9_signin_btn=0x7f02007e;
        public static final int kick9_text_cursor=0x7f02007f;
        public static final int kick9_unchecked=0x7f020080;
    }
    public static final class id {
        public static final int dh_back=0x7f0b0038;
        public static final int dh_close=0x7f0b0039;
        public static final int dh_logo=0x7f0b003a;
        public static final int kick9_forgot_pwd=0x7f0b00d3;
        public static final int kick9_remember_me=0x7f0b00d0;
        public static final int kick9_signin=0x7f0b00d2;
        public static final int kick9_signin_history=0x7f0b00cd;
        public static final int kick9_signin_name=0x7f0b00ce;
        public static final int kick9_signin_pwd=0x7f0b00cf;
        public static final int kick9_signup=0x7f0b00d1;
    }
    public static final class layout {
        public static final int kick9_head_dialog=0x7f03001a;
        public static final int kick9_signin_dialog=0x7f03001b;
    }
    public static final class string {
        public static final int kick9_account_hint=0x7f060075;
        public static final int kick9_forgot_pwd=0x7f060076;
        public static final int kick9_pwd_hint=0x7f060077;
        public static final int kick9_remember_me=0x7f060078;
        public static final int kick9_signin=0x7f060079;
        public static final int kick9_signup_hint=0x7f06007a;
    }
    public static final class style {
        public static final int kick9_dialog=0x7f070023;
        public static final int kick9_signin_edittext=0x7f070024;
    }
}
