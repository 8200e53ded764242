/*
 * Gives typed access to seventeen required views of the tag_fragment_collect_devices layout. Both
 * inflate methods inflate that layout and end in bind. bind looks up each id under the given root
 * in a fixed order and constructs the instance only when all are found, throwing with the resource
 * name of the first missing id otherwise. Unlike the add-devices binding, include_search_scan is
 * kept as a plain LinearLayout rather than a nested binding. For the same reason, etSearchInput,
 * ivSearchScan and searchInputCleanBtn are looked up directly from the root and exposed as fields
 * of their own.
 */
package com.melrelix.esl.component.tag.cloudtag.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.component.tag.cloudtag.R;

public final class TagFragmentCollectDevicesBinding implements ViewBinding {
  /**
   * Top of the bound tree, returned by getRoot; typed as LinearLayout because bind casts the
   * supplied root to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnLabel;

  @NonNull
  public final TextView connectDevicesTv;

  /**
   * Found from the root by its own id, not through includeSearchScan, since no nested binding
   * exists to reach it.
   */
  @NonNull
  public final EditText etSearchInput;

  @NonNull
  public final ImageView imgSelect;

  /**
   * Held as the container view itself; bind assigns the lookup to a LinearLayout, so a view of
   * another class under this id makes that assignment throw ClassCastException.
   */
  @NonNull
  public final LinearLayout includeSearchScan;

  @NonNull
  public final ImageView ivEmptyPic;

  @NonNull
  public final ImageView ivIng;

  @NonNull
  public final ImageView ivSearchScan;

  @NonNull
  public final ConstraintLayout listContentView;

  @NonNull
  public final LinearLayout listEmptyView;

  @NonNull
  public final LinearLayout llSelect;

  @NonNull
  public final LinearLayout scaningView;

  @NonNull
  public final ImageView searchInputCleanBtn;

  @NonNull
  public final RecyclerView tagDevicesRecyclerView;

  @NonNull
  public final SwipeRefreshLayout tagSwipeRefreshLayout;

  @NonNull
  public final TextView tvEmptyText;

  @NonNull
  public final TextView tvIng;

  /**
   * Private so that instances come only from bind, after each of the seventeen arguments has
   * passed a null check.
   */
  private TagFragmentCollectDevicesBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnLabel, @NonNull TextView connectDevicesTv,
      @NonNull EditText etSearchInput, @NonNull ImageView imgSelect,
      @NonNull LinearLayout includeSearchScan, @NonNull ImageView ivEmptyPic, @NonNull ImageView ivIng,
      @NonNull ImageView ivSearchScan, @NonNull ConstraintLayout listContentView,
      @NonNull LinearLayout listEmptyView, @NonNull LinearLayout llSelect,
      @NonNull LinearLayout scaningView, @NonNull ImageView searchInputCleanBtn,
      @NonNull RecyclerView tagDevicesRecyclerView, @NonNull SwipeRefreshLayout tagSwipeRefreshLayout,
      @NonNull TextView tvEmptyText, @NonNull TextView tvIng) {
    this.rootView = rootView;
    this.btnLabel = btnLabel;
    this.connectDevicesTv = connectDevicesTv;
    this.etSearchInput = etSearchInput;
    this.imgSelect = imgSelect;
    this.includeSearchScan = includeSearchScan;
    this.ivEmptyPic = ivEmptyPic;
    this.ivIng = ivIng;
    this.ivSearchScan = ivSearchScan;
    this.listContentView = listContentView;
    this.listEmptyView = listEmptyView;
    this.llSelect = llSelect;
    this.scaningView = scaningView;
    this.searchInputCleanBtn = searchInputCleanBtn;
    this.tagDevicesRecyclerView = tagDevicesRecyclerView;
    this.tagSwipeRefreshLayout = tagSwipeRefreshLayout;
    this.tvEmptyText = tvEmptyText;
    this.tvIng = tvIng;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TagFragmentCollectDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, leaving the caller to add getRoot() to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TagFragmentCollectDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached; parent still supplies layout params for the root, and attachment
    // happens by hand just below.
    View root = inflater.inflate(R.layout.tag_fragment_collect_devices, parent, false);
    // With attachToParent true, parent must be non-null, because addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attachment, so a missing view throws with the root already added to parent.
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout holding every id below, or this throws: NullPointerException
   * for a missing id, ClassCastException for a root of another class.
   */
  @NonNull
  public static TagFragmentCollectDevicesBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id, which names it in the error below.
    int id;
    missingId: {
      // Each id is stored before its lookup so that a break leaves id naming the view not found;
      // for example, if btn_label through img_select are present but include_search_scan is
      // absent, id holds R.id.include_search_scan at the throw, and the remaining ids are never
      // checked.
      id = R.id.btn_label;
      AppCompatButton btnLabel = ViewBindings.findChildViewById(rootView, id);
      if (btnLabel == null) {
        break missingId;
      }

      id = R.id.connect_devices_tv;
      TextView connectDevicesTv = ViewBindings.findChildViewById(rootView, id);
      if (connectDevicesTv == null) {
        break missingId;
      }

      id = R.id.et_search_input;
      EditText etSearchInput = ViewBindings.findChildViewById(rootView, id);
      if (etSearchInput == null) {
        break missingId;
      }

      id = R.id.img_select;
      ImageView imgSelect = ViewBindings.findChildViewById(rootView, id);
      if (imgSelect == null) {
        break missingId;
      }

      id = R.id.include_search_scan;
      LinearLayout includeSearchScan = ViewBindings.findChildViewById(rootView, id);
      if (includeSearchScan == null) {
        break missingId;
      }

      id = R.id.iv_empty_pic;
      ImageView ivEmptyPic = ViewBindings.findChildViewById(rootView, id);
      if (ivEmptyPic == null) {
        break missingId;
      }

      id = R.id.iv_ing;
      ImageView ivIng = ViewBindings.findChildViewById(rootView, id);
      if (ivIng == null) {
        break missingId;
      }

      // Looked up from the root alongside the other fields, like etSearchInput, rather than
      // through the include.
      id = R.id.iv_search_scan;
      ImageView ivSearchScan = ViewBindings.findChildViewById(rootView, id);
      if (ivSearchScan == null) {
        break missingId;
      }

      id = R.id.list_contentView;
      ConstraintLayout listContentView = ViewBindings.findChildViewById(rootView, id);
      if (listContentView == null) {
        break missingId;
      }

      id = R.id.list_empty_view;
      LinearLayout listEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (listEmptyView == null) {
        break missingId;
      }

      id = R.id.ll_select;
      LinearLayout llSelect = ViewBindings.findChildViewById(rootView, id);
      if (llSelect == null) {
        break missingId;
      }

      id = R.id.scaning_view;
      LinearLayout scaningView = ViewBindings.findChildViewById(rootView, id);
      if (scaningView == null) {
        break missingId;
      }

      // Looked up from the root like the other search fields above.
      id = R.id.search_input_clean_btn;
      ImageView searchInputCleanBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchInputCleanBtn == null) {
        break missingId;
      }

      id = R.id.tag_devices_recyclerView;
      RecyclerView tagDevicesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (tagDevicesRecyclerView == null) {
        break missingId;
      }

      id = R.id.tag_swipeRefreshLayout;
      SwipeRefreshLayout tagSwipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (tagSwipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.tv_empty_text;
      TextView tvEmptyText = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyText == null) {
        break missingId;
      }

      id = R.id.tv_ing;
      TextView tvIng = ViewBindings.findChildViewById(rootView, id);
      if (tvIng == null) {
        break missingId;
      }

      // Reached only after all seventeen lookups returned non-null views.
      return new TagFragmentCollectDevicesBinding((LinearLayout) rootView, btnLabel,
          connectDevicesTv, etSearchInput, imgSelect, includeSearchScan, ivEmptyPic, ivIng,
          ivSearchScan, listContentView, listEmptyView, llSelect, scaningView, searchInputCleanBtn,
          tagDevicesRecyclerView, tagSwipeRefreshLayout, tvEmptyText, tvIng);
    }
    // getResourceName turns the numeric id into its full package:id/name form so the message names
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
