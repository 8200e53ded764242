/*
 * Gives typed access to the nineteen views that the tag_fragment_tag_bind_one_side layout must
 * contain. Most are plain views such as the label button, gateway rows, template views and text
 * views, and two are included sub-layouts wrapped in their own binding classes. inflate builds the
 * view tree and passes it to bind, and bind can also be called on a tree inflated elsewhere. bind
 * resolves the ids one by one in a fixed order and returns an instance only when all of them are
 * found; the first absent id stops the search and is reported in a NullPointerException. Every
 * field is final and set once by the private constructor, so a binding never changes which views
 * it refers to.
 */
package com.melrelix.esl.component.tag.cloudtag.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.component.tag.cloudtag.R;
import com.melrelix.esl.template.TemplateView;

public final class TagFragmentTagBindOneSideBinding implements ViewBinding {
  /**
   * The layout's top view, cast to LinearLayout in bind and returned unchanged by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnLabel;

  /**
   * Holds the binding built from the view found under include_show, not that view itself.
   */
  @NonNull
  public final TagIncludeDoorTagBindShowBinding includeShow;

  /**
   * Wraps the view found under item_data_detail_a in a TagItemDataDetail2Binding, the same way
   * includeShow is wrapped.
   */
  @NonNull
  public final TagItemDataDetail2Binding itemDataDetailA;

  @NonNull
  public final LinearLayout llChangeDataA;

  @NonNull
  public final LinearLayout llChangeGateway;

  @NonNull
  public final LinearLayout llChangeTemplateA;

  @NonNull
  public final LinearLayout llChangeTemplateM;

  @NonNull
  public final LinearLayout llGateway;

  @NonNull
  public final LinearLayout llMutilContent;

  /**
   * The lookup in bind infers TemplateView from its target variable, so a view of another class
   * under te_template_a fails with a ClassCastException at that assignment, not with the
   * missing-view error.
   */
  @NonNull
  public final TemplateView teTemplateA;

  @NonNull
  public final TemplateView teTemplateM;

  @NonNull
  public final LinearLayout templateEmptyLayoutA;

  @NonNull
  public final TextView tvDataTextA;

  @NonNull
  public final TextView tvGatewayMac;

  @NonNull
  public final TextView tvIdA;

  @NonNull
  public final TextView tvTemplateNameA;

  @NonNull
  public final TextView tvTemplateNameAText;

  @NonNull
  public final TextView tvTemplateNameM;

  @NonNull
  public final TextView tvTemplateNameMText;

  /**
   * The constructor is private, so instances only come from bind, and bind passes it only non-null
   * lookups.
   */
  private TagFragmentTagBindOneSideBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnLabel, @NonNull TagIncludeDoorTagBindShowBinding includeShow,
      @NonNull TagItemDataDetail2Binding itemDataDetailA, @NonNull LinearLayout llChangeDataA,
      @NonNull LinearLayout llChangeGateway, @NonNull LinearLayout llChangeTemplateA,
      @NonNull LinearLayout llChangeTemplateM, @NonNull LinearLayout llGateway,
      @NonNull LinearLayout llMutilContent, @NonNull TemplateView teTemplateA,
      @NonNull TemplateView teTemplateM, @NonNull LinearLayout templateEmptyLayoutA,
      @NonNull TextView tvDataTextA, @NonNull TextView tvGatewayMac, @NonNull TextView tvIdA,
      @NonNull TextView tvTemplateNameA, @NonNull TextView tvTemplateNameAText,
      @NonNull TextView tvTemplateNameM, @NonNull TextView tvTemplateNameMText) {
    this.rootView = rootView;
    this.btnLabel = btnLabel;
    this.includeShow = includeShow;
    this.itemDataDetailA = itemDataDetailA;
    this.llChangeDataA = llChangeDataA;
    this.llChangeGateway = llChangeGateway;
    this.llChangeTemplateA = llChangeTemplateA;
    this.llChangeTemplateM = llChangeTemplateM;
    this.llGateway = llGateway;
    this.llMutilContent = llMutilContent;
    this.teTemplateA = teTemplateA;
    this.teTemplateM = teTemplateM;
    this.templateEmptyLayoutA = templateEmptyLayoutA;
    this.tvDataTextA = tvDataTextA;
    this.tvGatewayMac = tvGatewayMac;
    this.tvIdA = tvIdA;
    this.tvTemplateNameA = tvTemplateNameA;
    this.tvTemplateNameAText = tvTemplateNameAText;
    this.tvTemplateNameM = tvTemplateNameM;
    this.tvTemplateNameMText = tvTemplateNameMText;
  }

  /**
   * Returns the same root on every call, with the return type narrowed from View to LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets default layout parameters instead of ones resolved against a
   * container, and it stays detached.
   */
  @NonNull
  public static TagFragmentTagBindOneSideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TagFragmentTagBindOneSideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only to build layout parameters and is attached by hand below.
    // Passing attachToParent true with a null parent therefore throws a NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.tag_fragment_tag_bind_one_side, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires rootView to be the top view of a tree inflated from this layout, because every id is
   * searched for beneath it and the root itself is cast to LinearLayout.
   */
  @NonNull
  public static TagFragmentTagBindOneSideBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // The ids are checked in this fixed order, so when several views are missing, only the first
      // one reached is named in the exception.
      id = R.id.btn_label;
      AppCompatButton btnLabel = ViewBindings.findChildViewById(rootView, id);
      if (btnLabel == null) {
        break missingId;
      }

      id = R.id.include_show;
      // Fetched as a plain View because the whole include is handed to its own binding class next.
      View includeShow = ViewBindings.findChildViewById(rootView, id);
      if (includeShow == null) {
        break missingId;
      }
      // This runs only after the null check passes. An exception thrown inside the nested bind
      // leaves this method directly and skips the missingId reporting below.
      TagIncludeDoorTagBindShowBinding binding_includeShow = TagIncludeDoorTagBindShowBinding.bind(includeShow);

      id = R.id.item_data_detail_a;
      View itemDataDetailA = ViewBindings.findChildViewById(rootView, id);
      if (itemDataDetailA == null) {
        break missingId;
      }
      TagItemDataDetail2Binding binding_itemDataDetailA = TagItemDataDetail2Binding.bind(itemDataDetailA);

      id = R.id.ll_change_data_a;
      LinearLayout llChangeDataA = ViewBindings.findChildViewById(rootView, id);
      if (llChangeDataA == null) {
        break missingId;
      }

      id = R.id.ll_change_gateway;
      LinearLayout llChangeGateway = ViewBindings.findChildViewById(rootView, id);
      if (llChangeGateway == null) {
        break missingId;
      }

      id = R.id.ll_change_template_a;
      LinearLayout llChangeTemplateA = ViewBindings.findChildViewById(rootView, id);
      if (llChangeTemplateA == null) {
        break missingId;
      }

      id = R.id.ll_change_template_m;
      LinearLayout llChangeTemplateM = ViewBindings.findChildViewById(rootView, id);
      if (llChangeTemplateM == null) {
        break missingId;
      }

      id = R.id.ll_gateway;
      LinearLayout llGateway = ViewBindings.findChildViewById(rootView, id);
      if (llGateway == null) {
        break missingId;
      }

      id = R.id.ll_mutil_content;
      LinearLayout llMutilContent = ViewBindings.findChildViewById(rootView, id);
      if (llMutilContent == null) {
        break missingId;
      }

      id = R.id.te_template_a;
      TemplateView teTemplateA = ViewBindings.findChildViewById(rootView, id);
      if (teTemplateA == null) {
        break missingId;
      }

      id = R.id.te_template_m;
      TemplateView teTemplateM = ViewBindings.findChildViewById(rootView, id);
      if (teTemplateM == null) {
        break missingId;
      }

      id = R.id.template_empty_layout_a;
      LinearLayout templateEmptyLayoutA = ViewBindings.findChildViewById(rootView, id);
      if (templateEmptyLayoutA == null) {
        break missingId;
      }

      id = R.id.tv_data_text_a;
      TextView tvDataTextA = ViewBindings.findChildViewById(rootView, id);
      if (tvDataTextA == null) {
        break missingId;
      }

      id = R.id.tv_gateway_mac;
      TextView tvGatewayMac = ViewBindings.findChildViewById(rootView, id);
      if (tvGatewayMac == null) {
        break missingId;
      }

      id = R.id.tv_id_a;
      TextView tvIdA = ViewBindings.findChildViewById(rootView, id);
      if (tvIdA == null) {
        break missingId;
      }

      id = R.id.tv_template_name_a;
      TextView tvTemplateNameA = ViewBindings.findChildViewById(rootView, id);
      if (tvTemplateNameA == null) {
        break missingId;
      }

      id = R.id.tv_template_name_a_text;
      TextView tvTemplateNameAText = ViewBindings.findChildViewById(rootView, id);
      if (tvTemplateNameAText == null) {
        break missingId;
      }

      id = R.id.tv_template_name_m;
      TextView tvTemplateNameM = ViewBindings.findChildViewById(rootView, id);
      if (tvTemplateNameM == null) {
        break missingId;
      }

      id = R.id.tv_template_name_m_text;
      TextView tvTemplateNameMText = ViewBindings.findChildViewById(rootView, id);
      if (tvTemplateNameMText == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups have succeeded, so every constructor argument is
      // non-null.
      return new TagFragmentTagBindOneSideBinding((LinearLayout) rootView, btnLabel,
          binding_includeShow, binding_itemDataDetailA, llChangeDataA, llChangeGateway,
          llChangeTemplateA, llChangeTemplateM, llGateway, llMutilContent, teTemplateA, teTemplateM,
          templateEmptyLayoutA, tvDataTextA, tvGatewayMac, tvIdA, tvTemplateNameA,
          tvTemplateNameAText, tvTemplateNameM, tvTemplateNameMText);
    }
    // id still holds the last id set before the break. For example, if every view up to tv_id_a
    // exists but tv_id_a is absent, the message ends with the full resource name in the form
    // package:id/tv_id_a.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
