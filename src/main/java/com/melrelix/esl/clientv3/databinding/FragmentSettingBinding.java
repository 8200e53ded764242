/*
 * Binds the fragment_setting layout, whose top view must be a LinearLayout. bind requires children
 * ll_function_setting and ll_language to exist, checked in that order, and throws
 * NullPointerException naming the first missing one. The binding then exposes only the top view
 * through getRoot.
 */
package com.melrelix.esl.clientv3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.clientv3.R;

public final class FragmentSettingBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    private FragmentSettingBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout llFunctionSetting, @NonNull LinearLayout llLanguage) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Attach is passed as false to the inflater so the layout's own top view comes back for bind;
     * when attachToRoot is true the view is added to root here, which must then be non-null.
     */
    @NonNull
    public static FragmentSettingBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        View layoutView = layoutInflater.inflate(R.layout.fragment_setting, root, false);
        if (attachToRoot) {
            root.addView(layoutView);
        }
        return bind(layoutView);
    }

    @NonNull
    public static FragmentSettingBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id for the error message.
        int id;
        // If ll_function_setting is missing, the break happens before ll_language is searched, so
        // only the first absent id is ever reported.
        missingId: {
            id = R.id.ll_function_setting;
            LinearLayout llFunctionSetting = ViewBindings.findChildViewById(rootView, id);
            if (llFunctionSetting == null) {
                break missingId;
            }

            id = R.id.ll_language;
            LinearLayout llLanguage = ViewBindings.findChildViewById(rootView, id);
            if (llLanguage == null) {
                break missingId;
            }

            // A top view that is not a LinearLayout makes this cast throw ClassCastException.
            return new FragmentSettingBinding((LinearLayout) rootView, llFunctionSetting,
                    llLanguage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
