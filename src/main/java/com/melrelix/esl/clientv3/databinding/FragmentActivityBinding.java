/*
 * Inflates or wraps the fragment_activity layout, whose FrameLayout root must contain a
 * LinearLayout with the id fragmentContent; bind checks for that child and otherwise throws a
 * NullPointerException that carries the id's resource name.
 */
package com.melrelix.esl.clientv3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.clientv3.R;

public final class FragmentActivityBinding implements ViewBinding {
    /**
     * getRoot returns this FrameLayout, and it is the only view the binding keeps; fragmentContent
     * is checked in bind but not stored.
     */
    @NonNull
    private final FrameLayout rootView;

    private FragmentActivityBinding(@NonNull FrameLayout rootView,
                                    @NonNull LinearLayout fragmentContent) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentActivityBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToParent false the root stays detached; with true, parent must be non-null
        // for the addView that follows.
        View root = inflater.inflate(R.layout.fragment_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentActivityBinding bind(@NonNull View rootView) {
        // The required child is looked up; if it is missing, the block breaks out with its id.
        int id;
        missingId: {
            id = R.id.fragmentContent;
            LinearLayout fragmentContent = ViewBindings.findChildViewById(rootView, id);
            if (fragmentContent == null) {
                break missingId;
            }

            // The FrameLayout cast happens only after the child is found, so a root of another
            // type throws ClassCastException here rather than the missing-view error.
            return new FragmentActivityBinding((FrameLayout) rootView, fragmentContent);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
