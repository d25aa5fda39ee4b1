/*
 * Stand-in for the company's SOAP web service, written for this project's tests and start; not the
 * real service. XML helpers: reading requests and the seed with the JDK's own parser, writing replies.
 */
package stubserver;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class Xml {

	private Xml() {
	}

	/** Parses with the JDK's Xerces by name: under Robolectric a service lookup would find Android's parser. */
	static Document parse(InputStream in) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance(
				"com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl", null);
		f.setNamespaceAware(true);
		return f.newDocumentBuilder().parse(in);
	}

	static List<Element> children(Node n) {
		List<Element> l = new ArrayList<Element>();
		for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (c instanceof Element)
				l.add((Element) c);
		}
		return l;
	}

	static String name(Node n) {
		String s = n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
		return s.trim();
	}

	/** The text of a parameter element, null for i:nil="true". */
	static String value(Element e) {
		for (int i = 0; i < e.getAttributes().getLength(); i++) {
			Node a = e.getAttributes().item(i);
			if ("nil".equals(a.getLocalName()) && "true".equals(a.getNodeValue()))
				return null;
		}
		return e.getTextContent();
	}

	static String esc(String s) {
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/** Writes one element: a Map gives a child per entry, a List an <Item> per element, null an empty element. */
	static void write(StringBuilder sb, String name, Object v) {
		if (v == null || "".equals(v) || v instanceof List && ((List<?>) v).isEmpty()) {
			sb.append('<').append(name).append("/>");
			return;
		}
		sb.append('<').append(name).append('>');
		if (v instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet())
				write(sb, (String) e.getKey(), e.getValue());
		} else if (v instanceof List) {
			for (Object o : (List<?>) v)
				write(sb, "Item", o);
		} else {
			sb.append(esc(v.toString()));
		}
		sb.append("</").append(name).append('>');
	}
}
