/*
 * Builds a typed holder for the views of the fragment_tag_detail layout, either by inflating it or
 * by binding a root that already exists. Both inflate overloads end in bind. bind walks a fixed
 * list of child ids, throws on the first one that is absent, and otherwise passes every found view
 * to the private constructor. The layout's required views include five TemplateView instances,
 * five LinearLayouts from the template_empty_layout ids and a set of TextViews. The constructor
 * keeps only the root and the fields declared below, but bind still requires the views it does not
 * keep.
 */
package com.melrelix.esl.clientv3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.clientv3.R;
import com.melrelix.esl.template.TemplateView;

public final class FragmentTagDetailBinding implements ViewBinding {
  /**
   * This is the same object that bind received, cast to LinearLayout. getRoot returns it and no
   * copy is made.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llChoosePage;

  /**
   * teTemplateA through teTemplateE are five separate views, each found by its own id. Nothing in
   * this class links a template view to its matching templateEmptyLayout field.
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
  public final TextView tvDataIds;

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
   * Parameters follow bind's lookup order. llIds, llTemplateNames, tvA to tvE and tvDataEmpty are
   * checked non-null in bind, then accepted here and dropped, so this binding cannot reach them.
   */
  private FragmentTagDetailBinding(@NonNull LinearLayout rootView,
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
      @NonNull TextView tvTagLastUpdateTime, @NonNull TextView tvTagMac, @NonNull TextView tvTagOnline,
      @NonNull TextView tvTagSignal, @NonNull TextView tvTagSize, @NonNull TextView tvTemplateNames) {
    this.rootView = rootView;
    this.llChoosePage = llChoosePage;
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
    this.tvDataIds = tvDataIds;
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

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTagDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container from which to build LayoutParams for the root,
    // so the returned root carries none until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTagDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's root and not parent.
    // That root is what bind needs; attaching happens separately below.
    View root = inflater.inflate(R.layout.fragment_tag_detail, parent, false);
    // If attachToParent is true while parent is null, addView throws NullPointerException even
    // though parent is marked nullable.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTagDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure below can name the missing view.
    int id;
    // A break out of this block jumps past the return to the lookup of the missing name. The only
    // normal exit is the return at the end.
    missingId: {
      // Ids such as ll_choose_page, te_template_a, template_empty_layout_a, tv_a and tv_b are also
      // looked up by the two-side binding. Because one R.id name maps to one int across the
      // package, a root from that other layout would pass those lookups here and fail only at the
      // first id it lacks.
      id = R.id.ll_choose_page;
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

      // tv_data_empty is checked like every other view. Its absence aborts binding even though the
      // resulting object has no field for it.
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

      // Twenty-nine views plus the root are passed positionally in lookup order. Several runs of
      // adjacent parameters share a type, so a reordering would compile and wire the wrong view to
      // a field.
      return new FragmentTagDetailBinding((LinearLayout) rootView, llChoosePage, llIds,
          llTemplateNames, teTemplateA, teTemplateB, teTemplateC, teTemplateD, teTemplateE,
          templateEmptyLayoutA, templateEmptyLayoutB, templateEmptyLayoutC, templateEmptyLayoutD,
          templateEmptyLayoutE, tvA, tvB, tvC, tvD, tvDataEmpty, tvDataIds, tvE, tvTagBattery,
          tvTagBelong, tvTagFirmwareVersion, tvTagLastUpdateTime, tvTagMac, tvTagOnline,
          tvTagSignal, tvTagSize, tvTemplateNames);
    }
    // The message carries the fully qualified name, such as
    // "com.melrelix.esl.clientv3:id/tv_tag_mac", so the failing layout entry can be found without
    // resolving the int id by hand.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first absent id is named. Views later in the lookup order that are also missing
    // surface one at a time on later attempts.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
