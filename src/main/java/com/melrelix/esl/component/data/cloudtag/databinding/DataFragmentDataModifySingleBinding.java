/*
 * Wraps a layout whose root LinearLayout is the only view it exposes; no child views are looked
 * up, so binding cannot fail on a missing child.
 */
package com.melrelix.esl.component.data.cloudtag.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melrelix.esl.component.data.cloudtag.R;

public final class DataFragmentDataModifySingleBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Private, so that the cast and the null check in bind always run before an instance exists.
     */
    private DataFragmentDataModifySingleBinding(
            @androidx.annotation.NonNull LinearLayout rootView
    ) {
        this.rootView = rootView;
    }

    @Override
    @androidx.annotation.NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static DataFragmentDataModifySingleBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent must not be null when attachToParent is true, since addView is then called on it.
     */
    @androidx.annotation.NonNull
    public static DataFragmentDataModifySingleBinding inflate(
            @androidx.annotation.NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is kept false so that inflate returns the layout root and not the parent.
        View root = inflater.inflate(R.layout.data_fragment_data_modify_single, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static DataFragmentDataModifySingleBinding bind(@androidx.annotation.NonNull View rootView) {
        // With no child lookups, this null check is the only validation; a null root throws a
        // NullPointerException with the message rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // Throws ClassCastException if the given view is not a LinearLayout.
        return new DataFragmentDataModifySingleBinding((LinearLayout) rootView);
    }
}
