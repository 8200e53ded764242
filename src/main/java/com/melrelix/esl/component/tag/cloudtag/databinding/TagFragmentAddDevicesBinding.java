/*
 * Wraps the views of the tag_fragment_add_devices layout so callers reach them through typed
 * fields instead of repeated lookups. Both inflate methods inflate that layout and end in bind, or
 * a caller can hand bind a view tree it already has. bind resolves twelve required views in a
 * fixed order and wraps the nested search-scan include in its own binding object. It constructs
 * this object only when every lookup succeeds and otherwise throws, naming the first absent id.
 * All references are final, so one instance stays tied to one view tree.
 */
package com.melrelix.esl.component.tag.cloudtag.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class TagFragmentAddDevicesBinding implements ViewBinding {
  /**
   * Top of the bound tree, kept private and exposed only through getRoot; typed as LinearLayout
   * because bind casts the supplied root to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnLabel;

  @NonNull
  public final TextView connectDevicesTv;

  /**
   * Holds a binding object for the included layout rather than a plain view, so that layout's own
   * children are reached through it.
   */
  @NonNull
  public final TagIncludeSearchScanAddDevicesBinding includeSearchScan;

  @NonNull
  public final ImageView ivEmptyPic;

  @NonNull
  public final ImageView ivIng;

  @NonNull
  public final ConstraintLayout listContentView;

  @NonNull
  public final LinearLayout listEmptyView;

  @NonNull
  public final LinearLayout scaningView;

  @NonNull
  public final RecyclerView tagDevicesRecyclerView;

  @NonNull
  public final SwipeRefreshLayout tagSwipeRefreshLayout;

  @NonNull
  public final TextView tvEmptyText;

  @NonNull
  public final TextView tvIng;

  /**
   * Private so that instances come only from bind, which has already checked every argument
   * against null before calling it.
   */
  private TagFragmentAddDevicesBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnLabel, @NonNull TextView connectDevicesTv,
      @NonNull TagIncludeSearchScanAddDevicesBinding includeSearchScan,
      @NonNull ImageView ivEmptyPic, @NonNull ImageView ivIng,
      @NonNull ConstraintLayout listContentView, @NonNull LinearLayout listEmptyView,
      @NonNull LinearLayout scaningView, @NonNull RecyclerView tagDevicesRecyclerView,
      @NonNull SwipeRefreshLayout tagSwipeRefreshLayout, @NonNull TextView tvEmptyText,
      @NonNull TextView tvIng) {
    this.rootView = rootView;
    this.btnLabel = btnLabel;
    this.connectDevicesTv = connectDevicesTv;
    this.includeSearchScan = includeSearchScan;
    this.ivEmptyPic = ivEmptyPic;
    this.ivIng = ivIng;
    this.listContentView = listContentView;
    this.listEmptyView = listEmptyView;
    this.scaningView = scaningView;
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
  public static TagFragmentAddDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller must add getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TagFragmentAddDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and attaches by hand afterwards; passing parent here still lets the
    // inflater build layout params for the root from that container.
    View root = inflater.inflate(R.layout.tag_fragment_add_devices, parent, false);
    // With attachToParent true, parent must be non-null, because addView is then called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attachment, so if a view is missing the exception is thrown with the
    // root already added to parent.
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout, or the cast at construction throws ClassCastException, and it
   * must contain every id looked up below.
   */
  @NonNull
  public static TagFragmentAddDevicesBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id, which names it in the error below.
    int id;
    missingId: {
      // Each id is stored before its lookup so that a break leaves id pointing at the view that
      // was not found; for example, if btn_label is found but connect_devices_tv is not, id still
      // holds R.id.connect_devices_tv when control reaches the throw, and no later id is checked.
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

      id = R.id.include_search_scan;
      View includeSearchScan = ViewBindings.findChildViewById(rootView, id);
      if (includeSearchScan == null) {
        break missingId;
      }
      // The include is converted into its binding only after its null check, so the nested bind is
      // never handed null.
      TagIncludeSearchScanAddDevicesBinding binding_includeSearchScan = TagIncludeSearchScanAddDevicesBinding.bind(includeSearchScan);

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

      id = R.id.scaning_view;
      LinearLayout scaningView = ViewBindings.findChildViewById(rootView, id);
      if (scaningView == null) {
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

      // Reached only when all twelve lookups returned non-null views.
      return new TagFragmentAddDevicesBinding((LinearLayout) rootView, btnLabel, connectDevicesTv,
          binding_includeSearchScan, ivEmptyPic, ivIng, listContentView, listEmptyView, scaningView,
          tagDevicesRecyclerView, tagSwipeRefreshLayout, tvEmptyText, tvIng);
    }
    // getResourceName turns the numeric id into its full package:id/name form so the message names
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
