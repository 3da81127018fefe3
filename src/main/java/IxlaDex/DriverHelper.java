package IxlaDex;

/**
 * Reads driver settings that need more than a plain value.
 */
public final class DriverHelper {

	private DriverHelper() {
	}

	/**
	 * Report when ReportMetadataExceptions is true, else None.
	 */
	public static MetadataExceptionMode getMetadataExceptionMode(PropertySource settings) {
		// With the setting absent, the default false applies and the mode is None.
		return SystemSettings.toBoolean(settings.getProperty("ReportMetadataExceptions"), false) ? MetadataExceptionMode.Report : MetadataExceptionMode.None;
	}
}
