/*
 * Form actions whose parameters carry @Valid messages and codes, and sometimes file-size or image
 * rules. The methods build their text only from the values they receive. defaults answers only on
 * a POST. studio saves the bound record. reserve turns down one name itself by throwing
 * ValidationException. upload writes the file to the JVM's temporary directory and reports its
 * size.
 */
package example.controller;

import example.model.Studio;
import quadavia.core.admin.annotation.Child;
import quadavia.core.admin.annotation.Menu;
import quadavia.core.annotations.AllowInvokeOnFailedValidation;
import quadavia.core.annotations.Image;
import quadavia.core.annotations.MaxFileSize;
import quadavia.core.annotations.Serialize;
import quadavia.core.annotations.TextPlain;
import quadavia.core.annotations.Tpl;
import quadavia.core.annotations.Valid;
import quadavia.core.annotations.ValidateWhenPost;
import quadavia.core.server.Request;
import quadavia.core.ui.Email;
import quadavia.core.ui.File;
import quadavia.core.ui.Nullable;
import quadavia.core.ui.Phone;
import quadavia.core.ui.valid.ValidationException;

/**
 * Forms and their validation.
 */
@Menu(name = "Forms")
public class FormController {

	@Child(name = "defaults")
	@Tpl("form")
	@ValidateWhenPost
	public String defaults(Request request, @Valid(msg = "Name is required", code = 1) String name, @Valid(msg = "Email is wrong", code = 2) Email email) {
		// A request that is not a POST returns null, so there is no greeting; a POST with name Ann
		// returns "Welcome Ann".
		return request.isPost() ? "Welcome " + name : null;
	}

	@TextPlain
	public String contact(@Valid(msg = "Phone is wrong", code = 3) Phone phone, @Valid(msg = "Leave it empty", code = 4) Nullable trap) {
		// The reply shows only the phone's string form after "call "; the trap value does not
		// appear in it.
		return "call " + phone;
	}

	@Tpl("form")
	public String studio(@Serialize @Valid(msg = "Studio is wrong", code = 5) Studio studio) throws Exception {
		// save is called before id is read, and any exception from save leaves the action through
		// its throws clause.
		studio.save();
		return "Studio " + studio.id;
	}

	@Tpl("form")
	public String reserve(String name) throws ValidationException {
		// Only the exact name "taken" is turned down, with field "name" and code 6. Because equals
		// is called on the literal, a null name does not throw and gives "Reserved null".
		if ("taken".equals(name)) {
			throw new ValidationException("name", "Name is taken", 6);
		}

		return "Reserved " + name;
	}

	@TextPlain
	@AllowInvokeOnFailedValidation
	public String draft(@Valid(msg = "Name is required", code = 1) String name) {
		return "draft " + name;
	}

	@Child(name = "Upload")
	@Tpl("form")
	public String upload(@Valid(msg = "Picture is wrong", code = 7) @MaxFileSize(value = 2048, msg = "At most [size] bytes") @Image(value = { "png" }, msg = "Only png") File picture) throws Exception {
		// The file goes to the directory in java.io.tmpdir. java.io.File.length returns 0 when
		// nothing exists at getFilePath, so a failed store reports size 0.
		picture.upload(System.getProperty("java.io.tmpdir"));
		return "stored " + picture.getName() + " " + new java.io.File(picture.getFilePath()).length();
	}

}
