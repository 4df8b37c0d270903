/*
 * Builds a private in-memory H2 database from a temporary XML configuration and lets
 * QuadaviaActiveRecordInitializer create its tables. It then takes one Studio record through save,
 * find, partial update and removal on the engine that SessionFactory returns. The test checks
 * column counts before saving anything, so the tables must exist before any record is written.
 */
package quadavia.core.filter;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;

import example.model.Studio;
import quadavia.activerecord.criteria.Criteria;
import quadavia.activerecord.engine.Engine;
import quadavia.activerecord.session.SessionFactory;
import quadavia.core.config.Configuration;

public class ActiveRecordTest {

	/** A private H2 database whose tables QuadaviaActiveRecordInitializer created, as at the server's start. */
	public static Engine database(String name) throws Exception {
		File file = File.createTempFile("database", ".xml");
		file.deleteOnExit();
		// The in-memory URL carries the given name, so callers that pass different names get
		// separate databases; DB_CLOSE_DELAY=-1 keeps the database alive after its last connection
		// closes.
		Files.writeString(file.toPath(), "<q><db><active_record><driver>org.h2.Driver</driver><url>jdbc:h2:mem:" + name
				+ ";DB_CLOSE_DELAY=-1</url><user>sa</user><password></password><package>example.model</package></active_record></db></q>");
		Configuration config = new Configuration(file.getPath());
		// The initializer is built only for its effect of creating the tables, and the instance is
		// not kept.
		new QuadaviaActiveRecordInitializer(config, new Properties());
		return new SessionFactory(config.getBundle("db").getProperties("active_record")).getEngine();
	}

	@Test
	public void studioSavedFoundUpdatedRemoved() throws Exception {
		Engine engine = database("active_record_test");
		// The model's studio table has four columns and the quadavia_session table three, so the
		// initializer created both.
		assertEquals(4, engine.getColumns("studio").size());
		assertEquals(3, engine.getColumns("quadavia_session").size());

		Studio studio = new Studio();
		studio.setEngine(engine);
		studio.name = "Blue";
		studio.rating = 3;
		studio.save();
		assertNotNull(studio.id);

		// The query record holds only the engine and serves as the entry point for the finders; it
		// is never saved itself.
		Studio query = new Studio();
		query.setEngine(engine);
		Studio found = query.find("name", "Blue").first();
		assertEquals(studio.id, found.id);
		assertEquals((Integer) 3, found.rating);

		Studio change = new Studio();
		change.rating = 5;
		// Only rating is set on change, and the name still reads "Blue" afterwards, so fields left
		// null in change do not overwrite the stored ones.
		found.updateFields(change);
		found.save();
		assertEquals("Blue", query.findById(studio.id).first().name);
		assertEquals(1, query.find(new Criteria("rating = ?", 5)).all().size());

		found.remove();
		// After removal, findById yields no first record, so first() returns null rather than
		// throwing.
		assertNull(query.findById(studio.id).first());
		engine.close();
	}

}
