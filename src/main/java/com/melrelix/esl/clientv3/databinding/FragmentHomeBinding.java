/*
 * Binds the fragment_home layout, and unlike the other bindings it keeps six child views as public
 * fields for callers. Both inflate overloads inflate the layout and end in bind. bind finds
 * fl_home_container, the two bottom image views, the two bottom linear layouts and the two bottom
 * text views. It takes the root itself as ll_home_container, then constructs the binding. A
 * missing child makes bind throw a NullPointerException naming the first absent id.
 */
package com.melrelix.esl.clientv3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.clientv3.R;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * These public fields are final and are set only from views whose lookup returned non-null,
   * which is what the NonNull annotations rely on.
   */
  @NonNull
  public final ImageView ivHomeBottomBelong;

  @NonNull
  public final ImageView ivHomeBottomMy;

  @NonNull
  public final LinearLayout llHomeBottomBelong;

  @NonNull
  public final LinearLayout llHomeBottomMy;

  @NonNull
  public final TextView tvHomeBottomBelong;

  @NonNull
  public final TextView tvHomeBottomMy;

  /**
   * Private, so the six public views are assigned only from the non-null results that bind has
   * already checked.
   */
  private FragmentHomeBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flHomeContainer,
      @NonNull ImageView ivHomeBottomBelong, @NonNull ImageView ivHomeBottomMy,
      @NonNull LinearLayout llHomeBottomBelong, @NonNull LinearLayout llHomeBottomMy,
      @NonNull LinearLayout llHomeContainer, @NonNull TextView tvHomeBottomBelong,
      @NonNull TextView tvHomeBottomMy) {
    this.rootView = rootView;
    this.ivHomeBottomBelong = ivHomeBottomBelong;
    this.ivHomeBottomMy = ivHomeBottomMy;
    this.llHomeBottomBelong = llHomeBottomBelong;
    this.llHomeBottomMy = llHomeBottomMy;
    this.tvHomeBottomBelong = tvHomeBottomBelong;
    this.tvHomeBottomMy = tvHomeBottomMy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that root is this layout's own root, and the parent, if any, only
    // supplies layout params.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    // With attachToParent true, parent must be non-null, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // fl_home_container must be found even though it is only passed to the constructor, so its
      // absence still stops binding.
      id = R.id.fl_home_container;
      FrameLayout flHomeContainer = ViewBindings.findChildViewById(rootView, id);
      if (flHomeContainer == null) {
        break missingId;
      }

      id = R.id.iv_home_bottom_belong;
      ImageView ivHomeBottomBelong = ViewBindings.findChildViewById(rootView, id);
      if (ivHomeBottomBelong == null) {
        break missingId;
      }

      id = R.id.iv_home_bottom_my;
      ImageView ivHomeBottomMy = ViewBindings.findChildViewById(rootView, id);
      if (ivHomeBottomMy == null) {
        break missingId;
      }

      id = R.id.ll_home_bottom_belong;
      LinearLayout llHomeBottomBelong = ViewBindings.findChildViewById(rootView, id);
      if (llHomeBottomBelong == null) {
        break missingId;
      }

      id = R.id.ll_home_bottom_my;
      LinearLayout llHomeBottomMy = ViewBindings.findChildViewById(rootView, id);
      if (llHomeBottomMy == null) {
        break missingId;
      }

      // The root itself serves as ll_home_container, so it needs no lookup or null check. A root
      // that is not a LinearLayout throws ClassCastException here.
      LinearLayout llHomeContainer = (LinearLayout) rootView;

      // The text views are checked last, so a layout missing both an image view and a text view
      // reports the image view.
      id = R.id.tv_home_bottom_belong;
      TextView tvHomeBottomBelong = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeBottomBelong == null) {
        break missingId;
      }

      id = R.id.tv_home_bottom_my;
      TextView tvHomeBottomMy = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeBottomMy == null) {
        break missingId;
      }

      // The root is passed twice: once as the binding root and once as llHomeContainer.
      return new FragmentHomeBinding((LinearLayout) rootView, flHomeContainer, ivHomeBottomBelong,
          ivHomeBottomMy, llHomeBottomBelong, llHomeBottomMy, llHomeContainer, tvHomeBottomBelong,
          tvHomeBottomMy);
    }
    // id holds the last id assigned before the break. For example, if only iv_home_bottom_my is
    // absent, id is R.id.iv_home_bottom_my, and the message ends with its id/iv_home_bottom_my
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
