/*
 * Binds the fragment_scan_tag_devices layout to typed fields, including a separate binding for the
 * included search-and-scan bar. inflate builds the view tree, and bind looks up eleven ids under
 * its top view in a fixed order, throwing NullPointerException with the resource name of the first
 * one not found. All eleven must be present for bind to succeed, though the binding keeps only the
 * top view, the included binding and five views as fields. Each bind call returns a new instance
 * with final fields.
 */
package com.melrelix.esl.clientv3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.clientv3.R;
import com.melrelix.esl.common.tag.databinding.CommonIncludeSearchScanBinding;

public final class FragmentScanTagDevicesBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    /**
     * Wraps the view found under include_search_scan; its inner views come from that binding's own
     * bind.
     */
    @NonNull
    public final CommonIncludeSearchScanBinding includeSearchScan;

    @NonNull
    public final ConstraintLayout listContentView;

    @NonNull
    public final LinearLayout listEmptyView;

    @NonNull
    public final LinearLayout scaningView;

    @NonNull
    public final RecyclerView tagDevicesRecyclerView;

    @NonNull
    public final SwipeRefreshLayout tagSwipeRefreshLayout;

    private FragmentScanTagDevicesBinding(@NonNull LinearLayout rootView,
            @NonNull TextView connectDevicesTv, @NonNull Guideline guideline,
            @NonNull CommonIncludeSearchScanBinding includeSearchScan, @NonNull ImageView ivEmptyPic,
            @NonNull ConstraintLayout listContentView, @NonNull LinearLayout listEmptyView,
            @NonNull LinearLayout scaningView, @NonNull RecyclerView tagDevicesRecyclerView,
            @NonNull SwipeRefreshLayout tagSwipeRefreshLayout,
            @NonNull ConstraintLayout tagsView, @NonNull TextView tvEmptyText) {
        this.rootView = rootView;
        this.includeSearchScan = includeSearchScan;
        this.listContentView = listContentView;
        this.listEmptyView = listEmptyView;
        this.scaningView = scaningView;
        this.tagDevicesRecyclerView = tagDevicesRecyclerView;
        this.tagSwipeRefreshLayout = tagSwipeRefreshLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentScanTagDevicesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with root as parent but without attaching, so the returned view is the layout
     * itself and gets root's layout params; attachToRoot true then calls addView, which needs a
     * non-null root.
     */
    @NonNull
    public static FragmentScanTagDevicesBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        View layoutView = layoutInflater.inflate(R.layout.fragment_scan_tag_devices, root, false);
        if (attachToRoot) {
            root.addView(layoutView);
        }
        return bind(layoutView);
    }

    @NonNull
    public static FragmentScanTagDevicesBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id for the error message.
        int id;
        // Each id is stored before its lookup so a break leaves the first absent one; for example,
        // if connect_devices_tv and guideline are found but include_search_scan is not, the
        // message names include_search_scan and its inner binding is never built.
        missingId: {
            id = R.id.connect_devices_tv;
            TextView connectDevicesTv = ViewBindings.findChildViewById(rootView, id);
            if (connectDevicesTv == null) {
                break missingId;
            }

            id = R.id.guideline;
            Guideline guideline = ViewBindings.findChildViewById(rootView, id);
            if (guideline == null) {
                break missingId;
            }

            id = R.id.include_search_scan;
            View includeSearchScan = ViewBindings.findChildViewById(rootView, id);
            if (includeSearchScan == null) {
                break missingId;
            }
            // Built right after the include view is found and before iv_empty_pic is checked, so a
            // missing view inside the included layout throws from that binding first.
            CommonIncludeSearchScanBinding binding_includeSearchScan = CommonIncludeSearchScanBinding.bind(includeSearchScan);

            id = R.id.iv_empty_pic;
            ImageView ivEmptyPic = ViewBindings.findChildViewById(rootView, id);
            if (ivEmptyPic == null) {
                break missingId;
            }

            id = R.id.list_contentView;
            ConstraintLayout listContentView = ViewBindings.findChildViewById(rootView, id);
            if (listContentView == null) {
                break missingId;
            }

            id = R.id.list_empty_view;
            LinearLayout listEmptyView = ViewBindings.findChildViewById(rootView, id);
            if (listEmptyView == null) {
                break missingId;
            }

            id = R.id.scaning_view;
            LinearLayout scaningView = ViewBindings.findChildViewById(rootView, id);
            if (scaningView == null) {
                break missingId;
            }

            id = R.id.tag_devices_recyclerView;
            RecyclerView tagDevicesRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (tagDevicesRecyclerView == null) {
                break missingId;
            }

            id = R.id.tag_swipeRefreshLayout;
            SwipeRefreshLayout tagSwipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (tagSwipeRefreshLayout == null) {
                break missingId;
            }

            // tags_view and tv_empty_text are required here even though no field holds them; their
            // absence still fails bind.
            id = R.id.tags_view;
            ConstraintLayout tagsView = ViewBindings.findChildViewById(rootView, id);
            if (tagsView == null) {
                break missingId;
            }

            id = R.id.tv_empty_text;
            TextView tvEmptyText = ViewBindings.findChildViewById(rootView, id);
            if (tvEmptyText == null) {
                break missingId;
            }

            // Argument order must follow the constructor's parameter list; swapping same-typed
            // views such as listEmptyView and scaningView would compile but assign the wrong
            // fields. The top view must be a LinearLayout for the cast.
            return new FragmentScanTagDevicesBinding((LinearLayout) rootView, connectDevicesTv,
                    guideline, binding_includeSearchScan, ivEmptyPic, listContentView,
                    listEmptyView, scaningView, tagDevicesRecyclerView, tagSwipeRefreshLayout,
                    tagsView, tvEmptyText);
        }
        // Only reached through a break, so id names a missing view and getResourceName gives its
        // full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
