package com.sydevia.zxing;

public final class R {
	public static final class string {
		public static final int app_zxing_name = 2131493005;
		public static final int button_ok = 2131493007;
		public static final int msg_camera_framework_bug = 2131493009;
		public static final int app_picker_name = 2131493006;
		public static final int preferences_name = 2131493008;
		public static final int preferences_general_title = 2131493010;
		public static final int preferences_front_light_summary = 2131493011;
		public static final int preferences_front_light_title = 2131493012;
		public static final int preferences_actions_title = 2131493013;
		public static final int preferences_play_beep_title = 2131493014;
		public static final int preferences_vibrate_title = 2131493015;
		public static final int sendfile_scan_code = 2131493016;
	}
	public static final class layout {
		public static final int capture = 2130903133;
		public static final int capture_header = 2130903134;
	}
	public static final class raw {
		public static final int beep = 2131099648;
	}
	public static final class style {
		public static final int detail_head_title = 2131558582;
	}
	public static final class drawable {
		public static final int abs__list_focused_holo=2130837597;
		public static final int abs_ic_ab_back_holo_dark=2130837598;
		public static final int add_img_down=2130837599;
		public static final int btn_cancel=2130837722;
		public static final int btn_cancel_pressed=2130837723;
		public static final int btn_gray=2130837724;
		public static final int btn_green=2130837725;
		public static final int btn_oranger=2130837726;
		public static final int bottom_item_bg_nromal=2130837709;
		public static final int bottom_item_bg_pressed=2130837710;
		public static final int calendar_foot=2130837731;
		public static final int captrun_icon=2130837732;
		public static final int checkbox_normal=2130837735;
		public static final int checkbox_on=2130837736;
		public static final int close=2130837753;
		public static final int comment_btn_add=2130837755;
		public static final int comment_reply=2130837756;
		public static final int comment_reply_gray=2130837757;
		public static final int convenience_edit_bg_dw=2130837759;
		public static final int convenience_edit_bg_nm=2130837760;
		public static final int data_icon=2130837763;
		public static final int detail=2130837764;
		public static final int dialog_icon_info=2130837765;
		public static final int down_dialog_background=2130837767;
		public static final int down_dialog_button_normal=2130837768;
		public static final int down_dialog_button_pressed=2130837769;
		public static final int down_dialog_cancel_normal=2130837770;
		public static final int edit_text=2130837772;
		public static final int edit_text_focused=2130837773;
		public static final int flash_default=2130837775;
		public static final int head_back_normal=2130837782;
		public static final int ic_add=2130837796;
		public static final int ic_add_green=2130837797;
		public static final int ic_add_small=2130837798;
		public static final int ic_addwh=2130837800;
		public static final int ic_all=2130837802;
		public static final int ic_btn_choiceproducts=2130837817;
		public static final int ic_btn_code=2130837818;
		public static final int ic_captrun=2130837819;
		public static final int ic_catdel=2130837820;
		public static final int ic_checkbox_off=2130837827;
		public static final int ic_checkbox_on=2130837828;
		public static final int ic_choic=2130837829;
		public static final int ic_choice=2130837830;
		public static final int ic_clock=2130837844;
		public static final int ic_defaule=2130837849;
		public static final int ic_delect=2130837852;
		public static final int ic_dr=2130837853;
		public static final int ic_edit=2130837856;
		public static final int ic_edit_btn=2130837857;
		public static final int ic_edit_data=2130837858;
		public static final int ic_fz=2130837874;
		public static final int ic_header_search=2130837876;
		public static final int ic_html=2130837881;
		public static final int ic_launcher=2130837884;
		public static final int ic_listview_delect=2130837885;
		public static final int ic_more=2130837897;
		public static final int ic_operator=2130837908;
		public static final int ic_pulldown=2130837911;
		public static final int ic_purchase=2130837912;
		public static final int ic_sales=2130837920;
		public static final int ic_saling=2130837921;
		public static final int ic_save=2130837922;
		public static final int ic_search_white=2130837926;
		public static final int ic_send=2130837927;
		public static final int ic_shares=2130837929;
		public static final int ic_sjgray=2130837930;
		public static final int ic_tb=2130837936;
		public static final int ic_whdelect=2130837943;
		public static final int ic_whedit=2130837944;
		public static final int ic_whfadd=2130837945;
		public static final int ic_whfp=2130837946;
		public static final int img_close=2130837995;
		public static final int line_vertical=2130838003;
		public static final int list_divider=2130838005;
		public static final int list_item_down_btn_nomal=2130838007;
		public static final int list_item_down_btn_pressed=2130838008;
		public static final int listview_divider_line=2130838012;
		public static final int loading_bg=2130838013;
		public static final int login_btn_reg_press=2130838014;
		public static final int login_item_bg_down=2130838015;
		public static final int login_item_bg_up=2130838016;
		public static final int logo=2130838017;
		public static final int m_checkbox_off=2130838057;
		public static final int m_checkbox_on=2130838058;
		public static final int main1=2130838059;
		public static final int main2=2130838060;
		public static final int main3=2130838061;
		public static final int main4=2130838062;
		public static final int main5=2130838063;
		public static final int main6=2130838064;
		public static final int main7=2130838065;
		public static final int main8=2130838066;
		public static final int main9=2130838067;
		public static final int phone=2130838149;
		public static final int report0=2130838185;
		public static final int report1=2130838186;
		public static final int report2=2130838187;
		public static final int report4=2130838188;
		public static final int report5=2130838189;
		public static final int report6=2130838190;
		public static final int resetpassword=2130838191;
		public static final int review_bg_top=2130838192;
		public static final int sendfile_capture_title_bg=2130838219;
		public static final int setting_smallicon_qr=2130838222;
		public static final int share_dialog_bg=2130838226;
		public static final int tab_selected_img=2130838342;
		public static final int tab_unselected_img=2130838346;
		public static final int userlogo=2130838378;
		public static final int warehouse0=2130838392;
		public static final int warehouse1=2130838393;
		public static final int warehouse2=2130838394;
		public static final int warehouse3=2130838395;
		public static final int widget_dface_border_n=2130838401;
		public static final int widget_dface_loading=2130838402;
		public static final int work0=2130838403;
		public static final int work1=2130838404;
		public static final int work2=2130838405;
		public static final int work3=2130838406;
	}

	public static final class color {
		public static final int transparent=2131230742;
		public static final int half_transparent=2131230743;
		public static final int green=2131230760;
		public static final int result_minor_text=2131230772;
		public static final int result_text=2131230774;
		public static final int list_item_pressed=2131230776;
		public static final int sale=2131230777;
		public static final int reorder=2131230778;
		public static final int pamount=2131230779;
		public static final int plan=2131230780;
		public static final int traceinfo=2131230781;
		public static final int oldplan=2131230782;
		public static final int abs__background_holo_light=2131230783;
		public static final int oranger2=2131230784;
		public static final int dele_gray=2131230785;
		public static final int operate_gray_bg=2131230786;
		public static final int black1=2131230787;
		public static final int black2=2131230788;
		public static final int black3=2131230789;
		public static final int contact_gray_bg=2131230790;
		public static final int contact_gray_text=2131230791;
		public static final int contact_green_text=2131230792;
		public static final int table_bg=2131230793;
		
		public static final int viewfinder_mask=2131230769;
		public static final int result_view=2131230775;
		public static final int viewfinder_frame=2131230767;
		public static final int viewfinder_laser=2131230768;
		public static final int result_image_border=2131230771;
		public static final int result_points=2131230773;
		public static final int possible_result_points=2131230770;
	}
	
	public static final class id {
		public static final int preview_view=2131427623;
		public static final int viewfinder_view=2131427624;
		public static final int status_view=2131427625;
		public static final int capture_back=2131427626;
		public static final int auto_focus=2131427338;
		public static final int capture_flash = 2131427628;
		public static final int decode=2131427339;
		public static final int decode_failed=2131427340;
		public static final int decode_succeeded=2131427341;
		public static final int encode_failed=2131427334;
		public static final int encode_succeeded=2131427335;
		public static final int launch_product_query=2131427342;
		public static final int quit=2131427343;
		public static final int restart_preview=2131427344;
		public static final int return_scan_result=2131427345;
		public static final int search_book_contents_failed=2131427336;
		public static final int search_book_contents_succeeded=2131427337;
		public static final int tweet_detail_head_title=2131427627;
	}
	
	public static final class xml {
		public static final int preferences = 2131034112;
	}
}
