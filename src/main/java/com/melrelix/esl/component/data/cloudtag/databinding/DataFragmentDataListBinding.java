/*
 * Gives typed access to the data list layout's views: an empty-state frame, a nested included
 * layout, a RecyclerView and the SwipeRefreshLayout around it. inflate builds the layout and
 * passes it to bind. bind finds each view by ID, wraps the included layout in its own binding, and
 * only then constructs the instance. A missing view ends bind with a NullPointerException that
 * names that view's resource, so a returned instance has no null field.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.common.tag.databinding.CommonIncludeSearchScanBinding;
import com.melrelix.esl.component.data.cloudtag.R;

/**
 * Instances are immutable: every field is final and is set once by the private constructor.
 */
public final class DataFragmentDataListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @androidx.annotation.NonNull
    public final FrameLayout flEmpty;

    @androidx.annotation.NonNull
    public final CommonIncludeSearchScanBinding includeSearchScan;

    @androidx.annotation.NonNull
    public final RecyclerView rvData;

    @androidx.annotation.NonNull
    public final SwipeRefreshLayout srlData;

    private DataFragmentDataListBinding(
            @androidx.annotation.NonNull LinearLayout rootView, @androidx.annotation.NonNull FrameLayout flEmpty, @androidx.annotation.NonNull CommonIncludeSearchScanBinding includeSearchScan,
            @androidx.annotation.NonNull RecyclerView rvData, @androidx.annotation.NonNull SwipeRefreshLayout srlData
    ) {
        this.rootView = rootView;

        this.flEmpty = flEmpty;
        this.includeSearchScan = includeSearchScan;
        this.rvData = rvData;
        this.srlData = srlData;
    }

    @Override
    @androidx.annotation.NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static DataFragmentDataListBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Precondition: parent must be non-null whenever attachToParent is true, because addView is
     * called on it directly.
     */
    @androidx.annotation.NonNull
    public static DataFragmentDataListBinding inflate(
            @androidx.annotation.NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false even when attaching is wanted, so the returned view is the layout's own
        // root and not parent, which is what bind needs.
        View root = inflater.inflate(R.layout.data_fragment_data_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static DataFragmentDataListBinding bind(@androidx.annotation.NonNull View rootView) {
        // Leaves the block at the first missing view; id then holds that view's ID.
        int id;
        // Lookup order is fl_empty, include_search_scan, rv_data, srl_data; only the first missing
        // one is reported.
        missingId:
        {
            id = R.id.fl_empty;
            FrameLayout flEmpty = ViewBindings.findChildViewById(rootView, id);
            if (flEmpty == null) {
                break missingId;
            }

            id = R.id.include_search_scan;
            View includeSearchScan = ViewBindings.findChildViewById(rootView, id);
            if (includeSearchScan == null) {
                break missingId;
            }
            // The include is found as a plain View and then handed to its own binding's bind, so
            // the field exposes that binding rather than the container view. Any exception thrown
            // there leaves this method before rv_data is looked up.
            CommonIncludeSearchScanBinding binding_includeSearchScan = CommonIncludeSearchScanBinding.bind(includeSearchScan);

            id = R.id.rv_data;
            RecyclerView rvData = ViewBindings.findChildViewById(rootView, id);
            if (rvData == null) {
                break missingId;
            }

            id = R.id.srl_data;
            SwipeRefreshLayout srlData = ViewBindings.findChildViewById(rootView, id);
            if (srlData == null) {
                break missingId;
            }

            // The root is cast to LinearLayout; a layout whose top view is another type fails here
            // with a ClassCastException.
            return new DataFragmentDataListBinding((LinearLayout) rootView, flEmpty, binding_includeSearchScan, rvData,
                    srlData);
        }
        // Resolves the last ID tried into a resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
