/*
 * Binds the template list screen: an empty-state frame, a nested search bar, a pull-to-refresh
 * container and a RecyclerView, all under a LinearLayout root. The search bar is an included
 * layout, so bind finds that layout's root view and passes it to
 * LcdIncludeSearchScanGomeetingBinding.bind, exposing the result as a nested binding rather than a
 * raw view. Lookups run in field order, and the first missing id stops construction with an
 * exception that names it.
 */
package com.melrelix.esl.component.lcd.cloudtag.databinding;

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

import com.melrelix.esl.component.lcd.cloudtag.R;

/**
 * LCD 模板列表页布局绑定。
 */
public final class LcdFragmentTemplateListLcdBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FrameLayout flEmpty;

    @NonNull
    public final LcdIncludeSearchScanGomeetingBinding includeSearch;

    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    @NonNull
    public final RecyclerView rvList;

    private LcdFragmentTemplateListLcdBinding(@NonNull LinearLayout rootView,
            @NonNull FrameLayout flEmpty,
            @NonNull LcdIncludeSearchScanGomeetingBinding includeSearch,
            @NonNull SwipeRefreshLayout refreshLayout, @NonNull RecyclerView rvList) {
        this.rootView = rootView;
        this.flEmpty = flEmpty;
        this.includeSearch = includeSearch;
        this.refreshLayout = refreshLayout;
        this.rvList = rvList;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LcdFragmentTemplateListLcdBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LcdFragmentTemplateListLcdBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is handled separately through addView so that bind always gets the
        // inflated root itself.
        View root = inflater.inflate(R.layout.lcd_fragment_template_list_lcd, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LcdFragmentTemplateListLcdBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.fl_empty;
            FrameLayout flEmpty = ViewBindings.findChildViewById(rootView, id);
            if (flEmpty == null) {
                break missingId;
            }

            id = R.id.include_search;
            // Held as a plain View because only its presence matters here; its children are
            // resolved by the nested binding's own bind.
            View includeSearch = ViewBindings.findChildViewById(rootView, id);
            if (includeSearch == null) {
                break missingId;
            }
            // The nested bind throws on its own, naming its own missing child, if any of its three
            // views is absent, and it does so before refresh_layout or rv_list are checked.
            LcdIncludeSearchScanGomeetingBinding binding = LcdIncludeSearchScanGomeetingBinding.bind(includeSearch);

            id = R.id.refresh_layout;
            SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }

            id = R.id.rv_list;
            RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
            if (rvList == null) {
                break missingId;
            }

            // Passes the nested binding instead of the include's raw view, so callers reach the
            // search widgets as includeSearch.etSearchInput and so on.
            return new LcdFragmentTemplateListLcdBinding((LinearLayout) rootView, flEmpty, binding,
                    refreshLayout, rvList);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
