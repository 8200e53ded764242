/*
 * Binds the search bar used when adding ESL entries: a text input, a scan icon, a clear icon and a
 * select-all row with its own icon, under a LinearLayout root. It uses the same three ids as
 * LcdIncludeSearchScanGomeetingBinding for the input, scan and clear views, but adds the
 * select-all pair and has a different root type, so the two bindings are not interchangeable on
 * the same view. Both inflate overloads end in bind, which requires all five children.
 */
package com.melrelix.esl.component.lcd.cloudtag.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.component.lcd.cloudtag.R;

/**
 * 新增 ESL 搜索栏布局绑定。
 */
public final class LcdIncludeSearchAddEslBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EditText etSearchInput;

    @NonNull
    public final ImageView imgSelectAll;

    @NonNull
    public final ImageView ivSearchScan;

    @NonNull
    public final LinearLayout llSelectAll;

    @NonNull
    public final ImageView searchInputCleanBtn;

    private LcdIncludeSearchAddEslBinding(@NonNull LinearLayout rootView,
            @NonNull EditText etSearchInput, @NonNull ImageView imgSelectAll,
            @NonNull ImageView ivSearchScan, @NonNull LinearLayout llSelectAll,
            @NonNull ImageView searchInputCleanBtn) {
        this.rootView = rootView;
        this.etSearchInput = etSearchInput;
        this.imgSelectAll = imgSelectAll;
        this.ivSearchScan = ivSearchScan;
        this.llSelectAll = llSelectAll;
        this.searchInputCleanBtn = searchInputCleanBtn;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LcdIncludeSearchAddEslBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LcdIncludeSearchAddEslBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only shapes layout params during inflation; attachment, if requested, is done
        // by addView and needs a non-null parent.
        View root = inflater.inflate(R.layout.lcd_include_search_add_esl, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LcdIncludeSearchAddEslBinding bind(@NonNull View rootView) {
        // Lookup order is et_search_input, img_select_all, iv_search_scan, ll_select_all,
        // search_input_clean_btn; e.g. a layout without the select-all row fails at
        // img_select_all, so its id is the one reported.
        int id;
        missingId: {
            id = R.id.et_search_input;
            EditText etSearchInput = ViewBindings.findChildViewById(rootView, id);
            if (etSearchInput == null) {
                break missingId;
            }

            id = R.id.img_select_all;
            ImageView imgSelectAll = ViewBindings.findChildViewById(rootView, id);
            if (imgSelectAll == null) {
                break missingId;
            }

            id = R.id.iv_search_scan;
            ImageView ivSearchScan = ViewBindings.findChildViewById(rootView, id);
            if (ivSearchScan == null) {
                break missingId;
            }

            id = R.id.ll_select_all;
            LinearLayout llSelectAll = ViewBindings.findChildViewById(rootView, id);
            if (llSelectAll == null) {
                break missingId;
            }

            id = R.id.search_input_clean_btn;
            ImageView searchInputCleanBtn = ViewBindings.findChildViewById(rootView, id);
            if (searchInputCleanBtn == null) {
                break missingId;
            }

            // The cast fails with ClassCastException if the view passed to bind has a
            // RelativeLayout root, as the similar search bar layout does.
            return new LcdIncludeSearchAddEslBinding((LinearLayout) rootView, etSearchInput,
                    imgSelectAll, ivSearchScan, llSelectAll, searchInputCleanBtn);
        }
        // Builds the message from the resource name of the first id that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
