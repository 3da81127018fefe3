/*
 * Serves the MySQL client/server protocol on the loopback address and runs the clients' SQL on
 * JDBC connections. start reads the settings into the shared users and databases maps, fills the
 * variables table and starts an accept thread, which runs one Session per socket on its own daemon
 * thread. A Session logs the client in, then reads one command packet at a time. Each query is
 * parsed with the MySQL dialect and answered locally by answer() where possible, or else run on a
 * DriverManager connection for the current database. Every reply is assembled in the packet buffer
 * and framed by send() with the running sequence number.
 */
package IxlaDex;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The remoting service: answers MySQL and MariaDB clients on 127.0.0.1 (client/server protocol
 * 10, mysql_native_password, text queries) and runs their SQL on connections of the driver.
 * Settings: port, database (the name clients see), connectionString (the driver's), and
 * user.NAME=PASSWORD for each user allowed in. Statements of MySQL's own (SHOW, DESCRIBE, USE,
 * SET, CREATE DATABASE, CREATE USER, GRANT, transactions, ...) and selects of variables and
 * session functions are answered here; CREATE DATABASE name DBURL='...' adds a database served by
 * another connection string. Everything else runs on a driver connection.
 */
class JdbcService implements RemoteService {
	/**
	 * Sent in the handshake and also returned as the version variable and by the version session
	 * function.
	 */
	static final String SERVER_VERSION = "5.7.0-SurveyMonkey-Remoting-26.0";
	private static final String NATIVE_PASSWORD = "mysql_native_password";
	// LONG_PASSWORD, LONG_FLAG, CONNECT_WITH_DB, PROTOCOL_41, TRANSACTIONS, SECURE_CONNECTION, PLUGIN_AUTH
	private static final int CAPABILITIES = 1 | 4 | 8 | 0x200 | 0x2000 | 0x8000 | 0x80000;
	/**
	 * Sent as the server status in the handshake and in every OK and EOF packet, whatever
	 * transaction statements a client issues.
	 */
	private static final int STATUS_AUTOCOMMIT = 2;
	/**
	 * Shared by all sessions; the first session gets id 1.
	 */
	private static final AtomicInteger connectionIds = new AtomicInteger();
	/**
	 * Maps each user name to a plain password; concurrent sessions share it and change it through
	 * CREATE, ALTER and DROP USER.
	 */
	private final Map<String, String> users = new ConcurrentHashMap<String, String>();
	/**
	 * Maps each database name, matched without regard to case, to its driver connection string;
	 * the synchronized wrapper lets sessions add and drop databases concurrently.
	 */
	private final Map<String, String> databases = Collections.synchronizedMap(new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER));
	/**
	 * Filled by start before the accept thread runs and only read afterwards.
	 */
	private final Map<String, String> variables = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
	private final SecureRandom random = new SecureRandom();
	private String database;
	private ServerSocket server;

	public void start(Properties settings) throws Exception {
		database = settings.getProperty("database", "SurveyMonkey");
		databases.put(database, settings.getProperty("connectionString"));
		for (String name : settings.stringPropertyNames()) {
			if (name.startsWith("user.")) {
				users.put(name.substring(5), settings.getProperty(name));
			}
		}
		// Bound to the loopback address with a backlog of 50, so only local clients can connect;
		// the port text is trimmed before it is parsed.
		server = new ServerSocket(Integer.parseInt(settings.getProperty("port", "3306").trim()), 50, InetAddress.getLoopbackAddress());
		// Flat name/value pairs; "port" holds the socket's actual local port, which differs from
		// the setting when the setting is 0.
		String[] values = { "autocommit", "1", "auto_increment_increment", "1", "character_set_client", "utf8mb4",
				"character_set_connection", "utf8mb4", "character_set_results", "utf8mb4", "character_set_server", "utf8mb4",
				"collation_connection", "utf8mb4_general_ci", "collation_server", "utf8mb4_general_ci", "interactive_timeout", "28800",
				"lower_case_table_names", "1", "max_allowed_packet", "16777216", "net_write_timeout", "60", "sql_mode", "",
				"system_time_zone", "UTC", "time_zone", "SYSTEM", "transaction_isolation", "READ-COMMITTED", "tx_isolation", "READ-COMMITTED",
				"version", SERVER_VERSION, "version_comment", "Acme JDBC Driver For SurveyMonkey remoting daemon", "wait_timeout", "28800",
				"port", String.valueOf(server.getLocalPort()) };
		for (int i = 0; i < values.length; i += 2) {
			variables.put(values[i], values[i + 1]);
		}
		new Thread(this::acceptClients, "remoting-jdbc").start();
	}

	/**
	 * Runs until accept fails, for example once the server socket is closed; session threads are
	 * daemons, so open sessions don't keep the JVM alive.
	 */
	private void acceptClients() {
		while (true) {
			try {
				Session session = new Session(server.accept());
				Thread thread = new Thread(session, "remoting-jdbc-" + session.connectionId);
				thread.setDaemon(true);
				thread.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	/**
	 * The token a client sends for the password: SHA1(password) XOR SHA1(scramble, SHA1(SHA1(password))).
	 */
	static byte[] nativePassword(String password, byte[] scramble) throws Exception {
		// An empty password expects an empty token, which is what clients send when they have no
		// password.
		if (password.isEmpty()) {
			return new byte[0];
		}
		MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
		byte[] stage1 = sha1.digest(password.getBytes(StandardCharsets.UTF_8));
		byte[] stage2 = sha1.digest(stage1);
		// digest() resets the MessageDigest, so this computes SHA1 of the scramble followed by
		// stage2 from a fresh state.
		sha1.update(scramble);
		byte[] token = sha1.digest(stage2);
		// Both digests are 20 bytes long, so the XOR covers every byte of the token.
		for (int i = 0; i < token.length; i++) {
			token[i] ^= stage1[i];
		}
		return token;
	}

	/**
	 * One client connection: the login, then one command after another until COM_QUIT or the end
	 * of the stream.
	 */
	class Session implements Runnable {
		final int connectionId = connectionIds.incrementAndGet();
		private final Socket socket;
		private final InputStream in;
		private final OutputStream out;
		private final PacketFramer framer = new PacketFramer(new PassThroughDecoder());
		private final byte[] readBuffer = new byte[8192];
		private final ByteArrayOutputStream packet = new ByteArrayOutputStream();
		/**
		 * The sequence number of the next outgoing packet: 0 for the handshake, then reset by
		 * nextPacket to follow each client packet.
		 */
		private int sequence;
		private String user;
		private String currentDatabase = database;
		/**
		 * Opened lazily by driver() and tied to connectionDatabase; closed when the session ends.
		 */
		private Connection connection;
		private String connectionDatabase;
		/**
		 * The generated key of the session's last INSERT, as text; "0" until an INSERT returns
		 * one.
		 */
		private String lastInsertId = "0";

		Session(Socket socket) throws IOException {
			this.socket = socket;
			this.in = socket.getInputStream();
			this.out = new BufferedOutputStream(socket.getOutputStream());
			// The limit fits the largest payload that a 3-byte length can state, plus the 4-byte
			// header.
			framer.setMaxFrameLength(0xffffff + 4);
		}

		public void run() {
			// Try-with-resources closes the socket on every path; any exception simply ends the
			// session.
			try (Socket s = socket) {
				if (login()) {
					while (command()) {
					}
				}
				// Flushes the buffered stream, so that a final reply, such as a login error,
				// reaches the client before the socket closes.
				out.flush();
			} catch (Exception e) {
				// the client has gone
			} finally {
				try {
					if (connection != null) {
						connection.close();
					}
				} catch (SQLException e) {
					// nothing more to do with it
				}
			}
		}

		private boolean login() throws Exception {
			// Scramble bytes are between 1 and 126 and never 0, so the nul byte written after the
			// scramble's second part can't cut it short.
			byte[] scramble = new byte[20];
			for (int i = 0; i < scramble.length; i++) {
				scramble[i] = (byte) (1 + random.nextInt(126));
			}
			// Handshake v10, in order: protocol 10, the nul-terminated version, the connection id,
			// the first 8 scramble bytes, a filler 0, the low 16 capability bits, the character
			// set byte, the status, the high capability bits, an auth data length of 21, 10
			// reserved zero bytes, the last 12 scramble bytes with a nul, and the plugin name.
			int1(10);
			nulString(SERVER_VERSION);
			int4(connectionId);
			packet.write(scramble, 0, 8);
			int1(0);
			int2(CAPABILITIES);
			int1(33);
			int2(STATUS_AUTOCOMMIT);
			int2(CAPABILITIES >>> 16);
			int1(scramble.length + 1);
			packet.write(new byte[10], 0, 10);
			packet.write(scramble, 8, 12);
			int1(0);
			nulString(NATIVE_PASSWORD);
			send();

			ByteBuffer response = nextPacket();
			if (response == null) {
				return false;
			}
			// HandshakeResponse41: the 4 capability bytes are followed by 4 bytes of maximum
			// packet size, 1 of character set and 23 reserved, which this skips to reach the user
			// name.
			int clientCapabilities = response.getInt();
			response.position(response.position() + 4 + 1 + 23);
			user = nulString(response);
			byte[] token;
			// The client's capability bits choose the token's framing: 0x200000 means a
			// length-encoded length, 0x8000 a single length byte, and otherwise the token is
			// nul-terminated.
			if ((clientCapabilities & 0x200000) != 0) {
				token = bytes(response, (int) lenenc(response));
			} else if ((clientCapabilities & 0x8000) != 0) {
				token = bytes(response, response.get() & 0xff);
			} else {
				token = nulString(response).getBytes(StandardCharsets.UTF_8);
			}
			// Bit 8 means a database name follows; an empty name keeps the default database.
			if ((clientCapabilities & 8) != 0 && response.hasRemaining()) {
				String requested = nulString(response);
				if (!requested.isEmpty()) {
					currentDatabase = requested;
				}
			}
			// Bit 0x80000 means a plugin name follows; without it, the native plugin is assumed.
			String plugin = (clientCapabilities & 0x80000) != 0 && response.hasRemaining() ? nulString(response) : NATIVE_PASSWORD;
			if (!plugin.equals(NATIVE_PASSWORD)) {
				// Auth switch: ask the client for a mysql_native_password token.
				int1(0xfe);
				nulString(NATIVE_PASSWORD);
				packet.write(scramble, 0, scramble.length);
				int1(0);
				send();
				// The client's answer to the auth switch is the raw token, which fills the whole
				// rest of the packet.
				response = nextPacket();
				if (response == null) {
					return false;
				}
				token = bytes(response, response.remaining());
			}
			String password = users.get(user);
			// An unknown user fails in the same way as a wrong token; MessageDigest.isEqual
			// compares the whole arrays rather than stopping at the first differing byte.
			if (password == null || !MessageDigest.isEqual(token, nativePassword(password, scramble))) {
				error(1045, "28000", "Access denied for user '" + user + "'@'" + socket.getInetAddress().getHostAddress()
						+ "' (using password: " + (token.length > 0 ? "YES" : "NO") + ")");
				return false;
			}
			// Login succeeds only if the database, whether the default or the one the client asked
			// for, is registered.
			if (!databases.containsKey(currentDatabase)) {
				error(1049, "42000", "Unknown database '" + currentDatabase + "'");
				return false;
			}
			ok(0);
			return true;
		}

		private boolean command() throws Exception {
			ByteBuffer request = nextPacket();
			if (request == null || !request.hasRemaining()) {
				return false;
			}
			// The first payload byte is the command; the rest is its argument as UTF-8 text.
			int command = request.get();
			String argument = new String(bytes(request, request.remaining()), StandardCharsets.UTF_8);
			switch (command) {
			case 1: // COM_QUIT
				return false;
			case 2: // COM_INIT_DB
				// COM_INIT_DB goes through the USE path; backticks are doubled, so a name such as
				// a`b becomes USE `a``b`.
				query("USE `" + argument.replace("`", "``") + "`");
				break;
			case 3: // COM_QUERY
				query(argument);
				break;
			case 14: // COM_PING
				ok(0);
				break;
			default:
				error(1047, "08S01", "Unknown command");
			}
			// Returning true keeps the command loop going; false ends the session.
			return true;
		}

		private void query(String sql) throws Exception {
			try {
				// The statement is parsed first so that answer() can pick out the ones served
				// locally; the INSERT flag tells runOnDriver to fetch generated keys.
				SqlStatement statement = ParserUtil.parseStatement(new Lexer(sql), MysqlDialect.getInstance());
				if (!answer(statement)) {
					runOnDriver(sql, statement instanceof InsertStatement);
				}
			} catch (SQLException e) {
				// An SQLState that isn't exactly 5 characters becomes HY000, because error()
				// writes exactly 5 bytes; an error code of 0 or less becomes 1105.
				String state = e.getSQLState() != null && e.getSQLState().length() == 5 ? e.getSQLState() : "HY000";
				error(e.getErrorCode() > 0 ? e.getErrorCode() : 1105, state, String.valueOf(e.getMessage()));
			} catch (SchemaException e) {
				error(1064, "42000", String.valueOf(e.getMessage()));
			} catch (IOException e) {
				// Socket failures are rethrown so that run() ends the session instead of writing
				// an error to a broken stream.
				throw e;
			} catch (Exception e) {
				error(1105, "HY000", SystemSettings.messageOf(e));
			}
		}

		/**
		 * Answers the statements of MySQL's own and the selects of variables and session
		 * functions; false for any other statement.
		 */
		private boolean answer(SqlStatement s) throws Exception {
			// Each branch that returns true has already sent its complete reply; selectHere can
			// still return false, which passes the statement on to the driver.
			if (s instanceof ShowStatement) {
				show((ShowStatement) s);
			} else if (s instanceof DescribeStatement) {
				columnsOf(s.getTableName(), ((DescribeStatement) s).getPattern(), false);
			} else if (s instanceof VariableStatement) {
				ItemList<SelectItem> items = new ItemList<SelectItem>();
				// A bare variable statement becomes a one-item select list, so selectHere can
				// answer it.
				items.add(new ExpressionColumn(null, ((VariableStatement) s).getVariable()));
				return selectHere(items);
			} else if (s instanceof UseStatement) {
				String name = ((UseStatement) s).getDatabase();
				if (!databases.containsKey(name)) {
					// Thrown as an SQLException so that query() turns it into an error packet with
					// this code and state.
					throw new SQLException("Unknown database '" + name + "'", "42000", 1049);
				}
				currentDatabase = name;
				ok(0);
			} else if (s instanceof CreateDatabase) {
				createDatabase((CreateDatabase) s);
			} else if (s instanceof CreateUserStatement) {
				CreateUserStatement create = (CreateUserStatement) s;
				// putIfAbsent keeps an existing user's password; with IF NOT EXISTS a duplicate is
				// accepted silently.
				if (users.putIfAbsent(create.getUserName(), create.getPassword()) != null && !create.isIfNotExists()) {
					throw new SQLException("Operation CREATE USER failed for '" + create.getUserName() + "'", "HY000", 1396);
				}
				ok(0);
			} else if (s instanceof DropStatement) {
				drop((DropStatement) s);
			} else if (s instanceof AlterStatement) {
				AlterStatement alter = (AlterStatement) s;
				// Only ALTER USER changes anything and other ALTER kinds are just acknowledged;
				// replace returns null for a user that doesn't exist.
				if (alter.getKind().equals("USER") && users.replace(alter.getName(), alter.getPassword()) == null) {
					throw new SQLException("Operation ALTER USER failed for '" + alter.getName() + "'", "HY000", 1396);
				}
				ok(0);
			} else if (s instanceof SetStatement || s instanceof SkipStatement || s instanceof TransactionStatement
					|| s instanceof CommentStatement || s instanceof PrivilegeStatement) {
				ok(0);
			} else if (s.getClass() == SelectStatement.class && s.getFrom() == null) {
				return selectHere(s.getSelectItems());
			} else {
				return false;
			}
			return true;
		}

		private void createDatabase(CreateDatabase s) throws Exception {
			// A new database defaults to the default database's connection string, and the last
			// DBURL option wins.
			String url = databases.get(database);
			for (int i = 0; i < s.getOptionCount(); i++) {
				OptionEntry option = s.getOption(i);
				if (option.name.equals("DBURL")) {
					url = option.value;
				} else if (option.name.equals("DRIVER")) {
					// DRIVER names a class to load, so that a JDBC driver that registers itself
					// when loaded can serve the DBURL through DriverManager.
					Class.forName(option.value);
				}
			}
			if (databases.putIfAbsent(s.getTableName(), url) != null && !s.isIfNotExists()) {
				throw new SQLException("Can't create database '" + s.getTableName() + "'; database exists", "HY000", 1007);
			}
			ok(1);
		}

		private void drop(DropStatement s) throws Exception {
			boolean user = s.getKind().equals("USER");
			for (String name : s.getNames()) {
				// Names are removed in order; a missing name without IF EXISTS raises the error
				// after the earlier names have already been dropped.
				if ((user ? users.remove(name) : databases.remove(name)) == null && !s.isIfExists()) {
					throw user ? new SQLException("Operation DROP USER failed for '" + name + "'", "HY000", 1396)
							: new SQLException("Can't drop database '" + name + "'; database doesn't exist", "HY000", 1008);
				}
			}
			ok(0);
		}

		/**
		 * Answers a select list of variables, session functions and literals; false when an item
		 * is something else.
		 */
		private boolean selectHere(ItemList<SelectItem> items) throws Exception {
			// The whole row is built before anything is written, so returning false partway
			// through leaves the stream untouched for the driver path.
			ColumnInfo[] columns = new ColumnInfo[items.size()];
			String[] row = new String[items.size()];
			for (int i = 0; i < row.length; i++) {
				SelectItem item = items.get(i);
				Expression e = item instanceof ExpressionColumn ? ((ExpressionColumn) item).getExpression() : item;
				String label = item.getAlias();
				if (e instanceof FunctionCall && ((FunctionCall) e).getName().equals("MYSQL_SYSTEM_VARIABLE")) {
					String name = ((ValueNode) ((FunctionCall) e).getArguments().get(0)).getValue().getText();
					row[i] = variables.get(name);
					if (row[i] == null) {
						throw new SQLException("Unknown system variable '" + name + "'", "HY000", 1193);
					}
					// A label given with AS takes precedence over the call's own alias.
					String alias = label != null ? label : ((FunctionCall) e).getAlias();
					// @@SESSION.name and @@GLOBAL.name keep their whole name as the label
					alias = alias.equalsIgnoreCase("@@session") || alias.equalsIgnoreCase("@@global") ? alias + "." + name : alias;
					columns[i] = ColumnDefinitions.variableColumns(alias, 83)[0];
				} else if (e instanceof FunctionCall && ((FunctionCall) e).getArguments().isEmpty()
						&& SpecialFunctions.isSpecialFunctionName(((FunctionCall) e).getName())) {
					String name = ((FunctionCall) e).getName().toUpperCase();
					row[i] = sessionFunction(name);
					// The connection-id function without AS uses its dedicated column definition;
					// any other session function is labeled by its AS or by its upper-cased name
					// followed by "()".
					columns[i] = label == null && name.equals(SpecialFunctions.connectionIdFunctionName) ? ColumnDefinitions.connectionIdColumns[0]
							: ColumnDefinitions.singleColumn(label != null ? label : name + "()")[0];
				} else if (e instanceof ValueNode && !((ValueNode) e).isParameter()) {
					// A literal's text serves as its value and, without AS, as its column label
					// too.
					row[i] = ((ValueNode) e).getValue().getText();
					columns[i] = ColumnDefinitions.singleColumn(label != null ? label : String.valueOf(row[i]))[0];
				} else {
					// A parameter or any other expression sends the whole statement to the driver
					// instead.
					return false;
				}
			}
			List<String[]> rows = new ArrayList<String[]>();
			rows.add(row);
			result(columns, rows);
			return true;
		}

		private String sessionFunction(String name) {
			// The user and current-user functions both give the user name followed by "@" and the
			// client's address; any special name not matched here falls through to lastInsertId.
			if (name.equals(SpecialFunctions.connectionIdFunctionName)) {
				return String.valueOf(connectionId);
			} else if (name.equals(SpecialFunctions.databaseFunctionName)) {
				return currentDatabase;
			} else if (name.equals(SpecialFunctions.userFunctionName) || name.equals(SpecialFunctions.currentUserFunctionName)) {
				return user + "@" + socket.getInetAddress().getHostAddress();
			} else if (name.equals(SpecialFunctions.versionFunctionName)) {
				return SERVER_VERSION;
			}
			// LAST_INSERT_ID and SCOPE_IDENTITY: the Id the session's last INSERT generated
			return lastInsertId;
		}

		private void show(ShowStatement s) throws Exception {
			List<String[]> rows = new ArrayList<String[]>();
			String what = s.getWhat();
			if (what.equals("DATABASES")) {
				// Iterating a synchronized map needs its lock held, or a concurrent CREATE or DROP
				// DATABASE could change it during the loop.
				synchronized (databases) {
					for (String name : databases.keySet()) {
						rows.add(new String[] { name });
					}
				}
				result(ColumnDefinitions.schemataColumns("Database", "Database", "SCHEMA_NAME", 83), like(rows, s.getPattern()));
			} else if (what.equals("TABLES")) {
				String db = s.getDatabase() != null ? s.getDatabase() : currentDatabase;
				// Lists tables from the current connection's metadata with no catalog or schema
				// filter; views are marked VIEW and every other type BASE TABLE.
				try (ResultSet tables = driver().getMetaData().getTables(null, null, "%", null)) {
					while (tables.next()) {
						rows.add(new String[] { tables.getString("TABLE_NAME"), tables.getString("TABLE_TYPE").equals("VIEW") ? "VIEW" : "BASE TABLE" });
					}
				}
				result(ColumnDefinitions.tableNamesColumns(s.isFull(), "Tables_in_" + db, "Tables_in_" + db, "TABLE_NAME"), like(rows, s.getPattern()));
			} else if (what.equals("COLUMNS")) {
				columnsOf(s.getTableName(), s.getPattern(), s.isFull());
			} else if (what.equals("VARIABLES")) {
				for (Map.Entry<String, String> variable : variables.entrySet()) {
					rows.add(new String[] { variable.getKey(), variable.getValue() });
				}
				result(ColumnDefinitions.variablesColumns, like(rows, s.getPattern()));
			} else if (what.equals("WARNINGS") || what.equals("ERRORS")) {
				// Warnings and errors are never recorded, so both get an empty result with the
				// right columns.
				result(ColumnDefinitions.warningColumns, rows);
			} else {
				throw new SQLException("This version doesn't yet support 'SHOW " + what + "'", "42000", 1235);
			}
		}

		/**
		 * The columns of a table, as SHOW [FULL] COLUMNS gives them, from the driver's metadata.
		 */
		private void columnsOf(String table, String pattern, boolean full) throws Exception {
			// Primary keys are read first, so each column row can show NO for Null and PRI for
			// Key.
			List<String[]> rows = new ArrayList<String[]>();
			Set<String> keys = new HashSet<String>();
			try (ResultSet pk = driver().getMetaData().getPrimaryKeys(null, null, table)) {
				while (pk.next()) {
					keys.add(pk.getString("COLUMN_NAME"));
				}
			}
			try (ResultSet columns = driver().getMetaData().getColumns(null, null, table, "%")) {
				while (columns.next()) {
					boolean key = keys.contains(columns.getString("COLUMN_NAME"));
					String type = columns.getString("TYPE_NAME").toLowerCase();
					// Only varchar gets a size and a collation: a VARCHAR of size 255 shows as
					// varchar(255), while other types show their lower-cased name.
					String sqlType = type.equals("varchar") ? "varchar(" + columns.getInt("COLUMN_SIZE") + ")" : type;
					String collation = type.equals("varchar") ? "utf8mb4_general_ci" : null;
					// FULL rows hold Field, Type, Collation, Null, Key, Default, Extra, Privileges
					// and Comment; plain rows leave out Collation, Privileges and Comment.
					rows.add(full ? new String[] { columns.getString("COLUMN_NAME"), sqlType, collation, key ? "NO" : "YES", key ? "PRI" : "", null, "", "select",
							columns.getString("REMARKS") } : new String[] { columns.getString("COLUMN_NAME"), sqlType, key ? "NO" : "YES", key ? "PRI" : "", null, "" });
				}
			}
			// A table with no columns counts as missing; this check runs before the pattern
			// filter, so a pattern that matches nothing gives an empty result rather than an
			// error.
			if (rows.isEmpty()) {
				throw new SQLException("Table '" + currentDatabase + "." + table + "' doesn't exist", "42S02", 1146);
			}
			result(ColumnDefinitions.columnsColumns(full), like(rows, pattern));
		}

		/**
		 * The rows whose first value matches a LIKE pattern (% and _, case ignored); all for none.
		 */
		private List<String[]> like(List<String[]> rows, String pattern) {
			if (pattern == null) {
				return rows;
			}
			// Each character is quoted on its own so regex metacharacters stay literal; "user_%"
			// matches "users" and "user_id" but not "user".
			StringBuilder regex = new StringBuilder();
			for (char c : pattern.toCharArray()) {
				regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
			}
			Pattern p = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
			List<String[]> matching = new ArrayList<String[]>();
			for (String[] row : rows) {
				if (p.matcher(row[0]).matches()) {
					matching.add(row);
				}
			}
			return matching;
		}

		private void result(ColumnInfo[] columns, List<String[]> rows) throws IOException {
			columns(columns);
			for (String[] row : rows) {
				row(row);
			}
			eof();
		}

		/**
		 * The driver connection of the current database, opened on first use.
		 */
		private Connection driver() throws SQLException {
			// A USE since the last call reopens the connection for the new database, closing the
			// old one first.
			if (connection == null || !currentDatabase.equals(connectionDatabase)) {
				if (connection != null) {
					connection.close();
				}
				connection = DriverManager.getConnection(databases.get(currentDatabase));
				connectionDatabase = currentDatabase;
			}
			return connection;
		}

		private void runOnDriver(String sql, boolean insert) throws Exception {
			try (Statement statement = driver().createStatement()) {
				// execute returns false for an update count; only INSERT asks for generated keys,
				// and the first column of the first key row becomes lastInsertId.
				if (!statement.execute(sql)) {
					try (ResultSet keys = insert ? statement.getGeneratedKeys() : null) {
						if (keys != null && keys.next()) {
							lastInsertId = keys.getString(1);
						}
					}
					ok(statement.getUpdateCount());
					return;
				}
				try (ResultSet rs = statement.getResultSet()) {
					ResultSetMetaData meta = rs.getMetaData();
					ColumnInfo[] columns = new ColumnInfo[meta.getColumnCount()];
					int[] types = new int[columns.length];
					for (int i = 0; i < columns.length; i++) {
						String label = meta.getColumnLabel(i + 1);
						// each column with the MySQL type of its JDBC type, so that typed reads work
						types[i] = MySqlTypes.fromName(meta.getColumnTypeName(i + 1));
						// A type that maps to 253 gets the default string column definition; every
						// other type gets a column built from its own type code.
						columns[i] = types[i] == 253 ? ColumnDefinitions.singleColumn(label)[0]
								: new ColumnInfo(label, "", "", label, "", 63, types[i] == 1 ? 1 : 28, types[i], 0, types[i] == 246 || types[i] == 5 ? 31 : 0);
					}
					columns(columns);
					// One array is reused for every row, because row() writes it out before the
					// next rs.next() overwrites it.
					String[] row = new String[columns.length];
					while (rs.next()) {
						for (int i = 0; i < row.length; i++) {
							// values in MySQL's text forms: 1 and 0 for booleans, "yyyy-MM-dd HH:mm:ss[.f]" for timestamps
							row[i] = rs.getString(i + 1);
							// getString is read first so that a SQL NULL stays null whatever the
							// type; timestamp text ending in ".0" loses that suffix, while other
							// fractions stay.
							if (row[i] != null && types[i] == 1) {
								row[i] = rs.getBoolean(i + 1) ? "1" : "0";
							} else if (row[i] != null && (types[i] == 7 || types[i] == 12)) {
								row[i] = rs.getTimestamp(i + 1).toString().replaceFirst("\\.0$", "");
							}
						}
						row(row);
					}
					eof();
				}
			}
		}

		/**
		 * The start of a text result set: the column count and a definition of each column.
		 */
		private void columns(ColumnInfo[] columns) throws IOException {
			// Sends the column count packet, then one Column Definition 41 per column, then an
			// EOF, since CAPABILITIES does not offer deprecating the EOF.
			lenenc(columns.length);
			send();
			for (ColumnInfo c : columns) {
				// Catalog "def", an empty schema, then the table, original table, name (the label)
				// and original name, each length-encoded; 0x0c is the length of the fixed fields
				// that follow.
				lenencString("def");
				lenencString("");
				lenencString(c.table);
				lenencString(c.orgTable);
				lenencString(c.label);
				lenencString(c.orgName);
				int1(0x0c);
				int2(c.collation);
				int4(c.length);
				int1(c.mysqlType);
				int2(c.flags);
				int1(c.decimals);
				int2(0);
				send();
			}
			eof();
		}

		private void row(String[] values) throws IOException {
			for (String value : values) {
				// 0xfb marks SQL NULL in a text row; every other value is a length-encoded string.
				if (value == null) {
					int1(0xfb);
				} else {
					lenencString(value);
				}
			}
			send();
		}

		private void ok(long affectedRows) throws IOException {
			// OK packet: header 0, the affected rows, a last insert id that is always 0 here, the
			// status and a zero warning count.
			int1(0);
			lenenc(affectedRows);
			lenenc(0);
			int2(STATUS_AUTOCOMMIT);
			int2(0);
			send();
		}

		private void eof() throws IOException {
			// EOF packet: header 0xfe, a zero warning count, then the status.
			int1(0xfe);
			int2(0);
			int2(STATUS_AUTOCOMMIT);
			send();
		}

		private void error(int code, String sqlState, String message) throws IOException {
			int1(0xff);
			int2(code);
			// sqlState must have at least 5 ASCII characters, since exactly 5 of its bytes are
			// written after the '#'.
			packet.write('#');
			packet.write(sqlState.getBytes(StandardCharsets.US_ASCII), 0, 5);
			byte[] text = message.getBytes(StandardCharsets.UTF_8);
			packet.write(text, 0, text.length);
			send();
		}

		/**
		 * The payload of the next packet from the client, or null at the end of the stream; the
		 * answer goes on with the packet's sequence number. What was sent before goes out first.
		 */
		private ByteBuffer nextPacket() throws Exception {
			// Flushing before the blocking read makes sure the client has the previous reply;
			// otherwise both sides could wait on each other.
			out.flush();
			Frame frame;
			// Reads up to 8192 bytes at a time into the framer until it yields a whole frame.
			while ((frame = framer.takeFrame()) == null) {
				int n = in.read(readBuffer);
				if (n < 0) {
					return null;
				}
				framer.write(readBuffer, 0, n);
			}
			// Replies continue the client's sequence: a command sent with sequence 0 is answered
			// starting at 1.
			sequence = frame.type + 1;
			// Skips the 4 header bytes; slice() puts position 0 at the payload and gives the
			// buffer an arrayOffset, which nulString adds when it reads the backing array.
			// Protocol integers are little-endian.
			return ByteBuffer.wrap(frame.data, 4, frame.length - 4).slice().order(ByteOrder.LITTLE_ENDIAN);
		}

		private void send() throws IOException {
			int n = packet.size();
			// Writes a 3-byte little-endian length and the sequence byte; the byte cast wraps 256
			// to 0, as the protocol's sequence numbers do.
			out.write(new byte[] { (byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) sequence++ });
			packet.writeTo(out);
			packet.reset();
		}

		private void int1(int value) {
			packet.write(value);
		}

		private void int2(int value) {
			// Low byte first: 1045 is written as 0x15 then 0x04.
			packet.write(value);
			packet.write(value >> 8);
		}

		private void int4(int value) {
			int2(value);
			int2(value >> 16);
		}

		private void lenenc(long value) {
			// Values below 251 take one byte, because 0xfb to 0xff are markers; 300 becomes 0xfc
			// 0x2c 0x01, and 70000 becomes 0xfd followed by three bytes.
			if (value < 251) {
				int1((int) value);
			} else if (value < 0x10000) {
				int1(0xfc);
				int2((int) value);
			} else if (value < 0x1000000) {
				int1(0xfd);
				int2((int) value);
				int1((int) (value >> 16));
			} else {
				int1(0xfe);
				int4((int) value);
				int4((int) (value >> 32));
			}
		}

		private void lenencString(String value) {
			// The length counts UTF-8 bytes, not characters: "é" is sent with length 2.
			byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
			lenenc(bytes.length);
			packet.write(bytes, 0, bytes.length);
		}

		private void nulString(String value) {
			byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
			packet.write(bytes, 0, bytes.length);
			packet.write(0);
		}

		private String nulString(ByteBuffer buffer) {
			// Reads up to the nul or the end of the buffer and moves past the nul if there is one,
			// so a missing terminator yields the rest of the payload.
			int start = buffer.position();
			int end = start;
			while (end < buffer.limit() && buffer.get(end) != 0) {
				end++;
			}
			buffer.position(Math.min(end + 1, buffer.limit()));
			return new String(buffer.array(), buffer.arrayOffset() + start, end - start, StandardCharsets.UTF_8);
		}

		private long lenenc(ByteBuffer buffer) {
			// A 0xfe prefix is followed by an 8-byte value, read little-endian because nextPacket
			// set that byte order; a first byte below 0xfb is the value itself.
			int first = buffer.get() & 0xff;
			if (first == 0xfc) {
				return buffer.getShort() & 0xffff;
			} else if (first == 0xfd) {
				return (buffer.getShort() & 0xffff) | (buffer.get() & 0xff) << 16;
			} else if (first == 0xfe) {
				return buffer.getLong();
			}
			return first;
		}

		private byte[] bytes(ByteBuffer buffer, int length) {
			byte[] bytes = new byte[length];
			// If fewer bytes remain than asked for, ByteBuffer.get throws
			// BufferUnderflowException, which ends the session through run().
			buffer.get(bytes);
			return bytes;
		}
	}

	/**
	 * The decoder of plain connections: bytes go on unchanged.
	 */
	static final class PassThroughDecoder implements FrameDecoder {
		private ByteSink output;

		public void setOutput(ByteSink output) {
			this.output = output;
		}

		/**
		 * Forwards each chunk unchanged to the sink, so setOutput must be called before the first
		 * write; the sink's IOException is rethrown unchecked because write declares none.
		 */
		public void write(byte[] data, int offset, int length) {
			try {
				output.write(data, offset, length);
			} catch (IOException e) {
				throw new java.io.UncheckedIOException(e);
			}
		}
	}
}
