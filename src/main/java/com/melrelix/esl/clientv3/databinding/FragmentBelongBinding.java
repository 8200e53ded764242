/*
 * Inflates or wraps the fragment_belong layout and exposes its empty-state FrameLayout, a
 * RecyclerView, a SwipeRefreshLayout and an included search bar. The search bar is bound through
 * CommonIncludeSearchLayoutBinding from the com.melrelix.esl.common.tag package. All creation goes
 * through bind, which looks up the four children in a fixed order and throws a
 * NullPointerException naming the first missing id. Because the public fields are final and
 * non-null, every exposed view is present once a binding exists.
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

public final class FragmentBelongBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Field names differ from the ids: emptyLayout is fl_empty, recyclerView is rv_belong and
     * swipeRefreshLayout is srl_belong.
     */
    @NonNull
    public final FrameLayout emptyLayout;

    @NonNull
    public final CommonIncludeSearchLayoutBinding includeSearchLayout;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    private FragmentBelongBinding(@NonNull LinearLayout rootView,
                                  @NonNull FrameLayout emptyLayout,
                                  @NonNull CommonIncludeSearchLayoutBinding includeSearchLayout,
                                  @NonNull RecyclerView recyclerView,
                                  @NonNull SwipeRefreshLayout swipeRefreshLayout) {
        this.rootView = rootView;
        this.emptyLayout = emptyLayout;
        this.includeSearchLayout = includeSearchLayout;
        this.recyclerView = recyclerView;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentBelongBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentBelongBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies layout params only; attaching is left to the addView below, which needs
        // parent to be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_belong, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentBelongBinding bind(@NonNull View rootView) {
        // Each required child is looked up in order; the first missing one breaks out with its id.
        int id;
        missingId: {
            id = R.id.fl_empty;
            FrameLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
            if (emptyLayout == null) {
                break missingId;
            }

            id = R.id.include_search_layout;
            // Found as a plain View and handed to the nested binding, which receives only this
            // subtree rather than the whole fragment root.
            View includeSearchLayout = ViewBindings.findChildViewById(rootView, id);
            if (includeSearchLayout == null) {
                break missingId;
            }
            // The nested binding is built before the list views are checked, so a broken include
            // is reported ahead of a missing rv_belong or srl_belong.
            CommonIncludeSearchLayoutBinding binding_includeSearchLayout = CommonIncludeSearchLayoutBinding.bind(includeSearchLayout);

            id = R.id.rv_belong;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.srl_belong;
            SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefreshLayout == null) {
                break missingId;
            }

            // The LinearLayout cast is the last check; a root of another type passes all the id
            // lookups and then throws ClassCastException.
            return new FragmentBelongBinding((LinearLayout) rootView, emptyLayout, binding_includeSearchLayout,
                    recyclerView, swipeRefreshLayout);
        }
        // For example, if only srl_belong is absent, the message ends with id/srl_belong.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
