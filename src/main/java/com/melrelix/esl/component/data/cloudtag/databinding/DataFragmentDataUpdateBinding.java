/*
 * Binds the data update layout, which holds an AppCompatButton and a RecyclerView. inflate builds
 * the layout and passes its root to bind. bind finds the button and then the list by resource ID,
 * and constructs the binding only when both exist. If either is absent, it throws a
 * NullPointerException that names the first one missing.
 */
package com.melrelix.esl.component.data.cloudtag.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.component.data.cloudtag.R;

public final class DataFragmentDataUpdateBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @androidx.annotation.NonNull
    public final AppCompatButton btnBottom;

    @androidx.annotation.NonNull
    public final RecyclerView rvField;

    private DataFragmentDataUpdateBinding(
            @androidx.annotation.NonNull LinearLayout rootView, @androidx.annotation.NonNull AppCompatButton btnBottom, @androidx.annotation.NonNull RecyclerView rvField
    ) {
        this.rootView = rootView;

        this.btnBottom = btnBottom;
        this.rvField = rvField;
    }

    @Override
    @androidx.annotation.NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static DataFragmentDataUpdateBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false; otherwise addView is called on null
     * and throws.
     */
    @androidx.annotation.NonNull
    public static DataFragmentDataUpdateBinding inflate(
            @androidx.annotation.NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so that the returned view is this layout's root; attaching is
        // done by addView just below.
        View root = inflater.inflate(R.layout.data_fragment_data_update, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static DataFragmentDataUpdateBinding bind(@androidx.annotation.NonNull View rootView) {
        // Leaves the block at the first missing view; id then holds that view's ID.
        int id;
        missingId:
        {
            // btn_bottom is looked up first, so if both views are missing, the message names
            // btn_bottom.
            id = R.id.btn_bottom;
            AppCompatButton btnBottom = ViewBindings.findChildViewById(rootView, id);
            if (btnBottom == null) {
                break missingId;
            }

            id = R.id.rv_field;
            RecyclerView rvField = ViewBindings.findChildViewById(rootView, id);
            if (rvField == null) {
                break missingId;
            }

            // Reached only after both lookups succeed; the cast needs a LinearLayout as the
            // layout's top view.
            return new DataFragmentDataUpdateBinding((LinearLayout) rootView, btnBottom, rvField);
        }
        // Converts the missing view's numeric ID into its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
