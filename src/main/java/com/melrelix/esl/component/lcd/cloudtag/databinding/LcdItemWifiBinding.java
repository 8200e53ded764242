/*
 * Gives typed access to the views of lcd_item_wifi, a LinearLayout root holding one TextView with
 * id tvWifiName. Both inflate overloads end in bind. bind finds the child by id and is the only
 * caller of the private constructor, so every instance holds a non-null TextView.
 */
package com.melrelix.esl.component.lcd.cloudtag.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.component.lcd.cloudtag.R;

/**
 * LcdItemWifiBinding for lcd_item_wifi.xml
 */
public final class LcdItemWifiBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvWifiName;

    private LcdItemWifiBinding(@NonNull LinearLayout rootView, @NonNull TextView tvWifiName) {
        this.rootView = rootView;
        this.tvWifiName = tvWifiName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LcdItemWifiBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LcdItemWifiBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                             boolean attachToParent) {
        // attachToRoot is false so inflate returns the layout root rather than parent, while
        // parent, if given, still shapes the root's LayoutParams. A caller passing true for
        // attachToParent must supply a non-null parent for the addView below.
        View view = inflater.inflate(R.layout.lcd_item_wifi, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static LcdItemWifiBinding bind(@NonNull View rootView) {
        int id = R.id.tvWifiName;
        TextView tvWifiName = (TextView) ViewBindings.findChildViewById(rootView, id);
        // A layout lacking this id fails here, with its resource name in the message.
        if (tvWifiName == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // Throws ClassCastException unless the given view is a LinearLayout.
        return new LcdItemWifiBinding((LinearLayout) rootView, tvWifiName);
    }
}
