package net.sourceforge.quaretor;

public final class R {
	public static final class anim {
		public static int move_in_from_bottom=0x7f040000;
		public static int move_in_from_top=0x7f040001;
		public static int move_out_from_bottom=0x7f040002;
		public static int move_out_from_top=0x7f040003;
		public static int push_up_in=0x7f040004;
	}
	public static final class attr {
		//com_facebook_friend_picker_fragment
		public static int multi_select=0x7f010007;
		//com_facebook_login_view
		public static int confirm_logout=0x7f01000c;
		public static int fetch_user_info=0x7f01000d;
		public static int login_text=0x7f01000e;
		public static int logout_text=0x7f01000f;
		//com_facebook_picker_fragment
		public static int done_button_background=0x7f010006;
		public static int done_button_text=0x7f010004;
		public static int extra_fields=0x7f010001;
		public static int show_pictures=0x7f010000;
		public static int show_title_bar=0x7f010002;
		public static int title_bar_background=0x7f010005;
		public static int title_text=0x7f010003;
		//com_facebook_place_picker_fragment
		public static int radius_in_meters=0x7f010008;
		public static int results_limit=0x7f010009;
		public static int search_text=0x7f01000a;
		public static int show_search_box=0x7f01000b;
		//com_facebook_profile_picture_view
		public static int is_cropped=0x7f010011;
		public static int preset_size=0x7f010010;
		//GIFView
		public static int gif_test=0x7f010012;
		public attr() {}

	}
	public static final class color {
		public static int com_facebook_blue=0x7f090000;
		public static int com_facebook_usersettingsfragment_connected_shadow_color=0x7f090002;
		public static int com_facebook_usersettingsfragment_connected_text_color=0x7f090001;
		public static int com_facebook_usersettingsfragment_not_connected_text_color=0x7f090003;
		public static int com_facebook_loginview_text_color=0x7f090004;
		public static int white=0x7f090005;
		public static int black=0x7f090006;
		public static int blue=0x7f090007;
		public static int grey=0x7f090008;
		public static int darkgrey=0x7f090009;
		public static int toasterro=0x7f09000a;
		public static int lightgrey=0x7f09000b;
		public static int semitransparent=0x7f09000c;
		public static int lightransparent=0x7f09000d;
		public static int transparent=0x7f09000e;
		public static int navpage=0x7f09000f;
		public static int text_num_gray=0x7f090010;
		public static int dialog_title_blue=0x7f090011;
		public static int transparent_background=0x7f090012;
		public static int white2=0x7f090013;
		public static int backgroud=0x7f090014;
		public static int btn_selet=0x7f090015;
		public static int send=0x7f090016;
		public static int share_bk=0x7f090017;
		public static int progress_first=0x7f090018;
		public static int progress_second=0x7f090019;
		public static int mm_actbtn_text=0x7f09001a;
		public static int mm_btn_text=0x7f09001b;
		public static int mm_choice_text_color=0x7f09001c;
		public static int mm_hyper_text=0x7f09001d;
		public static int mm_pref_summary=0x7f090021;
		public static int mm_pref_title=0x7f090022;
		public static int mm_list_textcolor_time=0x7f09001f;
		public static int mm_list_textcolor_two=0x7f090020;
		public static int mm_list_textcolor_one=0x7f09001e;
		public static int mm_style_one_btn_text=0x7f090023;
		public static int mm_style_two_btn_text=0x7f090024;
		public static int mm_title_btn_text=0x7f090025;
		public color() {}

	}
	public static final class dimen {
		public static int com_facebook_usersettingsfragment_profile_picture_height=0x7f0a0001;
		public static int com_facebook_usersettingsfragment_profile_picture_width=0x7f0a0000;
		public static int com_facebook_loginview_padding_left=0x7f0a0002;
		public static int com_facebook_loginview_padding_right=0x7f0a0003;
		public static int com_facebook_loginview_padding_top=0x7f0a0004;
		public static int com_facebook_loginview_padding_bottom=0x7f0a0005;
		public static int com_facebook_loginview_width=0x7f0a0006;
		public static int com_facebook_loginview_height=0x7f0a0007;
		public static int com_facebook_loginview_text_size=0x7f0a0008;
		public static int com_facebook_profilepictureview_preset_size_small=0x7f0a0009;
		public static int com_facebook_profilepictureview_preset_size_normal=0x7f0a000a;
		public static int com_facebook_profilepictureview_preset_size_large=0x7f0a000b;
		public static int LargeTextSize=0x7f0a000c;
		public static int LargestTextSize=0x7f0a0011;
		public static int ChattingTextSize=0x7f0a0012;
		public static int SmallTextSize=0x7f0a000f;
		public static int SmallerTextSize=0x7f0a0010;
		public static int TitleTextSize=0x7f0a000e;
		public static int BasicTextSize=0x7f0a000d;
		public static int ChattingContentMinHeight=0x7f0a0013;
		public static int PreferenceItemHeight=0x7f0a0014;
		public static int ConversationItemHeight=0x7f0a0015;
		public static int LargeAvatarSize=0x7f0a0016;
		public static int dialog_left_margin=0x7f0a0017;
		public static int dialog_right_margin=0x7f0a0019;
		public static int dialog_top_margin=0x7f0a0018;
		public static int dialog_bottom_margin=0x7f0a001a;
		public static int dialog_btn_close_right_margin=0x7f0a001b;
		public static int dialog_btn_close_top_margin=0x7f0a001c;
		public static int dialog_title_logo_left_margin=0x7f0a001d;
		public static int dialog_title_height=0x7f0a001e;
		public static int btn_record_layout_marginBottom=0x7f0a001f;
		public static int btn_record_layout_layout_marginRight=0x7f0a0020;
		public static int send_layout_marginTop=0x7f0a0021;
		public dimen() {}

	}
	public static final class drawable {
		public static int ic_launcher=0x7f0200c1;
		public static int icon=0x7f0200ce;
		public static int ic_dialog_alert = 0x7f0200bf;
		public static int ic_dialog_long_click = 0x7f0200c0;

		public static int image_tab_chosen = 0x7f0200df;
		public static int image_tab_cat = 0x7f0200dc;
		public static int image_tab_cat_hover = 0x7f0200dd;
		public static int image_tab_cat_normal = 0x7f0200de;
		public static int image_tab_cow = 0x7f0200e0;
		public static int image_tab_cow_hover = 0x7f0200e1;
		public static int image_tab_cow_normal = 0x7f0200e2;
		public static int image_tab_devil = 0x7f0200e3;
		public static int image_tab_devil_hover = 0x7f0200e4;
		public static int image_tab_devil_normal = 0x7f0200e5;
		public static int image_tab_down = 0x7f0200e6;
		public static int image_tab_echo_hover = 0x7f0200e7;
		public static int image_tab_echo_normal = 0x7f0200e8;
		public static int image_tab_fast = 0x7f0200e9;
		public static int image_tab_fast_hover = 0x7f0200ea;
		public static int image_tab_fast_normal = 0x7f0200eb;
		public static int image_tab_firework = 0x7f0200ec;
		public static int image_tab_firework_hover = 0x7f0200ed;
		public static int image_tab_firework_normal = 0x7f0200ee;
		public static int image_tab_horrible_hover = 0x7f0200ef;
		public static int image_tab_horrible_normal = 0x7f0200f0;
		public static int image_tab_jack = 0x7f0200f1;
		public static int image_tab_jack_hover = 0x7f0200f2;
		public static int image_tab_jack_normal = 0x7f0200f3;
		public static int image_tab_normal = 0x7f0200f4;
		public static int image_tab_rap = 0x7f0200f5;
		public static int image_tab_rap_hover = 0x7f0200f6;
		public static int image_tab_rap_normal = 0x7f0200f7;
		public static int image_tab_rose = 0x7f0200f8;
		public static int image_tab_rose_hover = 0x7f0200f9;
		public static int image_tab_rose_normal = 0x7f0200fa;
		public static int image_tab_scene = 0x7f0200fb;
		public static int image_tab_scenedown = 0x7f0200fc;
		public static int image_tab_slow = 0x7f0200fd;
		public static int image_tab_slow_hover = 0x7f0200fe;
		public static int image_tab_slow_normal = 0x7f0200ff;
		public static int image_tab_spring = 0x7f020100;
		public static int image_tab_spring_hover = 0x7f020101;
		public static int image_tab_spring_normal = 0x7f020102;
		public static int image_tab_storm_hover = 0x7f020103;
		public static int image_tab_storm_normal = 0x7f020104;
		public static int image_tab_toilet_hover = 0x7f020105;
		public static int image_tab_toilet_normal = 0x7f020106;
		public static int image_tab_tunes = 0x7f020107;
		public static int image_tab_tunesdown = 0x7f020108;
		public static int image_tab_xmas = 0x7f020109;
		public static int image_tab_xmas_hover = 0x7f02010a;
		public static int image_tab_xmas_normal = 0x7f02010b;
		public static int image_tab_yuansheng = 0x7f02010c;
		public static int image_tab_yuansheng_hover = 0x7f02010d;
		public static int image_tab_yuansheng_normal = 0x7f02010e;
		public static int image_text_tab = 0x7f02010f;
		public static int image_text_tab_me_to_record = 0x7f020110;

		public static int flashscreen = 0x7f0200bc;

		public static int rapmode_btnrecord_1 = 0x7f020169;
		public static int rapmode_btnrecord_2 = 0x7f02016a;

		public static int rapmode_record_btnshare = 0x7f02016d;
		public static int rapmode_record_btnwechat = 0x7f02016e;

		public static int rapmode_btnbgmusic_1 = 0x7f020165;
		public static int rapmode_btnbgmusic_2 = 0x7f020166;
		public static int rapmode_btnbgmusic_3 = 0x7f020167;

		public static int rapmode_record_btnback = 0x7f02016b;

		public static int rapmode_recording_animation = 0x7f020170;
		public static int rapmode_wave_1 = 0x7f020171;
		public static int rapmode_wave_2 = 0x7f020172;
		public static int rapmode_wave_3 = 0x7f020173;
		public static int rapmode_waveline = 0x7f020174;


		public static int rapmode_record_btnselectlight = 0x7f02016c;

		public static int temp_page_normal = 0x7f020193;
		public static int temp_page_pressed = 0x7f020194;
		public static int backtowechat = 0x7f020002;
		public static int btn_share_wb = 0x7f020048;

		public static int btn_about = 0x7f020020;

	        public static int rapmode_btnbgmusic = 0x7f020164;
		public static int rapmode_btnhome = 0x7f020168;
		
		public static int rapmodebg = 0x7f020175;


		public static int btn_about_pressed = 0x7f020022;
		public static int btn_about_normal = 0x7f020021;

		public static int btn_feedback_cancel = 0x7f020027;

		public static int close_press = 0x7f020091;
		public static int close_normal = 0x7f020090;

		public static int dialog_bg = 0x7f0200b3;

		public static int com_facebook_close = 0x7f020099;

		public static int icon_title_ring = 0x7f0200d3;

		public static int preference_first_item=0x7f02015e;
		public static int preference_item=0x7f02015f;
		public static int preference_last_item=0x7f020160;

		public static int bg_btn = 0x7f020004;
		public static int bg_body = 0x7f020003;

		public static int com_facebook_button_check=0x7f020093;
		public static int com_facebook_button_check_off=0x7f020094;
		public static int com_facebook_button_check_on=0x7f020095;
		public static int com_facebook_button_grey_focused=0x7f020096;
		public static int com_facebook_button_grey_normal=0x7f020097;
		public static int com_facebook_button_grey_pressed=0x7f020098;
		public static int com_facebook_loginbutton_blue=0x7f02009d;
		public static int com_facebook_loginbutton_blue_focused=0x7f02009e;
		public static int com_facebook_loginbutton_blue_normal=0x7f02009f;
		public static int com_facebook_loginbutton_blue_pressed=0x7f0200a0;
		public static int com_facebook_loginbutton_silver=0x7f0200a1;
		public static int com_facebook_logo=0x7f0200a2;
		public static int com_facebook_list_divider=0x7f02009b;
		public static int com_facebook_list_section_header_background=0x7f02009c;
		public static int com_facebook_picker_item_background=0x7f0200a3;
		public static int com_facebook_picker_list_selector=0x7f0200a7;
		public static int com_facebook_picker_list_selector_disabled=0x7f0200a9;
		public static int com_facebook_picker_list_focused=0x7f0200a4;
		public static int com_facebook_picker_list_longpressed=0x7f0200a5;
		public static int com_facebook_picker_list_pressed=0x7f0200a6;
		public static int com_facebook_picker_list_selector_background_transition=0x7f0200a8;
		public static int com_facebook_place_default_icon=0x7f0200ab;
		public static int com_facebook_profile_default_icon=0x7f0200ac;
		public static int com_facebook_profile_picture_blank_portrait=0x7f0200ad;
		public static int com_facebook_profile_picture_blank_square=0x7f0200ae;
		public static int com_facebook_top_button=0x7f0200b0;
		public static int com_facebook_top_background=0x7f0200af;
		public static int com_facebook_usersettingsfragment_background_gradient=0x7f0200b1;
		public static int com_facebook_picker_top_button=0x7f0200aa;
		public static int com_facebook_icon=0x7f02009a;

		public static int animation_dizzy=0x7f020000;
		public static int animation_recording=0x7f020001;
		public static int bg_content=0x7f020005;
		public static int bg_delwords=0x7f020006;
		public static int bg_delwords_nor=0x7f020007;
		public static int bg_delwords_sel=0x7f020008;
		public static int bg_list_item_bot_normal=0x7f020009;
		public static int bg_list_item_bot_pressed=0x7f02000a;
		public static int bg_list_item_mid_normal=0x7f02000b;
		public static int bg_list_item_mid_pressed=0x7f02000c;
		public static int bg_list_item_top_normal=0x7f02000d;
		public static int bg_list_item_top_one_normal=0x7f02000e;
		public static int bg_list_item_top_one_pressed=0x7f02000f;
		public static int bg_list_item_top_pressed=0x7f020010;
		public static int bg_title=0x7f020011;
		public static int bk_normal=0x7f020012;
		public static int bk_playing_alian=0x7f020013;
		public static int bk_playing_cat=0x7f020014;
		public static int bk_playing_cow=0x7f020015;
		public static int bk_playing_devil=0x7f020016;
		public static int bk_playing_echo=0x7f020017;
		public static int bk_playing_fast=0x7f020018;
		public static int bk_playing_jack=0x7f020019;
		public static int bk_playing_normal=0x7f02001a;
		public static int bk_playing_rap=0x7f02001b;
		public static int bk_playing_robot=0x7f02001c;
		public static int bk_playing_rose=0x7f02001d;
		public static int bk_playing_slow=0x7f02001e;
		public static int bk_recording=0x7f02001f;
		public static int btn_check_off_disable=0x7f020023;
		public static int btn_check_off_normal=0x7f020024;
		public static int btn_check_on_disable=0x7f020025;
		public static int btn_check_on_normal=0x7f020026;
		public static int btn_gotovoice=0x7f020028;
		public static int btn_gotovoice_normal=0x7f020029;
		public static int btn_gotovoice_pressed=0x7f02002a;
		public static int btn_pause=0x7f02002b;
		public static int btn_pause_hover=0x7f02002c;
		public static int btn_pause_normal=0x7f02002d;
		public static int btn_play=0x7f02002e;
		public static int btn_play_hover=0x7f02002f;
		public static int btn_play_normal=0x7f020030;
		public static int btn_rap=0x7f020031;
		public static int btn_record=0x7f020032;
		public static int btn_record_hover=0x7f020033;
		public static int btn_record_normal=0x7f020034;
		public static int btn_recording1=0x7f020035;
		public static int btn_recording2=0x7f020036;
		public static int btn_settings=0x7f020037;
		public static int btn_share=0x7f020038;
		public static int btn_share2wechat=0x7f020039;
		public static int btn_share2wechat_normal=0x7f02003a;
		public static int btn_share2wechat_press=0x7f02003b;
		public static int btn_share_cancel=0x7f02003c;
		public static int btn_share_cancel_normal=0x7f02003d;
		public static int btn_share_cancel_pressed=0x7f02003e;
		public static int btn_share_down=0x7f02003f;
		public static int btn_share_fb=0x7f020040;
		public static int btn_share_line=0x7f020041;
		public static int btn_share_normal=0x7f020042;
		public static int btn_share_qq=0x7f020043;
		public static int btn_share_ring=0x7f020044;
		public static int btn_share_save=0x7f020045;
		public static int btn_share_twitter=0x7f020046;
		public static int btn_share_txwb=0x7f020047;
		public static int btn_share_weibo=0x7f020049;
		public static int btn_share_weibo_cancel=0x7f02004a;
		public static int btn_share_weibo_disable=0x7f02004b;
		public static int btn_share_weibo_normal=0x7f02004c;
		public static int btn_share_weibo_pressed=0x7f02004d;
		public static int btn_share_whatsapp=0x7f02004e;
		public static int btn_style_alert_dialog_background=0x7f02004f;
		public static int btn_style_alert_dialog_button=0x7f020050;
		public static int btn_style_alert_dialog_button_normal=0x7f020051;
		public static int btn_style_alert_dialog_button_pressed=0x7f020052;
		public static int btn_style_alert_dialog_cancel=0x7f020053;
		public static int btn_style_alert_dialog_cancel_normal=0x7f020054;
		public static int btn_style_alert_dialog_special=0x7f020055;
		public static int btn_style_alert_dialog_special_normal=0x7f020056;
		public static int btn_style_alert_dialog_special_pressed=0x7f020057;
		public static int btn_style_one=0x7f020058;
		public static int btn_style_one_disabled=0x7f020059;
		public static int btn_style_one_focused=0x7f02005a;
		public static int btn_style_one_normal=0x7f02005b;
		public static int btn_style_one_pressed=0x7f02005c;
		public static int btn_submit=0x7f02005d;
		public static int btn_temppage_share=0x7f02005e;
		public static int bubble_nomal_closeeye1=0x7f02005f;
		public static int bubble_nomal_closeeye2=0x7f020060;
		public static int bubble_nomal_closeeye3=0x7f020061;
		public static int bubble_playing_alian1=0x7f020062;
		public static int bubble_playing_alian2=0x7f020063;
		public static int bubble_playing_alian3=0x7f020064;
		public static int bubble_playing_alian4=0x7f020065;
		public static int bubble_playing_cat1=0x7f020066;
		public static int bubble_playing_cat2=0x7f020067;
		public static int bubble_playing_cat3=0x7f020068;
		public static int bubble_playing_cat4=0x7f020069;
		public static int bubble_playing_cow1=0x7f02006a;
		public static int bubble_playing_cow2=0x7f02006b;
		public static int bubble_playing_cow3=0x7f02006c;
		public static int bubble_playing_cow4=0x7f02006d;
		public static int bubble_playing_devil1=0x7f02006e;
		public static int bubble_playing_devil2=0x7f02006f;
		public static int bubble_playing_devil3=0x7f020070;
		public static int bubble_playing_devil4=0x7f020071;
		public static int bubble_playing_echo1=0x7f020072;
		public static int bubble_playing_echo2=0x7f020073;
		public static int bubble_playing_echo3=0x7f020074;
		public static int bubble_playing_echo4=0x7f020075;
		public static int bubble_playing_echo5=0x7f020076;
		public static int bubble_playing_echo6=0x7f020077;
		public static int bubble_playing_fast1=0x7f020078;
		public static int bubble_playing_fast2=0x7f020079;
		public static int bubble_playing_fast3=0x7f02007a;
		public static int bubble_playing_fast4=0x7f02007b;
		public static int bubble_playing_jack1=0x7f02007c;
		public static int bubble_playing_jack2=0x7f02007d;
		public static int bubble_playing_jack3=0x7f02007e;
		public static int bubble_playing_jack4=0x7f02007f;
		public static int bubble_playing_rap1=0x7f020080;
		public static int bubble_playing_rap2=0x7f020081;
		public static int bubble_playing_rap3=0x7f020082;
		public static int bubble_playing_rap4=0x7f020083;
		public static int bubble_playing_robot1=0x7f020084;
		public static int bubble_playing_robot2=0x7f020085;
		public static int bubble_playing_rose1=0x7f020086;
		public static int bubble_playing_rose2=0x7f020087;
		public static int bubble_playing_rose3=0x7f020088;
		public static int bubble_playing_rose4=0x7f020089;
		public static int bubble_playing_slow1=0x7f02008a;
		public static int bubble_playing_slow2=0x7f02008b;
		public static int bubble_playing_slow3=0x7f02008c;
		public static int bubble_playing_slow4=0x7f02008d;
		public static int bubble_recording2=0x7f02008e;
		public static int close=0x7f02008f;
		public static int close_selector=0x7f020092;
		public static int del_pic=0x7f0200b2;
		public static int divider_big=0x7f0200b4;
		public static int divider_small=0x7f0200b5;
		public static int dota=0x7f0200b6;
		public static int echo_normal=0x7f0200b7;
		public static int encode_progress=0x7f0200b8;
		public static int feedback_bk=0x7f0200b9;
		public static int feedback_cancel_hover=0x7f0200ba;
		public static int feedback_cancel_normal=0x7f0200bb;
		public static int headset_btn_back=0x7f0200bd;
		public static int headset_img_tips=0x7f0200be;
		public static int ic_preference_first_normal=0x7f0200c2;
		public static int ic_preference_first_pressed=0x7f0200c3;
		public static int ic_preference_last_normal=0x7f0200c4;
		public static int ic_preference_last_pressed=0x7f0200c5;
		public static int ic_preference_normal=0x7f0200c6;
		public static int ic_preference_one_normal=0x7f0200c7;
		public static int ic_preference_one_pressed=0x7f0200c8;
		public static int ic_preference_pressed=0x7f0200c9;
		public static int ic_preference_single_normal=0x7f0200ca;
		public static int ic_preference_single_pressed=0x7f0200cb;
		public static int ic_preference_top_normal=0x7f0200cc;
		public static int ic_preference_top_pressed=0x7f0200cd;
		public static int icon_alarm=0x7f0200cf;
		public static int icon_delwords=0x7f0200d0;
		public static int icon_msg=0x7f0200d1;
		public static int icon_phonering=0x7f0200d2;
		public static int image_background=0x7f0200d4;
		public static int image_bg=0x7f0200d5;
		public static int image_bottom=0x7f0200d6;
		public static int image_bottom_font=0x7f0200d7;
		public static int image_bottom_font2=0x7f0200d8;
		public static int image_new1=0x7f0200d9;
		public static int image_new2=0x7f0200da;
		public static int image_new3=0x7f0200db;
		public static int image_tip_recording=0x7f020111;
		public static int image_waiting_bubble=0x7f020112;
		public static int img_bubble_normal_bk=0x7f020113;
		public static int img_bubble_playing_alian_bk=0x7f020114;
		public static int img_bubble_playing_cow_bk=0x7f020115;
		public static int img_bubble_playing_devil_bk=0x7f020116;
		public static int img_bubble_playing_echo_bk=0x7f020117;
		public static int img_bubble_playing_jack_bk=0x7f020118;
		public static int img_bubble_playing_normal_bk=0x7f020119;
		public static int img_bubble_playing_rap_bk=0x7f02011a;
		public static int img_bubble_playing_robot_bk=0x7f02011b;
		public static int img_bubble_playing_rose_bk=0x7f02011c;
		public static int img_bubble_playing_slow_bk=0x7f02011d;
		public static int img_settings_arrow=0x7f02011e;
		public static int img_settings_arrow_pressed=0x7f02011f;
		public static int input=0x7f020120;
		public static int list_selector_background=0x7f020121;
		public static int logo_fb=0x7f020122;
		public static int logo_fb_pressed=0x7f020123;
		public static int logo_line=0x7f020124;
		public static int logo_line_pressed=0x7f020125;
		public static int logo_qq=0x7f020126;
		public static int logo_qq_pressed=0x7f020127;
		public static int logo_save=0x7f020128;
		public static int logo_save_pressed=0x7f020129;
		public static int logo_twitter=0x7f02012a;
		public static int logo_twitter_pressed=0x7f02012b;
		public static int logo_txwb=0x7f02012c;
		public static int logo_txwb_pressed=0x7f02012d;
		public static int logo_wb=0x7f02012e;
		public static int logo_wb_pressed=0x7f02012f;
		public static int logo_whatsapp=0x7f020130;
		public static int logo_whatsapp_pressed=0x7f020131;
		public static int mm_checkbox_btn=0x7f020132;
		public static int mm_checkbox_mini=0x7f020133;
		public static int mm_checkbox_mini_checked=0x7f020134;
		public static int mm_checkbox_mini_normal=0x7f020135;
		public static int mm_edit=0x7f020136;
		public static int mm_edit_focused=0x7f020137;
		public static int mm_edit_normal=0x7f020138;
		public static int mm_listitem_disable=0x7f020139;
		public static int mm_listitem_normal=0x7f02013a;
		public static int mm_listitem_pressed=0x7f02013b;
		public static int mm_submenu=0x7f02013c;
		public static int mm_submenu_normal=0x7f02013d;
		public static int mm_submenu_pressed=0x7f02013e;
		public static int mm_title_act_btn_disable=0x7f02013f;
		public static int mm_title_act_btn_focused=0x7f020140;
		public static int mm_title_act_btn_normal=0x7f020141;
		public static int mm_title_act_btn_pressed=0x7f020142;
		public static int mm_title_back_focused=0x7f020143;
		public static int mm_title_back_normal=0x7f020144;
		public static int mm_title_back_pressed=0x7f020145;
		public static int mm_title_bg=0x7f020146;
		public static int mm_title_btn_back=0x7f020147;
		public static int mm_title_btn_focused=0x7f020148;
		public static int mm_title_btn_normal=0x7f020149;
		public static int mm_title_btn_pressed=0x7f02014a;
		public static int mm_title_btn_right=0x7f02014b;
		public static int mm_trans=0x7f02014c;
		public static int msg_cat=0x7f02014d;
		public static int msg_cow=0x7f02014e;
		public static int msg_devil=0x7f02014f;
		public static int msg_echo=0x7f020150;
		public static int msg_fast=0x7f020151;
		public static int msg_horrible=0x7f020152;
		public static int msg_jack=0x7f020153;
		public static int msg_newyear=0x7f020154;
		public static int msg_normal=0x7f020155;
		public static int msg_rap=0x7f020156;
		public static int msg_rose=0x7f020157;
		public static int msg_slow=0x7f020158;
		public static int msg_spring=0x7f020159;
		public static int msg_storm=0x7f02015a;
		public static int msg_toilet=0x7f02015b;
		public static int msg_xmas=0x7f02015c;
		public static int narrow=0x7f02015d;
		public static int preference_one_item=0x7f020161;
		public static int pumpkin_large=0x7f020162;
		public static int pumpkin_small=0x7f020163;
		public static int rapmode_recording=0x7f02016f;
		public static int ring=0x7f020176;
		public static int ring_bg=0x7f020177;
		public static int ring_pressed=0x7f020178;
		public static int selector_list=0x7f020179;
		public static int selector_list_item_bot=0x7f02017a;
		public static int selector_list_item_mid=0x7f02017b;
		public static int selector_list_item_one=0x7f02017c;
		public static int selector_list_item_top=0x7f02017d;
		public static int share_bg=0x7f02017e;
		public static int share_dropdown_bg=0x7f02017f;
		public static int snow=0x7f020180;
		public static int submit_btn=0x7f020181;
		public static int submit_btn_hover=0x7f020182;
		public static int t_msg_cat=0x7f020183;
		public static int t_msg_cow=0x7f020184;
		public static int t_msg_devil=0x7f020185;
		public static int t_msg_echo=0x7f020186;
		public static int t_msg_fast=0x7f020187;
		public static int t_msg_horrible=0x7f020188;
		public static int t_msg_jack=0x7f020189;
		public static int t_msg_newyear=0x7f02018a;
		public static int t_msg_normal=0x7f02018b;
		public static int t_msg_rap=0x7f02018c;
		public static int t_msg_rose=0x7f02018d;
		public static int t_msg_slow=0x7f02018e;
		public static int t_msg_spring=0x7f02018f;
		public static int t_msg_storm=0x7f020190;
		public static int t_msg_toilet=0x7f020191;
		public static int t_msg_xmas=0x7f020192;
		public static int title_logo=0x7f020195;
		public static int titlebar_bg=0x7f020196;
		public drawable() {}

	}
	public static final class id {
		public static int large=0x7f080002;
		public static int normal=0x7f080001;
		public static int small=0x7f080000;
		public static int rap_mode=0x7f080033;
		public static int backgroud=0x7f080032;
		public static int share2wechat = 0x7f080036;
		public static int send = 0x7f080035;
		public static int fill = 0x7f080038;
		public static int img_narrow = 0x7f080037;
		public static int frame_start = 0x7f080039;
		public static int layout_recording_tips = 0x7f08003a;
		public static int record_time = 0x7f08003b;
		public static int img_bubble_recording = 0x7f08003c;
		public static int img_bubble_waitting = 0x7f08005e;
		public static int frame_bubble_waitting = 0x7f08005d;

		public static int linearlayout11 = 0x7f08005f;
		public static int linearlayout22 = 0x7f080060;

		public static int tab = 0x7f080064;
		public static int scroll_tab = 0x7f080065;

		public static int frame_pitch_low = 0x7f080075;
		public static int img_pitch_low = 0x7f080076;
		public static int frame_pitch_high = 0x7f080078;
		public static int img_pitch_high = 0x7f080079;
		public static int frame_firework = 0x7f080072;
		public static int img_firework = 0x7f080073;

		public static int frame_bubble_normal = 0x7f08003d;
		public static int img_bubble_normal = 0x7f08003e;
		public static int img_pumpkin_small =   0x7f08003f;

		public static int frame_playing_jack =  0x7f080040;
		public static int img_playing_jack =    0x7f080041;

		public static int frame_playing_rose =  0x7f080043;
		public static int img_playing_rose =    0x7f080044;

		public static int frame_playing_cat =   0x7f080046;
		public static int img_playing_cat =     0x7f080047;

		public static int frame_playing_fast =  0x7f08004c;
		public static int img_playing_fast =    0x7f08004d;

		public static int frame_playing_rap =   0x7f08004f;
		public static int img_playing_rap =     0x7f080050;

		public static int frame_playing_slow =  0x7f080052;
		public static int img_playing_slow =    0x7f080053;

		public static int frame_playing_devil = 0x7f080055;
		public static int img_playing_devil =   0x7f080056;

		public static int frame_playing_cow =   0x7f080049;
		public static int img_playing_cow =     0x7f08004a;

		public static int frame_playing_echo =  0x7f080058;
		public static int img_playing_echo =    0x7f080059;

		public static int frame_playing_normal =  0x7f08005b;
		public static int img_bubble_playing_normal =    0x7f08005c;

		public static int img_bubble_playing_jack =0x7f080042;
		public static int img_bubble_playing_rose =0x7f080045;
		public static int img_bubble_playing_cat =0x7f080048;
		public static int img_bubble_playing_fast =0x7f08004e;
		public static int img_bubble_playing_rap =0x7f080051;
		public static int img_bubble_playing_slow =0x7f080054;
		public static int img_bubble_playing_devil =0x7f080057;
		public static int img_bubble_playing_cow =0x7f08004b;
		public static int img_bubble_playing_echo =0x7f08005a;

		public static int frame_jack = 0x7f080069;
		public static int img_jack = 0x7f08006a;

		public static int frame_normal = 0x7f080067;
		public static int img_normal = 0x7f080068;

		public static int tab_bar_layout = 0x7f080066;
		public static int img_rap =   0x7f080088;
		public static int img_slow =   0x7f080085;
		public static int frame_slow =   0x7f080084;
		public static int frame_rap =   0x7f080087;
		public static int img_fast =   0x7f080082;
		public static int frame_fast =   0x7f080081;
		public static int frame_echo =   0x7f08007e;
		public static int img_echo =   0x7f08007f;
		public static int frame_devil =   0x7f08007b;
		public static int img_devil =   0x7f08007c;
		public static int img_horrible =   0x7f08008b;
		public static int frame_horrible =   0x7f08008a;
		public static int img_storm =   0x7f08008e;
		public static int frame_storm =   0x7f08008d;
		public static int drawer =   0x7f080063;
		public static int img_flash =   0x7f0800fe;
		public static int rapmode_record_img_bubble_playing_rap =   0x7f0800be;
		public static int rapmode_record_framenormal =   0x7f0800c1;
		public static int rapmode_record_imgnormal = 0x7f0800c3;
		public static int rapmode_record_framecat =   0x7f0800c4;
		public static int rapmode_record_imgcat = 0x7f0800c6;
		public static int rapmode_record_framecow =   0x7f0800c7;
		public static int rapmode_record_imgcow = 0x7f0800c9;
		public static int rapmode_record_audiowaveview =   0x7f0800bf;
		public static int rapmode_record_btn_bgmusic =   0x7f0800cd;
		public static int rapmode_record_btn_record =   0x7f0800ce;
		public static int rapmode_record_wave_0 =   0x7f0800d0;
		public static int rapmode_record_wave_1 =   0x7f0800d1;
		public static int rapmode_record_wave_2 =   0x7f0800d2;
		public static int rapmode_record_wave_3 =   0x7f0800d3;
		public static int rapmode_record_wave_4 =   0x7f0800d4;
		public static int rapmode_record_linear_wave =   0x7f0800cf;
		public static int rapmode_backtovoice =   0x7f0800aa;
		public static int rapmode_record_bottom =   0x7f0800c0;

		public static int img_xmas =   0x7f080070;
		public static int frame_xmas =   0x7f08006f;
		public static int img_rose =   0x7f08006d;
		public static int frame_rose =   0x7f08006c;
		public static int newyear = 0x7f080074;
		public static int img_new_user = 0x7f080095;

		public static int about = 0x7f080034;
		public static int feedback_layout = 0x7f080026;
		public static int title = 0x7f08009a;

		public static int share2sina=0x7f08001b;
		public static int share2txwb=0x7f08001c;
		public static int share2fb=0x7f08001d;
		public static int share2tw=0x7f08001e;
		public static int share2whatsapp=0x7f08001f;
		public static int share2line=0x7f080020;

		public static int com_facebook_picker_list_view=0x7f080006;
		public static int com_facebook_picker_list_section_header=0x7f08000f;
		public static int com_facebook_picker_activity_circle=0x7f080007;
		public static int com_facebook_picker_top_bar=0x7f080010;
		public static int com_facebook_picker_title_bar=0x7f080014;
		public static int com_facebook_picker_row_activity_circle=0x7f080009;
		public static int com_facebook_picker_profile_pic_stub=0x7f08000c;
		public static int com_facebook_picker_title=0x7f08000d;
		public static int com_facebook_picker_checkbox_stub=0x7f08000e;
		public static int com_facebook_picker_title_bar_stub=0x7f080013;
		public static int com_facebook_picker_checkbox=0x7f08000a;
		public static int com_facebook_picker_divider=0x7f080012;
		public static int com_facebook_picker_image=0x7f08000b;
		public static int com_facebook_picker_done_button=0x7f080011;
		public static int com_facebook_placepickerfragment_search_box_stub=0x7f080015;
		public static int com_facebook_usersettingsfragment_logo_image=0x7f080018;
		public static int com_facebook_usersettingsfragment_profile_name=0x7f080019;
		public static int com_facebook_usersettingsfragment_login_button=0x7f08001a;
		public static int picker_subtitle=0x7f080017;
		public static int nav_title=0x7f0800a4;
		public static int refresh_mini_pb=0x7f0800e2;
		public static int image_iv=0x7f08009f;
		public static int title_btn=0x7f08002f;
		public static int img_bubble_normal_stop=0x7f080106;

		public static int rapmode_frame_playing_rap=0x7f0800ab;
		public static int rapmode_img_bubble_playing_rap=0x7f0800ad;
		public static int rapmode_img_playing_rap=0x7f0800ac;
		public static int rapmode_btn_bgmusic=0x7f0800af;
		public static int rapmode_btn_record=0x7f0800b0;
		public static int rapmode_linear_wave=0x7f0800b1;
		public static int rapmode_wave_0=0x7f0800b2;
		public static int rapmode_wave_1=0x7f0800b3;
		public static int rapmode_wave_2=0x7f0800b4;
		public static int rapmode_wave_3=0x7f0800b5;
		public static int rapmode_wave_4=0x7f0800b6;
		public static int rapmode_bottom=0x7f0800ae;

		public static int rapmode_record_top=0x7f0800b8;

		public static int rapmode_record_btnback=0x7f0800b9;
		public static int rapmode_record_btnshare=0x7f0800ba;
		public static int rapmode_record_btnwechat=0x7f0800bb;

		public static int rapmode_record_frame_playing_rap=0x7f0800bc;

		public static int rapmode_record_btnnormal=0x7f0800c2;
		public static int rapmode_record_btncat=0x7f0800c5;
		public static int rapmode_record_btncow=0x7f0800c8;


		public static int rapmode_recording_bottom=0x7f0800cc;

		public static int info_wv=0x7f08010c;
		public static int tempage_normal_bk_playing=0x7f080104;
		public static int tempage_normal_bk_stop=0x7f080105;
		public static int img_cow=0x7f080103;
		public static int img_cat=0x7f080102;
		public static int temppage_share=0x7f080101;
		public static int temppage_backtowechat=0x7f080100;
		public static int temppage_gotovoice=0x7f080107;
		public static int temppage_record=0x7f080108;
		public static int temppage_title=0x7f0800ff;
		public static int flPic=0x7f0800f9;
		public static int ivImage=0x7f0800fa;
		public static int ivDelPic=0x7f0800fb;

		public static int llImage=0x7f0800f5;

		public static int btnClose=0x7f0800f3;
		public static int btnSend=0x7f0800f4;
		public static int etEdit=0x7f0800fc;
		public static int rlTotal=0x7f0800f6;
		public static int tv_text_limit=0x7f0800f8;
		public static int ll_text_limit_unit=0x7f0800f7;
		public static int progress=0x7f0800ee;
		public static int rlTitle=0x7f0800f2;

		public static int snowLinearLayout=0x7f080091;
		public static int snowLinearLayoutTwo=0x7f080092;
		public static int snowLinearLayoutThree=0x7f080093;
		public static int snowLinearLayoutFour=0x7f080094;
		public static int weiboLinearLayout=0x7f0800ec;
		public static int weiboname=0x7f0800eb;
		public static int weibo_content=0x7f0800ef;
		public static int share_text_num=0x7f0800f0;
		public static int weibo_Image=0x7f0800f1;
		public static int share_weibo_text_tips=0x7f0800ed;
		public static int btn_share_weibo=0x7f0800ea;
		public static int btn_share_weibo_cancel=0x7f0800e9;
		public static int layout_phone = 0x7f0800d8;
		public static int ringtone_phone_info=0x7f0800da;
		public static int ringtone_phone_img=0x7f0800d9;
		public static int ringtone_img=0x7f0800d6;
		public static int ringtone_info=0x7f0800d7;
		public static int layout_msg = 0x7f0800db;
		public static int ringtone_msg_info=0x7f0800dd;
		public static int ringtone_msg_img=0x7f0800dc;
		public static int layout_alarm = 0x7f0800de;
		public static int ringtone_alarm_info=0x7f0800e0;
		public static int ringtone_alarm_img=0x7f0800df;
		public static int sendrequest=0x7f0800e5;
		public static int sendrequest_tip=0x7f0800e6;
		public static int sendrequest_content=0x7f0800e7;
		public static int share_layout=0x7f0800e8;

		public static int group = 0x7f080099;

		public static int icon_preference_imageview = 0x7f08009e;
		public static int edittext_container = 0x7f0800a0;
		public static int mm_body_sv = 0x7f080098;
		public static int mm_preference_ll_id = 0x7f0800a2;

		public static int authcode_change_btn=0x7f0800e3;
		public static int authcode_et=0x7f0800e4;
		public static int authcode_iv=0x7f0800e1;
		public static int btn_record=0x7f080061;
		public static int btn_record_temp=0x7f080062;
		public static int btn_submit=0x7f08002b;
		public static int com_facebook_login_activity_progress_bar=0x7f080008;
		public static int content=0x7f08002a;
		public static int content_list=0x7f080003;
		public static int content_ll=0x7f0800a1;
		public static int custom=0x7f080090;
		public static int devil=0x7f08007d;
		public static int echo=0x7f080080;
		public static int fast=0x7f080083;
		public static int firstDomainMail=0x7f08009b;
		public static int goto_send_btn=0x7f080025;
		public static int headset_btn_back=0x7f08002e;
		public static int headset_img_tips=0x7f08002c;
		public static int headset_text_tips=0x7f08002d;
		public static int horrible=0x7f08008c;
		public static int jack=0x7f08006b;
		public static int mm_root_view=0x7f080096;
		public static int mm_trans_layer=0x7f080097;
		public static int pitch_high=0x7f08007a;
		public static int pitch_low=0x7f080077;
		public static int popup_layout=0x7f080004;
		public static int popup_text=0x7f080005;
		public static int prefs_cancel=0x7f080028;
		public static int prefs_text=0x7f080029;
		public static int prefs_title=0x7f080027;
		public static int privacy_terms_layout=0x7f0800a7;
		public static int privacy_terms_text=0x7f0800a8;
		public static int privacy_terms_webview=0x7f0800a9;
		public static int rap=0x7f080089;
		public static int rap_mode_record_wave_line=0x7f0800d5;
		public static int rap_mode_wave_line=0x7f0800b7;
		public static int rapmode_frame_recoding=0x7f0800ca;
		public static int rapmode_record_img_playing_rap=0x7f0800bd;
		public static int rapmode_record_time=0x7f0800cb;
		public static int reg_btn=0x7f080024;
		public static int result_tv=0x7f080023;
		public static int rose=0x7f08006e;
		public static int save2sd=0x7f080021;
		public static int search_box=0x7f080016;
		public static int secondDomainMail=0x7f08009c;
		public static int set2ring=0x7f080022;
		public static int sina_progress=0x7f0800fd;
		public static int slow=0x7f080086;
		public static int storm=0x7f08008f;
		public static int text_tv=0x7f0800a3;
		public static int thirdDomainMail=0x7f08009d;
		public static int title_btn1=0x7f0800a6;
		public static int title_btn4=0x7f0800a5;
		public static int title_btn_iv=0x7f080030;
		public static int title_btn_tv=0x7f080031;
		public static int update_btn_no=0x7f08010b;
		public static int update_btn_update=0x7f08010a;
		public static int update_hasupdate=0x7f080109;
		public static int xmas=0x7f080071;

		public id() {}

	}
	public static final class layout {
		public static int alert_dialog_menu_layout=0x7f030000;
		public static int alert_dialog_menu_list_layout=0x7f030001;
		public static int alert_dialog_menu_list_layout_cancel=0x7f030002;
		public static int alert_dialog_menu_list_layout_special=0x7f030003;
		public static int alert_dialog_menu_list_layout_title=0x7f030004;
		public static int com_facebook_friendpickerfragment=0x7f030005;
		public static int com_facebook_login_activity_layout=0x7f030006;
		public static int com_facebook_picker_activity_circle_row=0x7f030007;
		public static int com_facebook_picker_checkbox=0x7f030008;
		public static int com_facebook_picker_image=0x7f030009;
		public static int com_facebook_picker_list_row=0x7f03000a;
		public static int com_facebook_picker_list_section_header=0x7f03000b;
		public static int com_facebook_picker_search_box=0x7f03000c;
		public static int com_facebook_picker_title_bar=0x7f03000d;
		public static int com_facebook_picker_title_bar_stub=0x7f03000e;
		public static int com_facebook_placepickerfragment=0x7f03000f;
		public static int com_facebook_placepickerfragment_list_row=0x7f030010;
		public static int com_facebook_usersettingsfragment=0x7f030011;
		public static int dropdown=0x7f030012;
		public static int entry=0x7f030013;
		public static int feedback=0x7f030014;
		public static int flashscreen=0x7f030015;
		public static int headsettips=0x7f030016;
		public static int image_button=0x7f030017;
		public static int main=0x7f030018;
		public static int mm_activity=0x7f030019;
		public static int mm_example_ui=0x7f03001a;
		public static int mm_preference=0x7f03001b;
		public static int mm_preference_catalog=0x7f03001c;
		public static int mm_preference_checkbox=0x7f03001d;
		public static int mm_preference_child=0x7f03001e;
		public static int mm_preference_content_choice=0x7f03001f;
		public static int mm_preference_content_domainmail=0x7f030020;
		public static int mm_preference_content_domainmaillist=0x7f030021;
		public static int mm_preference_content_keyvalue=0x7f030022;
		public static int mm_preference_dialog_edittext=0x7f030023;
		public static int mm_preference_image=0x7f030024;
		public static int mm_preference_info=0x7f030025;
		public static int mm_preference_list_content=0x7f030026;
		public static int mm_preference_null=0x7f030027;
		public static int mm_preference_screen=0x7f030028;
		public static int mm_preference_self_vuser=0x7f030029;
		public static int mm_preference_submenu=0x7f03002a;
		public static int mm_preference_widget_empty=0x7f03002b;
		public static int mm_title=0x7f03002c;
		public static int pref_category=0x7f03002d;
		public static int pref_category_notext=0x7f03002e;
		public static int pref_list_item_bot=0x7f03002f;
		public static int pref_list_item_mid=0x7f030030;
		public static int pref_list_item_one=0x7f030031;
		public static int pref_list_item_top=0x7f030032;
		public static int prefs_layout=0x7f030033;
		public static int prefs_widget_more=0x7f030034;
		public static int privacy_terms=0x7f030035;
		public static int rap_mode_entrance=0x7f030036;
		public static int rap_mode_record=0x7f030037;
		public static int ring=0x7f030038;
		public static int ringtone=0x7f030039;
		public static int security_image=0x7f03003a;
		public static int sendrequest_dialog=0x7f03003b;
		public static int share2weibo=0x7f03003c;
		public static int share_mblog_view=0x7f03003d;
		public static int share_to_sina=0x7f03003e;
		public static int show_from_wx=0x7f03003f;
		public static int update_dialog=0x7f030040;
		public static int webalert=0x7f030041;
	}
	public static final class raw {
		public static int bell=0x7f060000;
		public static int caidan=0x7f060001;
		public static int devil=0x7f060002;
		public static int horrible=0x7f060003;
		public static int newyear=0x7f060004;
		public static int rap=0x7f060005;
		public static int rap1=0x7f060006;
		public static int rap2=0x7f060007;
		public static int rap3=0x7f060008;
		public static int rapmode_rap=0x7f060009;
		public static int rapmode_rap2=0x7f06000a;
		public static int rapmode_rap3=0x7f06000b;
		public static int storm=0x7f06000c;
		public static int xmas_2103=0x7f06000d;
	}
	public static final class string {
		public static int app_name=0x7f070000;
		public static int app_id=0x7f0700eb;
		public static int com_facebook_dialogloginactivity_ok_button=0x7f070001;
		public static int com_facebook_loginview_log_in_button=0x7f070003;
		public static int com_facebook_loginview_log_out_button=0x7f070002;
		public static int com_facebook_loginview_logged_in_as=0x7f070004;
		public static int com_facebook_loginview_logged_in_using_facebook=0x7f070005;
		public static int com_facebook_loginview_log_out_action=0x7f070006;
		public static int com_facebook_loginview_cancel_action=0x7f070007;
		public static int com_facebook_logo_content_description=0x7f070008;
		public static int com_facebook_usersettingsfragment_log_in_button=0x7f070009;
		public static int com_facebook_usersettingsfragment_logged_in=0x7f07000a;
		public static int com_facebook_usersettingsfragment_not_logged_in=0x7f07000b;
		public static int com_facebook_placepicker_subtitle_format=0x7f07000c;
		public static int com_facebook_placepicker_subtitle_catetory_only_format=0x7f07000d;
		public static int com_facebook_placepicker_subtitle_were_here_only_format=0x7f07000e;
		public static int com_facebook_picker_done_button_text=0x7f07000f;
		public static int com_facebook_nearby=0x7f070011;
		public static int com_facebook_choose_friends=0x7f070010;
		public static int com_facebook_loading=0x7f070012;
		public static int com_facebook_internet_permission_error_title=0x7f070013;
		public static int com_facebook_internet_permission_error_message=0x7f070014;
		public static int com_facebook_requesterror_web_login=0x7f070015;
		public static int com_facebook_requesterror_relogin=0x7f070016;
		public static int com_facebook_requesterror_password_changed=0x7f070017;
		public static int com_facebook_requesterror_reconnect=0x7f070018;
		public static int com_facebook_requesterror_permissions=0x7f070019;

		public static int tradition=0x7f0700b8;
		public static int hello=0x7f07003f;
		public static int chinese=0x7f0700b6;


		public static int share_dialog_title=0x7f070042;
		public static int share_text_to_weixin=0x7f070048;
		public static int share_appdata_to_weixin=0x7f07004e;
		
		public static int wechat_uninstall_tital = 0x7f070085;
		public static int wechat_uninstall_msg = 0x7f070086;
		public static int wechat_unsuport_tital = 0x7f070089;
		public static int wechat_unsuport_msg = 0x7f07008a;
		public static int get_from_wx_title = 0x7f070051;
		public static int input_empty = 0x7f070099;
		public static int feedback_dialog_tital = 0x7f07009a;
		public static int feedback_dialog_msg = 0x7f07009b;
		public static int record_timeout_tital = 0x7f07009c;
		public static int record_timeout_tips = 0x7f07009d;
		public static int sdcard_invalid = 0x7f07009f;

		public static int weiboname_sina=0x7f0700e5;
		public static int sharetoQQ_content=0x7f0700e6;
		public static int share2weixin_wording=0x7f0700e8;


		public static int settingAlertDialog_title=0x7f0700d9;
		public static int settingAlertDialog_ok=0x7f0700da;
		public static int settingAlertDialog_cancel=0x7f0700db;
		public static int settingAlertDialog_message_sina=0x7f0700dc;
		public static int settingAlertDialog_message_Tencent=0x7f0700dd;
		public static int settingAlertDialog_message_fb=0x7f0700de;
		public static int settingAlertDialog_message_tw=0x7f0700df;
		public static int send_content=0x7f0700e0;
		public static int progress_uploading=0x7f0700e1;
		public static int progress_uploading_completed=0x7f0700e2;
		public static int progress_uploading_failed=0x7f0700e3;

		public static int fmt_date=0x7f07002d;
		public static int please_login=0x7f070043;
		public static int enter=0x7f070082;

		public static int Ring_alarm_music=0x7f0700cb;
		public static int Ring_msg_music=0x7f0700ca;
		public static int Ring_phone_call_music=0x7f0700c9;
		public static int about=0x7f0700b4;
		public static int accounts=0x7f0700b5;
		public static int app_back=0x7f07001a;
		public static int app_cancel=0x7f07001c;
		public static int app_continue=0x7f07001d;
		public static int app_delete=0x7f070022;
		public static int app_edit=0x7f070027;
		public static int app_find=0x7f070026;
		public static int app_finish=0x7f070025;
		public static int app_nextstep=0x7f070023;
		public static int app_ok=0x7f07001b;
		public static int app_prevstep=0x7f070024;
		public static int app_save=0x7f070021;
		public static int app_send=0x7f07001f;
		public static int app_set=0x7f070020;
		public static int app_share=0x7f070047;
		public static int app_tip=0x7f07001e;
		public static int applet_seccode_fail_tip=0x7f07002b;
		public static int applet_seccode_tip=0x7f07002a;
		public static int applet_secimg_change=0x7f070029;
		public static int applet_secimg_title=0x7f070028;
		public static int attention=0x7f07003b;
		public static int cancel=0x7f07003e;
		public static int close=0x7f070041;
		public static int converting_audio=0x7f070091;
		public static int converting_audio_finish=0x7f070092;
		public static int converting_video=0x7f07008d;
		public static int decode_unavail_title=0x7f07006e;
		public static int decode_unavail_warning=0x7f07006f;
		public static int del_pic=0x7f070046;
		public static int delete_all=0x7f07003c;
		public static int description_alian=0x7f070067;
		public static int description_buffalo=0x7f070057;
		public static int description_cat=0x7f070059;
		public static int description_devil=0x7f0700c4;
		public static int description_echo=0x7f070065;
		public static int description_fast=0x7f070053;
		public static int description_horrible=0x7f07005d;
		public static int description_jack=0x7f0700cf;
		public static int description_newyear=0x7f0700c0;
		public static int description_normal=0x7f070063;
		public static int description_rap=0x7f07005b;
		public static int description_robot=0x7f070069;
		public static int description_rose=0x7f0700d0;
		public static int description_slow=0x7f070055;
		public static int description_spring=0x7f0700d1;
		public static int description_storm=0x7f07005f;
		public static int description_toilet=0x7f070061;
		public static int description_xmas=0x7f0700bf;
		public static int english=0x7f0700b7;
		public static int feedback=0x7f0700ba;
		public static int feedback_tips=0x7f070098;
		public static int fmt_afternoon=0x7f070037;
		public static int fmt_datetime=0x7f07002f;
		public static int fmt_dawn=0x7f070034;
		public static int fmt_evening=0x7f070038;
		public static int fmt_iap_err=0x7f07003a;
		public static int fmt_in60min=0x7f070032;
		public static int fmt_justnow=0x7f070033;
		public static int fmt_longdate=0x7f07002e;
		public static int fmt_longtime=0x7f070031;
		public static int fmt_morning=0x7f070035;
		public static int fmt_noon=0x7f070036;
		public static int fmt_patime=0x7f070030;
		public static int fmt_pre_yesterday=0x7f070039;
		public static int goto_send=0x7f070084;
		public static int headset_text_tips=0x7f0700cc;
		public static int key_christmas=0x7f0700bb;
		public static int key_facebook=0x7f0700a9;
		public static int key_feedback=0x7f0700a2;
		public static int key_like=0x7f0700a1;
		public static int key_privacy=0x7f0700a3;
		public static int key_rate=0x7f0700a0;
		public static int key_sina_weibo=0x7f0700a6;
		public static int key_terms_service=0x7f0700a4;
		public static int key_twitter=0x7f0700a8;
		public static int key_tx_weibo=0x7f0700a7;
		public static int key_version=0x7f0700a5;
		public static int lame_decode_end_msg=0x7f07006d;
		public static int lame_decode_error_decode_io_msg=0x7f07007b;
		public static int lame_decode_error_decode_io_title=0x7f07007a;
		public static int lame_decode_error_init_decoder_msg=0x7f070079;
		public static int lame_decode_error_init_decoder_title=0x7f070078;
		public static int lame_decode_start_msg=0x7f07006c;
		public static int lame_encode_end_msg=0x7f07006b;
		public static int lame_encode_error_encode_io_msg=0x7f070077;
		public static int lame_encode_error_encode_io_title=0x7f070076;
		public static int lame_encode_error_file_create_msg=0x7f070073;
		public static int lame_encode_error_file_create_title=0x7f070072;
		public static int lame_encode_error_file_type_msg=0x7f070075;
		public static int lame_encode_error_file_type_title=0x7f070074;
		public static int lame_encode_start_msg=0x7f07006a;
		public static int language=0x7f0700b9;
		public static int no_encode_files_title=0x7f070070;
		public static int no_encode_files_warning=0x7f070071;
		public static int ok=0x7f07003d;
		public static int preparing=0x7f0700e9;
		public static int progress_uploading_preparing=0x7f0700e4;
		public static int receive=0x7f07004f;
		public static int record_error=0x7f0700c2;
		public static int record_not_support=0x7f0700c1;
		public static int record_timeout_tips_rapmode=0x7f07009e;
		public static int recording_wording=0x7f0700e7;
		public static int reg=0x7f070083;
		public static int ring_alarm=0x7f0700c8;
		public static int ring_meesage=0x7f0700c7;
		public static int ring_phone=0x7f0700c6;
		public static int ring_title=0x7f0700c5;
		public static int save_audio=0x7f070094;
		public static int save_audio_finish=0x7f070093;
		public static int send=0x7f070040;
		public static int send_failed=0x7f070045;
		public static int send_sucess=0x7f070044;
		public static int send_to_wx_title=0x7f070050;
		public static int share_file_to_weixin=0x7f07004b;
		public static int share_music_to_weixin=0x7f07004c;
		public static int share_pic_to_weixin=0x7f07004a;
		public static int share_to_fb_fail=0x7f070090;
		public static int share_to_fb_finish=0x7f07008f;
		public static int share_url_to_weixin=0x7f070049;
		public static int share_video_to_weixin=0x7f07004d;
		public static int showAlertDialog_message=0x7f0700d4;
		public static int showAlertDialog_title=0x7f0700d3;
		public static int showbackAlertDialog_Cancel=0x7f0700d7;
		public static int showbackAlertDialog_message=0x7f0700d5;
		public static int showbackAlertDialog_midd=0x7f0700d8;
		public static int showbackAlertDialog_ok=0x7f0700d6;
		public static int tital_alian=0x7f070066;
		public static int tital_buffalo=0x7f070056;
		public static int tital_cat=0x7f070058;
		public static int tital_devil=0x7f0700c3;
		public static int tital_echo=0x7f070064;
		public static int tital_fast=0x7f070052;
		public static int tital_horrible=0x7f07005c;
		public static int tital_jack=0x7f0700cd;
		public static int tital_newyear=0x7f0700be;
		public static int tital_normal=0x7f070062;
		public static int tital_rap=0x7f07005a;
		public static int tital_robot=0x7f070068;
		public static int tital_rose=0x7f0700ce;
		public static int tital_slow=0x7f070054;
		public static int tital_spring=0x7f0700d2;
		public static int tital_storm=0x7f07005e;
		public static int tital_toilet=0x7f070060;
		public static int tital_xmas=0x7f0700bd;
		public static int title_christmas=0x7f0700bc;
		public static int title_facebook=0x7f0700ad;
		public static int title_feedback=0x7f0700b0;
		public static int title_like=0x7f0700ae;
		public static int title_privacy=0x7f0700b1;
		public static int title_rate=0x7f0700af;
		public static int title_sina_weibo=0x7f0700aa;
		public static int title_terms_service=0x7f0700b2;
		public static int title_twitter=0x7f0700ac;
		public static int title_tx_weibo=0x7f0700ab;
		public static int title_version=0x7f0700b3;
		public static int update_NO=0x7f070081;
		public static int update_hasupdate_text1=0x7f07007d;
		public static int update_hasupdate_text2=0x7f07007e;
		public static int update_hasupdate_text3=0x7f07007f;
		public static int update_hasupdate_title=0x7f07007c;
		public static int update_yes=0x7f070080;
		public static int upload_audio=0x7f070095;
		public static int upload_audio_fail=0x7f070097;
		public static int upload_audio_finish=0x7f070096;
		public static int upload_video=0x7f07008e;
		public static int uploading=0x7f0700ea;
		public static int verify_password_null_tip=0x7f07002c;
		public static int wechat_uninstall_cancel=0x7f070087;
		public static int wechat_uninstall_ok=0x7f070088;
		public static int wechat_unsuport_cancel=0x7f07008b;
		public static int wechat_unsuport_ok=0x7f07008c;

		public string() {}

	}
	public static final class style {
		public static int com_facebook_loginview_default_style=0x7f0b0000;
		public static int com_facebook_loginview_silver_style=0x7f0b0001;
		public static int ChattingUIContent=0x7f0b002e;
		public static int ChattingUIFMessageText=0x7f0b002a;
		public static int ChattingUIMailSenderText=0x7f0b002c;
		public static int ChattingUISenderText=0x7f0b002d;
		public static int ChattingUISplit=0x7f0b0028;
		public static int ChattingUISystem=0x7f0b0031;
		public static int ChattingUIText=0x7f0b0029;
		public static int ChattingUIThumbnail=0x7f0b002f;
		public static int ChattingUIVoiceLength=0x7f0b002b;
		public static int ChattingUIWordCount=0x7f0b0030;
		public static int ChoicePreferenceButton=0x7f0b001d;
		public static int ContentOverlay=0x7f0b0045;
		public static int DataSheetAnimation=0x7f0b0033;
		public static int HyperText=0x7f0b0032;
		public static int MMBlock=0x7f0b0008;
		public static int MMBody=0x7f0b0006;
		public static int MMBriefText=0x7f0b0015;
		public static int MMButton=0x7f0b0010;
		public static int MMCheckBox=0x7f0b0011;
		public static int MMDivider=0x7f0b0019;
		public static int MMEditText=0x7f0b000b;
		public static int MMFontEmptyMsgLarge=0x7f0b0025;
		public static int MMFontPreferenceLarge=0x7f0b0022;
		public static int MMFontPreferenceProfile=0x7f0b0021;
		public static int MMFontPreferenceSmall=0x7f0b0023;
		public static int MMFontPreferenceSummary=0x7f0b0024;
		public static int MMFontTimeInList=0x7f0b0020;
		public static int MMFontTipInList=0x7f0b001f;
		public static int MMFontTitleInList=0x7f0b001e;
		public static int MMFooter=0x7f0b0005;
		public static int MMFriendListItem=0x7f0b001b;
		public static int MMLabel=0x7f0b0016;
		public static int MMLabelSplit=0x7f0b000a;
		public static int MMLine=0x7f0b000c;
		public static int MMLineActionButton=0x7f0b0014;
		public static int MMLineButton=0x7f0b0012;
		public static int MMLineEditPass=0x7f0b000f;
		public static int MMLineEditText=0x7f0b000d;
		public static int MMLineLabel=0x7f0b0017;
		public static int MMListCatalog=0x7f0b001c;
		public static int MMListItem=0x7f0b001a;
		public static int MMListView=0x7f0b003e;
		public static int MMLogin=0x7f0b0018;
		public static int MMMultiLineEditText=0x7f0b000e;
		public static int MMPreference=0x7f0b0034;
		public static int MMPreference_Catagory=0x7f0b0038;
		public static int MMPreference_CheckBoxPreference=0x7f0b0039;
		public static int MMPreference_Child=0x7f0b0036;
		public static int MMPreference_DialogPreference=0x7f0b003c;
		public static int MMPreference_DialogPreference_EditTextPreference=0x7f0b003d;
		public static int MMPreference_DialogPreference_YesNoPreference=0x7f0b003b;
		public static int MMPreference_Information=0x7f0b0037;
		public static int MMPreference_RingtonePreference=0x7f0b003a;
		public static int MMPreferenceScreen=0x7f0b0035;
		public static int MMPreferenceTextLarge=0x7f0b0026;
		public static int MMPreferenceTextSmall=0x7f0b0027;
		public static int MMScroll=0x7f0b0007;
		public static int MMSplit=0x7f0b0009;
		public static int MMTheme_Basic=0x7f0b003f;
		public static int MMTheme_DataSheet=0x7f0b0043;
		public static int MMTheme_Launcher=0x7f0b0042;
		public static int MMTheme_Preference=0x7f0b0040;
		public static int MMTheme_Search=0x7f0b0041;
		public static int MMTitle=0x7f0b0003;
		public static int MMTitleButton=0x7f0b0004;
		public static int MMToolbarButton=0x7f0b0013;
		public static int NavPage=0x7f0b0002;
		public static int Transparent=0x7f0b0046;
		public static int noBgFullScreen=0x7f0b0044;
		public static int ringdialog=0x7f0b0047;
		public style() {}

	}
	public static final class xml {
		public static int prefs=0x7f050000;
	}
	public static final class styleable {
		public static final int[] com_facebook_friend_picker_fragment=new int[]{
			0x7f010007
		};
		public static final int com_facebook_friend_picker_fragment_multi_select=0x0;
		public static final int[] com_facebook_login_view=new int[]{
			0x7f01000c,
			0x7f01000d,
			0x7f01000e,
			0x7f01000f
		};
		public static final int com_facebook_login_view_confirm_logout=0x0;
		public static final int com_facebook_login_view_fetch_user_info=0x1;
		public static final int com_facebook_login_view_login_text=0x2;
		public static final int com_facebook_login_view_logout_text=0x3;
		public static final int[] com_facebook_picker_fragment=new int[]{
			0x7f010000,
			0x7f010001,
			0x7f010002,
			0x7f010003,
			0x7f010004,
			0x7f010005,
			0x7f010006
		};
		public static final int com_facebook_picker_fragment_done_button_text=0x4;
		public static final int com_facebook_picker_fragment_show_title_bar=0x2;
		public static final int com_facebook_picker_fragment_done_button_background=0x6;
		public static final int com_facebook_picker_fragment_extra_fields=0x1;
		public static final int com_facebook_picker_fragment_show_pictures=0x0;
		public static final int com_facebook_picker_fragment_title_text=0x3;
		public static final int com_facebook_picker_fragment_title_bar_background=0x5;
		public static final int[] com_facebook_place_picker_fragment=new int[]{
			0x7f010008,
			0x7f010009,
			0x7f01000a,
			0x7f01000b
		};
		public static final int com_facebook_place_picker_fragment_results_limit=0x1;
		public static final int com_facebook_place_picker_fragment_radius_in_meters=0x0;
		public static final int com_facebook_place_picker_fragment_search_text=0x2;
		public static final int com_facebook_place_picker_fragment_show_search_box=0x3;
		public static final int[] com_facebook_profile_picture_view=new int[]{
			0x7f010010,
			0x7f010011
		};
		public static final int com_facebook_profile_picture_view_is_cropped=0x1;
		public static final int com_facebook_profile_picture_view_preset_size=0x0;
		//GIF
		public static final int[] GIFView={
			0x7f010012
		};
		public static final int GIFView_gif_test=0;
		public styleable() {}

	}

}
