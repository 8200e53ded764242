/*
 * Inflates or wraps the fragment_add_devices layout and verifies twelve children: text and image
 * views, several containers, a RecyclerView, a SwipeRefreshLayout and an included search/scan
 * section that gets its own IncludeSearchScanRetailBinding. Both inflate overloads end in bind,
 * which stops at the first absent id and throws a NullPointerException naming it. The include is
 * first found as a single view and then handed to its nested binding, before the remaining ids are
 * checked.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.clientv3.R;

public final class FragmentAddDevicesBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Found under R.id.btn_label and typed as AppCompatButton, so the layout must declare a view
     * of that type or a subclass, or the assignment from findChildViewById throws
     * ClassCastException.
     */
    @NonNull
    public final AppCompatButton btnLabel;

    /**
     * Wraps the include_search_scan subtree; the views inside the include are reached through this
     * nested binding, not through fields of this class.
     */
    @NonNull
    public final IncludeSearchScanRetailBinding includeSearchScan;

    /**
     * Receives all twelve views that bind found, but stores only the root, btnLabel and the nested
     * include binding.
     */
    private FragmentAddDevicesBinding(@NonNull LinearLayout rootView,
                                      @NonNull AppCompatButton btnLabel, @NonNull TextView connectDevicesTv,
                                      @NonNull IncludeSearchScanRetailBinding includeSearchScan,
                                      @NonNull ImageView ivEmptyPic, @NonNull ImageView ivIng,
                                      @NonNull ConstraintLayout listContentView,
                                      @NonNull LinearLayout listEmptyView,
                                      @NonNull LinearLayout scaningView,
                                      @NonNull RecyclerView tagDevicesRecyclerView,
                                      @NonNull SwipeRefreshLayout tagSwipeRefreshLayout,
                                      @NonNull TextView tvEmptyText, @NonNull TextView tvIng) {
        this.rootView = rootView;
        this.btnLabel = btnLabel;
        this.includeSearchScan = includeSearchScan;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentAddDevicesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentAddDevicesBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is passed only so the inflater can build matching layout params; the view is
        // attached, if at all, by the addView below, which needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_add_devices, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAddDevicesBinding bind(@NonNull View rootView) {
        // Each required child is looked up in order; the first missing one breaks out with its id.
        int id;
        missingId: {
            id = R.id.btn_label;
            AppCompatButton btnLabel = ViewBindings.findChildViewById(rootView, id);
            if (btnLabel == null) {
                break missingId;
            }

            id = R.id.connect_devices_tv;
            TextView connectDevicesTv = ViewBindings.findChildViewById(rootView, id);
            if (connectDevicesTv == null) {
                break missingId;
            }

            id = R.id.include_search_scan;
            // The include is looked up as a plain View because this class only knows its id; the
            // views inside it are left to the nested bind call below.
            View includeSearchScan = ViewBindings.findChildViewById(rootView, id);
            if (includeSearchScan == null) {
                break missingId;
            }
            // Any exception from this nested bind propagates at once, before iv_empty_pic and the
            // later ids are looked up, so it can hide a later missing view.
            IncludeSearchScanRetailBinding binding_includeSearchScan = IncludeSearchScanRetailBinding.bind(includeSearchScan);

            id = R.id.iv_empty_pic;
            ImageView ivEmptyPic = ViewBindings.findChildViewById(rootView, id);
            if (ivEmptyPic == null) {
                break missingId;
            }

            id = R.id.iv_ing;
            ImageView ivIng = ViewBindings.findChildViewById(rootView, id);
            if (ivIng == null) {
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

            id = R.id.tv_empty_text;
            TextView tvEmptyText = ViewBindings.findChildViewById(rootView, id);
            if (tvEmptyText == null) {
                break missingId;
            }

            id = R.id.tv_ing;
            TextView tvIng = ViewBindings.findChildViewById(rootView, id);
            if (tvIng == null) {
                break missingId;
            }

            // Reached only when all twelve lookups succeed; the LinearLayout cast can still throw
            // ClassCastException if the layout root is of another type.
            return new FragmentAddDevicesBinding((LinearLayout) rootView, btnLabel, connectDevicesTv,
                    binding_includeSearchScan, ivEmptyPic, ivIng, listContentView, listEmptyView,
                    scaningView, tagDevicesRecyclerView, tagSwipeRefreshLayout, tvEmptyText, tvIng);
        }
        // id still holds the last value assigned before the break, which is the id that was not
        // found; for example, tag_swipeRefreshLayout when only that view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
