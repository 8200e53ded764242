/*
 * Holds typed references to the views of the item_door_template_dialog_detail layout, so callers
 * reach a select icon, the ConstraintLayout around the template, a TemplateView and two TextViews
 * without repeated lookups. Callers start with an inflate overload, which builds the tree from the
 * layout and hands it to bind; bind also accepts a tree inflated elsewhere. bind looks up five
 * child ids in a fixed order and throws on the first one that is absent, so any instance holds all
 * five views. getRoot returns the LinearLayout at the top of the tree.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.clientv3.R;
import com.melrelix.esl.template.TemplateView;

public final class ItemDoorTemplateDialogDetailBinding implements ViewBinding {
  /**
   * Set from bind's argument by a cast made only after all five lookups pass, so a tree whose top
   * view is not a LinearLayout fails with ClassCastException rather than with the missing-view
   * message.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView selectIcon;

  @NonNull
  public final ConstraintLayout templateShow;

  @NonNull
  public final TemplateView template;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final TextView nameText;

  private ItemDoorTemplateDialogDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView selectIcon, @NonNull ConstraintLayout templateShow,
      @NonNull TemplateView template, @NonNull TextView infoText, @NonNull TextView nameText) {
    this.rootView = rootView;
    this.selectIcon = selectIcon;
    this.templateShow = templateShow;
    this.template = template;
    this.infoText = infoText;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDoorTemplateDialogDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no parent layout params and stays detached until the
    // caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDoorTemplateDialogDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent only supplies layout params; the add is
    // done below instead, which means attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_door_template_dialog_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDoorTemplateDialogDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.iv_template_show_select;
      ImageView selectIcon = ViewBindings.findChildViewById(rootView, id);
      if (selectIcon == null) {
        break missingId;
      }

      id = R.id.ll_template_show;
      ConstraintLayout templateShow = ViewBindings.findChildViewById(rootView, id);
      if (templateShow == null) {
        break missingId;
      }

      id = R.id.te_template;
      TemplateView template = ViewBindings.findChildViewById(rootView, id);
      if (template == null) {
        break missingId;
      }

      id = R.id.tv_template_info;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.tv_template_name;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // Reached only once every lookup has returned non-null, which is what the @NonNull fields
      // rely on.
      return new ItemDoorTemplateDialogDetailBinding((LinearLayout) rootView, selectIcon,
          templateShow, template, infoText, nameText);
    }
    // Reached only through a break, so id is the lookup that failed. A missing template view is
    // reported as com.melrelix.esl.clientv3:id/te_template.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
