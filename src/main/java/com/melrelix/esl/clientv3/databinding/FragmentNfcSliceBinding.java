/*
 * Binds the fragment_nfc_slice layout: a bottom button, a TemplateView, a LinearLayout and eight
 * TextViews, tv0 through tv7. inflate builds the tree from the layout, and bind resolves all
 * eleven ids under its top view, throwing NullPointerException that names the first one missing,
 * so a returned binding never has a null field. The fields are final and set once in the private
 * constructor, which only bind calls.
 */
package com.melrelix.esl.clientv3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.clientv3.R;
import com.melrelix.esl.template.TemplateView;

public final class FragmentNfcSliceBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatButton btnBottom;

    @NonNull
    public final TemplateView teTemplateA;

    @NonNull
    public final LinearLayout templateEmptyLayoutA;

    /**
     * tv0 to tv7 are filled from ids tv_0 to tv_7 in matching order.
     */
    @NonNull
    public final TextView tv0;

    @NonNull
    public final TextView tv1;

    @NonNull
    public final TextView tv2;

    @NonNull
    public final TextView tv3;

    @NonNull
    public final TextView tv4;

    @NonNull
    public final TextView tv5;

    @NonNull
    public final TextView tv6;

    @NonNull
    public final TextView tv7;

    private FragmentNfcSliceBinding(@NonNull LinearLayout rootView,
            @NonNull AppCompatButton btnBottom, @NonNull TemplateView teTemplateA,
            @NonNull LinearLayout templateEmptyLayoutA, @NonNull TextView tv0,
            @NonNull TextView tv1, @NonNull TextView tv2, @NonNull TextView tv3,
            @NonNull TextView tv4, @NonNull TextView tv5, @NonNull TextView tv6,
            @NonNull TextView tv7) {
        this.rootView = rootView;
        this.btnBottom = btnBottom;
        this.teTemplateA = teTemplateA;
        this.templateEmptyLayoutA = templateEmptyLayoutA;
        this.tv0 = tv0;
        this.tv1 = tv1;
        this.tv2 = tv2;
        this.tv3 = tv3;
        this.tv4 = tv4;
        this.tv5 = tv5;
        this.tv6 = tv6;
        this.tv7 = tv7;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentNfcSliceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflation with attach false keeps the returned view as the layout's own top view while root
     * still provides layout params; when attachToRoot is true the view is added to root manually,
     * so root must be non-null then.
     */
    @NonNull
    public static FragmentNfcSliceBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        View layoutView = layoutInflater.inflate(R.layout.fragment_nfc_slice, root, false);
        if (attachToRoot) {
            root.addView(layoutView);
        }
        return bind(layoutView);
    }

    @NonNull
    public static FragmentNfcSliceBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id for the error message.
        int id;
        // Checks run in the order of the fields; if btn_bottom and te_template_a exist but
        // template_empty_layout_a does not, id stops at R.id.template_empty_layout_a and no
        // TextView is looked up.
        missingId: {
            id = R.id.btn_bottom;
            AppCompatButton btnBottom = ViewBindings.findChildViewById(rootView, id);
            if (btnBottom == null) {
                break missingId;
            }

            id = R.id.te_template_a;
            TemplateView teTemplateA = ViewBindings.findChildViewById(rootView, id);
            if (teTemplateA == null) {
                break missingId;
            }

            id = R.id.template_empty_layout_a;
            LinearLayout templateEmptyLayoutA = ViewBindings.findChildViewById(rootView, id);
            if (templateEmptyLayoutA == null) {
                break missingId;
            }

            id = R.id.tv_0;
            // Each of the eight TextView lookups is checked on its own, so a missing tv_4 is
            // reported even when tv_0 to tv_3 resolved.
            TextView tv0 = ViewBindings.findChildViewById(rootView, id);
            if (tv0 == null) {
                break missingId;
            }

            id = R.id.tv_1;
            TextView tv1 = ViewBindings.findChildViewById(rootView, id);
            if (tv1 == null) {
                break missingId;
            }

            id = R.id.tv_2;
            TextView tv2 = ViewBindings.findChildViewById(rootView, id);
            if (tv2 == null) {
                break missingId;
            }

            id = R.id.tv_3;
            TextView tv3 = ViewBindings.findChildViewById(rootView, id);
            if (tv3 == null) {
                break missingId;
            }

            id = R.id.tv_4;
            TextView tv4 = ViewBindings.findChildViewById(rootView, id);
            if (tv4 == null) {
                break missingId;
            }

            id = R.id.tv_5;
            TextView tv5 = ViewBindings.findChildViewById(rootView, id);
            if (tv5 == null) {
                break missingId;
            }

            id = R.id.tv_6;
            TextView tv6 = ViewBindings.findChildViewById(rootView, id);
            if (tv6 == null) {
                break missingId;
            }

            id = R.id.tv_7;
            TextView tv7 = ViewBindings.findChildViewById(rootView, id);
            if (tv7 == null) {
                break missingId;
            }

            // All eight TextViews share a type, so argument order alone ties each found view to
            // its field; reordering them would compile yet swap which view tv0 to tv7 point to.
            // The top view must also be a LinearLayout for the cast.
            return new FragmentNfcSliceBinding((LinearLayout) rootView, btnBottom, teTemplateA,
                    templateEmptyLayoutA, tv0, tv1, tv2, tv3, tv4, tv5, tv6, tv7);
        }
        // Reached only by a break, so id holds the missing view, whose full resource name ends the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
