/*
 * Wraps the tag light dialog layout so that its eleven child views can be reached as final typed
 * fields instead of repeated lookups. A caller gets an instance from inflate, which builds the
 * layout from its resource and then binds it, or from bind, when the view tree already exists.
 * bind resolves every view by its resource ID before the private constructor runs, so a returned
 * instance has all fields set; if any view is absent, it throws instead. The root is held
 * privately and is handed out only through getRoot.
 */
package com.melrelix.esl.component.data.cloudtag.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.component.data.cloudtag.R;

public final class DataDialogFragmentTagLightBinding implements ViewBinding {
    /**
     * The layout's top-level view. bind casts the passed root to LinearLayout, so a root of
     * another type fails there with a ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @androidx.annotation.NonNull
    public final ImageView ivMore1;

    @androidx.annotation.NonNull
    public final ImageView ivMore2;

    @androidx.annotation.NonNull
    public final LinearLayout llColor;

    @androidx.annotation.NonNull
    public final LinearLayout llTime;

    @androidx.annotation.NonNull
    public final TextView tvDialogCancel;

    @androidx.annotation.NonNull
    public final TextView tvDialogOk;

    @androidx.annotation.NonNull
    public final TextView tvDialogTitle;

    @androidx.annotation.NonNull
    public final TextView tvLightColorSetting;

    @androidx.annotation.NonNull
    public final TextView tvLightDurationSetting;

    @androidx.annotation.NonNull
    public final View viewLine1;

    @androidx.annotation.NonNull
    public final View viewLine2;

    /**
     * Private so that instances come only from bind, which has already found every argument in the
     * layout.
     */
    private DataDialogFragmentTagLightBinding(
            @androidx.annotation.NonNull LinearLayout rootView, @androidx.annotation.NonNull ImageView ivMore1, @androidx.annotation.NonNull ImageView ivMore2, @androidx.annotation.NonNull LinearLayout llColor, @androidx.annotation.NonNull LinearLayout llTime,
            @androidx.annotation.NonNull TextView tvDialogCancel, @androidx.annotation.NonNull TextView tvDialogOk, @androidx.annotation.NonNull TextView tvDialogTitle, @androidx.annotation.NonNull TextView tvLightColorSetting,
            @androidx.annotation.NonNull TextView tvLightDurationSetting, @androidx.annotation.NonNull View viewLine1, @androidx.annotation.NonNull View viewLine2
    ) {
        this.rootView = rootView;

        this.ivMore1 = ivMore1;
        this.ivMore2 = ivMore2;
        this.llColor = llColor;
        this.llTime = llTime;
        this.tvDialogCancel = tvDialogCancel;
        this.tvDialogOk = tvDialogOk;
        this.tvDialogTitle = tvDialogTitle;
        this.tvLightColorSetting = tvLightColorSetting;
        this.tvLightDurationSetting = tvLightDurationSetting;
        this.viewLine1 = viewLine1;
        this.viewLine2 = viewLine2;
    }

    @Override
    @androidx.annotation.NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Passes no parent and no attach, so the new tree stands alone until the caller adds it
     * somewhere.
     */
    @androidx.annotation.NonNull
    public static DataDialogFragmentTagLightBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false; with true and a null parent, the
     * addView call throws a NullPointerException.
     */
    @androidx.annotation.NonNull
    public static DataDialogFragmentTagLightBinding inflate(
            @androidx.annotation.NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false here, so the parent only supplies layout params for the root.
        // With true, inflate would return the parent, and the parent rather than the layout root
        // would be bound.
        View root = inflater.inflate(R.layout.data_dialog_fragment_tag_light, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static DataDialogFragmentTagLightBinding bind(@androidx.annotation.NonNull View rootView) {
        // Leaves the block at the first missing view; id then holds that view's ID.
        int id;
        missingId:
        {
            // Each step sets id before its lookup, so after a break the code below the block still
            // knows which view was not found.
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

            id = R.id.ll_color;
            LinearLayout llColor = ViewBindings.findChildViewById(rootView, id);
            if (llColor == null) {
                break missingId;
            }

            id = R.id.ll_time;
            LinearLayout llTime = ViewBindings.findChildViewById(rootView, id);
            if (llTime == null) {
                break missingId;
            }

            id = R.id.tv_dialog_cancel;
            TextView tvDialogCancel = ViewBindings.findChildViewById(rootView, id);
            if (tvDialogCancel == null) {
                break missingId;
            }

            id = R.id.tv_dialog_ok;
            TextView tvDialogOk = ViewBindings.findChildViewById(rootView, id);
            if (tvDialogOk == null) {
                break missingId;
            }

            id = R.id.tv_dialog_title;
            TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvDialogTitle == null) {
                break missingId;
            }

            id = R.id.tv_light_color_setting;
            TextView tvLightColorSetting = ViewBindings.findChildViewById(rootView, id);
            if (tvLightColorSetting == null) {
                break missingId;
            }

            id = R.id.tv_light_duration_setting;
            TextView tvLightDurationSetting = ViewBindings.findChildViewById(rootView, id);
            if (tvLightDurationSetting == null) {
                break missingId;
            }

            id = R.id.view_line1;
            View viewLine1 = ViewBindings.findChildViewById(rootView, id);
            if (viewLine1 == null) {
                break missingId;
            }

            id = R.id.view_line2;
            View viewLine2 = ViewBindings.findChildViewById(rootView, id);
            if (viewLine2 == null) {
                break missingId;
            }

            // Reached only when all eleven lookups found a view; the cast assumes the top view of
            // this layout is a LinearLayout.
            return new DataDialogFragmentTagLightBinding((LinearLayout) rootView, ivMore1, ivMore2, llColor, llTime,
                    tvDialogCancel, tvDialogOk, tvDialogTitle, tvLightColorSetting, tvLightDurationSetting, viewLine1,
                    viewLine2);
        }
        // Turns the numeric ID into its full resource name, so the exception message names the
        // view rather than showing a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
