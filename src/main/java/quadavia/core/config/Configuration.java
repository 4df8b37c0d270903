/*
 * Parses an XML file into a DOM and answers path queries from one element: the root, or a bundle
 * below it. Every getter goes through find, which walks dot-separated steps over direct child
 * elements. getString and get turn a found element into its trimmed text. getHashMap and
 * getProperties map each child's tag to its trimmed text, and getBoolean parses getString.
 * getBundle wraps a found element in a new Configuration over the same DOM, so its paths start
 * there.
 */
package quadavia.core.config;

import java.io.File;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The XML configuration. Paths are relative to this bundle's element: "a.b" a child's child,
 * "b:N" the N-th b, "b:all" every b, "b:asVector" the texts of b's children, "x|attr" an
 * attribute of x, "@|attr" an attribute of the current element.
 */
public class Configuration {

	protected Element root;

	public Configuration(String file_name) throws Exception {
		// Parses with the default DocumentBuilderFactory settings and keeps the document element;
		// a missing file or bad XML throws.
		this.root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(file_name)).getDocumentElement();
	}

	protected Configuration(Element root) {
		this.root = root;
	}

	/**
	 * The element of that path as a new Configuration, null when absent.
	 */
	public Configuration getBundle(String path) {
		Object found = this.find(path);

		if (found instanceof Element) {
			return new Configuration((Element) found);
		}

		return null;
	}

	public String getString(String path) {
		Object found = this.find(path);

		if (found instanceof Element) {
			return ((Element) found).getTextContent().trim();
		}

		// Paths ending in ":all" or ":asVector" give a Vector, which fails this String cast; get
		// returns such a Vector as is.
		return (String) found;
	}

	public Object get(String path) {
		Object found = this.find(path);

		if (found instanceof Element) {
			return ((Element) found).getTextContent().trim();
		}

		return found;
	}

	public HashMap<String, String> getHashMap(String path) {
		Object found = this.find(path);

		if (!(found instanceof Element)) {
			return null;
		}

		HashMap<String, String> map = new HashMap<String, String>();

		for (Element child : children((Element) found, null)) {
			// If a tag appears twice among the children, the later one's text overwrites the
			// earlier one.
			map.put(child.getTagName(), child.getTextContent().trim());
		}

		return map;
	}

	public Properties getProperties(String path) {
		HashMap<String, String> map = this.getHashMap(path);

		if (map == null) {
			return null;
		}

		Properties properties = new Properties();
		properties.putAll(map);

		return properties;
	}

	public Boolean getBoolean(String path) {
		String value = this.getString(path);

		if (value == null) {
			return null;
		}

		// Boolean.valueOf is true only for "true" in any case, so "yes" or "1" give false; an
		// absent path gives null.
		return Boolean.valueOf(value);
	}

	/**
	 * Walks the path: an Element, an attribute's String, a Vector for ":all" and ":asVector", or
	 * null when any step is absent.
	 */
	protected Object find(String path) {
		Element current = this.root;
		// An empty path splits into one empty step, which matches no tag and so yields null.
		String[] steps = path.split("\\.");

		for (int i = 0; i < steps.length; i++) {
			String step = steps[i];
			String attribute = null;
			String index = "0";

			// The attribute is cut off before the index, so "b:2|id" reads id from the third b.
			if (step.contains("|")) {
				attribute = step.substring(step.indexOf('|') + 1);
				step = step.substring(0, step.indexOf('|'));
			}

			if (step.contains(":")) {
				index = step.substring(step.indexOf(':') + 1);
				step = step.substring(0, step.indexOf(':'));
			}

			// The step "@" stays on the current element, so "@|attr" reads an attribute of it; an
			// index on "@" is ignored.
			if (!step.equals("@")) {
				Vector<Element> found = children(current, step);

				if (index.equals("all") || index.equals("asVector")) {
					// ":all" and ":asVector" end the walk and count only on the last step;
					// "a:all.b" gives null.
					return (i == steps.length - 1) ? this.collect(found, index.equals("all")) : null;
				}

				int position;

				try {
					// The default index "0" takes the first match; "b:x" or an index past the last
					// match gives null.
					position = Integer.parseInt(index);
				} catch (NumberFormatException e) {
					return null;
				}

				if (position < 0 || position >= found.size()) {
					return null;
				}

				current = found.get(position);
			}

			if (attribute != null) {
				// An attribute also ends the walk: it must be on the last step and present, so
				// "a|id.b" gives null.
				return (i == steps.length - 1 && current.hasAttribute(attribute)) ? current.getAttribute(attribute) : null;
			}
		}

		return current;
	}

	protected Object collect(Vector<Element> found, Boolean all) {
		if (all) {
			Vector<HashMap<String, Object>> list = new Vector<HashMap<String, Object>>();

			for (Element element : found) {
				HashMap<String, Object> map = new HashMap<String, Object>();

				for (Element child : children(element, null)) {
					map.put(child.getTagName(), child.getTextContent().trim());
				}

				list.add(map);
			}

			return list;
		}

		// asVector reads only the first match's children, so <tags><t>a</t><t>b</t></tags> gives
		// [a, b]. With no match asVector gives null, while all gives an empty Vector.
		if (found.size() == 0) {
			return null;
		}

		Vector<String> texts = new Vector<String>();

		for (Element child : children(found.get(0), null)) {
			texts.add(child.getTextContent().trim());
		}

		return texts;
	}

	protected static Vector<Element> children(Element parent, String name) {
		Vector<Element> list = new Vector<Element>();

		// Only direct element children are kept, in document order; text, comments and deeper
		// descendants are skipped, and a null name keeps every child element.
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && (name == null || ((Element) node).getTagName().equals(name))) {
				list.add((Element) node);
			}
		}

		return list;
	}

}
