// Stand-in for the unpublished quadavia ActiveRecord library, written for this project.
package quadavia.activerecord.engine;

public class Settings {

	protected boolean log_sql_query = false;
	protected boolean delete_unused_fields = false;

	/** Print each statement on standard output; null is false. */
	public void logSQLQuery(Boolean value) {
		log_sql_query = Boolean.TRUE.equals(value);
	}

	public boolean isLogSQLQuery() {
		return log_sql_query;
	}

	/** Let DatabaseCreator drop columns no field maps; null is false. */
	public void deleteUnusedFields(Boolean value) {
		delete_unused_fields = Boolean.TRUE.equals(value);
	}

	public boolean isDeleteUnusedFields() {
		return delete_unused_fields;
	}

}
