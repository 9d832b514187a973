package com.b.a.a;

import android.content.res.Resources;

import com.larvalabs.svgandroid.SVGBuilder;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Thin class: svg-android's SVGParser under the obfuscated name the app calls; hands on to the
 * served library's SVGBuilder (svg-android 2.0.3).
 */
public class e {
    private static final String SAX_FACTORY = "javax.xml.parsers.SAXParserFactory";

    /** getSVGFromResource */
    public static b a(Resources resources, int rawRes) {
        return build(new SVGBuilder().readFromResource(resources, rawRes));
    }

    /** getSVGFromResource, with searchColor drawn as replaceColor */
    public static b a(Resources resources, int rawRes, int searchColor, int replaceColor) {
        return build(new SVGBuilder().readFromResource(resources, rawRes)
                .setColorSwap(searchColor, replaceColor));
    }

    /**
     * The library matches elements by their local name, which Android's SAX parser gives and the
     * JVM's gives only when it is namespace aware: it parses with such a parser here.
     */
    private static synchronized b build(SVGBuilder builder) {
        String given = System.setProperty(SAX_FACTORY, NamespaceAwareFactory.class.getName());
        try {
            return new b(builder.build());
        } finally {
            if (given == null) System.clearProperty(SAX_FACTORY);
            else System.setProperty(SAX_FACTORY, given);
        }
    }

    /** The JVM's SAX parser factory, namespace aware. */
    public static class NamespaceAwareFactory extends SAXParserFactory {
        private final SAXParserFactory factory = SAXParserFactory.newDefaultInstance();

        public NamespaceAwareFactory() {
            factory.setNamespaceAware(true);
        }

        @Override
        public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
            return factory.newSAXParser();
        }

        @Override
        public void setFeature(String name, boolean value) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
            factory.setFeature(name, value);
        }

        @Override
        public boolean getFeature(String name) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
            return factory.getFeature(name);
        }
    }
}
