/*
 * Binds the views of the lcd_add_devices layout to typed final fields, so callers can reach each
 * widget without repeated lookups. Both inflate entry points inflate the layout and hand the root
 * to bind. bind looks up each required child by resource id, wraps the nested search include in
 * its own binding, and passes everything to the private constructor. A missing child makes bind
 * throw rather than return a partly filled binding, so every field of a built instance is set. The
 * root is kept private and exposed through getRoot.
 */
package com.melrelix.esl.component.lcd.cloudtag.databinding;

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

import com.melrelix.esl.component.lcd.cloudtag.R;

public final class LcdAddDevicesBinding implements ViewBinding {
    /**
     * Root of the inflated layout; bind fills it by casting the given view to LinearLayout, and
     * getRoot returns it.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatButton btnLabel;

    @NonNull
    public final TextView connectDevicesTv;

    @NonNull
    public final ImageView ivEmptyPic;

    @NonNull
    public final ImageView ivIng;

    @NonNull
    public final ConstraintLayout listContentView;

    @NonNull
    public final LinearLayout listEmptyView;

    @NonNull
    public final LinearLayout scaningView;

    /**
     * Binding for the included search bar, which bind builds from the view found under the
     * searchlayout id instead of keeping the plain View.
     */
    @NonNull
    public final LcdIncludeSearchScanGomeetingBinding searchlayout;

    @NonNull
    public final RecyclerView tagDevicesRecyclerView;

    @NonNull
    public final SwipeRefreshLayout tagSwipeRefreshLayout;

    @NonNull
    public final TextView tvEmptyText;

    @NonNull
    public final TextView tvIng;

    /**
     * Private so that instances come only from bind, which has already checked that every argument
     * is non-null.
     */
    private LcdAddDevicesBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton btnLabel,
            @NonNull TextView connectDevicesTv, @NonNull ImageView ivEmptyPic, @NonNull ImageView ivIng,
            @NonNull ConstraintLayout listContentView, @NonNull LinearLayout listEmptyView,
            @NonNull LinearLayout scaningView, @NonNull LcdIncludeSearchScanGomeetingBinding searchlayout,
            @NonNull RecyclerView tagDevicesRecyclerView, @NonNull SwipeRefreshLayout tagSwipeRefreshLayout,
            @NonNull TextView tvEmptyText, @NonNull TextView tvIng) {
        this.rootView = rootView;
        this.btnLabel = btnLabel;
        this.connectDevicesTv = connectDevicesTv;
        this.ivEmptyPic = ivEmptyPic;
        this.ivIng = ivIng;
        this.listContentView = listContentView;
        this.listEmptyView = listEmptyView;
        this.scaningView = scaningView;
        this.searchlayout = searchlayout;
        this.tagDevicesRecyclerView = tagDevicesRecyclerView;
        this.tagSwipeRefreshLayout = tagSwipeRefreshLayout;
        this.tvEmptyText = tvEmptyText;
        this.tvIng = tvIng;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LcdAddDevicesBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root is not attached and gets no layout params from a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LcdAddDevicesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed so the inflater can use it for layout params, but attaching is left
        // to this method; passing true needs a non-null parent, because addView is then called on
        // it.
        View root = inflater.inflate(R.layout.lcd_add_devices, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LcdAddDevicesBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its id before searching, so a break leaves id naming the first
        // missing view; e.g. if btn_label is found but connect_devices_tv is not, id holds
        // R.id.connect_devices_tv and the error names that resource.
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

            id = R.id.searchlayout;
            View searchlayout = ViewBindings.findChildViewById(rootView, id);
            if (searchlayout == null) {
                break missingId;
            }
            // The nested bind runs its own checks and throws for its own missing views before the
            // remaining lookups here run.
            LcdIncludeSearchScanGomeetingBinding binding_searchlayout = LcdIncludeSearchScanGomeetingBinding.bind(searchlayout);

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

            // Reached only when all lookups succeed; the cast needs the passed view to be a
            // LinearLayout, otherwise it throws ClassCastException.
            return new LcdAddDevicesBinding((LinearLayout) rootView, btnLabel, connectDevicesTv, ivEmptyPic, ivIng,
                    listContentView, listEmptyView, scaningView, binding_searchlayout, tagDevicesRecyclerView,
                    tagSwipeRefreshLayout, tvEmptyText, tvIng);
        }
        // Turns the numeric id into its resource name so the exception says which view the layout
        // lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
