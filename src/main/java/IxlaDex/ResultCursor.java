package IxlaDex;

/**
 * Interface to allow iterating over a DataSource
 * 	 */

public interface ResultCursor
{
	  boolean hasNext() throws Exception;
	  boolean isOpen() throws Exception;
	  boolean seek(int index) throws Exception;
	  void reset() throws Exception;
	  FieldInfo[] getFields() throws Exception;
	  Object getValue(int index) throws Exception;
	  Object getValueAt(int index, int columnNo) throws Exception;
	  int getColumnCount();
	  int getRowCount() throws Exception;
	  void setListener(CursorListener listener);
	  /** Stops the cursor; the rows it has not read are not read. */
	  void close() throws Exception;
}
