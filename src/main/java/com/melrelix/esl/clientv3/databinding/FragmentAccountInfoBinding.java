/*
 * Inflates or wraps the fragment_account_info layout, confirms that five LinearLayout rows and
 * four TextViews are present, and keeps the root plus the four TextViews as public fields. Every
 * entry point ends in bind, so the same nine lookups always run in the same order. The first id
 * that is absent is reported in a NullPointerException, and no binding is built.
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

public final class FragmentAccountInfoBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Bound from R.id.tv_account_name, not from an id that matches the field name; email,
     * merchantName and phoneNumber follow the same tv_ prefix rule.
     */
    @NonNull
    public final TextView accountName;

    @NonNull
    public final TextView email;

    @NonNull
    public final TextView merchantName;

    @NonNull
    public final TextView phoneNumber;

    /**
     * Stores the root and the four TextViews; the five ll_ row layouts arrive here already found
     * by bind but are not kept on the instance.
     */
    private FragmentAccountInfoBinding(@NonNull LinearLayout rootView,
                                       @NonNull LinearLayout llAccountName, @NonNull LinearLayout llEmail,
                                       @NonNull LinearLayout llLogout, @NonNull LinearLayout llMerchantName,
                                       @NonNull LinearLayout llPhoneNumber, @NonNull TextView accountName,
                                       @NonNull TextView email, @NonNull TextView merchantName,
                                       @NonNull TextView phoneNumber) {
        this.rootView = rootView;
        this.accountName = accountName;
        this.email = email;
        this.merchantName = merchantName;
        this.phoneNumber = phoneNumber;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentAccountInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentAccountInfoBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the view itself; attaching, when asked for, is the separate
        // addView call, which needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_account_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAccountInfoBinding bind(@NonNull View rootView) {
        // Each required child is looked up in order; the first missing one breaks out with its id.
        int id;
        missingId: {
            // The row layouts are checked before any TextView, so if both ll_logout and tv_email
            // are missing, the message names ll_logout.
            id = R.id.ll_account_name;
            LinearLayout llAccountName = ViewBindings.findChildViewById(rootView, id);
            if (llAccountName == null) {
                break missingId;
            }

            id = R.id.ll_email;
            LinearLayout llEmail = ViewBindings.findChildViewById(rootView, id);
            if (llEmail == null) {
                break missingId;
            }

            id = R.id.ll_logout;
            LinearLayout llLogout = ViewBindings.findChildViewById(rootView, id);
            if (llLogout == null) {
                break missingId;
            }

            id = R.id.ll_merchant_name;
            LinearLayout llMerchantName = ViewBindings.findChildViewById(rootView, id);
            if (llMerchantName == null) {
                break missingId;
            }

            id = R.id.ll_phone_number;
            LinearLayout llPhoneNumber = ViewBindings.findChildViewById(rootView, id);
            if (llPhoneNumber == null) {
                break missingId;
            }

            id = R.id.tv_account_name;
            TextView accountName = ViewBindings.findChildViewById(rootView, id);
            if (accountName == null) {
                break missingId;
            }

            id = R.id.tv_email;
            TextView email = ViewBindings.findChildViewById(rootView, id);
            if (email == null) {
                break missingId;
            }

            id = R.id.tv_merchant_name;
            TextView merchantName = ViewBindings.findChildViewById(rootView, id);
            if (merchantName == null) {
                break missingId;
            }

            id = R.id.tv_phone_number;
            TextView phoneNumber = ViewBindings.findChildViewById(rootView, id);
            if (phoneNumber == null) {
                break missingId;
            }

            // The cast to LinearLayout runs only after all nine lookups succeed, so a root of
            // another type gets past the id checks and then throws ClassCastException.
            return new FragmentAccountInfoBinding((LinearLayout) rootView, llAccountName, llEmail,
                    llLogout, llMerchantName, llPhoneNumber, accountName, email, merchantName,
                    phoneNumber);
        }
        // Resolves the failing id to its resource name for the message, so it reads for example
        // id/ll_email instead of a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
