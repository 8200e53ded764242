/*
 * Inflates or wraps the data_fragment_modify_records layout and exposes its empty-state frame,
 * included search bar, record list and swipe-refresh container as typed fields. Both inflate
 * overloads end in bind. bind looks up each required child by id and either builds the binding
 * through the private constructor or throws, naming the first view it could not find. The root
 * must be a LinearLayout because bind casts it to one.
 */
package com.melrelix.esl.component.data.cloudtag.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.common.tag.databinding.CommonIncludeSearchLayoutBinding;
import com.melrelix.esl.component.data.cloudtag.R;

public final class DataFragmentModifyRecordsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flEmpty;

  @NonNull
  public final CommonIncludeSearchLayoutBinding includeSearch;

  @NonNull
  public final RecyclerView rvRecords;

  @NonNull
  public final SwipeRefreshLayout srlRecords;

  private DataFragmentModifyRecordsBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flEmpty, @NonNull CommonIncludeSearchLayoutBinding includeSearch,
      @NonNull RecyclerView rvRecords, @NonNull SwipeRefreshLayout srlRecords) {
    this.rootView = rootView;
    this.flEmpty = flEmpty;
    this.includeSearch = includeSearch;
    this.rvRecords = rvRecords;
    this.srlRecords = srlRecords;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DataFragmentModifyRecordsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DataFragmentModifyRecordsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than the parent,
    // while parent still supplies layout parameters. Attaching is then done by hand, so bind
    // always receives the inflated root. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.data_fragment_modify_records, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DataFragmentModifyRecordsBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id of the view that was not found.
    int id;
    // Lookups run in a fixed order and each sets id before searching, so a break leaves id on the
    // first missing view. For example, if fl_empty is found but include_search is absent, the
    // message names include_search.
    missingId: {
      id = R.id.fl_empty;
      FrameLayout flEmpty = ViewBindings.findChildViewById(rootView, id);
      if (flEmpty == null) {
        break missingId;
      }

      id = R.id.include_search;
      View includeSearch = ViewBindings.findChildViewById(rootView, id);
      if (includeSearch == null) {
        break missingId;
      }
      // The included search layout gets its own binding from its root view, built before the
      // remaining lookups run.
      CommonIncludeSearchLayoutBinding binding_includeSearch = CommonIncludeSearchLayoutBinding.bind(includeSearch);

      id = R.id.rv_records;
      RecyclerView rvRecords = ViewBindings.findChildViewById(rootView, id);
      if (rvRecords == null) {
        break missingId;
      }

      id = R.id.srl_records;
      SwipeRefreshLayout srlRecords = ViewBindings.findChildViewById(rootView, id);
      if (srlRecords == null) {
        break missingId;
      }

      return new DataFragmentModifyRecordsBinding((LinearLayout) rootView, flEmpty, binding_includeSearch,
          rvRecords, srlRecords);
    }
    // getResourceName turns the int id into a readable resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
