// Stand-in for the unpublished quadavia ActiveRecord library, written for this project.
package quadavia.activerecord.engine;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/** One JDBC connection; runs the records' SQL, every value bound as a parameter. */
public class Engine {

	protected String url;
	protected String user;
	protected String password;
	protected Settings settings = new Settings();
	protected Connection connection;

	public Engine(String url, String user, String password) {
		// The records quote their lower-case names; H2 then folds unquoted names in conditions
		// such as "age > ?" to lower case as well.
		if (url.startsWith("jdbc:h2:") && !url.toUpperCase().contains("DATABASE_TO_"))
			url += ";DATABASE_TO_LOWER=TRUE";
		this.url = url;
		this.user = user;
		this.password = password;
	}

	public void setSettings(Settings settings) {
		this.settings = (settings == null) ? new Settings() : settings;
	}

	public Settings getSettings() {
		return settings;
	}

	public synchronized void connect() throws SQLException {
		connection = DriverManager.getConnection(url, user, password);
	}

	public synchronized void close() throws SQLException {
		if (connection != null)
			connection.close();
	}

	public synchronized boolean isClosed() throws SQLException {
		return connection == null || connection.isClosed();
	}

	/** Rows as column label → value. */
	public synchronized ArrayList<HashMap<String, Object>> query(String sql, Object... values) throws SQLException {
		ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		try (PreparedStatement statement = prepare(sql, values, false); ResultSet result = statement.executeQuery()) {
			ResultSetMetaData meta = result.getMetaData();
			while (result.next()) {
				HashMap<String, Object> row = new HashMap<String, Object>();
				for (int i = 1; i <= meta.getColumnCount(); i++)
					row.put(meta.getColumnLabel(i), result.getObject(i));
				rows.add(row);
			}
		}
		return rows;
	}

	/** Runs an insert and gives the generated id. */
	public synchronized Integer insert(String sql, Object... values) throws SQLException {
		try (PreparedStatement statement = prepare(sql, values, true)) {
			statement.executeUpdate();
			try (ResultSet keys = statement.getGeneratedKeys()) {
				return keys.next() ? ((Number) keys.getObject(1)).intValue() : null;
			}
		}
	}

	/** Runs an update, delete or table statement and gives the row count. */
	public synchronized int update(String sql, Object... values) throws SQLException {
		try (PreparedStatement statement = prepare(sql, values, false)) {
			return statement.executeUpdate();
		}
	}

	/** The column names of a table of the current schema; empty when there is no such table. */
	public synchronized ArrayList<String> getColumns(String table) throws SQLException {
		ArrayList<String> columns = new ArrayList<String>();
		Connection current = open();
		try (ResultSet result = current.getMetaData().getColumns(null, current.getSchema(), table, null)) {
			while (result.next())
				columns.add(result.getString("COLUMN_NAME"));
		}
		return columns;
	}

	protected PreparedStatement prepare(String sql, Object[] values, boolean keys) throws SQLException {
		if (settings.isLogSQLQuery())
			System.out.println("SQL: " + sql + (values.length > 0 ? " " + Arrays.toString(values) : ""));
		PreparedStatement statement = keys ? open().prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)
				: open().prepareStatement(sql);
		for (int i = 0; i < values.length; i++)
			statement.setObject(i + 1, values[i]);
		return statement;
	}

	protected Connection open() throws SQLException {
		if (isClosed())
			connect();
		return connection;
	}

}
