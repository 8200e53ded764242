/*
 * Binds a list row from lcd_item_esl_tag_info whose root is a SwipeMenuLayout. It exposes a
 * selection image, three LinearLayouts, a delete text and four info texts. inflate builds the tree
 * and bind resolves the children, throwing a NullPointerException that names the first id it
 * cannot find. The root is reachable twice, through getRoot and through the public slideItem
 * field, and both refer to the same object.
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

public final class LcdItemEslTagInfoBinding implements ViewBinding {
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
   * Same object as rootView. bind takes it from the root itself rather than finding it by id, so
   * it has no lookup that can fail.
   */
  @NonNull
  public final SwipeMenuLayout slideItem;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvInch;

  @NonNull
  public final TextView tvTagMac;

  @NonNull
  public final TextView tvTagState;

  @NonNull
  public final TextView tvTime;

  private LcdItemEslTagInfoBinding(@NonNull SwipeMenuLayout rootView,
      @NonNull ImageView imgSelect, @NonNull LinearLayout llMore, @NonNull LinearLayout llSelect,
      @NonNull LinearLayout llTag, @NonNull SwipeMenuLayout slideItem, @NonNull TextView tvDelete,
      @NonNull TextView tvInch, @NonNull TextView tvTagMac, @NonNull TextView tvTagState,
      @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.imgSelect = imgSelect;
    this.llMore = llMore;
    this.llSelect = llSelect;
    this.llTag = llTag;
    this.slideItem = slideItem;
    this.tvDelete = tvDelete;
    this.tvInch = tvInch;
    this.tvTagMac = tvTagMac;
    this.tvTagState = tvTagState;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public SwipeMenuLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LcdItemEslTagInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the row stays detached and has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LcdItemEslTagInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, then adds the root by hand. attachToParent as
    // true therefore requires a non-null parent.
    View root = inflater.inflate(R.layout.lcd_item_esl_tag_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LcdItemEslTagInfoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in a fixed order and stop at the first miss. Because id is set before each one,
    // the message after this block names exactly that miss. For example, with ll_more absent the
    // break comes right after img_select succeeded, and id is ll_more.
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

      // The root doubles as slideItem, so no id is assigned and no break can happen here. id keeps
      // ll_tag's value, but it is read only after a break. The cast throws ClassCastException if
      // rootView is not a SwipeMenuLayout, before tv_delete and later children are looked up.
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

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // rootView is passed again as slideItem, so both fields end up referencing one view.
      return new LcdItemEslTagInfoBinding((SwipeMenuLayout) rootView, imgSelect, llMore, llSelect,
          llTag, slideItem, tvDelete, tvInch, tvTagMac, tvTagState, tvTime);
    }
    // getResourceName gives the readable name of the id that broke out of the block above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
