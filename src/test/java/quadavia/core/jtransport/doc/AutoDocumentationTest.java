/*
 * Builds AutoDocumentation over the example.jtransport classes compiled into target/test-classes
 * and a folder of sources, then checks the controllers, signatures and Javadoc text it extracts. A
 * missing source folder still yields all six methods but no documentation, so methods come from
 * the classes and documentation from the .java files.
 */
package quadavia.core.jtransport.doc;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import quadavia.core.jtransport.model.MethodModel;

public class AutoDocumentationTest {

	/**
	 * Controllers are keyed by simple class name, while getName gives the full name.
	 */
	static HashMap<String, Controller> controllers(String source) throws Exception {
		return new AutoDocumentation("example.jtransport", source, "target/test-classes").getControllers();
	}

	/**
	 * Renders a model as simple type names, for example "Object close(Integer id)".
	 */
	static String describe(MethodModel model) {
		String text = model.return_type.getName() + " " + model.name + "(";
		for (int i = 0; i < model.parameters.size(); i++)
			text += (i > 0 ? ", " : "") + model.parameters.get(i).type.getName() + " " + model.parameters.get(i).name;
		return text + ")";
	}

	@Test
	public void exampleControllers() throws Exception {
		HashMap<String, Controller> controllers = controllers("examples/src/example/jtransport/");
		assertEquals(Set.of("StudioController"), controllers.keySet());
		Controller controller = controllers.get("StudioController");
		assertEquals("example.jtransport.StudioController", controller.getName());
		assertNull(controller.getDocumentation());

		HashMap<String, ControllerMethod> methods = new HashMap<String, ControllerMethod>(controller.getMethods());
		assertEquals(Set.of("create", "get", "list", "update", "remove", "close"), methods.keySet());
		assertEquals("Studio get(Studio studio)", describe(methods.get("get").getMethod()));
		assertEquals("Object close(Integer id)", describe(methods.get("close").getMethod()));
		assertEquals("Array list()", describe(methods.get("list").getMethod()));
		assertEquals("The studio of the given id.", methods.get("get").getDocumentation().getHeader());
		assertEquals("", methods.get("get").getDocumentation().getAbout());
		assertNull(methods.get("create").getDocumentation());
		// The full string puts each parameter on its own line with an HTML break, indented by four
		// &nbsp;, and gives the full class name.
		assertEquals("close(<br>&nbsp;&nbsp;&nbsp;&nbsp;<span class='classname'>java.lang.Integer</span> id<br>)", methods.get("close").getFullMethodString());
	}

	@Test
	public void javadocLines() throws Exception {
		File folder = Files.createTempDirectory("source").toFile();
		folder.deleteOnExit();
		File source = new File(folder, "StudioController.java");
		source.deleteOnExit();
		// The class Javadoc has an @author line, a header, a blank line and two lines of about
		// text; get's Javadoc ends with an @param line.
		Files.writeString(source.toPath(), "package example.jtransport;\n\n/**\n * @author quadavia\n * Studios\n *\n * Create, read\n * and remove.\n */\n"
				+ "public class StudioController {\n\n\t/**\n\t * The studio.\n\t *\n\t * Found by id\n\t * or not.\n\t * @param studio the studio\n\t */\n"
				+ "\tpublic Studio get(@FindById Studio studio) {\n\t\treturn studio;\n\t}\n\n\t/**\n\t * A list.\n\t */\n\tpublic Array<Studio> list() {\n\t}\n}\n");

		Controller controller = controllers(folder.getPath() + "/").get("StudioController");
		// The @author line is skipped, the first text line becomes the header, and the lines after
		// the blank line are joined by newlines as the about text.
		assertEquals("Studios", controller.getDocumentation().getHeader());
		assertEquals("Create, read\nand remove.", controller.getDocumentation().getAbout());
		Document get = controller.getMethods().get("get").getDocumentation();
		// The method's about text keeps a trailing newline where the @param line was cut, while
		// the class's about text does not.
		assertEquals(List.of("The studio.", "Found by id\nor not.\n"), List.of(get.getHeader(), get.getAbout()));
		assertEquals("A list.", controller.getMethods().get("list").getDocumentation().getHeader());
		// close has no Javadoc in this source, so its documentation is null even though the method
		// is listed.
		assertNull(controller.getMethods().get("close").getDocumentation());

		// A folder that does not exist still lists all six methods, but none of them has
		// documentation.
		controller = controllers(folder.getPath() + "/missing/").get("StudioController");
		assertNull(controller.getDocumentation());
		assertEquals(6, controller.getMethods().size());
		assertNull(controller.getMethods().get("get").getDocumentation());
	}

}
