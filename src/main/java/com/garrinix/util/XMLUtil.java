package com.garrinix.util;

import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Helpers to read values from DOM nodes and to print them.
 */
public class XMLUtil {

	/**
	 * @return the text of the first child element of <code>parent</code> named
	 *         <code>child</code>, or null when there is none
	 */
	public static String getTextValue(Node parent, String child) throws SAXException {
		return getTextValue(getNode(parent, child));
	}

	/**
	 * @return the text held by <code>node</code>, or null for no node
	 */
	public static String getTextValue(Node node) {
		return node == null ? null : node.getTextContent();
	}

	/**
	 * @return the first child element of <code>parent</code> named <code>child</code>,
	 *         or null when there is none
	 */
	public static Node getNode(Node parent, String child) {
		List nodes = getListOfNodes(parent, child);
		return nodes.isEmpty() ? null : (Node) nodes.get(0);
	}

	/**
	 * @return the direct child elements of <code>parent</code> named <code>child</code>
	 */
	public static List getListOfNodes(Node parent, String child) {
		List result = new ArrayList();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE && child.equals(node.getNodeName())) {
				result.add(node);
			}
		}
		return result;
	}

	/**
	 * Writes <code>node</code> to <code>writer</code> as indented XML.
	 */
	public static void serialize(Node node, Writer writer) {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			transformer.transform(new DOMSource(node), new StreamResult(writer));
		} catch (TransformerException e) {
			throw new RuntimeException(e);
		}
	}
}
