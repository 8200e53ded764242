/*
 * Binds the widgets of one inflated layout to typed fields, so callers can reach two parallel sets
 * of views, suffixed A and B, without repeated lookups. Callers either go through an inflate
 * method, which always ends in bind, or pass an already inflated root straight to bind. bind looks
 * up each child id in a fixed order and wraps the two included detail sections in their own
 * binding objects. It builds the instance only after every lookup has succeeded. Each instance
 * holds final references and shares no state with other instances.
 */
package com.melrelix.esl.component.lcd.cloudtag.databinding;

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

import com.melrelix.esl.component.lcd.cloudtag.R;
import com.melrelix.esl.template.TemplateView;

/**
 * Instances are only created by bind, which checks every lookup first, so each public field is
 * non-null once a caller holds one.
 */
public final class LcdFragmentLcdBindTwoSideBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it with its LinearLayout type rather
   * than a plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnLabel;

  /**
   * Holds the nested binding for the included section rather than its raw view, so that section's
   * children are reached through this object.
   */
  @NonNull
  public final LcdItemDataDetail2Binding itemDataDetailA;

  @NonNull
  public final LcdItemDataDetail2Binding itemDataDetailB;

  @NonNull
  public final LinearLayout llChangeDataA;

  @NonNull
  public final LinearLayout llChangeDataB;

  @NonNull
  public final LinearLayout llChangeTemplateA;

  @NonNull
  public final LinearLayout llChangeTemplateB;

  @NonNull
  public final LinearLayout llChoosePage;

  @NonNull
  public final LinearLayout llDataB;

  @NonNull
  public final LinearLayout llTemplateDataB;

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
   * Private so that a full set of references can only come from bind after all lookups pass; it
   * stores them and does no checking of its own.
   */
  private LcdFragmentLcdBindTwoSideBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnLabel, @NonNull LcdItemDataDetail2Binding itemDataDetailA,
      @NonNull LcdItemDataDetail2Binding itemDataDetailB, @NonNull LinearLayout llChangeDataA,
      @NonNull LinearLayout llChangeDataB, @NonNull LinearLayout llChangeTemplateA,
      @NonNull LinearLayout llChangeTemplateB, @NonNull LinearLayout llChoosePage,
      @NonNull LinearLayout llDataB, @NonNull LinearLayout llTemplateDataB,
      @NonNull TemplateView teTemplateA, @NonNull TemplateView teTemplateB,
      @NonNull LinearLayout templateEmptyLayoutA, @NonNull LinearLayout templateEmptyLayoutB,
      @NonNull TextView tvA, @NonNull TextView tvB, @NonNull TextView tvDataTextA,
      @NonNull TextView tvDataTextB, @NonNull TextView tvIdA, @NonNull TextView tvIdB,
      @NonNull TextView tvTemplateNameA, @NonNull TextView tvTemplateNameAText,
      @NonNull TextView tvTemplateNameB) {
    this.rootView = rootView;
    this.btnLabel = btnLabel;
    this.itemDataDetailA = itemDataDetailA;
    this.itemDataDetailB = itemDataDetailB;
    this.llChangeDataA = llChangeDataA;
    this.llChangeDataB = llChangeDataB;
    this.llChangeTemplateA = llChangeTemplateA;
    this.llChangeTemplateB = llChangeTemplateB;
    this.llChoosePage = llChoosePage;
    this.llDataB = llDataB;
    this.llTemplateDataB = llTemplateDataB;
    this.teTemplateA = teTemplateA;
    this.teTemplateB = teTemplateB;
    this.templateEmptyLayoutA = templateEmptyLayoutA;
    this.templateEmptyLayoutB = templateEmptyLayoutB;
    this.tvA = tvA;
    this.tvB = tvB;
    this.tvDataTextA = tvDataTextA;
    this.tvDataTextB = tvDataTextB;
    this.tvIdA = tvIdA;
    this.tvIdB = tvIdB;
    this.tvTemplateNameA = tvTemplateNameA;
    this.tvTemplateNameAText = tvTemplateNameAText;
    this.tvTemplateNameB = tvTemplateNameB;
  }

  /**
   * Returns the same view that bind received, typed more narrowly than ViewBinding requires.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is attached
   * nowhere; the caller must add it to a view tree.
   */
  @NonNull
  public static LcdFragmentLcdBindTwoSideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent so the root's layout params are resolved for that container, and
   * attaches only when asked. A null parent works only when attachToParent is false, because the
   * attach step calls parent.addView directly.
   */
  @NonNull
  public static LcdFragmentLcdBindTwoSideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching is wanted, so the inflater returns the layout root
    // itself rather than the parent, and that root is what bind needs.
    View root = inflater.inflate(R.layout.lcd_fragment_lcd_bind_two_side, parent, false);
    // Adding the view after inflation gives the same tree as letting the inflater attach it, while
    // root still points at the layout root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any inflated view whose subtree holds all the required ids. The lookups search the
   * root's descendants, not the root itself. The root must be a LinearLayout, or the final cast
   * throws ClassCastException.
   */
  @NonNull
  public static LcdFragmentLcdBindTwoSideBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id set.
    int id;
    // The labeled block sends every failed lookup to the single error path below; reaching the end
    // of the block without a break means all views were found.
    missingId: {
      id = R.id.btn_label;
      AppCompatButton btnLabel = ViewBindings.findChildViewById(rootView, id);
      if (btnLabel == null) {
        break missingId;
      }

      // Setting id before each lookup is what makes the error path name the right view: if
      // item_data_detail_a is absent, id still holds that value when the break happens.
      id = R.id.item_data_detail_a;
      View itemDataDetailA = ViewBindings.findChildViewById(rootView, id);
      if (itemDataDetailA == null) {
        break missingId;
      }
      // The nested bind runs as soon as its root is found, before the remaining ids of this layout
      // are looked up.
      LcdItemDataDetail2Binding binditemDataDetailA = LcdItemDataDetail2Binding.bind(itemDataDetailA);

      id = R.id.item_data_detail_b;
      View itemDataDetailB = ViewBindings.findChildViewById(rootView, id);
      if (itemDataDetailB == null) {
        break missingId;
      }
      LcdItemDataDetail2Binding binditemDataDetailB = LcdItemDataDetail2Binding.bind(itemDataDetailB);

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

      // Reached only when every lookup succeeded; the cast relies on the layout's root element
      // being a LinearLayout.
      return new LcdFragmentLcdBindTwoSideBinding((LinearLayout) rootView, btnLabel,
          binditemDataDetailA, binditemDataDetailB, llChangeDataA, llChangeDataB, llChangeTemplateA,
          llChangeTemplateB, llChoosePage, llDataB, llTemplateDataB, teTemplateA, teTemplateB,
          templateEmptyLayoutA, templateEmptyLayoutB, tvA, tvB, tvDataTextA, tvDataTextB, tvIdA,
          tvIdB, tvTemplateNameA, tvTemplateNameAText, tvTemplateNameB);
    }
    // Turns the numeric id of the first missing view into its resource name in package:type/entry
    // form, so the message names the view, for example ending in id/tv_id_b if that was the one
    // not found.
    String missingId = rootView.getResources().getResourceName(id);
    // Views are checked in a fixed order, so when several are missing only the first in that order
    // is reported.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
