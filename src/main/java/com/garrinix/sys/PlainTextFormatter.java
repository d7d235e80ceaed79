package com.garrinix.sys;

import com.garrinix.exception.SabaException;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Shows the text as it is, as plain text.
 */
public class PlainTextFormatter implements IXHTMLFormatter {

    /**
     * The named entities that may stay in XHTML text: the entity without its ';'
     * mapped to the whole entity.
     */
    protected static Map decoder = new HashMap();
    static
    {
        decoder.put("&amp", "&amp;");
        decoder.put("&lt", "&lt;");
        decoder.put("&gt", "&gt;");
        decoder.put("&quot", "&quot;");
        decoder.put("&apos", "&apos;");
    }

    /**
     * Adds the text under <code>parent</code> as one text node.
     */
    public void format(String text, Node parent, Document doc) throws SabaException {
        if (text != null) {
            parent.appendChild(doc.createTextNode(text));
        }
    }
}
