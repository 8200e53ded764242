/*
 * Builds a typed holder for the views of the fragment_tag_bind_two_side layout, either by
 * inflating that layout or by binding a root that was already inflated. Both inflate overloads end
 * in bind. bind looks up every required child id in a fixed order, stops at the first one that is
 * absent, and throws with that id's resource name. When all lookups succeed, the private
 * constructor receives every view found but stores only the root and the fields declared below.
 * The remaining views are still required by bind, so a layout that lacks any of them fails to
 * bind. The two included sections are each wrapped in their own ItemDataDetail2Binding.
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

public final class FragmentTagBindTwoSideBinding implements ViewBinding {
  /**
   * This is the view passed to bind, cast to LinearLayout. getRoot returns this same object, so
   * attaching it to a hierarchy attaches the view that contains every field below.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnLabel;

  @NonNull
  public final ItemDataDetail2Binding itemDataDetailA;

  /**
   * Built the same way as itemDataDetailA but from the view with id item_data_detail_b. The two
   * sections are separate objects of one binding class.
   */
  @NonNull
  public final ItemDataDetail2Binding itemDataDetailB;

  @NonNull
  public final LinearLayout llChangeDataA;

  @NonNull
  public final LinearLayout llChoosePage;

  @NonNull
  public final LinearLayout llGateway;

  @NonNull
  public final LinearLayout templateEmptyLayoutA;

  @NonNull
  public final LinearLayout templateEmptyLayoutB;

  @NonNull
  public final TextView tvGatewayMac;

  @NonNull
  public final TextView tvIdA;

  @NonNull
  public final TextView tvIdB;

  @NonNull
  public final TextView tvTemplateNameA;

  @NonNull
  public final TextView tvTemplateNameB;

  /**
   * Parameters follow the order of the lookups in bind, and each argument was already checked
   * non-null there. Views such as llChangeDataB, teTemplateA or tvA are accepted but not stored,
   * so this object gives no access to them; they can only be found by searching getRoot().
   */
  private FragmentTagBindTwoSideBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnLabel, @NonNull ItemDataDetail2Binding itemDataDetailA,
      @NonNull ItemDataDetail2Binding itemDataDetailB, @NonNull LinearLayout llChangeDataA,
      @NonNull LinearLayout llChangeDataB, @NonNull LinearLayout llChangeGateway,
      @NonNull LinearLayout llChangeTemplateA, @NonNull LinearLayout llChangeTemplateB,
      @NonNull LinearLayout llChoosePage, @NonNull LinearLayout llDataB,
      @NonNull LinearLayout llGateway, @NonNull LinearLayout llMutilContent,
      @NonNull LinearLayout llTemplateDataB, @NonNull TemplateView teTemplateA,
      @NonNull TemplateView teTemplateB, @NonNull LinearLayout templateEmptyLayoutA,
      @NonNull LinearLayout templateEmptyLayoutB, @NonNull TextView tvA, @NonNull TextView tvB,
      @NonNull TextView tvDataTextA, @NonNull TextView tvDataTextB,
      @NonNull TextView tvGatewayMac, @NonNull TextView tvIdA, @NonNull TextView tvIdB,
      @NonNull TextView tvTemplateNameA, @NonNull TextView tvTemplateNameAText,
      @NonNull TextView tvTemplateNameB) {
    this.rootView = rootView;
    this.btnLabel = btnLabel;
    this.itemDataDetailA = itemDataDetailA;
    this.itemDataDetailB = itemDataDetailB;
    this.llChangeDataA = llChangeDataA;
    this.llChoosePage = llChoosePage;
    this.llGateway = llGateway;
    this.templateEmptyLayoutA = templateEmptyLayoutA;
    this.templateEmptyLayoutB = templateEmptyLayoutB;
    this.tvGatewayMac = tvGatewayMac;
    this.tvIdA = tvIdA;
    this.tvIdB = tvIdB;
    this.tvTemplateNameA = tvTemplateNameA;
    this.tvTemplateNameB = tvTemplateNameB;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTagBindTwoSideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTagBindTwoSideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always uses false for attaching, even when the caller asks to attach. Passing
    // parent still lets the inflater build LayoutParams for the root. The explicit addView below
    // then attaches it, so bind always receives the layout's own root and never the parent.
    View root = inflater.inflate(R.layout.fragment_tag_bind_two_side, parent, false);
    // parent is nullable in the signature, but if attachToParent is true and parent is null,
    // addView throws NullPointerException. Callers that attach must pass a container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the LinearLayout root of this layout: the lookups search beneath it, and the
   * cast before construction throws ClassCastException for any other root type. Both inflate
   * overloads call this, and it can also be used directly on a view inflated elsewhere.
   */
  @NonNull
  public static FragmentTagBindTwoSideBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure below can name the missing view.
    int id;
    // A break out of this labeled block skips the return and falls through to the throw. A full
    // pass reaches the return at the end, so the code after the block runs only when a view is
    // missing.
    missingId: {
      // The lookup order decides what gets reported. If btn_label and tv_id_b were both absent, id
      // would still hold R.id.btn_label at the break, and only that name would appear in the
      // exception.
      id = R.id.btn_label;
      AppCompatButton btnLabel = ViewBindings.findChildViewById(rootView, id);
      if (btnLabel == null) {
        break missingId;
      }

      // item_data_detail_a is the root of an included layout. It is therefore found as a plain
      // View and wrapped with ItemDataDetail2Binding.bind instead of being cast.
      id = R.id.item_data_detail_a;
      View itemDataDetailA = ViewBindings.findChildViewById(rootView, id);
      if (itemDataDetailA == null) {
        break missingId;
      }
      ItemDataDetail2Binding binditemDataDetailA = ItemDataDetail2Binding.bind(itemDataDetailA);

      id = R.id.item_data_detail_b;
      View itemDataDetailB = ViewBindings.findChildViewById(rootView, id);
      if (itemDataDetailB == null) {
        break missingId;
      }
      ItemDataDetail2Binding binditemDataDetailB = ItemDataDetail2Binding.bind(itemDataDetailB);

      id = R.id.ll_change_data_a;
      LinearLayout llChangeDataA = ViewBindings.findChildViewById(rootView, id);
      if (llChangeDataA == null) {
        break missingId;
      }

      id = R.id.ll_change_data_b;
      LinearLayout llChangeDataB = ViewBindings.findChildViewById(rootView, id);
      if (llChangeDataB == null) {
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

      id = R.id.ll_change_template_b;
      LinearLayout llChangeTemplateB = ViewBindings.findChildViewById(rootView, id);
      if (llChangeTemplateB == null) {
        break missingId;
      }

      id = R.id.ll_choose_page;
      LinearLayout llChoosePage = ViewBindings.findChildViewById(rootView, id);
      if (llChoosePage == null) {
        break missingId;
      }

      id = R.id.ll_data_b;
      LinearLayout llDataB = ViewBindings.findChildViewById(rootView, id);
      if (llDataB == null) {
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

      id = R.id.ll_template_data_b;
      LinearLayout llTemplateDataB = ViewBindings.findChildViewById(rootView, id);
      if (llTemplateDataB == null) {
        break missingId;
      }

      id = R.id.te_template_a;
      TemplateView teTemplateA = ViewBindings.findChildViewById(rootView, id);
      if (teTemplateA == null) {
        break missingId;
      }

      id = R.id.te_template_b;
      TemplateView teTemplateB = ViewBindings.findChildViewById(rootView, id);
      if (teTemplateB == null) {
        break missingId;
      }

      id = R.id.template_empty_layout_a;
      LinearLayout templateEmptyLayoutA = ViewBindings.findChildViewById(rootView, id);
      if (templateEmptyLayoutA == null) {
        break missingId;
      }

      id = R.id.template_empty_layout_b;
      LinearLayout templateEmptyLayoutB = ViewBindings.findChildViewById(rootView, id);
      if (templateEmptyLayoutB == null) {
        break missingId;
      }

      id = R.id.tv_a;
      TextView tvA = ViewBindings.findChildViewById(rootView, id);
      if (tvA == null) {
        break missingId;
      }

      id = R.id.tv_b;
      TextView tvB = ViewBindings.findChildViewById(rootView, id);
      if (tvB == null) {
        break missingId;
      }

      id = R.id.tv_data_text_a;
      TextView tvDataTextA = ViewBindings.findChildViewById(rootView, id);
      if (tvDataTextA == null) {
        break missingId;
      }

      id = R.id.tv_data_text_b;
      TextView tvDataTextB = ViewBindings.findChildViewById(rootView, id);
      if (tvDataTextB == null) {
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

      id = R.id.tv_id_b;
      TextView tvIdB = ViewBindings.findChildViewById(rootView, id);
      if (tvIdB == null) {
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

      id = R.id.tv_template_name_b;
      TextView tvTemplateNameB = ViewBindings.findChildViewById(rootView, id);
      if (tvTemplateNameB == null) {
        break missingId;
      }

      // The argument list must match the constructor's parameter order exactly. Many neighbouring
      // parameters share a type, so a swap would still compile and silently bind the wrong view to
      // a field.
      return new FragmentTagBindTwoSideBinding((LinearLayout) rootView, btnLabel, binditemDataDetailA,
          binditemDataDetailB, llChangeDataA, llChangeDataB, llChangeGateway, llChangeTemplateA,
          llChangeTemplateB, llChoosePage, llDataB, llGateway, llMutilContent, llTemplateDataB,
          teTemplateA, teTemplateB, templateEmptyLayoutA, templateEmptyLayoutB, tvA, tvB,
          tvDataTextA, tvDataTextB, tvGatewayMac, tvIdA, tvIdB, tvTemplateNameA,
          tvTemplateNameAText, tvTemplateNameB);
    }
    // getResourceName gives the full "package:id/entry" form, e.g.
    // "com.melrelix.esl.clientv3:id/btn_label" when btn_label is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id is reported. After that view is added, binding again may report
    // the next one in lookup order.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
