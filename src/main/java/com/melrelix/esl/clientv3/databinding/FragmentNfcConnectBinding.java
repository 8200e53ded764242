/*
 * Maps the fragment_nfc_connect layout onto typed fields: three buttons and two linear layouts.
 * inflate creates the view tree and bind resolves each id under the tree's top view, throwing on
 * the first id not found, so a returned binding always holds all five views. Bindings are
 * immutable, and each bind call looks the views up again.
 */
package com.melrelix.esl.clientv3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.clientv3.R;

public final class FragmentNfcConnectBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatButton btnBrush;

    @NonNull
    public final AppCompatButton btnSlice;

    @NonNull
    public final AppCompatButton btnUnbind;

    @NonNull
    public final LinearLayout llButtons;

    @NonNull
    public final LinearLayout llTips;

    private FragmentNfcConnectBinding(@NonNull LinearLayout rootView,
            @NonNull AppCompatButton btnBrush, @NonNull AppCompatButton btnSlice,
            @NonNull AppCompatButton btnUnbind, @NonNull LinearLayout llButtons,
            @NonNull LinearLayout llTips) {
        this.rootView = rootView;
        this.btnBrush = btnBrush;
        this.btnSlice = btnSlice;
        this.btnUnbind = btnUnbind;
        this.llButtons = llButtons;
        this.llTips = llTips;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentNfcConnectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The view is inflated with root as parent but not attached, which applies root's layout
     * params and returns the layout itself rather than root; attachToRoot then adds it explicitly
     * and needs a non-null root.
     */
    @NonNull
    public static FragmentNfcConnectBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        View layoutView = layoutInflater.inflate(R.layout.fragment_nfc_connect, root, false);
        if (attachToRoot) {
            root.addView(layoutView);
        }
        return bind(layoutView);
    }

    @NonNull
    public static FragmentNfcConnectBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id for the error message.
        int id;
        // Lookups run btn_brush, btn_slice, btn_unbind, ll_buttons, ll_tips; the first one
        // returning null leaves its id in id and skips the return below.
        missingId: {
            id = R.id.btn_brush;
            AppCompatButton btnBrush = ViewBindings.findChildViewById(rootView, id);
            if (btnBrush == null) {
                break missingId;
            }

            id = R.id.btn_slice;
            AppCompatButton btnSlice = ViewBindings.findChildViewById(rootView, id);
            if (btnSlice == null) {
                break missingId;
            }

            id = R.id.btn_unbind;
            AppCompatButton btnUnbind = ViewBindings.findChildViewById(rootView, id);
            if (btnUnbind == null) {
                break missingId;
            }

            id = R.id.ll_buttons;
            LinearLayout llButtons = ViewBindings.findChildViewById(rootView, id);
            if (llButtons == null) {
                break missingId;
            }

            id = R.id.ll_tips;
            LinearLayout llTips = ViewBindings.findChildViewById(rootView, id);
            if (llTips == null) {
                break missingId;
            }

            // Requires the fragment_nfc_connect top view to be a LinearLayout; otherwise this cast
            // throws.
            return new FragmentNfcConnectBinding((LinearLayout) rootView, btnBrush, btnSlice,
                    btnUnbind, llButtons, llTips);
        }
        // getResourceName turns the int id into its package:type/entry name for the message, and
        // itself throws if the id is unknown to these resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
