/*
 * Holds typed references to the fifteen child views of lcd_layout_config_view under a LinearLayout
 * root: three EditTexts, an ImageView, two LinearLayouts, a RelativeLayout, two Spinners, five
 * TextViews and one plain View. Both inflate overloads inflate the layout detached, optionally add
 * it to a parent, and then call bind. bind resolves every child by id in a fixed sequence and
 * passes them to the private constructor. Because bind throws on the first missing id and is the
 * constructor's only caller, no field of a built binding is null.
 */
package com.melrelix.esl.component.lcd.cloudtag.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.component.lcd.cloudtag.R;

/**
 * LcdLayoutConfigViewBinding for lcd_layout_config_view.xml
 */
public final class LcdLayoutConfigViewBinding implements ViewBinding {
    /**
     * The inflated root itself. bind obtains it by casting the view it is given, and getRoot
     * returns it.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EditText etIpnutIdentity;

    @NonNull
    public final EditText etIpnutPwd;

    @NonNull
    public final EditText etWifiName;

    @NonNull
    public final ImageView ivTypeWifi;

    @NonNull
    public final LinearLayout llEnterpriseConfig;

    @NonNull
    public final LinearLayout llWifi;

    @NonNull
    public final RelativeLayout rlWifiEnterprise;

    @NonNull
    public final Spinner spinnerEapMethod;

    @NonNull
    public final Spinner spinnerPhase2Method;

    @NonNull
    public final TextView tvEapMethodLabel;

    @NonNull
    public final TextView tvEnterpriseWifiConfiguration;

    @NonNull
    public final TextView tvPhase2MethodLabel;

    @NonNull
    public final TextView tvSet;

    @NonNull
    public final TextView tvSet2;

    /**
     * Typed only as View because bind looks it up without a cast, so any view class carrying
     * view_line_config is accepted.
     */
    @NonNull
    public final View viewLineConfig;

    /**
     * Parameter order mirrors the single call in bind. Many parameters share a type, so reordering
     * either side would compile but attach views to the wrong fields.
     */
    private LcdLayoutConfigViewBinding(@NonNull LinearLayout rootView, @NonNull EditText etIpnutIdentity,
                                       @NonNull EditText etIpnutPwd, @NonNull EditText etWifiName,
                                       @NonNull ImageView ivTypeWifi, @NonNull LinearLayout llEnterpriseConfig,
                                       @NonNull LinearLayout llWifi, @NonNull RelativeLayout rlWifiEnterprise,
                                       @NonNull Spinner spinnerEapMethod, @NonNull Spinner spinnerPhase2Method,
                                       @NonNull TextView tvEapMethodLabel,
                                       @NonNull TextView tvEnterpriseWifiConfiguration,
                                       @NonNull TextView tvPhase2MethodLabel, @NonNull TextView tvSet,
                                       @NonNull TextView tvSet2, @NonNull View viewLineConfig) {
        this.rootView = rootView;
        this.etIpnutIdentity = etIpnutIdentity;
        this.etIpnutPwd = etIpnutPwd;
        this.etWifiName = etWifiName;
        this.ivTypeWifi = ivTypeWifi;
        this.llEnterpriseConfig = llEnterpriseConfig;
        this.llWifi = llWifi;
        this.rlWifiEnterprise = rlWifiEnterprise;
        this.spinnerEapMethod = spinnerEapMethod;
        this.spinnerPhase2Method = spinnerPhase2Method;
        this.tvEapMethodLabel = tvEapMethodLabel;
        this.tvEnterpriseWifiConfiguration = tvEnterpriseWifiConfiguration;
        this.tvPhase2MethodLabel = tvPhase2MethodLabel;
        this.tvSet = tvSet;
        this.tvSet2 = tvSet2;
        this.viewLineConfig = viewLineConfig;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // The view a caller places in a container or window; the child fields all live under it.
        return rootView;
    }

    @NonNull
    public static LcdLayoutConfigViewBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, LayoutInflater creates no LayoutParams for the root, so its XML layout
        // attributes take effect only once a caller places it in a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LcdLayoutConfigViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                     boolean attachToParent) {
        // attachToRoot is false so this returns the layout root rather than parent, while parent,
        // if given, still shapes the root's LayoutParams. The addView below needs a non-null
        // parent when attachToParent is true.
        View view = inflater.inflate(R.layout.lcd_layout_config_view, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static LcdLayoutConfigViewBinding bind(@NonNull View rootView) {
        // Each lookup reuses id so the thrown message reports the missing id through
        // getResourceName. A layout lacking et_ipnut_pwd fails at the second check, even if later
        // views are missing too. A view found under an id but of another class fails its cast with
        // ClassCastException instead.
        int id = R.id.et_ipnut_identity;
        EditText etIpnutIdentity = (EditText) ViewBindings.findChildViewById(rootView, id);
        if (etIpnutIdentity == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.et_ipnut_pwd;
        EditText etIpnutPwd = (EditText) ViewBindings.findChildViewById(rootView, id);
        if (etIpnutPwd == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.et_wifi_name;
        EditText etWifiName = (EditText) ViewBindings.findChildViewById(rootView, id);
        if (etWifiName == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.iv_type_wifi;
        ImageView ivTypeWifi = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (ivTypeWifi == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.llEnterpriseConfig;
        LinearLayout llEnterpriseConfig = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (llEnterpriseConfig == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.ll_wifi;
        LinearLayout llWifi = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (llWifi == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.rl_wifi_enterprise;
        RelativeLayout rlWifiEnterprise = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
        if (rlWifiEnterprise == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // The two Spinner lookups, like the others, require only that the ids exist; no adapter or
        // selection is set here.
        id = R.id.spinnerEapMethod;
        Spinner spinnerEapMethod = (Spinner) ViewBindings.findChildViewById(rootView, id);
        if (spinnerEapMethod == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.spinnerPhase2Method;
        Spinner spinnerPhase2Method = (Spinner) ViewBindings.findChildViewById(rootView, id);
        if (spinnerPhase2Method == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.tvEapMethodLabel;
        TextView tvEapMethodLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (tvEapMethodLabel == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.tv_enterprise_wifi_configuration;
        TextView tvEnterpriseWifiConfiguration = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (tvEnterpriseWifiConfiguration == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.tvPhase2MethodLabel;
        TextView tvPhase2MethodLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (tvPhase2MethodLabel == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.tv_set;
        TextView tvSet = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (tvSet == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.tv_set2;
        TextView tvSet2 = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (tvSet2 == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.view_line_config;
        // This is the last lookup; reaching the return means all fifteen children were found.
        View viewLineConfig = ViewBindings.findChildViewById(rootView, id);
        if (viewLineConfig == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // The root cast throws ClassCastException unless the given view is a LinearLayout. It runs
        // only after all child lookups succeed, so a wrong root type that also lacks a child
        // reports the missing child first.
        return new LcdLayoutConfigViewBinding((LinearLayout) rootView, etIpnutIdentity, etIpnutPwd, etWifiName,
                ivTypeWifi, llEnterpriseConfig, llWifi, rlWifiEnterprise, spinnerEapMethod, spinnerPhase2Method,
                tvEapMethodLabel, tvEnterpriseWifiConfiguration, tvPhase2MethodLabel, tvSet, tvSet2, viewLineConfig);
    }
}
