/*
 * Runs REST requests authorized with a bearer token and streams the JSON response into a
 * JsonRowParser. The static helpers build RequestSettings whose Authorization comes from the OAuth
 * token or the access token and wrap them in an HttpCall; readResponseBody turns one kind of 404
 * into an empty body. execute builds its own call with this object as handler. onData decodes
 * chunks from task 1 as UTF-8, and the decoder passes characters through characters() into the
 * parser. A failure there is saved and rethrown once send returns, and on error the captured
 * exception and message nodes or a 404 decide which exception is raised.
 */
package IxlaDex;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class TokenRestDataSource implements RequestRunner, TransferListener, CharacterSink, ResponseHandler
{
	/**
	 * Created anew by each execute call and closed in its finally block.
	 */
	private JsonRowParser parser;
	/**
	 * Set by onData when decoding or parsing throws, and checked by execute after send returns.
	 */
	private Exception failure=null;
	private CharDecoder decoder;

	public static HttpCall createDataSource(PropertySet props, ResponseHandler handler) throws SchemaException
	{
		return createConnection(props, props.getConfig(), handler);
	}

	public static HttpCall createConnection(PropertySet props, ConnectionConfig config, ResponseHandler handler) throws SchemaException
	{
		RequestSettings settings = buildRequest(props, config);
		HttpCall call = new HttpCall(settings);

		if (handler != null)
		{
			call.setHandler(handler);
		}

		return call;
	}

	public static RequestSettings buildRequest(PropertySet props, ConnectionConfig config) throws SchemaException
	{
		RequestSettings req = new RequestSettings(config, HttpOptions.of(props) );
		String values="";

		// The scheme is compared without regard to case; any scheme other than OAuth requires
		// accesstoken.
		if (SystemSettings.equalsIgnoreCase(config.get("AuthScheme"), "OAuth"))
		{
			values = config.get("token");
			if (SystemSettings.isNullOrEmpty(values) )
				throw ErrorFactory.create(196611, ErrorCategory.OAUTH, "You must set InitiateOAuth to GETANDREFRESH to get one.");
		}
		else
		{
			values = config.get("accesstoken");
			if (SystemSettings.isNullOrEmpty(values) )
				throw ErrorFactory.create(327683, "You must provide the AccessToken for AuthScheme = AccessToken.", new Object[0]);
		}

		// Example: token "abc" gives the value "Bearer abc".
		req.setAuthorization("Bearer " + values);

		return req;
	}

	public static String readResponseBody(HttpCall entity) throws SchemaException
	{
		ResponseReader handler = new ResponseReader();
		try
		{
			return handler.readBody(entity);
		}
		catch (SchemaException sex)
		{
			String resp = handler.getResponse();
			//a 404 "Resource Not Found" answer yields an empty body instead of an error
			if ((entity.getStatusCode() != 404) || (resp == null ) || !resp.contains("\"name\": \"Resource Not Found\""))
				throw sex;
		}

		return  "";
	}

	@Override
	public void execute(PropertySet props) throws SchemaException
	{
		// A fresh decoder per execute call, writing its characters back into this object.
		decoder = new CharDecoder("UTF8", this);

		//set up oauth/connection props:
		RequestSettings request = new RequestSettings(props.getConfig(), HttpOptions.of(props));
		HttpCall call = new HttpCall(request);

		String values="";
		//ensure authentication values are ready for use:
		if (SystemSettings.equalsIgnoreCase(props.getValue("AuthScheme"), "OAuth") )
		{
			values = props.getValue("token");
			if (SystemSettings.isNullOrEmpty(values) )
				throw ErrorFactory.create(196611, ErrorCategory.OAUTH, "You must set InitiateOAuth to GETANDREFRESH to get one.");
		}
		else
		{
			values = props.getValue("accesstoken");
			if (SystemSettings.isNullOrEmpty(values) )
				throw ErrorFactory.create(327683, "You must provide the AccessToken for AuthScheme = AccessToken.", new Object[0]);
		}

		request.setAuthorization("Bearer " + values);

		call.setHandler(this);
		// A verbosity of 3 or more leaves the request timeout unchanged; below that it is set to
		// 10000.
		boolean isVerbose = SystemSettings.toInt(props.getValue("verbosity"), 0) >= 3;
		if (!isVerbose)
			request.setTimeout(10000);

		parser = new JsonRowParser(props);
		parser.setMode(JsonRowParser.DEFAULT_MODE);
		parser.setPushRepeatElementOrder(SystemSettings.toBoolean(props.getValue("pushRepeatElementOrder"), false));
		parser.setStrict(false);
		parser.setStreaming(true);
		parser.setContentType("application/json");
		// The captured values are later returned under these names; the catch block below reads
		// "message" and "exception".
		Hashtable xpaths = new Hashtable();
		xpaths.put("/json/links/next", "rows@next");
		xpaths.put("/json/exception", "exception");
		xpaths.put("/json/message", "message");

		//take aggregate fields into account
		Hashtable postXPaths = new Hashtable();
		for (int x=0;x<props.getCount("aggregatexpaths");x++)
		{
			// Paths and names are paired by index and lowercased, so aggregatenames needs at least
			// as many entries as aggregatexpaths.
			postXPaths.put(props.getIndexedValue("aggregatexpaths", x).toLowerCase(), props.getIndexedValue("aggregatenames", x).toLowerCase());
		}

		parser.setAggregatePaths(postXPaths);

		ArrayList childArrayTables = new ArrayList();
		for (int x=0;x<props.getCount("subrepeatelements");x++)
			childArrayTables.add(props.getIndexedValue("subrepeatelements", x));

		parser.setSubRepeatElements(childArrayTables);
		// The repeat element falls back to "/json" when none is configured.
		parser.setPaths(xpaths, SystemSettings.defaultIfEmpty(props.getValue("repeatElementXpath"), "/json"), true);

		String httpMethod = SystemSettings.defaultIfEmpty(props.getValue("HttpMethod"), "GET");
		// An empty HttpPayload becomes null, and then no payload is set.
		String payload = SystemSettings.defaultIfEmpty(props.getValue("HttpPayload"), null);

		try
		{
			//start query processing -- capture response rows here
			if (payload != null)
			{
				call.setPayload(payload);
			}

			call.send(httpMethod);

			//an error raised while receiving data is rethrown here:
			if (failure != null)
				throw ExceptionFactory.wrap(failure);
		}
		catch (SchemaException sex)
		{
			//use the exception/message nodes sent by the server, if any
			Hashtable tables = parser.getCapturedValues();
			if (tables != null)
			{
				String message=null;
				String exception=null;

				if (tables.get("message") != null && ( (Vector)tables.get("message")).size() > 0)
				{
					message = (String)( (Vector)tables.get("message")).get(0);
				}

				if (tables.get("exception") != null && ( (Vector)tables.get("exception")).size() > 0)
				{
					exception = (String)( (Vector)tables.get("exception")).get(0);
				}

				// Only a non-empty exception node replaces the error; its message may still be
				// null.
				if (!SystemSettings.isNullOrEmpty(exception) )
					throw ExceptionFactory.withDetail(sex, new ErrorInfo(ErrorCategory.DATA_SOURCE, 262149, message));
			}

			// A 404, or a message containing "Invalid collector type", becomes a not-found error
			// chained to the original.
			if ((call.getStatusCode() == 404) || SystemSettings.messageOf(sex).contains("Invalid collector type"))
			{
				//invalid key:
				throw ExceptionFactory.chain( new ErrorInfo("A row with that key was not found"), sex);
			}
			else
				throw sex;
		}
		finally
		{
			// Both parser and call are closed on every path, success or failure.
			parser.close();
			call.close();
		}
	}

	@Override
	public void configure(ConnectionConfig config)
	{
		//nothing
	}

	@Override
	public void onTaskStart(int taskId, String uri)
	{
		//nothing
	}

	@Override
	public void onProgress(String info, int completed, String total)
	{
		//nothing
	}

	@Override
	public void onTaskStatus(int taskId, String message)
	{
		//nothing
	}

	@Override
	public void onReturned(int returned)
	{
		//nothing
	}

	@Override
	public void onTaskMessage(int taskId, String message)
	{
		//nothing
	}

	@Override
	public void onMessage(String message, String type)
	{
		//nothing
	}

	@Override
	public void onFunction(int rowCount, String funcName, String xpath)
	{
		//nothing
	}

	@Override
	public void onMetadata(String message, boolean[] metadata)
	{
		//nothing
	}

	@Override
	public void onTable(String table, String xpath, String functionPath, String totalTime, String rowCount, boolean isNew)
	{
		//nothing
	}

	@Override
	public void onBinary(byte[] data, String message, String table, String type, boolean[] metadata)
	{
		//nothing
	}

	@Override
	public void onText(String m)
	{
		//nothing
	}

	@Override
	public void onCount(int returned)
	{
		//nothing
	}

	@Override
	public void onUpdate(String rowVersion, int updateCount, String oldKey)
	{
		//nothing
	}

	@Override
	public void onData(int taskId, long responseOffset, int size, byte[] data)
	{
		// Only chunks from task 1 are decoded; data from any other task is ignored.
		if (taskId == 1)
		{
			try
			{
				decoder.write(data, 0, data.length);
			}
			catch (Exception ex)
			{
				// Kept for execute to rethrow, since this callback cannot throw a checked
				// exception.
				failure = ex;
			}
		}
	}

	@Override
	public String getCharset()
	{
		return null;
	}

	@Override
 public void characters(char[] chars, int offset, int length) throws Exception {
      // Decoded characters go straight to the parser, and its exceptions propagate back into
      // decoder.write in onData.
      this.parser.parse(chars, offset, length);
   }

	/**
	 * The request that a context runs: the values of the row when one is given, else the
	 * context's parameters, over the connection's settings.
	 */
	public static HttpCall createDataSource(ExecutionContext context, ResultRow request, ResponseHandler handler) throws SchemaException
	{
		PropertySet props = new PropertySet(context.getConnection().getConfig());
		if (request == null)
			context.getParameters().forEach(props::setValue);
		else
			request.getHeaders().forEach((name, index) -> props.setValue(name, request.getColumn(index)));
		// The filled set then goes through buildRequest, so the same token checks apply here.
		return createDataSource(props, handler);
	}
}
