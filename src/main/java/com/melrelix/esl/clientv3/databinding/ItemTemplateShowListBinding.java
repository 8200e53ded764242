/*
 * Binds item_template_show_list, a LinearLayout row exposing five public non-null views: a
 * selection image, the ConstraintLayout llTemplateShow, a TemplateView, and name and info
 * TextViews. inflate creates the tree and forwards to bind. bind finds each child in field order
 * and stops at the first absent ID with a NullPointerException naming it. Callers read and update
 * these views through the public fields after bind returns; the binding itself only holds
 * references.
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

public final class ItemTemplateShowListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * 选中图片
   */
  @NonNull
  public final ImageView ivTemplateShowSelect;

  /**
   * 模板展示
   */
  @NonNull
  public final ConstraintLayout llTemplateShow;

  /**
   * Typed as the concrete TemplateView, so callers use its API without casting; te_template must
   * resolve to that class or bind fails at its cast.
   */
  @NonNull
  public final TemplateView teTemplate;

  /**
   * Uses the same tv_template_info ID as item_template_rough_info, but the lookup only searches
   * this layout's own tree.
   */
  @NonNull
  public final TextView tvTemplateInfo;

  @NonNull
  public final TextView tvTemplateName;

  /**
   * Only bind calls this private constructor, and only after checking every argument against null,
   * so none of the public fields can hold null.
   */
  private ItemTemplateShowListBinding(@NonNull LinearLayout rootView,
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
  public static ItemTemplateShowListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches by itself; the parent is used for layout params, and addView runs
   * only when attachToParent is true, which then needs a non-null parent.
   */
  @NonNull
  public static ItemTemplateShowListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_template_show_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTemplateShowListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in the same order as the fields are declared, and a missing
      // iv_template_show_select stops the search before the other four IDs are tried.
      ImageView ivTemplateShowSelect = (ImageView) ViewBindings.findChildViewById(rootView, R.id.iv_template_show_select);
      if (ivTemplateShowSelect == null) {
        id = R.id.iv_template_show_select;
        break missingId;
      }

      ConstraintLayout llTemplateShow = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.ll_template_show);
      if (llTemplateShow == null) {
        id = R.id.ll_template_show;
        break missingId;
      }

      TemplateView teTemplate = (TemplateView) ViewBindings.findChildViewById(rootView, R.id.te_template);
      if (teTemplate == null) {
        id = R.id.te_template;
        break missingId;
      }

      TextView tvTemplateInfo = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_template_info);
      if (tvTemplateInfo == null) {
        id = R.id.tv_template_info;
        break missingId;
      }

      TextView tvTemplateName = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_template_name);
      if (tvTemplateName == null) {
        id = R.id.tv_template_name;
        break missingId;
      }

      // Casting rootView requires a LinearLayout root; any other root class throws
      // ClassCastException even though every child was found.
      return new ItemTemplateShowListBinding((LinearLayout) rootView, ivTemplateShowSelect,
          llTemplateShow, teTemplate, tvTemplateInfo, tvTemplateName);
    }
    // id holds the first ID that was not found; if only te_template is absent, the message names
    // it and the two TextViews are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
