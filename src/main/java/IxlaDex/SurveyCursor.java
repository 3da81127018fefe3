package IxlaDex;

import java.util.Vector;

/**
 * Represents the cursor.
 *
 */
public class SurveyCursor extends BaseCursor
{
	/* =======================================================================
	 * Cursor members.
	 * ======================================================================= */

	private long minId;
	private long maxId;
	private long remaining;
	private String label;
	private long skipped;
	private long consumed;
	private long capacity;
	private int depth;
	private int level;
	private int index;
	private long counter;
	private Vector items;
	private Vector nodes;
	private long offset;

	/* =======================================================================
	 * SurveyCursor
	 * ======================================================================= */

	/**
	 * Creates a new SurveyCursor.
	 */
	public SurveyCursor()
	{
		// initialize.
		this.minId = -1;
		this.maxId = -1;
		this.remaining = -1;
		this.offset = -1;
		this.label = "";
		this.skipped = -1;
		this.consumed = -1;
		this.capacity = -1;
		this.depth = -1;
		this.level = -1;
		this.index = -1;
		this.counter = 0;
		this.items = new Vector();
		this.nodes = new Vector();

		// reset.
		reset();
	}

	/* =======================================================================
	 * Members
	 * ======================================================================= */

	/**
	 * Gets the minimal identifier for iterator's start.
	 *
	 * @return Gets the minimal identifier for iterator's start.
	 */
	public long getMinId()
	{
		return this.minId;
	}

	/**
	 * Gets the marker label.
	 *
	 * @return Gets the marker label.
	 */
	public String getLabel()
	{
		return this.label;
	}
	/**
	 * Gets the maximum identifier for iterator's start.
	 *
	 * @return Gets the maximum identifier for iterator's start.
	 */
	public long getMaxId()
	{
		return this.maxId;
	}

	/**
	 * Gets the iterator index.
	 *
	 * @return Gets the iterator index.
	 */
	public int getIndex()
	{
		return this.index;
	}

	/**
	 * Gets the number of skipped records.
	 *
	 * @return Gets the number of skipped records.
	 */
	public long getSkipped()
	{
		return this.skipped;
	}

	/**
	 * Gets the number of consumed records.
	 *
	 * @return Gets the number of consumed records.
	 */
	public long getConsumed()
	{
		return this.consumed;
	}

	/**
	 * Gets the capacity.
	 *
	 * @return Gets the capacity.
	 */
	public long getCapacity()
	{
		return this.capacity;
	}

	/**
	 * Gets the number of remaining records.
	 *
	 * @return Gets the number of remaining records.
	 */
	public long getRemaining()
	{
		return this.remaining;
	}

	/**
	 * Gets the depth.
	 *
	 * @return Gets the depth.
	 */
	public int getDepth()
	{
		return this.depth;
	}
	
	public int getLevel()
	{
		return this.level;
	}

	/**
	 * Sets the minimal identifier for iterator's start.
	 *
	 * @param value The minimal identifier for iterator's start.
	 */
	public void setMinId(long value)
	{
		this.minId = value;
	}

	/**
	 * Sets the marker label.
	 *
	 * @param label The marker label.
	 */
	public void setLabel(String label)
	{
		this.label = label;
	}
	/**
	 * Sets the maximum identifier for iterator's start.
	 *
	 * @param value The maximum identifier for iterator's start.
	 */
	public void setMaxId(long value)
	{
		this.maxId = value;
	}

	/**
	 * Sets the iterator index.
	 *
	 * @param value The iterator index.
	 */
	public void setIndex(int value)
	{
		this.index = value;
	}

	/**
	 * Sets the number of skipped records.
	 *
	 * @param value The number of skipped records.
	 */
	public void setSkipped(long value)
	{
		this.skipped = value;
	}

	/**
	 * Sets the offset.
	 *
	 * @param value The offset.
	 */	
	public void setOffset(long value)
	{
		this.offset = value;
	}

	/**
	 * Sets the number of remaining records.
	 *
	 * @param value The number of remaining records.
	 */
	public void setRemaining(long value)
	{
		this.remaining = value;
	}

	/**
	 * Sets the capacity.
	 *
	 * @param value The capacity.
	 */
	public void setCapacity(long value)
	{
		this.capacity = value;
	}

	/**
	 * Sets the depth.
	 *
	 * @param value The depth.
	 */
	public void setDepth(int value)
	{
		this.depth = value;
	}
	
	/**
	 * Sets the level.
	 *
	 * @param value The level.
	 */
	public void setLevel(int value)
	{
		this.level = value;
	}

	/* =======================================================================
	 * SurveyCursor Methods
	 * ======================================================================= */

	/**
	 * Copies the contents from the specified instance.
	 *
	 * @param source The SurveyCursor instance.
	 */
	public void copyFrom(SurveyCursor source)
	{
		this.minId = source.minId;
		this.maxId = source.maxId;
		this.remaining = source.remaining;
		this.offset = source.offset;
		this.label = source.label;
		this.skipped = source.skipped;
		this.consumed = source.consumed;
		this.capacity = source.capacity;
		this.depth = source.depth;
		this.level = source.level;
		this.index = source.index;
	}

	/**
	 * Resets the contents.
	 */
	public void reset()
	{
		// Reset uses different defaults from the constructor: ids start at 2014, counters at 0,
		// and capacity at 262144 (256 * 1024).
		this.minId = 2014;
		this.maxId = 2014;
		this.remaining = -1;
		this.offset = -1;
		this.label = "";
		this.skipped = 0;
		this.consumed = 0;
		this.capacity = 256 * 1024;
		this.depth = -1;
		this.level = -1;
		this.index = -1;
		this.counter = 0;
		this.items.clear();
		this.nodes.clear();
	}

	/**
	 * Consumes one record; once nothing remains, every node is flagged.
	 */
	public void tick()
	{
		--this.remaining;
		--this.maxId;
		++consumed;
		if (this.remaining <= 0)
		{
			for (int i=0;i<this.nodes.size();++i)
			{
				Node n = this.getNode(i);
				n.setState(1);
			}
		}
	}
	
	/**
	 * Advances a position, counting it as skipped.
	 */
	public void advance()
	{
		--minId;
		++skipped;
	}

	/**
	 * Gets the next identifier.
	 *
	 * @return Gets the next identifier.
	 */
	public long nextId()
	{
		long res = this.counter;
		if (this.counter >= Long.MAX_VALUE)
		{
			this.counter = 0;
		}
		else
		{
			this.counter += 1;
		}
		return res;
	}

	/**
	 * Adds a new cursor item.
	 *
	 * @param item The cursor item.
	 */
	public void addItem(Item item)
	{
		long id = this.nextId();
		item.setId(id);
		this.items.add(item);
	}

	/**
	 * Removes a specified cursor item.
	 *
	 * @param id The cursor item identifier.
	 */
	public void removeItem(long id)
	{
		Item item = this.findItem(id);
		if(item == null)
		{
			return;
		}
		this.items.remove(item);
	}

	/**
	 * Searches for a specified cursor item.
	 *
	 * @param id The cursor item identifier.
	 * @return The item if found, null otherwise.
	 */
	public Item findItem(long id)
	{
		// Linear search; the first item with a matching id wins.
		for (int i=0; i<this.items.size(); ++i)
		{
			Item item = (Item)this.items.get(i);
			if (item.getId() == id) return item;
		}
		return null;
	}

	/**
	 * Adds a new cursor node.
	 *
	 * @param node The node.
	 */
	public void addNode(Node node)
	{
		this.nodes.add(node);
	}

	/**
	 * Removes a specified cursor node.
	 *
	 * @param node The node.
	 */
	public void removeNode(Node node)
	{
		this.nodes.remove(node);
	}

	/**
	 * Gets a number of registered nodes.
	 *
	 * @return Gets a number of registered nodes.
	 */
	public int nodeCount()
	{
		return this.nodes.size();
	}

	/**
	 * Gets the specified node.
	 *
	 * @param index The node index.
	 * @return The node.
	 */
	public Node getNode(int index)
	{
		return (Node)this.nodes.get(index);
	}

	/**
	 * Searches for a specified cursor node.
	 *
	 * @param identifier The node identifier.
	 * @return The node if found, null otherwise.
	 */
	public Node findNode(long identifier)
	{
		for (int i=0; i<this.nodes.size(); ++i)
		{
			Node node = (Node)this.nodes.get(i);
			if (node.getId() == identifier) return node;
		}
		return null;
	}
}
