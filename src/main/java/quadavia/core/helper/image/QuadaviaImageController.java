/*
 * Wraps one image, either a file already on disk or an uploaded part, and runs ImageMagick crop
 * and resize on it. The file extension is taken from the MIME type, and only jpeg, gif and png are
 * accepted; a null extension blocks renaming, cropping and resizing. For uploads, the file name
 * and directory join into filepath, and upload() writes the bytes there. Call setBoxDimension
 * before crop and setDimension before resize. Call generateHashName or setFileName before upload()
 * so the file is written under the new name. When crop or resize gets a target directory, filepath
 * moves to the new copy, so later calls work on that copy.
 */
package quadavia.core.helper.image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.Arrays;

import quadavia.core.helper.image.exception.QuadaviaImageMagickException;
import quadavia.core.helper.image.exception.QuadaviaImageNoDimension;
import quadavia.core.helper.image.exception.QuadaviaImageNotFound;
import quadavia.core.helper.image.imagemagick.QuadaviaImageMagickApi;
import quadavia.core.server.Part;
import quadavia.core.string.helpers.SimpleMD5;

public class QuadaviaImageController {

  protected String filepath;

  protected String filename;

  protected QuadaviaImageBoxDimension imagebox = null;

  protected QuadaviaImageDimension imagesize = null;

  protected Boolean generateHashName = false;

  /**
   * Null means no jpeg, gif or png type was recognised.
   */
  protected String extention = null;

  public QuadaviaImageController(String fname) throws IOException {
    filepath = fname;
    File file = new File(filepath);
    if (file.exists()) {
      String mime_type = URLConnection.guessContentTypeFromName(file.getName());
      // unknown file types leave the extension unset
      if (mime_type != null) {
        String[] mt = mime_type.split("/");
        // A name such as "a.png" is guessed as "image/png", which yields "png" here.
        String tmp_ext = mt[1];
        if (tmp_ext.equals("jpeg") || tmp_ext.equals("gif")
            || tmp_ext.equals("png"))
          extention = tmp_ext;
      }
      filename = file.getName();
    }
  }

  private Part upload = null;

  private String upload_path = null;

  public QuadaviaImageController(Part upload, String upload_path) {
    // File.getName keeps only the last path component, so an upload named "dir/a.png" becomes
    // "a.png".
    filename = new File(upload.getName()).getName();
    // as for a file, only jpeg, gif and png images get an extension
    if (upload.getContentType().getPrimary().equals("image") && Arrays.asList("jpeg", "gif", "png").contains(upload.getContentType().getSecondary())) {
      extention = upload.getContentType().getSecondary();
      this.upload = upload;
      this.upload_path = upload_path;
      // This is plain concatenation, so upload_path must end with a separator. When the part is
      // rejected, upload and filepath stay null and upload() does nothing.
      filepath = upload_path + filename;
    }
  }

  /**
   * Writes the upload to filepath only if no file exists there yet, copying it in 1024-byte
   * chunks.
   */
  public void upload() throws IOException {
    if (upload != null) {
      File new_file = new File(filepath);
      if (new_file.exists() == false) {
        new_file.createNewFile();
        try (InputStream content_strim = upload.getInputStream();
            FileOutputStream writer = new FileOutputStream(new_file)) {
          byte[] buf = new byte[1024];
          int len;
          // read returns -1 at end of stream, which ends the loop.
          while ((len = content_strim.read(buf)) > 0) {
            writer.write(buf, 0, len);
          }
        } catch (IOException e) {
          // a partial file would stand in for the image, as an existing file is not written again
          new_file.delete();
          throw e;
        }
      }
    }
  }

  public QuadaviaImageController setBoxDimension(QuadaviaImageBoxDimension dimension) {
    imagebox = dimension;
    return this;
  }

  public QuadaviaImageController setDimension(QuadaviaImageDimension dimension) {
    imagesize = dimension;
    return this;
  }

  /**
   * Renames to a random hash plus the extension. For a file on disk, filepath is left alone, and
   * the new name only takes effect as the target of crop(path) or resize(path).
   */
  public QuadaviaImageController generateHashName() {
    if (extention != null) {
      filename = SimpleMD5.random() + "." + extention;
      if (upload_path != null)
        filepath = upload_path + filename;
    }
    return this;
  }

  public QuadaviaImageController crop() throws QuadaviaImageNoDimension,
      QuadaviaImageNotFound, QuadaviaImageMagickException {
    doCrop(null);
    return this;
  }

  public QuadaviaImageController crop(String path) throws QuadaviaImageNoDimension,
      QuadaviaImageNotFound, QuadaviaImageMagickException {
    doCrop(path);
    return this;
  }

  public String getFileName() {
    return filename;
  }

  public String getFullPath() {
    return filepath;
  }

  /**
   * The dimension is checked before the extension, so a controller missing both reports the
   * missing dimension. Without a path, the file is overwritten in place. With "/thumbs/", filepath
   * "/up/a.png" becomes "/thumbs/a.png".
   */
  protected void doCrop(String path) throws QuadaviaImageNoDimension,
      QuadaviaImageNotFound, QuadaviaImageMagickException {
    if (imagebox == null)
      throw new QuadaviaImageNoDimension("Please setup a dimension to crop!");
    if (extention == null)
      throw new QuadaviaImageNotFound("Valid image not found");
    QuadaviaImageMagickApi imagemagick = new QuadaviaImageMagickApi();
    if (path == null) {
      imagemagick.crop(filepath, filepath, imagebox);
    } else {
      imagemagick.crop(filepath, path + filename, imagebox);
      filepath = path + filename;
    }
  }

  public QuadaviaImageController resize(String path)
      throws QuadaviaImageNoDimension, QuadaviaImageNotFound, QuadaviaImageMagickException {
    doResize(path);
    return this;
  }

  public QuadaviaImageController resize() throws QuadaviaImageNoDimension,
      QuadaviaImageNotFound, QuadaviaImageMagickException {
    doResize(null);
    return this;
  }

  /**
   * Adds the extension, so "avatar" becomes "avatar.png". The call is ignored when the extension
   * is null.
   */
  public void setFileName(String file_name) {
    if (extention != null) {
      filename = file_name + "." + extention;
      if (upload_path != null) {
        filepath = upload_path + filename;
      }
    }
  }

  /**
   * Uses the same order of checks and the same in-place or copy rule as doCrop, but with the size
   * set by setDimension.
   */
  protected void doResize(String path) throws QuadaviaImageNoDimension,
      QuadaviaImageNotFound, QuadaviaImageMagickException {
    if (imagesize == null)
      throw new QuadaviaImageNoDimension("Please setup a dimension to resize!");
    if (extention == null)
      throw new QuadaviaImageNotFound("Valid image not found");
    QuadaviaImageMagickApi imagemagick = new QuadaviaImageMagickApi();
    if (path == null) {
      imagemagick.resize(filepath, filepath, imagesize);
    } else {
      imagemagick.resize(filepath, path + filename, imagesize);
      filepath = path + filename;
    }
  }
}
