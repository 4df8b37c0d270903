/*
 * Active-record Studio with public id, name, rating and email fields; name and email carry @Valid
 * rules with codes 1 and 2.
 */
package example.model;

import quadavia.activerecord.instance.ActiveRecord;
import quadavia.core.annotations.Valid;

public class Studio extends ActiveRecord<Studio> {

	public Integer id;

	@Valid(msg = "Name is required", code = 1)
	public String name;

	public Integer rating;

	@Valid(msg = "Email is wrong", code = 2, type = "email")
	public String email;

}
