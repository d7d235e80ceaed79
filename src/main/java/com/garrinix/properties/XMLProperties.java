package com.garrinix.properties;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.garrinix.util.XMLUtil;

/**
 * The settings of one XML configuration, held as the root element of its document.
 * An XMLProperties made without a root stands for a configuration that was not found.
 */
public class XMLProperties {

	private Element mRoot;

	public XMLProperties() {
		this(null);
	}

	public XMLProperties(Element root) {
		mRoot = root;
	}

	/**
	 * @return the root element, or null when the configuration is empty
	 */
	public Node getRootPropertyNode() {
		return mRoot;
	}

	/**
	 * @return the text of the root's child element <code>name</code>, or null when there is
	 *         no such element
	 */
	public String getPropertyText(String name) {
		if (mRoot == null) {
			return null;
		}
		return XMLUtil.getTextValue(XMLUtil.getNode(mRoot, name));
	}
}
