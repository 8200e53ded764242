/*
 * Gives typed access to the views of the fragment_tag_bind_five_side layout, which repeats one set
 * of views for five sections lettered A to E and adds a gateway row. Both inflate methods build
 * the view tree and hand it to bind, and bind can also be called on a tree that already exists.
 * bind finds each required child by id in one fixed order and wraps the five included item blocks
 * in ItemDataDetail2Binding. It then passes everything it found to the private constructor, which
 * keeps only part of it in public fields. If any id is absent, bind throws instead of returning
 * and names the first missing view.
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

/**
 * Instances come only from bind, since the constructor is private. Every field is final and set
 * once, so a binding keeps pointing at the views of the tree it was bound to.
 */
public final class FragmentTagBindFiveSideBinding implements ViewBinding {
  /**
   * The same object that was passed to bind, cast to LinearLayout; getRoot exposes it under that
   * narrower type.
   */
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final AppCompatButton btnLabel;

  /**
   * Holds the wrapper binding built around the view included under item_data_detail_a, not the
   * included view itself. The B to E fields below follow the same pattern with their own ids.
   */
  @NonNull
  public final ItemDataDetail2Binding itemDataDetailA;

  @NonNull
  public final ItemDataDetail2Binding itemDataDetailB;

  @NonNull
  public final ItemDataDetail2Binding itemDataDetailC;

  @NonNull
  public final ItemDataDetail2Binding itemDataDetailD;

  @NonNull
  public final ItemDataDetail2Binding itemDataDetailE;

  @NonNull
  public final LinearLayout choosePageLayout;

  @NonNull
  public final LinearLayout gatewayLayout;

  /**
   * Found under template_empty_layout_a. The A to E layouts are stored one per section, in the
   * same letter order as the other per-section fields.
   */
  @NonNull
  public final LinearLayout templateEmptyLayoutA;

  @NonNull
  public final LinearLayout templateEmptyLayoutB;

  @NonNull
  public final LinearLayout templateEmptyLayoutC;

  @NonNull
  public final LinearLayout templateEmptyLayoutD;

  @NonNull
  public final LinearLayout templateEmptyLayoutE;

  /**
   * Found under tv_gateway_mac. Together with gatewayLayout, it is one of the two gateway-row
   * views kept after construction.
   */
  @NonNull
  public final TextView gatewayMacText;

  /**
   * Found under tv_id_a; this field and the four after it hold one id view per section.
   */
  @NonNull
  public final TextView idATextView;

  @NonNull
  public final TextView idBTextView;

  @NonNull
  public final TextView idCTextView;

  @NonNull
  public final TextView idDTextView;

  @NonNull
  public final TextView idETextView;

  /**
   * Holds tv_template_name_a. Section A also has a tv_template_name_a_text view, which bind
   * requires but no field keeps.
   */
  @NonNull
  public final TextView templateNameATextView;

  @NonNull
  public final TextView templateNameBTextView;

  @NonNull
  public final TextView templateNameCTextView;

  @NonNull
  public final TextView templateNameDTextView;

  @NonNull
  public final TextView templateNameETextView;

  /**
   * Takes every view bind found, in exactly bind's lookup order, and stores only those that have a
   * matching field. Many parameters share a type, so two LinearLayouts or TextViews passed in
   * swapped positions still compile and silently bind the wrong view to a field. A new view must
   * be added at the same position both here and in the call at the end of bind.
   */
  private FragmentTagBindFiveSideBinding(@NonNull LinearLayout rootLayout,
      @NonNull AppCompatButton btnLabel, @NonNull ItemDataDetail2Binding itemDataDetailA,
      @NonNull ItemDataDetail2Binding itemDataDetailB,
      @NonNull ItemDataDetail2Binding itemDataDetailC,
      @NonNull ItemDataDetail2Binding itemDataDetailD,
      @NonNull ItemDataDetail2Binding itemDataDetailE,
      @NonNull LinearLayout changeDataLayoutA,
      @NonNull LinearLayout changeDataLayoutB,
      @NonNull LinearLayout changeDataLayoutC,
      @NonNull LinearLayout changeDataLayoutD,
      @NonNull LinearLayout changeDataLayoutE,
      @NonNull LinearLayout changeGatewayLayout,
      @NonNull LinearLayout changeTemplateLayoutA,
      @NonNull LinearLayout changeTemplateLayoutB,
      @NonNull LinearLayout changeTemplateLayoutC,
      @NonNull LinearLayout changeTemplateLayoutD,
      @NonNull LinearLayout changeTemplateLayoutE, @NonNull LinearLayout choosePageLayout,
      @NonNull LinearLayout dataLayoutB, @NonNull LinearLayout dataLayoutC,
      @NonNull LinearLayout dataLayoutD, @NonNull LinearLayout dataLayoutE,
      @NonNull LinearLayout gatewayLayout, @NonNull LinearLayout templateDataLayoutB,
      @NonNull LinearLayout templateDataLayoutC, @NonNull LinearLayout templateDataLayoutD,
      @NonNull LinearLayout templateDataLayoutE, @NonNull TemplateView templateA,
      @NonNull TemplateView templateB, @NonNull TemplateView templateC,
      @NonNull TemplateView templateD, @NonNull TemplateView templateE,
      @NonNull LinearLayout templateEmptyLayoutA, @NonNull LinearLayout templateEmptyLayoutB,
      @NonNull LinearLayout templateEmptyLayoutC, @NonNull LinearLayout templateEmptyLayoutD,
      @NonNull LinearLayout templateEmptyLayoutE, @NonNull TextView labelA, @NonNull TextView labelB,
      @NonNull TextView labelC, @NonNull TextView labelD, @NonNull TextView labelE,
      @NonNull TextView gatewayMacText, @NonNull TextView idATextView,
      @NonNull TextView idBTextView, @NonNull TextView idCTextView, @NonNull TextView idDTextView,
      @NonNull TextView idETextView, @NonNull TextView templateNameATextView,
      @NonNull TextView templateNameATextLabel, @NonNull TextView templateNameBTextView,
      @NonNull TextView templateNameCTextView, @NonNull TextView templateNameDTextView,
      @NonNull TextView templateNameETextView) {
    this.rootLayout = rootLayout;
    this.btnLabel = btnLabel;
    this.itemDataDetailA = itemDataDetailA;
    this.itemDataDetailB = itemDataDetailB;
    this.itemDataDetailC = itemDataDetailC;
    this.itemDataDetailD = itemDataDetailD;
    this.itemDataDetailE = itemDataDetailE;
    this.choosePageLayout = choosePageLayout;
    this.gatewayLayout = gatewayLayout;
    this.templateEmptyLayoutA = templateEmptyLayoutA;
    this.templateEmptyLayoutB = templateEmptyLayoutB;
    this.templateEmptyLayoutC = templateEmptyLayoutC;
    this.templateEmptyLayoutD = templateEmptyLayoutD;
    this.templateEmptyLayoutE = templateEmptyLayoutE;
    this.gatewayMacText = gatewayMacText;
    this.idATextView = idATextView;
    this.idBTextView = idBTextView;
    this.idCTextView = idCTextView;
    this.idDTextView = idDTextView;
    this.idETextView = idETextView;
    this.templateNameATextView = templateNameATextView;
    this.templateNameBTextView = templateNameBTextView;
    this.templateNameCTextView = templateNameCTextView;
    this.templateNameDTextView = templateNameDTextView;
    this.templateNameETextView = templateNameETextView;
  }

  /**
   * Returns the LinearLayout given to bind; the override narrows ViewBinding's View return type,
   * so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  /**
   * Inflates with no parent and no attachment, so the result stands alone until a caller adds its
   * root somewhere. With no parent, LayoutInflater ignores the root's XML layout parameters.
   */
  @NonNull
  public static FragmentTagBindFiveSideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTagBindFiveSideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, so that LayoutInflater returns the layout's own
    // root rather than the parent. The parent is still used to build the root's layout parameters,
    // and attachment, if wanted, is done by hand on the next lines.
    View root = inflater.inflate(R.layout.fragment_tag_bind_five_side, parent, false);
    // When attachToParent is true, parent must be non-null. Otherwise addView is called on null
    // and a NullPointerException is thrown before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end here, so a freshly inflated tree gets the same missing-view checks as
    // an existing one.
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout that holds every id below. A missing id ends in a
   * NullPointerException that names it, while a wrong root type passes every lookup and fails only
   * at the cast in the return.
   */
  @NonNull
  public static FragmentTagBindFiveSideBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first missing one breaks out
    // so that its resource name can be reported.
    int id;
    missingId: {
      // id is set before each lookup rather than after it. When a lookup fails and breaks out, id
      // therefore still holds the resource whose view was not found.
      id = R.id.btn_label;
      // findChildViewById is generic, so the declared variable type decides the cast. If a view
      // with this id exists but is not an AppCompatButton, a ClassCastException is thrown here
      // instead of breaking out.
      AppCompatButton btnLabel = ViewBindings.findChildViewById(rootView, id);
      if (btnLabel == null) {
        break missingId;
      }

      id = R.id.item_data_detail_a;
      View itemDataDetailA = ViewBindings.findChildViewById(rootView, id);
      if (itemDataDetailA == null) {
        break missingId;
      }
      // The included item is found as a plain View and then handed to ItemDataDetail2Binding.bind.
      // The resulting binding, not the View, is what the constructor and the field receive.
      ItemDataDetail2Binding binditemDataDetailA = ItemDataDetail2Binding.bind(itemDataDetailA);

      id = R.id.item_data_detail_b;
      View itemDataDetailB = ViewBindings.findChildViewById(rootView, id);
      if (itemDataDetailB == null) {
        break missingId;
      }
      ItemDataDetail2Binding binditemDataDetailB = ItemDataDetail2Binding.bind(itemDataDetailB);

      id = R.id.item_data_detail_c;
      View itemDataDetailC = ViewBindings.findChildViewById(rootView, id);
      if (itemDataDetailC == null) {
        break missingId;
      }
      ItemDataDetail2Binding binditemDataDetailC = ItemDataDetail2Binding.bind(itemDataDetailC);

      id = R.id.item_data_detail_d;
      View itemDataDetailD = ViewBindings.findChildViewById(rootView, id);
      if (itemDataDetailD == null) {
        break missingId;
      }
      ItemDataDetail2Binding binditemDataDetailD = ItemDataDetail2Binding.bind(itemDataDetailD);

      id = R.id.item_data_detail_e;
      View itemDataDetailE = ViewBindings.findChildViewById(rootView, id);
      if (itemDataDetailE == null) {
        break missingId;
      }
      ItemDataDetail2Binding binditemDataDetailE = ItemDataDetail2Binding.bind(itemDataDetailE);

      // The five ll_change_data layouts, the gateway change layout and the five ll_change_template
      // layouts that follow must all exist for bind to succeed, though no field exposes them.
      id = R.id.ll_change_data_a;
      LinearLayout changeDataLayoutA = ViewBindings.findChildViewById(rootView, id);
      if (changeDataLayoutA == null) {
        break missingId;
      }

      id = R.id.ll_change_data_b;
      LinearLayout changeDataLayoutB = ViewBindings.findChildViewById(rootView, id);
      if (changeDataLayoutB == null) {
        break missingId;
      }

      id = R.id.ll_change_data_c;
      LinearLayout changeDataLayoutC = ViewBindings.findChildViewById(rootView, id);
      if (changeDataLayoutC == null) {
        break missingId;
      }

      id = R.id.ll_change_data_d;
      LinearLayout changeDataLayoutD = ViewBindings.findChildViewById(rootView, id);
      if (changeDataLayoutD == null) {
        break missingId;
      }

      id = R.id.ll_change_data_e;
      LinearLayout changeDataLayoutE = ViewBindings.findChildViewById(rootView, id);
      if (changeDataLayoutE == null) {
        break missingId;
      }

      id = R.id.ll_change_gateway;
      LinearLayout changeGatewayLayout = ViewBindings.findChildViewById(rootView, id);
      if (changeGatewayLayout == null) {
        break missingId;
      }

      id = R.id.ll_change_template_a;
      LinearLayout changeTemplateLayoutA = ViewBindings.findChildViewById(rootView, id);
      if (changeTemplateLayoutA == null) {
        break missingId;
      }

      id = R.id.ll_change_template_b;
      LinearLayout changeTemplateLayoutB = ViewBindings.findChildViewById(rootView, id);
      if (changeTemplateLayoutB == null) {
        break missingId;
      }

      id = R.id.ll_change_template_c;
      LinearLayout changeTemplateLayoutC = ViewBindings.findChildViewById(rootView, id);
      if (changeTemplateLayoutC == null) {
        break missingId;
      }

      id = R.id.ll_change_template_d;
      LinearLayout changeTemplateLayoutD = ViewBindings.findChildViewById(rootView, id);
      if (changeTemplateLayoutD == null) {
        break missingId;
      }

      id = R.id.ll_change_template_e;
      LinearLayout changeTemplateLayoutE = ViewBindings.findChildViewById(rootView, id);
      if (changeTemplateLayoutE == null) {
        break missingId;
      }

      id = R.id.ll_choose_page;
      LinearLayout choosePageLayout = ViewBindings.findChildViewById(rootView, id);
      if (choosePageLayout == null) {
        break missingId;
      }

      // Data and template-data layouts are looked up for sections B to E only; this method has no
      // A variant of either id.
      id = R.id.ll_data_b;
      LinearLayout dataLayoutB = ViewBindings.findChildViewById(rootView, id);
      if (dataLayoutB == null) {
        break missingId;
      }

      id = R.id.ll_data_c;
      LinearLayout dataLayoutC = ViewBindings.findChildViewById(rootView, id);
      if (dataLayoutC == null) {
        break missingId;
      }

      id = R.id.ll_data_d;
      LinearLayout dataLayoutD = ViewBindings.findChildViewById(rootView, id);
      if (dataLayoutD == null) {
        break missingId;
      }

      id = R.id.ll_data_e;
      LinearLayout dataLayoutE = ViewBindings.findChildViewById(rootView, id);
      if (dataLayoutE == null) {
        break missingId;
      }

      id = R.id.ll_gateway;
      LinearLayout gatewayLayout = ViewBindings.findChildViewById(rootView, id);
      if (gatewayLayout == null) {
        break missingId;
      }

      id = R.id.ll_template_data_b;
      LinearLayout templateDataLayoutB = ViewBindings.findChildViewById(rootView, id);
      if (templateDataLayoutB == null) {
        break missingId;
      }

      id = R.id.ll_template_data_c;
      LinearLayout templateDataLayoutC = ViewBindings.findChildViewById(rootView, id);
      if (templateDataLayoutC == null) {
        break missingId;
      }

      id = R.id.ll_template_data_d;
      LinearLayout templateDataLayoutD = ViewBindings.findChildViewById(rootView, id);
      if (templateDataLayoutD == null) {
        break missingId;
      }

      id = R.id.ll_template_data_e;
      LinearLayout templateDataLayoutE = ViewBindings.findChildViewById(rootView, id);
      if (templateDataLayoutE == null) {
        break missingId;
      }

      // The five TemplateView lookups use the type from com.melrelix.esl.template. A view of any
      // other class under these ids fails with a ClassCastException rather than the missing-view
      // message.
      id = R.id.te_template_a;
      TemplateView templateA = ViewBindings.findChildViewById(rootView, id);
      if (templateA == null) {
        break missingId;
      }

      id = R.id.te_template_b;
      TemplateView templateB = ViewBindings.findChildViewById(rootView, id);
      if (templateB == null) {
        break missingId;
      }

      id = R.id.te_template_c;
      TemplateView templateC = ViewBindings.findChildViewById(rootView, id);
      if (templateC == null) {
        break missingId;
      }

      id = R.id.te_template_d;
      TemplateView templateD = ViewBindings.findChildViewById(rootView, id);
      if (templateD == null) {
        break missingId;
      }

      id = R.id.te_template_e;
      TemplateView templateE = ViewBindings.findChildViewById(rootView, id);
      if (templateE == null) {
        break missingId;
      }

      // Unlike most of the layouts looked up above, these five are kept in fields after
      // construction.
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

      id = R.id.template_empty_layout_c;
      LinearLayout templateEmptyLayoutC = ViewBindings.findChildViewById(rootView, id);
      if (templateEmptyLayoutC == null) {
        break missingId;
      }

      id = R.id.template_empty_layout_d;
      LinearLayout templateEmptyLayoutD = ViewBindings.findChildViewById(rootView, id);
      if (templateEmptyLayoutD == null) {
        break missingId;
      }

      id = R.id.template_empty_layout_e;
      LinearLayout templateEmptyLayoutE = ViewBindings.findChildViewById(rootView, id);
      if (templateEmptyLayoutE == null) {
        break missingId;
      }

      // tv_a to tv_e are required here and passed along as labelA to labelE, but only the tv_id
      // and tv_template_name views further down are stored.
      id = R.id.tv_a;
      TextView labelA = ViewBindings.findChildViewById(rootView, id);
      if (labelA == null) {
        break missingId;
      }

      id = R.id.tv_b;
      TextView labelB = ViewBindings.findChildViewById(rootView, id);
      if (labelB == null) {
        break missingId;
      }

      id = R.id.tv_c;
      TextView labelC = ViewBindings.findChildViewById(rootView, id);
      if (labelC == null) {
        break missingId;
      }

      id = R.id.tv_d;
      TextView labelD = ViewBindings.findChildViewById(rootView, id);
      if (labelD == null) {
        break missingId;
      }

      id = R.id.tv_e;
      TextView labelE = ViewBindings.findChildViewById(rootView, id);
      if (labelE == null) {
        break missingId;
      }

      // For example, if this id were absent, id would still equal R.id.tv_gateway_mac at the
      // break. The exception would then read Missing required view with ID: followed by a name of
      // the form package:id/tv_gateway_mac.
      id = R.id.tv_gateway_mac;
      TextView gatewayMacText = ViewBindings.findChildViewById(rootView, id);
      if (gatewayMacText == null) {
        break missingId;
      }

      id = R.id.tv_id_a;
      TextView idATextView = ViewBindings.findChildViewById(rootView, id);
      if (idATextView == null) {
        break missingId;
      }

      id = R.id.tv_id_b;
      TextView idBTextView = ViewBindings.findChildViewById(rootView, id);
      if (idBTextView == null) {
        break missingId;
      }

      id = R.id.tv_id_c;
      TextView idCTextView = ViewBindings.findChildViewById(rootView, id);
      if (idCTextView == null) {
        break missingId;
      }

      id = R.id.tv_id_d;
      TextView idDTextView = ViewBindings.findChildViewById(rootView, id);
      if (idDTextView == null) {
        break missingId;
      }

      id = R.id.tv_id_e;
      TextView idETextView = ViewBindings.findChildViewById(rootView, id);
      if (idETextView == null) {
        break missingId;
      }

      id = R.id.tv_template_name_a;
      TextView templateNameATextView = ViewBindings.findChildViewById(rootView, id);
      if (templateNameATextView == null) {
        break missingId;
      }

      // Required only for section A. It is passed to the constructor as templateNameATextLabel,
      // between the A and B name views in the argument list.
      id = R.id.tv_template_name_a_text;
      TextView templateNameATextLabel = ViewBindings.findChildViewById(rootView, id);
      if (templateNameATextLabel == null) {
        break missingId;
      }

      id = R.id.tv_template_name_b;
      TextView templateNameBTextView = ViewBindings.findChildViewById(rootView, id);
      if (templateNameBTextView == null) {
        break missingId;
      }

      id = R.id.tv_template_name_c;
      TextView templateNameCTextView = ViewBindings.findChildViewById(rootView, id);
      if (templateNameCTextView == null) {
        break missingId;
      }

      id = R.id.tv_template_name_d;
      TextView templateNameDTextView = ViewBindings.findChildViewById(rootView, id);
      if (templateNameDTextView == null) {
        break missingId;
      }

      id = R.id.tv_template_name_e;
      TextView templateNameETextView = ViewBindings.findChildViewById(rootView, id);
      if (templateNameETextView == null) {
        break missingId;
      }

      // Reached only when every lookup has succeeded. The cast of rootView is the last check, and
      // the argument order must match the constructor's parameter list position for position.
      return new FragmentTagBindFiveSideBinding((LinearLayout) rootView, btnLabel,
          binditemDataDetailA, binditemDataDetailB, binditemDataDetailC, binditemDataDetailD,
          binditemDataDetailE, changeDataLayoutA, changeDataLayoutB, changeDataLayoutC,
          changeDataLayoutD, changeDataLayoutE, changeGatewayLayout, changeTemplateLayoutA,
          changeTemplateLayoutB, changeTemplateLayoutC, changeTemplateLayoutD, changeTemplateLayoutE,
          choosePageLayout, dataLayoutB, dataLayoutC, dataLayoutD, dataLayoutE, gatewayLayout,
          templateDataLayoutB, templateDataLayoutC, templateDataLayoutD, templateDataLayoutE,
          templateA, templateB, templateC, templateD, templateE, templateEmptyLayoutA,
          templateEmptyLayoutB, templateEmptyLayoutC, templateEmptyLayoutD, templateEmptyLayoutE,
          labelA, labelB, labelC, labelD, labelE, gatewayMacText, idATextView, idBTextView,
          idCTextView, idDTextView, idETextView, templateNameATextView, templateNameATextLabel,
          templateNameBTextView, templateNameCTextView, templateNameDTextView,
          templateNameETextView);
    }
    // Reached only through a break, with id holding the first missing resource; getResourceName
    // turns that id into its full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The absent view is reported as a NullPointerException and nothing is returned, so callers
    // get either a complete binding or none.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
