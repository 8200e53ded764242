/*
 * Gives typed access to the views of lcd_layout_batch_add_view: a LinearLayout root containing a
 * LabelsView, a ScrollView and four TextViews. Callers either inflate the layout through one of
 * the two inflate overloads or wrap an existing view with bind, and both inflate paths end in
 * bind. bind looks up each child by id and passes them to the private constructor. Since bind is
 * the only caller of that constructor and throws on any missing child, every public field is
 * non-null once a binding exists.
 */
package com.melrelix.esl.component.lcd.cloudtag.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.donkingliang.labels.LabelsView;
import com.melrelix.esl.component.lcd.cloudtag.R;

/**
 * LcdLayoutBatchAddViewBinding for lcd_layout_batch_add_view.xml
 */
public final class LcdLayoutBatchAddViewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LabelsView labels;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final TextView tvFail;

    @NonNull
    public final TextView tvSet2;

    @NonNull
    public final TextView tvSuccess;

    @NonNull
    public final TextView tvTitle;

    /**
     * Private, so bind's checked lookups are the only way instances are built.
     */
    private LcdLayoutBatchAddViewBinding(@NonNull LinearLayout rootView, @NonNull LabelsView labels,
                                         @NonNull ScrollView scrollView, @NonNull TextView tvFail,
                                         @NonNull TextView tvSet2, @NonNull TextView tvSuccess,
                                         @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.labels = labels;
        this.scrollView = scrollView;
        this.tvFail = tvFail;
        this.tvSet2 = tvSet2;
        this.tvSuccess = tvSuccess;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LcdLayoutBatchAddViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LcdLayoutBatchAddViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                       boolean attachToParent) {
        // attachToRoot is false so the inflated LinearLayout is returned and handed to bind. When
        // attachToParent is true the view is added to parent afterwards, which requires parent to
        // be non-null.
        View view = inflater.inflate(R.layout.lcd_layout_batch_add_view, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static LcdLayoutBatchAddViewBinding bind(@NonNull View rootView) {
        // The single id variable is reassigned before each lookup so the exception message names
        // the exact id that failed. Lookups run in this fixed order and stop at the first missing
        // one: if both tv_fail and tv_title are absent, only tv_fail is reported.
        int id = R.id.labels;
        LabelsView labels = (LabelsView) ViewBindings.findChildViewById(rootView, id);
        if (labels == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.scrollView;
        ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
        if (scrollView == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.tv_fail;
        TextView tvFail = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (tvFail == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.tv_set2;
        TextView tvSet2 = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (tvSet2 == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.tv_success;
        TextView tvSuccess = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (tvSuccess == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.tv_title;
        TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (tvTitle == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // The root cast throws ClassCastException for a non-LinearLayout, and runs only after all
        // six lookups succeed. Argument order must match the constructor, since four arguments
        // share the TextView type and a swap would still compile.
        return new LcdLayoutBatchAddViewBinding((LinearLayout) rootView, labels, scrollView, tvFail, tvSet2,
                tvSuccess, tvTitle);
    }
}
