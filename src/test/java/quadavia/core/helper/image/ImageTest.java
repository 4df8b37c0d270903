/*
 * Runs QuadaviaImageController on small black PNGs written into temporary folders. The tests cover
 * resizing into another folder, cropping that result, renaming, hashed names, and the exceptions
 * for a missing dimension, a non-image and a file the converter cannot read. fails turns each
 * call's outcome into a string, so expected messages can be compared directly.
 */
package quadavia.core.helper.image;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;

import quadavia.core.helper.image.exception.QuadaviaImageMagickException;
import quadavia.core.helper.image.exception.QuadaviaImageNoDimension;
import quadavia.core.helper.image.exception.QuadaviaImageNotFound;

public class ImageTest {

	/**
	 * Each call makes a new folder, and the path ends in "/" because callers append file names to
	 * it.
	 */
	static String folder() throws Exception {
		File folder = Files.createTempDirectory("images").toFile();
		folder.deleteOnExit();
		return folder.getPath() + "/";
	}

	static String image(String path, int width, int height) throws Exception {
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", new File(path));
		new File(path).deleteOnExit();
		return path;
	}

	static String size(String path) throws Exception {
		BufferedImage image = ImageIO.read(new File(path));
		return image.getWidth() + "x" + image.getHeight();
	}

	@Test
	public void resizeAndCrop() throws Exception {
		// a name with a space is one argument of convert
		String in = folder(), out = folder();
		QuadaviaImageController image = new QuadaviaImageController(image(in + "my photo.png", 200, 100));

		// Resizing into a 50x50 box keeps the aspect ratio, so 200x100 becomes 50x25. The copy
		// goes into out under the same name, the source is untouched, and the controller now
		// points at the copy.
		image.setDimension(new QuadaviaImageDimension(50, 50)).resize(out);
		assertEquals(out + "my photo.png", image.getFullPath());
		assertEquals("50x25", size(out + "my photo.png"));
		assertEquals("200x100", size(in + "my photo.png"));

		// The crop works on the file the controller now points at, the resized copy, cutting 20x10
		// from offset 5,5.
		image.setBoxDimension(new QuadaviaImageBoxDimension(20, 10, 5, 5)).crop();
		assertEquals("20x10", size(out + "my photo.png"));
	}

	@Test
	public void namesTypesAndFailures() throws Exception {
		String in = folder();
		QuadaviaImageController image = new QuadaviaImageController(image(in + "a.png", 40, 40));
		// A new name keeps the old extension: "small" becomes small.png.
		image.setFileName("small");
		assertEquals("small.png", image.getFileName());
		image.setDimension(new QuadaviaImageDimension(10, 10)).resize(in);
		assertEquals("10x10", size(in + "small.png"));
		// The hashed name is 32 hex digits plus the extension.
		assertTrue(image.generateHashName().getFileName().matches("[0-9a-f]{32}\\.png"));
		// A 30x30 box on a 10x10 image still yields 10x10, and the result is saved under the
		// hashed name in the given folder.
		image.setBoxDimension(new QuadaviaImageBoxDimension(30, 30, 0, 0)).crop(in);
		assertEquals(in + image.getFileName(), image.getFullPath());
		assertEquals("10x10", size(image.getFullPath()));

		assertEquals("Please setup a dimension to resize!", fails(() -> new QuadaviaImageController(in + "a.png").resize()));
		assertEquals("Please setup a dimension to crop!", fails(() -> new QuadaviaImageController(in + "a.png").crop()));
		Files.writeString(new File(in + "notes.txt").toPath(), "text");
		Files.writeString(new File(in + "broken.png").toPath(), "text");
		QuadaviaImageDimension dimension = new QuadaviaImageDimension(5, 5);
		// A text file and a missing file both fail as "Valid image not found". broken.png passes
		// that check and fails only when it is converted.
		assertEquals("Valid image not found", fails(() -> new QuadaviaImageController(in + "notes.txt").setDimension(dimension).resize()));
		assertEquals("Valid image not found", fails(() -> new QuadaviaImageController(in + "gone.png").setDimension(dimension).resize()));
		assertEquals("Unable to resize image", fails(() -> new QuadaviaImageController(in + "broken.png").setDimension(dimension).resize()));
		assertEquals("Unable to crop image",
				fails(() -> new QuadaviaImageController(in + "broken.png").setBoxDimension(new QuadaviaImageBoxDimension(1, 1, 0, 0)).crop()));
	}

	interface Call {
		void run() throws Exception;
	}

	/**
	 * Returns the message of the three image exceptions, toString() for any other exception, and
	 * "no failure" when the call completes.
	 */
	static String fails(Call call) {
		try {
			call.run();
		} catch (QuadaviaImageNoDimension | QuadaviaImageNotFound | QuadaviaImageMagickException e) {
			return e.getMessage();
		} catch (Exception e) {
			return e.toString();
		}
		return "no failure";
	}

}
