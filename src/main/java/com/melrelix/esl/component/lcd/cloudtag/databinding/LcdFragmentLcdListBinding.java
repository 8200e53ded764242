/*
 * Binds one inflated layout with a toolbar, a swipe-to-refresh container around a RecyclerView, an
 * empty-state frame and an included search section to typed fields. Callers reach bind either
 * directly or through the inflate methods. bind looks up each id in a fixed order and wraps the
 * included section in its own binding. It then builds the instance, or throws an exception naming
 * the first view it could not find.
 */
package com.melrelix.esl.component.lcd.cloudtag.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.component.lcd.cloudtag.R;

public final class LcdFragmentLcdListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnLabel;

  @NonNull
  public final FrameLayout flEmpty;

  /**
   * Stores the nested binding of the included section, not its raw view, so that section's
   * children are reached through it.
   */
  @NonNull
  public final LcdCommonIncludeSearchScanBinding includeSearchScan;

  @NonNull
  public final ImageView ivTitleRight;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTitleRight;

  /**
   * Private so instances can only come from bind, after each reference has been checked.
   */
  private LcdFragmentLcdListBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnLabel, @NonNull FrameLayout flEmpty,
      @NonNull LcdCommonIncludeSearchScanBinding includeSearchScan,
      @NonNull ImageView ivTitleRight, @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull RecyclerView rvList, @NonNull Toolbar toolbar, @NonNull TextView tvTitle,
      @NonNull TextView tvTitleRight) {
    this.rootView = rootView;
    this.btnLabel = btnLabel;
    this.flEmpty = flEmpty;
    this.includeSearchScan = includeSearchScan;
    this.ivTitleRight = ivTitleRight;
    this.refreshLayout = refreshLayout;
    this.rvList = rvList;
    this.toolbar = toolbar;
    this.tvTitle = tvTitle;
    this.tvTitleRight = tvTitleRight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LcdFragmentLcdListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent for its layout params but attaches only on request; with
   * attachToParent true the parent must be non-null, as addView is called on it.
   */
  @NonNull
  public static LcdFragmentLcdListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root that bind casts and searches.
    View root = inflater.inflate(R.layout.lcd_fragment_lcd_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a LinearLayout for the final cast, and every required id must sit among its
   * descendants, because the lookups do not match the root itself.
   */
  @NonNull
  public static LcdFragmentLcdListBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id set.
    int id;
    missingId: {
      id = R.id.btn_label;
      AppCompatButton btnLabel = ViewBindings.findChildViewById(rootView, id);
      if (btnLabel == null) {
        break missingId;
      }

      id = R.id.fl_empty;
      FrameLayout flEmpty = ViewBindings.findChildViewById(rootView, id);
      if (flEmpty == null) {
        break missingId;
      }

      // The included section is found by its include id first; its own children are only bound
      // afterwards, through the nested binding.
      id = R.id.include_search_scan;
      View includeSearchScan = ViewBindings.findChildViewById(rootView, id);
      if (includeSearchScan == null) {
        break missingId;
      }
      // The nested bind runs right away, before the toolbar and list views of this layout are
      // looked up.
      LcdCommonIncludeSearchScanBinding bindincludeSearchScan = LcdCommonIncludeSearchScanBinding.bind(includeSearchScan);

      id = R.id.iv_title_right;
      ImageView ivTitleRight = ViewBindings.findChildViewById(rootView, id);
      if (ivTitleRight == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rv_list;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_title_right;
      TextView tvTitleRight = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleRight == null) {
        break missingId;
      }

      // Reached only when no lookup broke out of the block.
      return new LcdFragmentLcdListBinding((LinearLayout) rootView, btnLabel, flEmpty,
          bindincludeSearchScan, ivTitleRight, refreshLayout, rvList, toolbar, tvTitle,
          tvTitleRight);
    }
    // Names the first missing id in lookup order as a package:type/entry string, so with several
    // missing only one appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
