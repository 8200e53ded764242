/*
 * Inflates or wraps the fragment_belong_overview layout and gives callers typed references to its
 * views. Callers either use inflate, which builds the view tree and passes it to bind, or call
 * bind directly on a tree they already have. bind looks up twenty-nine child IDs in a fixed order
 * and throws on the first one that is absent. The constructor is private and called only from
 * bind, so a returned binding always holds non-null views, and getRoot returns the RelativeLayout
 * at the top of the tree.
 */
package com.melrelix.esl.clientv3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.clientv3.R;

public final class FragmentBelongOverviewBinding implements ViewBinding {
  /**
   * Holds the view that was given to bind. bind casts it to RelativeLayout, so a layout whose top
   * view is another type fails there with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Filled from the view with ID iv_belong_picture.
   */
  @NonNull
  public final ImageView belongPicture;

  /**
   * Filled from tv_belong_address; belongTitle below comes from tv_belong_title.
   */
  @NonNull
  public final TextView belongAddress;

  @NonNull
  public final TextView belongTitle;

  /**
   * The six count views map to shortened IDs: offlineGateway, offlineLcd and offlineTag come from
   * tv_offline_gw, tv_offline_lcd and tv_offline_tag, and the online fields come from the matching
   * tv_online_ IDs.
   */
  @NonNull
  public final TextView offlineGateway;

  @NonNull
  public final TextView offlineLcd;

  @NonNull
  public final TextView offlineTag;

  @NonNull
  public final TextView onlineGateway;

  @NonNull
  public final TextView onlineLcd;

  @NonNull
  public final TextView onlineTag;

  /**
   * Reached only after every lookup in bind has succeeded, so no argument is null. Parameter order
   * must match the order of the arguments bind passes. Only the root and the nine public fields
   * are kept.
   */
  private FragmentBelongOverviewBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout clInfo, @NonNull CardView cvFunDataModify,
      @NonNull CardView cvFunGatewayWith, @NonNull CardView cvFunLcd,
      @NonNull CardView cvFunLightUp, @NonNull CardView cvFunNfc,
      @NonNull CardView cvFunTagBind, @NonNull CardView cvFunTagDetail,
      @NonNull CardView cvFunTagOffline, @NonNull CardView cvFunTagUnbind,
      @NonNull View flTop1, @NonNull ImageView belongPicture, @NonNull LinearLayout llTop,
      @NonNull RecyclerView recyclerView, @NonNull TextView belongAddress,
      @NonNull TextView belongTitle, @NonNull TextView offlineGateway,
      @NonNull TextView offlineGatewayTitle, @NonNull TextView offlineLcd,
      @NonNull TextView offlineLcdTitle, @NonNull TextView offlineTag,
      @NonNull TextView offlineTagTitle, @NonNull TextView onlineGateway,
      @NonNull TextView onlineGatewayTitle, @NonNull TextView onlineLcd,
      @NonNull TextView onlineLcdTitle, @NonNull TextView onlineTag,
      @NonNull TextView onlineTagTitle, @NonNull View viewLine2) {
    this.rootView = rootView;
    this.belongPicture = belongPicture;
    this.belongAddress = belongAddress;
    this.belongTitle = belongTitle;
    this.offlineGateway = offlineGateway;
    this.offlineLcd = offlineLcd;
    this.offlineTag = offlineTag;
    this.onlineGateway = onlineGateway;
    this.onlineLcd = onlineLcd;
    this.onlineTag = onlineTag;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBelongOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout params from, and the root is
    // left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBelongOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater, because with true the inflater returns the
    // parent instead of the layout root, and bind needs the root. The parent is still passed so
    // the root gets layout params suited to that container.
    View root = inflater.inflate(R.layout.fragment_belong_overview, parent, false);
    if (attachToParent) {
      // parent is @Nullable, but a null parent combined with attachToParent true throws
      // NullPointerException here, before bind runs.
      parent.addView(root);
    }
    // A tree built here goes through the same checks as one passed to bind by a caller.
    return bind(root);
  }

  /**
   * Accepts any view whose descendants carry the layout's IDs, not only one made by inflate.
   * Lookups search below rootView, so the root's own ID plays no part.
   */
  @NonNull
  public static FragmentBelongOverviewBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its ID.
    int id;
    // A failed lookup breaks out of this labeled block, skipping the return, and id still holds
    // the ID that failed. For example, if cv_fun_lcd is absent, the three card checks before it
    // pass, id equals R.id.cv_fun_lcd, and control lands at the message code after the block.
    missingId: {
      id = R.id.cl_info;
      LinearLayout clInfo = ViewBindings.findChildViewById(rootView, id);
      if (clInfo == null) {
        break missingId;
      }

      id = R.id.cv_fun_data_modify;
      CardView cvFunDataModify = ViewBindings.findChildViewById(rootView, id);
      if (cvFunDataModify == null) {
        break missingId;
      }

      id = R.id.cv_fun_gateway_with;
      CardView cvFunGatewayWith = ViewBindings.findChildViewById(rootView, id);
      if (cvFunGatewayWith == null) {
        break missingId;
      }

      id = R.id.cv_fun_lcd;
      CardView cvFunLcd = ViewBindings.findChildViewById(rootView, id);
      if (cvFunLcd == null) {
        break missingId;
      }

      id = R.id.cv_fun_light_up;
      CardView cvFunLightUp = ViewBindings.findChildViewById(rootView, id);
      if (cvFunLightUp == null) {
        break missingId;
      }

      id = R.id.cv_fun_nfc;
      CardView cvFunNfc = ViewBindings.findChildViewById(rootView, id);
      if (cvFunNfc == null) {
        break missingId;
      }

      id = R.id.cv_fun_tag_bind;
      CardView cvFunTagBind = ViewBindings.findChildViewById(rootView, id);
      if (cvFunTagBind == null) {
        break missingId;
      }

      id = R.id.cv_fun_tag_detail;
      CardView cvFunTagDetail = ViewBindings.findChildViewById(rootView, id);
      if (cvFunTagDetail == null) {
        break missingId;
      }

      id = R.id.cv_fun_tag_offline;
      CardView cvFunTagOffline = ViewBindings.findChildViewById(rootView, id);
      if (cvFunTagOffline == null) {
        break missingId;
      }

      id = R.id.cv_fun_tag_unbind;
      CardView cvFunTagUnbind = ViewBindings.findChildViewById(rootView, id);
      if (cvFunTagUnbind == null) {
        break missingId;
      }

      id = R.id.fl_top_1;
      // Looked up as a plain View, so any view type carrying fl_top_1 passes. view_line2 below is
      // checked the same way.
      View flTop1 = ViewBindings.findChildViewById(rootView, id);
      if (flTop1 == null) {
        break missingId;
      }

      id = R.id.iv_belong_picture;
      ImageView belongPicture = ViewBindings.findChildViewById(rootView, id);
      if (belongPicture == null) {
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
      TextView belongAddress = ViewBindings.findChildViewById(rootView, id);
      if (belongAddress == null) {
        break missingId;
      }

      id = R.id.tv_belong_title;
      TextView belongTitle = ViewBindings.findChildViewById(rootView, id);
      if (belongTitle == null) {
        break missingId;
      }

      id = R.id.tv_offline_gw;
      TextView offlineGateway = ViewBindings.findChildViewById(rootView, id);
      if (offlineGateway == null) {
        break missingId;
      }

      id = R.id.tv_offline_gw_title;
      TextView offlineGatewayTitle = ViewBindings.findChildViewById(rootView, id);
      if (offlineGatewayTitle == null) {
        break missingId;
      }

      id = R.id.tv_offline_lcd;
      TextView offlineLcd = ViewBindings.findChildViewById(rootView, id);
      if (offlineLcd == null) {
        break missingId;
      }

      id = R.id.tv_offline_lcd_title;
      TextView offlineLcdTitle = ViewBindings.findChildViewById(rootView, id);
      if (offlineLcdTitle == null) {
        break missingId;
      }

      id = R.id.tv_offline_tag;
      TextView offlineTag = ViewBindings.findChildViewById(rootView, id);
      if (offlineTag == null) {
        break missingId;
      }

      id = R.id.tv_offline_tag_title;
      TextView offlineTagTitle = ViewBindings.findChildViewById(rootView, id);
      if (offlineTagTitle == null) {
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

      // The locals tvOnlineGw, tvOnlineLcd and tvOnlineTag land in the onlineGateway, onlineLcd
      // and onlineTag fields through argument position alone. Swapping two arguments of the same
      // type would still compile and would bind the wrong views.
      return new FragmentBelongOverviewBinding((RelativeLayout) rootView, clInfo, cvFunDataModify,
          cvFunGatewayWith, cvFunLcd, cvFunLightUp, cvFunNfc, cvFunTagBind, cvFunTagDetail,
          cvFunTagOffline, cvFunTagUnbind, flTop1, belongPicture, llTop, recyclerView,
          belongAddress, belongTitle, offlineGateway, offlineGatewayTitle, offlineLcd,
          offlineLcdTitle, offlineTag, offlineTagTitle, tvOnlineGw, tvOnlineGwTitle, tvOnlineLcd,
          tvOnlineLcdTitle, tvOnlineTag, tvOnlineTagTitle, viewLine2);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its
    // package:type/name form, so for the cv_fun_lcd case the message ends in id/cv_fun_lcd instead
    // of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // No binding is returned on failure, so a layout that lacks any required ID cannot be bound at
    // all.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
