/*
 * Binds item_template_rough_info, whose root LinearLayout also serves as the rootLayout view and
 * holds two required TextViews, tv_template_info and tv_template_name. inflate builds the tree and
 * delegates to bind. bind throws on the first missing TextView and otherwise returns a binding
 * exposing only the root.
 */
package com.melrelix.esl.clientv3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.clientv3.R;

public final class ItemTemplateRoughInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ItemTemplateRoughInfoBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout rootLayout, @NonNull TextView tvTemplateInfo,
      @NonNull TextView tvTemplateName) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTemplateRoughInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTemplateRoughInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here; adding happens below and only on
    // request, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_template_rough_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTemplateRoughInfoBinding bind(@NonNull View rootView) {
    // The root layout is itself a bound view
    LinearLayout rootLayout = (LinearLayout) rootView;
    // Because the root is cast rather than searched for, it gets no missing-ID check; a root that
    // is not a LinearLayout throws ClassCastException before any lookup.
    int id;
    missingId: {
      TextView tvTemplateInfo = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_template_info);
      if (tvTemplateInfo == null) {
        id = R.id.tv_template_info;
        break missingId;
      }

      TextView tvTemplateName = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_template_name);
      if (tvTemplateName == null) {
        id = R.id.tv_template_name;
        break missingId;
      }

      // The same object fills both the rootView and rootLayout arguments, so getRoot and
      // rootLayout refer to one view.
      return new ItemTemplateRoughInfoBinding(rootLayout, rootLayout, tvTemplateInfo, tvTemplateName);
    }
    // Reached only after a break, with id set to whichever of the two TextView IDs was not found
    // first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
