/*
 * Binds the settings layout, whose two row containers are exposed as LinearLayout fields. Both
 * inflate overloads inflate the layout and then delegate to bind. bind checks ll_function_setting
 * first and ll_language second, and throws on the first one missing. Each returned binding holds
 * the root and both rows, all fixed at construction.
 */
package com.melrelix.esl.component.user.cloudtag.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.component.user.cloudtag.R;

public final class UserFragmentSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llFunctionSetting;

  @NonNull
  public final LinearLayout llLanguage;

  private UserFragmentSettingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llFunctionSetting, @NonNull LinearLayout llLanguage) {
    this.rootView = rootView;
    this.llFunctionSetting = llFunctionSetting;
    this.llLanguage = llLanguage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserFragmentSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand that inflates with no parent and no attach, leaving the root for the caller to
    // place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserFragmentSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent when given, but attachment waits for the explicit addView
    // below, which fails if parent is null and attachToParent is true.
    View root = inflater.inflate(R.layout.user_fragment_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserFragmentSettingBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id to report it.
    int id;
    // Example: if both rows are missing, only ll_function_setting is reported, because its check
    // comes first and breaks before ll_language is looked up.
    missingId: {
      id = R.id.ll_function_setting;
      LinearLayout llFunctionSetting = ViewBindings.findChildViewById(rootView, id);
      if (llFunctionSetting == null) {
        break missingId;
      }

      id = R.id.ll_language;
      LinearLayout llLanguage = ViewBindings.findChildViewById(rootView, id);
      if (llLanguage == null) {
        break missingId;
      }

      // Reached only after both rows were found; the root is cast to LinearLayout here.
      return new UserFragmentSettingBinding((LinearLayout) rootView, llFunctionSetting, llLanguage);
    }
    // id still holds the resource that failed, converted to its name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
