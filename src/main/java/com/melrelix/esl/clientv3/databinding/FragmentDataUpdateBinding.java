/*
 * Binds the fragment_data_update layout. Either inflate overload inflates the layout and ends in
 * bind. bind requires the btn_bottom button and the rv_field RecyclerView to be present, then
 * wraps the root LinearLayout. If either is absent, bind throws a NullPointerException naming the
 * first one missing.
 */
package com.melrelix.esl.clientv3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.clientv3.R;

public final class FragmentDataUpdateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private FragmentDataUpdateBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnBottom, @NonNull RecyclerView rvField) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDataUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDataUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout root. The parent only supplies its
    // layout params.
    View root = inflater.inflate(R.layout.fragment_data_update, parent, false);
    // A null parent together with a true attachToParent throws a NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDataUpdateBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // btn_bottom is checked before rv_field, so when both are absent the error names btn_bottom.
      id = R.id.btn_bottom;
      AppCompatButton btnBottom = ViewBindings.findChildViewById(rootView, id);
      if (btnBottom == null) {
        break missingId;
      }

      id = R.id.rv_field;
      RecyclerView rvField = ViewBindings.findChildViewById(rootView, id);
      if (rvField == null) {
        break missingId;
      }

      return new FragmentDataUpdateBinding((LinearLayout) rootView, btnBottom, rvField);
    }
    // id is the id whose lookup returned null. Its resource name is appended to the fixed message
    // prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
