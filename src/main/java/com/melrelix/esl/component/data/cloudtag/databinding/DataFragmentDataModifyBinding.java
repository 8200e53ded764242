/*
 * Binds the data modify layout, which holds a frame container and two tab labels. bind looks up
 * the frame and both tabs by resource ID, in that order, and builds the binding only after all
 * three are found. The first absent view stops the lookups, and the method throws a
 * NullPointerException that names it. inflate always goes through bind, so both ways of getting an
 * instance apply the same checks.
 */
package com.melrelix.esl.component.data.cloudtag.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.component.data.cloudtag.R;

public final class DataFragmentDataModifyBinding implements ViewBinding {
    /**
     * Returned by getRoot; bind fills it by casting the passed view to LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @androidx.annotation.NonNull
    public final FrameLayout flContainer;

    @androidx.annotation.NonNull
    public final TextView tvTabDataUpdate;

    @androidx.annotation.NonNull
    public final TextView tvTabTagList;

    private DataFragmentDataModifyBinding(
            @androidx.annotation.NonNull LinearLayout rootView, @androidx.annotation.NonNull FrameLayout flContainer, @androidx.annotation.NonNull TextView tvTabDataUpdate,
            @androidx.annotation.NonNull TextView tvTabTagList
    ) {
        this.rootView = rootView;

        this.flContainer = flContainer;
        this.tvTabDataUpdate = tvTabDataUpdate;
        this.tvTabTagList = tvTabTagList;
    }

    @Override
    @androidx.annotation.NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static DataFragmentDataModifyBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must not be null, or addView throws a
     * NullPointerException.
     */
    @androidx.annotation.NonNull
    public static DataFragmentDataModifyBinding inflate(
            @androidx.annotation.NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached and attaches afterwards, so that root, not parent, is the view bound
        // below.
        View root = inflater.inflate(R.layout.data_fragment_data_modify, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static DataFragmentDataModifyBinding bind(@androidx.annotation.NonNull View rootView) {
        // Leaves the block at the first missing view; id then holds that view's ID.
        int id;
        missingId:
        {
            // The id variable is updated before each lookup, so the error path can report the
            // exact view that was missing.
            id = R.id.fl_container;
            FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
            if (flContainer == null) {
                break missingId;
            }

            id = R.id.tv_tab_data_update;
            TextView tvTabDataUpdate = ViewBindings.findChildViewById(rootView, id);
            if (tvTabDataUpdate == null) {
                break missingId;
            }

            id = R.id.tv_tab_tag_list;
            TextView tvTabTagList = ViewBindings.findChildViewById(rootView, id);
            if (tvTabTagList == null) {
                break missingId;
            }

            // Only reached once flContainer, tvTabDataUpdate and tvTabTagList are all non-null.
            return new DataFragmentDataModifyBinding((LinearLayout) rootView, flContainer, tvTabDataUpdate,
                    tvTabTagList);
        }
        // For example, if only tv_tab_tag_list is absent, the first two lookups succeed, id is
        // left at that ID, and its resource name ends the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
