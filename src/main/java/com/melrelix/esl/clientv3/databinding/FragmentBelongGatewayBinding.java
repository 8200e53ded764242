/*
 * Inflates or wraps the fragment_belong_gateway layout and exposes the same four kinds of view as
 * the belong screen's binding: an empty-state FrameLayout, a search include bound with
 * CommonIncludeSearchLayoutBinding, a RecyclerView and a SwipeRefreshLayout. All creation goes
 * through bind, which checks the children in a fixed order. It throws a NullPointerException
 * naming the first absent id, so every public field of a returned binding is non-null.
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

public final class FragmentBelongGatewayBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Bound from fl_empty, the same id the fragment_belong layout uses, so the two screens' empty
     * containers share one resource id.
     */
    @NonNull
    public final FrameLayout emptyLayout;

    /**
     * Comes from the include_search_gateway view; the views inside the include are exposed only
     * through this nested binding.
     */
    @NonNull
    public final CommonIncludeSearchLayoutBinding includeSearchGateway;

    /**
     * Bound from rv_gateway; swipeRefreshLayout likewise comes from srl_gateway.
     */
    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    private FragmentBelongGatewayBinding(@NonNull LinearLayout rootView,
                                         @NonNull FrameLayout emptyLayout,
                                         @NonNull CommonIncludeSearchLayoutBinding includeSearchGateway,
                                         @NonNull RecyclerView recyclerView,
                                         @NonNull SwipeRefreshLayout swipeRefreshLayout) {
        this.rootView = rootView;
        this.emptyLayout = emptyLayout;
        this.includeSearchGateway = includeSearchGateway;
        this.recyclerView = recyclerView;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentBelongGatewayBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentBelongGatewayBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is used for layout params only; the view is added afterwards by addView when
        // attachToParent is true, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_belong_gateway, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentBelongGatewayBinding bind(@NonNull View rootView) {
        // Each required child is looked up in order; the first missing one breaks out with its id.
        int id;
        missingId: {
            id = R.id.fl_empty;
            FrameLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
            if (emptyLayout == null) {
                break missingId;
            }

            id = R.id.include_search_gateway;
            // Looked up as a plain View because only its id is known here; the typed views inside
            // it are handled by the nested bind below.
            View includeSearchGateway = ViewBindings.findChildViewById(rootView, id);
            if (includeSearchGateway == null) {
                break missingId;
            }
            // The include reuses CommonIncludeSearchLayoutBinding. A view missing inside it throws from
            // that bind before rv_gateway and srl_gateway are checked.
            CommonIncludeSearchLayoutBinding binding_includeSearchGateway = CommonIncludeSearchLayoutBinding.bind(includeSearchGateway);

            id = R.id.rv_gateway;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.srl_gateway;
            SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefreshLayout == null) {
                break missingId;
            }

            // Reached only after all four lookups and the nested bind succeed; the LinearLayout
            // cast can still throw ClassCastException for a root of another type.
            return new FragmentBelongGatewayBinding((LinearLayout) rootView, emptyLayout,
                    binding_includeSearchGateway, recyclerView, swipeRefreshLayout);
        }
        // The message names the id that failed; for example, it ends in id/rv_gateway when the
        // list is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
