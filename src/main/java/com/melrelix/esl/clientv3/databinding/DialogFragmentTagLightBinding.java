/*
 * Binds the dialog_fragment_tag_light layout under a LinearLayout root and keeps ten of the found
 * views as public final fields for direct use. bind() checks eleven ids in a fixed order and
 * throws naming the first missing one. The constructor copies each checked view into its field.
 * inflate() inflates unattached, optionally adds the view to the parent, and delegates to bind().
 */
package com.melrelix.esl.clientv3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.clientv3.R;

public final class DialogFragmentTagLightBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public field is assigned once in the constructor from a view that bind() has already
   * null-checked, so each is non-null for the life of the binding.
   */
  @NonNull
  public final ImageView ivMore1;

  @NonNull
  public final ImageView ivMore2;

  /**
   * llColor and llTime are LinearLayouts; a different view type at either id fails the cast in
   * bind().
   */
  @NonNull
  public final LinearLayout llColor;

  @NonNull
  public final LinearLayout llTime;

  @NonNull
  public final TextView tvDialogCancel;

  @NonNull
  public final TextView tvDialogOk;

  @NonNull
  public final TextView tvLightColorSetting;

  @NonNull
  public final TextView tvLightDurationSetting;

  /**
   * viewLine1 and viewLine2 are typed as plain View, so any view class at those ids is accepted.
   */
  @NonNull
  public final View viewLine1;

  @NonNull
  public final View viewLine2;

  /**
   * Parameters follow bind()'s lookup order. Several share a type (six TextViews, two ImageViews,
   * two LinearLayouts, two Views), so a reordering would compile silently.
   */
  private DialogFragmentTagLightBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivMore1, @NonNull ImageView ivMore2, @NonNull LinearLayout llColor,
      @NonNull LinearLayout llTime, @NonNull TextView tvDialogCancel,
      @NonNull TextView tvDialogOk, @NonNull TextView tvDialogTitle,
      @NonNull TextView tvLightColorSetting, @NonNull TextView tvLightDurationSetting,
      @NonNull View viewLine1, @NonNull View viewLine2) {
    this.rootView = rootView;
    this.ivMore1 = ivMore1;
    this.ivMore2 = ivMore2;
    this.llColor = llColor;
    this.llTime = llTime;
    this.tvDialogCancel = tvDialogCancel;
    this.tvDialogOk = tvDialogOk;
    this.tvLightColorSetting = tvLightColorSetting;
    this.tvLightDurationSetting = tvLightDurationSetting;
    this.viewLine1 = viewLine1;
    this.viewLine2 = viewLine2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentTagLightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentTagLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added below only on request. A true attachToParent
    // with a null parent ends in NullPointerException.
    View root = inflater.inflate(R.layout.dialog_fragment_tag_light, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentTagLightBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiler's optimization passes.
    int id;
    // Each step sets id, then searches and breaks on null. With eleven lookups, the reported id is
    // always the earliest absent one in this sequence.
    missingId: {
      id = R.id.iv_more1;
      ImageView ivMore1 = ViewBindings.findChildViewById(rootView, id);
      if (ivMore1 == null) {
        break missingId;
      }

      id = R.id.iv_more2;
      ImageView ivMore2 = ViewBindings.findChildViewById(rootView, id);
      if (ivMore2 == null) {
        break missingId;
      }

      id = R.id.ll_color;
      LinearLayout llColor = ViewBindings.findChildViewById(rootView, id);
      if (llColor == null) {
        break missingId;
      }

      id = R.id.ll_time;
      LinearLayout llTime = ViewBindings.findChildViewById(rootView, id);
      if (llTime == null) {
        break missingId;
      }

      id = R.id.tv_dialog_cancel;
      TextView tvDialogCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogCancel == null) {
        break missingId;
      }

      id = R.id.tv_dialog_ok;
      TextView tvDialogOk = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogOk == null) {
        break missingId;
      }

      id = R.id.tv_dialog_title;
      TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      id = R.id.tv_light_color_setting;
      TextView tvLightColorSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvLightColorSetting == null) {
        break missingId;
      }

      id = R.id.tv_light_duration_setting;
      TextView tvLightDurationSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvLightDurationSetting == null) {
        break missingId;
      }

      id = R.id.view_line1;
      View viewLine1 = ViewBindings.findChildViewById(rootView, id);
      if (viewLine1 == null) {
        break missingId;
      }

      id = R.id.view_line2;
      View viewLine2 = ViewBindings.findChildViewById(rootView, id);
      if (viewLine2 == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeed. The root must be a LinearLayout for this
      // cast.
      return new DialogFragmentTagLightBinding((LinearLayout) rootView, ivMore1, ivMore2, llColor,
          llTime, tvDialogCancel, tvDialogOk, tvDialogTitle, tvLightColorSetting,
          tvLightDurationSetting, viewLine1, viewLine2);
    }
    // Example: if view_line2 is the only missing view, ten lookups succeed, the last break leaves
    // id as R.id.view_line2, and the message ends in id/view_line2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
