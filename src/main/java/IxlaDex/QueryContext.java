package IxlaDex;

import java.util.List;

/**
 * What the rewrite passes need to know about the tables of the connection a query runs on.
 */
public interface QueryContext {

    /**
     * The column names of a table of the driver, in their order; null when they are not known.
     */
    List<String> getColumns(TableSource table) throws Exception;
}
