/*
 * Integer ids for views, one public static field per id, looked up by name. FeedbackActivity
 * compares a clicked view's id with more_apps_button and rate_button. Because the fields are not
 * final, that comparison has to be an if/else chain rather than a switch. Each value is distinct,
 * so an id matches at most one field.
 */
package com.lorrotia.feedback;

public final class ViewIds {
	/**
	 * The abs__ ids are spread over the low part of the range and are listed by name, not by
	 * value.
	 */
	public static int abs__action_bar=0x7f060022;
	public static int abs__action_bar_container=0x7f060021;
	public static int abs__action_bar_subtitle=0x7f060011;
	public static int abs__action_bar_title=0x7f060010;
	public static int abs__action_context_bar=0x7f060023;
	public static int abs__action_menu_divider=0x7f06000c;
	public static int abs__action_menu_presenter=0x7f06000d;
	public static int abs__action_mode_bar=0x7f060026;
	public static int abs__action_mode_bar_stub=0x7f060025;
	public static int abs__action_mode_close_button=0x7f060014;
	public static int abs__activity_chooser_view_content=0x7f060015;
	public static int abs__checkbox=0x7f06001e;
	public static int abs__content=0x7f06001d;
	public static int abs__default_activity_button=0x7f060018;
	public static int abs__expand_activities_button=0x7f060016;
	public static int abs__home=0x7f06000a;
	public static int abs__icon=0x7f06001a;
	public static int abs__image=0x7f060017;
	public static int abs__imageButton=0x7f060012;
	public static int abs__list_item=0x7f060019;
	public static int abs__progress_circular=0x7f06000e;
	public static int abs__progress_horizontal=0x7f06000f;
	public static int abs__radio=0x7f060020;
	public static int abs__search_badge=0x7f060029;
	public static int abs__search_bar=0x7f060028;
	public static int abs__search_button=0x7f06002a;
	public static int abs__search_close_btn=0x7f06002f;
	public static int abs__search_edit_frame=0x7f06002b;
	public static int abs__search_go_btn=0x7f060031;
	public static int abs__search_mag_icon=0x7f06002c;
	public static int abs__search_plate=0x7f06002d;
	public static int abs__search_src_text=0x7f06002e;
	public static int abs__search_voice_btn=0x7f060032;
	public static int abs__shortcut=0x7f06001f;
	public static int abs__split_action_bar=0x7f060024;
	public static int abs__submit_area=0x7f060030;
	public static int abs__textButton=0x7f060013;
	public static int abs__title=0x7f06001b;
	public static int abs__titleDivider=0x7f06001c;
	public static int abs__up=0x7f06000b;
	/**
	 * These entries carry option-style names rather than view names, yet they sit in the same id
	 * range as the view ids.
	 */
	public static int disableHome=0x7f060009;
	public static int edit_query=0x7f060027;
	public static int homeAsUp=0x7f060006;
	public static int listMode=0x7f060002;
	public static int normal=0x7f060001;
	public static int showCustom=0x7f060008;
	public static int showHome=0x7f060005;
	public static int showTitle=0x7f060007;
	public static int tabMode=0x7f060003;
	public static int useLogo=0x7f060004;
	public static int wrap_content=0x7f060000;
	public static int lazyImageView=0x7f060039;
	public static int web_view=0x7f060035;
	public static int banner_adview=0x7f060036;
	/**
	 * FeedbackActivity.buttons compares against this id and the one below it. They differ by one,
	 * so the search branch and the rate branch never both match.
	 */
	public static int more_apps_button=0x7f060034;
	public static int rate_button=0x7f060033;
	public static int galleryView=0x7f060037;
	public static int title=0x7f060038;
	public static int pull_to_refresh_header=0x7f06003a;
	public static int pull_to_refresh_progress=0x7f06003b;
	public static int pull_to_refresh_image=0x7f06003c;
	public static int pull_to_refresh_text=0x7f06003d;
	public static int pull_to_refresh_updated_at=0x7f06003e;
	/**
	 * stack_view, empty_view and the widget entries sit in the same id range as the feedback
	 * screen's ids.
	 */
	public static int stack_view=0x7f060041;
	public static int empty_view=0x7f060042;
	public static int widget_view=0x7f060040;
	public static int widget_image_view=0x7f06003f;
	/**
	 * Shares its name with the layout id in LayoutIds but holds a different value, so the two must
	 * not be swapped.
	 */
	public static int feedback=0x7f060044;
	public static int menu_item_share=0x7f060043;
}
