/*
 * Wraps the inflated fragment_lcd_bind_one_side layout, whose root is a LinearLayout, in an object
 * whose public final fields point at its child views, so callers reach them without repeated
 * lookups. Both inflate overloads inflate the layout and hand the root to bind. bind looks up
 * every required id in a fixed order, which is the alphabetical order of the id names, and builds
 * the instance only when all of them are found. The first missing id ends the lookup and becomes a
 * NullPointerException naming that id's resource name. Included sub-layouts are wrapped by their
 * own binding classes while bind runs.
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

public final class FragmentLcdBindOneSideBinding implements ViewBinding {
  /**
   * The inflated layout's root; getRoot returns it as the view to place on screen.
   */
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final AppCompatButton btnLabel;

  /**
   * Holds the binding for the included item_data_detail_a layout rather than a raw view, so its
   * inner views are reached through that object's own fields.
   */
  @NonNull
  public final ItemDataDetail2Binding itemDataDetailA;

  @NonNull
  public final LinearLayout llChangeDataA;

  @NonNull
  public final LinearLayout llChangeTemplateA;

  @NonNull
  public final LinearLayout llChangeTemplateM;

  @NonNull
  public final LinearLayout llMutilContent;

  @NonNull
  public final LinearLayout templateEmptyLayoutA;

  @NonNull
  public final TextView tvIdA;

  @NonNull
  public final TextView tvTemplateNameA;

  @NonNull
  public final TextView tvTemplateNameM;

  /**
   * Private, so instances come only from bind, and only after every argument was found non-null
   * under the root.
   */
  private FragmentLcdBindOneSideBinding(@NonNull LinearLayout root,
      @NonNull AppCompatButton btnLabel, @NonNull IncludeDoorTagBindShowBinding includeShow,
      @NonNull ItemDataDetail2Binding itemDataDetailA, @NonNull LinearLayout llChangeDataA,
      @NonNull LinearLayout llChangeTemplateA, @NonNull LinearLayout llChangeTemplateM,
      @NonNull LinearLayout llMutilContent, @NonNull TemplateView teTemplateA,
      @NonNull TemplateView teTemplateM, @NonNull LinearLayout templateEmptyLayoutA,
      @NonNull TextView tvDataTextA, @NonNull TextView tvIdA, @NonNull TextView tvTemplateNameA,
      @NonNull TextView tvTemplateNameAText, @NonNull TextView tvTemplateNameM,
      @NonNull TextView tvTemplateNameMText) {
    this.root = root;
    this.btnLabel = btnLabel;
    this.itemDataDetailA = itemDataDetailA;
    this.llChangeDataA = llChangeDataA;
    this.llChangeTemplateA = llChangeTemplateA;
    this.llChangeTemplateM = llChangeTemplateM;
    this.llMutilContent = llMutilContent;
    this.templateEmptyLayoutA = templateEmptyLayoutA;
    this.tvIdA = tvIdA;
    this.tvTemplateNameA = tvTemplateNameA;
    this.tvTemplateNameM = tvTemplateNameM;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentLcdBindOneSideBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container, so the root gets no parent layout params and is not attached to
    // anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLcdBindOneSideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so the root gets layout params matching that container, but never attaches
    // here; when attachToParent is true the root is added in the next step, and parent must then
    // be non-null.
    View root = inflater.inflate(R.layout.fragment_lcd_bind_one_side, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view throws only after the root has already been
    // added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentLcdBindOneSideBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so that after a break the error can name the view
    // that was missing.
    int id;
    // Each lookup breaks out of this block on null, and reaching the return below means every
    // required view exists. For example, if btn_label is found but include_show is not, id still
    // holds R.id.include_show when control leaves the block.
    missingId: {
      id = R.id.btn_label;
      AppCompatButton btnLabel = ViewBindings.findChildViewById(rootView, id);
      if (btnLabel == null) {
        break missingId;
      }

      id = R.id.include_show;
      View includeShow = ViewBindings.findChildViewById(rootView, id);
      if (includeShow == null) {
        break missingId;
      }
      // The included view is wrapped by its own binding class before the next lookup starts.
      IncludeDoorTagBindShowBinding binding_includeShow = IncludeDoorTagBindShowBinding.bind(includeShow);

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

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new FragmentLcdBindOneSideBinding((LinearLayout) rootView, btnLabel, binding_includeShow,
          binding_itemDataDetailA, llChangeDataA, llChangeTemplateA, llChangeTemplateM,
          llMutilContent, teTemplateA, teTemplateM, templateEmptyLayoutA, tvDataTextA, tvIdA,
          tvTemplateNameA, tvTemplateNameAText, tvTemplateNameM, tvTemplateNameMText);
    }
    // Only reached after a break; getResourceName turns the numeric id into its package:type/name
    // form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
