/*
 * Gives callers the image and text views of the item_data_tag_info layout, whose root is a
 * ConstraintLayout, as public fields. Either inflate overload inflates the layout and passes the
 * root to bind. bind looks up five child ids in a fixed order and constructs the binding only when
 * every one resolves. Otherwise it throws a NullPointerException naming the first one absent.
 * Fields are final and set once in the private constructor.
 */
package com.melrelix.esl.clientv3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.clientv3.R;

public final class ItemDataTagInfoBinding implements ViewBinding {
  /**
   * bind casts its argument to ConstraintLayout, so the layout root has to be of that type or
   * binding fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound from iv_tag_light; like the four text fields below, it is non-null once bind returns.
   */
  @NonNull
  public final ImageView ivTagLight;

  /**
   * Text fields tvTagMac, tvTagSize, tvTagState and tvTagTime come from the tv_tag_* ids of the
   * same names.
   */
  @NonNull
  public final TextView tvTagMac;

  @NonNull
  public final TextView tvTagSize;

  @NonNull
  public final TextView tvTagState;

  @NonNull
  public final TextView tvTagTime;

  /**
   * Private, so every instance comes from bind with all five views already found.
   */
  private ItemDataTagInfoBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivTagLight,
      @NonNull TextView tvTagMac, @NonNull TextView tvTagSize, @NonNull TextView tvTagState,
      @NonNull TextView tvTagTime) {
    this.rootView = rootView;
    this.ivTagLight = ivTagLight;
    this.tvTagMac = tvTagMac;
    this.tvTagSize = tvTagSize;
    this.tvTagState = tvTagState;
    this.tvTagTime = tvTagTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDataTagInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDataTagInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns this layout's root rather than parent, which is the view bind
    // must search and cast.
    View root = inflater.inflate(R.layout.item_data_tag_info, parent, false);
    // A true flag with a null parent would fail on addView, so attaching requires a container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDataTagInfoBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Five lookups run in order, each setting id first. If tv_tag_size is the first absent view,
    // the break leaves id there, tv_tag_state and tv_tag_time are not checked, and the message
    // ends in id/tv_tag_size.
    missingId: {
      id = R.id.iv_tag_light;
      ImageView ivTagLight = ViewBindings.findChildViewById(rootView, id);
      if (ivTagLight == null) {
        break missingId;
      }

      id = R.id.tv_tag_mac;
      TextView tvTagMac = ViewBindings.findChildViewById(rootView, id);
      if (tvTagMac == null) {
        break missingId;
      }

      id = R.id.tv_tag_size;
      TextView tvTagSize = ViewBindings.findChildViewById(rootView, id);
      if (tvTagSize == null) {
        break missingId;
      }

      id = R.id.tv_tag_state;
      TextView tvTagState = ViewBindings.findChildViewById(rootView, id);
      if (tvTagState == null) {
        break missingId;
      }

      id = R.id.tv_tag_time;
      TextView tvTagTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTagTime == null) {
        break missingId;
      }

      // All five views are known non-null at this point, which keeps the @NonNull fields valid.
      return new ItemDataTagInfoBinding((ConstraintLayout) rootView, ivTagLight, tvTagMac,
          tvTagSize, tvTagState, tvTagTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
