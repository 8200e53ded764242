/*
 * Binds the fragment_tag_bind layout to one object that callers use to reach its root view.
 * Callers either inflate the layout through one of the two inflate methods, which both end in
 * bind, or call bind on a view they already have. bind looks up each required child by id in a
 * fixed order inside a labeled block. The first missing view ends the block and turns into a
 * NullPointerException naming that view's resource. Included sub-layouts are handed to their own
 * binding classes. The constructor runs only after every lookup has succeeded.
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
 * Instances come only from bind, so an instance always corresponds to a root view in which every
 * required id was found.
 */
public final class FragmentTagBindBinding implements ViewBinding {
  /**
   * The layout's top-level LinearLayout, cast from the view given to bind and returned unchanged
   * by getRoot.
   */
  @NonNull
  private final LinearLayout root;

  /**
   * Private, and reached only from bind after all lookups returned non-null, so every argument
   * here satisfies its NonNull mark.
   */
  private FragmentTagBindBinding(@NonNull LinearLayout root, @NonNull AppCompatButton btnLabel,
      @NonNull IncludeDoorTagBindShowBinding includeShow,
      @NonNull ItemDataDetail2Binding itemDataDetailA,
      @NonNull ItemDataDetail2Binding itemDataDetailB, @NonNull LinearLayout llChangeDataA,
      @NonNull LinearLayout llChangeDataB, @NonNull LinearLayout llChangeTemplateA,
      @NonNull LinearLayout llChangeTemplateB, @NonNull LinearLayout llChoosePage,
      @NonNull LinearLayout llDataB, @NonNull LinearLayout llMutilContent,
      @NonNull LinearLayout llTemplateDataB, @NonNull TemplateView teTemplateA,
      @NonNull TemplateView teTemplateB, @NonNull LinearLayout templateEmptyLayoutA,
      @NonNull LinearLayout templateEmptyLayoutB, @NonNull TextView tvA, @NonNull TextView tvB,
      @NonNull TextView tvDataTextA, @NonNull TextView tvDataTextB, @NonNull TextView tvIdA,
      @NonNull TextView tvIdB, @NonNull TextView tvTemplateNameA,
      @NonNull TextView tvTemplateNameAText, @NonNull TextView tvTemplateNameB) {
    this.root = root;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Inflates with no parent and no attaching, so the root's XML layout parameters are not resolved
   * against any container.
   */
  @NonNull
  public static FragmentTagBindBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTagBindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached; parent only supplies layout parameters here, and
    // attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_tag_bind, parent, false);
    if (attachToParent) {
      // The caller must pass a non-null parent when attachToParent is true, or this addView call
      // throws NullPointerException.
      parent.addView(root);
    }
    // The view is added to parent before binding, so a failing bind still leaves it attached.
    return bind(root);
  }

  /**
   * Works on any view inflated from this layout; rootView must be a LinearLayout, or the cast at
   * construction throws ClassCastException.
   */
  @NonNull
  public static FragmentTagBindBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported after the block.
    int id;
    // A break from this block skips the return and falls through to the throw. At that point id
    // still holds the lookup that failed.
    missingId: {
      id = R.id.btn_label;
      // findChildViewById searches the views under rootView, not rootView itself, so the root
      // cannot satisfy one of these ids.
      AppCompatButton btnLabel = ViewBindings.findChildViewById(rootView, id);
      if (btnLabel == null) {
        break missingId;
      }

      id = R.id.include_show;
      View includeShow = ViewBindings.findChildViewById(rootView, id);
      if (includeShow == null) {
        break missingId;
      }
      // The included layout's root is found by its include id, then passed to its own binding
      // class, which binds that layout's children.
      IncludeDoorTagBindShowBinding binding_includeShow = IncludeDoorTagBindShowBinding.bind(includeShow);

      id = R.id.item_data_detail_a;
      View itemDataDetailA = ViewBindings.findChildViewById(rootView, id);
      if (itemDataDetailA == null) {
        break missingId;
      }
      // The same binding class serves both item_data_detail_a and item_data_detail_b. Each call
      // gets its own included root, so the two results refer to separate views.
      ItemDataDetail2Binding binding_itemDataDetailA = ItemDataDetail2Binding.bind(itemDataDetailA);

      id = R.id.item_data_detail_b;
      View itemDataDetailB = ViewBindings.findChildViewById(rootView, id);
      if (itemDataDetailB == null) {
        break missingId;
      }
      ItemDataDetail2Binding binding_itemDataDetailB = ItemDataDetail2Binding.bind(itemDataDetailB);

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

      // TemplateView is looked up the same way as the platform widgets; the result is assigned
      // straight to that type.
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

      // Lookups run in declaration order and stop at the first absent id. If tv_a and tv_b were
      // both missing, only tv_a would be reported.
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

      // Reached only when every required view was found.
      return new FragmentTagBindBinding((LinearLayout) rootView, btnLabel, binding_includeShow,
          binding_itemDataDetailA, binding_itemDataDetailB, llChangeDataA, llChangeDataB,
          llChangeTemplateA, llChangeTemplateB, llChoosePage, llDataB, llMutilContent,
          llTemplateDataB, teTemplateA, teTemplateB, templateEmptyLayoutA, templateEmptyLayoutB,
          tvA, tvB, tvDataTextA, tvDataTextB, tvIdA, tvIdB, tvTemplateNameA, tvTemplateNameAText,
          tvTemplateNameB);
    }
    // For example, a missing tv_a leaves id equal to R.id.tv_a. getResourceName then turns it into
    // a "package:id/tv_a" style name, which is more readable than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views surface as an unchecked NullPointerException, so callers get no checked
    // exception to handle.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
