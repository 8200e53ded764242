/*
 * Binds the five child views of the lcd_common_include_search_scan layout (an EditText, three
 * ImageViews and a LinearLayout) to typed fields. inflate inflates the layout and passes the root
 * to bind. bind looks up each child by id and either builds the binding or throws, naming the
 * first missing view.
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

public final class LcdCommonIncludeSearchScanBinding implements ViewBinding {
    /**
     * Root of this layout; bind sets it by casting the passed view to LinearLayout.
     */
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

    private LcdCommonIncludeSearchScanBinding(@NonNull LinearLayout rootView, @NonNull EditText etSearchInput,
            @NonNull ImageView imgSelectAll, @NonNull ImageView ivSearchScan, @NonNull LinearLayout llSelectAll,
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
    public static LcdCommonIncludeSearchScanBinding inflate(@NonNull LayoutInflater inflater) {
        // Shortcut with no parent, so nothing is attached and no container layout params apply.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LcdCommonIncludeSearchScanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToParent true requires a non-null parent, since the root is added by addView after
        // inflation rather than by the inflater.
        View root = inflater.inflate(R.layout.lcd_common_include_search_scan, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LcdCommonIncludeSearchScanBinding bind(@NonNull View rootView) {
        int id;
        // id is updated before every lookup, so when a lookup returns null and breaks out, id is
        // that view's id; e.g. a layout lacking only search_input_clean_btn passes four checks and
        // reports that name.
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

            // Reached only once all five views are found; a root that is not a LinearLayout fails
            // this cast.
            return new LcdCommonIncludeSearchScanBinding((LinearLayout) rootView, etSearchInput, imgSelectAll,
                    ivSearchScan, llSelectAll, searchInputCleanBtn);
        }
        // Resolves the id to its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
