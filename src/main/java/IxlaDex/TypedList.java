package IxlaDex;

/**
 * List whose elements are read back as list items.
 */
class TypedList extends ListBase
{
	/**
	 * Throws ClassCastException if the element is not a ListItem.
	 */
	public ListItem getElement(int index)
	{
		return (ListItem) items.get(index);
	}
}
