/*
 * Inflates or wraps the dialog_policy layout and checks that its four TextViews exist before
 * returning a binding whose only exposed view is the LinearLayout root. Both inflate overloads end
 * in bind, so every way of creating the binding runs the same presence checks. A layout lacking
 * any of the four ids fails with a NullPointerException that names that id.
 */
package com.melrelix.esl.clientv3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.clientv3.R;

public final class DialogPolicyBinding implements ViewBinding {
    /**
     * Root of the inflated tree, returned by getRoot; bind casts the root view to LinearLayout, so
     * a root of another type throws ClassCastException once the child checks have passed.
     */
    @NonNull
    private final LinearLayout rootView;

    private DialogPolicyBinding(@NonNull LinearLayout rootView, @NonNull TextView tvDialogBtnCancel,
                                @NonNull TextView tvDialogBtnOk, @NonNull TextView tvDialogMessage,
                                @NonNull TextView tvDialogTitle) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogPolicyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogPolicyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // Passing parent lets the inflater build layout params that suit it, while attachToRoot
        // false leaves the view detached; when attachToParent is true, parent must be non-null or
        // the addView below throws.
        View root = inflater.inflate(R.layout.dialog_policy, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogPolicyBinding bind(@NonNull View rootView) {
        // Each required child is looked up in order; the first missing one breaks out with its id.
        int id;
        missingId: {
            id = R.id.tv_dialog_btn_cancel;
            TextView tvDialogBtnCancel = ViewBindings.findChildViewById(rootView, id);
            if (tvDialogBtnCancel == null) {
                break missingId;
            }

            id = R.id.tv_dialog_btn_ok;
            TextView tvDialogBtnOk = ViewBindings.findChildViewById(rootView, id);
            if (tvDialogBtnOk == null) {
                break missingId;
            }

            id = R.id.tv_dialog_message;
            TextView tvDialogMessage = ViewBindings.findChildViewById(rootView, id);
            if (tvDialogMessage == null) {
                break missingId;
            }

            id = R.id.tv_dialog_title;
            TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvDialogTitle == null) {
                break missingId;
            }

            return new DialogPolicyBinding((LinearLayout) rootView, tvDialogBtnCancel, tvDialogBtnOk,
                    tvDialogMessage, tvDialogTitle);
        }
        // getResourceName turns the numeric id into its package:type/entry name, so a missing
        // title gives a message ending in id/tv_dialog_title rather than a raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
