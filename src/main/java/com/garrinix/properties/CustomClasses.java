package com.garrinix.properties;

import com.garrinix.exception.PlatformMessage;
import com.garrinix.exception.SabaRuntimeException;
import com.garrinix.util.XMLUtil;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This class manages a list of classes that are considered to be customer-specific
 * replacements for out-of-the-box classes.
 * The replacements are read from custom_classes.xml, which maps an original
 * class name to a custom class name.  A request through <code>getClass</code>
 * returns the custom class if one is configured, otherwise the requested class.
 */
public class CustomClasses {

    private static Map    customClasses;
    /**
     * The mapping is read on the first getClassName call and reused afterwards. The file is not
     * read again.
     */
    private static boolean readClasses = false;
    private final static String kConfigFileName = "custom_classes.xml";

    static {
        customClasses = new HashMap();
    }
    
    /**
     * This method returns the configured replacement class for the supplied class,
     * loaded with the class loader of the supplied class, or the supplied class
     * itself when no replacement is configured.
     */
    public static Class getClass(Class originalClass) {

        String originalName = originalClass.getName();
        String customName = getClassName(originalName);
        
        // When the names are equal, no replacement is configured.
        if (originalName.equals(customName)) {
        	return originalClass;
        }
        
        try {
        	ClassLoader loader = originalClass.getClassLoader();
        	// The custom class is loaded through the original class's loader, so that loader must
        	// be able to see it.
        	return loader.loadClass(customName);
        } catch(ClassNotFoundException e) {
        	// This should never happen unless the properties file is wrong
        	throw new SabaRuntimeException(PlatformMessage.kClassNotFoundException, customName);
        }
    }

    public static String getClassName(String originalClassName) {
        
        if(!readClasses) {

            XMLProperties xml = XMLPropertyConfiguration.getProperties(kConfigFileName, "com/garrinix/properties/defaults/custom_classes.xml", true);
            Element root = (Element)xml.getRootPropertyNode();
            
            try {

                NodeList classes = root.getElementsByTagName("class");
                for(int i=0; i<classes.getLength(); i++) {
                    
                    Node classNode = classes.item(i);
                    String original = XMLUtil.getTextValue(classNode, "original");
                    String custom = XMLUtil.getTextValue(classNode, "custom");
                    // If the same original name appears more than once, the later entry wins.
                    customClasses.put(original, custom);
                }
            } catch(SAXException sax) {
                // readClasses stays false, so the next call reads the file again. Entries stored
                // before the error remain in the map.
                throw new SabaRuntimeException(PlatformMessage.kUnableToReadProperties, kConfigFileName, sax);
            }
            readClasses = true;
        }
        String customClassName = (String)customClasses.get(originalClassName);
        // An unmapped name is returned unchanged.
        if (customClassName == null) {
            customClassName = originalClassName;
        }
        
        return customClassName;
    }
}
