/*
 * Wraps one uploaded multipart field: checks its size and content type against annotations and
 * saves it into a folder. setName, generateName and setExtension must be called before upload,
 * because upload fills only the name or extension that is still null. upload stores final_name and
 * filepath, which getFilePath, getImage and getName read later. The Part is looked up again from
 * the request by field name on each access.
 */
package quadavia.core.ui;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.util.ArrayList;

import quadavia.core.image.Image;
import quadavia.core.server.Part;
import quadavia.core.string.helpers.SimpleMD5;
import quadavia.core.ui.valid.RequestTarget;

public class File extends RequestTarget {

	protected String filename; // without extension 
	protected String extention; // without dot
	protected String filepath; // путь куда сохранять файл 
	protected Part part; 
	/**
	 * Set by upload to name plus "." plus extension; null until then.
	 */
	protected String final_name; 
	
	public File(Object value) {
		super(value);
	}
	
	/**
	 * Replaces any name set earlier.
	 */
	public File generateName () {
		filename = SimpleMD5.random();
		return this;
	}
	
	public File setName (String name) {
		this.filename = name;
		return this;
	}
	
	public File setExtension (String ext) {
		this.extention = ext;
		return this;
	}

	public Part getPart () {
		return environ.getRequest().getPart(getFieldName());
	}
	
	/**
	 * With no part the size is 0, so MinFileSize fails and MaxFileSize passes when nothing was
	 * sent.
	 */
	public Long getSize() {
		part = getPart();
		if (part != null) {
			return part.getSize();
		} 
		return 0l;
	}
	
	/**
	 * Example: name "a", extension "png", path "/up" gives final_name "a.png" and filepath
	 * "/up/a.png".
	 */
	public File upload (String path) throws IOException {
		part = environ.getRequest().getPart(getFieldName());
		if (part != null) {
			if (filename == null) {
				filename = part.getName();
			}
			if (extention == null) {
				extention = part.getContentType().getSecondary();
			}
			final_name = filename + "." + extention;
			filepath = path+ "/" + final_name;
			
			java.io.File new_file = new java.io.File(filepath);
			// Canonical paths resolve ".." segments, so a name such as "../x" ends up outside
			// "/up/" and the IOException is thrown before any file is created.
			if (! isInside(new java.io.File(path + "/"), new_file)) {
				throw new IOException("File name points outside of upload folder: " + final_name);
			}
			// An existing file is kept and then truncated by the FileOutputStream, so its content
			// is replaced.
			if (! new_file.exists()) {
				new_file.createNewFile();
			}
			try (InputStream content_strim = part.getInputStream();
				FileOutputStream writer = new FileOutputStream(new_file)) {
		        int len = 0;        
		        byte[] buf = new byte[1024];
		        // Copies in 1 KB chunks until read reports end of stream.
		        while ((len=content_strim.read(buf)) > 0) {
		        	writer.write(buf, 0, len);
		        }
			}
			return this;
		}
		// With no part nothing is written and filepath keeps whatever value it had before.
		return this;
	}
	
	public String getFilePath () {
		return filepath;
	}
	
	private static boolean isInside (java.io.File base, java.io.File file) throws IOException {
		String base_path = base.getCanonicalPath();
		// The trailing separator stops a sibling folder such as "/up2" from counting as inside
		// "/up".
		if (! base_path.endsWith(java.io.File.separator)) {
			base_path += java.io.File.separator;
		}
		return file.getCanonicalPath().startsWith(base_path);
	}
	
	public Image getImage() {
		return new Image(getFilePath());
	}

	
	/**
	 * Before upload this asks the request for the part, and throws NullPointerException if the
	 * field is missing.
	 */
	public String getName() {
		if (final_name != null) {
			return final_name;
		}
		return getPart().getName();
	}
	
	@Override
	public Boolean validatate() {
		for (Annotation a : getAnnotations())  {
			if (a instanceof quadavia.core.annotations.MaxFileSize) {
				quadavia.core.annotations.MaxFileSize max_size = ((quadavia.core.annotations.MaxFileSize) a);
				if (max_size != null && getSize() > max_size.value()) {
					// A limit of 1024 turns "[size]" in the message into "1024".
					setMessage(max_size.msg().replace("[size]", "" + max_size.value()));
					return false;
				}
			} else if (a instanceof quadavia.core.annotations.MinFileSize) {
				quadavia.core.annotations.MinFileSize min_size = ((quadavia.core.annotations.MinFileSize) a);
				if (getSize() < min_size.value()) {
					setMessage(min_size.msg().replace("[size]", "" + min_size.value()));
					return false;
				}
			} else if (a instanceof quadavia.core.annotations.Extension) {
				ArrayList <String> exts = new ArrayList<String>();
				setMessage((((quadavia.core.annotations.Extension)a).msg()));
				for (String ext : ((quadavia.core.annotations.Extension)a).value()) {
					exts.add(ext);
				}
				// The secondary content type must be in the allowed list; a missing part or
				// content type fails.
				if (getPart()  == null || getPart().getContentType() == null || exts.contains(getPart().getContentType().getSecondary()) == false) {
					return false;
				}
			} else if (a instanceof quadavia.core.annotations.Image) {
				setMessage((((quadavia.core.annotations.Image)a).msg()));
				ArrayList <String> exts = new ArrayList<String>();
				for (String ext : ((quadavia.core.annotations.Image)a).value()) {
					exts.add(ext);
				}
				if (getPart()  == null || getPart().getContentType() == null || exts.contains(getPart().getContentType().getSecondary()) == false) {
					return false;
				}
			}
		}
		
		if (environ.getRequest().getPart(getFieldName()) != null) {
			return true;
		} 
		return false;
	}
}
