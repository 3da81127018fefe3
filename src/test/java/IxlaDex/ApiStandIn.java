package IxlaDex;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test helper: runs the SurveyMonkey API stand-in (stubs/api/SurveyMonkeyApi.java) once per test
 * JVM, points the driver at it through the surveymonkey.baseUrl system property, and creates
 * objects in it through its own POST calls. It accepts the token TOKEN and stops when the JVM exits.
 * It also connects the driver to it and reads result sets as text, for the tests that share it.
 */
public final class ApiStandIn {
	public static final String TOKEN = "t1";
	private static String baseUrl;

	private ApiStandIn() {
	}

	/**
	 * The stand-in's address, e.g. http://127.0.0.1:40123; the first call starts it.
	 */
	public static synchronized String baseUrl() throws Exception {
		if (baseUrl == null) {
			String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
			Process process = new ProcessBuilder(java, "stubs/api/SurveyMonkeyApi.java", "--port", "0", "--token", TOKEN)
					.redirectError(ProcessBuilder.Redirect.INHERIT).start();
			// The hook stops the child process when the JVM exits.
			Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
			BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
			String line = out.readLine();
			// The first line must be "listening on <address>"; any other line, or the end of the
			// stream, fails the start.
			if (line == null || !line.startsWith("listening on ")) {
				throw new IllegalStateException("The API stand-in did not start: " + line);
			}
			Thread drain = new Thread(() -> {
				try {
					while (out.readLine() != null) {
					}
				} catch (Exception e) {
					// the stand-in has stopped
				}
			});
			drain.setDaemon(true);
			drain.start();
			baseUrl = line.substring("listening on ".length()).trim();
			// The property is set before any driver connection is made, so the driver finds the
			// address.
			System.setProperty("surveymonkey.baseUrl", baseUrl);
		}
		return baseUrl;
	}

	/**
	 * POSTs a JSON object to /v3/{path} (e.g. "surveys") and returns the id the stand-in gave it.
	 */
	public static String create(String path, String json) throws Exception {
		HttpRequest request = HttpRequest.newBuilder(URI.create(baseUrl() + "/v3/" + path))
				.header("Authorization", "Bearer " + TOKEN).header("Content-Type", "application/json")
				.POST(HttpRequest.BodyPublishers.ofString(json, StandardCharsets.UTF_8)).build();
		HttpResponse<String> response = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
		// Only a quoted "id" value matches, and the first one in the body is taken. A status of
		// 300 or above, or a body with no id, fails.
		Matcher id = Pattern.compile("\"id\"\\s*:\\s*\"([^\"]+)\"").matcher(response.body());
		if (response.statusCode() >= 300 || !id.find()) {
			throw new IllegalStateException("POST " + path + " failed: " + response.statusCode() + " " + response.body());
		}
		return id.group(1);
	}

	/**
	 * GETs /v3/{path} and returns the answer.
	 */
	public static HttpResponse<String> get(String path) throws Exception {
		HttpRequest request = HttpRequest.newBuilder(URI.create(baseUrl() + "/v3/" + path)).header("Authorization", "Bearer " + TOKEN).build();
		return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
	}

	/**
	 * A connection of the driver to the stand-in with its token, followed by the settings given.
	 */
	public static Connection connect(String settings) throws Exception {
		baseUrl();
		return DriverManager.getConnection("jdbc:surveymonkey:AuthScheme=AccessToken;AccessToken=" + TOKEN + ";" + settings);
	}

	/**
	 * The statement prepared on the connection, with the values given set to its parameters in order.
	 */
	public static PreparedStatement prepare(Connection c, String sql, String... values) throws SQLException {
		PreparedStatement statement = c.prepareStatement(sql);
		for (int i = 0; i < values.length; i++) {
			statement.setString(i + 1, values[i]);
		}
		return statement;
	}

	/**
	 * Each row as its values of the columns named (of all columns when none is named), joined by "|".
	 */
	public static List<String> rows(ResultSet rs, String... labels) throws SQLException {
		List<String> rows = new ArrayList<String>();
		// With no labels given, every column is read by index from 1.
		int count = labels.length == 0 ? rs.getMetaData().getColumnCount() : labels.length;
		while (rs.next()) {
			StringBuilder row = new StringBuilder();
			for (int i = 0; i < count; i++) {
				row.append(i > 0 ? "|" : "").append(labels.length == 0 ? rs.getString(i + 1) : rs.getString(labels[i]));
			}
			rows.add(row.toString());
		}
		return rows;
	}
}
