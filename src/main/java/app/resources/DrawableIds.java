/*
 * Holds integer identifiers for drawable resources as public static fields. They are not final, so
 * any code can reassign them, and a reader sees whatever value was stored last. The class is
 * abstract and has no members besides these fields.
 */
package app.resources;

public abstract class DrawableIds {

  /**
   * The values from here to the text light normal background field rise by one with each field.
   * The two fields at the end continue after a gap.
   */
  public static int common_full_open_on_phone = 2131230869;

  public static int common_google_signin_btn_icon_dark = 2131230870;

  public static int common_google_signin_btn_icon_dark_focused = 2131230871;

  public static int common_google_signin_btn_icon_dark_normal = 2131230872;

  public static int common_google_signin_btn_icon_dark_normal_background = 2131230873;

  public static int common_google_signin_btn_icon_disabled = 2131230874;

  public static int common_google_signin_btn_icon_light = 2131230875;

  public static int common_google_signin_btn_icon_light_focused = 2131230876;

  public static int common_google_signin_btn_icon_light_normal = 2131230877;

  public static int common_google_signin_btn_icon_light_normal_background = 2131230878;

  public static int common_google_signin_btn_text_dark = 2131230879;

  public static int common_google_signin_btn_text_dark_focused = 2131230880;

  public static int common_google_signin_btn_text_dark_normal = 2131230881;

  public static int common_google_signin_btn_text_dark_normal_background = 2131230882;

  public static int common_google_signin_btn_text_disabled = 2131230883;

  public static int common_google_signin_btn_text_light = 2131230884;

  public static int common_google_signin_btn_text_light_focused = 2131230885;

  public static int common_google_signin_btn_text_light_normal = 2131230886;

  public static int common_google_signin_btn_text_light_normal_background = 2131230887;

  public static int googleg_disabled_color_18 = 2131230902;

  public static int googleg_standard_color_18 = 2131230903;
}
