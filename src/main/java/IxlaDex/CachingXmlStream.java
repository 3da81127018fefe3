/*
 * Buffers parsed XML into a tree of CacheNode entries and replays them as rows later, rather than
 * emitting each row as the parser reaches it. startElement and endElement build the tree: an
 * element whose path equals the repeat path opens a child entry, other elements, attributes and
 * text go into the current entry, and closing the repeat element steps back to the parent. emitRow
 * and finish call flushCache, which replays the root's entries through processCacheEntry and
 * processPath into the row set by node type. A failed callback stores its exception in error
 * instead of throwing it.
 */
package IxlaDex;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class CachingXmlStream extends XmlStreamHandler
{
	/**
	 * A value of 0 turns indexing off (see isRepeatBounded); a negative value indexes every repeat
	 * instance; a positive N keeps only instances 0 to N-1 of each repeated path per entry.
	 */
	protected int repeatLimit = 0;
	/**
	 * Repeats are indexed only while depth is below this, so with 1 only repeats directly in an
	 * entry are indexed; repeats inside them are only joined.
	 */
	private int maxNestingDepth = 1; //process outer repeats only
	/**
	 * When false, objects and indexed repeats are stored as one whole value under their path
	 * instead of being split into child paths.
	 */
	protected boolean expandChildren = true;
	/**
	 * Number of root entries at which emitRow triggers a flush; finish flushes whatever count is
	 * left.
	 */
	protected int cacheFlushSize = 100;
	protected boolean trackAliases = false;


	protected ElementReader reader = new ElementReader();

	/**
	 * When true, the values of a repeated path are joined with CRLF; when false they are
	 * concatenated directly.
	 */
	private boolean separateValues = true;

	/**
	 * Current node of the cache tree; it moves to a child when a repeat element opens and back to
	 * the parent when it closes.
	 */
	protected CacheNode cache = new CacheNode(true);
	private Hashtable<String, String> leafPaths = new Hashtable<>();
	private boolean nullIfEmpty = false;

	/**
	 * Maps a parent path plus element name to the same path built from defaultValue names, so
	 * aliases compose down the tree; filled only when trackAliases is set.
	 */
	private Hashtable<String, String> aliasMap = new Hashtable<>();
	protected int processedRows = 0;

	public CachingXmlStream(PropertySet props) throws SchemaException
	{
		super(props);
		rows.setBuffered(true);
	}

	@Override
	public void finish() throws SchemaException
	{
		// In nested mode with no repeat path, startElement pushes one "/" entry that nothing pops,
		// so step back to its parent before the forced flush replays it.
		if (nested && !rows.hasRepeatPath() )
		{
			if (cache.getParent() != null)
			{
				cache = cache.getParent();
			}
		}

		flushCache(true);
		cache.release();

		super.finish();
	}

	@Override
	public void setElementMap(Hashtable elementMap ) throws SchemaException
	{
		throw ExceptionFactory.create(new ErrorInfo(ErrorCategory.DATA_SOURCE, "ElementMap is not available here.  Please use XmlStream, XmlStreamIndexed or XmlStreamAggregates"));
	}

	@Override
	public void startElement(String element, String defaultValue, String type, boolean row)
	{
		// After the first failure every later callback returns at once, so the stored error is the
		// first one.
		if (error!=null)
			return;

		if (nested && !rows.hasRepeatPath() && currentPath.length() == 0)
		{
			cache = cache.addChild("/", "");
		}

		String thisPath=null;
		String newPath=null;
		if (trackAliases)
		{
			//make new path from aliases
			thisPath = currentPath.toString();
			if (aliasMap.containsKey(thisPath))
			{
				newPath = aliasMap.get(thisPath);
			}
			else
			{
				newPath = thisPath;
			}
		}

		super.startElement(element, defaultValue, type, row);

		if (trackAliases)
			aliasMap.put(thisPath + "/" + currentElement, newPath + "/" + defaultValue);


		if (!rows.hasRepeatPath())
			return;

		try
		{
			// The repeat path itself marks a repeat element; other elements are
			// recorded inside the current entry.
			if (rows.getRepeatPath().contentEquals(currentPath))
			{
				//each repeat element starts a new cached entry
				cache = cache.addChild(currentPath.toString(), currentElement);
			}
			else if (!row || SystemSettings.isNullOrEmpty(rowKey) )
			{
				// Any other element is named in the current entry, unless it is flagged as a row
				// while a rowKey is set.
				cache.addName(currentPath.toString(), currentElement);
			}
			// For a repeat element the attributes land in the entry just created for it.
			if (includeAttributes)
			{
				int count = attributes.count();
				for (int x=0;x<count;x++)
				{
					cache.addAttribute(attributes.nameAt(x), attributes.valueAt(x));
				}
			}
		}
		catch (Exception e)
		{
			error = e;
		}
	}

	@Override
	public void endElement(String namespace, String name, String qualifiedName, boolean row)
	{
		if (error!=null)
			return;

		try
		{
			if (rows.hasRepeatPath() )
			{
				if (text.length() > 0 && rows.getRepeatPath().contentEquals(currentPath))
				{
					// Only a prefix after position 0 is stripped, so "ns:item" becomes "item".
					cache.addName(currentPath.toString(), name.indexOf(':') > 0 ? name.substring(name.indexOf(':')+1) : name);
				}
				if (!row || SystemSettings.isNullOrEmpty(rowKey) )
				{
					// The value is set before the step back below, so text of the repeat element
					// itself lands in its own entry.
					cache.setValue(currentPath.toString(), nullIfEmpty && isNil ? null : text.toString());
				}
				// Returning to the parent makes the next repeat element a sibling entry, not a
				// child.
				if (rows.getRepeatPath().contentEquals(currentPath))
				{
					//reset with each row!
					cache = cache.getParent();
				}
			}

			super.endElement(namespace, name, qualifiedName, row);
		}
		catch (Exception e)
		{
			error = e;
		}
	}

	@Override
	protected void emitRow() throws SchemaException
	{
		// Rows are emitted only by processCacheEntry during a flush, not once per parsed row.
		flushCache(false);
	}

	protected void flushCache(boolean force) throws SchemaException
	{
		// Flushes only while the current node is the root, so an open entry is never replayed half
		// built; with the default 100, the root must hold 100 entries.
		if (force || (cache.getParent() == null && cache.hasChildren() && cache.getChildren().size() >= cacheFlushSize) )
		{
			processedRows = 0;

			if (cache.hasChildren())
			{
				Vector lst = cache.getChildren();
				for (int x=0;x<lst.size();x++)
				{
					processCacheEntry((CacheNode)lst.get(x));
				}
			}

			// Cleared after replay so a later flush does not emit these entries again.
			cache.clearChildren();
		}
	}

	protected void processCacheEntry(CacheNode item) throws SchemaException
	{
		rows.startRow(item.getPath());
		Hashtable nodeTypes = item.getNodeTypes();
		// Both tables are local to one entry: nodeCount counts instances per path for indexing,
		// repeatValues holds the joined text per path.
		Hashtable nodeCount = new Hashtable();
		Hashtable repeatValues = new Hashtable();	//used temporarily to hold repeated values until processed...

		storeAttributes(item.getPath(), item.getRootNode());

		for (int x=0;x<item.getNodeCount();x++)
		{
			processNode(item.getNodeAt(x), nodeTypes, nodeCount, repeatValues, 0);
		}

		// One value per repeated path is stored after all nodes; two "tag" values a and b give
		// "a\r\nb".
		if (repeatValues.size() > 0)
		{
			Enumeration en = repeatValues.keys();
			while (en.hasMoreElements())
			{
				String key = (String)en.nextElement();
				storeValue(key, ((StringBuilder)repeatValues.get(key)).toString());
			}
		}

		//process nested portions
		if (item.hasChildren())
		{
			// Each nested entry starts and ends its own row before this entry's row ends.
			Vector lst = item.getChildren();
			for (int x=0;x<lst.size();x++)
			{
				processCacheEntry((CacheNode)lst.get(x));
			}
		}

		if (rows.hasData())
		{
			processedRows++;
		}
		rows.endRow();

		// The base emitRow runs for every entry, even one whose row held no data.
		super.emitRow();
	}

	private void processNode(XmlNode item, Hashtable<String, Integer> nodeType, Hashtable<String, Integer> nodeCount, Hashtable<String, StringBuilder> repeatValues, int depth) throws SchemaException
	{
		String path = item.getPath();
		processPath(path, item, nodeType, nodeCount, repeatValues, depth);
	}

	protected void processPath(String path, XmlNode item, Hashtable<String, Integer> nodeType, Hashtable<String, Integer> nodeCount, Hashtable<String, StringBuilder> repeatValues, int depth) throws SchemaException
	{
		// The type is looked up by the node's own path, not the indexed one; a node with no
		// recorded type stays -1 and is skipped.
		int nt = -1;
		if (nodeType.containsKey(item.getPath()))
		{
			nt = nodeType.get(item.getPath()).intValue();
		}

		//node types: 0 simple value, 1 single object, 2 repeated element
		if (nt == 0)
		{
			// Only the lengths are compared: a node whose path is as long as the repeat path is
			// stored with its name.
			if (rows.hasRepeatPath() && rows.getRepeatPath().length() == path.length())
			{
				storeNamedValue(path, item.getName(), item.getValue());
			}
			else
			{
				storeValue(path, item.getValue());
			}
			storeAttributes(path, item);
		}
		else if (nt == 1)
		{
			if (expandChildren)
			{
				storeAttributes(path, item);
				if (item.hasChildren())
				{
					for (XmlNode citem : item.getChildren())
					{
						String newpath = path + "/" + citem.getName();
						processPath(newpath, citem, nodeType, nodeCount, repeatValues, depth);
					}
				}
			}
			else
			{
				leafPaths.put(path, "");
				//store node as String/JSON payload value:
				storeValue(path, item.getValue());
			}
		}
		else if (nt == 2)
		{
			// Every repeated value is added to the joined text, even when it is also stored by
			// index below.
			leafPaths.put(path, "");

			if (!repeatValues.containsKey(path))
			{
				repeatValues.put(path, new StringBuilder());
			}

			StringBuilder sb = repeatValues.get(path);
			if (separateValues && sb.length() > 0)
			{
				sb.append("\r\n");
			}
			sb.append(item.getValue());

			if (isRepeatBounded())
			{
				boolean process = true;
				if (depth < maxNestingDepth)
				{
					// Example with repeatLimit 2: three "/x" nodes get indices 0, 1 and 2, and
					// only /x[0] and /x[1] are stored.
					int idx = 0;
					if (!nodeCount.containsKey(path))
					{
						idx = 0;
						nodeCount.put(path, idx);
					}
					else
					{
						idx = nodeCount.get(path).intValue() + 1;
						nodeCount.put(path, idx);
					}
					if (repeatLimit >= 0 && idx >= repeatLimit)
					{
						process = false;
					}

					if (process)
					{
						//reset path to indexed instance
						path += "[" + idx + "]";

						if (!item.hasChildren())
						{
							//store as a single value:
							storeValue(path, item.getValues().get(0));
							storeAttributes(path, item);
						}
						else
						{
							if (!expandChildren)
							{
								leafPaths.put(path, "");
								//store node as String/JSON payload value:
								storeValue(path, item.getValue());
							}
							else
							{
								storeAttributes(path, item);

								//process children recursively one level deeper:
								for (XmlNode citem : item.getChildren())
								{
									String newpath = path + "/" + citem.getName();
									// Children go one level deeper, so with the default depth
									// limit their own repeats are joined but not indexed.
									processPath(newpath, citem, nodeType, nodeCount, repeatValues, depth+1);
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	protected void prepare() throws SchemaException {}
	@Override
	protected void processText(String value) throws SchemaException {}
	@Override
	protected void processElement(String namespace, String name, String qualifiedName, boolean b) throws SchemaException {}

	/**
	 * Every value written during replay goes through this method or storeNamedValue, so a subclass
	 * can override them to change where values go.
	 */
	protected void storeValue(String key, String value) throws SchemaException
	{
		rows.putValue(key, value);
	}
	protected void storeNamedValue(String key, String name, String value) throws SchemaException
	{
		rows.putNamedValue(key, name, value);
	}
	protected void storeAttributes(String path, XmlNode item) throws SchemaException
	{
		// Names and values are paired by position and stored as path@name, for example
		// "/item[0]@id".
		if (!includeAttributes || !item.hasAttributes())
		{
			return;
		}

		int c = item.getAttributeNames().size();
		for (int x=0;x<c;x++)
		{
			storeValue(path + "@" + item.getAttributeNames().get(x), item.getAttributeValues().get(x));
		}
	}

	private boolean isRepeatBounded()
	{
		return repeatLimit != 0;
	}
}
