/*
 * Gives typed access to the twenty-seven views that the tag_fragment_tag_bind_two_side layout must
 * contain. These cover an A side and a B side (data detail items, template views, empty-template
 * layouts, id and data text views) plus the label button, gateway rows and the page-choice row.
 * inflate creates the view tree from that layout and passes it to bind, which can also be used on
 * a tree inflated elsewhere. bind resolves each id in a fixed order and builds the instance
 * through the private constructor only when every lookup succeeds; otherwise it throws a
 * NullPointerException naming the first missing id. All fields are final, so each binding keeps
 * the same view references for its whole life.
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

public final class TagFragmentTagBindTwoSideBinding implements ViewBinding {
  /**
   * The layout's top view, cast to LinearLayout in bind and handed back by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnLabel;

  /**
   * itemDataDetailA and itemDataDetailB share one binding class but are built from two different
   * included views, so the two fields hold independent bindings over separate subtrees.
   */
  @NonNull
  public final TagItemDataDetail2Binding itemDataDetailA;

  @NonNull
  public final TagItemDataDetail2Binding itemDataDetailB;

  @NonNull
  public final LinearLayout llChangeDataA;

  @NonNull
  public final LinearLayout llChangeDataB;

  @NonNull
  public final LinearLayout llChangeGateway;

  @NonNull
  public final LinearLayout llChangeTemplateA;

  @NonNull
  public final LinearLayout llChangeTemplateB;

  @NonNull
  public final LinearLayout llChoosePage;

  @NonNull
  public final LinearLayout llDataB;

  @NonNull
  public final LinearLayout llGateway;

  @NonNull
  public final LinearLayout llMutilContent;

  @NonNull
  public final LinearLayout llTemplateDataB;

  /**
   * The lookups for teTemplateA and teTemplateB infer TemplateView from their target variables. A
   * view of another class under either id fails with a ClassCastException at the assignment in
   * bind, not with the missing-view error.
   */
  @NonNull
  public final TemplateView teTemplateA;

  @NonNull
  public final TemplateView teTemplateB;

  @NonNull
  public final LinearLayout templateEmptyLayoutA;

  @NonNull
  public final LinearLayout templateEmptyLayoutB;

  @NonNull
  public final TextView tvA;

  @NonNull
  public final TextView tvB;

  @NonNull
  public final TextView tvDataTextA;

  @NonNull
  public final TextView tvDataTextB;

  @NonNull
  public final TextView tvGatewayMac;

  @NonNull
  public final TextView tvIdA;

  @NonNull
  public final TextView tvIdB;

  @NonNull
  public final TextView tvTemplateNameA;

  @NonNull
  public final TextView tvTemplateNameAText;

  @NonNull
  public final TextView tvTemplateNameB;

  /**
   * The constructor is private, so the only way to get an instance is through bind, and bind has
   * already rejected every null lookup.
   */
  private TagFragmentTagBindTwoSideBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnLabel, @NonNull TagItemDataDetail2Binding itemDataDetailA,
      @NonNull TagItemDataDetail2Binding itemDataDetailB, @NonNull LinearLayout llChangeDataA,
      @NonNull LinearLayout llChangeDataB, @NonNull LinearLayout llChangeGateway,
      @NonNull LinearLayout llChangeTemplateA, @NonNull LinearLayout llChangeTemplateB,
      @NonNull LinearLayout llChoosePage, @NonNull LinearLayout llDataB,
      @NonNull LinearLayout llGateway, @NonNull LinearLayout llMutilContent,
      @NonNull LinearLayout llTemplateDataB, @NonNull TemplateView teTemplateA,
      @NonNull TemplateView teTemplateB, @NonNull LinearLayout templateEmptyLayoutA,
      @NonNull LinearLayout templateEmptyLayoutB, @NonNull TextView tvA, @NonNull TextView tvB,
      @NonNull TextView tvDataTextA, @NonNull TextView tvDataTextB, @NonNull TextView tvGatewayMac,
      @NonNull TextView tvIdA, @NonNull TextView tvIdB, @NonNull TextView tvTemplateNameA,
      @NonNull TextView tvTemplateNameAText, @NonNull TextView tvTemplateNameB) {
    this.rootView = rootView;
    this.btnLabel = btnLabel;
    this.itemDataDetailA = itemDataDetailA;
    this.itemDataDetailB = itemDataDetailB;
    this.llChangeDataA = llChangeDataA;
    this.llChangeDataB = llChangeDataB;
    this.llChangeGateway = llChangeGateway;
    this.llChangeTemplateA = llChangeTemplateA;
    this.llChangeTemplateB = llChangeTemplateB;
    this.llChoosePage = llChoosePage;
    this.llDataB = llDataB;
    this.llGateway = llGateway;
    this.llMutilContent = llMutilContent;
    this.llTemplateDataB = llTemplateDataB;
    this.teTemplateA = teTemplateA;
    this.teTemplateB = teTemplateB;
    this.templateEmptyLayoutA = templateEmptyLayoutA;
    this.templateEmptyLayoutB = templateEmptyLayoutB;
    this.tvA = tvA;
    this.tvB = tvB;
    this.tvDataTextA = tvDataTextA;
    this.tvDataTextB = tvDataTextB;
    this.tvGatewayMac = tvGatewayMac;
    this.tvIdA = tvIdA;
    this.tvIdB = tvIdB;
    this.tvTemplateNameA = tvTemplateNameA;
    this.tvTemplateNameAText = tvTemplateNameAText;
    this.tvTemplateNameB = tvTemplateNameB;
  }

  /**
   * Returns the same root every time, with the return type narrowed from View to LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets default layout parameters and is not attached to anything.
   */
  @NonNull
  public static TagFragmentTagBindTwoSideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TagFragmentTagBindTwoSideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed to the inflater only to resolve the root's layout parameters; the real
    // attach is the addView below. attachToParent true with a null parent throws a
    // NullPointerException there.
    View root = inflater.inflate(R.layout.tag_fragment_tag_bind_two_side, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the top view of this layout's tree. Every id is looked up beneath it, and the
   * root is cast to LinearLayout once all lookups pass.
   */
  @NonNull
  public static TagFragmentTagBindTwoSideBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookups run in this fixed order, so with several views missing, only the first reached is
      // reported. For example, if both ll_data_b and tv_b are absent, the exception names
      // ll_data_b.
      id = R.id.btn_label;
      AppCompatButton btnLabel = ViewBindings.findChildViewById(rootView, id);
      if (btnLabel == null) {
        break missingId;
      }

      id = R.id.item_data_detail_a;
      // Fetched as a plain View because the included layout is handed whole to its own binding
      // class.
      View itemDataDetailA = ViewBindings.findChildViewById(rootView, id);
      if (itemDataDetailA == null) {
        break missingId;
      }
      // The nested bind runs only after the null check passes. Any exception it throws leaves this
      // method directly instead of reaching the missingId reporting below.
      TagItemDataDetail2Binding binding_itemDataDetailA = TagItemDataDetail2Binding.bind(itemDataDetailA);

      id = R.id.item_data_detail_b;
      View itemDataDetailB = ViewBindings.findChildViewById(rootView, id);
      if (itemDataDetailB == null) {
        break missingId;
      }
      // If this second nested bind fails, the binding already built for side A is simply dropped
      // along with the exception.
      TagItemDataDetail2Binding binding_itemDataDetailB = TagItemDataDetail2Binding.bind(itemDataDetailB);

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

      // Reached only after all twenty-seven lookups succeed, so no constructor argument is null.
      return new TagFragmentTagBindTwoSideBinding((LinearLayout) rootView, btnLabel,
          binding_itemDataDetailA, binding_itemDataDetailB, llChangeDataA, llChangeDataB,
          llChangeGateway, llChangeTemplateA, llChangeTemplateB, llChoosePage, llDataB, llGateway,
          llMutilContent, llTemplateDataB, teTemplateA, teTemplateB, templateEmptyLayoutA,
          templateEmptyLayoutB, tvA, tvB, tvDataTextA, tvDataTextB, tvGatewayMac, tvIdA, tvIdB,
          tvTemplateNameA, tvTemplateNameAText, tvTemplateNameB);
    }
    // id holds whichever id was assigned last before the break. For example, if everything through
    // tv_id_a exists but tv_id_b does not, the message ends with the full resource name of the
    // form package:id/tv_id_b.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
