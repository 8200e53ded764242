/*
 * Binds the fragment_language_list layout. Both inflate overloads inflate it and call bind. bind
 * requires the rv_language RecyclerView to be present, then wraps the root LinearLayout. Without
 * that child, bind throws a NullPointerException naming rv_language.
 */
package com.melrelix.esl.clientv3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.clientv3.R;

public final class FragmentLanguageListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private FragmentLanguageListBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvLanguage) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLanguageListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLanguageListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching so that root is its own root. Attaching, when
    // requested, happens through addView below.
    View root = inflater.inflate(R.layout.fragment_language_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLanguageListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.rv_language;
      // The generic lookup result is cast to RecyclerView at this assignment, so a
      // non-RecyclerView with this id throws ClassCastException instead of the missing-view error.
      RecyclerView rvLanguage = ViewBindings.findChildViewById(rootView, id);
      if (rvLanguage == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout whose root is another class fails here.
      return new FragmentLanguageListBinding((LinearLayout) rootView, rvLanguage);
    }
    // Only rv_language is checked, so any failure reaching here names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
