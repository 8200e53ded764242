/*
 * Wraps the tag detail screen's inflated layout and holds direct references to its views: a
 * page-choice row, id and template-name rows, five template views with matching empty-state
 * layouts, letter-suffixed text labels, and text fields for tag properties. Callers either inflate
 * the layout through one of the two inflate methods or hand an existing view tree to bind. Both
 * paths end in bind, which looks up every required id in a fixed order and builds the object only
 * when all of them are found. If any is absent, construction fails with an exception naming the
 * first missing id, so a caller never receives a partly filled binding.
 */
package com.melrelix.esl.component.tag.cloudtag.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.component.tag.cloudtag.R;
import com.melrelix.esl.template.TemplateView;

/**
 * Instances exist only through bind, so every public field refers to a view that was found in the
 * same tree as rootView.
 */
public final class TagFragmentTagDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llChoosePage;

  @NonNull
  public final LinearLayout llIds;

  @NonNull
  public final LinearLayout llTemplateNames;

  /**
   * The template views, empty-state layouts and single-letter text views each come in a set
   * suffixed A through E, with one member per letter in each set.
   */
  @NonNull
  public final TemplateView teTemplateA;

  @NonNull
  public final TemplateView teTemplateB;

  @NonNull
  public final TemplateView teTemplateC;

  @NonNull
  public final TemplateView teTemplateD;

  @NonNull
  public final TemplateView teTemplateE;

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

  @NonNull
  public final TextView tvA;

  @NonNull
  public final TextView tvB;

  @NonNull
  public final TextView tvC;

  @NonNull
  public final TextView tvD;

  @NonNull
  public final TextView tvDataEmpty;

  @NonNull
  public final TextView tvDataIds;

  @NonNull
  public final TextView tvE;

  /**
   * These text views are found by id like the rest; this class only exposes them and sets no text
   * on them.
   */
  @NonNull
  public final TextView tvTagBattery;

  @NonNull
  public final TextView tvTagBelong;

  @NonNull
  public final TextView tvTagFirmwareVersion;

  @NonNull
  public final TextView tvTagLastUpdateTime;

  @NonNull
  public final TextView tvTagMac;

  @NonNull
  public final TextView tvTagOnline;

  @NonNull
  public final TextView tvTagSignal;

  @NonNull
  public final TextView tvTagSize;

  @NonNull
  public final TextView tvTemplateNames;

  /**
   * Private so that bind is the only path in, and it runs the null checks; the constructor itself
   * stores each reference unchecked.
   */
  private TagFragmentTagDetailBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llChoosePage, @NonNull LinearLayout llIds,
      @NonNull LinearLayout llTemplateNames, @NonNull TemplateView teTemplateA,
      @NonNull TemplateView teTemplateB, @NonNull TemplateView teTemplateC,
      @NonNull TemplateView teTemplateD, @NonNull TemplateView teTemplateE,
      @NonNull LinearLayout templateEmptyLayoutA, @NonNull LinearLayout templateEmptyLayoutB,
      @NonNull LinearLayout templateEmptyLayoutC, @NonNull LinearLayout templateEmptyLayoutD,
      @NonNull LinearLayout templateEmptyLayoutE, @NonNull TextView tvA, @NonNull TextView tvB,
      @NonNull TextView tvC, @NonNull TextView tvD, @NonNull TextView tvDataEmpty,
      @NonNull TextView tvDataIds, @NonNull TextView tvE, @NonNull TextView tvTagBattery,
      @NonNull TextView tvTagBelong, @NonNull TextView tvTagFirmwareVersion,
      @NonNull TextView tvTagLastUpdateTime, @NonNull TextView tvTagMac,
      @NonNull TextView tvTagOnline, @NonNull TextView tvTagSignal, @NonNull TextView tvTagSize,
      @NonNull TextView tvTemplateNames) {
    this.rootView = rootView;
    this.llChoosePage = llChoosePage;
    this.llIds = llIds;
    this.llTemplateNames = llTemplateNames;
    this.teTemplateA = teTemplateA;
    this.teTemplateB = teTemplateB;
    this.teTemplateC = teTemplateC;
    this.teTemplateD = teTemplateD;
    this.teTemplateE = teTemplateE;
    this.templateEmptyLayoutA = templateEmptyLayoutA;
    this.templateEmptyLayoutB = templateEmptyLayoutB;
    this.templateEmptyLayoutC = templateEmptyLayoutC;
    this.templateEmptyLayoutD = templateEmptyLayoutD;
    this.templateEmptyLayoutE = templateEmptyLayoutE;
    this.tvA = tvA;
    this.tvB = tvB;
    this.tvC = tvC;
    this.tvD = tvD;
    this.tvDataEmpty = tvDataEmpty;
    this.tvDataIds = tvDataIds;
    this.tvE = tvE;
    this.tvTagBattery = tvTagBattery;
    this.tvTagBelong = tvTagBelong;
    this.tvTagFirmwareVersion = tvTagFirmwareVersion;
    this.tvTagLastUpdateTime = tvTagLastUpdateTime;
    this.tvTagMac = tvTagMac;
    this.tvTagOnline = tvTagOnline;
    this.tvTagSignal = tvTagSignal;
    this.tvTagSize = tvTagSize;
    this.tvTemplateNames = tvTemplateNames;
  }

  /**
   * Returns the same outer LinearLayout that bind received, so adding this to a parent or fragment
   * places the whole detail layout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Calls the three-argument form with no parent and no attach, so the returned tree is detached
   * and the layout root's layout_ attributes have no parent to resolve against.
   */
  @NonNull
  public static TagFragmentTagDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because parent.addView is called on it;
   * with false, parent may be null and is used only during inflation.
   */
  @NonNull
  public static TagFragmentTagDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here lets parent supply layout parameters for the root without the inflater
    // adding it; attaching is then decided by the flag below.
    View root = inflater.inflate(R.layout.tag_fragment_tag_detail, parent, false);
    if (attachToParent) {
      // Attaches the new root as the last child of parent, after it has been inflated with that
      // parent's layout parameters.
      parent.addView(root);
    }
    // Both inflate paths end here, so the same lookup rules apply to freshly inflated and existing
    // trees.
    return bind(root);
  }

  /**
   * Resolves every required child of rootView by id and returns a binding only when all 29 lookups
   * succeed; otherwise it throws, naming the id that failed.
   */
  @NonNull
  public static TagFragmentTagDetailBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id, which is reported below.
    int id;
    // The labelled block lets any failed lookup jump straight to the error path with id still set
    // to the id just tried.
    missingId: {
      // Lookups run in a fixed order and stop at the first failure, so if both ll_ids and
      // tv_tag_mac were missing, only ll_ids would be reported.
      id = R.id.ll_choose_page;
      // ViewBindings.findChildViewById searches the children of rootView, not rootView itself, and
      // returns null when nothing carries this id, which the check below turns into a jump to the
      // error path.
      LinearLayout llChoosePage = ViewBindings.findChildViewById(rootView, id);
      if (llChoosePage == null) {
        break missingId;
      }

      id = R.id.ll_ids;
      LinearLayout llIds = ViewBindings.findChildViewById(rootView, id);
      if (llIds == null) {
        break missingId;
      }

      id = R.id.ll_template_names;
      LinearLayout llTemplateNames = ViewBindings.findChildViewById(rootView, id);
      if (llTemplateNames == null) {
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

      id = R.id.te_template_c;
      TemplateView teTemplateC = ViewBindings.findChildViewById(rootView, id);
      if (teTemplateC == null) {
        break missingId;
      }

      id = R.id.te_template_d;
      TemplateView teTemplateD = ViewBindings.findChildViewById(rootView, id);
      if (teTemplateD == null) {
        break missingId;
      }

      id = R.id.te_template_e;
      TemplateView teTemplateE = ViewBindings.findChildViewById(rootView, id);
      if (teTemplateE == null) {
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

      id = R.id.tv_c;
      TextView tvC = ViewBindings.findChildViewById(rootView, id);
      if (tvC == null) {
        break missingId;
      }

      id = R.id.tv_d;
      TextView tvD = ViewBindings.findChildViewById(rootView, id);
      if (tvD == null) {
        break missingId;
      }

      id = R.id.tv_data_empty;
      TextView tvDataEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvDataEmpty == null) {
        break missingId;
      }

      id = R.id.tv_data_ids;
      TextView tvDataIds = ViewBindings.findChildViewById(rootView, id);
      if (tvDataIds == null) {
        break missingId;
      }

      id = R.id.tv_e;
      TextView tvE = ViewBindings.findChildViewById(rootView, id);
      if (tvE == null) {
        break missingId;
      }

      id = R.id.tv_tag_battery;
      TextView tvTagBattery = ViewBindings.findChildViewById(rootView, id);
      if (tvTagBattery == null) {
        break missingId;
      }

      id = R.id.tv_tag_belong;
      TextView tvTagBelong = ViewBindings.findChildViewById(rootView, id);
      if (tvTagBelong == null) {
        break missingId;
      }

      id = R.id.tv_tag_firmware_version;
      TextView tvTagFirmwareVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvTagFirmwareVersion == null) {
        break missingId;
      }

      id = R.id.tv_tag_last_update_time;
      TextView tvTagLastUpdateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTagLastUpdateTime == null) {
        break missingId;
      }

      id = R.id.tv_tag_mac;
      TextView tvTagMac = ViewBindings.findChildViewById(rootView, id);
      if (tvTagMac == null) {
        break missingId;
      }

      id = R.id.tv_tag_online;
      TextView tvTagOnline = ViewBindings.findChildViewById(rootView, id);
      if (tvTagOnline == null) {
        break missingId;
      }

      id = R.id.tv_tag_signal;
      TextView tvTagSignal = ViewBindings.findChildViewById(rootView, id);
      if (tvTagSignal == null) {
        break missingId;
      }

      id = R.id.tv_tag_size;
      TextView tvTagSize = ViewBindings.findChildViewById(rootView, id);
      if (tvTagSize == null) {
        break missingId;
      }

      id = R.id.tv_template_names;
      TextView tvTemplateNames = ViewBindings.findChildViewById(rootView, id);
      if (tvTemplateNames == null) {
        break missingId;
      }

      // rootView must be a LinearLayout; any other type fails this cast with a ClassCastException
      // even though every child lookup succeeded.
      return new TagFragmentTagDetailBinding((LinearLayout) rootView, llChoosePage, llIds,
          llTemplateNames, teTemplateA, teTemplateB, teTemplateC, teTemplateD, teTemplateE,
          templateEmptyLayoutA, templateEmptyLayoutB, templateEmptyLayoutC, templateEmptyLayoutD,
          templateEmptyLayoutE, tvA, tvB, tvC, tvD, tvDataEmpty, tvDataIds, tvE, tvTagBattery,
          tvTagBelong, tvTagFirmwareVersion, tvTagLastUpdateTime, tvTagMac, tvTagOnline, tvTagSignal,
          tvTagSize, tvTemplateNames);
    }
    // Reached only after a break, so id holds the failed lookup; getResourceName turns it into a
    // readable package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The message names a single id, the first one missing in lookup order, even if later views
    // are also absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
