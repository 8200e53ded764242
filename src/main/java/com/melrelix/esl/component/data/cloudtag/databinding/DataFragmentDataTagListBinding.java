/*
 * Binds the data tag list layout: an empty-state frame, a nested included layout and a
 * RecyclerView, all children of a LinearLayout root. inflate creates the view tree and defers to
 * bind. bind finds the three views by resource ID in order, binds the included layout through its
 * own binding class, and constructs the instance only when every lookup succeeded. Otherwise, it
 * throws a NullPointerException that carries the resource name of the first view it could not
 * find.
 */
package com.melrelix.esl.component.data.cloudtag.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.common.tag.databinding.CommonIncludeSearchLayoutBinding;
import com.melrelix.esl.component.data.cloudtag.R;

public final class DataFragmentDataTagListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @androidx.annotation.NonNull
    public final FrameLayout flEmpty;

    /**
     * Holds the include's own binding rather than its container view, so callers reach the
     * included layout's children through it.
     */
    @androidx.annotation.NonNull
    public final CommonIncludeSearchLayoutBinding includeSearchLayout;

    @androidx.annotation.NonNull
    public final RecyclerView rvTag;

    private DataFragmentDataTagListBinding(
            @androidx.annotation.NonNull LinearLayout rootView, @androidx.annotation.NonNull FrameLayout flEmpty,
            @androidx.annotation.NonNull CommonIncludeSearchLayoutBinding includeSearchLayout,
            @androidx.annotation.NonNull RecyclerView rvTag
    ) {
        this.rootView = rootView;

        this.flEmpty = flEmpty;
        this.includeSearchLayout = includeSearchLayout;
        this.rvTag = rvTag;
    }

    @Override
    @androidx.annotation.NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static DataFragmentDataTagListBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Precondition: a non-null parent whenever attachToParent is true, because the root is added
     * to it with addView.
     */
    @androidx.annotation.NonNull
    public static DataFragmentDataTagListBinding inflate(
            @androidx.annotation.NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false here so that the parent only shapes the root's layout params and the
        // bound view is the layout root.
        View root = inflater.inflate(R.layout.data_fragment_data_tag_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static DataFragmentDataTagListBinding bind(@androidx.annotation.NonNull View rootView) {
        // Leaves the block at the first missing view; id then holds that view's ID.
        int id;
        missingId:
        {
            id = R.id.fl_empty;
            FrameLayout flEmpty = ViewBindings.findChildViewById(rootView, id);
            if (flEmpty == null) {
                break missingId;
            }

            // The include is looked up first as a plain View; it must exist before its binding can
            // be built.
            id = R.id.include_search_layout;
            View includeSearchLayout = ViewBindings.findChildViewById(rootView, id);
            if (includeSearchLayout == null) {
                break missingId;
            }
            // Runs before rv_tag is looked up, so an exception thrown here leaves bind without
            // checking rv_tag.
            CommonIncludeSearchLayoutBinding binding_includeSearchLayout =
                    CommonIncludeSearchLayoutBinding.bind(includeSearchLayout);

            id = R.id.rv_tag;
            RecyclerView rvTag = ViewBindings.findChildViewById(rootView, id);
            if (rvTag == null) {
                break missingId;
            }

            // The cast requires the layout's top view to be a LinearLayout; otherwise a
            // ClassCastException is thrown here.
            return new DataFragmentDataTagListBinding((LinearLayout) rootView, flEmpty, binding_includeSearchLayout,
                    rvTag);
        }
        // id still holds the last ID tried, which is the missing view's, and this turns it into a
        // readable resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
