/*
 * Binds the tag_fragment_tag_bind layout, whose children mostly come in A and B pairs: two
 * TemplateViews, two empty-state layouts, change-data and change-template layouts, id and data
 * text views, and two item_data_detail includes. inflate builds the tree and passes its root to
 * bind, which resolves twenty-five children by id, wrapping the three includes in their own
 * binding classes, and only then calls the private constructor. The two detail includes share the
 * TagItemDataDetail2Binding type but are bound separately, each over its own include root. Each
 * instance comes from bind with every field set.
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

public final class TagFragmentTagBindBinding implements ViewBinding {
  /**
   * Root of the inflated layout; bind casts the given view to LinearLayout once every child is
   * found.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnLabel;

  /**
   * Nested binding for the include_show include, built by TagIncludeDoorTagBindShowBinding.bind
   * from the include's root view.
   */
  @NonNull
  public final TagIncludeDoorTagBindShowBinding includeShow;

  /**
   * itemDataDetailA and itemDataDetailB are separate objects of one binding class, each wrapping
   * the root found under item_data_detail_a or item_data_detail_b respectively.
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
  public final LinearLayout llChangeTemplateA;

  @NonNull
  public final LinearLayout llChangeTemplateB;

  @NonNull
  public final LinearLayout llChoosePage;

  /**
   * llDataB and llTemplateDataB exist only on the B side, and tvTemplateNameAText only on the A
   * side, so the A/B pairing is not complete across all fields.
   */
  @NonNull
  public final LinearLayout llDataB;

  @NonNull
  public final LinearLayout llMutilContent;

  @NonNull
  public final LinearLayout llTemplateDataB;

  /**
   * teTemplateA and teTemplateB use the project's TemplateView type and are resolved by the same
   * typed lookup as the platform widgets.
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
   * Argument order in bind must match this parameter order exactly; many neighbouring parameters
   * share a type, such as LinearLayout or TextView, so a swapped pair would still compile but wire
   * views into the wrong fields.
   */
  private TagFragmentTagBindBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnLabel, @NonNull TagIncludeDoorTagBindShowBinding includeShow,
      @NonNull TagItemDataDetail2Binding itemDataDetailA,
      @NonNull TagItemDataDetail2Binding itemDataDetailB, @NonNull LinearLayout llChangeDataA,
      @NonNull LinearLayout llChangeDataB, @NonNull LinearLayout llChangeTemplateA,
      @NonNull LinearLayout llChangeTemplateB, @NonNull LinearLayout llChoosePage,
      @NonNull LinearLayout llDataB, @NonNull LinearLayout llMutilContent,
      @NonNull LinearLayout llTemplateDataB, @NonNull TemplateView teTemplateA,
      @NonNull TemplateView teTemplateB, @NonNull LinearLayout templateEmptyLayoutA,
      @NonNull LinearLayout templateEmptyLayoutB, @NonNull TextView tvA, @NonNull TextView tvB,
      @NonNull TextView tvDataTextA, @NonNull TextView tvDataTextB, @NonNull TextView tvIdA,
      @NonNull TextView tvIdB, @NonNull TextView tvTemplateNameA,
      @NonNull TextView tvTemplateNameAText, @NonNull TextView tvTemplateNameB) {
    this.rootView = rootView;
    this.btnLabel = btnLabel;
    this.includeShow = includeShow;
    this.itemDataDetailA = itemDataDetailA;
    this.itemDataDetailB = itemDataDetailB;
    this.llChangeDataA = llChangeDataA;
    this.llChangeDataB = llChangeDataB;
    this.llChangeTemplateA = llChangeTemplateA;
    this.llChangeTemplateB = llChangeTemplateB;
    this.llChoosePage = llChoosePage;
    this.llDataB = llDataB;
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
    this.tvIdA = tvIdA;
    this.tvIdB = tvIdB;
    this.tvTemplateNameA = tvTemplateNameA;
    this.tvTemplateNameAText = tvTemplateNameAText;
    this.tvTemplateNameB = tvTemplateNameB;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TagFragmentTagBindBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root gets no parent-derived layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TagFragmentTagBindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding by hand below lets a supplied parent provide layout params while
    // attachment happens only on request; parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.tag_fragment_tag_bind, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TagFragmentTagBindBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    // Each failed lookup breaks out of this block, skipping construction, with id still set to the
    // id that was not found.
    missingId: {
      id = R.id.btn_label;
      AppCompatButton btnLabel = ViewBindings.findChildViewById(rootView, id);
      if (btnLabel == null) {
        break missingId;
      }

      id = R.id.include_show;
      // Includes are fetched as plain Views and checked for presence before their typed bindings
      // are built.
      View includeShow = ViewBindings.findChildViewById(rootView, id);
      if (includeShow == null) {
        break missingId;
      }
      // The nested bind runs immediately, before the remaining lookups, so any failure it raises
      // would propagate from here rather than from the missing-id path below.
      TagIncludeDoorTagBindShowBinding binding_includeShow = TagIncludeDoorTagBindShowBinding.bind(includeShow);

      id = R.id.item_data_detail_a;
      View itemDataDetailA = ViewBindings.findChildViewById(rootView, id);
      if (itemDataDetailA == null) {
        break missingId;
      }
      // Same binding class as the next include, applied to a different root, so the A and B detail
      // views stay distinct.
      TagItemDataDetail2Binding binding_itemDataDetailA = TagItemDataDetail2Binding.bind(itemDataDetailA);

      id = R.id.item_data_detail_b;
      View itemDataDetailB = ViewBindings.findChildViewById(rootView, id);
      if (itemDataDetailB == null) {
        break missingId;
      }
      // Bound from the item_data_detail_b root; if that id is missing, the two earlier nested
      // binds have already run but no outer binding is returned.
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

      // Reached only when all twenty-five children resolve; the root cast comes last, so a missing
      // child is always reported before a wrong root type could raise ClassCastException.
      return new TagFragmentTagBindBinding((LinearLayout) rootView, btnLabel,
          binding_includeShow, binding_itemDataDetailA, binding_itemDataDetailB, llChangeDataA,
          llChangeDataB, llChangeTemplateA, llChangeTemplateB, llChoosePage, llDataB,
          llMutilContent, llTemplateDataB, teTemplateA, teTemplateB, templateEmptyLayoutA,
          templateEmptyLayoutB, tvA, tvB, tvDataTextA, tvDataTextB, tvIdA, tvIdB, tvTemplateNameA,
          tvTemplateNameAText, tvTemplateNameB);
    }
    // For example, if everything up to tv_id_a resolves but tv_id_b is absent, id holds
    // R.id.tv_id_b and the exception message ends with that id's full package:id/tv_id_b name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
