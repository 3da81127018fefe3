package IxlaDex;

/**
 * Whether errors met while reading metadata are reported to the caller (ReportMetadataExceptions)
 * or passed over.
 */
public enum MetadataExceptionMode {
	None,
	Report
}
