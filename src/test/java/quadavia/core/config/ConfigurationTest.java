/*
 * Reads examples/config.xml and a small temporary XML file through Configuration and checks its
 * path language. Dots step into child elements, :n picks a repeated element counted from zero,
 * :all and :asVector return repeated elements as a collection, and | reads an attribute. In
 * "chain:0.@|develop" the attribute is on the chain itself, while "class|face" reads it from the
 * class child. Each absent or malformed path tried here gives null from every getter.
 */
package quadavia.core.config;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.junit.Test;

public class ConfigurationTest {

	/** The paths QuadaviaChainFilterManager reads from the example's filter chain. */
	@Test
	@SuppressWarnings("unchecked")
	public void chainFilterPaths() throws Exception {
		Configuration filters = new Configuration("examples/config.xml").getBundle("filters");
		// With :all, each chain comes back as a map of its child elements' texts.
		Vector<HashMap<String, Object>> chains = (Vector<HashMap<String, Object>>) filters.get("chain-filter.chain:all");

		// Index 12 is the last of the 13 chains; chain 0 carries the develop attribute and chain 1
		// does not.
		assertEquals(13, chains.size());
		assertEquals(Map.of("class", "quadavia.core.filter.ServeDevelopStatic", "properties", "/static:examples/static"), chains.get(0));
		assertEquals(Map.of("class", "quadavia.core.filter.PagePrint"), chains.get(12));
		assertEquals("true", filters.getString("chain-filter.chain:0.@|develop"));
		assertNull(filters.getString("chain-filter.chain:1.@|develop"));
		assertEquals("pages", filters.getString("chain-filter.chain:8.@|name"));
		assertNull(filters.getString("chain-filter.chain:8.class|face"));
		// :asVector gives a list even for a single entry, and null where the element is absent.
		assertEquals(List.of("pages"), filters.get("chain-filter.chain:5.allow-skip-chains:asVector"));
		assertNull(filters.get("chain-filter.chain:4.allow-skip-chains:asVector"));
		assertEquals(Map.of("package", "example.controller", "jtransport-package", "example.jtransport"),
				filters.getHashMap("chain-filter.chain:9.properties"));
		assertNull(filters.getHashMap("chain-filter.chain:2.properties"));
	}

	@Test
	public void bundlesTypesAndAbsentPaths() throws Exception {
		Configuration config = new Configuration("examples/config.xml");
		Configuration db = config.getBundle("db");

		assertEquals("jdbc:h2:mem:example;DB_CLOSE_DELAY=-1", db.getBundle("active_record").getString("url"));
		// Bundles nest: active_record is found inside db but not from the root.
		assertNull(config.getBundle("active_record"));
		Properties properties = db.getProperties("active_record");
		// getProperties turns a bundle's child elements into Properties, and an empty element
		// gives the empty string.
		assertEquals(5, properties.size());
		assertEquals("", properties.getProperty("password"));
		assertEquals(Boolean.TRUE, db.getBoolean("activerecord-settings.log-sql"));
		assertEquals(List.of("quadavia.core.filter.QuadaviaActiveRecordInitializer", "quadavia.core.filter.SoapLauncher"),
				config.get("startup:asVector"));
		// Values are strings unless a typed getter is used, so port comes back as "8080".
		assertEquals("8080", config.get("port"));

		// Each path fails a different way: an unknown name, a step below a leaf, an index past the
		// end, a non-number, a negative index, a step after :all, an unknown attribute, and
		// :asVector on nothing.
		for (String path : new String[] { "nope", "db.nope", "port.nope", "filters.chain-filter.chain:99", "filters.chain-filter.chain:x",
				"filters.chain-filter.chain:-1", "filters.chain-filter.chain:all.class", "port|nope", "nope:asVector" }) {
			assertNull(path, config.get(path));
			assertNull(path, config.getString(path));
			assertNull(path, config.getBundle(path));
			assertNull(path, config.getHashMap(path));
			assertNull(path, config.getProperties(path));
			assertNull(path, config.getBoolean(path));
		}

		File file = File.createTempFile("config", ".xml");
		file.deleteOnExit();
		// Element text is trimmed, and an attribute that is present but empty reads as the empty
		// string, unlike an absent one.
		Files.writeString(file.toPath(), "<q><chain develop=\"\"><class face=\"a.Face\"> a.Filter </class></chain><chain><class>b</class></chain></q>");
		Configuration small = new Configuration(file.getPath());

		assertEquals("a.Face", small.getString("chain:0.class|face"));
		assertEquals("a.Filter", small.getString("chain:0.class"));
		assertEquals("", small.getString("chain:0.@|develop"));
		assertNull(small.getString("chain:1.@|develop"));
		assertEquals(List.of("a.Filter"), small.get("chain:asVector"));
		// getBoolean on text that is not a boolean gives false rather than null.
		assertEquals(Boolean.FALSE, small.getBoolean("chain:1.class"));
	}

}
