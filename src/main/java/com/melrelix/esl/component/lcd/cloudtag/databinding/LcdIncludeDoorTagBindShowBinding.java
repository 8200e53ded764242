/*
 * Binds the door tag display block: a LinearLayout root with a single and a multiple variant, each
 * a RelativeLayout paired with an ImageView. Callers can inflate the block on its own or bind a
 * view that already sits inside a larger layout. Either way, bind checks the four children in the
 * order img_multiple, img_single, rl_multiple, rl_single. The binding only holds references and
 * sets no visibility or other state on the two variants.
 */
package com.melrelix.esl.component.lcd.cloudtag.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.component.lcd.cloudtag.R;

/**
 * 门牌绑定展示布局绑定。
 */
public final class LcdIncludeDoorTagBindShowBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imgMultiple;

    @NonNull
    public final ImageView imgSingle;

    @NonNull
    public final RelativeLayout rlMultiple;

    @NonNull
    public final RelativeLayout rlSingle;

    private LcdIncludeDoorTagBindShowBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView imgMultiple, @NonNull ImageView imgSingle,
            @NonNull RelativeLayout rlMultiple, @NonNull RelativeLayout rlSingle) {
        this.rootView = rootView;
        this.imgMultiple = imgMultiple;
        this.imgSingle = imgSingle;
        this.rlMultiple = rlMultiple;
        this.rlSingle = rlSingle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LcdIncludeDoorTagBindShowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LcdIncludeDoorTagBindShowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached and then attaches through addView only on request, so bind always
        // receives the block's own LinearLayout root.
        View root = inflater.inflate(R.layout.lcd_include_door_tag_bind_show, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LcdIncludeDoorTagBindShowBinding bind(@NonNull View rootView) {
        // Holds the id last searched for; e.g. if img_multiple and img_single exist but
        // rl_multiple does not, id is R.id.rl_multiple when the block breaks, and rl_single is
        // never looked up.
        int id;
        missingId: {
            id = R.id.img_multiple;
            ImageView imgMultiple = ViewBindings.findChildViewById(rootView, id);
            if (imgMultiple == null) {
                break missingId;
            }

            id = R.id.img_single;
            ImageView imgSingle = ViewBindings.findChildViewById(rootView, id);
            if (imgSingle == null) {
                break missingId;
            }

            id = R.id.rl_multiple;
            RelativeLayout rlMultiple = ViewBindings.findChildViewById(rootView, id);
            if (rlMultiple == null) {
                break missingId;
            }

            id = R.id.rl_single;
            RelativeLayout rlSingle = ViewBindings.findChildViewById(rootView, id);
            if (rlSingle == null) {
                break missingId;
            }

            // Built only after all four lookups succeed; the cast demands a LinearLayout root.
            return new LcdIncludeDoorTagBindShowBinding((LinearLayout) rootView, imgMultiple,
                    imgSingle, rlMultiple, rlSingle);
        }
        // Reached only through a break, so id always names a view that was searched for and not
        // found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
