/*
 * Holds thirty named integer values as public static fields that other classes read by name. The
 * fields are not final, so they are not compile-time constants and any code can reassign them at
 * runtime.
 */
package com.lorrotia.widgets;

/**
 * Every value here is distinct and together they fill one unbroken run of thirty consecutive
 * integers, so a new entry should take the next unused value to keep names from sharing an id.
 */
public final class ResourceIds {

  public static int abs__action_bar_home_description = 2131427328;
  public static int abs__action_bar_up_description = 2131427329;
  public static int abs__action_menu_overflow_description = 2131427330;
  public static int abs__action_mode_done = 2131427331;
  /**
   * Field order and numeric order differ in a few places, such as these two and the share and
   * search groups below; lookups by field name are unaffected.
   */
  public static int abs__activity_chooser_view_dialog_title_default = 2131427333;
  public static int abs__activity_chooser_view_see_all = 2131427332;
  public static int abs__activitychooserview_choose_application = 2131427335;
  public static int abs__share_action_provider_share_with = 2131427334;
  public static int abs__shareactionprovider_share_with = 2131427336;
  public static int abs__shareactionprovider_share_with_application = 2131427337;
  public static int abs__searchview_description_clear = 2131427340;
  public static int abs__searchview_description_query = 2131427339;
  public static int abs__searchview_description_search= 2131427338;
  public static int abs__searchview_description_submit = 2131427341;
  public static int abs__searchview_description_voice = 2131427342;

  public static int pull_to_refresh_pull_label = 2131427343;
  public static int pull_to_refresh_release_label = 2131427344;
  public static int pull_to_refresh_refreshing_label = 2131427345;
  public static int pull_to_refresh_tap_label = 2131427346;

  
  public static int default_user_agent = 2131427347;
  public static int app_name = 2131427348;

  public static int about = 2131427349;
  public static int rateUs = 2131427350;
  public static int reward = 2131427351;
  public static int freeApps = 2131427352;
  public static int feedback_menu = 2131427353;
  public static int empty_view_text = 2131427354;

  public static int widgetImageDescription = 2131427355;


  public static int permission_write = 2131427356;
  public static int loading_toast = 2131427357;
  
}
