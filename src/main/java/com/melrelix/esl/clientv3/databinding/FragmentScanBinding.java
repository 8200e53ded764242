/*
 * Binds the fragment_scan layout, whose top view is a FrameLayout. inflate creates the tree, and
 * bind requires three children, rim, scan_area and toolbar, to be found under it, throwing
 * NullPointerException with the first missing id's resource name. Only the top view is exposed,
 * through getRoot.
 */
package com.melrelix.esl.clientv3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.clientv3.R;

public final class FragmentScanBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    private FragmentScanBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout rim,
            @NonNull ImageView scanArea, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentScanBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The layout is inflated against root without attaching, so layout params come from root but
     * the layout's own view is returned for bind; attachToRoot then adds it and needs root
     * non-null.
     */
    @NonNull
    public static FragmentScanBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        View layoutView = layoutInflater.inflate(R.layout.fragment_scan, root, false);
        if (attachToRoot) {
            root.addView(layoutView);
        }
        return bind(layoutView);
    }

    @NonNull
    public static FragmentScanBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id for the error message.
        int id;
        // Order is rim, scan_area, toolbar; with rim present and scan_area missing, id is left at
        // R.id.scan_area and toolbar is never searched.
        missingId: {
            id = R.id.rim;
            FrameLayout rim = ViewBindings.findChildViewById(rootView, id);
            if (rim == null) {
                break missingId;
            }

            id = R.id.scan_area;
            ImageView scanArea = ViewBindings.findChildViewById(rootView, id);
            if (scanArea == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // Casts the top view to FrameLayout, so a different top view type throws here.
            return new FragmentScanBinding((FrameLayout) rootView, rim, scanArea, toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
