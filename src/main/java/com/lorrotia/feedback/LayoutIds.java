/*
 * Integer ids for the app's layout resources, one field per layout. FeedbackActivity passes the
 * feedback entry to setContentView. The fields are public static but not final, so they are not
 * compile-time constants and cannot serve as switch case labels. Any code can also reassign them
 * at runtime.
 */
package com.lorrotia.feedback;

public final class LayoutIds {
	/**
	 * The abs__ entries run in consecutive ascending order.
	 */
	public static int abs__action_bar_home=0x7f030000;
	public static int abs__action_bar_tab=0x7f030001;
	public static int abs__action_bar_tab_bar_view=0x7f030002;
	public static int abs__action_bar_title_item=0x7f030003;
	public static int abs__action_menu_item_layout=0x7f030004;
	public static int abs__action_menu_layout=0x7f030005;
	public static int abs__action_mode_bar=0x7f030006;
	public static int abs__action_mode_close_item=0x7f030007;
	public static int abs__activity_chooser_view=0x7f030008;
	public static int abs__activity_chooser_view_list_item=0x7f030009;
	public static int abs__dialog_title_holo=0x7f03000a;
	public static int abs__list_menu_item_checkbox=0x7f03000b;
	public static int abs__list_menu_item_icon=0x7f03000c;
	public static int abs__list_menu_item_layout=0x7f03000d;
	public static int abs__list_menu_item_radio=0x7f03000e;
	public static int abs__popup_menu_item_layout=0x7f03000f;
	public static int abs__screen_action_bar=0x7f030010;
	public static int abs__screen_action_bar_overlay=0x7f030011;
	public static int abs__screen_simple=0x7f030012;
	public static int abs__screen_simple_overlay_action_mode=0x7f030013;
	public static int abs__search_dropdown_item_icons_2line=0x7f030014;
	public static int abs__search_view=0x7f030015;
	public static int abs__simple_dropdown_hint=0x7f030016;
	/**
	 * From here on the entries are not in numeric order, for example image_view follows meme_cell
	 * despite its lower value. Callers refer to them only by name, so the order does not matter.
	 */
	public static int image_view_noads=0x7f030019;
	public static int main=0x7f03001a;
	public static int main_pager=0x7f03001b;
	public static int meme_cell=0x7f03001c;
	public static int image_view=0x7f030018;
	public static int pull_to_refresh_header=0x7f03001d;
	public static int widget_layout=0x7f030021;
	public static int widget_item=0x7f030020;
	/**
	 * The layout that FeedbackActivity inflates in onCreate.
	 */
	public static int feedback=0x7f030017;
	public static int sherlock_spinner_dropdown_item=0x7f03001e;
	public static int sherlock_spinner_item=0x7f03001f;
}
