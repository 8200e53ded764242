// Stand-in for the LabelsView library (com.donkingliang.labels, a JitPack library no registry here
// serves): the members the app calls. Labels flow in rows; with SelectType.MULTI a tap toggles a label,
// which then shows its selected icon.
package com.donkingliang.labels;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;

public class LabelsView extends ViewGroup {

    public enum SelectType { NONE, MULTI }

    private final List<LabelItem> items = new ArrayList<>();
    private final List<Integer> selects = new ArrayList<>();
    private SelectType selectType = SelectType.NONE;
    private int maxWords = 0;

    public LabelsView(Context context) {
        this(context, null);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        // The custom XML attributes (such as label text colour, select type or margins) are
        // ignored in this stub; the LabelsView library reads them from its styleable attributes
        // here.
        super(context, attrs);
    }

    public void setLabelItems(List<LabelItem> labelItems) {
        items.clear();
        items.addAll(labelItems);
        selects.clear();
        removeAllViews();
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            TextView label = new TextView(getContext());
            label.setText(items.get(i).text);
            label.setGravity(Gravity.CENTER);
            label.setPadding(pad, pad, pad, pad);
            label.setCompoundDrawablePadding(pad / 2);
            final int position = i;
            label.setOnClickListener(v -> toggle(position));
            addView(label);
            show(i);
        }
    }

    /** Plain text labels; with maxWords above 0 each is cut to that many characters. */
    public void setLabels(List<String> labels) {
        List<LabelItem> labelItems = new ArrayList<>();
        for (String label : labels) {
            labelItems.add(new LabelItem(maxWords > 0 && label.length() > maxWords ? label.substring(0, maxWords) : label, null, null));
        }
        setLabelItems(labelItems);
    }

    public int getMaxWords() {
        return maxWords;
    }

    public void setMaxWords(int maxWords) {
        this.maxWords = maxWords;
    }

    public SelectType getSelectType() {
        return selectType;
    }

    public void setSelectType(SelectType type) {
        selectType = type;
        if (type == SelectType.NONE) {
            setSelects(new ArrayList<>());
        }
    }

    public void setSelects(List<Integer> positions) {
        selects.clear();
        for (Integer position : positions) {
            if (position >= 0 && position < items.size() && !selects.contains(position)) {
                selects.add(position);
            }
        }
        for (int i = 0; i < items.size(); i++) {
            show(i);
        }
    }

    /** The selected positions, in the order they were selected. */
    public List<Integer> getSelectLabels() {
        return new ArrayList<>(selects);
    }

    private void toggle(int position) {
        if (selectType == SelectType.NONE) {
            return;
        }
        if (!selects.remove((Integer) position)) {
            selects.add(position);
        }
        show(position);
    }

    private void show(int position) {
        TextView label = (TextView) getChildAt(position);
        boolean selected = selects.contains(position);
        label.setSelected(selected);
        LabelItem item = items.get(position);
        Drawable icon = selected ? item.selected : item.unselected;
        if (icon != null) {
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        }
        label.setCompoundDrawables(null, icon, null, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            maxWidth = Integer.MAX_VALUE;
        }
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                height += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth();
            width = Math.max(width, x);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        height += rowHeight;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * Labels sit edge to edge, with no word or line margin, and the view's own padding is not
     * applied; the library spaces labels by its configurable margins.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l;
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                y += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
