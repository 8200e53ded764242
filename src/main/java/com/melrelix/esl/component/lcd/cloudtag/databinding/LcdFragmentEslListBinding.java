/*
 * Binds the views of the list layout to typed fields: a toolbar with title texts, a swipe refresh
 * layout, a RecyclerView, an empty-state frame, a button and a divider. inflate builds the layout
 * and hands the root to bind, which looks up ten ids in a fixed order and throws on the first one
 * missing, naming it. One id points at an included search-and-scan layout. bind wraps that view in
 * its own LcdEslIncludeSearchScanBinding, so the eight views inside it must also be present, or
 * the nested bind throws first. getRoot returns the root LinearLayout for the caller to attach or
 * use as content.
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

public final class LcdFragmentEslListBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnLabel;

  @NonNull
  public final FrameLayout flEmpty;

  /**
   * Holds a whole nested binding rather than one view, so its views are reached as
   * includeSearchScan.etSearchInput and so on.
   */
  @NonNull
  public final LcdEslIncludeSearchScanBinding includeSearchScan;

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
   * Typed as a plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View viewLine;

  private LcdFragmentEslListBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnLabel, @NonNull FrameLayout flEmpty,
      @NonNull LcdEslIncludeSearchScanBinding includeSearchScan, @NonNull ImageView ivTitleRight,
      @NonNull SwipeRefreshLayout refreshLayout, @NonNull RecyclerView rvList,
      @NonNull Toolbar toolbar, @NonNull TextView tvTitle, @NonNull TextView tvTitleRight,
      @NonNull View viewLine) {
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
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LcdFragmentEslListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach; the caller places getRoot() into a view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LcdFragmentEslListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the parent only supplies layout params; attaching happens
    // below on request.
    View root = inflater.inflate(R.layout.lcd_fragment_esl_list, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LcdFragmentEslListBinding bind(@NonNull View rootView) {
    // The id of the first missing view is kept so it can be reported by name.
    int id;
    // A break jumps past the return to the throw, with id still set to the view that was just
    // looked up.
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

      id = R.id.include_search_scan;
      // Found as a plain View because its type is whatever root the included layout has; the
      // nested bind then casts it.
      View includeSearchScan = ViewBindings.findChildViewById(rootView, id);
      if (includeSearchScan == null) {
        break missingId;
      }
      // A view missing inside the included layout makes this nested bind throw with that inner
      // view's name. This happens before the later lookups here run, and nothing here catches it.
      LcdEslIncludeSearchScanBinding binding_includeSearchScan = LcdEslIncludeSearchScanBinding.bind(includeSearchScan);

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

      id = R.id.view_line;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // The cast requires the passed root itself to be a LinearLayout.
      return new LcdFragmentEslListBinding((LinearLayout) rootView, btnLabel, flEmpty,
          binding_includeSearchScan, ivTitleRight, refreshLayout, rvList, toolbar, tvTitle,
          tvTitleRight, viewLine);
    }
    // Reached only by a break. For example, if rv_list is absent, the message names rv_list by its
    // full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
