package IxlaDex;

import java.util.Locale;

/**
 * The type codes of MySQL's client/server protocol.
 */
final class MySqlTypes {

	private MySqlTypes() {
	}

	/**
	 * The code of a type name, a MySQL one (VARCHAR, INT, ...) or a schema one (string, long,
	 * datetime, ...); VAR_STRING (253) for any other.
	 */
	static int fromName(String name) {
		// Locale.ROOT keeps the lowering independent of the default locale, where for example
		// "INT" could lower to a dotless i and miss its case. A null name throws
		// NullPointerException.
		switch (name.toLowerCase(Locale.ROOT)) {
		case "tinyint": case "bool": case "boolean": return 1;
		case "smallint": case "short": return 2;
		case "int": case "integer": return 3;
		case "float": return 4;
		case "double": case "real": return 5;
		case "timestamp": return 7;
		case "bigint": case "long": return 8;
		case "mediumint": return 9;
		case "date": return 10;
		case "time": return 11;
		case "datetime": return 12;
		case "year": return 13;
		case "bit": return 16;
		case "json": return 245;
		case "decimal": case "numeric": return 246;
		case "blob": case "text": case "binary": case "varbinary": return 252;
		case "char": return 254;
		// Any name not listed lands here, such as "varchar" or "string", giving 253.
		default: return 253;
		}
	}
}
