/*
 * Binds lcd_item_wifi_name, whose root is itself a TextView. bind therefore does no child lookup
 * and hands the same view to both rootView and etWifiName. Both inflate overloads end in bind, the
 * only caller of the private constructor.
 */
package com.melrelix.esl.component.lcd.cloudtag.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melrelix.esl.component.lcd.cloudtag.R;

/**
 * LcdItemWifiNameBinding for lcd_item_wifi_name.xml
 */
public final class LcdItemWifiNameBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView etWifiName;

    private LcdItemWifiNameBinding(@NonNull TextView rootView, @NonNull TextView etWifiName) {
        this.rootView = rootView;
        this.etWifiName = etWifiName;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static LcdItemWifiNameBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LcdItemWifiNameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        View view = inflater.inflate(R.layout.lcd_item_wifi_name, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static LcdItemWifiNameBinding bind(@NonNull View rootView) {
        // This explicit check fails with a NullPointerException naming the parameter, before the
        // cast is reached.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A view that is not a TextView fails this cast with ClassCastException. Afterwards
        // etWifiName and getRoot return the same object.
        TextView tv = (TextView) rootView;
        return new LcdItemWifiNameBinding(tv, tv);
    }
}
