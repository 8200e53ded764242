/*
 * Binds a layout to typed fields: a button, two TemplateView panes marked A and M with their name
 * texts and change rows, an empty-state layout, several text views and two included layouts.
 * inflate passes the built root to bind. bind looks up sixteen ids in a fixed order and throws
 * with the resource name of the first one missing. The ids include_show and item_data_detail_a are
 * wrapped in their own binding classes, whose bind methods run during this lookup and can throw
 * for views missing inside those included layouts. A successful bind leaves every field non-null
 * and getRoot returning the root LinearLayout.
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

public final class LcdFragmentLcdBindOneSideBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnLabel;

  /**
   * A nested binding for an included layout; the views inside it are reached through this field,
   * not directly.
   */
  @NonNull
  public final LcdIncludeDoorTagBindShowBinding includeShow;

  /**
   * Also a nested binding, bound during bind right after includeShow succeeds.
   */
  @NonNull
  public final LcdItemDataDetail2Binding itemDataDetailA;

  @NonNull
  public final LinearLayout llChangeDataA;

  @NonNull
  public final LinearLayout llChangeTemplateA;

  @NonNull
  public final LinearLayout llChangeTemplateM;

  @NonNull
  public final LinearLayout llMutilContent;

  /**
   * TemplateView comes from another package; this binding only holds the reference and sets
   * nothing on it.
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
  public final TextView tvIdA;

  @NonNull
  public final TextView tvTemplateNameA;

  @NonNull
  public final TextView tvTemplateNameAText;

  @NonNull
  public final TextView tvTemplateNameM;

  @NonNull
  public final TextView tvTemplateNameMText;

  private LcdFragmentLcdBindOneSideBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnLabel, @NonNull LcdIncludeDoorTagBindShowBinding includeShow,
      @NonNull LcdItemDataDetail2Binding itemDataDetailA, @NonNull LinearLayout llChangeDataA,
      @NonNull LinearLayout llChangeTemplateA, @NonNull LinearLayout llChangeTemplateM,
      @NonNull LinearLayout llMutilContent, @NonNull TemplateView teTemplateA,
      @NonNull TemplateView teTemplateM, @NonNull LinearLayout templateEmptyLayoutA,
      @NonNull TextView tvDataTextA, @NonNull TextView tvIdA, @NonNull TextView tvTemplateNameA,
      @NonNull TextView tvTemplateNameAText, @NonNull TextView tvTemplateNameM,
      @NonNull TextView tvTemplateNameMText) {
    this.rootView = rootView;
    this.btnLabel = btnLabel;
    this.includeShow = includeShow;
    this.itemDataDetailA = itemDataDetailA;
    this.llChangeDataA = llChangeDataA;
    this.llChangeTemplateA = llChangeTemplateA;
    this.llChangeTemplateM = llChangeTemplateM;
    this.llMutilContent = llMutilContent;
    this.teTemplateA = teTemplateA;
    this.teTemplateM = teTemplateM;
    this.templateEmptyLayoutA = templateEmptyLayoutA;
    this.tvDataTextA = tvDataTextA;
    this.tvIdA = tvIdA;
    this.tvTemplateNameA = tvTemplateNameA;
    this.tvTemplateNameAText = tvTemplateNameAText;
    this.tvTemplateNameM = tvTemplateNameM;
    this.tvTemplateNameMText = tvTemplateNameMText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LcdFragmentLcdBindOneSideBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach; the caller must place getRoot() into a view
    // tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LcdFragmentLcdBindOneSideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so a non-null parent only supplies layout params; the attach follows
    // only when requested.
    View root = inflater.inflate(R.layout.lcd_fragment_lcd_bind_one_side, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LcdFragmentLcdBindOneSideBinding bind(@NonNull View rootView) {
    // The id of the first missing view is kept so it can be reported by name.
    int id;
    // Every lookup first sets id, so a break lands at the throw with id naming the view not found.
    // A full pass returns from inside the block.
    missingId: {
      id = R.id.btn_label;
      AppCompatButton btnLabel = ViewBindings.findChildViewById(rootView, id);
      if (btnLabel == null) {
        break missingId;
      }

      id = R.id.include_show;
      // Looked up as a plain View, since its concrete type is the included layout's root; the
      // nested bind casts it.
      View includeShow = ViewBindings.findChildViewById(rootView, id);
      if (includeShow == null) {
        break missingId;
      }
      // If a view inside the included layout is missing, this nested bind throws with that inner
      // view's name, and the later ids here are never checked.
      LcdIncludeDoorTagBindShowBinding binding_includeShow =
              LcdIncludeDoorTagBindShowBinding.bind(includeShow);

      id = R.id.item_data_detail_a;
      View itemDataDetailA = ViewBindings.findChildViewById(rootView, id);
      if (itemDataDetailA == null) {
        break missingId;
      }
      // Runs only after include_show and all its inner views were found, because lookups go
      // strictly in order.
      LcdItemDataDetail2Binding binding_itemDataDetailA = LcdItemDataDetail2Binding.bind(itemDataDetailA);

      id = R.id.ll_change_data_a;
      LinearLayout llChangeDataA = ViewBindings.findChildViewById(rootView, id);
      if (llChangeDataA == null) {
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

      // The cast requires the root view passed to bind to be a LinearLayout itself; the lookups
      // search below it.
      return new LcdFragmentLcdBindOneSideBinding((LinearLayout) rootView, btnLabel,
              binding_includeShow, binding_itemDataDetailA, llChangeDataA, llChangeTemplateA,
          llChangeTemplateM, llMutilContent, teTemplateA, teTemplateM, templateEmptyLayoutA,
          tvDataTextA, tvIdA, tvTemplateNameA, tvTemplateNameAText, tvTemplateNameM,
          tvTemplateNameMText);
    }
    // Reached only by a break. For example, if te_template_m is absent, the message ends with
    // te_template_m as a full resource name, so the failing view can be read straight from the
    // exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
