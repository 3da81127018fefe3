/*
 * Growable row of string cells backed by a Vector. Reads never fail: an index out of range or a
 * null cell reads as "", and getInt turns anything that is not a number into 0. Every
 * int-returning mutator returns 0.
 */
package IxlaDex;

import java.util.Vector;

public class RowBuffer
{
	private Vector rowbuf = new Vector();

	public RowBuffer()
	{
	}

	public String get(int index_)
	{
		if (index_ < 0 || index_ >= rowbuf.size())
			return "";

		return rowbuf.elementAt(index_) == null ? "" : rowbuf.elementAt(index_).toString();
	}

	public int addInt(int intVal_)
	{

		// Stored as its decimal text, so get returns "42" for 42 and indexOf must be given that
		// text.
		rowbuf.addElement(intVal_ + "");
		return 0;
	}

	public int add(String val_)
	{
		rowbuf.addElement(val_);
		return 0;
	}

	/**
	 * Example: "abcdef" with a count of 3 adds "abc"; a count of 10 is cut to 6 and adds the whole
	 * string.
	 */
	public int addTruncated(String val_, int N_iNumber_of_to_be_copied_chars) {

		if (N_iNumber_of_to_be_copied_chars>val_.length()) {
			N_iNumber_of_to_be_copied_chars=val_.length();
		}
		rowbuf.addElement(val_.substring(0,N_iNumber_of_to_be_copied_chars));
		return 0;
	}

	public int truncate(int nCount_)
	{
		// Shrinking drops cells past nCount_; growing pads with null cells, which get reads as "".
		rowbuf.setSize(nCount_);
		return 0;
	}

	public int set(int index_, String value_)
	{
		// Unlike get, an index outside the current size makes the Vector throw.
		rowbuf.setElementAt(value_, index_);
		return 0;
	}

	public int size()
	{
		return rowbuf.size();
	}

	public void clear()
	{
		rowbuf.setSize(0);
	}

	/**
	 * @return the value at the index as an int, or 0 if it is not a number
	 */
	public int getInt(int index_)
	{
		int nRetVal = 0;
		try
		{
			nRetVal = Integer.parseInt(get(index_));
		}
		catch (Exception e)
		{
			nRetVal = 0;
		}

		return nRetVal;
	}

	public int lengthAt(int index_)
	{
		return get(index_).length();
	}

	public int indexOf(String val_)
	{
		// Matches by equals and returns -1 when the value is absent.
		return rowbuf.indexOf(val_);
	}

	public int removeAt(int index_)
	{
		// Indexes out of range are ignored rather than thrown on.
		if (index_ >= 0 && index_ < rowbuf.size())
		{
			rowbuf.removeElementAt(index_);
		}
		return 0;
	}

	/**
	 * A null element is written as "", as get reads it.
	 */
	@Override
	public String toString()
	{
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("[");
		if (rowbuf.size() > 0)
		{
			stringBuilder.append(get(0));
			for (int i = 1; i < rowbuf.size(); i++)
			{
				stringBuilder.append(",");
				stringBuilder.append(get(i));
			}
		}
		stringBuilder.append("]");
		return stringBuilder.toString();
	}
}
