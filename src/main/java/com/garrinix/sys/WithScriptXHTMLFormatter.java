package com.garrinix.sys;

import com.garrinix.exception.SabaException;
import com.garrinix.util.Debug;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Handles xhtml data in DIV tag.
 */
public class WithScriptXHTMLFormatter extends PlainTextFormatter {


    /**
     * Allows XHTML data in DIV tag. If data is other than XHTML, 
     * it will be treated as plain text.
     */
    public void format(String text, Node parent, Document doc) throws SabaException {
        boolean isApplied = false;
        if (isValid(text)) {
            try {

                String tempText = replaceSpecialCharacters(text);
                
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();
                StringReader r = new StringReader(tempText);
                InputSource is = new InputSource(r);
                NodeList nl = builder.parse(is).getDocumentElement().getChildNodes();
                int i=nl.getLength();
                for (int j=0;j<i;j++) {
                    Node tempNode = nl.item(j);
                    parent.appendChild(doc.importNode(tempNode,true));
                }
                isApplied = true;
                
            } catch (DOMException e) {
                if(Debug.isDebug()) Debug.Trace(e);
            } catch (FactoryConfigurationError e) {
                if(Debug.isDebug()) Debug.Trace(e);
            } catch (ParserConfigurationException e) {
                if(Debug.isDebug()) Debug.Trace(e);
            } catch (SAXException e) {
                if(Debug.isDebug()) Debug.Trace(e);
            } catch (IOException e) {
                if(Debug.isDebug()) Debug.Trace(e);
            }
        }
        if (!isApplied) {
            super.format(text, parent, doc);
        }
    }

    /**
     * XML parsing app might fail on “&” that is NOT part of a numeric or named XML entity. 
     * replace these instances with “&amp;”. 
     * (eg. Search for all “&” and if it is followed by a string that 
     * can NOT be found in the list of valid & can not be converted to a number, 
     * then replace the ampersand with the string &amp;)
     */
    public String replaceSpecialCharacters(String tempText) {
        int index = tempText.indexOf("&");
        int fromIndex = 0;
        StringBuffer outString = new StringBuffer();
        while (index != -1) {
            int indexOfSC = tempText.indexOf(";", index);
            if (indexOfSC == -1) {
                //gets out and replace normal ampersand after last decoder character
                tempText = tempText.substring(0, fromIndex) + tempText.substring(fromIndex).replaceAll("&", "&amp;");
                break;
            }
            //append the word text before special character
            outString.append(tempText.substring(fromIndex, index));
            //get the special character word
            String temp = tempText.substring(index, indexOfSC);
            String value = temp;
            if (decoder.containsKey(temp)) {
                //found in decoder hash map
                value = (String) decoder.get(temp);
                fromIndex = indexOfSC + 1;
            } else if (temp.startsWith("&#")) {
                //found in html entity for special characters,
                //check if it is valid one: decimal, or hexadecimal after "&#x"
                try {
                    if (temp.startsWith("&#x")) {
                        Integer.parseInt(temp.substring(3), 16);
                    } else {
                        Integer.parseInt(temp.substring(2));
                    }
                    value = temp + ";";
                    fromIndex = indexOfSC + 1;
                } catch (Exception e) {
                    //not a numeric value, replace the ampersand
                    Debug.trace("WithScriptXHTMLFormatter.replaceSpecialCharacters():Not a number entity, " +
                    		"replacing its ampersand with &amp;. For proper replacement of an entity " + temp + ";" +
                    		", please add it in decoder hash map in PlainTextFormatter.");
                    value = "&amp;";
                    fromIndex = index + 1;
                }
            } else {
                //normal ampersand, replace it
                value = "&amp;";
                //need to check next ampersand from next character
                fromIndex = index + 1;
            }
            outString.append(value);
            index = tempText.indexOf("&", fromIndex);
        }
        try {
            outString.append(tempText.substring(fromIndex));
        } catch (IndexOutOfBoundsException ex) {
            //No worries, process will continue
            if(Debug.isDebug()) Debug.Trace(ex);
        }
        tempText = outString.toString();
        return tempText;
    }


    /**
     * Returns whether the text is wrapped in a DIV tag and declares no entities.
     */
    protected boolean isValid(String text) {
        if (text == null) {
            return false;
        }
        if ( 	text.toUpperCase().startsWith("<DIV>") && 
        		text.toUpperCase().endsWith("</DIV>") &&
        		( text.toUpperCase().indexOf("<!ENTITY") == -1 )
        	) 
        {
            return true;
        }
        return false;
    }
    
    /**
     * Returns whether the text needs XHTML rendering.
     */
    public boolean isSpecialRenderingRequired(String text) {
        return isValid(text);
    }
}
