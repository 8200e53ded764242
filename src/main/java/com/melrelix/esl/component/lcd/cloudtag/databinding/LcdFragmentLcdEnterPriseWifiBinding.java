/*
 * Binds the text inputs, buttons, image views, sections and two plain separator views of one
 * inflated layout to typed fields. Both inflate methods finish by calling bind, which looks up
 * every id in a fixed order. bind builds the binding only when all of them are found and otherwise
 * throws, naming the first missing id. Each instance keeps final references and shares no state.
 */
package com.melrelix.esl.component.lcd.cloudtag.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.component.lcd.cloudtag.R;

/**
 * Every public field is non-null in any instance, because the only construction path runs through
 * bind's checks.
 */
public final class LcdFragmentLcdEnterPriseWifiBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnConfig;

  @NonNull
  public final ImageView btnSelectWifi;

  @NonNull
  public final Button btnSwitchMode;

  @NonNull
  public final EditText etAnonIdentity;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etUsername;

  @NonNull
  public final EditText etWifiName;

  @NonNull
  public final ImageView ivMore1;

  @NonNull
  public final ImageView ivMore2;

  @NonNull
  public final LinearLayout layoutAdvanced;

  @NonNull
  public final LinearLayout llChooseWifi;

  @NonNull
  public final LinearLayout llEap;

  @NonNull
  public final LinearLayout llPhase2;

  @NonNull
  public final LinearLayout llWifi;

  /**
   * Bound as an EditText, so the layout must supply an editable field under this id or the typed
   * assignment fails at runtime.
   */
  @NonNull
  public final EditText tvEap;

  @NonNull
  public final EditText tvPhase2;

  /**
   * Typed only as View, so any widget with this id satisfies the lookup.
   */
  @NonNull
  public final View viewLine1;

  @NonNull
  public final View viewLine2;

  /**
   * Only stores references; bind has already checked each one before calling it.
   */
  private LcdFragmentLcdEnterPriseWifiBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnConfig, @NonNull ImageView btnSelectWifi, @NonNull Button btnSwitchMode,
      @NonNull EditText etAnonIdentity, @NonNull EditText etPassword, @NonNull EditText etUsername,
      @NonNull EditText etWifiName, @NonNull ImageView ivMore1, @NonNull ImageView ivMore2,
      @NonNull LinearLayout layoutAdvanced, @NonNull LinearLayout llChooseWifi,
      @NonNull LinearLayout llEap, @NonNull LinearLayout llPhase2, @NonNull LinearLayout llWifi,
      @NonNull EditText tvEap, @NonNull EditText tvPhase2, @NonNull View viewLine1,
      @NonNull View viewLine2) {
    this.rootView = rootView;
    this.btnConfig = btnConfig;
    this.btnSelectWifi = btnSelectWifi;
    this.btnSwitchMode = btnSwitchMode;
    this.etAnonIdentity = etAnonIdentity;
    this.etPassword = etPassword;
    this.etUsername = etUsername;
    this.etWifiName = etWifiName;
    this.ivMore1 = ivMore1;
    this.ivMore2 = ivMore2;
    this.layoutAdvanced = layoutAdvanced;
    this.llChooseWifi = llChooseWifi;
    this.llEap = llEap;
    this.llPhase2 = llPhase2;
    this.llWifi = llWifi;
    this.tvEap = tvEap;
    this.tvPhase2 = tvPhase2;
    this.viewLine1 = viewLine1;
    this.viewLine2 = viewLine2;
  }

  /**
   * Hands back the same LinearLayout that bind received.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LcdFragmentLcdEnterPriseWifiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent lets its layout params apply to the inflated root; a null parent is usable only
   * with attachToParent false, since attaching calls parent.addView.
   */
  @NonNull
  public static LcdFragmentLcdEnterPriseWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps the returned view as the layout root, which bind requires,
    // instead of the parent.
    View root = inflater.inflate(R.layout.lcd_fragment_lcd_enter_prise_wifi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches only the descendants of rootView, which must itself be a LinearLayout or the
   * constructor call's cast throws ClassCastException.
   */
  @NonNull
  public static LcdFragmentLcdEnterPriseWifiBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id set.
    int id;
    // Any break leaves this block with id still set to the view that was not found, and control
    // falls to the error path.
    missingId: {
      // The ids here mix camelCase and snake_case names; each lookup must use the exact name the
      // layout declares, or the lookup returns null and bind throws.
      id = R.id.btnConfig;
      Button btnConfig = ViewBindings.findChildViewById(rootView, id);
      if (btnConfig == null) {
        break missingId;
      }

      id = R.id.btnSelectWifi;
      ImageView btnSelectWifi = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectWifi == null) {
        break missingId;
      }

      id = R.id.btnSwitchMode;
      Button btnSwitchMode = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitchMode == null) {
        break missingId;
      }

      id = R.id.etAnonIdentity;
      EditText etAnonIdentity = ViewBindings.findChildViewById(rootView, id);
      if (etAnonIdentity == null) {
        break missingId;
      }

      id = R.id.etPassword;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.etUsername;
      EditText etUsername = ViewBindings.findChildViewById(rootView, id);
      if (etUsername == null) {
        break missingId;
      }

      id = R.id.et_wifi_name;
      EditText etWifiName = ViewBindings.findChildViewById(rootView, id);
      if (etWifiName == null) {
        break missingId;
      }

      id = R.id.iv_more1;
      ImageView ivMore1 = ViewBindings.findChildViewById(rootView, id);
      if (ivMore1 == null) {
        break missingId;
      }

      id = R.id.iv_more2;
      ImageView ivMore2 = ViewBindings.findChildViewById(rootView, id);
      if (ivMore2 == null) {
        break missingId;
      }

      id = R.id.layoutAdvanced;
      LinearLayout layoutAdvanced = ViewBindings.findChildViewById(rootView, id);
      if (layoutAdvanced == null) {
        break missingId;
      }

      id = R.id.ll_choose_wifi;
      LinearLayout llChooseWifi = ViewBindings.findChildViewById(rootView, id);
      if (llChooseWifi == null) {
        break missingId;
      }

      id = R.id.ll_eap;
      LinearLayout llEap = ViewBindings.findChildViewById(rootView, id);
      if (llEap == null) {
        break missingId;
      }

      id = R.id.ll_phase2;
      LinearLayout llPhase2 = ViewBindings.findChildViewById(rootView, id);
      if (llPhase2 == null) {
        break missingId;
      }

      id = R.id.ll_wifi;
      LinearLayout llWifi = ViewBindings.findChildViewById(rootView, id);
      if (llWifi == null) {
        break missingId;
      }

      id = R.id.tv_eap;
      EditText tvEap = ViewBindings.findChildViewById(rootView, id);
      if (tvEap == null) {
        break missingId;
      }

      id = R.id.tv_phase2;
      EditText tvPhase2 = ViewBindings.findChildViewById(rootView, id);
      if (tvPhase2 == null) {
        break missingId;
      }

      id = R.id.view_line1;
      // The separator views are required like every other view, so removing one from the layout
      // makes bind throw.
      View viewLine1 = ViewBindings.findChildViewById(rootView, id);
      if (viewLine1 == null) {
        break missingId;
      }

      id = R.id.view_line2;
      View viewLine2 = ViewBindings.findChildViewById(rootView, id);
      if (viewLine2 == null) {
        break missingId;
      }

      // Reached only after all lookups returned views.
      return new LcdFragmentLcdEnterPriseWifiBinding((LinearLayout) rootView, btnConfig,
          btnSelectWifi, btnSwitchMode, etAnonIdentity, etPassword, etUsername, etWifiName, ivMore1,
          ivMore2, layoutAdvanced, llChooseWifi, llEap, llPhase2, llWifi, tvEap, tvPhase2,
          viewLine1, viewLine2);
    }
    // Converts the id of the first missing view into its package:type/entry resource name, so the
    // exception message identifies it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
