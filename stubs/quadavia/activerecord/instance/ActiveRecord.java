// Stand-in for the unpublished quadavia ActiveRecord library, written for this project.
package quadavia.activerecord.instance;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;

import quadavia.activerecord.criteria.Criteria;
import quadavia.activerecord.criteria.Pattern;
import quadavia.activerecord.engine.Engine;
import quadavia.activerecord.engine.PersistConnection;
import quadavia.activerecord.exception.InvalidColumnClassType;
import quadavia.activerecord.fieldtypes.Date;
import quadavia.activerecord.fieldtypes.DateTime;
import quadavia.activerecord.fieldtypes.Time;
import quadavia.activerecord.iterator.Array;
import quadavia.activerecord.session.SessionFactory;

/**
 * A model: class Studio extends ActiveRecord<Studio> { public Integer id; public String name; }.
 * Its public fields are the columns of table "studio" (the class name in snake_case); a related
 * record is column "<field>_id". find, findById and limit set up a query on this record, first()
 * and all() run it.
 */
public class ActiveRecord<T> {

	private transient Engine engine;
	private transient String[] filter;
	private transient String condition;
	private transient Object[] values = new Object[0];
	private transient Integer limit;

	public void setEngine(Engine engine) {
		this.engine = engine;
	}

	/** A field's value; null when there is no such field. */
	public Object get(String name) {
		Field field = field(getClass(), name);
		return (field == null) ? null : read(field, this);
	}

	public Integer getId() {
		return (Integer) get("id");
	}

	public void setId(Integer id) {
		Field field = field(getClass(), "id");
		if (field != null)
			assign(field, this, id);
	}

	public ActiveRecord<T> find(String column, Object value) {
		Field field = field(getClass(), column);
		condition = quote(field == null ? column : column(field)) + " = ?";
		values = new Object[] { toParam(value) };
		return this;
	}

	/** null finds every row. */
	public ActiveRecord<T> find(Criteria criteria) {
		condition = (criteria == null) ? null : criteria.getCondition();
		values = (criteria == null) ? new Object[0] : criteria.getValues().clone();
		for (int i = 0; i < values.length; i++)
			values[i] = toParam(values[i]);
		return this;
	}

	/** The record's fields that are neither null nor empty text, all equal. */
	public ActiveRecord<T> find(ActiveRecord<?> record, Pattern pattern) {
		ArrayList<String> where = new ArrayList<String>();
		ArrayList<Object> params = new ArrayList<Object>();
		for (Field field : fields(record.getClass())) {
			Object value = toParam(read(field, record));
			if (value == null || "".equals(value))
				continue;
			where.add(quote(column(field)) + " = ?");
			params.add(value);
		}
		condition = where.isEmpty() ? null : String.join(" AND ", where);
		values = params.toArray();
		return this;
	}

	public ActiveRecord<T> findById(Object id) {
		return find("id", id);
	}

	public ActiveRecord<T> limit(int count) {
		limit = count;
		return this;
	}

	public T first() throws SQLException {
		ArrayList<T> found = fetch(1, true);
		return found.isEmpty() ? null : found.get(0);
	}

	public Array<T> all() throws SQLException {
		Array<T> found = new Array<T>();
		found.addAll(fetch(limit, true));
		return found;
	}

	/** Inserts (and sets the id) when the id is null, else updates. */
	public void save() throws SQLException {
		ArrayList<String> columns = new ArrayList<String>();
		ArrayList<Object> params = new ArrayList<Object>();
		for (Field field : fields(getClass()))
			if (!field.getName().equals("id")) {
				columns.add(quote(column(field)));
				params.add(toParam(read(field, this)));
			}
		String table = quote(tableName(getClass()));
		if (getId() == null) {
			String marks = String.join(", ", Collections.nCopies(columns.size(), "?"));
			setId(engine().insert("INSERT INTO " + table + " (" + String.join(", ", columns) + ") VALUES (" + marks + ")",
					params.toArray()));
		} else {
			params.add(getId());
			engine().update("UPDATE " + table + " SET " + String.join(" = ?, ", columns) + " = ? WHERE " + quote("id") + " = ?",
					params.toArray());
		}
	}

	public void remove() throws SQLException {
		engine().update("DELETE FROM " + quote(tableName(getClass())) + " WHERE " + quote("id") + " = ?", getId());
	}

	/** The field names updateFields copies; null copies all. */
	public void setFilter(String[] filter) {
		this.filter = filter;
	}

	/** Copies the record's non-null fields but the id. */
	public void updateFields(ActiveRecord<?> record) {
		for (Field field : fields(getClass())) {
			if (field.getName().equals("id") || (filter != null && !Arrays.asList(filter).contains(field.getName())))
				continue;
			Object value = record.get(field.getName());
			if (value != null)
				assign(field, this, value);
		}
	}

	/** Field name → value; a related record gives its id, the field types their text. */
	public HashMap<String, Object> serialize() {
		return toMap(false);
	}

	/** As serialize, with related records as their serialize() maps. */
	public HashMap<String, Object> deepSerialize() {
		return toMap(true);
	}

	public DatabaseCreator getDatabaseCreator() {
		return new DatabaseCreator();
	}

	public class DatabaseCreator {

		/** Creates the table when missing, adds missing columns, drops unmapped ones when the settings say so. */
		public void initiate(SessionFactory session) throws SQLException, InvalidColumnClassType {
			Engine current = session.getEngine();
			Class<?> model = ActiveRecord.this.getClass();
			String table = tableName(model);
			LinkedHashMap<String, String> columns = new LinkedHashMap<String, String>();
			for (Field field : fields(model))
				if (!field.getName().equals("id"))
					columns.put(column(field), sqlType(field));
			ArrayList<String> existing = current.getColumns(table);
			if (existing.isEmpty()) {
				String sql = "CREATE TABLE " + quote(table) + " (" + quote("id") + " INTEGER AUTO_INCREMENT PRIMARY KEY";
				for (String name : columns.keySet())
					sql += ", " + quote(name) + " " + columns.get(name);
				current.update(sql + ")");
				return;
			}
			for (String name : columns.keySet())
				if (!existing.contains(name))
					current.update("ALTER TABLE " + quote(table) + " ADD COLUMN " + quote(name) + " " + columns.get(name));
			if (current.getSettings().isDeleteUnusedFields())
				for (String name : existing)
					if (!name.equals("id") && !columns.containsKey(name))
						current.update("ALTER TABLE " + quote(table) + " DROP COLUMN " + quote(name));
		}

	}

	/** The engine set, else the one PersistConnection keeps for the model's package. */
	private Engine engine() throws SQLException {
		if (engine != null)
			return engine;
		String key = getClass().getPackage().getName() + ".";
		Engine persist = PersistConnection.getEngine(key);
		if (persist == null)
			throw new SQLException("No ActiveRecord connection for " + key);
		return persist;
	}

	/** Related records are loaded by id when load_related, else hold only their id. */
	@SuppressWarnings("unchecked")
	private ArrayList<T> fetch(Integer max, boolean load_related) throws SQLException {
		Engine current = engine();
		ArrayList<Object> params = new ArrayList<Object>(Arrays.asList(values));
		String sql = "SELECT * FROM " + quote(tableName(getClass())) + (condition == null ? "" : " WHERE " + condition);
		if (condition == null || !condition.toLowerCase().contains("order by"))
			sql += " ORDER BY " + quote("id");
		if (max != null) {
			sql += " LIMIT ?";
			params.add(max);
		}
		ArrayList<T> found = new ArrayList<T>();
		for (HashMap<String, Object> row : current.query(sql, params.toArray())) {
			ActiveRecord<?> record = create(getClass());
			record.engine = current;
			for (Field field : fields(getClass()))
				assign(field, record, fromColumn(field, row.get(column(field)), current, load_related));
			found.add((T) record);
		}
		return found;
	}

	private static Object fromColumn(Field field, Object value, Engine current, boolean load_related) throws SQLException {
		Class<?> type = field.getType();
		if (value == null)
			return null;
		if (type == Integer.class)
			return ((Number) value).intValue();
		if (type == Float.class)
			return ((Number) value).floatValue();
		if (type == String.class)
			return value.toString();
		if (type == java.util.Date.class)
			return new java.util.Date(((java.util.Date) value).getTime());
		try {
			if (type == Date.class)
				return new Date(value.toString());
			if (type == DateTime.class)
				return new DateTime(value.toString());
			if (type == Time.class)
				return new Time(value.toString());
		} catch (ParseException e) {
			return null;
		}
		if (isRelated(field)) {
			ActiveRecord<?> related = create(type);
			related.engine = current;
			related.setId(((Number) value).intValue());
			if (!load_related)
				return related;
			ArrayList<?> found = related.findById(value).fetch(1, false);
			return found.isEmpty() ? null : found.get(0);
		}
		return value;
	}

	private HashMap<String, Object> toMap(boolean deep) {
		HashMap<String, Object> map = new LinkedHashMap<String, Object>();
		for (Field field : fields(getClass())) {
			Object value = read(field, this);
			if (value instanceof ActiveRecord)
				value = deep ? ((ActiveRecord<?>) value).serialize() : ((ActiveRecord<?>) value).getId();
			else if (value instanceof Date || value instanceof DateTime || value instanceof Time)
				value = value.toString();
			map.put(field.getName(), value);
		}
		return map;
	}

	/** The value as bound to a statement. */
	private static Object toParam(Object value) {
		if (value instanceof ActiveRecord)
			return ((ActiveRecord<?>) value).getId();
		if (value instanceof java.util.Date)
			return new Timestamp(((java.util.Date) value).getTime());
		if (value instanceof Date || value instanceof DateTime || value instanceof Time)
			return value.toString();
		return value;
	}

	private static String sqlType(Field field) throws InvalidColumnClassType {
		Class<?> type = field.getType();
		if (type == Integer.class || isRelated(field))
			return "INTEGER";
		if (type == Float.class)
			return "REAL";
		if (type == Boolean.class)
			return "BOOLEAN";
		if (type == java.util.Date.class)
			return "TIMESTAMP";
		if (type == String.class || type == Date.class || type == DateTime.class || type == Time.class)
			return "VARCHAR";
		throw new InvalidColumnClassType(field.getDeclaringClass().getName() + "." + field.getName() + ": " + type.getName());
	}

	private static ArrayList<Field> fields(Class<?> model) {
		ArrayList<Field> fields = new ArrayList<Field>();
		for (Field field : model.getFields())
			if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
				field.setAccessible(true);
				fields.add(field);
			}
		return fields;
	}

	private static Field field(Class<?> model, String name) {
		for (Field field : fields(model))
			if (field.getName().equals(name))
				return field;
		return null;
	}

	private static boolean isRelated(Field field) {
		return ActiveRecord.class.isAssignableFrom(field.getType());
	}

	private static String column(Field field) {
		return isRelated(field) ? field.getName() + "_id" : field.getName();
	}

	private static String tableName(Class<?> model) {
		return model.getSimpleName().replaceAll("(?<!^)([A-Z])", "_$1").toLowerCase();
	}

	private static String quote(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	private static Object read(Field field, Object record) {
		try {
			return field.get(record);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void assign(Field field, Object record, Object value) {
		try {
			field.set(record, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static ActiveRecord<?> create(Class<?> model) {
		try {
			Constructor<?> constructor = model.getDeclaredConstructor();
			constructor.setAccessible(true);
			return (ActiveRecord<?>) constructor.newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Can't create " + model.getName(), e);
		}
	}

}
