/*
 * Holds typed references to the twenty child views of the store_fragment_store_overview layout,
 * whose root is a RelativeLayout. Besides an image, tvBelongTitle, tvBelongAddress, a RecyclerView
 * and a few containers, twelve text views form offline and online groups for gw, lcd and tag, and
 * each value view is paired with a view suffixed Title. The inflate overloads inflate the layout
 * without attaching it and pass the root to bind. bind resolves the views one by one in field
 * order and returns a binding only when all of them are found; otherwise it throws, naming the
 * first id it missed.
 */
package com.melrelix.esl.component.store.cloudtag.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.component.store.cloudtag.R;

public final class StoreFragmentStoreOverviewBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot, typed as RelativeLayout so callers need no cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Declared as LinearLayout, so the assignment in bind throws ClassCastException if the view
   * under cl_info is of another type.
   */
  @NonNull
  public final LinearLayout clInfo;

  /**
   * Held as a plain View, so only View methods are reachable without a cast. viewLine2 is held the
   * same way.
   */
  @NonNull
  public final View flTop1;

  @NonNull
  public final ImageView ivBelongPicture;

  @NonNull
  public final LinearLayout llTop;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvBelongAddress;

  @NonNull
  public final TextView tvBelongTitle;

  /**
   * The twelve fields from here to tvOnlineTagTitle come in pairs, each value field followed by
   * its Title field: the offline pairs come first, then the online pairs, and within each state
   * the order is gw, lcd, tag.
   */
  @NonNull
  public final TextView tvOfflineGw;

  @NonNull
  public final TextView tvOfflineGwTitle;

  @NonNull
  public final TextView tvOfflineLcd;

  @NonNull
  public final TextView tvOfflineLcdTitle;

  @NonNull
  public final TextView tvOfflineTag;

  @NonNull
  public final TextView tvOfflineTagTitle;

  @NonNull
  public final TextView tvOnlineGw;

  @NonNull
  public final TextView tvOnlineGwTitle;

  @NonNull
  public final TextView tvOnlineLcd;

  @NonNull
  public final TextView tvOnlineLcdTitle;

  @NonNull
  public final TextView tvOnlineTag;

  @NonNull
  public final TextView tvOnlineTagTitle;

  @NonNull
  public final View viewLine2;

  private StoreFragmentStoreOverviewBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout clInfo, @NonNull View flTop1, @NonNull ImageView ivBelongPicture,
      @NonNull LinearLayout llTop, @NonNull RecyclerView recyclerView,
      @NonNull TextView tvBelongAddress, @NonNull TextView tvBelongTitle,
      @NonNull TextView tvOfflineGw, @NonNull TextView tvOfflineGwTitle,
      @NonNull TextView tvOfflineLcd, @NonNull TextView tvOfflineLcdTitle,
      @NonNull TextView tvOfflineTag, @NonNull TextView tvOfflineTagTitle,
      @NonNull TextView tvOnlineGw, @NonNull TextView tvOnlineGwTitle,
      @NonNull TextView tvOnlineLcd, @NonNull TextView tvOnlineLcdTitle,
      @NonNull TextView tvOnlineTag, @NonNull TextView tvOnlineTagTitle,
      @NonNull View viewLine2) {
    this.rootView = rootView;
    this.clInfo = clInfo;
    this.flTop1 = flTop1;
    this.ivBelongPicture = ivBelongPicture;
    this.llTop = llTop;
    this.recyclerView = recyclerView;
    this.tvBelongAddress = tvBelongAddress;
    this.tvBelongTitle = tvBelongTitle;
    this.tvOfflineGw = tvOfflineGw;
    this.tvOfflineGwTitle = tvOfflineGwTitle;
    this.tvOfflineLcd = tvOfflineLcd;
    this.tvOfflineLcdTitle = tvOfflineLcdTitle;
    this.tvOfflineTag = tvOfflineTag;
    this.tvOfflineTagTitle = tvOfflineTagTitle;
    this.tvOnlineGw = tvOnlineGw;
    this.tvOnlineGwTitle = tvOnlineGwTitle;
    this.tvOnlineLcd = tvOnlineLcd;
    this.tvOnlineLcdTitle = tvOnlineLcdTitle;
    this.tvOnlineTag = tvOnlineTag;
    this.tvOnlineTagTitle = tvOnlineTagTitle;
    this.viewLine2 = viewLine2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreFragmentStoreOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreFragmentStoreOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached returns the layout root itself, which bind needs. addView then attaches
    // it, and this requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.store_fragment_store_overview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreFragmentStoreOverviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step writes id before searching, so a break leaves id holding the id that failed and no
    // later lookups run. For example, if tv_online_lcd_title is missing, the sixteen lookups
    // before it succeed, and the exception message ends in id/tv_online_lcd_title. If several
    // views are missing, only the first one in this order is reported.
    missingId: {
      id = R.id.cl_info;
      LinearLayout clInfo = ViewBindings.findChildViewById(rootView, id);
      if (clInfo == null) {
        break missingId;
      }

      id = R.id.fl_top_1;
      View flTop1 = ViewBindings.findChildViewById(rootView, id);
      if (flTop1 == null) {
        break missingId;
      }

      id = R.id.iv_belong_picture;
      ImageView ivBelongPicture = ViewBindings.findChildViewById(rootView, id);
      if (ivBelongPicture == null) {
        break missingId;
      }

      id = R.id.ll_top;
      LinearLayout llTop = ViewBindings.findChildViewById(rootView, id);
      if (llTop == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_belong_address;
      TextView tvBelongAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvBelongAddress == null) {
        break missingId;
      }

      id = R.id.tv_belong_title;
      TextView tvBelongTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBelongTitle == null) {
        break missingId;
      }

      id = R.id.tv_offline_gw;
      TextView tvOfflineGw = ViewBindings.findChildViewById(rootView, id);
      if (tvOfflineGw == null) {
        break missingId;
      }

      id = R.id.tv_offline_gw_title;
      TextView tvOfflineGwTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOfflineGwTitle == null) {
        break missingId;
      }

      id = R.id.tv_offline_lcd;
      TextView tvOfflineLcd = ViewBindings.findChildViewById(rootView, id);
      if (tvOfflineLcd == null) {
        break missingId;
      }

      id = R.id.tv_offline_lcd_title;
      TextView tvOfflineLcdTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOfflineLcdTitle == null) {
        break missingId;
      }

      id = R.id.tv_offline_tag;
      TextView tvOfflineTag = ViewBindings.findChildViewById(rootView, id);
      if (tvOfflineTag == null) {
        break missingId;
      }

      id = R.id.tv_offline_tag_title;
      TextView tvOfflineTagTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOfflineTagTitle == null) {
        break missingId;
      }

      id = R.id.tv_online_gw;
      TextView tvOnlineGw = ViewBindings.findChildViewById(rootView, id);
      if (tvOnlineGw == null) {
        break missingId;
      }

      id = R.id.tv_online_gw_title;
      TextView tvOnlineGwTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOnlineGwTitle == null) {
        break missingId;
      }

      id = R.id.tv_online_lcd;
      TextView tvOnlineLcd = ViewBindings.findChildViewById(rootView, id);
      if (tvOnlineLcd == null) {
        break missingId;
      }

      id = R.id.tv_online_lcd_title;
      TextView tvOnlineLcdTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOnlineLcdTitle == null) {
        break missingId;
      }

      id = R.id.tv_online_tag;
      TextView tvOnlineTag = ViewBindings.findChildViewById(rootView, id);
      if (tvOnlineTag == null) {
        break missingId;
      }

      id = R.id.tv_online_tag_title;
      TextView tvOnlineTagTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOnlineTagTitle == null) {
        break missingId;
      }

      id = R.id.view_line2;
      View viewLine2 = ViewBindings.findChildViewById(rootView, id);
      if (viewLine2 == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order. Because many neighbouring
      // parameters are all TextView, swapping two of them would still compile and would bind the
      // wrong views to those fields. The cast also requires a RelativeLayout root.
      return new StoreFragmentStoreOverviewBinding((RelativeLayout) rootView, clInfo, flTop1,
          ivBelongPicture, llTop, recyclerView, tvBelongAddress, tvBelongTitle, tvOfflineGw,
          tvOfflineGwTitle, tvOfflineLcd, tvOfflineLcdTitle, tvOfflineTag, tvOfflineTagTitle,
          tvOnlineGw, tvOnlineGwTitle, tvOnlineLcd, tvOnlineLcdTitle, tvOnlineTag, tvOnlineTagTitle,
          viewLine2);
    }
    // getResourceName turns the numeric id into a package:type/entry string. The failure is raised
    // as a NullPointerException, so code catching missing views has to catch that type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
