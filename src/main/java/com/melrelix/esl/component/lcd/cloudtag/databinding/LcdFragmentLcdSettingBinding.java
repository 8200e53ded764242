/*
 * Wraps the inflated settings screen, whose root is a LinearLayout, and holds typed references to
 * its two buttons, two row containers and seven text views, so callers can reach them without
 * repeated view lookups. A caller either inflates the layout through one of the inflate overloads,
 * both of which end in bind, or passes an already inflated view straight to bind. bind resolves
 * every required child in a fixed order and builds the object only when all eleven are present;
 * otherwise it throws, naming the first id it could not find. The fields are final, so each
 * instance stays tied to the one view tree it was bound from.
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

/**
 * LCD 设置页布局绑定。
 */
public final class LcdFragmentLcdSettingBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot, whose return type narrows the interface's
     * View to LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatButton btnBottom;

    @NonNull
    public final AppCompatButton btnRead;

    @NonNull
    public final LinearLayout ll4g;

    @NonNull
    public final LinearLayout llWifi;

    @NonNull
    public final TextView tv4g;

    @NonNull
    public final TextView tvBleName;

    @NonNull
    public final TextView tvClientid;

    @NonNull
    public final TextView tvDesc;

    @NonNull
    public final TextView tvFirmwareVersion;

    @NonNull
    public final TextView tvStatus;

    @NonNull
    public final TextView tvWifi;

    /**
     * Private, so instances come only from bind, which has already checked that every argument was
     * found under rootView.
     */
    private LcdFragmentLcdSettingBinding(@NonNull LinearLayout rootView,
            @NonNull AppCompatButton btnBottom, @NonNull AppCompatButton btnRead,
            @NonNull LinearLayout ll4g, @NonNull LinearLayout llWifi, @NonNull TextView tv4g,
            @NonNull TextView tvBleName, @NonNull TextView tvClientid, @NonNull TextView tvDesc,
            @NonNull TextView tvFirmwareVersion, @NonNull TextView tvStatus,
            @NonNull TextView tvWifi) {
        this.rootView = rootView;
        this.btnBottom = btnBottom;
        this.btnRead = btnRead;
        this.ll4g = ll4g;
        this.llWifi = llWifi;
        this.tv4g = tv4g;
        this.tvBleName = tvBleName;
        this.tvClientid = tvClientid;
        this.tvDesc = tvDesc;
        this.tvFirmwareVersion = tvFirmwareVersion;
        this.tvStatus = tvStatus;
        this.tvWifi = tvWifi;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LcdFragmentLcdSettingBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as passing no parent, so the root gets no layout params from a container and stays
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LcdFragmentLcdSettingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToParent false: a given parent still supplies the root's
        // layout params, and attaching is done by the explicit addView below, so bind always
        // receives the layout's own root rather than the parent; passing true therefore needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.lcd_fragment_lcd_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LcdFragmentLcdSettingBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so that after a break it still holds the id whose
        // lookup failed; e.g. if btn_bottom and btn_read are found but ll_4g is not, the break
        // leaves id at R.id.ll_4g, the message names that resource, and the remaining views are
        // never looked up.
        int id;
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

            id = R.id.ll_4g;
            LinearLayout ll4g = ViewBindings.findChildViewById(rootView, id);
            if (ll4g == null) {
                break missingId;
            }

            id = R.id.ll_wifi;
            LinearLayout llWifi = ViewBindings.findChildViewById(rootView, id);
            if (llWifi == null) {
                break missingId;
            }

            id = R.id.tv_4g;
            TextView tv4g = ViewBindings.findChildViewById(rootView, id);
            if (tv4g == null) {
                break missingId;
            }

            id = R.id.tv_ble_name;
            TextView tvBleName = ViewBindings.findChildViewById(rootView, id);
            if (tvBleName == null) {
                break missingId;
            }

            id = R.id.tv_clientid;
            TextView tvClientid = ViewBindings.findChildViewById(rootView, id);
            if (tvClientid == null) {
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

            // Reached only when all eleven lookups succeeded; the cast throws ClassCastException
            // if the view given to bind is not a LinearLayout.
            return new LcdFragmentLcdSettingBinding((LinearLayout) rootView, btnBottom, btnRead,
                    ll4g, llWifi, tv4g, tvBleName, tvClientid, tvDesc, tvFirmwareVersion, tvStatus,
                    tvWifi);
        }
        // Turns the numeric id back into its full package:type/entry resource name for a readable
        // error.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
