package IxlaDex;

/**
 * What a line of a connection's log is about.
 */
public enum LogCategory {
	PAGING,
	DDL
}
