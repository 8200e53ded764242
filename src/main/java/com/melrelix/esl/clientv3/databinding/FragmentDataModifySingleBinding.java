/*
 * Inflates or wraps the fragment_data_modify_single layout and exposes just its LinearLayout root.
 * No child IDs are checked, so bind succeeds for any LinearLayout.
 */
package com.melrelix.esl.clientv3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melrelix.esl.clientv3.R;

public final class FragmentDataModifySingleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private FragmentDataModifySingleBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDataModifySingleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDataModifySingleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so the layout root is returned. When attachToParent is true,
    // parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_data_modify_single, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDataModifySingleBinding bind(@NonNull View rootView) {
    // A null view fails fast with an exception naming rootView instead of producing a binding with
    // a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast is the only check: a non-LinearLayout root throws ClassCastException here.
    return new FragmentDataModifySingleBinding((LinearLayout) rootView);
  }
}
