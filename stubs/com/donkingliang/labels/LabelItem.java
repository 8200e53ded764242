// Stand-in for the LabelsView library's LabelItem (com.donkingliang.labels, a JitPack library no registry
// here serves): a label's text with its icons for the selected and the unselected state.
package com.donkingliang.labels;

import android.graphics.drawable.Drawable;

public class LabelItem {
    final String text;
    final Drawable selected;
    final Drawable unselected;

    public LabelItem(String text, Drawable selected, Drawable unselected) {
        this.text = text;
        this.selected = selected;
        this.unselected = unselected;
    }
}
