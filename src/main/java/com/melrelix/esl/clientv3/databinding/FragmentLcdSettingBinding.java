/*
 * Binds the fragment_lcd_setting layout and exposes all nine looked-up child views as public final
 * fields beside the LinearLayout root: two buttons, one LinearLayout and six TextViews. Callers go
 * through inflate, which inflates the root and attaches it only on request, and then bind, which
 * resolves every id in a fixed order. Any absent id aborts the binding with a NullPointerException
 * that carries that id's resource name.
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

public final class FragmentLcdSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final AppCompatButton btnBottom;

  @NonNull
  public final AppCompatButton btnRead;

  @NonNull
  public final LinearLayout llWifi;

  @NonNull
  public final TextView tvBleName;

  @NonNull
  public final TextView tvClientId;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvFirmwareVersion;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvWifi;

  /**
   * Only bind calls this, so every argument is a view already found under the root.
   */
  private FragmentLcdSettingBinding(@NonNull LinearLayout root, @NonNull AppCompatButton btnBottom,
      @NonNull AppCompatButton btnRead, @NonNull LinearLayout llWifi, @NonNull TextView tvBleName,
      @NonNull TextView tvClientId, @NonNull TextView tvDesc, @NonNull TextView tvFirmwareVersion,
      @NonNull TextView tvStatus, @NonNull TextView tvWifi) {
    this.root = root;
    this.btnBottom = btnBottom;
    this.btnRead = btnRead;
    this.llWifi = llWifi;
    this.tvBleName = tvBleName;
    this.tvClientId = tvClientId;
    this.tvDesc = tvDesc;
    this.tvFirmwareVersion = tvFirmwareVersion;
    this.tvStatus = tvStatus;
    this.tvWifi = tvWifi;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentLcdSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // No container is given, so the root keeps no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLcdSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; attaching happens below and then requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_lcd_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view throws with the root already inside parent.
    return bind(root);
  }

  @NonNull
  public static FragmentLcdSettingBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup breaks out on null. id always holds the id last tried, which after a break is
    // the missing one.
    missingId: {
      id = R.id.btn_bottom;
      AppCompatButton btnBottom = ViewBindings.findChildViewById(rootView, id);
      if (btnBottom == null) {
        break missingId;
      }

      id = R.id.btn_read;
      AppCompatButton btnRead = ViewBindings.findChildViewById(rootView, id);
      if (btnRead == null) {
        break missingId;
      }

      id = R.id.ll_wifi;
      LinearLayout llWifi = ViewBindings.findChildViewById(rootView, id);
      if (llWifi == null) {
        break missingId;
      }

      id = R.id.tv_ble_name;
      TextView tvBleName = ViewBindings.findChildViewById(rootView, id);
      if (tvBleName == null) {
        break missingId;
      }

      // The field tvClientId is filled from R.id.tv_clientid, so a search for tv_client_id will
      // not find this view.
      id = R.id.tv_clientid;
      TextView tvClientId = ViewBindings.findChildViewById(rootView, id);
      if (tvClientId == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_firmware_version;
      TextView tvFirmwareVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvFirmwareVersion == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tv_wifi;
      TextView tvWifi = ViewBindings.findChildViewById(rootView, id);
      if (tvWifi == null) {
        break missingId;
      }

      // All nine lookups succeeded; the root must be a LinearLayout or this cast throws.
      return new FragmentLcdSettingBinding((LinearLayout) rootView, btnBottom, btnRead, llWifi,
          tvBleName, tvClientId, tvDesc, tvFirmwareVersion, tvStatus, tvWifi);
    }
    // Reached only through a break; the resource name makes the error readable instead of a bare
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
