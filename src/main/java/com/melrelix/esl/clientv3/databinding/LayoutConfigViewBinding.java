/*
 * Binds layout_config_view, a LinearLayout with two EditTexts (et_ipnut_pwd and tv_wifi_name), two
 * ImageViews, the ll_wifi container, two TextViews and a plain view_line_config View. inflate
 * builds the tree and forwards to bind, which can also wrap an existing view. bind searches the
 * eight IDs in a fixed order and throws a NullPointerException naming the first absent one. On
 * success it returns a binding whose only accessor is getRoot.
 */
package com.melrelix.esl.clientv3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.clientv3.R;

public final class LayoutConfigViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private LayoutConfigViewBinding(@NonNull LinearLayout rootView, @NonNull EditText etIpnutPwd,
      @NonNull ImageView ivPasswordShow, @NonNull ImageView ivTypeWifi,
      @NonNull LinearLayout llWifi, @NonNull TextView tvSet, @NonNull TextView tvSet2,
      @NonNull EditText tvWifiName, @NonNull View viewLineConfig) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attach, so the root's layout_ attributes are ignored until a
   * caller adds the view to a container.
   */
  @NonNull
  public static LayoutConfigViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutConfigViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is done by addView below when requested,
    // which then needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_config_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Eight IDs are checked one at a time, and the first null sets id and leaves the block, so a
   * missing et_ipnut_pwd hides whether any later view is also absent.
   */
  @NonNull
  public static LayoutConfigViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      EditText etIpnutPwd = (EditText) ViewBindings.findChildViewById(rootView, R.id.et_ipnut_pwd);
      if (etIpnutPwd == null) {
        id = R.id.et_ipnut_pwd;
        break missingId;
      }

      ImageView ivPasswordShow = (ImageView) ViewBindings.findChildViewById(rootView, R.id.iv_password_show);
      if (ivPasswordShow == null) {
        id = R.id.iv_password_show;
        break missingId;
      }

      ImageView ivTypeWifi = (ImageView) ViewBindings.findChildViewById(rootView, R.id.iv_type_wifi);
      if (ivTypeWifi == null) {
        id = R.id.iv_type_wifi;
        break missingId;
      }

      LinearLayout llWifi = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.ll_wifi);
      if (llWifi == null) {
        id = R.id.ll_wifi;
        break missingId;
      }

      TextView tvSet = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_set);
      if (tvSet == null) {
        id = R.id.tv_set;
        break missingId;
      }

      TextView tvSet2 = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_set2);
      if (tvSet2 == null) {
        id = R.id.tv_set2;
        break missingId;
      }

      // The view under tv_wifi_name must be an EditText or a subclass; a plain TextView there
      // throws ClassCastException at this cast.
      EditText tvWifiName = (EditText) ViewBindings.findChildViewById(rootView, R.id.tv_wifi_name);
      if (tvWifiName == null) {
        id = R.id.tv_wifi_name;
        break missingId;
      }

      // Taken as a plain View with no cast, so any view class satisfies this ID and only its
      // absence fails.
      View viewLineConfig = ViewBindings.findChildViewById(rootView, R.id.view_line_config);
      if (viewLineConfig == null) {
        id = R.id.view_line_config;
        break missingId;
      }

      // Every argument is non-null by this point; the root cast still requires the layout's root
      // to be a LinearLayout.
      return new LayoutConfigViewBinding((LinearLayout) rootView, etIpnutPwd, ivPasswordShow,
          ivTypeWifi, llWifi, tvSet, tvSet2, tvWifiName, viewLineConfig);
    }
    // getResourceName turns the numeric id into the full resource name used in the exception text,
    // so the message identifies the absent view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
