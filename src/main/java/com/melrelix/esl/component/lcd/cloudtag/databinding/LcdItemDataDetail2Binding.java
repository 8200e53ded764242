/*
 * Binds one list row layout: a FrameLayout line, a text view serving as a modify button, and one
 * data label, all under a LinearLayout root. An adapter can call the three-argument inflate with
 * the list as parent and attachToParent false, so the row takes the list's layout params without
 * being added to it. bind requires all three children and otherwise throws, naming the missing
 * one.
 */
package com.melrelix.esl.component.lcd.cloudtag.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.component.lcd.cloudtag.R;

/**
 * 列表项展示布局绑定（命名遵循 ViewBinding 规则）。
 */
public final class LcdItemDataDetail2Binding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /** fl_line */
    @NonNull
    public final FrameLayout flLine;

    /** modify_data_btn */
    @NonNull
    public final TextView modifyDataBtn;

    /** tv_data_label_1 */
    @NonNull
    public final TextView tvDataLabel1;

    private LcdItemDataDetail2Binding(@NonNull LinearLayout rootView, @NonNull FrameLayout flLine,
            @NonNull TextView modifyDataBtn, @NonNull TextView tvDataLabel1) {
        this.rootView = rootView;
        this.flLine = flLine;
        this.modifyDataBtn = modifyDataBtn;
        this.tvDataLabel1 = tvDataLabel1;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LcdItemDataDetail2Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LcdItemDataDetail2Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false here and attaching through addView keeps the returned binding rooted at
        // the row rather than at the parent.
        View root = inflater.inflate(R.layout.lcd_item_data_detail2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LcdItemDataDetail2Binding bind(@NonNull View rootView) {
        // Lookups run fl_line, modify_data_btn, tv_data_label_1; e.g. if only tv_data_label_1 is
        // missing, the first two succeed, and id reaches R.id.tv_data_label_1 before the break.
        int id;
        missingId: {
            id = R.id.fl_line;
            FrameLayout flLine = ViewBindings.findChildViewById(rootView, id);
            if (flLine == null) {
                break missingId;
            }

            id = R.id.modify_data_btn;
            TextView modifyDataBtn = ViewBindings.findChildViewById(rootView, id);
            if (modifyDataBtn == null) {
                break missingId;
            }

            id = R.id.tv_data_label_1;
            TextView tvDataLabel1 = ViewBindings.findChildViewById(rootView, id);
            if (tvDataLabel1 == null) {
                break missingId;
            }

            // Constructed only when all three views were found; the cast requires a LinearLayout
            // root.
            return new LcdItemDataDetail2Binding((LinearLayout) rootView, flLine, modifyDataBtn,
                    tvDataLabel1);
        }
        // Turns the failing id into its resource name so the exception identifies the missing
        // view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
