// Stand-in for the SpannableHelper library (com.dc.spannablehelper), which no registry here serves:
// colours each ChangeItem's text where it occurs in a TextView's content and makes it clickable.
package com.dc.spannablehelper;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;

public final class SpannableHelper {
    private final TextView textView;
    private final String content;
    private final List<ChangeItem> items = new ArrayList<>();
    private TextClickListener listener;

    private SpannableHelper(TextView textView, String content) {
        this.textView = textView;
        this.content = content;
    }

    public static SpannableHelper with(TextView textView, String content) {
        return new SpannableHelper(textView, content);
    }

    public SpannableHelper addChangeItem(ChangeItem item) {
        items.add(item);
        return this;
    }

    public SpannableHelper setTextClickListener(TextClickListener listener) {
        this.listener = listener;
        return this;
    }

    public void build() {
        SpannableString text = new SpannableString(content);
        for (ChangeItem item : items) {
            for (int start = content.indexOf(item.text); start >= 0 && !item.text.isEmpty();
                 start = content.indexOf(item.text, start + item.text.length())) {
                int end = start + item.text.length();
                text.setSpan(new ForegroundColorSpan(item.color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (item.clickable) {
                    text.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            if (listener != null) listener.onTextClick(item.text);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(item.color);
                        }
                    }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
