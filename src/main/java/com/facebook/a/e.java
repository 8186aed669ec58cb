/*
 * Declares integer identifiers, grouped into nested classes, that other code reads by field name
 * to pick attribute, text, layout, view, image, dimension and colour entries. Only the nested
 * class g pairs its numbers with logic: its int arrays list attribute ids, and its small index
 * constants give the position of one attribute inside one array. The other nested classes hold
 * standalone non-final static ints, so each value is read from this class at run time rather than
 * copied into callers when they are compiled. Nothing here is computed; every value is a literal
 * fixed in this file.
 */
package com.facebook.a;

/** Resource ids */
public final class e {

    /** Styleable */
    public static final class g {

        /**
         * Index into the one-element GIFView array below, so GIFView[0] is 2130771986. Every field
         * in g is static final with a constant initializer, so the compiler copies these values
         * into each class that uses them; after changing an index or array order here, recompile
         * all callers or they will keep the old numbers.
         */
        public static final int GIFView_gif_test = 0;

        /**
         * Indices 0 to 6 cover all seven slots of the com_facebook_picker_fragment array, one
         * constant per slot. Each index must equal the position of its attribute in that array.
         * Example: com_facebook_picker_fragment_title_text is 3, and
         * com_facebook_picker_fragment[3] is 2130771971, the fourth literal listed.
         */
        public static final int com_facebook_picker_fragment_show_pictures = 0;
        public static final int com_facebook_picker_fragment_extra_fields = 1;
        public static final int com_facebook_picker_fragment_show_title_bar = 2;
        public static final int com_facebook_picker_fragment_title_text = 3;
        public static final int com_facebook_picker_fragment_done_button_text = 4;
        public static final int com_facebook_picker_fragment_title_bar_background = 5;
        public static final int com_facebook_picker_fragment_done_button_background = 6;

        /**
         * Only index 0 exists here because com_facebook_friend_picker_fragment has exactly one
         * element, 2130771975; any other index would throw ArrayIndexOutOfBoundsException on that
         * array.
         */
        public static final int com_facebook_friend_picker_fragment_multi_select = 0;

        /**
         * Indices 0 to 3 match the four slots of com_facebook_login_view. Example:
         * com_facebook_login_view_logout_text is 3, which selects com_facebook_login_view[3], the
         * value 2130771983. Adding a fifth attribute needs both a new array element and a new
         * index 4 here, kept in the same order.
         */
        public static final int com_facebook_login_view_confirm_logout = 0;
        public static final int com_facebook_login_view_fetch_user_info = 1;
        public static final int com_facebook_login_view_login_text = 2;
        public static final int com_facebook_login_view_logout_text = 3;

        /**
         * Indices 0 to 3 match the four slots of com_facebook_place_picker_fragment. Example:
         * com_facebook_place_picker_fragment_results_limit is 1, which selects
         * com_facebook_place_picker_fragment[1], the value 2130771977.
         */
        public static final int com_facebook_place_picker_fragment_radius_in_meters = 0;
        public static final int com_facebook_place_picker_fragment_results_limit = 1;
        public static final int com_facebook_place_picker_fragment_search_text = 2;
        public static final int com_facebook_place_picker_fragment_show_search_box = 3;

        /**
         * Indices 0 and 1 match the two slots of com_facebook_profile_picture_view: preset_size
         * selects 2130771984 and is_cropped selects 2130771985.
         */
        public static final int com_facebook_profile_picture_view_preset_size = 0;
        public static final int com_facebook_profile_picture_view_is_cropped = 1;

        /**
         * Across the six arrays in g the nineteen values run from 2130771968 to 2130771986 with no
         * gaps and no repeats, but the arrays are not declared in numeric order; this one holds
         * the highest value. The final modifier fixes only the array reference, so any code can
         * still overwrite an element, and every reader sees that change.
         */
        public static final int[] GIFView = {
            2130771986
        };

        /**
         * Element order is what the index constants above rely on: show_pictures is 0 and selects
         * 2130771968, done_button_background is 6 and selects 2130771974. Swapping two elements
         * here without swapping their index constants makes each name fetch the other attribute.
         */
        public static final int[] com_facebook_picker_fragment = {
            2130771968,
            2130771969,
            2130771970,
            2130771971,
            2130771972,
            2130771973,
            2130771974
        };

        /**
         * Single element, reached only through com_facebook_friend_picker_fragment_multi_select,
         * which is 0.
         */
        public static final int[] com_facebook_friend_picker_fragment = {
            2130771975
        };

        /**
         * Its four values, 2130771980 to 2130771983, come after the place picker values
         * numerically even though this array is declared first; position in the array, not numeric
         * size, is what the index constants match.
         */
        public static final int[] com_facebook_login_view = {
            2130771980,
            2130771981,
            2130771982,
            2130771983
        };

        /**
         * Holds 2130771976 to 2130771979 in slot order, so radius_in_meters (index 0) reads
         * 2130771976 and show_search_box (index 3) reads 2130771979.
         */
        public static final int[] com_facebook_place_picker_fragment = {
            2130771976,
            2130771977,
            2130771978,
            2130771979
        };

        /**
         * Two values in slot order, matching com_facebook_profile_picture_view_preset_size (0) and
         * com_facebook_profile_picture_view_is_cropped (1).
         */
        public static final int[] com_facebook_profile_picture_view = {
            2130771984,
            2130771985
        };
    }

    /** String */
    public static final class f {

        /**
         * Fields in f are static but not final, so none is a compile-time constant: a switch
         * cannot use them as case labels, and callers must compare with if statements. Each one
         * can also be assigned at run time, and every later reader sees the stored value.
         * Declaration order does not follow numeric order.
         */
        public static int com_facebook_dialogloginactivity_ok_button = 2131165185;
        public static int com_facebook_loginview_log_out_button = 2131165186;
        public static int com_facebook_loginview_log_in_button = 2131165187;
        public static int com_facebook_loginview_logged_in_as = 2131165188;
        public static int com_facebook_loginview_logged_in_using_facebook = 2131165189;
        public static int com_facebook_loginview_log_out_action = 2131165190;
        public static int com_facebook_loginview_cancel_action = 2131165191;
        public static int com_facebook_logo_content_description = 2131165192;
        public static int com_facebook_usersettingsfragment_log_in_button = 2131165193;
        public static int com_facebook_usersettingsfragment_logged_in = 2131165194;
        public static int com_facebook_usersettingsfragment_not_logged_in = 2131165195;
        public static int com_facebook_placepicker_subtitle_format = 2131165196;
        public static int com_facebook_placepicker_subtitle_catetory_only_format = 2131165197;
        public static int com_facebook_placepicker_subtitle_were_here_only_format = 2131165198;
        public static int com_facebook_picker_done_button_text = 2131165199;
        public static int com_facebook_choose_friends = 2131165200;
        public static int com_facebook_nearby = 2131165201;
        public static int com_facebook_loading = 2131165202;
        public static int com_facebook_internet_permission_error_title = 2131165203;
        public static int com_facebook_internet_permission_error_message = 2131165204;
        public static int com_facebook_requesterror_web_login = 2131165205;
        public static int com_facebook_requesterror_relogin = 2131165206;
        public static int com_facebook_requesterror_password_changed = 2131165207;
        public static int com_facebook_requesterror_reconnect = 2131165208;
        public static int com_facebook_requesterror_permissions = 2131165209;

		/**
		 * In this group declaration order is unrelated to value: app_nextstep holds 2131165219
		 * while app_back, declared later, holds 2131165210. app_name holds 2131165184, the
		 * smallest value in f, and app_id holds 2131165419, the largest, so any range test over f
		 * would need both ends.
		 */
		public static int app_nextstep = 2131165219;
		public static int app_set = 2131165216;
		public static int app_save = 2131165217;
		public static int app_delete = 2131165218;
		public static int app_back = 2131165210;
		public static int app_send = 2131165215;
		public static int app_tip = 2131165214;
		public static int app_continue = 2131165213;
		public static int app_cancel = 2131165212;
		public static int app_ok = 2131165211;
		public static int app_id = 2131165419;
		public static int app_name = 2131165184;
		public static int app_edit = 2131165223;
		public static int app_find = 2131165222;
		public static int app_finish = 2131165221;
		public static int app_prevstep = 2131165220;
		
		/**
		 * title_ and key_ fields for the same topic are separate entries with unrelated numbers,
		 * for example title_rate is 2131165359 and key_rate is 2131165344, so neither can be
		 * worked out from the other by adding an offset.
		 */
		public static int accounts = 2131165365;
		public static int about = 2131165364;
		public static int chinese = 2131165366;
		public static int english = 2131165367;
		public static int tradition = 2131165368;
		public static int language = 2131165369;
		public static int feedback = 2131165370;
		public static int key_christmas = 2131165371;
		public static int title_christmas = 2131165372;
		public static int title_feedback = 2131165360;
		public static int title_like = 2131165358;
		public static int title_rate = 2131165359;
		public static int title_facebook = 2131165357;
		public static int title_twitter = 2131165356;
		public static int title_tx_weibo = 2131165355;
		public static int title_sina_weibo = 2131165354;
		public static int title_terms_service = 2131165362;
		public static int title_privacy = 2131165361;
		public static int title_version = 2131165363;
		/**
		 * The key_ values for like, rate and the four social services lie between 2131165344 and
		 * 2131165353, while key_feedback, key_privacy, key_terms_service and key_version are
		 * declared further down at 2131165346 to 2131165349; the full key_ set is therefore split
		 * across two places in this class.
		 */
		public static int key_like = 2131165345;
		public static int key_rate = 2131165344;
		public static int key_facebook = 2131165353;
		public static int key_twitter = 2131165352;
		public static int key_tx_weibo = 2131165351;
		public static int key_sina_weibo = 2131165350;
		/**
		 * The fourteen fmt_ fields take consecutive values from 2131165229 (fmt_date) to
		 * 2131165242 (fmt_iap_err) in exactly the order declared, so the declaration order and
		 * numeric order agree within this block only.
		 */
		public static int fmt_date = 2131165229;
		public static int fmt_longdate = 2131165230;
		public static int fmt_datetime = 2131165231;	
		public static int fmt_patime = 2131165232;
		public static int fmt_longtime = 2131165233;
		public static int fmt_in60min = 2131165234;
		public static int fmt_justnow = 2131165235;
		public static int fmt_dawn = 2131165236;
		public static int fmt_morning = 2131165237;
		public static int fmt_noon = 2131165238;
		public static int fmt_afternoon = 2131165239;
		public static int fmt_evening = 2131165240;
		public static int fmt_pre_yesterday = 2131165241;
		public static int fmt_iap_err = 2131165242;
		/**
		 * These eight fields run from 2131165243 to 2131165251 with gaps filled by close
		 * (2131165249) declared much further down, so the numeric neighbours of a field are not
		 * always next to it in the source.
		 */
		public static int please_login = 2131165251;
		public static int share_dialog_title = 2131165250;
		public static int cancel = 2131165246;
		public static int ok = 2131165245;
		public static int delete_all = 2131165244;
		public static int attention = 2131165243;
		public static int hello = 2131165247;
		public static int send = 2131165248;
		
		/**
		 * Values 2131165336 to 2131165342 here belong to seven fields declared out of numeric
		 * order; input_empty is 2131165337 while feedback_tips, declared after it, is 2131165336.
		 */
		public static int input_empty = 2131165337;
		public static int feedback_tips = 2131165336;
		public static int feedback_dialog_tital = 2131165338;
		public static int feedback_dialog_msg = 2131165339;
		public static int record_timeout_tital = 2131165340;
		public static int record_timeout_tips = 2131165341;
		public static int record_timeout_tips_rapmode = 2131165342;
		
		public static int headset_text_tips = 2131165388;
		
		public static int sdcard_invalid = 2131165343;
		
		public static int key_feedback = 2131165346;
		public static int key_privacy = 2131165347;
		public static int key_terms_service = 2131165348;
		public static int key_version = 2131165349;
		
		/**
		 * The receive and send titles are adjacent numbers (2131165265 and 2131165264) but in
		 * reverse order to their declaration.
		 */
		public static int get_from_wx_title = 2131165265;
		public static int send_to_wx_title = 2131165264;
		
		/**
		 * Together with receive and the picture, file, music, url and video fields below, the
		 * share_ entries fill 2131165256 to 2131165263 one value each; share_url_to_weixin is the
		 * lowest of them at 2131165257 even though it is declared near the end.
		 */
		public static int share_text_to_weixin = 2131165256;
		public static int share_appdata_to_weixin = 2131165262;
		public static int receive = 2131165263;
		
		public static int share_pic_to_weixin = 2131165258;
		public static int share_file_to_weixin = 2131165259;
		public static int share_music_to_weixin = 2131165260;
		public static int share_url_to_weixin = 2131165257;
		public static int share_video_to_weixin = 2131165261;
		
		/**
		 * The four progress_uploading fields hold 2131165409 to 2131165412, and send_content sits
		 * just below them at 2131165408; the declared order (plain, preparing, failed, completed)
		 * does not match numeric order.
		 */
		public static int progress_uploading = 2131165409;
		public static int progress_uploading_preparing = 2131165412;
		public static int progress_uploading_failed = 2131165411;
		public static int progress_uploading_completed = 2131165410;
		public static int send_content = 2131165408;
		
		public static int recording_wording = 2131165415;
		public static int preparing = 2131165417;
		public static int uploading = 2131165418;
		public static int share2weixin_wording = 2131165416;
		public static int weiboname_sina = 2131165413;
		public static int sharetoQQ_content = 2131165414;
		
		/**
		 * Audio conversion, saving and upload fields run from 2131165327 to 2131165335; save_audio
		 * (2131165332) is numerically after save_audio_finish (2131165331), so a finish value is
		 * not always one more than its start value.
		 */
		public static int app_share = 2131165255;
		public static int share_to_fb_finish = 2131165327;
		public static int share_to_fb_fail = 2131165328;
		public static int converting_audio = 2131165329;
		public static int converting_audio_finish = 2131165330;
		public static int save_audio = 2131165332;
		public static int save_audio_finish = 2131165331;
		public static int upload_audio = 2131165333;
		public static int upload_audio_finish = 2131165334;
		public static int upload_audio_fail = 2131165335;
		
		public static int converting_video = 2131165325;
		public static int upload_video = 2131165326;
		
		public static int enter = 2131165314;
		public static int reg = 2131165315;
		public static int goto_send = 2131165316;
		
		/**
		 * Each wechat dialog group holds four consecutive values in declared order: title,
		 * message, cancel, ok. The uninstall group runs 2131165317 to 2131165320 and the
		 * unsupported group directly follows at 2131165321 to 2131165324.
		 */
		public static int wechat_uninstall_tital = 2131165317;
		public static int wechat_uninstall_msg = 2131165318;
		public static int wechat_uninstall_cancel = 2131165319;	
		public static int wechat_uninstall_ok = 2131165320;	
		
		public static int wechat_unsuport_tital = 2131165321;
		public static int wechat_unsuport_msg = 2131165322;
		public static int wechat_unsuport_cancel = 2131165323;	
		public static int wechat_unsuport_ok = 2131165324;	
		
		/**
		 * Java names are case-sensitive, so Ring_phone_call_music, Ring_msg_music and
		 * Ring_alarm_music are distinct from the lowercase ring_ fields declared later; the two
		 * groups hold different values (2131165385 to 2131165387 against 2131165381 to
		 * 2131165384).
		 */
		public static int Ring_phone_call_music = 2131165385;
		public static int Ring_msg_music = 2131165386;
		public static int Ring_alarm_music = 2131165387;
		
		public static int send_sucess = 2131165252;
		public static int send_failed = 2131165253;
		public static int del_pic = 2131165254;
		
		/**
		 * The applet_ group is consecutive from 2131165224 to 2131165227 in declared order, and
		 * verify_password_null_tip follows it numerically at 2131165228 even though it is declared
		 * first.
		 */
		public static int verify_password_null_tip = 2131165228;
		public static int applet_secimg_title = 2131165224;
		public static int applet_secimg_change = 2131165225;
		public static int applet_seccode_tip = 2131165226;
		public static int applet_seccode_fail_tip = 2131165227;
		
		/**
		 * Decode and encode warnings come as title then warning pairs with consecutive values:
		 * decode_unavail 2131165294 and 2131165295, no_encode_files 2131165296 and 2131165297.
		 */
		public static int decode_unavail_title = 2131165294;
		public static int decode_unavail_warning = 2131165295;
		public static int no_encode_files_title = 2131165296;
		public static int no_encode_files_warning = 2131165297;
		
		/**
		 * Each encode error is a title followed by its message at the next number, for example
		 * lame_encode_error_file_type_title 2131165300 and lame_encode_error_file_type_msg
		 * 2131165301; the three pairs fill 2131165298 to 2131165303.
		 */
		public static int lame_encode_error_file_create_title = 2131165298;
		public static int lame_encode_error_file_create_msg = 2131165299;
		public static int lame_encode_error_file_type_title = 2131165300;
		public static int lame_encode_error_file_type_msg = 2131165301;
		public static int lame_encode_error_encode_io_title = 2131165302;
		public static int lame_encode_error_encode_io_msg = 2131165303;
		
		/**
		 * The two decode error pairs continue straight after the encode pairs, filling 2131165304
		 * to 2131165307 with the same title then message order.
		 */
		public static int lame_decode_error_init_decoder_title = 2131165304;
		public static int lame_decode_error_init_decoder_msg = 2131165305;
		public static int lame_decode_error_decode_io_title = 2131165306;
		public static int lame_decode_error_decode_io_msg = 2131165307;
		
		/**
		 * The start and end messages for decoding (2131165292, 2131165293) sit just above those
		 * for encoding (2131165290, 2131165291), although encoding is declared second.
		 */
		public static int lame_decode_start_msg = 2131165292;
		public static int lame_decode_end_msg = 2131165293;
		
		public static int lame_encode_start_msg = 2131165290;
		public static int lame_encode_end_msg = 2131165291;
		
		/**
		 * For the twelve effects in this block each description_ value is exactly one more than
		 * the matching tital_ value declared below, for example tital_robot 2131165288 and
		 * description_robot 2131165289. That offset does not hold for the later blocks, so look
		 * each one up by name rather than adding one.
		 */
		public static int description_robot = 2131165289;
		public static int description_alian = 2131165287;
		public static int description_normal = 2131165283;
		public static int description_echo = 2131165285;
		public static int description_toilet = 2131165281;
		public static int description_horrible = 2131165277;
		public static int description_storm = 2131165279;
		public static int description_slow = 2131165269;
		public static int description_fast = 2131165267;
		public static int description_rap = 2131165275;
		public static int description_cat = 2131165273;
		public static int description_buffalo = 2131165271;
		
		/**
		 * In this block the gap grows: tital_xmas is 2131165373 and description_xmas is
		 * 2131165375, two apart, and tital_devil 2131165379 against description_devil 2131165380
		 * is one apart again.
		 */
		public static int description_xmas = 2131165375;
		public static int description_newyear = 2131165376;
		public static int description_devil = 2131165380;
		
		/**
		 * Here the order can even reverse: description_spring is 2131165393 while tital_spring is
		 * 2131165394, so a description is not always numerically after its title.
		 */
		public static int description_rose = 2131165392;
		public static int description_jack = 2131165391;
		public static int description_spring = 2131165393;
		
		/**
		 * Each tital_ name in this block has its description_ counterpart above, and together the
		 * twenty-four fields fill 2131165266 to 2131165289 with no gaps; tital_fast at 2131165266
		 * is the lowest of them.
		 */
		public static int tital_robot = 2131165288;
		public static int tital_alian = 2131165286;
		public static int tital_normal = 2131165282;
		public static int tital_echo = 2131165284;
		public static int tital_toilet = 2131165280;
		public static int tital_horrible = 2131165276;
		public static int tital_storm = 2131165278;
		public static int tital_slow = 2131165268;
		public static int tital_fast = 2131165266;
		public static int tital_rap = 2131165274;
		public static int tital_cat = 2131165272;
		public static int tital_buffalo = 2131165270;
		
		/**
		 * These three titles fall on 2131165373, 2131165374 and 2131165379, with the matching
		 * descriptions interleaved between and after them.
		 */
		public static int tital_xmas = 2131165373;
		public static int tital_newyear = 2131165374;
		public static int tital_devil = 2131165379;
		
		/**
		 * tital_jack (2131165389) comes numerically before tital_rose (2131165390) although rose
		 * is declared first.
		 */
		public static int tital_rose = 2131165390;
		public static int tital_jack = 2131165389;
		public static int tital_spring = 2131165394;
		
		/**
		 * The ring_ title and the three ring kinds take consecutive values 2131165381 to
		 * 2131165384 in declared order, directly before the capitalised Ring_ music fields at
		 * 2131165385.
		 */
		public static int ring_title = 2131165381;
		public static int ring_phone = 2131165382;
		public static int ring_meesage = 2131165383;
		public static int ring_alarm = 2131165384;
		
		/**
		 * The dialog text fields from here to the settingAlertDialog group fill 2131165395 to
		 * 2131165407 in declared order, one value each.
		 */
		public static int showAlertDialog_title = 2131165395;
		public static int showAlertDialog_message = 2131165396;
		
		public static int showbackAlertDialog_message = 2131165397;
		public static int showbackAlertDialog_ok = 2131165398;
		public static int showbackAlertDialog_Cancel = 2131165399;
		public static int showbackAlertDialog_midd = 2131165400;
		
		public static int settingAlertDialog_title = 2131165401;
		public static int settingAlertDialog_ok = 2131165402;
		public static int settingAlertDialog_cancel = 2131165403;
		public static int settingAlertDialog_message_sina = 2131165404;
		public static int settingAlertDialog_message_Tencent = 2131165405;
		public static int settingAlertDialog_message_fb = 2131165406;
		public static int settingAlertDialog_message_tw = 2131165407;
		
		public static int close = 2131165249;
		public static int record_error = 2131165378;
		public static int record_not_support = 2131165377;
		
		/**
		 * Update dialog fields take 2131165308 to 2131165313: the title is lowest, then the three
		 * text parts, then yes and NO, which is the reverse of the order they are declared in this
		 * block.
		 */
		public static int update_NO = 2131165313;
		public static int update_hasupdate_text1 = 2131165309;
		public static int update_hasupdate_text2 = 2131165310;
		public static int update_hasupdate_text3 = 2131165311;
		public static int update_hasupdate_title = 2131165308;
		public static int update_yes = 2131165312;
		
    }

    /** Layout */
    public static final class e_2 {

        /**
         * Fields in e_2 are non-final statics like those in f. The thirteen com_facebook_ layout
         * values fill 2130903045 to 2130903057, with com_facebook_login_activity_layout at
         * 2130903046 declared last but numerically second.
         */
        public static int com_facebook_friendpickerfragment = 2130903045;
        public static int com_facebook_picker_activity_circle_row = 2130903047;
        public static int com_facebook_picker_checkbox = 2130903048;
        public static int com_facebook_picker_image = 2130903049;
        public static int com_facebook_picker_list_row = 2130903050;
        public static int com_facebook_picker_list_section_header = 2130903051;
        public static int com_facebook_picker_search_box = 2130903052;
        public static int com_facebook_picker_title_bar = 2130903053;
        public static int com_facebook_picker_title_bar_stub = 2130903054;
        public static int com_facebook_placepickerfragment = 2130903055;
        public static int com_facebook_placepickerfragment_list_row = 2130903056;
        public static int com_facebook_usersettingsfragment = 2130903057;
        public static int com_facebook_login_activity_layout = 2130903046;

        /**
         * main, feedback and headsettips hold 2130903064, 2130903060 and 2130903062, so these
         * three do not follow their declared order.
         */
        public static int main = 2130903064;
        public static int feedback = 2130903060;
        public static int headsettips = 2130903062;

		/**
		 * The five alert_dialog_menu layouts take 2130903040 to 2130903044 in declared order, the
		 * lowest values in e_2.
		 */
		public static int alert_dialog_menu_layout = 2130903040;
		public static int alert_dialog_menu_list_layout = 2130903041;
		public static int alert_dialog_menu_list_layout_cancel = 2130903042;
		public static int alert_dialog_menu_list_layout_special = 2130903043;
		public static int alert_dialog_menu_list_layout_title = 2130903044;
		
		/**
		 * The mm_ and pref_ layouts here are declared out of numeric order; for example
		 * pref_list_item_top is 2130903090 but the bot, mid and one variants declared after it are
		 * 2130903087 to 2130903089.
		 */
		public static int mm_title = 2130903084;
		public static int mm_preference = 2130903067;
		public static int mm_preference_info = 2130903077;
		public static int mm_preference_checkbox = 2130903069;
		public static int pref_list_item_top = 2130903090;
		public static int pref_list_item_bot = 2130903087;
		public static int pref_list_item_mid = 2130903088;
		public static int pref_list_item_one = 2130903089;
		public static int pref_category = 2130903085;
		public static int pref_category_notext = 2130903086;
		
		public static int image_button = 2130903063;
		public static int prefs_layout = 2130903091;
		public static int prefs_widget_more = 2130903092;
		public static int flashscreen = 2130903061;
		public static int sendrequest_dialog = 2130903099;
		public static int privacy_terms = 2130903093;
		public static int rap_mode_entrance = 2130903094;
		public static int rap_mode_record = 2130903095;
		public static int share2weibo = 2130903100;
		public static int share_mblog_view = 2130903101;
		public static int share_to_sina = 2130903102;
		
		public static int show_from_wx = 2130903103;
		public static int update_dialog = 2130903104;
		public static int security_image = 2130903098;
		public static int entry = 2130903059;
		public static int mm_activity = 2130903065;
		
		/**
		 * The mm_preference_ layouts are scattered over several blocks; together with those above
		 * they take values from 2130903067 to 2130903084, with mm_example_ui at 2130903066 and
		 * mm_activity at 2130903065 just below them.
		 */
		public static int mm_preference_content_choice = 2130903071;
		public static int mm_preference_content_domainmail = 2130903072;
		public static int mm_preference_content_keyvalue = 2130903074;
		
		public static int mm_preference_dialog_edittext = 2130903075;
		public static int dropdown = 2130903058;
		
		public static int mm_preference_catalog = 2130903068;
		
		public static int mm_preference_screen = 2130903080;
		
		public static int mm_preference_submenu = 2130903082;
		public static int mm_preference_child = 2130903070;
		
		public static int mm_preference_list_content = 2130903078;
		
		public static int mm_preference_null = 2130903079;
		
		public static int mm_preference_content_domainmaillist = 2130903073;
		
		public static int mm_preference_image = 2130903076;
		
		public static int mm_preference_self_vuser = 2130903081;
		
		public static int mm_preference_widget_empty = 2130903083;
		
		public static int ring = 2130903096;
		public static int ringtone = 2130903097;

		public static int mm_example_ui = 2130903066;
		
		/**
		 * webalert holds 2130903105, the largest value in e_2.
		 */
		public static int webalert = 2130903105;
		
    }

    /** Id */
    public static final class d {
        /**
         * Fields in d are declared in alphabetical order by name, not by value, and are non-final
         * statics, so they cannot be switch case labels; code that handles several views by id
         * must compare with if statements.
         */
        public static int about = 2131230772;
        public static int authcode_change_btn = 2131230947;
        public static int authcode_et = 2131230948;
        public static int authcode_iv = 2131230945;
        public static int backgroud = 2131230770;
        public static int btnClose = 2131230963;
        public static int btnSend = 2131230964;
        public static int btn_record = 2131230817;
        public static int btn_record_temp = 2131230818;
        public static int btn_share_weibo = 2131230954;
        public static int btn_share_weibo_cancel = 2131230953;
        public static int btn_submit = 2131230763;
        /**
         * The com_facebook_ view ids hold values from 2131230726 to 2131230746; small, normal and
         * large below hold 2131230720 to 2131230722, the lowest values in d.
         */
        public static int com_facebook_login_activity_progress_bar = 2131230728;
        public static int com_facebook_picker_activity_circle = 2131230727;
        public static int com_facebook_picker_checkbox = 2131230730;
        public static int com_facebook_picker_checkbox_stub = 2131230734;
        public static int com_facebook_picker_divider = 2131230738;
        public static int com_facebook_picker_done_button = 2131230737;
        public static int com_facebook_picker_image = 2131230731;
        public static int com_facebook_picker_list_section_header = 2131230735;
        public static int com_facebook_picker_list_view = 2131230726;
        public static int com_facebook_picker_profile_pic_stub = 2131230732;
        public static int com_facebook_picker_row_activity_circle = 2131230729;
        public static int com_facebook_picker_title = 2131230733;
        public static int com_facebook_picker_title_bar = 2131230740;
        public static int com_facebook_picker_title_bar_stub = 2131230739;
        public static int com_facebook_picker_top_bar = 2131230736;
        public static int com_facebook_placepickerfragment_search_box_stub = 2131230741;
        public static int com_facebook_usersettingsfragment_login_button = 2131230746;
        public static int com_facebook_usersettingsfragment_logo_image = 2131230744;
        public static int com_facebook_usersettingsfragment_profile_name = 2131230745;
        public static int content = 2131230762;
        public static int content_list = 2131230723;
        public static int content_ll = 2131230881;
        public static int custom = 2131230864;
        public static int devil = 2131230845;
        public static int drawer = 2131230819;
        public static int echo = 2131230848;
        public static int edittext_container = 2131230880;
        public static int etEdit = 2131230972;
        public static int fast = 2131230851;
        public static int feedback_layout = 2131230758;
        public static int fill = 2131230776;
        public static int firstDomainMail = 2131230875;
        public static int flPic = 2131230969;
        /**
         * For most effects a frame_playing_, img_playing_ and img_bubble_playing_ id take three
         * consecutive values, for example cat is 2131230790, 2131230791 and 2131230792. normal
         * breaks the pattern: there is no img_playing_normal, and frame_playing_normal
         * (2131230811) is followed directly by img_bubble_playing_normal (2131230812).
         */
        public static int frame_bubble_normal = 2131230781;
        public static int frame_bubble_waitting = 2131230813;
        public static int frame_devil = 2131230843;
        public static int frame_echo = 2131230846;
        public static int frame_fast = 2131230849;
        public static int frame_firework = 2131230834;
        public static int frame_horrible = 2131230858;
        public static int frame_jack = 2131230825;
        public static int frame_normal = 2131230823;
        public static int frame_pitch_high = 2131230840;
        public static int frame_pitch_low = 2131230837;
        public static int frame_playing_cat = 2131230790;
        public static int frame_playing_cow = 2131230793;
        public static int frame_playing_devil = 2131230805;
        public static int frame_playing_echo = 2131230808;
        public static int frame_playing_fast = 2131230796;
        public static int frame_playing_jack = 2131230784;
        public static int frame_playing_normal = 2131230811;
        public static int frame_playing_rap = 2131230799;
        public static int frame_playing_rose = 2131230787;
        public static int frame_playing_slow = 2131230802;
        public static int frame_rap = 2131230855;
        public static int frame_rose = 2131230828;
        public static int frame_slow = 2131230852;
        public static int frame_start = 2131230777;
        public static int frame_storm = 2131230861;
        public static int frame_xmas = 2131230831;
        public static int goto_send_btn = 2131230757;
        public static int group = 2131230873;
        public static int headset_btn_back = 2131230766;
        public static int headset_img_tips = 2131230764;
        public static int headset_text_tips = 2131230765;
        public static int horrible = 2131230860;
        public static int icon_preference_imageview = 2131230878;
        public static int image_iv = 2131230879;
        /**
         * img_bubble_normal_stop holds 2131230982, far from img_bubble_normal at 2131230782, so
         * related names do not imply neighbouring values.
         */
        public static int img_bubble_normal = 2131230782;
        public static int img_bubble_normal_stop = 2131230982;
        public static int img_bubble_playing_cat = 2131230792;
        public static int img_bubble_playing_cow = 2131230795;
        public static int img_bubble_playing_devil = 2131230807;
        public static int img_bubble_playing_echo = 2131230810;
        public static int img_bubble_playing_fast = 2131230798;
        public static int img_bubble_playing_jack = 2131230786;
        public static int img_bubble_playing_normal = 2131230812;
        public static int img_bubble_playing_rap = 2131230801;
        public static int img_bubble_playing_rose = 2131230789;
        public static int img_bubble_playing_slow = 2131230804;
        public static int img_bubble_recording = 2131230780;
        public static int img_bubble_waitting = 2131230814;
        public static int img_cat = 2131230978;
        public static int img_cow = 2131230979;
        public static int img_devil = 2131230844;
        public static int img_echo = 2131230847;
        public static int img_fast = 2131230850;
        public static int img_firework = 2131230835;
        public static int img_flash = 2131230974;
        public static int img_horrible = 2131230859;
        public static int img_jack = 2131230826;
        public static int img_narrow = 2131230775;
        public static int img_new_user = 2131230869;
        public static int img_normal = 2131230824;
        public static int img_pitch_high = 2131230841;
        public static int img_pitch_low = 2131230838;
        public static int img_playing_cat = 2131230791;
        public static int img_playing_cow = 2131230794;
        public static int img_playing_devil = 2131230806;
        public static int img_playing_echo = 2131230809;
        public static int img_playing_fast = 2131230797;
        public static int img_playing_jack = 2131230785;
        public static int img_playing_rap = 2131230800;
        public static int img_playing_rose = 2131230788;
        public static int img_playing_slow = 2131230803;
        public static int img_pumpkin_small = 2131230783;
        public static int img_rap = 2131230856;
        public static int img_rose = 2131230829;
        public static int img_slow = 2131230853;
        public static int img_storm = 2131230862;
        public static int img_xmas = 2131230832;
        public static int info_wv = 2131230988;
        public static int ivDelPic = 2131230971;
        public static int ivImage = 2131230970;
        public static int jack = 2131230827;
        public static int large = 2131230722;
        public static int layout_alarm = 2131230942;
        public static int layout_msg = 2131230939;
        public static int layout_phone = 2131230936;
        public static int layout_recording_tips = 2131230778;
        /**
         * linearlayout11 and linearlayout22 hold consecutive values 2131230815 and 2131230816,
         * between the waiting bubble id and btn_record.
         */
        public static int linearlayout11 = 2131230815;
        public static int linearlayout22 = 2131230816;
        public static int llImage = 2131230965;
        public static int ll_text_limit_unit = 2131230967;
        public static int mm_body_sv = 2131230872;
        public static int mm_preference_ll_id = 2131230882;
        public static int mm_root_view = 2131230870;
        public static int mm_trans_layer = 2131230871;
        public static int nav_title = 2131230884;
        public static int newyear = 2131230836;
        public static int normal = 2131230721;
        public static int picker_subtitle = 2131230743;
        public static int pitch_high = 2131230842;
        public static int pitch_low = 2131230839;
        public static int popup_layout = 2131230724;
        public static int popup_text = 2131230725;
        public static int prefs_cancel = 2131230760;
        public static int prefs_text = 2131230761;
        public static int prefs_title = 2131230759;
        public static int privacy_terms_layout = 2131230887;
        public static int privacy_terms_text = 2131230888;
        public static int privacy_terms_webview = 2131230889;
        public static int progress = 2131230958;
        public static int rap = 2131230857;
        public static int rap_mode = 2131230771;
        public static int rap_mode_record_wave_line = 2131230933;
        public static int rap_mode_wave_line = 2131230903;
        public static int rapmode_backtovoice = 2131230890;
        public static int rapmode_bottom = 2131230894;
        public static int rapmode_btn_bgmusic = 2131230895;
        public static int rapmode_btn_record = 2131230896;
        public static int rapmode_frame_playing_rap = 2131230891;
        public static int rapmode_frame_recoding = 2131230922;
        public static int rapmode_img_bubble_playing_rap = 2131230893;
        public static int rapmode_img_playing_rap = 2131230892;
        public static int rapmode_linear_wave = 2131230897;
        public static int rapmode_record_audiowaveview = 2131230911;
        public static int rapmode_record_bottom = 2131230912;
        public static int rapmode_record_btn_bgmusic = 2131230925;
        public static int rapmode_record_btn_record = 2131230926;
        public static int rapmode_record_btnback = 2131230905;
        public static int rapmode_record_btncat = 2131230917;
        public static int rapmode_record_btncow = 2131230920;
        public static int rapmode_record_btnnormal = 2131230914;
        public static int rapmode_record_btnshare = 2131230906;
        public static int rapmode_record_btnwechat = 2131230907;
        public static int rapmode_record_frame_playing_rap = 2131230908;
        public static int rapmode_record_framecat = 2131230916;
        public static int rapmode_record_framecow = 2131230919;
        public static int rapmode_record_framenormal = 2131230913;
        public static int rapmode_record_img_bubble_playing_rap = 2131230910;
        public static int rapmode_record_img_playing_rap = 2131230909;
        public static int rapmode_record_imgcat = 2131230918;
        public static int rapmode_record_imgcow = 2131230921;
        public static int rapmode_record_imgnormal = 2131230915;
        public static int rapmode_record_linear_wave = 2131230927;
        public static int rapmode_record_time = 2131230923;
        public static int rapmode_record_top = 2131230904;
        /**
         * Five record wave ids, numbered 0 to 4, hold consecutive values 2131230928 to 2131230932
         * in suffix order; code that builds the name from the suffix number must stay within 0 to
         * 4.
         */
        public static int rapmode_record_wave_0 = 2131230928;
        public static int rapmode_record_wave_1 = 2131230929;
        public static int rapmode_record_wave_2 = 2131230930;
        public static int rapmode_record_wave_3 = 2131230931;
        public static int rapmode_record_wave_4 = 2131230932;
        public static int rapmode_recording_bottom = 2131230924;
        /**
         * The other five wave ids, also numbered 0 to 4, take 2131230898 to 2131230902 in suffix
         * order, so rapmode_wave_0 plus the suffix gives the matching value here, though looking
         * up by name does not depend on that.
         */
        public static int rapmode_wave_0 = 2131230898;
        public static int rapmode_wave_1 = 2131230899;
        public static int rapmode_wave_2 = 2131230900;
        public static int rapmode_wave_3 = 2131230901;
        public static int rapmode_wave_4 = 2131230902;
        public static int record_time = 2131230779;
        public static int refresh_mini_pb = 2131230946;
        public static int reg_btn = 2131230756;
        public static int result_tv = 2131230755;
        /**
         * Each ring kind uses three consecutive ids in the order layout, image, info: phone
         * 2131230936 to 2131230938, message 2131230939 to 2131230941, alarm 2131230942 to
         * 2131230944.
         */
        public static int ringtone_alarm_img = 2131230943;
        public static int ringtone_alarm_info = 2131230944;
        public static int ringtone_img = 2131230934;
        public static int ringtone_info = 2131230935;
        public static int ringtone_msg_img = 2131230940;
        public static int ringtone_msg_info = 2131230941;
        public static int ringtone_phone_img = 2131230937;
        public static int ringtone_phone_info = 2131230938;
        public static int rlTitle = 2131230962;
        public static int rlTotal = 2131230966;
        public static int rose = 2131230830;
        public static int save2sd = 2131230753;
        public static int scroll_tab = 2131230821;
        public static int search_box = 2131230742;
        public static int secondDomainMail = 2131230876;
        public static int send = 2131230773;
        public static int sendrequest = 2131230949;
        public static int sendrequest_content = 2131230951;
        public static int sendrequest_tip = 2131230950;
        public static int set2ring = 2131230754;
        public static int share2fb = 2131230749;
        public static int share2line = 2131230752;
        public static int share2sina = 2131230747;
        public static int share2tw = 2131230750;
        public static int share2txwb = 2131230748;
        public static int share2wechat = 2131230774;
        public static int share2whatsapp = 2131230751;
        public static int share_layout = 2131230952;
        public static int share_text_num = 2131230960;
        public static int share_weibo_text_tips = 2131230957;
        public static int sina_progress = 2131230973;
        public static int slow = 2131230854;
        /**
         * small (2131230720) and large (2131230722) sit at the bottom of d's range with normal
         * (2131230721) between them, though alphabetical ordering places the three far apart in
         * the source.
         */
        public static int small = 2131230720;
        public static int snowLinearLayout = 2131230865;
        public static int snowLinearLayoutFour = 2131230868;
        public static int snowLinearLayoutThree = 2131230867;
        public static int snowLinearLayoutTwo = 2131230866;
        public static int storm = 2131230863;
        public static int tab = 2131230820;
        public static int tab_bar_layout = 2131230822;
        public static int tempage_normal_bk_playing = 2131230980;
        public static int tempage_normal_bk_stop = 2131230981;
        public static int temppage_backtowechat = 2131230976;
        public static int temppage_gotovoice = 2131230983;
        public static int temppage_record = 2131230984;
        public static int temppage_share = 2131230977;
        public static int temppage_title = 2131230975;
        public static int text_tv = 2131230883;
        public static int thirdDomainMail = 2131230877;
        public static int title = 2131230874;
        public static int title_btn = 2131230767;
        public static int title_btn1 = 2131230886;
        public static int title_btn4 = 2131230885;
        public static int title_btn_iv = 2131230768;
        public static int title_btn_tv = 2131230769;
        public static int tv_text_limit = 2131230968;
        public static int update_btn_no = 2131230987;
        public static int update_btn_update = 2131230986;
        public static int update_hasupdate = 2131230985;
        public static int weiboLinearLayout = 2131230956;
        public static int weibo_Image = 2131230961;
        public static int weibo_content = 2131230959;
        public static int weiboname = 2131230955;
        public static int xmas = 2131230833;
    }

    /** Drawable */
    public static final class c {

        /**
         * Fields in c are non-final statics. The first ten com_facebook_ values are not
         * contiguous; the rest of the com_facebook_ drawables appear in a later block and fill
         * most of the gaps between 2130837651 and 2130837681.
         */
        public static int com_facebook_close = 2130837657;
        public static int com_facebook_icon = 2130837658;
        public static int com_facebook_logo = 2130837666;
        public static int com_facebook_place_default_icon = 2130837675;
        public static int com_facebook_profile_default_icon = 2130837676;
        public static int com_facebook_profile_picture_blank_portrait = 2130837677;
        public static int com_facebook_profile_picture_blank_square = 2130837678;
        public static int com_facebook_top_background = 2130837679;
        public static int com_facebook_top_button = 2130837680;
        public static int com_facebook_usersettingsfragment_background_gradient = 2130837681;

        public static int icon = 2130837710;
        public static int share_bg = 2130837886;
        public static int input = 2130837792;
        public static int dialog_bg = 2130837683;
        
        public static int flashscreen = 2130837692;
        
        public static int title_logo = 2130837909;
        public static int titlebar_bg = 2130837910;
        
        public static int bg_body = 2130837507;
        public static int bg_title = 2130837521;
        
        public static int btn_share_normal = 2130837570;
        public static int btn_share_down = 2130837567;

        public static int btn_share_weibo_cancel = 2130837578;
        public static int btn_share_weibo_disable = 2130837579;
        public static int btn_share_weibo_normal = 2130837580;
        public static int btn_share_weibo_pressed = 2130837581;
        public static int btn_share_weibo = 2130837577;
        
        public static int snow = 2130837888;
        
        public static int temp_page_normal = 2130837907;
        public static int temp_page_pressed = 2130837908;
        /**
         * Each img_bubble_playing_*_bk value is separate from the matching bk_playing_* value
         * below, for example rose uses 2130837788 here and 2130837533 there.
         */
        public static int bubble_recording2 = 2130837646;
        public static int img_bubble_normal_bk = 2130837779;
        public static int img_bubble_playing_rose_bk = 2130837788;
        public static int img_bubble_playing_cow_bk = 2130837781;
        public static int img_bubble_playing_jack_bk =2130837784;
        public static int img_bubble_playing_slow_bk= 2130837789;
        public static int img_bubble_playing_devil_bk=2130837782;
        public static int img_bubble_playing_echo_bk=2130837783;
        public static int img_bubble_playing_normal_bk=2130837785;
        public static int img_bubble_playing_rap_bk = 2130837786;
        public static int img_bubble_playing_alian_bk = 2130837780;
        public static int img_bubble_playing_robot_bk = 2130837787;
        
        /**
         * Frame drawables are numbered from 1, and each numbered series takes consecutive values
         * in suffix order; jack, rose, cow, cat, fast, rap, slow, devil and alian each have four
         * frames, for example bubble_playing_jack1 to bubble_playing_jack4 hold 2130837628 to
         * 2130837631.
         */
        public static int bubble_playing_jack1 =2130837628;
        public static int bubble_playing_jack2 =2130837629;
        public static int bubble_playing_jack3 =2130837630;
        public static int bubble_playing_jack4 =2130837631;
        
        public static int bubble_playing_rose1 =2130837638;
        public static int bubble_playing_rose2 =2130837639;
        public static int bubble_playing_rose3 =2130837640;
        public static int bubble_playing_rose4 =2130837641;
        
        public static int bubble_playing_cow1 =2130837610;
        public static int bubble_playing_cow2 =2130837611;
        public static int bubble_playing_cow3 =2130837612;
        public static int bubble_playing_cow4=2130837613;
        
        public static int bubble_playing_cat1= 2130837606;
        public static int bubble_playing_cat2= 2130837607;
        public static int bubble_playing_cat3 =2130837608;
        public static int bubble_playing_cat4=2130837609;
        
        public static int bubble_playing_fast1=2130837624;
        public static int bubble_playing_fast2=2130837625;
        public static int bubble_playing_fast3=2130837626;
        public static int bubble_playing_fast4 =2130837627;
        
        public static int bubble_playing_rap1 =2130837632;
        public static int bubble_playing_rap2= 2130837633;
        public static int bubble_playing_rap3 =2130837634;
        public static int bubble_playing_rap4= 2130837635;
        
        public static int bubble_playing_slow1= 2130837642;
        public static int bubble_playing_slow2= 2130837643;
        public static int bubble_playing_slow3= 2130837644;
        public static int bubble_playing_slow4= 2130837645;
        
        public static int bubble_playing_devil1 =2130837614;
        public static int bubble_playing_devil2 =2130837615;
        public static int bubble_playing_devil3 =2130837616;
        public static int bubble_playing_devil4 =2130837617;
        
        /**
         * Echo is the only series here with six frames, 2130837618 to 2130837623; code that loops
         * over a fixed count of four would leave out echo5 and echo6.
         */
        public static int bubble_playing_echo1 =2130837618;
        public static int bubble_playing_echo2 =2130837619;
        public static int bubble_playing_echo3 =2130837620;
        public static int bubble_playing_echo4 =2130837621;
        public static int bubble_playing_echo5 =2130837622;
        public static int bubble_playing_echo6 =2130837623;
        
        public static int bubble_playing_alian1 =2130837602;
        public static int bubble_playing_alian2 =2130837603;
        public static int bubble_playing_alian3 =2130837604;
        public static int bubble_playing_alian4 =2130837605;
        
        /**
         * Robot has just two frames, 2130837636 and 2130837637, so a loop over four frames would
         * fail to find robot3 and robot4 by name.
         */
        public static int bubble_playing_robot1 =2130837636;
        public static int bubble_playing_robot2 =2130837637;
        
        /**
         * The closed-eye series has three frames, 2130837599 to 2130837601, and is also numbered
         * from 1.
         */
        public static int bubble_nomal_closeeye1=2130837599;
        public static int bubble_nomal_closeeye2 =2130837600;
        public static int bubble_nomal_closeeye3 =2130837601;
        
        /**
         * The bk_playing_ drawables for thirteen entries (plus bk_normal) fill 2130837522 to
         * 2130837534 in alphabetical order of their suffix, not in the order declared here.
         */
        public static int bk_normal = 2130837522;
        public static int bk_playing_rose = 2130837533;
        public static int bk_playing_cow = 2130837525;
        public static int bk_playing_jack =2130837529;
        public static int bk_playing_slow= 2130837534;
        public static int bk_playing_devil=2130837526;
        public static int bk_playing_echo = 2130837527;
        public static int bk_playing_normal =2130837530;	
        public static int bk_playing_rap = 2130837531;	
        public static int bk_playing_fast = 2130837528;	
        public static int bk_playing_cat = 2130837524;	
        public static int bk_playing_alian = 2130837523;	
        public static int bk_playing_robot = 2130837532;	
        
        public static int btn_recording2= 2130837558;
        
	    public static int encode_progress = 2130837688;
	    
	    public static int image_bottom= 2130837718;
	    public static int image_bottom_font= 2130837719;  
	    public static int image_bg= 2130837717;
	    public static int image_tab_scene= 2130837755; 
	    public static int image_tab_tunes= 2130837767;  
	    
	    public static int image_tab_scenedown= 2130837756; 
	    public static int image_tab_tunesdown= 2130837768;  
	    
	    public static int image_text_tab=2130837775;
	    public static int image_tab_down = 2130837734;
	    public static int image_tip_recording = 2130837777;
	    public static int image_text_tab_me_to_record = 2130837776;
	    
	    public static int btn_record = 2130837554;
	    public static int btn_record_normal = 2130837556;
	    public static int logo_save = 2130837800;
	    public static int logo_wb = 2130837806;
	    public static int logo_twitter=2130837802;
	    public static int logo_line=2130837796;
	    public static int logo_qq=2130837798;
	    
	    public static int com_facebook_button_check = 2130837651;
	    public static int com_facebook_button_check_off = 2130837652;
	    public static int com_facebook_button_check_on = 2130837653;
	    public static int com_facebook_button_grey_focused = 2130837654;
	    public static int com_facebook_button_grey_normal = 2130837655;
	    public static int com_facebook_button_grey_pressed = 2130837656;
	    
	    public static int com_facebook_list_divider = 2130837659; 
	    public static int com_facebook_list_section_header_background= 2130837660; 
	    
	    public static int com_facebook_loginbutton_blue = 2130837661;
	    public static int com_facebook_loginbutton_blue_focused= 2130837662; 
	    public static int com_facebook_loginbutton_blue_normal= 2130837663; 
	    public static int com_facebook_loginbutton_blue_pressed= 2130837664; 
	    public static int com_facebook_loginbutton_silver=2130837665;
	    
	    public static int com_facebook_picker_item_background= 2130837667; 
	    public static int com_facebook_picker_list_focused= 2130837668; 
	    public static int com_facebook_picker_list_longpressed= 2130837669; 
	    public static int com_facebook_picker_list_pressed= 2130837670; 
	    public static int com_facebook_picker_list_selector_background_transition= 2130837672; 
	    public static int com_facebook_picker_list_selector_disabled= 2130837673; 
	    public static int com_facebook_picker_top_button= 2130837674; 
	    
	    public static int close = 2130837647;
	    
	    public static int btn_temppage_share = 2130837598;	
	    
	    public static int btn_gotovoice_normal = 2130837545;
	    public static int btn_gotovoice_pressed = 2130837546;
	    
	    public static int feedback_bk = 2130837689;
	    public static int btn_gotovoice = 2130837544;
	    public static int btn_feedback_cancel = 2130837543;
	    public static int feedback_cancel_normal = 2130837691;
	    public static int feedback_cancel_hover = 2130837690;
	    
	    public static int dota = 2130837686;
	    
	    public static int logo_whatsapp =2130837808;
	    public static int logo_txwb =2130837804;
	    public static int logo_fb =2130837794;
	    public static int backtowechat = 2130837506;
	    public static int bg_btn = 2130837508;
	    
	    public static int rapmodebg = 2130837877;
	    public static int rapmode_recording = 2130837871;
	    public static int rapmode_recording_animation = 2130837872;
	    
	    public static int image_background = 2130837716;
	    
	    public static int image_bottom_font2 = 2130837720;
	    public static int btn_rap = 2130837553;
	    public static int btn_about = 2130837536;
	    public static int btn_settings = 2130837559;
	    
	    public static int btn_recording1 = 2130837557;
	    public static int btn_share = 2130837560;
	    
	    public static int animation_dizzy = 2130837504;
	    
	    public static int image_new1 = 2130837721;
	    public static int image_new2 = 2130837722;
	    public static int image_new3 = 2130837723;
	    
	    public static int ring_bg = 2130837879;
	    public static int ring_pressed= 2130837880;
	    
	    /**
	     * The background-music button and its three numbered states hold consecutive values
	     * 2130837860 to 2130837863, followed by the home button and the two numbered record states
	     * at 2130837864 to 2130837866.
	     */
	    public static int rapmode_btnbgmusic= 2130837860;
	    public static int rapmode_btnbgmusic_1= 2130837861;
	    public static int rapmode_btnbgmusic_2= 2130837862;
	    public static int rapmode_btnbgmusic_3= 2130837863;
	    public static int rapmode_btnhome= 2130837864;
	    public static int rapmode_btnrecord_1= 2130837865;
	    public static int rapmode_btnrecord_2= 2130837866;
	    public static int rapmode_waveline= 2130837876;
	    
	    public static int rapmode_record_btnback = 2130837867;
	    public static int rapmode_record_btnselectlight = 2130837868;
	    public static int rapmode_record_btnshare = 2130837869;
	    public static int rapmode_record_btnwechat = 2130837870;
	    
	    /**
	     * Only three wave drawables exist, numbered 1 to 3 at 2130837873 to 2130837875, while d
	     * declares five wave view ids numbered 0 to 4; any mapping between them must handle the
	     * different counts and starting numbers.
	     */
	    public static int rapmode_wave_1 = 2130837873;
	    public static int rapmode_wave_2 = 2130837874;
	    public static int rapmode_wave_3 = 2130837875;
	    
		/**
		 * Each logo_*_pressed value is one more than its logo_ counterpart declared earlier, for
		 * example logo_fb 2130837794 and logo_fb_pressed 2130837795; all eight pairs follow this,
		 * but code should still read each by name.
		 */
		public static int logo_whatsapp_pressed = 2130837809;
		public static int logo_fb_pressed = 2130837795;
		public static int logo_line_pressed = 2130837797;
		public static int logo_twitter_pressed = 2130837803;
		public static int logo_txwb_pressed = 2130837805;
		public static int logo_wb_pressed = 2130837807;
		public static int logo_qq_pressed= 2130837799;
	    public static int logo_save_pressed = 2130837801;

	    /**
	     * The btn_share_ drawables for the individual services hold values from 2130837568 to
	     * 2130837582, interleaved with the weibo button drawables declared earlier.
	     */
	    public static int btn_share_fb = 2130837568;
	    public static int btn_share_line = 2130837569;
	    
	    public static int btn_share_twitter = 2130837574;
	    public static int btn_share_txwb = 2130837575;
	    public static int btn_share_wb = 2130837576;
	    public static int btn_share_whatsapp = 2130837582;
	    public static int btn_share_save = 2130837573;
	    public static int btn_share_qq = 2130837571;
	    
	    public static int btn_share_ring = 2130837572;

	    /**
	     * Sixteen msg_ drawables in alphabetical suffix order hold consecutive values 2130837837
	     * to 2130837852.
	     */
	    public static int msg_cat= 2130837837;
	    public static int msg_cow= 2130837838;
	    public static int msg_devil= 2130837839;
	    public static int msg_echo= 2130837840;
	    public static int msg_fast= 2130837841;
	    public static int msg_horrible= 2130837842;
	    public static int msg_jack= 2130837843;
	    public static int msg_newyear= 2130837844;
	    public static int msg_normal= 2130837845;
	    public static int msg_rap= 2130837846;
	    public static int msg_rose= 2130837847;
	    public static int msg_slow= 2130837848;
	    public static int msg_spring= 2130837849;
	    public static int msg_storm= 2130837850;
	    public static int msg_toilet= 2130837851;
	    public static int msg_xmas= 2130837852;
	    
	    /**
	     * The sixteen t_msg_ drawables use the same suffixes in the same order, and each is
	     * exactly 54 more than its msg_ counterpart, for example msg_cat 2130837837 and t_msg_cat
	     * 2130837891; looking up by name avoids depending on that offset.
	     */
	    public static int t_msg_cat= 2130837891;
	    public static int t_msg_cow= 2130837892;
	    public static int t_msg_devil= 2130837893;
	    public static int t_msg_echo= 2130837894;
	    public static int t_msg_fast= 2130837895;
	    public static int t_msg_horrible= 2130837896;
	    public static int t_msg_jack= 2130837897;
	    public static int t_msg_newyear= 2130837898;
	    public static int t_msg_normal= 2130837899;
	    public static int t_msg_rap= 2130837900;
	    public static int t_msg_rose= 2130837901;
	    public static int t_msg_slow= 2130837902;
	    public static int t_msg_spring= 2130837903;
	    public static int t_msg_storm= 2130837904;
	    public static int t_msg_toilet= 2130837905;
	    public static int t_msg_xmas= 2130837906;
	    
	    public static int narrow = 2130837853;
	    public static int pumpkin_small=2130837859;
	    public static int pumpkin_large=2130837858;
	    
	    /**
	     * For several tabs the plain, hover and normal drawables hold three consecutive values in
	     * that order, for example image_tab_jack 2130837745, image_tab_jack_hover 2130837746 and
	     * image_tab_jack_normal 2130837747.
	     */
	    public static int image_tab_jack=2130837745;
	    public static int image_tab_normal=2130837748;
	    public static int image_tab_rose =2130837752;
	    public static int image_tab_xmas=2130837769;
	    public static int image_tab_firework=2130837740;
	    public static int image_tab_devil=2130837731;
	    public static int image_tab_yuansheng=2130837772;
	    public static int image_tab_slow=2130837757;
	    public static int image_tab_rap=2130837749;
	    public static int image_tab_cat=2130837724;
	    public static int image_tab_cow=2130837728;
	    public static int image_tab_spring=2130837760;
	    
	    /**
	     * In every normal and hover pair listed here the hover value is one less than the normal
	     * value, for example image_tab_rose_normal 2130837754 and image_tab_rose_hover 2130837753,
	     * the reverse of the declared order.
	     */
	    public static int image_tab_jack_normal = 2130837747;
	    public static int image_tab_jack_hover = 2130837746;
	    public static int image_tab_firework_normal = 2130837742;
	    public static int image_tab_firework_hover = 2130837741;
	    public static int image_tab_rose_normal = 2130837754;
	    public static int image_tab_rose_hover = 2130837753;
	    public static int image_tab_yuansheng_normal = 2130837774;
	    public static int image_tab_yuansheng_hover = 2130837773;
	    public static int image_tab_xmas_normal = 2130837771;
	    public static int image_tab_xmas_hover = 2130837770;

	    public static int image_tab_cat_normal = 2130837726;
	    public static int image_tab_cat_hover = 2130837725;
	    public static int image_tab_cow_normal = 2130837730;
	    public static int image_tab_cow_hover = 2130837729;
	    public static int image_tab_devil_normal = 2130837733;
	    public static int image_tab_devil_hover = 2130837732;
	    public static int image_tab_echo_normal = 2130837736;
	    public static int image_tab_echo_hover = 2130837735;
	    public static int image_tab_fast_normal = 2130837739;
	    public static int image_tab_fast_hover = 2130837738;
	    public static int image_tab_horrible_normal = 2130837744;
	    public static int image_tab_horrible_hover = 2130837743;
	    public static int image_tab_slow_normal = 2130837759;
	    public static int image_tab_slow_hover = 2130837758;
	    public static int image_tab_rap_normal = 2130837751;
	    public static int image_tab_rap_hover = 2130837750;
	    public static int image_tab_spring_normal = 2130837762;
	    public static int image_tab_spring_hover = 2130837761;
	    public static int image_tab_storm_normal = 2130837764;
	    public static int image_tab_storm_hover = 2130837763;
	    public static int image_tab_toilet_normal = 2130837766;
	    public static int image_tab_toilet_hover = 2130837765;
	    
	    public static int image_tab_chosen = 2130837727;
	    
	    public static int ic_dialog_long_click = 2130837696;
	    public static int ic_dialog_alert = 2130837695;
	    
	    public static int share_dropdown_bg = 2130837887;
	    
	    /**
	     * Most ic_preference_ pairs have pressed equal to normal plus one, but the plain pair does
	     * not: ic_preference_normal is 2130837702 and ic_preference_pressed is 2130837705, so
	     * never derive a pressed value by adding one.
	     */
	    public static int ic_preference_normal = 2130837702;
	    public static int ic_preference_pressed = 2130837705;
	    
	    public static int ic_preference_single_normal = 2130837706;
	    public static int ic_preference_single_pressed = 2130837707;
	    
	    public static int ic_preference_top_normal = 2130837708;
	    public static int ic_preference_top_pressed = 2130837709;

	    public static int ic_preference_one_normal = 2130837703;
	    public static int ic_preference_one_pressed = 2130837704;
	    
	    public static int ic_preference_first_normal = 2130837698;
	    public static int ic_preference_first_pressed = 2130837699;
	    
	    public static int ic_preference_last_normal = 2130837700;
	    public static int ic_preference_last_pressed = 2130837701;
	    
	    /**
	     * The four preference_ item drawables hold 2130837854 to 2130837857 in the order first,
	     * middle, last, one.
	     */
	    public static int preference_first_item = 2130837854;
	    public static int preference_item = 2130837855;
	    public static int preference_last_item = 2130837856;
	    public static int preference_one_item = 2130837857;
	    
	    /**
	     * The four check box drawables hold 2130837539 to 2130837542 in declared order: off
	     * disabled, off normal, on disabled, on normal.
	     */
	    public static int btn_check_off_disable = 2130837539;
	    public static int btn_check_off_normal = 2130837540;
	    public static int btn_check_on_disable = 2130837541;
	    public static int btn_check_on_normal = 2130837542;
	    
	    public static int divider_big = 2130837684;
	    
	    public static int btn_share2wechat =2130837561;
	    public static int btn_share2wechat_normal =2130837562;
	    public static int btn_share2wechat_press =2130837563;
	    
	    public static int img_settings_arrow =2130837790;
	    public static int img_settings_arrow_pressed =2130837791;
	    
	    /**
	     * From here to the end of c the fields are declared in alphabetical order, and their
	     * values also rise in that order, from animation_recording 2130837505 to submit_btn_hover
	     * 2130837890.
	     */
	    public static int animation_recording = 2130837505;
	    public static int bg_content = 2130837509;
	    public static int bg_delwords = 2130837510;
	    public static int bg_delwords_nor = 2130837511;
	    public static int bg_delwords_sel = 2130837512;
	    public static int bg_list_item_bot_normal = 2130837513;
	    public static int bg_list_item_bot_pressed = 2130837514;
	    public static int bg_list_item_mid_normal = 2130837515;
	    public static int bg_list_item_mid_pressed = 2130837516;
	    public static int bg_list_item_top_normal = 2130837517;
	    public static int bg_list_item_top_one_normal = 2130837518;
	    public static int bg_list_item_top_one_pressed = 2130837519;
	    public static int bg_list_item_top_pressed = 2130837520;
	    public static int bk_recording = 2130837535;
	    public static int btn_about_normal = 2130837537;
	    public static int btn_about_pressed = 2130837538;
	    public static int btn_pause = 2130837547;
	    public static int btn_pause_hover = 2130837548;
	    public static int btn_pause_normal = 2130837549;
	    public static int btn_play = 2130837550;
	    public static int btn_play_hover = 2130837551;
	    public static int btn_play_normal = 2130837552;
	    public static int btn_record_hover = 2130837555;
	    public static int btn_share_cancel = 2130837564;
	    public static int btn_share_cancel_normal = 2130837565;
	    public static int btn_share_cancel_pressed = 2130837566;
	    public static int btn_style_alert_dialog_background = 2130837583;
	    public static int btn_style_alert_dialog_button = 2130837584;
	    public static int btn_style_alert_dialog_button_normal = 2130837585;
	    public static int btn_style_alert_dialog_button_pressed = 2130837586;
	    public static int btn_style_alert_dialog_cancel = 2130837587;
	    public static int btn_style_alert_dialog_cancel_normal = 2130837588;
	    public static int btn_style_alert_dialog_special = 2130837589;
	    public static int btn_style_alert_dialog_special_normal = 2130837590;
	    public static int btn_style_alert_dialog_special_pressed = 2130837591;
	    public static int btn_style_one = 2130837592;
	    public static int btn_style_one_disabled = 2130837593;
	    public static int btn_style_one_focused = 2130837594;
	    public static int btn_style_one_normal = 2130837595;
	    public static int btn_style_one_pressed = 2130837596;
	    public static int btn_submit = 2130837597;
	    public static int close_normal = 2130837648;
	    public static int close_press = 2130837649;
	    public static int close_selector = 2130837650;
	    public static int com_facebook_picker_list_selector = 2130837671;
	    public static int del_pic = 2130837682;
	    public static int divider_small = 2130837685;
	    public static int echo_normal = 2130837687;
	    public static int headset_btn_back = 2130837693;
	    public static int headset_img_tips = 2130837694;
	    public static int ic_launcher = 2130837697;
	    public static int icon_alarm = 2130837711;
	    public static int icon_delwords = 2130837712;
	    public static int icon_msg = 2130837713;
	    public static int icon_phonering = 2130837714;
	    public static int icon_title_ring = 2130837715;
	    public static int image_tab_fast = 2130837737;
	    public static int image_waiting_bubble = 2130837778;
	    public static int list_selector_background = 2130837793;
	    public static int mm_checkbox_btn = 2130837810;
	    public static int mm_checkbox_mini = 2130837811;
	    public static int mm_checkbox_mini_checked = 2130837812;
	    public static int mm_checkbox_mini_normal = 2130837813;
	    public static int mm_edit = 2130837814;
	    public static int mm_edit_focused = 2130837815;
	    public static int mm_edit_normal = 2130837816;
	    public static int mm_listitem_disable = 2130837817;
	    public static int mm_listitem_normal = 2130837818;
	    public static int mm_listitem_pressed = 2130837819;
	    public static int mm_submenu = 2130837820;
	    public static int mm_submenu_normal = 2130837821;
	    public static int mm_submenu_pressed = 2130837822;
	    public static int mm_title_act_btn_disable = 2130837823;
	    public static int mm_title_act_btn_focused = 2130837824;
	    public static int mm_title_act_btn_normal = 2130837825;
	    public static int mm_title_act_btn_pressed = 2130837826;
	    public static int mm_title_back_focused = 2130837827;
	    public static int mm_title_back_normal = 2130837828;
	    public static int mm_title_back_pressed = 2130837829;
	    public static int mm_title_bg = 2130837830;
	    public static int mm_title_btn_back = 2130837831;
	    public static int mm_title_btn_focused = 2130837832;
	    public static int mm_title_btn_normal = 2130837833;
	    public static int mm_title_btn_pressed = 2130837834;
	    public static int mm_title_btn_right = 2130837835;
	    public static int mm_trans = 2130837836;
	    public static int ring = 2130837878;
	    public static int selector_list = 2130837881;
	    public static int selector_list_item_bot = 2130837882;
	    public static int selector_list_item_mid = 2130837883;
	    public static int selector_list_item_one = 2130837884;
	    public static int selector_list_item_top = 2130837885;
	    public static int submit_btn = 2130837889;
	    public static int submit_btn_hover = 2130837890;
	    
	}
	/** Dimension */
    public static final class b {

        /**
         * Fields in b are non-final statics. Its thirty-four values fill 2131361792 to 2131361825
         * exactly once each; the twelve com_facebook_ fields cover 2131361792 to 2131361803, with
         * the three preset sizes declared first but holding the top three values.
         */
        public static int com_facebook_profilepictureview_preset_size_small = 2131361801;
        public static int com_facebook_profilepictureview_preset_size_normal = 2131361802;
        public static int com_facebook_profilepictureview_preset_size_large = 2131361803;
        public static int com_facebook_usersettingsfragment_profile_picture_width = 2131361792;
        public static int com_facebook_usersettingsfragment_profile_picture_height = 2131361793;
        public static int com_facebook_loginview_padding_left = 2131361794;
        public static int com_facebook_loginview_padding_right = 2131361795;
        public static int com_facebook_loginview_padding_top = 2131361796;
        public static int com_facebook_loginview_padding_bottom = 2131361797;
        public static int com_facebook_loginview_width = 2131361798;
        public static int com_facebook_loginview_height = 2131361799;
        public static int com_facebook_loginview_text_size = 2131361800;
    	
    	/**
    	 * From here to the end of b each field is one more than the one before, starting at
    	 * 2131361804 for LargeTextSize and ending at 2131361825 for send_layout_marginTop.
    	 */
    	public static int LargeTextSize = 2131361804;
    	public static int BasicTextSize = 2131361805;
    	public static int TitleTextSize = 2131361806;
    	public static int SmallTextSize = 2131361807;
    	public static int SmallerTextSize = 2131361808;
    	public static int LargestTextSize = 2131361809;
    	public static int ChattingTextSize = 2131361810;
    	public static int ChattingContentMinHeight = 2131361811;
    	public static int PreferenceItemHeight = 2131361812;
    	public static int ConversationItemHeight = 2131361813;
    	public static int LargeAvatarSize = 2131361814;
    	
    	public static int dialog_left_margin = 2131361815;
    	public static int dialog_top_margin = 2131361816;
    	public static int dialog_right_margin = 2131361817;
    	public static int dialog_bottom_margin = 2131361818;
    	public static int dialog_btn_close_right_margin = 2131361819;
    	public static int dialog_btn_close_top_margin = 2131361820;
    	public static int dialog_title_logo_left_margin = 2131361821;
    	public static int dialog_title_height = 2131361822;
    	
    	public static int btn_record_layout_marginBottom = 2131361823;
    	public static int btn_record_layout_layout_marginRight = 2131361824;
    	
    	public static int send_layout_marginTop = 2131361825;
    	
    }
    
    /** Color */
    public static final class a{
    	/**
    	 * Fields in a are non-final statics. Its thirty-eight values fill 2131296256 to 2131296293
    	 * exactly once each, with the five com_facebook_ colours at the bottom of that range.
    	 */
    	public static int com_facebook_blue = 2131296256;
    	public static int com_facebook_usersettingsfragment_connected_text_color = 2131296257;
    	public static int com_facebook_usersettingsfragment_connected_shadow_color = 2131296258;
    	public static int com_facebook_usersettingsfragment_not_connected_text_color = 2131296259;
    	public static int com_facebook_loginview_text_color = 2131296260;
    	
    	/**
    	 * Declared order here differs from value order: white is 2131296261, lowest of this group,
    	 * though declared third; semitransparent (2131296268) is numerically before
    	 * lightransparent (2131296269).
    	 */
    	public static int black = 2131296262;
    	public static int blue = 2131296263;
    	public static int white = 2131296261;
    	public static int grey = 2131296264;
    	public static int toasterro = 2131296266;
    	public static int darkgrey = 2131296265;
    	public static int lightgrey = 2131296267;
    	public static int lightransparent = 2131296269;
    	public static int transparent = 2131296270;
    	public static int semitransparent = 2131296268;
    	public static int navpage =2131296271;
    	public static int text_num_gray =2131296272;
    	public static int transparent_background =2131296274;
    	
    	public static int dialog_title_blue =2131296273;
    	public static int white2 =2131296275;
    	public static int backgroud =2131296276;
    	public static int btn_selet =2131296277;
    	public static int send =2131296278;
    	public static int share_bk =2131296279;
    	
    	public static int progress_first =2131296280;
    	public static int progress_second =2131296281;
    	
    	/**
    	 * The twelve mm_ colours are declared in alphabetical order and take consecutive values
    	 * 2131296282 to 2131296293, the top of a's range.
    	 */
    	public static int mm_actbtn_text = 2131296282;
    	public static int mm_btn_text = 2131296283;
    	public static int mm_choice_text_color = 2131296284;
    	public static int mm_hyper_text = 2131296285;
    	public static int mm_list_textcolor_one = 2131296286;
    	public static int mm_list_textcolor_time = 2131296287;
    	public static int mm_list_textcolor_two = 2131296288;
    	public static int mm_pref_summary = 2131296289;
    	public static int mm_pref_title = 2131296290;
    	public static int mm_style_one_btn_text = 2131296291;
    	public static int mm_style_two_btn_text = 2131296292;
    	public static int mm_title_btn_text = 2131296293;
    } 
    
}
