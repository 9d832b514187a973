package net.sytaza.stubs;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Stand-in for a device's SAX parser factory on this host. Android's parser reports namespaces, and so
 * the local names of elements, unless it is told not to; the JVM's does not, and then svg-android
 * finds no element in an SVG file. The start and the tests install this factory through the system
 * property javax.xml.parsers.SAXParserFactory.
 */
public class NamespaceSaxParserFactory extends SAXParserFactory {
    private final SAXParserFactory factory = SAXParserFactory.newDefaultInstance();

    public NamespaceSaxParserFactory() {
        factory.setNamespaceAware(true);
    }

    @Override
    public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
        factory.setValidating(isValidating());
        // Namespace awareness stays on even after setNamespaceAware(false) here, while the JDK's
        // factory would turn it off.
        return factory.newSAXParser();
    }

    @Override
    public void setFeature(String name, boolean value)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        factory.setFeature(name, value);
    }

    @Override
    public boolean getFeature(String name)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        return factory.getFeature(name);
    }
}
