package quadavia.core.manager.session.model;

import quadavia.activerecord.instance.ActiveRecord;

/**
 * A user's session: its cookie key and its values as a JSON map.
 */
public class QuadaviaSession extends ActiveRecord<QuadaviaSession> {

	/**
	 * Stays null until the first save; QuadaviaSessionFilter relies on this to tell a new record.
	 */
	public Integer id;
	public String session_key;
	public String data;

}
