// Stand-in for the SpannableHelper library (com.dc.spannablehelper): told which coloured piece was clicked.
package com.dc.spannablehelper;

public interface TextClickListener {
    void onTextClick(String clickContent);
}
