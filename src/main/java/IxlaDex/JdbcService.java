package IxlaDex;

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
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The remoting service: answers MySQL and MariaDB clients on 127.0.0.1 (client/server protocol
 * 10, mysql_native_password, text queries) and runs their SQL on connections of the driver.
 * Settings: port, database (the name clients see), connectionString (the driver's), and
 * user.NAME=PASSWORD for each user allowed in.
 */
class JdbcService implements RemoteService {
	static final String SERVER_VERSION = "5.7.0-SurveyMonkey-Remoting-26.0";
	private static final String NATIVE_PASSWORD = "mysql_native_password";
	// LONG_PASSWORD, LONG_FLAG, CONNECT_WITH_DB, PROTOCOL_41, TRANSACTIONS, SECURE_CONNECTION, PLUGIN_AUTH
	private static final int CAPABILITIES = 1 | 4 | 8 | 0x200 | 0x2000 | 0x8000 | 0x80000;
	private static final int STATUS_AUTOCOMMIT = 2;
	private static final AtomicInteger connectionIds = new AtomicInteger();
	private final Map<String, String> users = new ConcurrentHashMap<String, String>();
	private final SecureRandom random = new SecureRandom();
	private String database;
	private String connectionString;
	private ServerSocket server;

	public void start(Properties settings) throws Exception {
		database = settings.getProperty("database", "SurveyMonkey");
		connectionString = settings.getProperty("connectionString");
		for (String name : settings.stringPropertyNames()) {
			if (name.startsWith("user.")) {
				users.put(name.substring(5), settings.getProperty(name));
			}
		}
		server = new ServerSocket(Integer.parseInt(settings.getProperty("port", "3306").trim()), 50, InetAddress.getLoopbackAddress());
		new Thread(this::acceptClients, "remoting-jdbc").start();
	}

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
		if (password.isEmpty()) {
			return new byte[0];
		}
		MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
		byte[] stage1 = sha1.digest(password.getBytes(StandardCharsets.UTF_8));
		byte[] stage2 = sha1.digest(stage1);
		sha1.update(scramble);
		byte[] token = sha1.digest(stage2);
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
		private int sequence;
		private String user;
		private String currentDatabase = database;
		private Connection connection;

		Session(Socket socket) throws IOException {
			this.socket = socket;
			this.in = socket.getInputStream();
			this.out = socket.getOutputStream();
			framer.setFrameLength(0xffffff + 4);
		}

		public void run() {
			try (Socket s = socket) {
				if (login()) {
					while (command()) {
						out.flush();
					}
				}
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
			byte[] scramble = new byte[20];
			for (int i = 0; i < scramble.length; i++) {
				scramble[i] = (byte) (1 + random.nextInt(126));
			}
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
			out.flush();

			ByteBuffer response = nextPacket();
			if (response == null) {
				return false;
			}
			int clientCapabilities = response.getInt();
			response.position(response.position() + 4 + 1 + 23);
			user = nulString(response);
			byte[] token;
			if ((clientCapabilities & 0x200000) != 0) {
				token = bytes(response, (int) lenenc(response));
			} else if ((clientCapabilities & 0x8000) != 0) {
				token = bytes(response, response.get() & 0xff);
			} else {
				token = nulString(response).getBytes(StandardCharsets.UTF_8);
			}
			if ((clientCapabilities & 8) != 0 && response.hasRemaining()) {
				String requested = nulString(response);
				if (!requested.isEmpty()) {
					currentDatabase = requested;
				}
			}
			String plugin = (clientCapabilities & 0x80000) != 0 && response.hasRemaining() ? nulString(response) : NATIVE_PASSWORD;
			if (!plugin.equals(NATIVE_PASSWORD)) {
				// Auth switch: ask the client for a mysql_native_password token.
				int1(0xfe);
				nulString(NATIVE_PASSWORD);
				packet.write(scramble, 0, scramble.length);
				int1(0);
				send();
				out.flush();
				response = nextPacket();
				if (response == null) {
					return false;
				}
				token = bytes(response, response.remaining());
			}
			String password = users.get(user);
			if (password == null || !MessageDigest.isEqual(token, nativePassword(password, scramble))) {
				error(1045, "28000", "Access denied for user '" + user + "'@'" + socket.getInetAddress().getHostAddress()
						+ "' (using password: " + (token.length > 0 ? "YES" : "NO") + ")");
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
			int command = request.get();
			String argument = new String(bytes(request, request.remaining()), StandardCharsets.UTF_8);
			switch (command) {
			case 1: // COM_QUIT
				return false;
			case 2: // COM_INIT_DB
				currentDatabase = argument;
				ok(0);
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
			return true;
		}

		private void query(String sql) throws Exception {
			try {
				runOnDriver(sql);
			} catch (SQLException e) {
				String state = e.getSQLState() != null && e.getSQLState().length() == 5 ? e.getSQLState() : "HY000";
				error(e.getErrorCode() > 0 ? e.getErrorCode() : 1105, state, String.valueOf(e.getMessage()));
			}
		}

		private void runOnDriver(String sql) throws Exception {
			if (connection == null) {
				connection = DriverManager.getConnection(connectionString);
			}
			try (Statement statement = connection.createStatement()) {
				if (!statement.execute(sql)) {
					ok(statement.getUpdateCount());
					return;
				}
				try (ResultSet rs = statement.getResultSet()) {
					ResultSetMetaData meta = rs.getMetaData();
					ColumnInfo[] columns = new ColumnInfo[meta.getColumnCount()];
					for (int i = 0; i < columns.length; i++) {
						String label = meta.getColumnLabel(i + 1);
						columns[i] = new ColumnInfo(label, "", "", label, "", 83, 28, 253, 0, 31);
					}
					columns(columns);
					String[] row = new String[columns.length];
					while (rs.next()) {
						for (int i = 0; i < row.length; i++) {
							row[i] = rs.getString(i + 1);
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
			lenenc(columns.length);
			send();
			for (ColumnInfo c : columns) {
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
				if (value == null) {
					int1(0xfb);
				} else {
					lenencString(value);
				}
			}
			send();
		}

		private void ok(long affectedRows) throws IOException {
			int1(0);
			lenenc(affectedRows);
			lenenc(0);
			int2(STATUS_AUTOCOMMIT);
			int2(0);
			send();
		}

		private void eof() throws IOException {
			int1(0xfe);
			int2(0);
			int2(STATUS_AUTOCOMMIT);
			send();
		}

		private void error(int code, String sqlState, String message) throws IOException {
			int1(0xff);
			int2(code);
			packet.write('#');
			packet.write(sqlState.getBytes(StandardCharsets.US_ASCII), 0, 5);
			byte[] text = message.getBytes(StandardCharsets.UTF_8);
			packet.write(text, 0, text.length);
			send();
		}

		/**
		 * The payload of the next packet from the client, or null at the end of the stream; the
		 * answer goes on with the packet's sequence number.
		 */
		private ByteBuffer nextPacket() throws Exception {
			Frame frame;
			while ((frame = framer.takeFrame()) == null) {
				int n = in.read(readBuffer);
				if (n < 0) {
					return null;
				}
				framer.write(readBuffer, 0, n);
			}
			sequence = frame.type + 1;
			return ByteBuffer.wrap(frame.data, 4, frame.length - 4).slice().order(ByteOrder.LITTLE_ENDIAN);
		}

		private void send() throws IOException {
			int n = packet.size();
			out.write(new byte[] { (byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) sequence++ });
			packet.writeTo(out);
			packet.reset();
		}

		private void int1(int value) {
			packet.write(value);
		}

		private void int2(int value) {
			packet.write(value);
			packet.write(value >> 8);
		}

		private void int4(int value) {
			int2(value);
			int2(value >> 16);
		}

		private void lenenc(long value) {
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
			int start = buffer.position();
			int end = start;
			while (end < buffer.limit() && buffer.get(end) != 0) {
				end++;
			}
			buffer.position(Math.min(end + 1, buffer.limit()));
			return new String(buffer.array(), buffer.arrayOffset() + start, end - start, StandardCharsets.UTF_8);
		}

		private long lenenc(ByteBuffer buffer) {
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
			buffer.get(bytes);
			return bytes;
		}
	}

	/**
	 * The decoder of plain connections: bytes go on unchanged.
	 */
	private static final class PassThroughDecoder implements FrameDecoder {
		private ByteSink output;

		public void setOutput(ByteSink output) {
			this.output = output;
		}

		public void write(byte[] data, int offset, int length) {
			try {
				output.write(data, offset, length);
			} catch (IOException e) {
				throw new java.io.UncheckedIOException(e);
			}
		}
	}
}
