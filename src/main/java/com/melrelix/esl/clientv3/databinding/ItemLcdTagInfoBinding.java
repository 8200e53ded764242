/*
 * Binds the item_lcd_tag_info layout, whose root is a SwipeMenuLayout, and exposes a select image,
 * select and tag layouts, and text views for delete, inch, name, MAC and state. inflate builds the
 * tree and passes it to bind. bind checks nine child ids in a fixed order, casts the root partway
 * through and throws on the first id that is absent. An instance therefore exists only when every
 * lookup succeeded and the root is a SwipeMenuLayout; getRoot returns that root.
 */
package com.melrelix.esl.clientv3.databinding;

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

import com.melrelix.esl.clientv3.R;
import com.melrelix.esl.clientv3.swipemenu.SwipeMenuLayout;

public final class ItemLcdTagInfoBinding implements ViewBinding {
  @NonNull
  private final SwipeMenuLayout rootView;

  @NonNull
  public final ImageView selectImage;

  @NonNull
  public final LinearLayout selectLayout;

  @NonNull
  public final LinearLayout tagLayout;

  @NonNull
  public final TextView deleteText;

  @NonNull
  public final TextView inchText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView macText;

  @NonNull
  public final TextView stateText;

  /**
   * Arguments come in bind's lookup order; rootView and swipeMenuLayout both arrive as the same
   * cast of bind's argument.
   */
  private ItemLcdTagInfoBinding(@NonNull SwipeMenuLayout rootView, @NonNull ImageView selectImage,
      @NonNull LinearLayout moreLayout, @NonNull LinearLayout selectLayout,
      @NonNull LinearLayout tagLayout, @NonNull SwipeMenuLayout swipeMenuLayout,
      @NonNull TextView deleteText, @NonNull TextView inchText, @NonNull TextView nameText,
      @NonNull TextView macText, @NonNull TextView stateText) {
    this.rootView = rootView;
    this.selectImage = selectImage;
    this.selectLayout = selectLayout;
    this.tagLayout = tagLayout;
    this.deleteText = deleteText;
    this.inchText = inchText;
    this.nameText = nameText;
    this.macText = macText;
    this.stateText = stateText;
  }

  @Override
  @NonNull
  public SwipeMenuLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLcdTagInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLcdTagInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the parent only supplies layout params; attachToParent true adds the
    // root below and then requires a non-null parent.
    View root = inflater.inflate(R.layout.item_lcd_tag_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLcdTagInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // The select image is checked first, so a layout missing both it and the tag layout reports
      // com.melrelix.esl.clientv3:id/img_select.
      id = R.id.img_select;
      ImageView selectImage = ViewBindings.findChildViewById(rootView, id);
      if (selectImage == null) {
        break missingId;
      }

      // The more layout must be present for bind to succeed, even though the object has no field
      // for it.
      id = R.id.ll_more;
      LinearLayout moreLayout = ViewBindings.findChildViewById(rootView, id);
      if (moreLayout == null) {
        break missingId;
      }

      id = R.id.ll_select;
      LinearLayout selectLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectLayout == null) {
        break missingId;
      }

      id = R.id.ll_tag;
      LinearLayout tagLayout = ViewBindings.findChildViewById(rootView, id);
      if (tagLayout == null) {
        break missingId;
      }

      // The root is the swipe menu itself, so it is taken by cast rather than by lookup. A root of
      // another type throws ClassCastException here, after four lookups have succeeded and before
      // any text view is checked.
      SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) rootView;

      id = R.id.tv_delete;
      TextView deleteText = ViewBindings.findChildViewById(rootView, id);
      if (deleteText == null) {
        break missingId;
      }

      id = R.id.tv_inch;
      TextView inchText = ViewBindings.findChildViewById(rootView, id);
      if (inchText == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.tv_tag_mac;
      TextView macText = ViewBindings.findChildViewById(rootView, id);
      if (macText == null) {
        break missingId;
      }

      id = R.id.tv_tag_state;
      TextView stateText = ViewBindings.findChildViewById(rootView, id);
      if (stateText == null) {
        break missingId;
      }

      // Casting rootView again yields the same object already held as swipeMenuLayout.
      return new ItemLcdTagInfoBinding((SwipeMenuLayout) rootView, selectImage, moreLayout,
          selectLayout, tagLayout, swipeMenuLayout, deleteText, inchText, nameText, macText,
          stateText);
    }
    // The cast above never assigns id, so id still holds the lookup that failed, e.g.
    // com.melrelix.esl.clientv3:id/tv_tag_mac.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
