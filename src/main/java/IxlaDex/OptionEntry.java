package IxlaDex;

/**
 * A NAME = VALUE option of a statement, such as DBURL of CREATE DATABASE or an option after WITH
 * of GRANT.
 */
class OptionEntry {
	public String name;
	public String value;
}
