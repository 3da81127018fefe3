package IxlaDex;

/**
 * The type a value is converted to: its java.sql.Types code and its scale (digits after the
 * point; -1 for none given).
 */
public class TargetType {
	private final int sqlType;
	/**
	 * Any negative scale leaves a DECIMAL unrounded when TypeConversions parses it.
	 */
	private final int scale;

	public TargetType(int sqlType, int scale) {
		this.sqlType = sqlType;
		this.scale = scale;
	}

	public int getSqlType() {
		return sqlType;
	}

	public int getScale() {
		return scale;
	}
}
