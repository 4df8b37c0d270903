/*
 * Keeps a session's values in memory as a map decoded from the record's JSON data. On every set it
 * writes the whole map back as JSON and saves the record.
 */
package quadavia.core.session;

import java.util.HashMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import quadavia.core.manager.session.model.QuadaviaSession;

/**
 * The user's session over its QuadaviaSession record; each set saves the values.
 */
public class Session {

	protected QuadaviaSession record;
	protected HashMap<String, Object> values;

	public Session(QuadaviaSession record) {
		this.record = record;
		this.values = (record.data == null) ? null : new Gson().fromJson(record.data, new TypeToken<HashMap<String, Object>>() {}.getType());

		// Gson also gives null for empty or "null" JSON text, so the map falls back to empty.
		if (this.values == null) {
			this.values = new HashMap<String, Object>();
		}
	}

	public String getId() {
		return this.record.session_key;
	}

	public Object get(String name) {
		return this.values.get(name);
	}

	public void set(String name, Object value) throws Exception {
		this.values.put(name, value);
		this.record.data = new Gson().toJson(this.values);
		this.record.save();
	}

}
