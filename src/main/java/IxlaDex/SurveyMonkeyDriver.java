/*
 * Implements a JDBC driver that recognises SurveyMonkey connection URLs, turns the URL tail and
 * the caller's Properties into one table of lowercase settings, and opens a SurveyMonkeyConnection
 * from it. acceptsURL gates connect, which returns null for foreign URLs as JDBC expects. For
 * accepted URLs, connect strips a prefix, merges the Properties, the product or fallback property
 * definitions and the parsed connection string in that order, so later sources overwrite earlier
 * ones. getPropertyInfo describes settings for tools: product-prefixed URLs are described from
 * ProductDefinitions, others from a fixed list whose values come from the URL, then the
 * Properties, then a literal default. The static runtimeKey and productPrefixes are shared by all
 * instances.
 */
package IxlaDex;

import cdata.jdbc.surveymonkey.SurveyMonkeyConnection;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Each connect or getPropertyInfo call builds its own tables and lists; the only mutable state
 * shared between calls and instances is the static runtimeKey field.
 */
public class SurveyMonkeyDriver extends BaseDriver implements Driver {  

	/**
	 * Same array reference as ProductDefinitions.prefixes, taken at class initialisation. Every
	 * loop in this class starts at index 1, so entry 0 is never tried as a URL prefix here; each
	 * other entry is matched as the entry, a colon, then one of the two driver prefixes, against a
	 * lowercased URL.
	 */
	private static final String[] productPrefixes = ProductDefinitions.prefixes;
	
	/**
	 * Only delegates to BaseDriver; the throws clause lets a SQLException from that constructor
	 * reach whoever instantiates the driver.
	 */
	public SurveyMonkeyDriver() throws SQLException {
		super();
	}

	/**
	 * Prefix test that ignores case. The system setting is read with Boolean.parseBoolean, so only
	 * "true" in any case turns it on; "yes" or "1" leave it off. When it is on, only the short
	 * "jdbc:surveymonkey:" form is refused; the long form and the product-prefixed forms below are
	 * accepted either way.
	 */
	public boolean acceptsURL(String url) throws SQLException {
		boolean cdataPrefixOnly = Boolean.parseBoolean(SystemSettings.get("cdata.jdbc.useCDataPrefixOnly", "false"));
		// Null and empty URLs fall straight through to false, which also keeps toLowerCase from
		// running on null; connect then returns null for them.
		if (url != null && !url.isEmpty()) {
			String lowerUrl = url.toLowerCase();
			// Example: "JDBC:SurveyMonkey:AuthScheme=OAuth" lowercases to
			// "jdbc:surveymonkey:authscheme=oauth" and passes when the setting is off. A bare
			// "jdbc:cdata:surveymonkey:" with nothing after it is accepted too; connect then works
			// with an empty connection string.
			if(lowerUrl.startsWith("jdbc:cdata:surveymonkey:") || (!cdataPrefixOnly && lowerUrl.startsWith("jdbc:surveymonkey:"))) {
				return true;
			}
			// For a prefix entry p, the accepted forms are "p:jdbc:cdata:surveymonkey:" and
			// "p:jdbc:surveymonkey:"; the first entry matching either returns true, and the
			// setting read above does not affect these forms.
			for(int i = 1; i < productPrefixes.length; i++) {
				if (lowerUrl.startsWith(productPrefixes[i] + ":" + "jdbc:cdata:surveymonkey:") || lowerUrl.startsWith(productPrefixes[i] + ":" + "jdbc:surveymonkey:")) {
					return true;
				}
			}
		}
		return false;  
	}

	/**
	 * Returns a fresh list on every call, so connect can iterate it freely. The names are already
	 * in the form connect normalises keys to: lowercase, no spaces, no underscores. In connect
	 * each name is added to the accepted-name set and also copied from the caller's Properties
	 * when supplied, with no default.
	 */
	private static ArrayList<String> getKnownPropertyNames() {
		ArrayList<String> known = new ArrayList<String>();
		// Kept alphabetical; the order only fixes the iteration order of connect's copy loop, and
		// because the names are distinct the resulting table does not depend on it.
		known.add("allownormalizebitasbool");
		known.add("allowreadonlycolumnsinupdate");
		known.add("appendzerosuffixtodecimal");
		known.add("booleanasbit");
		known.add("booleancolumnsize");
		known.add("cachecommandtimeout");
		known.add("cachedbhaspoolingenabled");
		known.add("cacheoptions");
		known.add("cacheschema");
		known.add("cachestatusconnection");
		known.add("cachestatusprovider");
		known.add("cachetransactionsize");
		known.add("charset");
		known.add("checkpromptmode");
		known.add("class");
		known.add("clientculture");
		known.add("connecttimeout");
		known.add("contentbidiformatstr");
		known.add("convertdatetimetogmt");
		known.add("culture");
		known.add("customizeddefaultcatalogname");
		known.add("customizeddefaultschemaname");
		known.add("customizedlog");
		known.add("database");
		known.add("datestringformat");
		known.add("datetimestringformat");
		known.add("dbtable");
		known.add("decimalroundingmode");
		known.add("defaultbinarysize");
		known.add("defaultcolumnsize");
		known.add("defaultdecimalprecision");
		known.add("defaultdecimalscale");
		known.add("defaultlongvarcharcolumnsize");
		known.add("defaulttimestampscale");
		known.add("disabletelemetry");
		known.add("driver");
		known.add("driverconfigonly");
		known.add("emptydatevalue");
		known.add("enabledscripttypes");
		known.add("enableexecspschemaonlyquery");
		known.add("enableloosecriteriaevaluation");
		known.add("enablemultipesyncs");
		known.add("enablepowerbicriteriamodifier");
		known.add("encalgo");
		known.add("enciv");
		known.add("enckey");
		known.add("enckeylen");
		known.add("excludeembeddedschemas");
		known.add("executestoredprocforschema");
		known.add("fetchsize");
		known.add("hideconnectionstringinlog");
		known.add("hidecustomerdatainexceptions");
		known.add("hideproperties");
		known.add("httpversion");
		known.add("identifierquotestring");
		known.add("ignoretypeerrors");
		known.add("ignoretypes");
		known.add("includespresultcolumns");
		known.add("includesynonyms");
		known.add("invariantdecimalstring");
		known.add("jar");
		known.add("javatruststorepassword");
		known.add("javatruststorepath");
		known.add("javatruststoreprovider");
		known.add("javatruststoretype");
		known.add("jdbcdriverclassname");
		known.add("jdbcurl");
		known.add("logprefix");
		known.add("maxbinarysize");
		known.add("maxkeycolumnsize");
		known.add("maxprecision");
		known.add("maxthreads");
		known.add("metadatabidiformatstr");
		known.add("metadatasources");
		known.add("minimumdatetime");
		known.add("oauthencryptkey");
		known.add("oauthgranttype");
		known.add("oauthrefreshcontext");
		known.add("odadriverclass");
		known.add("odajndiname");
		known.add("odapassword");
		known.add("odapropertyconfigid");
		known.add("odaurl");
		known.add("odauser");
		known.add("oemkey");
		// "password", "pwd", "uid", "user", "userid" and "username" are separate entries; nothing
		// in this class maps one to another, so each is copied under its own key.
		known.add("password");
		known.add("platformsslvalidatormode");
		known.add("pli");
		known.add("preferreddateformats");
		known.add("preferredtimeformats");
		known.add("preloaddatalocation");
		known.add("prompt");
		known.add("providerpermissions");
		known.add("pwd");
		known.add("query");
		known.add("querycache");
		known.add("queryenginemode");
		known.add("readonly");
		known.add("refreshmetadataonschemadiscovery");
		known.add("remarksreporting");
		known.add("replaceinvaliddateswithnull");
		known.add("replaceinvalidvalueswithnull");
		known.add("replicateignoredeletederrors");
		known.add("replicateinterval");
		known.add("replicatestartdate");
		known.add("reportmetadataexceptions");
		known.add("returncatalog");
		known.add("returnschema");
		known.add("returnviewsastables");
		known.add("rowsetbuffer");
		known.add("schemacacheduration");
		known.add("selectmethod");
		// Keeps its dot: connect removes only spaces and underscores from keys, so a Properties
		// key written "serialization.format" normalises to exactly this entry.
		known.add("serialization.format");
		known.add("setbigstringtryclob");
		known.add("sqldbmsname");
		known.add("sslcert");
		known.add("supportaccesslinkedmode");
		known.add("supportenhancedsql");
		known.add("supportnativedatatype");
		known.add("supportscatalogsintabledefinitions");
		known.add("supportsschemasintabledefinitions");
		known.add("testpooledconnection");
		known.add("throwskeynotfound");
		known.add("timestringformat");
		known.add("tokenstorecontext");
		known.add("transactionasbatch");
		known.add("uid");
		known.add("url");
		known.add("usecacheinaccesslinkedmode");
		known.add("usecolumnlabelascolumnname");
		known.add("useinternalsecurityapi");
		known.add("useplatformsslvalidator");
		known.add("user");
		known.add("useragent");
		known.add("userid");
		known.add("username");
		known.add("userviewsschemaname");
		known.add("validatestoredprocedureparameters");
		known.add("webservertimeout");
		return known;
	}

	/**
	 * Shared by every driver instance and read on each connect. It is stored as "rtk" only when
	 * neither the Properties nor the connection string supplied a non-empty rtk, so an explicit
	 * key always wins over it.
	 */
	public static String runtimeKey;

	/**
	 * Returns null for URLs acceptsURL rejects, letting DriverManager try other drivers. Otherwise
	 * it derives the connection string from the URL, collects the caller's Properties under
	 * normalised keys, fills definition defaults, lets parsed connection-string values override,
	 * then builds the configuration, the connection and its initializer in that order. Exceptions
	 * inside the try leave through ConnectionUtils.wrap; the missing-definitions SQLException and
	 * anything thrown before the try reach the caller unwrapped.
	 */
	public Connection connect(String url, Properties info) throws SQLException {
		if (acceptsURL(url)) {
			// Set of accepted names handed to addKnownName along with each supplied key when
			// validation is on; it holds these fixed names plus every getKnownPropertyNames entry
			// and is used for nothing else in this method.
			HashSet<String> possibleQueries = new HashSet<String>();
			possibleQueries.add("accesstoken");
			possibleQueries.add("authscheme");
			possibleQueries.add("autocache");
			possibleQueries.add("browsableschemas");
			possibleQueries.add("cacheconnection");
			possibleQueries.add("cachedriver");
			possibleQueries.add("cachelocation");
			possibleQueries.add("cachemetadata");
			possibleQueries.add("cachetolerance");
			possibleQueries.add("callbackurl");
			possibleQueries.add("connectionlifetime");
			possibleQueries.add("connectonopen");
			possibleQueries.add("datacenter");
			possibleQueries.add("firewallautodetect");
			possibleQueries.add("firewallpassword");
			possibleQueries.add("firewallport");
			possibleQueries.add("firewallserver");
			possibleQueries.add("firewalltype");
			possibleQueries.add("firewalluser");
			possibleQueries.add("initiateoauth");
			possibleQueries.add("location");
			possibleQueries.add("logfile");
			possibleQueries.add("logmodules");
			possibleQueries.add("maxlogfilecount");
			possibleQueries.add("maxlogfilesize");
			possibleQueries.add("maxrows");
			possibleQueries.add("oauthaccesstoken");
			possibleQueries.add("oauthclientid");
			possibleQueries.add("oauthclientsecret");
			possibleQueries.add("oauthexpiresin");
			possibleQueries.add("oauthrefreshtoken");
			possibleQueries.add("oauthsettingslocation");
			possibleQueries.add("oauthtokentimestamp");
			possibleQueries.add("oauthverifier");
			possibleQueries.add("offline");
			possibleQueries.add("other");
			possibleQueries.add("pagesize");
			possibleQueries.add("poolidletimeout");
			possibleQueries.add("poolmaxsize");
			possibleQueries.add("poolminsize");
			possibleQueries.add("poolwaittime");
			possibleQueries.add("proxyauthscheme");
			possibleQueries.add("proxyautodetect");
			possibleQueries.add("proxyexceptions");
			possibleQueries.add("proxypassword");
			possibleQueries.add("proxyport");
			possibleQueries.add("proxyserver");
			possibleQueries.add("proxyssltype");
			possibleQueries.add("proxyuser");
			possibleQueries.add("pseudocolumns");
			possibleQueries.add("replacenullvaluesforpk");
			possibleQueries.add("rtk");
			possibleQueries.add("scope");
			possibleQueries.add("showcustomvariables");
			possibleQueries.add("sslservercert");
			possibleQueries.add("tables");
			possibleQueries.add("timeout");
			possibleQueries.add("useconnectionpooling");
			possibleQueries.add("userdefinedviews");
			possibleQueries.add("usesimplenames");
			possibleQueries.add("verbosity");
			possibleQueries.add("views");
			// Fetched once because the same list is reused below to copy the caller's values for
			// these names into connectProperties.
			ArrayList<String> knownProperties = getKnownPropertyNames();
			for (String s : knownProperties) {
				possibleQueries.add(s);
			}
		// Stays null unless a product prefix matches; a null here later skips putValue and selects
		// the fallback "jdbc" definitions.
		PropertyDefinitionReader pdr = null;
		String convertedString = "";
		// Becomes 1 only for the config form; it later adds driverconfigonly=true after the
		// connection string is parsed, so a value supplied in the string cannot override it.
		int driverConfigOnly = 0;
		// Must be tested before the plain long prefix, which it also starts with; otherwise
		// "config:" would stay at the front of the connection string. Example:
		// "jdbc:cdata:surveymonkey:config:Timeout=30" gives "Timeout=30". The test uses the
		// lowercased URL but the substring comes from the original, so the tail keeps its case.
		if (url.toLowerCase().startsWith("jdbc:cdata:surveymonkey:config:")) {
			convertedString = url.substring("jdbc:cdata:surveymonkey:config:".length());
			driverConfigOnly = 1;
		} else if (url.toLowerCase().startsWith("jdbc:cdata:surveymonkey:") && url.length() > "jdbc:cdata:surveymonkey:".length()) {
			convertedString = url.substring("jdbc:cdata:surveymonkey:".length());
		} else if (url.toLowerCase().startsWith("jdbc:surveymonkey:") && url.length() > "jdbc:surveymonkey:".length()) {
			convertedString = url.substring("jdbc:surveymonkey:".length());
		} else {
			String str = url.toLowerCase();
			for(int i = 1; i < productPrefixes.length; i++) {
			String prefix1 = productPrefixes[i] + ":" + "jdbc:surveymonkey:";
			String prefix2 = productPrefixes[i] + ":" + "jdbc:cdata:surveymonkey:";
			if(str.startsWith(prefix1)) {
				convertedString = url.substring(prefix1.length());
				pdr = ProductDefinitions.find(productPrefixes[i]);
				break;
			} else if(str.startsWith(prefix2)) {
				convertedString = url.substring(prefix2.length());
				pdr = ProductDefinitions.find(productPrefixes[i]);
				break;
			}
			}
		}
			// A leading "novalidation:" after the driver prefix, matched with case, turns off the
			// addKnownName calls for both Properties keys and connection-string keys and is
			// removed before resolving. Example: "novalidation:Timeout=30" becomes "Timeout=30"
			// with failFast false.
			boolean failFast = true;
			if (convertedString.startsWith("novalidation:")) {
				failFast = false;
				convertedString = convertedString.substring("novalidation:".length());
			}
				
			// lowerCaseProperties holds the caller's values under normalised keys and is later
			// given to the initializer; connectProperties is the merged table with defaults;
			// connectPropertiesBlankValues receives only values actually supplied by the caller or
			// the connection string, never definition defaults.
			Properties lowerCaseProperties = new Properties();
			Hashtable <String, Object> connectProperties = new Hashtable<String, Object>();
			Hashtable <String, Object> connectPropertiesBlankValues = new Hashtable<String, Object>();
			ConnectionConfig config = null;
			// When the registry already knows this connection string, the Properties merge and all
			// defaults are skipped: connectProperties then holds only parsed values, rtk and
			// driverconfigonly, and lowerCaseProperties reaches the initializer empty.
			if (ConfigRegistry.instance().find(convertedString) == null) {
                // info must be non-null on this path; unlike getPropertyInfo, connect does not
                // substitute an empty Properties object.
                for (Iterator it = info.keySet().iterator(); it.hasNext();) {
					String tempKey = (String)it.next();
					// Normalisation example: "Auth Scheme" becomes "authscheme" and, after the
					// underscore step, "OAuth_Client_Id" becomes "oauthclientid". Two keys that
					// normalise alike overwrite each other in both tables, and which one survives
					// follows the table's iteration order.
					String tempKeyLower = tempKey.replace(" ", "").toLowerCase();
					// Keys starting with "_persist_" keep their underscores and are never passed
					// to addKnownName; for example "_persist_Some_Key" is stored as
					// "_persist_some_key".
					if(!tempKeyLower.startsWith("_persist_"))
					{
						tempKeyLower = tempKeyLower.replace("_", "");
						if (failFast)
							addKnownName(possibleQueries, tempKeyLower.toLowerCase());
					}
					// info.get is used rather than getProperty so non-String values such as an
					// InputStream keep their object form; both tables receive the same raw value.
					lowerCaseProperties.put(tempKeyLower, info.get(tempKey));
					connectPropertiesBlankValues.put(tempKeyLower, info.get(tempKey));
					// Only for product-prefixed URLs is every supplied key copied into
					// connectProperties whether or not a definition names it; putValue stores a
					// stream as is and anything else as its toString().
					if (pdr != null)
						putValue(connectProperties, tempKeyLower, lowerCaseProperties.get(tempKeyLower));
				}
				// Without a product match the generic "jdbc" definitions are used, and
				// knownProduct=false limits them to rows marked optional.
				boolean knownProduct = true;
				if(pdr == null) {
					pdr = ProductDefinitions.find("jdbc");
					knownProduct = false;
				}
				// This throw sits outside the try, so the caller receives this SQLException
				// directly rather than through ConnectionUtils.wrap.
				if(pdr == null) {
					throw new SQLException("No property definitions found for product: " + "jdbc");
				}
				// The loop consumes the reader row by row; a row is skipped only when the fallback
				// definitions are in use and the row is not optional.
				while (pdr.next())
				{
					if (!knownProduct && pdr.isOptional() == false)
						continue;
					// Field 0 gives the setting name and field 3 its default, the same column
					// buildPropertyInfo reports as a value; putConfigValue prefers a supplied
					// value over that default.
					putConfigValue(connectProperties, pdr.field(0), lowerCaseProperties, pdr.field(0).toLowerCase(), pdr.field(3));
				}
				// Known names get a null default, so they enter connectProperties only when the
				// caller actually supplied them.
				for (String p : knownProperties)
				{
					putConfigValue(connectProperties, p, lowerCaseProperties, p.toLowerCase(), null);
				}
			}
			try	{
				// Resolution runs on the tail left after prefix and novalidation removal; its
				// result, not convertedString, is what gets parsed here and registered below.
				String connectionString = ConnectionUtils.resolve(convertedString);
				Hashtable<String, String> parsedString = SettingsParser.parse(connectionString);
				for (Enumeration<String> keys = parsedString.keys(); keys.hasMoreElements();) {
					String tempKey = keys.nextElement();
					// Values are trimmed and keys normalised as for Properties. These puts come
					// after every Properties and default entry, so a connection-string setting
					// overrides the same setting from Properties: Timeout=30 in the URL with
					// timeout=60 in Properties leaves "30" in connectProperties, while
					// lowerCaseProperties still holds 60.
					String value = parsedString.get(tempKey).trim();
					String normalizedTempKey = tempKey.replace(" ", "").toLowerCase();
					if(!normalizedTempKey.startsWith("_persist_"))
					{
						normalizedTempKey = normalizedTempKey.replace("_", "");
						if (failFast)
							addKnownName(possibleQueries, normalizedTempKey.toLowerCase());
					}
					// Both tables take the parsed value, so connectPropertiesBlankValues also ends
					// with the connection-string value over any Properties value for the same key.
					connectProperties.put(normalizedTempKey, value);
					connectPropertiesBlankValues.put(normalizedTempKey, value);
				}
				// An explicit non-empty rtk from either source is kept; a missing or empty one is
				// replaced by runtimeKey, and nothing happens when runtimeKey is null.
				if (runtimeKey != null && ((connectProperties.get("rtk") == null || connectProperties.get("rtk").toString().isEmpty()))) {
					connectProperties.put("rtk", runtimeKey);
				}
				// Placed after parsing so that, for the config form, a DriverConfigOnly value in
				// the connection string cannot turn the flag off.
				if(driverConfigOnly == 1) {
					connectProperties.put("DriverConfigOnly".toLowerCase(), "true");
				}
				// The configuration receives the resolved string plus both tables; the cast
				// expects the registry to hand back a ConnectionConfig for the "JDBC Driver" kind.
				config = (ConnectionConfig)ConfigRegistry.instance().create("JDBC Driver", connectionString, connectProperties, connectPropertiesBlankValues);
				// The connection is built from that configuration, then an initializer for it is
				// created, initialised with this driver and the normalised Properties, and given
				// the original, unstripped URL before the connection is returned.
				SurveyMonkeyConnection c = new SurveyMonkeyConnection(config);
				ConnectionInitializer init = (ConnectionInitializer) ConnectionUtils.createInitializer(c);
				init.initialize(this, lowerCaseProperties);
				init.setUrl(url);
				return c;
			} catch (Exception e) {
				// Any exception from resolving, parsing, registering, constructing or initialising
				// is rethrown as whatever ConnectionUtils.wrap returns.
				throw ConnectionUtils.wrap(e);
			}
		}
		// Reached only when acceptsURL rejected the URL.
		return null;  
}

	/**
	 * Fixed major version reported to JDBC clients; the minor version below is always 0.
	 */
	public int getMajorVersion() {
		return 26;
	}

	public int getMinorVersion() {
		return 0;
	}  

	/**
	 * Product-prefixed URLs return that product's definitions and ignore both properties and the
	 * connection string. Otherwise each fixed setting takes its value from the connection string
	 * if present, else from properties under its lowercase name, else a literal default. A null
	 * properties argument is treated as empty, and acceptsURL is not consulted.
	 */
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties properties)
			throws SQLException {
		if (properties == null) {
			properties = new Properties();
		}
		String convertedString = "";
		// Only the two driver prefixes are stripped here; a URL that is exactly a prefix falls to
		// the product loop and leaves convertedString empty.
		if (url.toLowerCase().startsWith("jdbc:cdata:surveymonkey:") && url.length() > "jdbc:cdata:surveymonkey:".length()) {
			convertedString = url.substring("jdbc:cdata:surveymonkey:".length());
		} else if (url.toLowerCase().startsWith("jdbc:surveymonkey:") && url.length() > "jdbc:surveymonkey:".length()) {
			convertedString = url.substring("jdbc:surveymonkey:".length());
		} else {
			String str = url.toLowerCase();
			// Short and long forms are tested together for each entry, and the first entry
			// matching either returns its definitions immediately.
			for(int i = 1; i < productPrefixes.length; i++) {
				String prefix1 = productPrefixes[i] + ":" + "jdbc:surveymonkey:";
				String prefix2 = productPrefixes[i] + ":" + "jdbc:cdata:surveymonkey:";
				if(str.startsWith(prefix1) || str.startsWith(prefix2)) {
					return buildPropertyInfo(ProductDefinitions.find(productPrefixes[i]));
				} 
			}
		}
		Hashtable <String, String> connectProperties = new Hashtable<String, String>();
		// Unlike the lowercased tests above, this test is case-sensitive, so only lowercase driver
		// prefixes have their connection string parsed into hints; matched product URLs have
		// already returned.
		if (url != null &&(url.startsWith("jdbc:surveymonkey:") || url.startsWith("jdbc:cdata:surveymonkey:"))) {
			try {
				String connectionString = ConnectionUtils.resolve(convertedString);
				connectProperties = SettingsParser.parse(connectionString);
			} catch (Exception e) {
				throw ConnectionUtils.wrap(e);
			}
		}

		// Hint keys lose spaces and are lowercased, as the lookups below use the lowercased
		// property name. A matched hint keeps its URL value in place of the default from properties.
		Hashtable <String, Object> hints = new Hashtable<String, Object>();
		// Each hint keeps the key as written and the trimmed value. Required, description and
		// choices are filled only if a fixed entry below claims the hint; hints that no fixed
		// entry names are never reported.
		for (Enumeration<String> keys = connectProperties.keys(); keys.hasMoreElements();) 
		{
			String tempKey = keys.nextElement();
			String value = connectProperties.get(tempKey).trim();

			hints.put(tempKey.replace(" ", "").toLowerCase(), new ConnectionProperty(tempKey, value, false, null, null));
		}

		// The order entries are added here is the order of the returned array.
		List<ConnectionProperty> propList = new ArrayList<ConnectionProperty>();
		// Every block below overwrites the scratch values it reads before using them, so one
		// block's values never carry into the next.
		String tempName = "";
		String tempVal = "";
		String tempDisplay = "";
		Object tempValue = null;
		int tempType = 0;
		String tempGroup = "";
		String tempDesc = "";
		String tempChoices = "";
		boolean tempRequired = false;
		// Begin initialization of the connection properties.

		tempName = "AuthScheme";
		tempVal = properties.getProperty("authscheme", "OAuth").toString();
		tempDesc = "The type of authentication to use when connecting to SurveyMonkey.";
		tempChoices = "OAuth,AccessToken";
		tempRequired = false;
		ConnectionProperty ConAuthScheme = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConAuthScheme = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConAuthScheme.description = tempDesc;
			ConAuthScheme.name = tempName;
			ConAuthScheme.required = tempRequired;
			ConAuthScheme.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConAuthScheme = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConAuthScheme);

		// Flagged required regardless of the AuthScheme default; the flag is a constant and does
		// not depend on any other entry's value.
		tempName = "AccessToken";
		tempVal = properties.getProperty("accesstoken", "").toString();
		tempDesc = "The Access Token of the SurveyMonkey application.";
		tempChoices = "";
		tempRequired = true;
		ConnectionProperty ConAccessToken = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConAccessToken = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConAccessToken.description = tempDesc;
			ConAccessToken.name = tempName;
			ConAccessToken.required = tempRequired;
			ConAccessToken.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConAccessToken = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConAccessToken);

		// Three choices, so tools receive a three-item list with the "OFF" default among them; the
		// value itself is not checked against the list.
		tempName = "InitiateOAuth";
		tempVal = properties.getProperty("initiateoauth", "OFF").toString();
		tempDesc = "Specifies the process for obtaining or refreshing the OAuth access token, which maintains user access while an authenticated, authorized user is working.";
		tempChoices = "OFF,REFRESH,GETANDREFRESH";
		tempRequired = false;
		ConnectionProperty ConInitiateOAuth = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConInitiateOAuth = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConInitiateOAuth.description = tempDesc;
			ConInitiateOAuth.name = tempName;
			ConInitiateOAuth.required = tempRequired;
			ConInitiateOAuth.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConInitiateOAuth = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConInitiateOAuth);

		// Empty default and empty tempChoices, so choices are null and the reported value is ""
		// unless properties or the URL supply one.
		tempName = "OAuthClientId";
		tempVal = properties.getProperty("oauthclientid", "").toString();
		tempDesc = "Specifies the client ID (also known as the consumer key) assigned to your custom OAuth application. This ID is required to identify the application to the OAuth authorization server during authentication.";
		tempChoices = "";
		tempRequired = false;
		ConnectionProperty ConOAuthClientId = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConOAuthClientId = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConOAuthClientId.description = tempDesc;
			ConOAuthClientId.name = tempName;
			ConOAuthClientId.required = tempRequired;
			ConOAuthClientId.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConOAuthClientId = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConOAuthClientId);

		// properties is looked up only under "oauthclientsecret" and getProperty matches keys
		// exactly, so a properties key written "OAuthClientSecret" is not found; the same spelling
		// in the URL is found through the normalised hint table.
		tempName = "OAuthClientSecret";
		tempVal = properties.getProperty("oauthclientsecret", "").toString();
		tempDesc = "Specifies the client secret assigned to your custom OAuth application. This confidential value is used to authenticate the application to the OAuth authorization server. (Custom OAuth applications only.).";
		tempChoices = "";
		tempRequired = false;
		ConnectionProperty ConOAuthClientSecret = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConOAuthClientSecret = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConOAuthClientSecret.description = tempDesc;
			ConOAuthClientSecret.name = tempName;
			ConOAuthClientSecret.required = tempRequired;
			ConOAuthClientSecret.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConOAuthClientSecret = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConOAuthClientSecret);

		// Together with AccessToken, one of only two fixed entries reported as required; every
		// other block passes false.
		tempName = "OAuthAccessToken";
		tempVal = properties.getProperty("oauthaccesstoken", "").toString();
		tempDesc = "Specifies the OAuth access token used to authenticate requests to the data source. This token is issued by the authorization server after a successful OAuth exchange.";
		tempChoices = "";
		tempRequired = true;
		ConnectionProperty ConOAuthAccessToken = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConOAuthAccessToken = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConOAuthAccessToken.description = tempDesc;
			ConOAuthAccessToken.name = tempName;
			ConOAuthAccessToken.required = tempRequired;
			ConOAuthAccessToken.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConOAuthAccessToken = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConOAuthAccessToken);

		// The default path, including the %APPDATA% token, is reported as text; nothing in this
		// method expands it, and the doubled backslashes are single backslashes at run time.
		tempName = "OAuthSettingsLocation";
		tempVal = properties.getProperty("oauthsettingslocation", "%APPDATA%\\CData\\SurveyMonkey Data Provider\\OAuthSettings.txt").toString();
		tempDesc = "Specifies the location of the settings file where OAuth values are saved.";
		tempChoices = "";
		tempRequired = false;
		ConnectionProperty ConOAuthSettingsLocation = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConOAuthSettingsLocation = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConOAuthSettingsLocation.description = tempDesc;
			ConOAuthSettingsLocation.name = tempName;
			ConOAuthSettingsLocation.required = tempRequired;
			ConOAuthSettingsLocation.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConOAuthSettingsLocation = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConOAuthSettingsLocation);

		// A URL key written "Callback URL" also matches here, because hint keys lose their spaces
		// before being lowercased.
		tempName = "CallbackURL";
		tempVal = properties.getProperty("callbackurl", "").toString();
		tempDesc = "Identifies the URL users return to after authenticating to SurveyMonkey via OAuth (Custom OAuth applications only).";
		tempChoices = "";
		tempRequired = false;
		ConnectionProperty ConCallbackURL = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConCallbackURL = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConCallbackURL.description = tempDesc;
			ConCallbackURL.name = tempName;
			ConCallbackURL.required = tempRequired;
			ConCallbackURL.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConCallbackURL = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConCallbackURL);

		tempName = "Scope";
		tempVal = properties.getProperty("scope", "").toString();
		tempDesc = "The Scope supplied from the app settings.";
		tempChoices = "";
		tempRequired = false;
		ConnectionProperty ConScope = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConScope = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConScope.description = tempDesc;
			ConScope.name = tempName;
			ConScope.required = tempRequired;
			ConScope.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConScope = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConScope);

		// Like every entry, the description is a constant; a matching hint's null description is
		// replaced by it.
		tempName = "OAuthVerifier";
		tempVal = properties.getProperty("oauthverifier", "").toString();
		tempDesc = "Specifies a verifier code returned from the OAuthAuthorizationURL . Used when authenticating to OAuth on a headless server, where a browser can't be launched. Requires both OAuthSettingsLocation and OAuthVerifier to be set.";
		tempChoices = "";
		tempRequired = false;
		ConnectionProperty ConOAuthVerifier = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConOAuthVerifier = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConOAuthVerifier.description = tempDesc;
			ConOAuthVerifier.name = tempName;
			ConOAuthVerifier.required = tempRequired;
			ConOAuthVerifier.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConOAuthVerifier = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConOAuthVerifier);

		// Default "US" with three choices; a URL value outside them, such as "AU", is still
		// reported unchanged because nothing compares the value with the list.
		tempName = "Datacenter";
		tempVal = properties.getProperty("datacenter", "US").toString();
		tempDesc = "The originating datacenter of the SurveyMonkey account. It will determine the API access URL to use during authentication and data retrieval.";
		tempChoices = "US,EU,CA";
		tempRequired = false;
		ConnectionProperty ConDatacenter = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConDatacenter = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConDatacenter.description = tempDesc;
			ConDatacenter.name = tempName;
			ConDatacenter.required = tempRequired;
			ConDatacenter.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConDatacenter = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConDatacenter);

		tempName = "OAuthRefreshToken";
		tempVal = properties.getProperty("oauthrefreshtoken", "").toString();
		tempDesc = "Specifies the OAuth refresh token used to request a new access token after the original has expired.";
		tempChoices = "";
		tempRequired = false;
		ConnectionProperty ConOAuthRefreshToken = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConOAuthRefreshToken = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConOAuthRefreshToken.description = tempDesc;
			ConOAuthRefreshToken.name = tempName;
			ConOAuthRefreshToken.required = tempRequired;
			ConOAuthRefreshToken.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConOAuthRefreshToken = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConOAuthRefreshToken);

		// Reported as text; nothing here parses it as a number of seconds, so an empty default or
		// any supplied string passes through.
		tempName = "OAuthExpiresIn";
		tempVal = properties.getProperty("oauthexpiresin", "").toString();
		tempDesc = "Specifies the duration in seconds, of an OAuth Access Token's lifetime. The token can be reissued to keep access alive as long as the user keeps working.";
		tempChoices = "";
		tempRequired = false;
		ConnectionProperty ConOAuthExpiresIn = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConOAuthExpiresIn = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConOAuthExpiresIn.description = tempDesc;
			ConOAuthExpiresIn.name = tempName;
			ConOAuthExpiresIn.required = tempRequired;
			ConOAuthExpiresIn.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConOAuthExpiresIn = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConOAuthExpiresIn);

		tempName = "OAuthTokenTimestamp";
		tempVal = properties.getProperty("oauthtokentimestamp", "").toString();
		tempDesc = "Displays a Unix epoch timestamp in milliseconds that shows how long ago the current access token was created.";
		tempChoices = "";
		tempRequired = false;
		ConnectionProperty ConOAuthTokenTimestamp = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConOAuthTokenTimestamp = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConOAuthTokenTimestamp.description = tempDesc;
			ConOAuthTokenTimestamp.name = tempName;
			ConOAuthTokenTimestamp.required = tempRequired;
			ConOAuthTokenTimestamp.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConOAuthTokenTimestamp = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConOAuthTokenTimestamp);

		tempName = "SSLServerCert";
		tempVal = properties.getProperty("sslservercert", "").toString();
		tempDesc = "Specifies the certificate to be accepted from the server when connecting using TLS/SSL.";
		tempChoices = "";
		tempRequired = false;
		ConnectionProperty ConSSLServerCert = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConSSLServerCert = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConSSLServerCert.description = tempDesc;
			ConSSLServerCert.name = tempName;
			ConSSLServerCert.required = tempRequired;
			ConSSLServerCert.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConSSLServerCert = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConSSLServerCert);

		// A boolean-looking default with empty tempChoices, so tools receive no choices list for
		// it.
		tempName = "FirewallAutoDetect";
		tempVal = properties.getProperty("firewallautodetect", "False").toString();
		tempDesc = "TBD.";
		tempChoices = "";
		tempRequired = false;
		ConnectionProperty ConFirewallAutoDetect = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConFirewallAutoDetect = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConFirewallAutoDetect.description = tempDesc;
			ConFirewallAutoDetect.name = tempName;
			ConFirewallAutoDetect.required = tempRequired;
			ConFirewallAutoDetect.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConFirewallAutoDetect = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConFirewallAutoDetect);

		// Four choices with "NONE" as default; as elsewhere, a reused hint keeps its URL value
		// even when it matches none of them.
		tempName = "FirewallType";
		tempVal = properties.getProperty("firewalltype", "NONE").toString();
		tempDesc = "Specifies the protocol the provider uses to tunnel traffic through a proxy-based firewall.";
		tempChoices = "NONE,TUNNEL,SOCKS4,SOCKS5";
		tempRequired = false;
		ConnectionProperty ConFirewallType = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConFirewallType = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConFirewallType.description = tempDesc;
			ConFirewallType.name = tempName;
			ConFirewallType.required = tempRequired;
			ConFirewallType.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConFirewallType = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConFirewallType);

		tempName = "FirewallServer";
		tempVal = properties.getProperty("firewallserver", "").toString();
		tempDesc = "Identifies the IP address, DNS name, or host name of a proxy used to traverse a firewall and relay user queries to network resources.";
		tempChoices = "";
		tempRequired = false;
		ConnectionProperty ConFirewallServer = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConFirewallServer = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConFirewallServer.description = tempDesc;
			ConFirewallServer.name = tempName;
			ConFirewallServer.required = tempRequired;
			ConFirewallServer.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConFirewallServer = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConFirewallServer);

		// The default "0" is kept as text and no port range is checked here.
		tempName = "FirewallPort";
		tempVal = properties.getProperty("firewallport", "0").toString();
		tempDesc = "Specifies the TCP port to be used for a proxy-based firewall.";
		tempChoices = "";
		tempRequired = false;
		ConnectionProperty ConFirewallPort = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConFirewallPort = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConFirewallPort.description = tempDesc;
			ConFirewallPort.name = tempName;
			ConFirewallPort.required = tempRequired;
			ConFirewallPort.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConFirewallPort = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConFirewallPort);

		tempName = "FirewallUser";
		tempVal = properties.getProperty("firewalluser", "").toString();
		tempDesc = "Identifies the user ID of the account authenticating to a proxy-based firewall.";
		tempChoices = "";
		tempRequired = false;
		ConnectionProperty ConFirewallUser = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConFirewallUser = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConFirewallUser.description = tempDesc;
			ConFirewallUser.name = tempName;
			ConFirewallUser.required = tempRequired;
			ConFirewallUser.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConFirewallUser = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConFirewallUser);

		tempName = "FirewallPassword";
		tempVal = properties.getProperty("firewallpassword", "").toString();
		tempDesc = "Specifies the password of the user account authenticating to a proxy-based firewall.";
		tempChoices = "";
		tempRequired = false;
		ConnectionProperty ConFirewallPassword = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConFirewallPassword = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConFirewallPassword.description = tempDesc;
			ConFirewallPassword.name = tempName;
			ConFirewallPassword.required = tempRequired;
			ConFirewallPassword.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConFirewallPassword = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConFirewallPassword);

		// Same boolean-as-text handling as FirewallAutoDetect: default "False" and null choices.
		tempName = "ProxyAutoDetect";
		tempVal = properties.getProperty("proxyautodetect", "False").toString();
		tempDesc = "Specifies whether the provider checks your system proxy settings for existing proxy server configurations, rather than using a manually specified proxy server.";
		tempChoices = "";
		tempRequired = false;
		ConnectionProperty ConProxyAutoDetect = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConProxyAutoDetect = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConProxyAutoDetect.description = tempDesc;
			ConProxyAutoDetect.name = tempName;
			ConProxyAutoDetect.required = tempRequired;
			ConProxyAutoDetect.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConProxyAutoDetect = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConProxyAutoDetect);

		tempName = "ProxyServer";
		tempVal = properties.getProperty("proxyserver", "").toString();
		tempDesc = "Identifies the hostname or IP address of the proxy server through which you want to route HTTP traffic.";
		tempChoices = "";
		tempRequired = false;
		ConnectionProperty ConProxyServer = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConProxyServer = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConProxyServer.description = tempDesc;
			ConProxyServer.name = tempName;
			ConProxyServer.required = tempRequired;
			ConProxyServer.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConProxyServer = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConProxyServer);

		// Unlike FirewallPort, the default here is "80", still as text.
		tempName = "ProxyPort";
		tempVal = properties.getProperty("proxyport", "80").toString();
		tempDesc = "Identifies the TCP port on your specified proxy server that has been reserved for routing HTTP traffic to and from the client.";
		tempChoices = "";
		tempRequired = false;
		ConnectionProperty ConProxyPort = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConProxyPort = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConProxyPort.description = tempDesc;
			ConProxyPort.name = tempName;
			ConProxyPort.required = tempRequired;
			ConProxyPort.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConProxyPort = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConProxyPort);

		// Five choices with "BASIC" as default; the split keeps them in the order written.
		tempName = "ProxyAuthScheme";
		tempVal = properties.getProperty("proxyauthscheme", "BASIC").toString();
		tempDesc = "Specifies the authentication method the provider uses when authenticating to the proxy server specified in the ProxyServer connection property.";
		tempChoices = "BASIC,DIGEST,NONE,NEGOTIATE,NTLM";
		tempRequired = false;
		ConnectionProperty ConProxyAuthScheme = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConProxyAuthScheme = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConProxyAuthScheme.description = tempDesc;
			ConProxyAuthScheme.name = tempName;
			ConProxyAuthScheme.required = tempRequired;
			ConProxyAuthScheme.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConProxyAuthScheme = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConProxyAuthScheme);

		tempName = "ProxyUser";
		tempVal = properties.getProperty("proxyuser", "").toString();
		tempDesc = "Provides the username of a user account registered with the proxy server specified in the ProxyServer connection property.";
		tempChoices = "";
		tempRequired = false;
		ConnectionProperty ConProxyUser = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConProxyUser = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConProxyUser.description = tempDesc;
			ConProxyUser.name = tempName;
			ConProxyUser.required = tempRequired;
			ConProxyUser.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConProxyUser = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConProxyUser);

		tempName = "ProxyPassword";
		tempVal = properties.getProperty("proxypassword", "").toString();
		tempDesc = "Specifies the password of the user specified in the ProxyUser connection property.";
		tempChoices = "";
		tempRequired = false;
		ConnectionProperty ConProxyPassword = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConProxyPassword = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConProxyPassword.description = tempDesc;
			ConProxyPassword.name = tempName;
			ConProxyPassword.required = tempRequired;
			ConProxyPassword.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConProxyPassword = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConProxyPassword);

		// Four choices with "AUTO" as default.
		tempName = "ProxySSLType";
		tempVal = properties.getProperty("proxyssltype", "AUTO").toString();
		tempDesc = "Specifies the SSL type to use when connecting to the proxy server specified in the ProxyServer connection property.";
		tempChoices = "AUTO,ALWAYS,NEVER,TUNNEL";
		tempRequired = false;
		ConnectionProperty ConProxySSLType = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConProxySSLType = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConProxySSLType.description = tempDesc;
			ConProxySSLType.name = tempName;
			ConProxySSLType.required = tempRequired;
			ConProxySSLType.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConProxySSLType = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConProxySSLType);

		// The value is a semicolon list, but tempChoices is empty, so the value is never split
		// into choices.
		tempName = "ProxyExceptions";
		tempVal = properties.getProperty("proxyexceptions", "").toString();
		tempDesc = "Specifies a semicolon-separated list of destination hostnames or IPs that are exempt from connecting through the proxy server set in the ProxyServer connection property.";
		tempChoices = "";
		tempRequired = false;
		ConnectionProperty ConProxyExceptions = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConProxyExceptions = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConProxyExceptions.description = tempDesc;
			ConProxyExceptions.name = tempName;
			ConProxyExceptions.required = tempRequired;
			ConProxyExceptions.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConProxyExceptions = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConProxyExceptions);

		tempName = "Logfile";
		tempVal = properties.getProperty("logfile", "").toString();
		tempDesc = "Specifies the file path to the log file where the provider records its activities, such as authentication, query execution, and connection details.";
		tempChoices = "";
		tempRequired = false;
		ConnectionProperty ConLogfile = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConLogfile = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConLogfile.description = tempDesc;
			ConLogfile.name = tempName;
			ConLogfile.required = tempRequired;
			ConLogfile.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConLogfile = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConLogfile);

		// Default "1"; the range named in the description is not enforced by this method.
		tempName = "Verbosity";
		tempVal = properties.getProperty("verbosity", "1").toString();
		tempDesc = "Specifies the verbosity level of the log file, which controls the amount of detail logged. Supported values range from 1 to 5.";
		tempChoices = "";
		tempRequired = false;
		ConnectionProperty ConVerbosity = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConVerbosity = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConVerbosity.description = tempDesc;
			ConVerbosity.name = tempName;
			ConVerbosity.required = tempRequired;
			ConVerbosity.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConVerbosity = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConVerbosity);

		tempName = "LogModules";
		tempVal = properties.getProperty("logmodules", "").toString();
		tempDesc = "Specifies the core modules to include in the log file. Use a semicolon-separated list of module names. By default, all modules are logged.";
		tempChoices = "";
		tempRequired = false;
		ConnectionProperty ConLogModules = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConLogModules = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConLogModules.description = tempDesc;
			ConLogModules.name = tempName;
			ConLogModules.required = tempRequired;
			ConLogModules.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConLogModules = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConLogModules);

		// The default "100MB" is passed as text; nothing here converts units.
		tempName = "MaxLogFileSize";
		tempVal = properties.getProperty("maxlogfilesize", "100MB").toString();
		tempDesc = "Specifies the maximum size of a single log file in bytes. For example, '10 MB'. When the file reaches the limit, the provider creates a new log file with the date and time appended to the name.";
		tempChoices = "";
		tempRequired = false;
		ConnectionProperty ConMaxLogFileSize = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConMaxLogFileSize = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConMaxLogFileSize.description = tempDesc;
			ConMaxLogFileSize.name = tempName;
			ConMaxLogFileSize.required = tempRequired;
			ConMaxLogFileSize.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConMaxLogFileSize = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConMaxLogFileSize);

		// Default "-1" is reported as text; this method gives it no meaning.
		tempName = "MaxLogFileCount";
		tempVal = properties.getProperty("maxlogfilecount", "-1").toString();
		tempDesc = "Specifies the maximum number of log files the provider retains. When the limit is reached, the oldest log file is deleted to make space for a new one.";
		tempChoices = "";
		tempRequired = false;
		ConnectionProperty ConMaxLogFileCount = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConMaxLogFileCount = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConMaxLogFileCount.description = tempDesc;
			ConMaxLogFileCount.name = tempName;
			ConMaxLogFileCount.required = tempRequired;
			ConMaxLogFileCount.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConMaxLogFileCount = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConMaxLogFileCount);

		// As with OAuthSettingsLocation, the %APPDATA% default is reported without expansion.
		tempName = "Location";
		tempVal = properties.getProperty("location", "%APPDATA%\\CData\\SurveyMonkey Data Provider\\Schema").toString();
		tempDesc = "Specifies the location of a directory containing schema files that define tables, views, and stored procedures. Depending on your service's requirements, this may be expressed as either an absolute path or a relative path.";
		tempChoices = "";
		tempRequired = false;
		ConnectionProperty ConLocation = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConLocation = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConLocation.description = tempDesc;
			ConLocation.name = tempName;
			ConLocation.required = tempRequired;
			ConLocation.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConLocation = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConLocation);

		// BrowsableSchemas, Tables and Views take comma-separated values, yet their choices stay
		// null because tempChoices is empty; commas in the value are never split.
		tempName = "BrowsableSchemas";
		tempVal = properties.getProperty("browsableschemas", "").toString();
		tempDesc = "Optional setting that restricts the schemas reported to a subset of all available schemas. For example, BrowsableSchemas=SchemaA,SchemaB,SchemaC .";
		tempChoices = "";
		tempRequired = false;
		ConnectionProperty ConBrowsableSchemas = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConBrowsableSchemas = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConBrowsableSchemas.description = tempDesc;
			ConBrowsableSchemas.name = tempName;
			ConBrowsableSchemas.required = tempRequired;
			ConBrowsableSchemas.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConBrowsableSchemas = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConBrowsableSchemas);

		tempName = "Tables";
		tempVal = properties.getProperty("tables", "").toString();
		tempDesc = "Optional setting that restricts the tables reported to a subset of all available tables. For example, Tables=TableA,TableB,TableC .";
		tempChoices = "";
		tempRequired = false;
		ConnectionProperty ConTables = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConTables = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConTables.description = tempDesc;
			ConTables.name = tempName;
			ConTables.required = tempRequired;
			ConTables.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConTables = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConTables);

		tempName = "Views";
		tempVal = properties.getProperty("views", "").toString();
		tempDesc = "Optional setting that restricts the views reported to a subset of the available tables. For example, Views=ViewA,ViewB,ViewC .";
		tempChoices = "";
		tempRequired = false;
		ConnectionProperty ConViews = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConViews = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConViews.description = tempDesc;
			ConViews.name = tempName;
			ConViews.required = tempRequired;
			ConViews.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConViews = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConViews);

		// Boolean-as-text entry with default "False" and no choices.
		tempName = "AutoCache";
		tempVal = properties.getProperty("autocache", "False").toString();
		tempDesc = "Specifies whether the content of tables targeted by SELECT queries is automatically cached to the specified cache database.";
		tempChoices = "";
		tempRequired = false;
		ConnectionProperty ConAutoCache = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConAutoCache = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConAutoCache.description = tempDesc;
			ConAutoCache.name = tempName;
			ConAutoCache.required = tempRequired;
			ConAutoCache.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConAutoCache = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConAutoCache);

		tempName = "CacheDriver";
		tempVal = properties.getProperty("cachedriver", "").toString();
		tempDesc = "The driver class of a JDBC driver. The specified driver is used to connect to the target database for all caching operations.";
		tempChoices = "";
		tempRequired = false;
		ConnectionProperty ConCacheDriver = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConCacheDriver = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConCacheDriver.description = tempDesc;
			ConCacheDriver.name = tempName;
			ConCacheDriver.required = tempRequired;
			ConCacheDriver.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConCacheDriver = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConCacheDriver);

		tempName = "CacheConnection";
		tempVal = properties.getProperty("cacheconnection", "").toString();
		tempDesc = "Specifies the connection string for the specified cache database.";
		tempChoices = "";
		tempRequired = false;
		ConnectionProperty ConCacheConnection = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConCacheConnection = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConCacheConnection.description = tempDesc;
			ConCacheConnection.name = tempName;
			ConCacheConnection.required = tempRequired;
			ConCacheConnection.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConCacheConnection = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConCacheConnection);

		// Another unexpanded %APPDATA% default, reported as text.
		tempName = "CacheLocation";
		tempVal = properties.getProperty("cachelocation", "%APPDATA%\\CData\\SurveyMonkey Data Provider").toString();
		tempDesc = "Specifies the path to the cache when caching to a file.";
		tempChoices = "";
		tempRequired = false;
		ConnectionProperty ConCacheLocation = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConCacheLocation = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConCacheLocation.description = tempDesc;
			ConCacheLocation.name = tempName;
			ConCacheLocation.required = tempRequired;
			ConCacheLocation.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConCacheLocation = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConCacheLocation);

		// Default "600" as text; its dependence on AutoCache is stated only in the description,
		// not checked.
		tempName = "CacheTolerance";
		tempVal = properties.getProperty("cachetolerance", "600").toString();
		tempDesc = "Notes the tolerance, in seconds, for stale data in the specified cache database. Requires AutoCache to be set to True.";
		tempChoices = "";
		tempRequired = false;
		ConnectionProperty ConCacheTolerance = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConCacheTolerance = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConCacheTolerance.description = tempDesc;
			ConCacheTolerance.name = tempName;
			ConCacheTolerance.required = tempRequired;
			ConCacheTolerance.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConCacheTolerance = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConCacheTolerance);

		tempName = "Offline";
		tempVal = properties.getProperty("offline", "False").toString();
		tempDesc = "Gets the data from the specified cache database instead of live SurveyMonkey data.";
		tempChoices = "";
		tempRequired = false;
		ConnectionProperty ConOffline = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConOffline = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConOffline.description = tempDesc;
			ConOffline.name = tempName;
			ConOffline.required = tempRequired;
			ConOffline.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConOffline = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConOffline);

		tempName = "CacheMetadata";
		tempVal = properties.getProperty("cachemetadata", "False").toString();
		tempDesc = "Determines whether the provider caches table metadata to a file-based cache database.";
		tempChoices = "";
		tempRequired = false;
		ConnectionProperty ConCacheMetadata = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConCacheMetadata = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConCacheMetadata.description = tempDesc;
			ConCacheMetadata.name = tempName;
			ConCacheMetadata.required = tempRequired;
			ConCacheMetadata.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConCacheMetadata = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConCacheMetadata);

		// The reported name has a capital T, but hint and property lookups use
		// "connectionlifetime", so any casing of the key in the URL matches.
		tempName = "ConnectionLifeTime";
		tempVal = properties.getProperty("connectionlifetime", "0").toString();
		tempDesc = "Specifies the maximum lifetime of a connection in seconds. When the specified time elapses, the provider closes the connection.";
		tempChoices = "";
		tempRequired = false;
		ConnectionProperty ConConnectionLifeTime = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConConnectionLifeTime = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConConnectionLifeTime.description = tempDesc;
			ConConnectionLifeTime.name = tempName;
			ConConnectionLifeTime.required = tempRequired;
			ConConnectionLifeTime.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConConnectionLifeTime = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConConnectionLifeTime);

		tempName = "ConnectOnOpen";
		tempVal = properties.getProperty("connectonopen", "False").toString();
		tempDesc = "Specifies whether the provider establishes a connection to SurveyMonkey immediately upon opening the connection. Set ConnectOnOpen to True if immediate connectivity verification is necessary.";
		tempChoices = "";
		tempRequired = false;
		ConnectionProperty ConConnectOnOpen = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConConnectOnOpen = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConConnectOnOpen.description = tempDesc;
			ConConnectOnOpen.name = tempName;
			ConConnectOnOpen.required = tempRequired;
			ConConnectOnOpen.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConConnectOnOpen = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConConnectOnOpen);

		// Default "-1" as text, like MaxLogFileCount.
		tempName = "MaxRows";
		tempVal = properties.getProperty("maxrows", "-1").toString();
		tempDesc = "Specifies the maximum number of rows returned for queries that do not include either aggregation or GROUP BY.";
		tempChoices = "";
		tempRequired = false;
		ConnectionProperty ConMaxRows = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConMaxRows = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConMaxRows.description = tempDesc;
			ConMaxRows.name = tempName;
			ConMaxRows.required = tempRequired;
			ConMaxRows.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConMaxRows = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConMaxRows);

		tempName = "Other";
		tempVal = properties.getProperty("other", "").toString();
		tempDesc = "Specifies advanced connection properties for specialized scenarios. Use this property only under the guidance of our Support team to address specific issues.";
		tempChoices = "";
		tempRequired = false;
		ConnectionProperty ConOther = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConOther = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConOther.description = tempDesc;
			ConOther.name = tempName;
			ConOther.required = tempRequired;
			ConOther.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConOther = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConOther);

		// The reported name is "Pagesize"; lookups use "pagesize", so "PageSize" in the URL still
		// matches.
		tempName = "Pagesize";
		tempVal = properties.getProperty("pagesize", "100").toString();
		tempDesc = "Specifies the maximum number of records per page the provider returns when requesting data from SurveyMonkey.";
		tempChoices = "";
		tempRequired = false;
		ConnectionProperty ConPagesize = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConPagesize = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConPagesize.description = tempDesc;
			ConPagesize.name = tempName;
			ConPagesize.required = tempRequired;
			ConPagesize.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConPagesize = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConPagesize);

		// The pool entries below report defaults "60", "100", "1" and "60" as text; the
		// UseConnectionPooling requirement is stated only in the description.
		tempName = "PoolIdleTimeout";
		tempVal = properties.getProperty("poolidletimeout", "60").toString();
		tempDesc = "Specifies the maximum idle time, in seconds, that a connection can remain in the pool before being closed.  Requires UseConnectionPooling=True.";
		tempChoices = "";
		tempRequired = false;
		ConnectionProperty ConPoolIdleTimeout = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConPoolIdleTimeout = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConPoolIdleTimeout.description = tempDesc;
			ConPoolIdleTimeout.name = tempName;
			ConPoolIdleTimeout.required = tempRequired;
			ConPoolIdleTimeout.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConPoolIdleTimeout = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConPoolIdleTimeout);

		tempName = "PoolMaxSize";
		tempVal = properties.getProperty("poolmaxsize", "100").toString();
		tempDesc = "Specifies the maximum number of connections allowed in the connection pool.";
		tempChoices = "";
		tempRequired = false;
		ConnectionProperty ConPoolMaxSize = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConPoolMaxSize = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConPoolMaxSize.description = tempDesc;
			ConPoolMaxSize.name = tempName;
			ConPoolMaxSize.required = tempRequired;
			ConPoolMaxSize.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConPoolMaxSize = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConPoolMaxSize);

		tempName = "PoolMinSize";
		tempVal = properties.getProperty("poolminsize", "1").toString();
		tempDesc = "Specifies the minimum number of connections to be maintained in the connection pool at all times.";
		tempChoices = "";
		tempRequired = false;
		ConnectionProperty ConPoolMinSize = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConPoolMinSize = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConPoolMinSize.description = tempDesc;
			ConPoolMinSize.name = tempName;
			ConPoolMinSize.required = tempRequired;
			ConPoolMinSize.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConPoolMinSize = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConPoolMinSize);

		tempName = "PoolWaitTime";
		tempVal = properties.getProperty("poolwaittime", "60").toString();
		tempDesc = "Specifies the maximum number of seconds a connection request waits for an available connection in the pool. If the wait exceeds this time, an error is returned.";
		tempChoices = "";
		tempRequired = false;
		ConnectionProperty ConPoolWaitTime = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConPoolWaitTime = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConPoolWaitTime.description = tempDesc;
			ConPoolWaitTime.name = tempName;
			ConPoolWaitTime.required = tempRequired;
			ConPoolWaitTime.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConPoolWaitTime = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConPoolWaitTime);

		tempName = "PseudoColumns";
		tempVal = properties.getProperty("pseudocolumns", "").toString();
		tempDesc = "Specifies the pseudocolumns to expose as table columns, expressed as a string in the format 'TableName=ColumnName;TableName=ColumnName'.";
		tempChoices = "";
		tempRequired = false;
		ConnectionProperty ConPseudoColumns = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConPseudoColumns = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConPseudoColumns.description = tempDesc;
			ConPseudoColumns.name = tempName;
			ConPseudoColumns.required = tempRequired;
			ConPseudoColumns.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConPseudoColumns = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConPseudoColumns);

		tempName = "ReplaceNullValuesForPK";
		tempVal = properties.getProperty("replacenullvaluesforpk", "true").toString();
		tempDesc = "Update NULL values to 0 for primary keys.";
		tempChoices = "";
		tempRequired = false;
		ConnectionProperty ConReplaceNullValuesForPK = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConReplaceNullValuesForPK = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConReplaceNullValuesForPK.description = tempDesc;
			ConReplaceNullValuesForPK.name = tempName;
			ConReplaceNullValuesForPK.required = tempRequired;
			ConReplaceNullValuesForPK.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConReplaceNullValuesForPK = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConReplaceNullValuesForPK);

		// Only the URL or properties value is shown; the static runtimeKey that connect falls back
		// to is not consulted here, so the reported value can be empty while connect still
		// supplies a key.
		tempName = "RTK";
		tempVal = properties.getProperty("rtk", "").toString();
		tempDesc = "Specifies the runtime key for licensing the provider. If unset or invalid, the provider defaults to the standard licensing method. This property is only required in environments where the standard licensing method is unsupported or requires a runtime key.";
		tempChoices = "";
		tempRequired = false;
		ConnectionProperty ConRTK = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConRTK = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConRTK.description = tempDesc;
			ConRTK.name = tempName;
			ConRTK.required = tempRequired;
			ConRTK.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConRTK = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConRTK);

		// Default "True", the only boolean-as-text entry defaulting on apart from
		// ReplaceNullValuesForPK's lowercase "true".
		tempName = "ShowCustomVariables";
		tempVal = properties.getProperty("showcustomvariables", "True").toString();
		tempDesc = "A boolean determining if custom variables and their values should be listed when querying Survey_Responses.";
		tempChoices = "";
		tempRequired = false;
		ConnectionProperty ConShowCustomVariables = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConShowCustomVariables = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConShowCustomVariables.description = tempDesc;
			ConShowCustomVariables.name = tempName;
			ConShowCustomVariables.required = tempRequired;
			ConShowCustomVariables.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConShowCustomVariables = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConShowCustomVariables);

		// Default "60" as text.
		tempName = "Timeout";
		tempVal = properties.getProperty("timeout", "60").toString();
		tempDesc = "Specifies the maximum time, in seconds, that the provider waits for a server response before throwing a timeout error.";
		tempChoices = "";
		tempRequired = false;
		ConnectionProperty ConTimeout = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConTimeout = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConTimeout.description = tempDesc;
			ConTimeout.name = tempName;
			ConTimeout.required = tempRequired;
			ConTimeout.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConTimeout = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConTimeout);

		tempName = "UseConnectionPooling";
		tempVal = properties.getProperty("useconnectionpooling", "False").toString();
		tempDesc = "Enables the connection pooling feature, which allows the provider to reuse existing connections instead of creating new ones for each request.";
		tempChoices = "";
		tempRequired = false;
		ConnectionProperty ConUseConnectionPooling = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConUseConnectionPooling = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConUseConnectionPooling.description = tempDesc;
			ConUseConnectionPooling.name = tempName;
			ConUseConnectionPooling.required = tempRequired;
			ConUseConnectionPooling.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConUseConnectionPooling = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConUseConnectionPooling);

		tempName = "UserDefinedViews";
		tempVal = properties.getProperty("userdefinedviews", "").toString();
		tempDesc = "Specifies a filepath to a JSON configuration file that defines custom views. The provider automatically detects and uses the views specified in this file.";
		tempChoices = "";
		tempRequired = false;
		ConnectionProperty ConUserDefinedViews = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConUserDefinedViews = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConUserDefinedViews.description = tempDesc;
			ConUserDefinedViews.name = tempName;
			ConUserDefinedViews.required = tempRequired;
			ConUserDefinedViews.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConUserDefinedViews = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConUserDefinedViews);

		// Last fixed entry; propList now holds every block's property in the order written above.
		tempName = "UseSimpleNames";
		tempVal = properties.getProperty("usesimplenames", "False").toString();
		tempDesc = "Specifies whether or not simple names should be used for tables and columns.";
		tempChoices = "";
		tempRequired = false;
		ConnectionProperty ConUseSimpleNames = null;
		if(hints.containsKey(tempName.toLowerCase())) {
			ConUseSimpleNames = ((ConnectionProperty) hints.get(tempName.toLowerCase()));
			ConUseSimpleNames.description = tempDesc;
			ConUseSimpleNames.name = tempName;
			ConUseSimpleNames.required = tempRequired;
			ConUseSimpleNames.choices = tempChoices.split(",").length == 1 ? null : tempChoices.split(",");
		} else {
			ConUseSimpleNames = new ConnectionProperty(tempName, tempVal, tempRequired, tempDesc, tempChoices.split(",").length == 1?null:tempChoices.split(","));
		}
		propList.add(ConUseSimpleNames);

		// Each ConnectionProperty becomes a fresh DriverPropertyInfo, so callers never receive the
		// hint objects themselves.
		List<DriverPropertyInfo> infoList = new ArrayList<DriverPropertyInfo>();

		for (int i = 0; i < propList.size(); i++) {
			ConnectionProperty currentProp = propList.get(i);

			String tempProp = currentProp.name;
			// A name equal to "user" or "password" in any case gets one trailing space, so
			// "Password" would be reported as "Password "; the value is unchanged.
			if(tempProp.equalsIgnoreCase("user")) {
				tempProp = tempProp + " ";
			} else if(tempProp.equalsIgnoreCase("password")) {
				tempProp = tempProp + " ";
			}
			infoList.add(createPropertyInfo(tempProp, currentProp.value, currentProp.required, currentProp.description, currentProp.choices));
		}
		// toArray with a zero-length array lets the list allocate a result of exactly the right
		// size.
		return infoList.toArray(new DriverPropertyInfo[0]);
	}  

	/**
	 * Consumes every row the reader yields from its current position. Field 0 is the name, 3 the
	 * value, 4 the comma-separated choices, 5 the description and 6 the required flag, which is
	 * true only for "true" in any case. Choices are split only when a comma is present: "A,B"
	 * gives two entries, "A" gives null.
	 */
	private DriverPropertyInfo[] buildPropertyInfo(PropertyDefinitionReader pdr) {
		List<DriverPropertyInfo> infoList = new ArrayList<DriverPropertyInfo>();

		while(pdr.next()){
			String choicesStr = pdr.field(4);
			infoList.add(createPropertyInfo(pdr.field(0), pdr.field(3), pdr.field(6).equalsIgnoreCase("true"), pdr.field(5), (choicesStr.indexOf(",") > -1) ? choicesStr.split(",") : null));		
		}

		return infoList.toArray(new DriverPropertyInfo[infoList.size()]);
	}

	/**
	 * Mutable holder for one reported setting; its fields are public because getPropertyInfo
	 * rewrites reused hint instances in place. As a non-static inner class, each instance also
	 * holds a reference to the enclosing driver.
	 */
	class ConnectionProperty {
		public String name = null;
		public String value = null;
		public boolean required = false;
		public String description = null;
		public String[] choices = null;

		public ConnectionProperty(String name, String val, boolean req, String desc, String[] choice) {
			this.name = name;
			this.value = val;
			this.required = req;
			this.description = desc;
			this.choices = choice;
		}
	}

	/**
	 * For a key where SystemSettings.matches("CustomizedLog", param) is true, the raw object is
	 * stored only if supplied, never a default. Otherwise an InputStream is stored as the object,
	 * any other supplied value as its toString(), and an absent key gets defVal unless that is
	 * null. Properties rejects null values, so a present key always has a value to convert.
	 * Example: "timeout" absent with defVal "60" stores "60"; present as Integer 30 stores "30".
	 */
	private static void putConfigValue(Hashtable<String, Object> connectProperties, String tempKey, Properties lowerCaseProperties, String param, String defVal) {
		Object value = lowerCaseProperties.get(param);
		if (SystemSettings.matches("CustomizedLog", param)) {
			if (lowerCaseProperties.containsKey(param))
				connectProperties.put(param, value);
		} else if (value instanceof InputStream) {
			connectProperties.put(param, value);
		} else if (lowerCaseProperties.containsKey(param)) {
			connectProperties.put(param, value.toString());
		} else if (defVal != null) {
			connectProperties.put(param, defVal);
		}
	}

	/**
	 * Used only for supplied values, which come from a Hashtable and so are never null; a stream
	 * is passed on as the object rather than as the text of its toString().
	 */
	private static void putValue(Hashtable<String, Object> connectProperties, String param, Object value) {
		if (value instanceof InputStream) {
			connectProperties.put(param, value);
		} else {
			connectProperties.put(param, value.toString());
		}
	}

	/**
	 * Builds the JDBC descriptor with a null value first, then copies all five fields; a null
	 * value stays null and the choices array is assigned by reference.
	 */
	private DriverPropertyInfo createPropertyInfo(String name, String value, boolean required, String description, String[] choices) {
		DriverPropertyInfo dpi = new DriverPropertyInfo(name, null);
		dpi.value = value != null ? value.toString() : null;
		dpi.required = required;
		dpi.description = description;
		dpi.choices = choices;
		return dpi;
	}

	/**
	 * Returns false, so JDBC tools must not assume this driver claims full compliance.
	 */
	public boolean jdbcCompliant() {
		return false;
	}
		
	/**
	 * Always throws, so callers asking for a parent java.util.logging logger must handle
	 * SQLFeatureNotSupportedException.
	 */
	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException("Not supported yet.");
	}

}
