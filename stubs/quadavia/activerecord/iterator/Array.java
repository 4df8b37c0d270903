// Stand-in for the unpublished quadavia ActiveRecord library, written for this project.
package quadavia.activerecord.iterator;

import java.util.ArrayList;
import java.util.HashMap;

import quadavia.activerecord.instance.ActiveRecord;

/** The records a query found. */
public class Array<T> extends ArrayList<T> {

	private static final long serialVersionUID = 1L;

	public ArrayList<HashMap<String, Object>> serialize() {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (T item : this)
			list.add(((ActiveRecord<?>) item).serialize());
		return list;
	}

	public ArrayList<HashMap<String, Object>> deepSerialize() {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (T item : this)
			list.add(((ActiveRecord<?>) item).deepSerialize());
		return list;
	}

}
