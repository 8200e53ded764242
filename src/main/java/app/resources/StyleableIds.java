/*
 * Pairs each int array of attribute identifiers with index fields into it. For example,
 * LoadingImageView_imageAspectRatio, which is 1, selects the second element of LoadingImageView.
 */
package app.resources;

public abstract class StyleableIds {

  public static int LoadingImageView_circleCrop = 0;

  public static int LoadingImageView_imageAspectRatio = 1;

  public static int LoadingImageView_imageAspectRatioAdjust = 2;

  /**
   * Array order must match the index fields above; reordering it changes which identifier each
   * index selects.
   */
  public static int[] LoadingImageView = new int[] {2130968781, 2130969059, 2130969060};

  public static int SignInButton_buttonSize = 0;

  public static int SignInButton_colorScheme = 1;

  public static int SignInButton_scopeUris = 2;

  public static int[] SignInButton = new int[] {2130968724, 2130968827, 2130969878};
}
