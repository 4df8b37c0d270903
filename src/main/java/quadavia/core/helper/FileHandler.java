package quadavia.core.helper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.simpleframework.http.ContentType;
import org.simpleframework.http.Part;

public class FileHandler {

	/**
	 * Обработать загруженный файл и сохранить в системе
	 * @param path
	 * @param filename
	 * @param upload
	 */
	public static String upload(String path, String filename, Part upload) {
		
		try {
			
			InputStream content_strim = upload.getInputStream();
			ContentType content_type = upload.getContentType();
			// Only jpeg, gif and png images are stored; any other upload gives null.
			if (!content_type.getPrimary().equals("image") || !Arrays.asList("jpeg", "gif", "png").contains(content_type.getSecondary())) return null;
			// The extension comes from the content subtype, e.g. "image/png" with filename "a"
			// saves as "a.png".
			String new_file_name = filename + "." + content_type.getSecondary();
			String new_file_path = path + new_file_name;
			File new_file = new File(new_file_path);
			// The resolved path must stay under the base directory, so a name with "../" that
			// escapes it returns null.
			if (!isInsideBase(path, new_file)) return null;
			
			if (!new_file.exists()) {
				new_file.createNewFile();
				System.out.println("Create new file " + filename + "." + content_type.getSecondary());
			}
			
			// An existing file of the same name is overwritten.
			try (FileOutputStream writer = new FileOutputStream(new_file)) {
				int len; byte[] buf = new byte[1024];
				while((len = content_strim.read(buf)) > 0) {
					writer.write(buf, 0 , len);
				}
			}
			return new_file_name;

		} catch (IOException e) {

			e.printStackTrace();
			return null;
			
		}
		
		
	}

	/**
	 * Проверить, что файл лежит внутри каталога, заданного путем
	 * @param path
	 * @param file
	 */
	private static boolean isInsideBase(String path, File file) throws IOException {
		// A path without a trailing separator is a file-name prefix, so its parent directory is
		// the base; an empty path means the working directory.
		File base = new File(path.isEmpty() ? "." : path);
		if (!path.isEmpty() && !path.endsWith("/") && !path.endsWith(File.separator)) {
			base = base.getAbsoluteFile().getParentFile();
			if (base == null) return false;
		}
		String base_path = base.getCanonicalPath();
		// The separator is appended so a base "/up" does not also accept "/upload/x".
		if (!base_path.endsWith(File.separator)) base_path += File.separator;
		return file.getCanonicalPath().startsWith(base_path);
	}
	
}
