package net.sytaza.identity;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Reads and writes whole XML files as DOM documents (the quiz files).
 */
public class XmlUtils {

	// parses the stream and closes it, returns null if it is no readable XML
	public static Document parse(InputStream in) {
		try {
			// A new factory and builder are made on every call, with their default settings.
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		} catch (Exception e) {
			Log.e("XmlUtils", "parse failed", e);
			return null;
		} finally {
			try {
				// A failure to close is ignored, so a document that parsed is still returned.
				in.close();
			} catch (IOException e) {
			}
		}
	}

	// writes the document to the file at path
	public static void write(Document document, String path) {
		try {
			// The default transformer is an identity copy, so the whole DOM replaces whatever the
			// file held.
			TransformerFactory.newInstance().newTransformer()
					.transform(new DOMSource(document), new StreamResult(new File(path)));
		} catch (Exception e) {
			// Failures are only logged, so a caller cannot tell whether the file was written.
			Log.e("XmlUtils", "write failed: " + path, e);
		}
	}
}
