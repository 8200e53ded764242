/*
 * Binds the search bar reused by the template list screen: an input field, a scan icon and a clear
 * icon under a RelativeLayout root. LcdFragmentTemplateListLcdBinding.bind calls bind here on its
 * included view, so a missing child in this layout also surfaces as an exception from that outer
 * bind. Its getRoot returns RelativeLayout, unlike LcdIncludeSearchAddEslBinding, which shares the
 * same three ids but has a LinearLayout root.
 */
package com.melrelix.esl.component.lcd.cloudtag.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.component.lcd.cloudtag.R;

/**
 * LCD 列表页搜索栏布局绑定。
 */
public final class LcdIncludeSearchScanGomeetingBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final EditText etSearchInput;

    @NonNull
    public final ImageView ivSearchScan;

    @NonNull
    public final ImageView searchInputCleanBtn;

    private LcdIncludeSearchScanGomeetingBinding(@NonNull RelativeLayout rootView,
            @NonNull EditText etSearchInput, @NonNull ImageView ivSearchScan,
            @NonNull ImageView searchInputCleanBtn) {
        this.rootView = rootView;
        this.etSearchInput = etSearchInput;
        this.ivSearchScan = ivSearchScan;
        this.searchInputCleanBtn = searchInputCleanBtn;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LcdIncludeSearchScanGomeetingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LcdIncludeSearchScanGomeetingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached, then attaches through addView only when asked, which needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.lcd_include_search_scan_gomeeting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LcdIncludeSearchScanGomeetingBinding bind(@NonNull View rootView) {
        // If et_search_input is found but iv_search_scan is not, id stays R.id.iv_search_scan
        // after the break, and search_input_clean_btn is never checked.
        int id;
        missingId: {
            id = R.id.et_search_input;
            EditText etSearchInput = ViewBindings.findChildViewById(rootView, id);
            if (etSearchInput == null) {
                break missingId;
            }

            id = R.id.iv_search_scan;
            ImageView ivSearchScan = ViewBindings.findChildViewById(rootView, id);
            if (ivSearchScan == null) {
                break missingId;
            }

            id = R.id.search_input_clean_btn;
            ImageView searchInputCleanBtn = ViewBindings.findChildViewById(rootView, id);
            if (searchInputCleanBtn == null) {
                break missingId;
            }

            // The view given to bind must be the RelativeLayout root itself, not the outer include
            // container, or the cast fails.
            return new LcdIncludeSearchScanGomeetingBinding((RelativeLayout) rootView,
                    etSearchInput, ivSearchScan, searchInputCleanBtn);
        }
        // Reports the first id searched for and not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
