/*
 * Wraps the main fragment's inflated layout, whose root must be a RelativeLayout, as a view
 * binding; both inflate methods inflate without attaching, optionally add the view to the parent,
 * then pass it to bind.
 */
package com.melrelix.esl.clientv3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import app.res.LayoutIds;

public final class FragmentMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  private FragmentMainBinding(@NonNull RelativeLayout root) {
    this.root = root;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return this.root;
  }

  public static FragmentMainBinding inflateAndAttach(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    int id = LayoutIds.fragment_main;
    // Passing false makes inflate return the layout's own root rather than the parent, so bind
    // still receives the RelativeLayout when attaching.
    View root = inflater.inflate(id, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return FragmentMainBinding.bind(root);
  }
  @NonNull
  public static FragmentMainBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other view type throws ClassCastException here.
    return new FragmentMainBinding((RelativeLayout) rootView);
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With attachToParent false, addView is never reached, so a null parent is allowed.
    return inflateAndAttach(inflater, null, false);
  }
}
