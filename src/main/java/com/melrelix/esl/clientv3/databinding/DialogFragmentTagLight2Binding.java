/*
 * Binds the dialog_fragment_tag_light2 layout under a ConstraintLayout root. bind() requires two
 * NiceSpinner views and five TextViews, checks them in a fixed order, and throws naming the first
 * id it cannot resolve. Only the root is stored and returned by getRoot(). inflate() inflates
 * unattached, optionally adds the view to the parent, and then calls bind().
 */
package com.melrelix.esl.clientv3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.clientv3.R;

import org.angmarch.views.NiceSpinner;

public final class DialogFragmentTagLight2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private DialogFragmentTagLight2Binding(@NonNull ConstraintLayout rootView,
      @NonNull NiceSpinner spinnerLightColorSetting,
      @NonNull NiceSpinner spinnerLightDurationSetting, @NonNull TextView tvDialogCancel,
      @NonNull TextView tvDialogOk, @NonNull TextView tvDialogTitle,
      @NonNull TextView tvLightColorDesc, @NonNull TextView tvLightDurationDesc) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentTagLight2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentTagLight2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is honoured only by the addView below, which needs a non-null parent when the
    // flag is true.
    View root = inflater.inflate(R.layout.dialog_fragment_tag_light2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentTagLight2Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiler's optimization passes.
    int id;
    // The block exits early on the first null lookup with id still set to that view's id. When all
    // seven lookups succeed, it returns from inside.
    missingId: {
      id = R.id.spinner_light_color_setting;
      // The found view is cast to NiceSpinner from the angmarch library. A plain Android Spinner
      // at this id would throw ClassCastException here rather than the missing-id error.
      NiceSpinner spinnerLightColorSetting = ViewBindings.findChildViewById(rootView, id);
      if (spinnerLightColorSetting == null) {
        break missingId;
      }

      id = R.id.spinner_light_duration_setting;
      NiceSpinner spinnerLightDurationSetting = ViewBindings.findChildViewById(rootView, id);
      if (spinnerLightDurationSetting == null) {
        break missingId;
      }

      // The lookup order is spinners, then cancel, OK, title and the two descriptions. This order
      // decides which id is reported when several views are missing.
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

      id = R.id.tv_light_color_desc;
      TextView tvLightColorDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvLightColorDesc == null) {
        break missingId;
      }

      id = R.id.tv_light_duration_desc;
      TextView tvLightDurationDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvLightDurationDesc == null) {
        break missingId;
      }

      // The root cast requires the layout's top view to be a ConstraintLayout.
      return new DialogFragmentTagLight2Binding((ConstraintLayout) rootView,
          spinnerLightColorSetting, spinnerLightDurationSetting, tvDialogCancel, tvDialogOk,
          tvDialogTitle, tvLightColorDesc, tvLightDurationDesc);
    }
    // Example: if tv_dialog_ok is missing, the spinners and tv_dialog_cancel are found first, then
    // the break leaves id as R.id.tv_dialog_ok, and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
