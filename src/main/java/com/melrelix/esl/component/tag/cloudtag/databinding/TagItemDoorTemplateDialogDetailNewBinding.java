/*
 * Binds the views of the tag_item_door_template_dialog_detail_new layout under a LinearLayout
 * root: two inner LinearLayouts, two ImageViews, two TextViews and a TemplateView. Both inflate
 * overloads finish in bind, which checks seven child IDs in order and builds the holder only when
 * all seven are present. If any is missing, the first missing ID is turned into its resource name
 * and thrown as a NullPointerException message.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.component.tag.cloudtag.R;
import com.melrelix.esl.template.TemplateView;

public final class TagItemDoorTemplateDialogDetailNewBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, which returns it typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout empty;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView ivTemplateShowSelect;

  @NonNull
  public final LinearLayout llTemplateShow;

  @NonNull
  public final TemplateView teTemplate;

  @NonNull
  public final TextView tvTemplateInfo;

  @NonNull
  public final TextView tvTemplateName;

  /**
   * Only bind calls this, after every lookup has returned a view.
   */
  private TagItemDoorTemplateDialogDetailNewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout empty, @NonNull ImageView imageView,
      @NonNull ImageView ivTemplateShowSelect, @NonNull LinearLayout llTemplateShow,
      @NonNull TemplateView teTemplate, @NonNull TextView tvTemplateInfo,
      @NonNull TextView tvTemplateName) {
    this.rootView = rootView;
    this.empty = empty;
    this.imageView = imageView;
    this.ivTemplateShowSelect = ivTemplateShowSelect;
    this.llTemplateShow = llTemplateShow;
    this.teTemplate = teTemplate;
    this.tvTemplateInfo = tvTemplateInfo;
    this.tvTemplateName = tvTemplateName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TagItemDoorTemplateDialogDetailNewBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TagItemDoorTemplateDialogDetailNewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params; the false argument leaves attaching to the
    // explicit addView below. That addView runs only when attachToParent is true, and it needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.tag_item_door_template_dialog_detail_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TagItemDoorTemplateDialogDetailNewBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    // The order of the steps fixes which ID is reported. If both image_view and te_template are
    // absent, id still holds R.id.imageView at the break, so only that name appears in the
    // message.
    missingId: {
      id = R.id.empty;
      LinearLayout empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.iv_template_show_select;
      ImageView ivTemplateShowSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivTemplateShowSelect == null) {
        break missingId;
      }

      id = R.id.ll_template_show;
      LinearLayout llTemplateShow = ViewBindings.findChildViewById(rootView, id);
      if (llTemplateShow == null) {
        break missingId;
      }

      id = R.id.te_template;
      // The found view is cast to TemplateView, so a view with this ID of another class throws
      // ClassCastException instead of reaching the break.
      TemplateView teTemplate = ViewBindings.findChildViewById(rootView, id);
      if (teTemplate == null) {
        break missingId;
      }

      id = R.id.tv_template_info;
      TextView tvTemplateInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvTemplateInfo == null) {
        break missingId;
      }

      id = R.id.tv_template_name;
      TextView tvTemplateName = ViewBindings.findChildViewById(rootView, id);
      if (tvTemplateName == null) {
        break missingId;
      }

      // Every one of the seven lookups succeeded. A root that is not a LinearLayout fails this
      // cast.
      return new TagItemDoorTemplateDialogDetailNewBinding((LinearLayout) rootView, empty, imageView,
          ivTemplateShowSelect, llTemplateShow, teTemplate, tvTemplateInfo, tvTemplateName);
    }
    // id holds the last ID that was tried, which is the missing one, and its full resource name is
    // added to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
