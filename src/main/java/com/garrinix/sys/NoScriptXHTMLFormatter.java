package com.garrinix.sys;

public class NoScriptXHTMLFormatter extends WithScriptXHTMLFormatter {

    /**
     * Returns whether the text is valid XHTML data that contains no script tag.
     */
    protected boolean isValid(String text) {
        if (super.isValid(text)) {
            if ( text.toLowerCase().indexOf("<script") == -1 ) {
                return true;
            }
        }
        return false;
    }
}
