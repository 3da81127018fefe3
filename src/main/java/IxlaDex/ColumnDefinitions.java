/*
 * Supplies the column descriptions for result sets: fixed ColumnInfo arrays tied to tables such as
 * CHARACTER_SETS, COLLATIONS, STATISTICS, ROUTINES and TABLES, small factories that build arrays
 * from a caller's name, label or collation, and two converters that build ColumnInfo from runtime
 * metadata. Every entry uses the same ten-argument ColumnInfo constructor, whose order
 * fromMetaData shows as name, table, second table, label, original name, collation, size, type,
 * flags and decimals. The fixed arrays are public static fields shared by all callers, while each
 * factory call returns newly built objects. The two converters assemble flags bit by bit and scale
 * sizes by charset width for some types.
 */
package IxlaDex;

class ColumnDefinitions {

    /**
     * Four columns: the text columns share collation 83 and type 253 and carry flag 1, the bit
     * fromMetaData sets for non-nullable fields, while MAXLEN uses collation 63 with type 8.
     */
    public static ColumnInfo[] charsetColumns = {
        new ColumnInfo("CHARSET", "CHARACTER_SETS", "CHARACTER_SETS",
                "Charset", "CHARACTER_SET_NAME", 83, 96, 253, 1, 0),
        new ColumnInfo("DESCRIPTION", "CHARACTER_SETS", "CHARACTER_SETS",
                "Description", "DESCRIPTION",  83, 180, 253, 1, 0),
        new ColumnInfo("DEFAULT_COLLATION", "CHARACTER_SETS", "CHARACTER_SETS",
                "Default collation", "DEFAULT_COLLATE_NAME", 83, 96, 253, 1, 0),
        new ColumnInfo("MAXLEN", "CHARACTER_SETS", "CHARACTER_SETS",
                "Maxlen", "MAXLEN", 63, 3, 8, 1, 0)
    };
    
    /**
     * ID and SORTLEN pair collation 63 with type 8, the same combination MAXLEN uses; the other
     * four columns are type 253 with collation 83.
     */
    public static ColumnInfo[] collationColumns = {
        new ColumnInfo("COLLATION", "COLLATIONS", "COLLATIONS",
                "Collation", "COLLATION_NAME", 83, 96, 253, 1, 0),
        new ColumnInfo("CHARSET", "COLLATIONS", "COLLATIONS",
                "Charset", "CHARACTER_SET_NAME", 83, 96, 253, 1, 0),
        new ColumnInfo("ID", "COLLATIONS", "COLLATIONS",
                "Id", "ID", 63, 11, 8, 1, 0),
        new ColumnInfo("DEFAULT", "COLLATIONS", "COLLATIONS",
                "Default", "IS_DEFAULT", 83, 9, 253, 1, 0),
        new ColumnInfo("COMPILED", "COLLATIONS", "COLLATIONS",
                "Compiled", "IS_COMPILED", 83, 9, 253, 1, 0),
        new ColumnInfo("SORTLEN", "COLLATIONS", "COLLATIONS",
                "Sortlen", "SORTLEN", 63, 3, 8, 1, 0)
    };
        
    /**
     * Both columns leave the table and original-name slots empty and pass 31 in the decimals slot,
     * as simpleColumn and the text columns of warningColumns do; the second column is sized 3072.
     */
    public static ColumnInfo[] createTableColumns = {
            new ColumnInfo("TABLE", "", "", "Table", "", 33, 192, 253, 1, 31),
            new ColumnInfo("CREATE TABLE", "", "", "Create Table",
                "", 33, 3072, 253, 1, 31)
    };

    /**
     * Thirteen columns; the flags slot is 1 except for COLLATION, CARDINALITY, SUB_PART, PACKED
     * and COMMENT, which pass 0 and so lack the bit fromMetaData uses for non-nullable fields.
     */
    public static ColumnInfo[] statisticsColumns = {
        new ColumnInfo("TABLE", "STATISTICS", "STATISTICS",
                "Table", "TABLE_NAME", 33, 192, 253, 1, 0),
        new ColumnInfo("NON_UNIQUE", "STATISTICS", "STATISTICS",
                "Non_unique", "NON_UNIQUE", 63, 1, 8, 1, 0),
        new ColumnInfo("KEY_NAME", "STATISTICS", "STATISTICS",
                "Key_name", "INDEX_NAME", 33, 192, 253, 1, 0),
        new ColumnInfo("SEQ_IN_INDEX", "STATISTICS", "STATISTICS",
                "Seq_in_index", "SEQ_IN_INDEX", 33, 2, 8, 1, 0),
        new ColumnInfo("COLUMN_NAME", "STATISTICS", "STATISTICS",
                "Column_name", "COLUMN_NAME", 33, 192, 253, 1, 0),
        new ColumnInfo("COLLATION", "STATISTICS", "STATISTICS",
                "Collation", "COLLATION", 33, 3, 253, 0, 0),
        new ColumnInfo("CARDINALITY", "STATISTICS", "STATISTICS",
                "Cardinality", "CARDINALITY", 63, 21, 8, 0, 0),
        new ColumnInfo("SUB_PART", "STATISTICS", "STATISTICS",
                "Sub_part", "SUB_PART", 63, 3, 8, 0, 0),
        new ColumnInfo("PACKED", "STATISTICS", "STATISTICS",
                "Packed", "PACKED", 33, 30, 253, 0, 0),
        new ColumnInfo("NULL", "STATISTICS", "STATISTICS",
                "Null", "NULLABLE", 33, 9, 253, 1, 0),
        new ColumnInfo("INDEX_TYPE", "STATISTICS", "STATISTICS",
                "Index_type", "INDEX_TYPE", 33, 48, 253, 1, 0),
        new ColumnInfo("COMMENT", "STATISTICS", "STATISTICS",
                "Comment", "COMMENT", 33, 48, 253, 0, 0),
        new ColumnInfo("INDEX_COMMENT", "STATISTICS", "STATISTICS",
                "Index_comment", "INDEX_COMMENT", 33, 3072, 253, 1, 0)
    };

    /**
     * Eleven columns read from ROUTINES; MODIFIED and CREATED use type 12 with size 19, and
     * COMMENT is sized 589815.
     */
    public static ColumnInfo[] routinesColumns = {
            new ColumnInfo("DB", "ROUTINES", "ROUTINES", "Db",
                "ROUTINE_SCHEMA", 83, 192, 253, 1, 0),
            new ColumnInfo("NAME", "ROUTINES", "ROUTINES", "Name",
                "ROUTINE_NAME", 83, 192, 253, 1, 0),
            new ColumnInfo("TYPE", "ROUTINES", "ROUTINES", "Type",
                "ROUTINE_TYPE", 83, 27, 253, 1, 0),
            new ColumnInfo("DEFINER", "ROUTINES", "ROUTINES", "Definer",
                "DEFINER", 83, 231, 253, 1, 0),
            new ColumnInfo("MODIFIED", "ROUTINES", "ROUTINES", "Modified",
                "LAST_ALTERED", 63, 19, 12, 1, 0),
            new ColumnInfo("CREATED", "ROUTINES", "ROUTINES", "Created",
                "CREATED", 63, 19, 12, 1, 0),
            new ColumnInfo("SECURITY_TYPE", "ROUTINES", "ROUTINES",
                "Security_type", "SECURITY_TYPE", 83, 21, 253, 1, 0),
            new ColumnInfo("COMMENT", "ROUTINES", "ROUTINES", "Comment",
                "ROUTINE_COMMENT", 83, 589815, 253, 1, 0),
            new ColumnInfo("CHARACTER_SET_CLIENT", "ROUTINES", "ROUTINES",
                "character_set_client", "CHARACTER_SET_CLIENT", 83, 96, 253, 1, 0),
            new ColumnInfo("COLLATION_CONNECTION", "ROUTINES", "ROUTINES",
                "collation_connection", "COLLATION_CONNECTION", 83, 96, 253, 1, 0),
            new ColumnInfo("DATABASE_COLLATION", "ROUTINES", "ROUTINES",
                "Database Collation", "DATABASE_COLLATION", 83, 96, 253, 1, 0)
    };

    /**
     * Holds the same eleven entries as routinesColumns, but as separate objects, so changing one
     * array's entries does not affect the other.
     */
    public static ColumnInfo[] procedureColumns = {
            new ColumnInfo("DB", "ROUTINES", "ROUTINES", "Db",
                    "ROUTINE_SCHEMA", 83, 192, 253, 1, 0),
            new ColumnInfo("NAME", "ROUTINES", "ROUTINES", "Name",
                    "ROUTINE_NAME", 83, 192, 253, 1, 0),
            new ColumnInfo("TYPE", "ROUTINES", "ROUTINES", "Type",
                    "ROUTINE_TYPE", 83, 27, 253, 1, 0),
            new ColumnInfo("DEFINER", "ROUTINES", "ROUTINES", "Definer",
                    "DEFINER", 83, 231, 253, 1, 0),
            new ColumnInfo("MODIFIED", "ROUTINES", "ROUTINES", "Modified",
                    "LAST_ALTERED", 63, 19, 12, 1, 0),
            new ColumnInfo("CREATED", "ROUTINES", "ROUTINES", "Created",
                    "CREATED", 63, 19, 12, 1, 0),
            new ColumnInfo("SECURITY_TYPE", "ROUTINES", "ROUTINES",
                    "Security_type", "SECURITY_TYPE", 83, 21, 253, 1, 0),
            new ColumnInfo("COMMENT", "ROUTINES", "ROUTINES", "Comment",
                    "ROUTINE_COMMENT", 83, 589815, 253, 1, 0),
            new ColumnInfo("CHARACTER_SET_CLIENT", "ROUTINES", "ROUTINES",
                    "character_set_client", "CHARACTER_SET_CLIENT", 83, 96, 253, 1, 0),
            new ColumnInfo("COLLATION_CONNECTION", "ROUTINES", "ROUTINES",
                    "collation_connection", "COLLATION_CONNECTION", 83, 96, 253, 1, 0),
            new ColumnInfo("DATABASE_COLLATION", "ROUTINES", "ROUTINES",
                    "Database Collation", "DATABASE_COLLATION", 83, 96, 253, 1, 0)
    };

    /**
     * Eighteen TABLES columns in which only NAME and COMMENT carry flag 1; the size-21 numeric
     * entries use type 8 and the three time columns use type 12.
     */
    public static ColumnInfo[] tablesColumns = {
            new ColumnInfo("NAME", "TABLES", "TABLES", "Name",
                    "TABLE_NAME", 83, 192, 253, 1, 0),
            new ColumnInfo("ENGINE", "TABLES", "TABLES", "Engine",
                    "ENGINE", 83, 192, 253, 0, 0),
            new ColumnInfo("VERSION", "TABLES", "TABLES", "Version",
                    "VERSION", 63, 21, 8, 0, 0),
            new ColumnInfo("ROW_FORMAT", "TABLES", "TABLES", "Row_format",
                    "ROW_FORMAT", 83, 30, 253, 0, 0),
            new ColumnInfo("ROWS", "TABLES", "TABLES", "Rows",
                    "TABLE_ROWS", 63, 21, 8, 0, 0),
            new ColumnInfo("AVG_ROW_LENGTH", "TABLES", "TABLES", "Avg_row_length",
                    "AVG_ROW_LENGTH", 63, 21, 8, 0, 0),
            new ColumnInfo("DATA_LENGTH", "TABLES", "TABLES", "Data_length",
                    "DATA_LENGTH", 63, 21, 8, 0, 0),
            new ColumnInfo("MAX_DATA_LENGTH", "TABLES", "TABLES", "Max_data_length",
                    "MAX_DATA_LENGTH", 63, 21, 8, 0, 0),
            new ColumnInfo("INDEX_LENGTH", "TABLES", "TABLES", "Index_length",
                    "INDEX_LENGTH", 63, 21, 8, 0, 0),
            new ColumnInfo("DATA_FREE", "TABLES", "TABLES", "Data_free",
                    "DATA_FREE", 63, 21, 8, 0, 0),
            new ColumnInfo("AUTO_INCREMENT", "TABLES", "TABLES", "Auto_increment",
                    "AUTO_INCREMENT", 63, 21, 8, 0, 0),
            new ColumnInfo("CREATE_TIME", "TABLES", "TABLES", "Create_time",
                    "CREATE_TIME", 63, 19, 12, 0, 0),
            new ColumnInfo("UPDATE_TIME", "TABLES", "TABLES", "Update_time",
                    "UPDATE_TIME", 63, 19, 12, 0, 0),
            new ColumnInfo("CHECK_TIME", "TABLES", "TABLES", "Check_time",
                    "CHECK_TIME", 63, 19, 12, 0, 0),
            new ColumnInfo("COLLATION", "TABLES", "TABLES", "Collation",
                    "TABLE_COLLATION", 83, 96, 253, 0, 0),
            new ColumnInfo("CHECKSUM", "TABLES", "TABLES", "Checksum",
                    "CHECKSUM", 63, 21, 8, 0, 0),
            new ColumnInfo("CREATE_OPTIONS", "TABLES", "TABLES", "Create_options",
                    "CREATE_OPTIONS", 83, 765, 253, 0, 0),
            new ColumnInfo("COMMENT", "TABLES", "TABLES", "Comment",
                    "TABLE_COMMENT", 83, 6144, 253, 1, 0)
    };

    /**
     * Name and value pair; the value column is wider at 3072 and carries flag 0, so it is not
     * marked non-nullable.
     */
    public static ColumnInfo[] variablesColumns = {
            new ColumnInfo("VARIABLE_NAME", "VARIABLES", "VARIABLES", "Variable_name",
                    "VARIABLE_NAME", 83, 192, 253, 1, 0),
            new ColumnInfo("VALUE", "VARIABLES", "VARIABLES", "Value",
                    "VARIABLE_VALUE", 83, 3072, 253, 0, 0)
    };

    /**
     * CODE stands apart with flags 161, type 3 and decimals 0, while LEVEL and MESSAGE use
     * collation 33 with decimals 31; all three have empty table and original-name slots.
     */
    public static ColumnInfo[] warningColumns = {
            new ColumnInfo("LEVEL", "", "", "Level",
                    "", 33, 21, 253, 1, 31),
            new ColumnInfo("CODE", "", "", "Code",
                    "", 63, 4, 3, 161, 0),
            new ColumnInfo("MESSAGE", "", "", "Message",
                    "", 33, 1536, 253, 1, 31)
    };

    /**
     * Same layout as variablesColumns, but with SESSION in both table slots.
     */
    public static ColumnInfo[] sessionVariableColumns = {
            new ColumnInfo("VARIABLE_NAME", "SESSION", "SESSION", "Variable_name",
                    "VARIABLE_NAME", 83, 192, 253, 1, 0),
            new ColumnInfo("VALUE", "SESSION", "SESSION", "Value",
                    "VARIABLE_VALUE", 83, 3072, 253, 0, 0)
    };

    /**
     * Labels are shortened to Name, Status, Type, Library and License, while the name and
     * original-name slots keep the PLUGIN_ prefixed form.
     */
    public static ColumnInfo[] pluginsColumns = {
            new ColumnInfo("PLUGIN_NAME", "PLUGINS", "PLUGINS", "Name",
                    "PLUGIN_NAME", 83, 192, 253, 1, 0),
            new ColumnInfo("PLUGIN_STATUS", "PLUGINS", "PLUGINS", "Status",
                    "PLUGIN_STATUS", 83, 192, 253, 1, 0),
            new ColumnInfo("PLUGIN_TYPE", "PLUGINS", "PLUGINS", "Type",
                    "PLUGIN_TYPE", 83, 192, 253, 1, 0),
            new ColumnInfo("PLUGIN_LIBRARY", "PLUGINS", "PLUGINS", "Library",
                    "PLUGIN_LIBRARY", 83, 192, 253, 1, 0),
            new ColumnInfo("PLUGIN_LICENSE", "PLUGINS", "PLUGINS", "License",
                    "PLUGIN_LICENSE", 83, 192, 253, 1, 0)
    };

    /**
     * Unlike the other arrays, the names and original names here are mixed case and equal to the
     * labels.
     */
    public static ColumnInfo[] enginesColumns = {
            new ColumnInfo("Engine", "ENGINES", "ENGINES", "Engine",
                    "Engine", 83, 192, 253, 1, 0),
            new ColumnInfo("Support", "ENGINES", "ENGINES", "Support",
                    "Support", 83, 192, 253, 1, 0),
            new ColumnInfo("Comment", "ENGINES", "ENGINES", "Comment",
                    "Comment", 83, 192, 253, 1, 0),
            new ColumnInfo("Transactions", "ENGINES", "ENGINES", "Transactions",
                    "Transactions", 83, 192, 253, 1, 0),
            new ColumnInfo("XA", "ENGINES", "ENGINES", "XA",
                    "XA", 83, 192, 253, 1, 0),
            new ColumnInfo("Savepoints", "ENGINES", "ENGINES", "Savepoints",
                    "Savepoints", 83, 192, 253, 1, 0)
    };

    /**
     * The function name from SpecialFunctions fills both the name and label slots, with empty
     * table slots.
     */
    public static ColumnInfo[] connectionIdColumns = {
            new ColumnInfo(SpecialFunctions.connectionIdFunctionName, "", "", SpecialFunctions.connectionIdFunctionName,
                    "", 63, 21, 8, 0, 0)
    };

    /**
     * A single column with an empty name and the label help.
     */
    public static ColumnInfo[] helpColumns = {
            new ColumnInfo("", "", "", "help",
                    "", 63, 10, 253, 0, 0)
    };

    /**
     * Builds nine new ColumnInfo objects on each call and returns either all nine, with Collation
     * placed right after Type and Privileges and Comment at the end, or only Field, Type, Null,
     * Key, Default and Extra when extended is false.
     */
    public static ColumnInfo[] columnsColumns(boolean extended) {
        ColumnInfo c1 = new ColumnInfo("FIELD", "COLUMNS",
                "COLUMNS", "Field", "COLUMN_NAME", 83, 192, 253, 1, 0);
        ColumnInfo c2 = new ColumnInfo("TYPE", "COLUMNS",
                "COLUMNS", "Type", "COLUMN_TYPE", 83, 589815, 253, 1, 0);
        ColumnInfo c3 = new ColumnInfo("NULL", "COLUMNS",
                "COLUMNS", "Null", "IS_NULLABLE", 83, 9, 253, 1, 0);
        ColumnInfo c4 = new ColumnInfo("KEY", "COLUMNS",
                "COLUMNS", "Key", "COLUMN_KEY", 83, 9, 253, 1, 0);
        // Default and Collation are the only columns of this set with flags 0, so only they lack
        // the non-nullable bit.
        ColumnInfo c5 = new ColumnInfo("DEFAULT", "COLUMNS",
                "COLUMNS", "Default", "COLUMN_DEFAULT", 83, 589815, 253, 0, 0);
        ColumnInfo c6 = new ColumnInfo("EXTRA", "COLUMNS",
                "COLUMNS", "Extra", "EXTRA", 83, 81, 253, 1, 0);
        ColumnInfo c7 = new ColumnInfo("COLLATION", "COLUMNS",
                "COLUMNS", "Collation", "COLLATION_NAME", 83, 96, 253, 0, 0);
        ColumnInfo c8 = new ColumnInfo("PRIVILEGES", "COLUMNS",
                "COLUMNS", "Privileges", "PRIVILEGES", 83, 240, 253, 1, 0);
        ColumnInfo c9 = new ColumnInfo("COMMENT", "COLUMNS",
                "COLUMNS", "Comment", "COLUMN_COMMENT", 83, 3072, 253, 1, 0);

        if (extended)
            return new ColumnInfo[] { c1, c2, c7, c3, c4, c5, c6, c8, c9 };
        else
            return new ColumnInfo[] { c1, c2, c3, c4, c5, c6 };
    }

    /**
     * Returns a one-element array whose name, label, original name and collation come from the
     * caller; the table slots, size, type and flags are fixed.
     */
    public static ColumnInfo[] schemataColumns(String name, String label, String orgName, int collation) {
        return new ColumnInfo[] {
                new ColumnInfo(name, "SCHEMATA", "SCHEMATA", label,
                        orgName, collation, 192, 253, 1, 0)
       };
    }

    /**
     * Both columns are built on each call, but the TABLE_TYPE column is returned only when
     * extended is true, always after the named column.
     */
    public static ColumnInfo[] tableNamesColumns(boolean extended, String name, String label, String orgName) {
        ColumnInfo c1 = new ColumnInfo(name, "TABLE_NAMES", "TABLE_NAMES", label, orgName, 83, 192, 253, 1, 0);
        ColumnInfo c2 = new ColumnInfo("TABLE_TYPE", "TABLE_NAMES", "TABLE_NAMES", "TABLE_TYPE", "TABLE_TYPE", 83, 192, 253, 1, 0);
        if (extended)
            return new ColumnInfo[] { c1, c2 };
        else
            return new ColumnInfo[] { c1 };
    }

    public static ColumnInfo[] singleColumn(String name) {
        // singleColumn passes 83 as the second argument, which simpleColumn takes as the collation
        // slot.
        return simpleColumn(name, 83);
    }

    /**
     * The name is reused as the label, the table slots are empty, and size 28, type 253, flags 0
     * and decimals 31 are fixed, so only the collation varies.
     */
    public static ColumnInfo[] simpleColumn(String name, int collation) {
        return new ColumnInfo[] {
                new ColumnInfo(name, "", "", name,"",
                        collation, 28, 253, 0, 31)
        };
    }

    public static ColumnInfo[] variableColumns(String name, int collation) {
        // SQL_MODE is matched without regard to case and gets a fixed column labelled @@SQL_MODE
        // with collation 33 and size 186, ignoring the collation argument; for example, sql_mode
        // still yields the name SQL_MODE.
        if (name.equalsIgnoreCase("SQL_MODE")) {
            return new ColumnInfo[]{ new ColumnInfo("SQL_MODE", "", "", "@@SQL_MODE",
                    "", 33, 186, 253, 0, 31)};
        } else {
            return simpleColumn(name, collation);
        }
    }

    /**
     * Converts cursor field metadata into ColumnInfo, one entry per field in the same order; any
     * exception from getFields is rethrown through ExceptionFactory.wrap, and a null field array
     * gives an empty array rather than null.
     */
    public static ColumnInfo[] fromMetaData(ResultCursor rc, int collation)
            throws SchemaException {
        FieldMetadata[] fields = null;
        try {
            fields = rc.getFields();
        } catch (Exception e) {
            throw ExceptionFactory.wrap(e);
        }

        if (fields == null)
            return new ColumnInfo[0];

        int fc = fields.length;
        ColumnInfo[] columns = new ColumnInfo[fc];
        for (int i = 0; i < fc; i++) {
            String name = fields[i].getName();
            // The type code is derived from the field's type name, so the size scaling and blob
            // handling below both depend on that mapping.
            int type = MySqlTypes.fromName(fields[i].getTypeName());
            String table = fields[i].getTableName();
            int size = fields[i].getLength();
            // Variable-length strings are sized in bytes of the connection charset
            if (type == 253) {
                // If no charset is found for the collation, the size stays as reported; for
                // example, a length of 64 with a charset whose getMaxBytesPerChar is 3 becomes
                // 192.
                CharsetInfo cs = CharsetInfo.forCollation(collation);
                if (cs != null)
                    size *= cs.getMaxBytesPerChar();
            }

            int decimals = fields[i].getScale();
            boolean nullable = fields[i].isNullable();
            boolean pkey = fields[i].isPrimaryKey();
            boolean unsigned = fields[i].isUnsigned();
            // key simply mirrors pkey, so bits 2 and 4 are always set together.
            boolean key = pkey;

            // Flag bits: 1 for not nullable, 2 for primary key, 512 for unsigned, 4 for key and
            // 128 for type 252; for example, a non-nullable unsigned primary key gives 1|2|512|4 =
            // 519.
            int flags = 0;
            if (!nullable)
                flags |= 1;
            if (pkey)
                flags |= 2;
            if (unsigned)
                flags |= 512;
            if (key)
                flags |= 4;
            int columnCollation = collation;
            // Blob columns use the binary collation
            if (type == 252) {
                flags |= 128;
                // Collation 63 replaces the caller's collation only for these columns, and their
                // size is not scaled, because the scaling above applies to type 253 alone.
                columnCollation = 63;
            }

            // The field name fills the name, label and original-name slots, and the table name
            // fills both table slots.
            columns[i] = new ColumnInfo(name, table, table, name, name,
                columnCollation, size, type, flags, decimals);
        }

        return columns;
    }

    /**
     * Builds one ColumnInfo from a schema entry's TableName, ColumnName, ColumnSize,
     * MySqlDataType, IsNullable and IsKey values, with empty strings as the defaults for the names
     * and 0 for the size.
     */
    public static ColumnInfo fromColumnInfo(ColumnSchema ci, int cs, int width)
            throws SchemaException {
        String tn = SystemSettings.defaultIfEmpty(ci.get("TableName"), "");
        String cn = SystemSettings.defaultIfEmpty(ci.get("ColumnName"), "");
        int cl = SystemSettings.toInt(ci.get("ColumnSize"), 0);
        int type = MySqlTypes.fromName(SystemSettings.defaultIfEmpty(ci.get("MySqlDataType"), ""));
        // For types 15, 253 and 254 the size is multiplied by width, so ColumnSize 50 with width 4
        // gives 200; other types keep the raw size.
        if (type == 15 || type == 253 || type == 254) {
            cl *= width;
        }
        int flags = 0;
        // IsNullable defaults to false, so an entry without it is marked non-nullable with bit 1.
        if (!SystemSettings.toBoolean(ci.get("IsNullable"), false))
            flags |= 1;
        // Key columns are flagged primary key, unique key and auto-increment; other columns not.
        if (SystemSettings.toBoolean(ci.get("IsKey"), false))
            flags |= 2 | 4 | 512;

        // Decimals is fixed at 5 for every column built here, and cs is used as given, with no
        // blob override like the one in fromMetaData.
        ColumnInfo column = new ColumnInfo(cn, tn, tn, cn, cn, cs, cl, type, flags, 5);
        return column;
    }

}
