/*
 * Holds typed references to the views of the store_fragment_home layout, whose root is a
 * LinearLayout. Both inflate overloads inflate that layout without attaching it and then pass the
 * root to bind, and bind can also be called directly with a root that is already inflated. bind
 * looks up seven child views by id in a fixed order. It builds the binding only when all of them
 * are found, so a constructed instance never holds a null field; otherwise it throws with the name
 * of the first id it could not find.
 */
package com.melrelix.esl.component.store.cloudtag.databinding;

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

import com.melrelix.esl.component.store.cloudtag.R;

public final class StoreFragmentHomeBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, which narrows the ViewBinding return type to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flHomeContainer;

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

  private StoreFragmentHomeBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flHomeContainer, @NonNull ImageView ivHomeBottomBelong,
      @NonNull ImageView ivHomeBottomMy, @NonNull LinearLayout llHomeBottomBelong,
      @NonNull LinearLayout llHomeBottomMy, @NonNull TextView tvHomeBottomBelong,
      @NonNull TextView tvHomeBottomMy) {
    this.rootView = rootView;
    this.flHomeContainer = flHomeContainer;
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
  public static StoreFragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so nothing is attached and the root's layout params are not resolved
    // against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreFragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false makes inflate return the layout's own root rather than
    // the parent, which is the view bind expects, so attaching is done afterwards by hand. When
    // attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.store_fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreFragmentHomeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step sets id before searching, so a break out of this block leaves id holding the id
    // that was not found. For example, if iv_home_bottom_my is missing, the two earlier lookups
    // succeed and the exception message ends in id/iv_home_bottom_my.
    missingId: {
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

      // The cast requires the bound root to be a LinearLayout; any other root type throws
      // ClassCastException here even when every child was found.
      return new StoreFragmentHomeBinding((LinearLayout) rootView, flHomeContainer,
          ivHomeBottomBelong, ivHomeBottomMy, llHomeBottomBelong, llHomeBottomMy,
          tvHomeBottomBelong, tvHomeBottomMy);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
