/*
 * Turns the fragment_modify_records layout into one object holding typed references to its views.
 * inflate builds the view tree and passes the tree's top view to bind, which looks up each
 * required child by id and fails fast on the first one absent. The search bar included in the
 * layout is wrapped in its own binding, built from the view found under include_search. Every bind
 * call does fresh lookups and returns a new instance whose fields never change afterwards.
 */
package com.melrelix.esl.clientv3.databinding;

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

import com.melrelix.esl.clientv3.R;
import com.melrelix.esl.common.tag.databinding.CommonIncludeSearchLayoutBinding;

public final class FragmentModifyRecordsBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FrameLayout emptyLayout;

    @NonNull
    public final CommonIncludeSearchLayoutBinding includeSearch;

    @NonNull
    public final RecyclerView recordsList;

    @NonNull
    public final SwipeRefreshLayout swipeRecords;

    private FragmentModifyRecordsBinding(@NonNull LinearLayout rootView,
            @NonNull FrameLayout emptyLayout, @NonNull CommonIncludeSearchLayoutBinding includeSearch,
            @NonNull RecyclerView recordsList, @NonNull SwipeRefreshLayout swipeRecords) {
        this.rootView = rootView;
        this.emptyLayout = emptyLayout;
        this.includeSearch = includeSearch;
        this.recordsList = recordsList;
        this.swipeRecords = swipeRecords;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentModifyRecordsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates against root without attaching, so root can supply layout params while the call
     * still returns the layout's own top view, which bind expects; attaching is then done by hand,
     * and attachToRoot true with a null root fails on addView.
     */
    @NonNull
    public static FragmentModifyRecordsBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        View layoutView = layoutInflater.inflate(R.layout.fragment_modify_records, root, false);
        if (attachToRoot) {
            root.addView(layoutView);
        }
        return bind(layoutView);
    }

    @NonNull
    public static FragmentModifyRecordsBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id for the error message.
        int id;
        // id is set before each lookup, so on a break it holds the first absent id in this order;
        // with rv_records missing, fl_empty and include_search pass and the error names
        // rv_records.
        missingId: {
            id = R.id.fl_empty;
            FrameLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
            if (emptyLayout == null) {
                break missingId;
            }

            id = R.id.include_search;
            View includeSearch = ViewBindings.findChildViewById(rootView, id);
            if (includeSearch == null) {
                break missingId;
            }
            // Binding the included view runs its own lookups, which can throw their own missing-id
            // error even after include_search was found.
            CommonIncludeSearchLayoutBinding binding_includeSearch = CommonIncludeSearchLayoutBinding.bind(includeSearch);

            id = R.id.rv_records;
            RecyclerView recordsList = ViewBindings.findChildViewById(rootView, id);
            if (recordsList == null) {
                break missingId;
            }

            id = R.id.srl_records;
            SwipeRefreshLayout swipeRecords = ViewBindings.findChildViewById(rootView, id);
            if (swipeRecords == null) {
                break missingId;
            }

            // The layout's top view must be a LinearLayout, or this cast throws
            // ClassCastException.
            return new FragmentModifyRecordsBinding((LinearLayout) rootView, emptyLayout,
                    binding_includeSearch, recordsList, swipeRecords);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
