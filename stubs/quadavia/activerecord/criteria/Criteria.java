// Stand-in for the unpublished quadavia ActiveRecord library, written for this project.
package quadavia.activerecord.criteria;

/** An SQL condition with `?` placeholders and their values, e.g. new Criteria("age > ?", 3). */
public class Criteria {

	protected String condition;
	protected Object[] values;

	public Criteria(String condition, Object... values) {
		this.condition = condition;
		this.values = (values == null) ? new Object[0] : values;
	}

	public String getCondition() {
		return condition;
	}

	public Object[] getValues() {
		return values;
	}

}
