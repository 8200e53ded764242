/*
 * Binds the lcd_item_door_template_dialog_detail layout, a LinearLayout, to typed fields for a
 * selection image, a ConstraintLayout, a TemplateView and two text views. inflate creates the tree
 * and hands its root to bind. bind looks up the five children in a fixed order and builds the
 * binding only when all of them exist. Otherwise it throws a NullPointerException carrying the
 * name of the first id it could not find.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.component.lcd.cloudtag.R;
import com.melrelix.esl.template.TemplateView;

public final class LcdItemDoorTemplateDialogDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivTemplateShowSelect;

  @NonNull
  public final ConstraintLayout llTemplateShow;

  @NonNull
  public final TemplateView teTemplate;

  @NonNull
  public final TextView tvTemplateInfo;

  @NonNull
  public final TextView tvTemplateName;

  private LcdItemDoorTemplateDialogDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivTemplateShowSelect, @NonNull ConstraintLayout llTemplateShow,
      @NonNull TemplateView teTemplate, @NonNull TextView tvTemplateInfo,
      @NonNull TextView tvTemplateName) {
    this.rootView = rootView;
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
  public static LcdItemDoorTemplateDialogDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the root has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LcdItemDoorTemplateDialogDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must not be null, because the detached root is added
    // with parent.addView afterwards.
    View root = inflater.inflate(R.layout.lcd_item_door_template_dialog_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LcdItemDoorTemplateDialogDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before every lookup, so after a break it still holds the id that failed.
    // The code after this block reads it to build the message.
    missingId: {
      id = R.id.iv_template_show_select;
      ImageView ivTemplateShowSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivTemplateShowSelect == null) {
        break missingId;
      }

      id = R.id.ll_template_show;
      ConstraintLayout llTemplateShow = ViewBindings.findChildViewById(rootView, id);
      if (llTemplateShow == null) {
        break missingId;
      }

      id = R.id.te_template;
      // The result is assigned to TemplateView through the generic return type. A view with this
      // id of another class therefore fails here with ClassCastException rather than breaking to
      // the missing-id path.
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

      // Reached only once all five children are found. The root itself must be a LinearLayout for
      // this cast to succeed.
      return new LcdItemDoorTemplateDialogDetailBinding((LinearLayout) rootView,
          ivTemplateShowSelect, llTemplateShow, teTemplate, tvTemplateInfo, tvTemplateName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Only children are reported this way. A wrong root type surfaces as ClassCastException
    // instead.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
