/*
 * Binds the fragment_data_tag_detail layout to a typed object. Both inflate overloads build the
 * view tree and hand its root to bind. bind checks that each required child id is present, in a
 * fixed order, before it constructs the binding. The included bottom-button layout is passed to
 * its own binding class during the same pass. A layout that lacks any listed id therefore fails
 * when the view is created, with a NullPointerException naming that id, and getRoot returns the
 * root LinearLayout.
 */
package com.melrelix.esl.clientv3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.clientv3.R;
import com.melrelix.esl.template.TemplateView;

public final class FragmentDataTagDetailBinding implements ViewBinding {
  /**
   * Typed as LinearLayout because bind casts the root view to that class before constructing the
   * binding.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Private, so the only instances are the ones bind creates after every child lookup has returned
   * a non-null view.
   */
  private FragmentDataTagDetailBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etTagRemark, @NonNull IncludeBottomButtonBinding includeBottomButton,
      @NonNull LinearLayout llTagRemark, @NonNull LinearLayout llTagTemplateA,
      @NonNull LinearLayout llTagTemplateB, @NonNull LinearLayout llTemplateShowB,
      @NonNull TemplateView teTemplateA, @NonNull TemplateView teTemplateB,
      @NonNull TextView tvTagBattery, @NonNull TextView tvTagBelong,
      @NonNull TextView tvTagFirmwareVersion, @NonNull TextView tvTagLastUpdateTime,
      @NonNull TextView tvTagMac, @NonNull TextView tvTagOnline, @NonNull TextView tvTagSignal,
      @NonNull TextView tvTagSize, @NonNull TextView tvTagTemplateA,
      @NonNull TextView tvTagTemplateB) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passing a null parent means the inflater has no parent to build layout params from, so layout_
   * attributes on the root are not applied.
   */
  @NonNull
  public static FragmentDataTagDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDataTagDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so that inflate returns the layout's own root rather than the
    // parent, while the non-null parent, if given, still supplies layout params for that root.
    View root = inflater.inflate(R.layout.fragment_data_tag_detail, parent, false);
    // The root is added by hand so that root stays the value bound below. A true attachToParent
    // with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Ids are checked in the order written and the method stops at the first absent one, so only one
   * missing view is reported per call even if several are gone.
   */
  @NonNull
  public static FragmentDataTagDetailBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.et_tag_remark;
      // findChildViewById returns a generic type that is cast at this assignment, so a view with
      // this id but of another class throws ClassCastException here instead of producing the
      // missing-view message.
      EditText etTagRemark = ViewBindings.findChildViewById(rootView, id);
      if (etTagRemark == null) {
        break missingId;
      }

      id = R.id.include_bottom_button;
      View includeBottomButton = ViewBindings.findChildViewById(rootView, id);
      if (includeBottomButton == null) {
        break missingId;
      }
      // The included layout's root is bound through its own binding class before the remaining ids
      // are checked.
      IncludeBottomButtonBinding binding_includeBottomButton = IncludeBottomButtonBinding.bind(includeBottomButton);

      id = R.id.ll_tag_remark;
      LinearLayout llTagRemark = ViewBindings.findChildViewById(rootView, id);
      if (llTagRemark == null) {
        break missingId;
      }

      id = R.id.ll_tag_template_a;
      LinearLayout llTagTemplateA = ViewBindings.findChildViewById(rootView, id);
      if (llTagTemplateA == null) {
        break missingId;
      }

      id = R.id.ll_tag_template_b;
      LinearLayout llTagTemplateB = ViewBindings.findChildViewById(rootView, id);
      if (llTagTemplateB == null) {
        break missingId;
      }

      id = R.id.ll_template_show_b;
      LinearLayout llTemplateShowB = ViewBindings.findChildViewById(rootView, id);
      if (llTemplateShowB == null) {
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

      id = R.id.tv_tag_template_a;
      TextView tvTagTemplateA = ViewBindings.findChildViewById(rootView, id);
      if (tvTagTemplateA == null) {
        break missingId;
      }

      id = R.id.tv_tag_template_b;
      TextView tvTagTemplateB = ViewBindings.findChildViewById(rootView, id);
      if (tvTagTemplateB == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a root that is not a LinearLayout
      // fails here with ClassCastException.
      return new FragmentDataTagDetailBinding((LinearLayout) rootView, etTagRemark,
          binding_includeBottomButton, llTagRemark, llTagTemplateA, llTagTemplateB, llTemplateShowB,
          teTemplateA, teTemplateB, tvTagBattery, tvTagBelong, tvTagFirmwareVersion,
          tvTagLastUpdateTime, tvTagMac, tvTagOnline, tvTagSignal, tvTagSize, tvTagTemplateA,
          tvTagTemplateB);
    }
    // Control reaches here only through a break, so id holds the id that was not found. For
    // example, if tv_tag_mac is absent, id is R.id.tv_tag_mac, and getResourceName returns its
    // full name in package:type/entry form, ending in id/tv_tag_mac.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
