/*
 * Binds the fragment_data_tag_list layout. Each inflate overload inflates the layout and passes
 * its root to bind. bind requires the fl_empty frame, the included search layout and the rv_tag
 * RecyclerView before it builds the binding. A missing id makes bind throw a NullPointerException
 * carrying that id's resource name, so a layout mismatch fails when the view is created.
 */
package com.melrelix.esl.clientv3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.clientv3.R;
import com.melrelix.esl.common.tag.databinding.CommonIncludeSearchLayoutBinding;

public final class FragmentDataTagListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private FragmentDataTagListBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flEmpty, @NonNull CommonIncludeSearchLayoutBinding includeSearchLayout,
      @NonNull RecyclerView rvTag) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDataTagListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDataTagListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so that root is the layout's own root. Attaching, if asked
    // for, is done by hand just after.
    View root = inflater.inflate(R.layout.fragment_data_tag_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDataTagListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.fl_empty;
      FrameLayout flEmpty = ViewBindings.findChildViewById(rootView, id);
      if (flEmpty == null) {
        break missingId;
      }

      id = R.id.include_search_layout;
      View includeSearchLayout = ViewBindings.findChildViewById(rootView, id);
      if (includeSearchLayout == null) {
        break missingId;
      }
      // The included search layout's root is bound through its own binding class, from the common
      // tag module, before rv_tag is checked.
      CommonIncludeSearchLayoutBinding binding_includeSearchLayout = CommonIncludeSearchLayoutBinding.bind(includeSearchLayout);

      id = R.id.rv_tag;
      RecyclerView rvTag = ViewBindings.findChildViewById(rootView, id);
      if (rvTag == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all three children have been found.
      return new FragmentDataTagListBinding((LinearLayout) rootView, flEmpty,
          binding_includeSearchLayout, rvTag);
    }
    // id still holds the last id that was checked, which is the one found missing. If fl_empty is
    // present but include_search_layout is not, the message names include_search_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
