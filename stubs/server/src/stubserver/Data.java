/*
 * Stand-in for the company's SOAP web service, written for this project's tests and start; not the
 * real service. The data: tables of records (property -> value), seeded from seed.xml, kept in memory.
 */
package stubserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class Data {

	/** A record: property name -> value (text). */
	static final class Rec extends LinkedHashMap<String, String> {
		private static final long serialVersionUID = 1L;

		String s(String key) {
			String v = get(key);
			return v == null ? "" : v;
		}
	}

	private final Map<String, List<Rec>> tables = new LinkedHashMap<String, List<Rec>>();

	/** Uploaded pictures by their path under pics/ (e.g. "PCPersonnel/p3.png"). */
	final Map<String, byte[]> uploads = new LinkedHashMap<String, byte[]>();

	/** Seed: each element of the root is a record of the table named by the element, its attributes the properties. */
	static Data load(File seed) throws Exception {
		Data d = new Data();
		try (InputStream in = new FileInputStream(seed)) {
			for (Element e : Xml.children(Xml.parse(in).getDocumentElement())) {
				Rec r = new Rec();
				for (int i = 0; i < e.getAttributes().getLength(); i++) {
					Node a = e.getAttributes().item(i);
					r.put(a.getNodeName(), a.getNodeValue());
				}
				d.all(Xml.name(e)).add(r);
			}
		}
		return d;
	}

	List<Rec> all(String table) {
		List<Rec> l = tables.get(table);
		if (l == null) {
			l = new ArrayList<Rec>();
			tables.put(table, l);
		}
		return l;
	}

	/** Records whose key equals value (value null matches nothing). */
	List<Rec> where(String table, String key, String value) {
		List<Rec> l = new ArrayList<Rec>();
		for (Rec r : all(table)) {
			if (value != null && value.equals(r.get(key)))
				l.add(r);
		}
		return l;
	}

	Rec find(String table, String key, String value) {
		List<Rec> l = where(table, key, value);
		return l.isEmpty() ? null : l.get(0);
	}

	/** Adds a record with the next numeric id in key. */
	Rec add(String table, String key, Rec r) {
		int max = 0;
		for (Rec o : all(table))
			max = Math.max(max, Integer.parseInt(o.s(key)));
		r.put(key, String.valueOf(max + 1));
		all(table).add(r);
		return r;
	}

	/** Newest first by a yyyy-MM-ddTHH:mm:ss property. */
	static List<Rec> newestFirst(List<Rec> l, String key) {
		List<Rec> c = new ArrayList<Rec>(l);
		c.sort(Comparator.comparing((Rec r) -> r.s(key)).reversed());
		return c;
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
	}
}
