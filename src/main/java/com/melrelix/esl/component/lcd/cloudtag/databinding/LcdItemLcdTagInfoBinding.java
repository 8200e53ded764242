/*
 * Binds a list row from lcd_item_lcd_tag_info whose root is a SwipeMenuLayout, giving typed access
 * to a selection image, three LinearLayouts, a delete text and four texts including tvName. Rows
 * come from inflate, which passes the new root to bind, or from bind called on an existing root.
 * bind finds every child before constructing, so no field is null, and it reports the first absent
 * id through a NullPointerException. slideItem and rootView hold the same root view.
 */
package com.melrelix.esl.component.lcd.cloudtag.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.common.views.swipemenu.SwipeMenuLayout;
import com.melrelix.esl.component.lcd.cloudtag.R;

public final class LcdItemLcdTagInfoBinding implements ViewBinding {
  @NonNull
  private final SwipeMenuLayout rootView;

  @NonNull
  public final ImageView imgSelect;

  @NonNull
  public final LinearLayout llMore;

  @NonNull
  public final LinearLayout llSelect;

  @NonNull
  public final LinearLayout llTag;

  /**
   * Not a separate child: bind assigns the root view here, so this field and getRoot return the
   * same object.
   */
  @NonNull
  public final SwipeMenuLayout slideItem;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvInch;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTagMac;

  @NonNull
  public final TextView tvTagState;

  private LcdItemLcdTagInfoBinding(@NonNull SwipeMenuLayout rootView, @NonNull ImageView imgSelect,
      @NonNull LinearLayout llMore, @NonNull LinearLayout llSelect, @NonNull LinearLayout llTag,
      @NonNull SwipeMenuLayout slideItem, @NonNull TextView tvDelete, @NonNull TextView tvInch,
      @NonNull TextView tvName, @NonNull TextView tvTagMac, @NonNull TextView tvTagState) {
    this.rootView = rootView;
    this.imgSelect = imgSelect;
    this.llMore = llMore;
    this.llSelect = llSelect;
    this.llTag = llTag;
    this.slideItem = slideItem;
    this.tvDelete = tvDelete;
    this.tvInch = tvInch;
    this.tvName = tvName;
    this.tvTagMac = tvTagMac;
    this.tvTagState = tvTagState;
  }

  @Override
  @NonNull
  public SwipeMenuLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LcdItemLcdTagInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LcdItemLcdTagInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets its layout params apply while leaving it unattached. A true
    // attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.lcd_item_lcd_tag_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LcdItemLcdTagInfoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each child's id is stored before it is looked up, so a break leaves id pointing at the
    // missing child. If several are absent, only the earliest in this order is reported. For
    // example, with both tv_name and tv_tag_mac missing, the message names tv_name.
    missingId: {
      id = R.id.img_select;
      ImageView imgSelect = ViewBindings.findChildViewById(rootView, id);
      if (imgSelect == null) {
        break missingId;
      }

      id = R.id.ll_more;
      LinearLayout llMore = ViewBindings.findChildViewById(rootView, id);
      if (llMore == null) {
        break missingId;
      }

      id = R.id.ll_select;
      LinearLayout llSelect = ViewBindings.findChildViewById(rootView, id);
      if (llSelect == null) {
        break missingId;
      }

      id = R.id.ll_tag;
      LinearLayout llTag = ViewBindings.findChildViewById(rootView, id);
      if (llTag == null) {
        break missingId;
      }

      // Taken directly from the root, so id is not updated and nothing here breaks out of the
      // block. A root that is not a SwipeMenuLayout throws ClassCastException at this cast, before
      // tv_delete is searched.
      SwipeMenuLayout slideItem = (SwipeMenuLayout) rootView;

      id = R.id.tv_delete;
      TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.tv_inch;
      TextView tvInch = ViewBindings.findChildViewById(rootView, id);
      if (tvInch == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_tag_mac;
      TextView tvTagMac = ViewBindings.findChildViewById(rootView, id);
      if (tvTagMac == null) {
        break missingId;
      }

      id = R.id.tv_tag_state;
      TextView tvTagState = ViewBindings.findChildViewById(rootView, id);
      if (tvTagState == null) {
        break missingId;
      }

      // rootView is handed over twice, once as the root and once as slideItem.
      return new LcdItemLcdTagInfoBinding((SwipeMenuLayout) rootView, imgSelect, llMore, llSelect,
          llTag, slideItem, tvDelete, tvInch, tvName, tvTagMac, tvTagState);
    }
    // Converts the failing id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
