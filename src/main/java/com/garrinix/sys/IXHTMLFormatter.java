package com.garrinix.sys;

import com.garrinix.exception.SabaException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Converts the unformatted text of a site into XHTML nodes. The site chooses the formatter
 * by its kFormatting setting (see SabaSite.getFormatter()).
 */
public interface IXHTMLFormatter {

    /** kFormatting=disable: the text is always shown as plain text. */
    String kDisableFormatter = "com.garrinix.sys.PlainTextFormatter";

    /** kFormatting=enableWithoutScript: XHTML in a DIV tag, without script. */
    String kEnableWithoutScriptFormatter = "com.garrinix.sys.NoScriptXHTMLFormatter";

    /** kFormatting=enableWithScript: XHTML in a DIV tag, script allowed. */
    String kEnableWithScriptFormatter = "com.garrinix.sys.WithScriptXHTMLFormatter";

    /**
     * Adds the formatted <code>text</code> under <code>parent</code>, a node of <code>doc</code>.
     */
    void format(String text, Node parent, Document doc) throws SabaException;
}
