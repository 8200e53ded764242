// Stand-in for the SpannableHelper library (com.dc.spannablehelper), which no registry here serves:
// one piece of the text to colour, and whether it can be clicked.
package com.dc.spannablehelper;

public class ChangeItem {
    public enum Type { COLOR }

    final String text;
    final Type type;
    final int color;
    final boolean clickable;

    public ChangeItem(String text, Type type, int color, boolean clickable) {
        this.text = text;
        this.type = type;
        this.color = color;
        this.clickable = clickable;
    }
}
