package com.yh.zhonglvzhongchou;

public final class R {
	public static final class string {
		public static final int title_activity_appeal_offer = 2131165784;
		public static final int title_activity_ask_item_details = 2131165392;
		public static final int title_activity_ask_list = 2131165380;
		public static final int title_activity_banner_details = 2131165363;
		public static final int title_activity_bin_ding_phone = 2131166177;
		public static final int title_activity_boot_page = 2131166179;
		public static final int title_activity_buddy = 2131165781;
		public static final int title_activity_carousel = 2131165765;
		public static final int title_activity_chat = 2131166158;
		public static final int title_activity_choose_good_at = 2131165405;
		public static final int title_activity_find_lawyer = 2131165407;
		public static final int title_activity_first = 2131165195;
		public static final int title_activity_forget_passwd = 2131165397;
		public static final int title_activity_free_ask = 2131165373;
		public static final int title_activity_friends_comment_list = 2131165766;
		public static final int title_activity_friends_details_comment = 2131165768;
		public static final int title_activity_journalism = 2131165365;
		public static final int title_activity_journalism_details = 2131165367;
		public static final int title_activity_journalism_share = 2131166202;
		public static final int title_activity_justice = 2131165215;
		public static final int title_activity_justice_self = 2131166159;
		public static final int title_activity_law_agreement_details = 2131165727;
		public static final int title_activity_law_agreement_list = 2131165720;
		public static final int title_activity_law_appeal_details = 2131165733;
		public static final int title_activity_law_appeal_list = 2131165723;
		public static final int title_activity_law_first = 2131165545;
		public static final int title_activity_law_friend = 2131165241;
		public static final int title_activity_law_friend_details = 2131165760;
		public static final int title_activity_law_info = 2131166182;
		public static final int title_activity_law_my_agreement = 2131165748;
		public static final int title_activity_law_my_appeal = 2131165751;
		public static final int title_activity_law_my_ask = 2131165753;
		public static final int title_activity_law_news = 2131165563;
		public static final int title_activity_law_news1 = 2131166201;
		public static final int title_activity_law_notice = 2131166183;
		public static final int title_activity_law_ren_zheng = 2131165570;
		public static final int title_activity_law_self_info = 2131165598;
		public static final int title_activity_law_self_topic = 2131166163;
		public static final int title_activity_lawyer_details = 2131165413;
		public static final int title_activity_lawyer_firm = 2131165369;
		public static final int title_activity_lawyer_firm_details = 2131165371;
		public static final int title_activity_lawyer_letter = 2131165445;
		public static final int title_activity_lawyer_letter_pay = 2131165485;
		public static final int title_activity_lawyer_more_topic = 2131166165;
		public static final int title_activity_lawyer_self_data = 2131165587;
		public static final int title_activity_learn_law = 2131165248;
		public static final int title_activity_litigation_cal = 2131165492;
		public static final int title_activity_login = 2131165333;
		public static final int title_activity_lwcase = 2131165441;
		public static final int title_activity_lwcase_details = 2131165433;
		public static final int title_activity_lwcode = 2131165435;
		public static final int title_activity_lwcode_details = 2131165443;
		public static final int title_activity_lwvideo = 2131165439;
		public static final int title_activity_lwvideo_details = 2131165437;
		public static final int title_activity_magic = 2131165243;
		public static final int title_activity_magic_case = 2131166188;
		public static final int title_activity_magic_case_details = 2131166192;
		public static final int title_activity_magic_dynamic_details = 2131166184;
		public static final int title_activity_magic_more_dynamic = 2131166190;
		public static final int title_activity_magic_pay = 2131166198;
		public static final int title_activity_magic_rule = 2131166186;
		public static final int title_activity_magic_rule_details = 2131166194;
		public static final int title_activity_meal_details = 2131165296;
		public static final int title_activity_meala = 2131165255;
		public static final int title_activity_mealb = 2131165264;
		public static final int title_activity_mealc = 2131165271;
		public static final int title_activity_meald = 2131165282;
		public static final int title_activity_meale = 2131165289;
		public static final int title_activity_modify_price = 2131165569;
		public static final int title_activity_modify_pwd = 2131165501;
		public static final int title_activity_my_agreement = 2131165759;
		public static final int title_activity_my_appeal = 2131165490;
		public static final int title_activity_my_appeal_details = 2131166174;
		public static final int title_activity_my_appeal_details_lawyer_details = 2131166180;
		public static final int title_activity_my_appeal_finish = 2131166173;
		public static final int title_activity_my_appeal_ing = 2131166172;
		public static final int title_activity_my_appeal_release = 2131166171;
		public static final int title_activity_my_ask_list = 2131165395;
		public static final int title_activity_my_attention_list = 2131165755;
		public static final int title_activity_my_magic = 2131166199;
		public static final int title_activity_my_qr_code = 2131165595;
		public static final int title_activity_pre_info1 = 2131165699;
		public static final int title_activity_pre_info2 = 2131165704;
		public static final int title_activity_pre_info3 = 2131165707;
		public static final int title_activity_qiehuan_lawyer = 2131165697;
		public static final int title_activity_qiehuan_user = 2131165698;
		public static final int title_activity_qucik_talk_law = 2131165432;
		public static final int title_activity_recharge = 2131165529;
		public static final int title_activity_reg = 2131165344;
		public static final int title_activity_release_comment = 2131165764;
		public static final int title_activity_setting = 2131165564;
		public static final int title_activity_share = 2131166167;
		public static final int title_activity_shop_details = 2131166025;
		public static final int title_activity_show_image = 2131165758;
		public static final int title_activity_side_bar_lawyer = 2131165553;
		public static final int title_activity_side_bar_user = 2131165314;
		public static final int title_activity_test = 2131165194;
		public static final int title_activity_ti_xian = 2131165515;
		public static final int title_activity_ti_xian_history = 2131165527;
		public static final int title_activity_tixian_history = 2131165528;
		public static final int title_activity_user_self_info = 2131165493;
		public static final int title_activity_wechatpay = 2131166161;
		public static final int title_activity_write_agreement = 2131165465;
		public static final int title_activity_write_agreement_pay = 2131165754;
		public static final int title_activity_xi_yi = 2131165611;
		public static final int title_activity_xi_yi_law = 2131165658;
		public static final int title_goods_detail = 2131166042;
		public static final int title_meal_details = 2131165297;
		public static final int title_meala = 2131165256;
		public static final int title_mealb = 2131165265;
		public static final int title_mealc = 2131165272;
		public static final int title_meald = 2131165283;
		public static final int title_meale = 2131165290;
		public static final int title_satifisfaction_eval = 2131166036;
		public static final int title_user_profile = 2131165986;
		public static final int tixian_bt_apply = 2131165525;
		public static final int tixian_bt_history = 2131165526;
		public static final int tixian_epay = 2131165518;
		public static final int tixian_epay_hint = 2131165519;
		public static final int tixian_money = 2131165522;
		public static final int tixian_money_hint = 2131165523;
		public static final int tixian_now_account = 2131165517;
		public static final int tixian_title = 2131165516;
		public static final int tixian_tv = 2131165524;
		public static final int tixian_username = 2131165520;
		public static final int tixian_username_hint = 2131165521;
		public static final int toast_nick_not_isnull = 2131165995;
		public static final int toast_no_support = 2131165991;
		public static final int toast_updatenick_fail = 2131166000;
		public static final int toast_updatenick_success = 2131165999;
		public static final int toast_updatephoto_fail = 2131166002;
		public static final int toast_updatephoto_success = 2131166001;
		public static final int tofinish = 2131166128;
		public static final int try_again = 2131166134;
		public static final int txt_I_was_watching = 2131166044;
		public static final int txt_contact_customer_service = 2131166043;
		public static final int unable_to_connect = 2131165866;
		public static final int unable_to_get_loaction = 2131165884;
		public static final int unfinished = 2131165775;
		public static final int update_black_list = 2131165969;
		public static final int update_black_list_failed = 2131165972;
		public static final int update_contact_list = 2131165968;
		public static final int update_contact_list_failed = 2131165971;
		public static final int update_groups = 2131165970;
		public static final int update_groups_failed = 2131165973;
		public static final int url = 2131165187;
		public static final int use_default_audio_source = 2131166139;
		public static final int user_card = 2131165795;
		public static final int user_name = 2131165862;
		public static final int video = 2131166149;
		public static final int video_details_title = 2131165438;
		public static final int video_title = 2131165440;
		public static final int view_html = 2131166142;
		public static final int voice = 2131166150;
		public static final int voice_call = 2131166151;
		public static final int voice_prefix = 2131165807;
		public static final int volume = 2131166135;
		public static final int write_agreement_edt_need_hint = 2131165480;
		public static final int write_agreement_title = 2131165466;
		public static final int write_agreement_tv_a = 2131165470;
		public static final int write_agreement_tv_address = 2131165475;
		public static final int write_agreement_tv_address_hint = 2131165476;
		public static final int write_agreement_tv_b = 2131165471;
		public static final int write_agreement_tv_name = 2131165472;
		public static final int write_agreement_tv_name_hint = 2131165473;
		public static final int write_agreement_tv_need = 2131165479;
		public static final int write_agreement_tv_tel = 2131165477;
		public static final int write_agreement_tv_tel_hint = 2131165478;
		public static final int write_agreement_tv_time = 2131165481;
		public static final int write_agreement_tv_title = 2131165467;
		public static final int write_agreement_tv_title_hint = 2131165474;
		public static final int write_agreement_tv_type = 2131165468;
		public static final int write_agreement_tv_type_hint = 2131165469;
		public static final int xieyi_five = 2131165648;
		public static final int xieyi_five1 = 2131165649;
		public static final int xieyi_five2 = 2131165650;
		public static final int xieyi_five3 = 2131165651;
		public static final int xieyi_five4 = 2131165652;
		public static final int xieyi_five5 = 2131165653;
		public static final int xieyi_five6 = 2131165654;
		public static final int xieyi_five7 = 2131165655;
		public static final int xieyi_five8 = 2131165656;
		public static final int xieyi_five9 = 2131165657;
		public static final int xieyi_four = 2131165626;
		public static final int xieyi_four1 = 2131165627;
		public static final int xieyi_four1_1 = 2131165628;
		public static final int xieyi_four1_2 = 2131165629;
		public static final int xieyi_four1_3 = 2131165630;
		public static final int xieyi_four2 = 2131165631;
		public static final int xieyi_four3 = 2131165632;
		public static final int xieyi_four4 = 2131165633;
		public static final int xieyi_four5 = 2131165634;
		public static final int xieyi_four5_1 = 2131165635;
		public static final int xieyi_four5_1_1 = 2131165636;
		public static final int xieyi_four5_1_10 = 2131165645;
		public static final int xieyi_four5_1_11 = 2131165646;
		public static final int xieyi_four5_1_12 = 2131165647;
		public static final int xieyi_four5_1_2 = 2131165637;
		public static final int xieyi_four5_1_3 = 2131165638;
		public static final int xieyi_four5_1_4 = 2131165639;
		public static final int xieyi_four5_1_5 = 2131165640;
		public static final int xieyi_four5_1_6 = 2131165641;
		public static final int xieyi_four5_1_7 = 2131165642;
		public static final int xieyi_four5_1_8 = 2131165643;
		public static final int xieyi_four5_1_9 = 2131165644;
		public static final int xieyi_one = 2131165613;
		public static final int xieyi_one1 = 2131165614;
		public static final int xieyi_three = 2131165621;
		public static final int xieyi_three1 = 2131165622;
		public static final int xieyi_three2 = 2131165623;
		public static final int xieyi_three3 = 2131165624;
		public static final int xieyi_three4 = 2131165625;
		public static final int xieyi_title = 2131165612;
		public static final int xieyi_two = 2131165615;
		public static final int xieyi_two1 = 2131165616;
		public static final int xieyi_two2 = 2131165620;
		public static final int xieyi_two_introduce = 2131165617;
		public static final int xieyi_two_introduce1 = 2131165618;
		public static final int xieyi_two_introduce2 = 2131165619;
		public static final int xlistview_footer_hint_normal = 2131165390;
		public static final int xlistview_footer_hint_ready = 2131165391;
		public static final int xlistview_header_hint_loading = 2131165388;
		public static final int xlistview_header_hint_normal = 2131165386;
		public static final int xlistview_header_hint_ready = 2131165387;
		public static final int xlistview_header_last_time = 2131165389;
		public static final int yangshengqi = 2131165829;
		public static final int you_are_group = 2131165887;
		public static final int yzm_error = 2131165348;
		public static final int yzm_get_again = 2131165352;
	}
	public static final class style {
		public static final int AnimBottomIn = 2131230741;
		public static final int AnimFade2 = 2131230739;
		public static final int AppBaseTheme = 2131230720;
		public static final int AppTheme = 2131230721;
		public static final int MyDialogStyle = 2131230740;
		public static final int NavPage = 2131230742;
		public static final int anim_popup_dir = 2131230733;
		public static final int appeal_checkbox = 2131230728;
		public static final int chat_content_date_style = 2131230736;
		public static final int chat_text_date_style = 2131230734;
		public static final int chat_text_name_style = 2131230735;
		public static final int custom_checkbox = 2131230730;
		public static final int fade = 2131230723;
		public static final int horizontal_slide = 2131230738;
		public static final int loading_dialog = 2131230725;
		public static final int log_custom_checkbox = 2131230724;
		public static final int lpf = 2131230726;
		public static final int lpf1 = 2131230727;
		public static final int myRatingBar = 2131230737;
		public static final int popwin_anim_style = 2131230729;
		public static final int pre_info2_checkbox = 2131230731;
		public static final int share = 2131230744;
		public static final int testDialog = 2131230732;
		public static final int timepopwindow_anim_style = 2131230722;
		public static final int translucent = 2131230743;
	}

    public static final class styleable {
    	/**
    	 * Attributes that can be used with a CustomShapeImageView.
    	 * <p>Includes the following attributes:</p>
    	 * <table>
    	 * <colgroup align="left" />
    	 * <colgroup align="left" />
    	 * <tr><th>Attribute</th><th>Description</th></tr>
    	 * <tr><td>{@link #CustomShapeImageView_shape com.yh.zhonglvzhongchou:shape}</td><td></td></tr>
    	 * <tr><td>{@link #CustomShapeImageView_svg_raw_resource com.yh.zhonglvzhongchou:svg_raw_resource}</td><td></td></tr>
    	 * </table>
    	 * @see #CustomShapeImageView_shape
    	 * @see #CustomShapeImageView_svg_raw_resource
    	 */
    	public static final int[] CustomShapeImageView = {
    		2130771968, 2130771969
    	};
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#shape}
    	  attribute's value can be found in the {@link #CustomShapeImageView} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:shape
    	*/
    	public static final int CustomShapeImageView_shape = 0;
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#svg_raw_resource}
    	  attribute's value can be found in the {@link #CustomShapeImageView} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:svg_raw_resource
    	*/
    	public static final int CustomShapeImageView_svg_raw_resource = 1;
    	/**
    	 * Attributes that can be used with a EaseChatExtendMenu.
    	 * <p>Includes the following attributes:</p>
    	 * <table>
    	 * <colgroup align="left" />
    	 * <colgroup align="left" />
    	 * <tr><th>Attribute</th><th>Description</th></tr>
    	 * <tr><td>{@link #EaseChatExtendMenu_numColumns com.yh.zhonglvzhongchou:numColumns}</td><td></td></tr>
    	 * </table>
    	 * @see #EaseChatExtendMenu_numColumns
    	 */
    	public static final int[] EaseChatExtendMenu = {
    		2130772026
    	};
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#numColumns}
    	  attribute's value can be found in the {@link #EaseChatExtendMenu} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:numColumns
    	*/
    	public static final int EaseChatExtendMenu_numColumns = 0;
    	/**
    	 * Attributes that can be used with a EaseChatMessageList.
    	 * <p>Includes the following attributes:</p>
    	 * <table>
    	 * <colgroup align="left" />
    	 * <colgroup align="left" />
    	 * <tr><th>Attribute</th><th>Description</th></tr>
    	 * <tr><td>{@link #EaseChatMessageList_msgListMyBubbleBackground com.yh.zhonglvzhongchou:msgListMyBubbleBackground}</td><td></td></tr>
    	 * <tr><td>{@link #EaseChatMessageList_msgListOtherBubbleBackground com.yh.zhonglvzhongchou:msgListOtherBubbleBackground}</td><td></td></tr>
    	 * <tr><td>{@link #EaseChatMessageList_msgListShowUserAvatar com.yh.zhonglvzhongchou:msgListShowUserAvatar}</td><td></td></tr>
    	 * <tr><td>{@link #EaseChatMessageList_msgListShowUserNick com.yh.zhonglvzhongchou:msgListShowUserNick}</td><td></td></tr>
    	 * </table>
    	 * @see #EaseChatMessageList_msgListMyBubbleBackground
    	 * @see #EaseChatMessageList_msgListOtherBubbleBackground
    	 * @see #EaseChatMessageList_msgListShowUserAvatar
    	 * @see #EaseChatMessageList_msgListShowUserNick
    	 */
    	public static final int[] EaseChatMessageList = {
    		2130772009, 2130772010, 2130772011, 2130772012
    	};
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#msgListMyBubbleBackground}
    	  attribute's value can be found in the {@link #EaseChatMessageList} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:msgListMyBubbleBackground
    	*/
    	public static final int EaseChatMessageList_msgListMyBubbleBackground = 0;
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#msgListOtherBubbleBackground}
    	  attribute's value can be found in the {@link #EaseChatMessageList} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:msgListOtherBubbleBackground
    	*/
    	public static final int EaseChatMessageList_msgListOtherBubbleBackground = 1;
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#msgListShowUserAvatar}
    	  attribute's value can be found in the {@link #EaseChatMessageList} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:msgListShowUserAvatar
    	*/
    	public static final int EaseChatMessageList_msgListShowUserAvatar = 2;
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#msgListShowUserNick}
    	  attribute's value can be found in the {@link #EaseChatMessageList} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:msgListShowUserNick
    	*/
    	public static final int EaseChatMessageList_msgListShowUserNick = 3;
    	/**
    	 * Attributes that can be used with a EaseContactList.
    	 * <p>Includes the following attributes:</p>
    	 * <table>
    	 * <colgroup align="left" />
    	 * <colgroup align="left" />
    	 * <tr><th>Attribute</th><th>Description</th></tr>
    	 * <tr><td>{@link #EaseContactList_ctsListInitialLetterBg com.yh.zhonglvzhongchou:ctsListInitialLetterBg}</td><td></td></tr>
    	 * <tr><td>{@link #EaseContactList_ctsListInitialLetterColor com.yh.zhonglvzhongchou:ctsListInitialLetterColor}</td><td></td></tr>
    	 * <tr><td>{@link #EaseContactList_ctsListPrimaryTextColor com.yh.zhonglvzhongchou:ctsListPrimaryTextColor}</td><td></td></tr>
    	 * <tr><td>{@link #EaseContactList_ctsListPrimaryTextSize com.yh.zhonglvzhongchou:ctsListPrimaryTextSize}</td><td></td></tr>
    	 * <tr><td>{@link #EaseContactList_ctsListShowSiderBar com.yh.zhonglvzhongchou:ctsListShowSiderBar}</td><td></td></tr>
    	 * </table>
    	 * @see #EaseContactList_ctsListInitialLetterBg
    	 * @see #EaseContactList_ctsListInitialLetterColor
    	 * @see #EaseContactList_ctsListPrimaryTextColor
    	 * @see #EaseContactList_ctsListPrimaryTextSize
    	 * @see #EaseContactList_ctsListShowSiderBar
    	 */
    	public static final int[] EaseContactList = {
    		2130772019, 2130772020, 2130772021, 2130772022,
    		2130772023
    	};
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#ctsListInitialLetterBg}
    	  attribute's value can be found in the {@link #EaseContactList} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:ctsListInitialLetterBg
    	*/
    	public static final int EaseContactList_ctsListInitialLetterBg = 3;
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#ctsListInitialLetterColor}
    	  attribute's value can be found in the {@link #EaseContactList} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:ctsListInitialLetterColor
    	*/
    	public static final int EaseContactList_ctsListInitialLetterColor = 4;
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#ctsListPrimaryTextColor}
    	  attribute's value can be found in the {@link #EaseContactList} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:ctsListPrimaryTextColor
    	*/
    	public static final int EaseContactList_ctsListPrimaryTextColor = 0;
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#ctsListPrimaryTextSize}
    	  attribute's value can be found in the {@link #EaseContactList} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:ctsListPrimaryTextSize
    	*/
    	public static final int EaseContactList_ctsListPrimaryTextSize = 1;
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#ctsListShowSiderBar}
    	  attribute's value can be found in the {@link #EaseContactList} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:ctsListShowSiderBar
    	*/
    	public static final int EaseContactList_ctsListShowSiderBar = 2;
    	/**
    	 * Attributes that can be used with a EaseConversationList.
    	 * <p>Includes the following attributes:</p>
    	 * <table>
    	 * <colgroup align="left" />
    	 * <colgroup align="left" />
    	 * <tr><th>Attribute</th><th>Description</th></tr>
    	 * <tr><td>{@link #EaseConversationList_cvsListPrimaryTextColor com.yh.zhonglvzhongchou:cvsListPrimaryTextColor}</td><td></td></tr>
    	 * <tr><td>{@link #EaseConversationList_cvsListSecondaryTextColor com.yh.zhonglvzhongchou:cvsListSecondaryTextColor}</td><td></td></tr>
    	 * <tr><td>{@link #EaseConversationList_cvsListTimeTextColor com.yh.zhonglvzhongchou:cvsListTimeTextColor}</td><td></td></tr>
    	 * <tr><td>{@link #EaseConversationList_cvsListPrimaryTextSize com.yh.zhonglvzhongchou:cvsListPrimaryTextSize}</td><td></td></tr>
    	 * <tr><td>{@link #EaseConversationList_cvsListSecondaryTextSize com.yh.zhonglvzhongchou:cvsListSecondaryTextSize}</td><td></td></tr>
    	 * <tr><td>{@link #EaseConversationList_cvsListTimeTextSize com.yh.zhonglvzhongchou:cvsListTimeTextSize}</td><td></td></tr>
    	 * </table>
    	 * @see #EaseConversationList_cvsListPrimaryTextColor
    	 * @see #EaseConversationList_cvsListSecondaryTextColor
    	 * @see #EaseConversationList_cvsListTimeTextColor
    	 * @see #EaseConversationList_cvsListPrimaryTextSize
    	 * @see #EaseConversationList_cvsListSecondaryTextSize
    	 * @see #EaseConversationList_cvsListTimeTextSize
    	 */
    	public static final int[] EaseConversationList = {
    		2130772013, 2130772014, 2130772015, 2130772016,
    		2130772017, 2130772018
    	};
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#cvsListPrimaryTextColor}
    	  attribute's value can be found in the {@link #EaseConversationList} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:cvsListPrimaryTextColor
    	*/
    	public static final int EaseConversationList_cvsListPrimaryTextColor = 0;
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#cvsListSecondaryTextColor}
    	  attribute's value can be found in the {@link #EaseConversationList} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:cvsListSecondaryTextColor
    	*/
    	public static final int EaseConversationList_cvsListSecondaryTextColor = 1;
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#cvsListTimeTextColor}
    	  attribute's value can be found in the {@link #EaseConversationList} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:cvsListTimeTextColor
    	*/
    	public static final int EaseConversationList_cvsListTimeTextColor = 2;
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#cvsListPrimaryTextSize}
    	  attribute's value can be found in the {@link #EaseConversationList} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:cvsListPrimaryTextSize
    	*/
    	public static final int EaseConversationList_cvsListPrimaryTextSize = 3;
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#cvsListSecondaryTextSize}
    	  attribute's value can be found in the {@link #EaseConversationList} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:cvsListSecondaryTextSize
    	*/
    	public static final int EaseConversationList_cvsListSecondaryTextSize = 4;
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#cvsListTimeTextSize}
    	  attribute's value can be found in the {@link #EaseConversationList} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:cvsListTimeTextSize
    	*/
    	public static final int EaseConversationList_cvsListTimeTextSize = 5;
    	/**
    	 * Attributes that can be used with a EaseEmojiconMenu.
    	 * <p>Includes the following attributes:</p>
    	 * <table>
    	 * <colgroup align="left" />
    	 * <colgroup align="left" />
    	 * <tr><th>Attribute</th><th>Description</th></tr>
    	 * <tr><td>{@link #EaseEmojiconMenu_bigEmojiconRows com.yh.zhonglvzhongchou:bigEmojiconRows}</td><td></td></tr>
    	 * <tr><td>{@link #EaseEmojiconMenu_emojiconColumns com.yh.zhonglvzhongchou:emojiconColumns}</td><td></td></tr>
    	 * </table>
    	 * @see #EaseEmojiconMenu_bigEmojiconRows
    	 * @see #EaseEmojiconMenu_emojiconColumns
    	 */
    	public static final int[] EaseEmojiconMenu = {
    		2130772024, 2130772025
    	};
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#bigEmojiconRows}
    	  attribute's value can be found in the {@link #EaseEmojiconMenu} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:bigEmojiconRows
    	*/
    	public static final int EaseEmojiconMenu_bigEmojiconRows = 0;
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#emojiconColumns}
    	  attribute's value can be found in the {@link #EaseEmojiconMenu} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:emojiconColumns
    	*/
    	public static final int EaseEmojiconMenu_emojiconColumns = 1;
    	/**
    	 * Attributes that can be used with a EaseImageView.
    	 * <p>Includes the following attributes:</p>
    	 * <table>
    	 * <colgroup align="left" />
    	 * <colgroup align="left" />
    	 * <tr><th>Attribute</th><th>Description</th></tr>
    	 * <tr><td>{@link #EaseImageView_ease_border_color com.yh.zhonglvzhongchou:ease_border_color}</td><td></td></tr>
    	 * <tr><td>{@link #EaseImageView_ease_border_width com.yh.zhonglvzhongchou:ease_border_width}</td><td></td></tr>
    	 * <tr><td>{@link #EaseImageView_ease_press_alpha com.yh.zhonglvzhongchou:ease_press_alpha}</td><td></td></tr>
    	 * <tr><td>{@link #EaseImageView_ease_press_color com.yh.zhonglvzhongchou:ease_press_color}</td><td></td></tr>
    	 * <tr><td>{@link #EaseImageView_ease_radius com.yh.zhonglvzhongchou:ease_radius}</td><td></td></tr>
    	 * <tr><td>{@link #EaseImageView_ease_shape_type com.yh.zhonglvzhongchou:ease_shape_type}</td><td></td></tr>
    	 * </table>
    	 * @see #EaseImageView_ease_border_color
    	 * @see #EaseImageView_ease_border_width
    	 * @see #EaseImageView_ease_press_alpha
    	 * @see #EaseImageView_ease_press_color
    	 * @see #EaseImageView_ease_radius
    	 * @see #EaseImageView_ease_shape_type
    	 */
    	public static final int[] EaseImageView = {
    		2130772034, 2130772035, 2130772036, 2130772037,
    		2130772038, 2130772039
    	};
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#ease_border_color}
    	  attribute's value can be found in the {@link #EaseImageView} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:ease_border_color
    	*/
    	public static final int EaseImageView_ease_border_color = 0;
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#ease_border_width}
    	  attribute's value can be found in the {@link #EaseImageView} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:ease_border_width
    	*/
    	public static final int EaseImageView_ease_border_width = 1;
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#ease_press_alpha}
    	  attribute's value can be found in the {@link #EaseImageView} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:ease_press_alpha
    	*/
    	public static final int EaseImageView_ease_press_alpha = 2;
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#ease_press_color}
    	  attribute's value can be found in the {@link #EaseImageView} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:ease_press_color
    	*/
    	public static final int EaseImageView_ease_press_color = 3;
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#ease_radius}
    	  attribute's value can be found in the {@link #EaseImageView} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:ease_radius
    	*/
    	public static final int EaseImageView_ease_radius = 4;
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#ease_shape_type}
    	  attribute's value can be found in the {@link #EaseImageView} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:ease_shape_type
    	*/
    	public static final int EaseImageView_ease_shape_type = 5;
    	/**
    	 * Attributes that can be used with a EaseSwitchButton.
    	 * <p>Includes the following attributes:</p>
    	 * <table>
    	 * <colgroup align="left" />
    	 * <colgroup align="left" />
    	 * <tr><th>Attribute</th><th>Description</th></tr>
    	 * <tr><td>{@link #EaseSwitchButton_switchOpenImage com.yh.zhonglvzhongchou:switchOpenImage}</td><td></td></tr>
    	 * <tr><td>{@link #EaseSwitchButton_switchCloseImage com.yh.zhonglvzhongchou:switchCloseImage}</td><td></td></tr>
    	 * <tr><td>{@link #EaseSwitchButton_switchStatus com.yh.zhonglvzhongchou:switchStatus}</td><td></td></tr>
    	 * </table>
    	 * @see #EaseSwitchButton_switchOpenImage
    	 * @see #EaseSwitchButton_switchCloseImage
    	 * @see #EaseSwitchButton_switchStatus
    	 */
    	public static final int[] EaseSwitchButton = {
    		2130772031, 2130772032, 2130772033
    	};
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#switchOpenImage}
    	  attribute's value can be found in the {@link #EaseSwitchButton} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:switchOpenImage
    	*/
    	public static final int EaseSwitchButton_switchOpenImage = 0;
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#switchCloseImage}
    	  attribute's value can be found in the {@link #EaseSwitchButton} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:switchCloseImage
    	*/
    	public static final int EaseSwitchButton_switchCloseImage = 1;
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#switchStatus}
    	  attribute's value can be found in the {@link #EaseSwitchButton} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:switchStatus
    	*/
    	public static final int EaseSwitchButton_switchStatus = 2;
    	/**
    	 * Attributes that can be used with a EaseTitleBar.
    	 * <p>Includes the following attributes:</p>
    	 * <table>
    	 * <colgroup align="left" />
    	 * <colgroup align="left" />
    	 * <tr><th>Attribute</th><th>Description</th></tr>
    	 * <tr><td>{@link #EaseTitleBar_titleBarTitle com.yh.zhonglvzhongchou:titleBarTitle}</td><td></td></tr>
    	 * <tr><td>{@link #EaseTitleBar_titleBarLeftImage com.yh.zhonglvzhongchou:titleBarLeftImage}</td><td></td></tr>
    	 * <tr><td>{@link #EaseTitleBar_titleBarRightImage com.yh.zhonglvzhongchou:titleBarRightImage}</td><td></td></tr>
    	 * <tr><td>{@link #EaseTitleBar_titleBarBackground com.yh.zhonglvzhongchou:titleBarBackground}</td><td></td></tr>
    	 * </table>
    	 * @see #EaseTitleBar_titleBarTitle
    	 * @see #EaseTitleBar_titleBarLeftImage
    	 * @see #EaseTitleBar_titleBarRightImage
    	 * @see #EaseTitleBar_titleBarBackground
    	 */
    	public static final int[] EaseTitleBar = {
    		2130772027, 2130772028, 2130772029, 2130772030
    	};
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#titleBarTitle}
    	  attribute's value can be found in the {@link #EaseTitleBar} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:titleBarTitle
    	*/
    	public static final int EaseTitleBar_titleBarTitle = 0;
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#titleBarLeftImage}
    	  attribute's value can be found in the {@link #EaseTitleBar} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:titleBarLeftImage
    	*/
    	public static final int EaseTitleBar_titleBarLeftImage = 1;
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#titleBarRightImage}
    	  attribute's value can be found in the {@link #EaseTitleBar} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:titleBarRightImage
    	*/
    	public static final int EaseTitleBar_titleBarRightImage = 2;
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#titleBarBackground}
    	  attribute's value can be found in the {@link #EaseTitleBar} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:titleBarBackground
    	*/
    	public static final int EaseTitleBar_titleBarBackground = 3;
    	/**
    	 * Attributes that can be used with a HeartLayout.
    	 * <p>Includes the following attributes:</p>
    	 * <table>
    	 * <colgroup align="left" />
    	 * <colgroup align="left" />
    	 * <tr><th>Attribute</th><th>Description</th></tr>
    	 * <tr><td>{@link #HeartLayout_initX com.yh.zhonglvzhongchou:initX}</td><td></td></tr>
    	 * <tr><td>{@link #HeartLayout_initY com.yh.zhonglvzhongchou:initY}</td><td></td></tr>
    	 * <tr><td>{@link #HeartLayout_animLengthRand com.yh.zhonglvzhongchou:animLengthRand}</td><td></td></tr>
    	 * <tr><td>{@link #HeartLayout_animLength com.yh.zhonglvzhongchou:animLength}</td><td></td></tr>
    	 * <tr><td>{@link #HeartLayout_xRand com.yh.zhonglvzhongchou:xRand}</td><td></td></tr>
    	 * <tr><td>{@link #HeartLayout_xPointFactor com.yh.zhonglvzhongchou:xPointFactor}</td><td></td></tr>
    	 * <tr><td>{@link #HeartLayout_heart_width com.yh.zhonglvzhongchou:heart_width}</td><td></td></tr>
    	 * <tr><td>{@link #HeartLayout_heart_height com.yh.zhonglvzhongchou:heart_height}</td><td></td></tr>
    	 * <tr><td>{@link #HeartLayout_bezierFactor com.yh.zhonglvzhongchou:bezierFactor}</td><td></td></tr>
    	 * <tr><td>{@link #HeartLayout_anim_duration com.yh.zhonglvzhongchou:anim_duration}</td><td></td></tr>
    	 * </table>
    	 * @see #HeartLayout_initX
    	 * @see #HeartLayout_initY
    	 * @see #HeartLayout_animLengthRand
    	 * @see #HeartLayout_animLength
    	 * @see #HeartLayout_xRand
    	 * @see #HeartLayout_xPointFactor
    	 * @see #HeartLayout_heart_width
    	 * @see #HeartLayout_heart_height
    	 * @see #HeartLayout_bezierFactor
    	 * @see #HeartLayout_anim_duration
    	 */
    	public static final int[] HeartLayout = {
    		2130771999, 2130772000, 2130772001, 2130772002,
    		2130772003, 2130772004, 2130772005, 2130772006,
    		2130772007, 2130772008
    	};
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#initX}
    	  attribute's value can be found in the {@link #HeartLayout} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:initX
    	*/
    	public static final int HeartLayout_initX = 0;
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#initY}
    	  attribute's value can be found in the {@link #HeartLayout} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:initY
    	*/
    	public static final int HeartLayout_initY = 1;
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#animLengthRand}
    	  attribute's value can be found in the {@link #HeartLayout} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:animLengthRand
    	*/
    	public static final int HeartLayout_animLengthRand = 3;
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#animLength}
    	  attribute's value can be found in the {@link #HeartLayout} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:animLength
    	*/
    	public static final int HeartLayout_animLength = 5;
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#xPointFactor}
    	  attribute's value can be found in the {@link #HeartLayout} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:xPointFactor
    	*/
    	public static final int HeartLayout_xPointFactor = 4;
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#xRand}
    	  attribute's value can be found in the {@link #HeartLayout} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:xRand
    	*/
    	public static final int HeartLayout_xRand = 2;
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#heart_height}
    	  attribute's value can be found in the {@link #HeartLayout} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:heart_height
    	*/
    	public static final int HeartLayout_heart_height = 7;
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#heart_width}
    	  attribute's value can be found in the {@link #HeartLayout} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:heart_width
    	*/
    	public static final int HeartLayout_heart_width = 6;
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#bezierFactor}
    	  attribute's value can be found in the {@link #HeartLayout} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:bezierFactor
    	*/
    	public static final int HeartLayout_bezierFactor = 8;
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#anim_duration}
    	  attribute's value can be found in the {@link #HeartLayout} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:anim_duration
    	*/
    	public static final int HeartLayout_anim_duration = 9;
    	/**
    	 * Attributes that can be used with a HorizontalListView.
    	 * <p>Includes the following attributes:</p>
    	 * <table>
    	 * <colgroup align="left" />
    	 * <colgroup align="left" />
    	 * <tr><th>Attribute</th><th>Description</th></tr>
    	 * <tr><td>{@link #HorizontalListView_android_fadingEdgeLength android:fadingEdgeLength}</td><td></td></tr>
    	 * <tr><td>{@link #HorizontalListView_android_divider android:divider}</td><td></td></tr>
    	 * <tr><td>{@link #HorizontalListView_android_requiresFadingEdge android:requiresFadingEdge}</td><td></td></tr>
    	 * <tr><td>{@link #HorizontalListView_dividerWidth com.yh.zhonglvzhongchou:dividerWidth}</td><td></td></tr>
    	 * </table>
    	 * @see #HorizontalListView_android_fadingEdgeLength
    	 * @see #HorizontalListView_android_divider
    	 * @see #HorizontalListView_android_requiresFadingEdge
    	 * @see #HorizontalListView_dividerWidth
    	 */
    	public static final int[] HorizontalListView = {
    		16842976, 16843049, 16843685, 2130771989
    	};
    	/**
    	  <p>This symbol is the offset where the {@link android.R.attr#fadingEdgeLength}
    	  attribute's value can be found in the {@link #HorizontalListView} array.
    	  
    	  
    	  @attr name android:fadingEdgeLength
    	*/
    	public static final int HorizontalListView_android_fadingEdgeLength = 0;
    	/**
    	  <p>This symbol is the offset where the {@link android.R.attr#divider}
    	  attribute's value can be found in the {@link #HorizontalListView} array.
    	  
    	  
    	  @attr name android:divider
    	*/
    	public static final int HorizontalListView_android_divider = 1;
    	/**
    	  <p>This symbol is the offset where the {@link android.R.attr#requiresFadingEdge}
    	  attribute's value can be found in the {@link #HorizontalListView} array.
    	  
    	  
    	  @attr name android:requiresFadingEdge
    	*/
    	public static final int HorizontalListView_android_requiresFadingEdge = 2;
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#dividerWidth}
    	  attribute's value can be found in the {@link #HorizontalListView} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:dividerWidth
    	*/
    	public static final int HorizontalListView_dividerWidth = 3;
    	/**
    	 * Attributes that can be used with a LineControllerView.
    	 * <p>Includes the following attributes:</p>
    	 * <table>
    	 * <colgroup align="left" />
    	 * <colgroup align="left" />
    	 * <tr><th>Attribute</th><th>Description</th></tr>
    	 * <tr><td>{@link #LineControllerView_name com.yh.zhonglvzhongchou:name}</td><td></td></tr>
    	 * <tr><td>{@link #LineControllerView_content com.yh.zhonglvzhongchou:content}</td><td></td></tr>
    	 * <tr><td>{@link #LineControllerView_isBottom com.yh.zhonglvzhongchou:isBottom}</td><td></td></tr>
    	 * <tr><td>{@link #LineControllerView_canNav com.yh.zhonglvzhongchou:canNav}</td><td></td></tr>
    	 * <tr><td>{@link #LineControllerView_isSwitch com.yh.zhonglvzhongchou:isSwitch}</td><td></td></tr>
    	 * </table>
    	 * @see #LineControllerView_name
    	 * @see #LineControllerView_content
    	 * @see #LineControllerView_isBottom
    	 * @see #LineControllerView_canNav
    	 * @see #LineControllerView_isSwitch
    	 */
    	public static final int[] LineControllerView = {
    		2130771994, 2130771995, 2130771996, 2130771997,
    		2130771998
    	};
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#name}
    	  attribute's value can be found in the {@link #LineControllerView} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:name
    	*/
    	public static final int LineControllerView_name = 0;
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#content}
    	  attribute's value can be found in the {@link #LineControllerView} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:content
    	*/
    	public static final int LineControllerView_content = 1;
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#isBottom}
    	  attribute's value can be found in the {@link #LineControllerView} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:isBottom
    	*/
    	public static final int LineControllerView_isBottom = 2;
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#canNav}
    	  attribute's value can be found in the {@link #LineControllerView} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:canNav
    	*/
    	public static final int LineControllerView_canNav = 3;
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#isSwitch}
    	  attribute's value can be found in the {@link #LineControllerView} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:isSwitch
    	*/
    	public static final int LineControllerView_isSwitch = 4;
    	/**
    	 * Attributes that can be used with a PullToRefresh.
    	 * <p>Includes the following attributes:</p>
    	 * <table>
    	 * <colgroup align="left" />
    	 * <colgroup align="left" />
    	 * <tr><th>Attribute</th><th>Description</th></tr>
    	 * <tr><td>{@link #PullToRefresh_ptrRefreshableViewBackground com.yh.zhonglvzhongchou:ptrRefreshableViewBackground}</td><td></td></tr>
    	 * <tr><td>{@link #PullToRefresh_ptrHeaderBackground com.yh.zhonglvzhongchou:ptrHeaderBackground}</td><td></td></tr>
    	 * <tr><td>{@link #PullToRefresh_ptrHeaderTextColor com.yh.zhonglvzhongchou:ptrHeaderTextColor}</td><td></td></tr>
    	 * <tr><td>{@link #PullToRefresh_ptrHeaderSubTextColor com.yh.zhonglvzhongchou:ptrHeaderSubTextColor}</td><td></td></tr>
    	 * <tr><td>{@link #PullToRefresh_ptrMode com.yh.zhonglvzhongchou:ptrMode}</td><td></td></tr>
    	 * <tr><td>{@link #PullToRefresh_ptrShowIndicator com.yh.zhonglvzhongchou:ptrShowIndicator}</td><td></td></tr>
    	 * <tr><td>{@link #PullToRefresh_ptrDrawable com.yh.zhonglvzhongchou:ptrDrawable}</td><td></td></tr>
    	 * <tr><td>{@link #PullToRefresh_ptrDrawableStart com.yh.zhonglvzhongchou:ptrDrawableStart}</td><td></td></tr>
    	 * <tr><td>{@link #PullToRefresh_ptrDrawableEnd com.yh.zhonglvzhongchou:ptrDrawableEnd}</td><td></td></tr>
    	 * <tr><td>{@link #PullToRefresh_ptrOverScroll com.yh.zhonglvzhongchou:ptrOverScroll}</td><td></td></tr>
    	 * <tr><td>{@link #PullToRefresh_ptrHeaderTextAppearance com.yh.zhonglvzhongchou:ptrHeaderTextAppearance}</td><td></td></tr>
    	 * <tr><td>{@link #PullToRefresh_ptrSubHeaderTextAppearance com.yh.zhonglvzhongchou:ptrSubHeaderTextAppearance}</td><td></td></tr>
    	 * <tr><td>{@link #PullToRefresh_ptrAnimationStyle com.yh.zhonglvzhongchou:ptrAnimationStyle}</td><td></td></tr>
    	 * <tr><td>{@link #PullToRefresh_ptrScrollingWhileRefreshingEnabled com.yh.zhonglvzhongchou:ptrScrollingWhileRefreshingEnabled}</td><td></td></tr>
    	 * <tr><td>{@link #PullToRefresh_ptrListViewExtrasEnabled com.yh.zhonglvzhongchou:ptrListViewExtrasEnabled}</td><td></td></tr>
    	 * <tr><td>{@link #PullToRefresh_ptrRotateDrawableWhilePulling com.yh.zhonglvzhongchou:ptrRotateDrawableWhilePulling}</td><td></td></tr>
    	 * <tr><td>{@link #PullToRefresh_ptrAdapterViewBackground com.yh.zhonglvzhongchou:ptrAdapterViewBackground}</td><td></td></tr>
    	 * <tr><td>{@link #PullToRefresh_ptrDrawableTop com.yh.zhonglvzhongchou:ptrDrawableTop}</td><td></td></tr>
    	 * <tr><td>{@link #PullToRefresh_ptrDrawableBottom com.yh.zhonglvzhongchou:ptrDrawableBottom}</td><td></td></tr>
    	 * </table>
    	 * @see #PullToRefresh_ptrRefreshableViewBackground
    	 * @see #PullToRefresh_ptrHeaderBackground
    	 * @see #PullToRefresh_ptrHeaderTextColor
    	 * @see #PullToRefresh_ptrHeaderSubTextColor
    	 * @see #PullToRefresh_ptrMode
    	 * @see #PullToRefresh_ptrShowIndicator
    	 * @see #PullToRefresh_ptrDrawable
    	 * @see #PullToRefresh_ptrDrawableStart
    	 * @see #PullToRefresh_ptrDrawableEnd
    	 * @see #PullToRefresh_ptrOverScroll
    	 * @see #PullToRefresh_ptrHeaderTextAppearance
    	 * @see #PullToRefresh_ptrSubHeaderTextAppearance
    	 * @see #PullToRefresh_ptrAnimationStyle
    	 * @see #PullToRefresh_ptrScrollingWhileRefreshingEnabled
    	 * @see #PullToRefresh_ptrListViewExtrasEnabled
    	 * @see #PullToRefresh_ptrRotateDrawableWhilePulling
    	 * @see #PullToRefresh_ptrAdapterViewBackground
    	 * @see #PullToRefresh_ptrDrawableTop
    	 * @see #PullToRefresh_ptrDrawableBottom
    	 */
    	public static final int[] PullToRefresh = {
    		2130771970, 2130771971, 2130771972, 2130771973,
    		2130771974, 2130771975, 2130771976, 2130771977,
    		2130771978, 2130771979, 2130771980, 2130771981,
    		2130771982, 2130771983, 2130771984, 2130771985,
    		2130771986, 2130771987, 2130771988
    	};
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#ptrRefreshableViewBackground}
    	  attribute's value can be found in the {@link #PullToRefresh} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:ptrRefreshableViewBackground
    	*/
    	public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#ptrHeaderBackground}
    	  attribute's value can be found in the {@link #PullToRefresh} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:ptrHeaderBackground
    	*/
    	public static final int PullToRefresh_ptrHeaderBackground = 1;
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#ptrHeaderTextColor}
    	  attribute's value can be found in the {@link #PullToRefresh} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:ptrHeaderTextColor
    	*/
    	public static final int PullToRefresh_ptrHeaderTextColor = 2;
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#ptrHeaderSubTextColor}
    	  attribute's value can be found in the {@link #PullToRefresh} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:ptrHeaderSubTextColor
    	*/
    	public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#ptrMode}
    	  attribute's value can be found in the {@link #PullToRefresh} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:ptrMode
    	*/
    	public static final int PullToRefresh_ptrMode = 4;
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#ptrShowIndicator}
    	  attribute's value can be found in the {@link #PullToRefresh} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:ptrShowIndicator
    	*/
    	public static final int PullToRefresh_ptrShowIndicator = 5;
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#ptrDrawable}
    	  attribute's value can be found in the {@link #PullToRefresh} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:ptrDrawable
    	*/
    	public static final int PullToRefresh_ptrDrawable = 6;
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#ptrDrawableStart}
    	  attribute's value can be found in the {@link #PullToRefresh} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:ptrDrawableStart
    	*/
    	public static final int PullToRefresh_ptrDrawableStart = 7;
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#ptrDrawableEnd}
    	  attribute's value can be found in the {@link #PullToRefresh} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:ptrDrawableEnd
    	*/
    	public static final int PullToRefresh_ptrDrawableEnd = 8;
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#ptrOverScroll}
    	  attribute's value can be found in the {@link #PullToRefresh} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:ptrOverScroll
    	*/
    	public static final int PullToRefresh_ptrOverScroll = 9;
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#ptrHeaderTextAppearance}
    	  attribute's value can be found in the {@link #PullToRefresh} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:ptrHeaderTextAppearance
    	*/
    	public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#ptrSubHeaderTextAppearance}
    	  attribute's value can be found in the {@link #PullToRefresh} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:ptrSubHeaderTextAppearance
    	*/
    	public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#ptrAnimationStyle}
    	  attribute's value can be found in the {@link #PullToRefresh} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:ptrAnimationStyle
    	*/
    	public static final int PullToRefresh_ptrAnimationStyle = 12;
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#ptrScrollingWhileRefreshingEnabled}
    	  attribute's value can be found in the {@link #PullToRefresh} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:ptrScrollingWhileRefreshingEnabled
    	*/
    	public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#ptrListViewExtrasEnabled}
    	  attribute's value can be found in the {@link #PullToRefresh} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:ptrListViewExtrasEnabled
    	*/
    	public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#ptrRotateDrawableWhilePulling}
    	  attribute's value can be found in the {@link #PullToRefresh} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:ptrRotateDrawableWhilePulling
    	*/
    	public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#ptrAdapterViewBackground}
    	  attribute's value can be found in the {@link #PullToRefresh} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:ptrAdapterViewBackground
    	*/
    	public static final int PullToRefresh_ptrAdapterViewBackground = 16;
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#ptrDrawableTop}
    	  attribute's value can be found in the {@link #PullToRefresh} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:ptrDrawableTop
    	*/
    	public static final int PullToRefresh_ptrDrawableTop = 17;
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#ptrDrawableBottom}
    	  attribute's value can be found in the {@link #PullToRefresh} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:ptrDrawableBottom
    	*/
    	public static final int PullToRefresh_ptrDrawableBottom = 18;
    	/**
    	 * Attributes that can be used with a TemplateTitle.
    	 * <p>Includes the following attributes:</p>
    	 * <table>
    	 * <colgroup align="left" />
    	 * <colgroup align="left" />
    	 * <tr><th>Attribute</th><th>Description</th></tr>
    	 * <tr><td>{@link #TemplateTitle_titleText com.yh.zhonglvzhongchou:titleText}</td><td></td></tr>
    	 * <tr><td>{@link #TemplateTitle_canBack com.yh.zhonglvzhongchou:canBack}</td><td></td></tr>
    	 * <tr><td>{@link #TemplateTitle_backText com.yh.zhonglvzhongchou:backText}</td><td></td></tr>
    	 * <tr><td>{@link #TemplateTitle_moreText com.yh.zhonglvzhongchou:moreText}</td><td></td></tr>
    	 * </table>
    	 * @see #TemplateTitle_titleText
    	 * @see #TemplateTitle_canBack
    	 * @see #TemplateTitle_backText
    	 * @see #TemplateTitle_moreText
    	 */
    	public static final int[] TemplateTitle = {
    		2130771990, 2130771991, 2130771992, 2130771993
    	};
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#titleText}
    	  attribute's value can be found in the {@link #TemplateTitle} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:titleText
    	*/
    	public static final int TemplateTitle_titleText = 0;
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#canBack}
    	  attribute's value can be found in the {@link #TemplateTitle} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:canBack
    	*/
    	public static final int TemplateTitle_canBack = 1;
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#backText}
    	  attribute's value can be found in the {@link #TemplateTitle} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:backText
    	*/
    	public static final int TemplateTitle_backText = 2;
    	/**
    	  <p>This symbol is the offset where the {@link com.yh.zhonglvzhongchou.R.attr#moreText}
    	  attribute's value can be found in the {@link #TemplateTitle} array.
    	  
    	  
    	  @attr name com.yh.zhonglvzhongchou:moreText
    	*/
    	public static final int TemplateTitle_moreText = 3;
    };
    
}
