/*
 * Binds the unbind screen, a LinearLayout root holding one button and one content container, to
 * typed final fields. Both inflate overloads delegate to bind, which looks up btn_tag_unbind and
 * then ll_content and throws if either is missing.
 */
package com.melrelix.esl.component.lcd.cloudtag.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.component.lcd.cloudtag.R;

/**
 * LCD 解绑页布局绑定。
 */
public final class LcdFragmentLcdUnbindBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatButton btnTagUnbind;

    @NonNull
    public final LinearLayout llContent;

    private LcdFragmentLcdUnbindBinding(@NonNull LinearLayout rootView,
            @NonNull AppCompatButton btnTagUnbind, @NonNull LinearLayout llContent) {
        this.rootView = rootView;
        this.btnTagUnbind = btnTagUnbind;
        this.llContent = llContent;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LcdFragmentLcdUnbindBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LcdFragmentLcdUnbindBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // A parent, when given, only supplies layout params here; attaching happens afterwards
        // through addView, so attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.lcd_fragment_lcd_unbind, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LcdFragmentLcdUnbindBinding bind(@NonNull View rootView) {
        // If btn_tag_unbind is absent, the break happens with id still equal to
        // R.id.btn_tag_unbind, so the exception names it and ll_content is never searched.
        int id;
        missingId: {
            id = R.id.btn_tag_unbind;
            AppCompatButton btnTagUnbind = ViewBindings.findChildViewById(rootView, id);
            if (btnTagUnbind == null) {
                break missingId;
            }

            id = R.id.ll_content;
            LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
            if (llContent == null) {
                break missingId;
            }

            // The cast requires the view passed to bind to be a LinearLayout.
            return new LcdFragmentLcdUnbindBinding((LinearLayout) rootView, btnTagUnbind, llContent);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
