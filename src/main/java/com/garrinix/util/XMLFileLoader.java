/*
 * Parses a file, given by path, into a DOM Document. Each call builds a fresh default
 * DocumentBuilder that reports parse problems to SabaErrorHandler.
 */
package com.garrinix.util;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Parses XML files from the file system, reporting parse problems through SabaErrorHandler.
 */
public class XMLFileLoader {

	public Document loadFile(String path) throws IOException, SAXException {
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			builder.setErrorHandler(SabaErrorHandler.getInstance());
			return builder.parse(new File(path));
		} catch (ParserConfigurationException e) {
			// Rethrown as SAXException, so callers only handle IOException and SAXException.
			throw new SAXException(e);
		}
	}
}
