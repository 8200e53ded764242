/*
 * Inflates the fragment_tag_bind_one_side layout and resolves 19 child ids, including a nested
 * include binding and two TemplateView instances. The bind method checks them in a fixed order and
 * throws on the first one missing. It then exposes the root plus twelve of the children as final
 * public fields. The lookup still requires the seven children that are not exposed as fields. So
 * removing any of them from the layout breaks bind even though no field refers to it.
 */
package com.melrelix.esl.clientv3.databinding;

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

import com.melrelix.esl.clientv3.R;
import com.melrelix.esl.template.TemplateView;

public final class FragmentTagBindOneSideBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is assigned exactly once in the constructor and is non-null, because bind
   * rejects any layout where the matching lookup fails.
   */
  @NonNull
  public final AppCompatButton btnLabel;

  /**
   * Holds the nested binding made from the view with id item_data_detail_a, not from an id named
   * item_data_detail.
   */
  @NonNull
  public final ItemDataDetail2Binding itemDataDetail;

  @NonNull
  public final LinearLayout llChangeDataA;

  @NonNull
  public final LinearLayout llChangeTemplateA;

  @NonNull
  public final LinearLayout llChangeTemplateM;

  @NonNull
  public final LinearLayout llGateway;

  @NonNull
  public final LinearLayout llMutilContent;

  @NonNull
  public final LinearLayout templateEmptyLayoutA;

  @NonNull
  public final TextView tvGatewayMac;

  @NonNull
  public final TextView tvIdA;

  @NonNull
  public final TextView tvTemplateNameA;

  @NonNull
  public final TextView tvTemplateNameM;

  /**
   * Takes all 19 looked-up children plus the root. It stores only the root and the twelve public
   * ones, so includeShow, llChangeGateway, teTemplateA, teTemplateM, tvDataTextA and the two
   * …TextView arguments are not reachable from the instance.
   */
  private FragmentTagBindOneSideBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnLabel, @NonNull IncludeDoorTagBindShowBinding includeShow,
      @NonNull ItemDataDetail2Binding itemDataDetail, @NonNull LinearLayout llChangeDataA,
      @NonNull LinearLayout llChangeGateway, @NonNull LinearLayout llChangeTemplateA,
      @NonNull LinearLayout llChangeTemplateM, @NonNull LinearLayout llGateway,
      @NonNull LinearLayout llMutilContent, @NonNull TemplateView teTemplateA,
      @NonNull TemplateView teTemplateM, @NonNull LinearLayout templateEmptyLayoutA,
      @NonNull TextView tvDataTextA, @NonNull TextView tvGatewayMac, @NonNull TextView tvIdA,
      @NonNull TextView tvTemplateNameA, @NonNull TextView tvTemplateNameATextView,
      @NonNull TextView tvTemplateNameM, @NonNull TextView tvTemplateNameMTextView) {
    this.rootView = rootView;
    this.btnLabel = btnLabel;
    this.itemDataDetail = itemDataDetail;
    this.llChangeDataA = llChangeDataA;
    this.llChangeTemplateA = llChangeTemplateA;
    this.llChangeTemplateM = llChangeTemplateM;
    this.llGateway = llGateway;
    this.llMutilContent = llMutilContent;
    this.templateEmptyLayoutA = templateEmptyLayoutA;
    this.tvGatewayMac = tvGatewayMac;
    this.tvIdA = tvIdA;
    this.tvTemplateNameA = tvTemplateNameA;
    this.tvTemplateNameM = tvTemplateNameM;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form: inflates with no parent and does not attach.
   */
  @NonNull
  public static FragmentTagBindOneSideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTagBindOneSideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the layout's own root, which is what
    // bind expects. Adding it to parent is done separately and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_tag_bind_one_side, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTagBindOneSideBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it identifies which child was
    // missing.
    int id;
    // Checks run top to bottom. For example, if both btn_label and tv_id_a are absent, only
    // btn_label appears in the exception, because the first break skips the rest.
    missingId: {
      id = R.id.btn_label;
      AppCompatButton btnLabel = ViewBindings.findChildViewById(rootView, id);
      if (btnLabel == null) {
        break missingId;
      }

      // The include is found as a plain View and turned into an IncludeDoorTagBindShowBinding. It
      // must be present for bind to succeed, although the result is not kept.
      id = R.id.include_show;
      View includeShow = ViewBindings.findChildViewById(rootView, id);
      if (includeShow == null) {
        break missingId;
      }
      IncludeDoorTagBindShowBinding binding_includeShow = IncludeDoorTagBindShowBinding.bind(includeShow);

      // This id's view becomes an ItemDataDetail2Binding, which the constructor stores as the
      // public itemDataDetail field.
      id = R.id.item_data_detail_a;
      View itemDataDetailA = ViewBindings.findChildViewById(rootView, id);
      if (itemDataDetailA == null) {
        break missingId;
      }
      ItemDataDetail2Binding binding_itemDataDetailA = ItemDataDetail2Binding.bind(itemDataDetailA);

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

      // Both TemplateView lookups are required. If the view found under either id is not a
      // TemplateView, the assignment throws ClassCastException rather than reaching the null
      // check.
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

      // The _text ids are different views from tv_template_name_a and tv_template_name_m, and both
      // must exist; they are passed on but not kept.
      id = R.id.tv_template_name_a_text;
      TextView tvTemplateNameATextView = ViewBindings.findChildViewById(rootView, id);
      if (tvTemplateNameATextView == null) {
        break missingId;
      }

      id = R.id.tv_template_name_m;
      TextView tvTemplateNameM = ViewBindings.findChildViewById(rootView, id);
      if (tvTemplateNameM == null) {
        break missingId;
      }

      id = R.id.tv_template_name_m_text;
      TextView tvTemplateNameMTextView = ViewBindings.findChildViewById(rootView, id);
      if (tvTemplateNameMTextView == null) {
        break missingId;
      }

      // Arguments are passed in the constructor's declared order, which differs from the lookup
      // order only in that includeShow comes second. The root cast requires a LinearLayout.
      return new FragmentTagBindOneSideBinding((LinearLayout) rootView, btnLabel,
          binding_includeShow, binding_itemDataDetailA, llChangeDataA, llChangeGateway,
          llChangeTemplateA, llChangeTemplateM, llGateway, llMutilContent, teTemplateA, teTemplateM,
          templateEmptyLayoutA, tvDataTextA, tvGatewayMac, tvIdA, tvTemplateNameA,
          tvTemplateNameATextView, tvTemplateNameM, tvTemplateNameMTextView);
    }
    // getResourceName turns the numeric id left by the failed lookup into a readable
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as a NullPointerException, the same type the other bindings throw for a missing
    // required view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
