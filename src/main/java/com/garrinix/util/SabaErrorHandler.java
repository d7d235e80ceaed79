package com.garrinix.util;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * It holds no per-instance state, so one shared instance can serve every parser.
 */
class SabaErrorHandler
        implements ErrorHandler {
//------------------------------------------------------------------------------------------------------------
// Fields
//------------------------------------------------------------------------------------------------------------

/***
Singleton instance.
*/
private static SabaErrorHandler instance = new SabaErrorHandler();

//------------------------------------------------------------------------------------------------------------
// Constructors
//------------------------------------------------------------------------------------------------------------

/***
Constructor.
*/
private SabaErrorHandler() {
}

//------------------------------------------------------------------------------------------------------------
// ErrorHandler methods
//------------------------------------------------------------------------------------------------------------

/***

@param e
        Contains the information about an error caused when parsing a XML document
*/
public void error(SAXParseException e)
           throws SAXException {
    handleSAXParseException(e);
}

/***

@param e
        Contains the information about an error caused when parsing a XML document
*/
public void fatalError(SAXParseException e)
                throws SAXException {
    handleSAXParseException(e);
}

/***

@param e
        Contains the information about an error caused when parsing a XML document
*/
public void warning(SAXParseException e)
             throws SAXException {
    handleSAXParseException(e);
}

/***
Traces and rethrows the exception, but only when debugging is on; otherwise it is ignored.
*/
private void handleSAXParseException(SAXParseException e)
                              throws SAXException {
    // With debugging off, all three callbacks return normally and the parser carries on. With
    // debugging on, even a warning aborts the parse.
    if (Debug.isDebug()) {
        Debug.trace(e);
        throw e;
    }
}

public static SabaErrorHandler getInstance() {
    return instance;
}
}
