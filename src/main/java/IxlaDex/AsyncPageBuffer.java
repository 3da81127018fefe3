/*
 * Bounded hand-off queue of row pages between a producer that calls offer and a consumer that
 * calls poll or awaitNext. The page list and the closed and cancelled flags are all guarded by one
 * private monitor. Waiters sleep in 20 ms slices and are woken by notifyAll after each change.
 * When the buffer is full, offer blocks until a page is taken, logging one suspend line and one
 * resume line. After close, the consumer drains the remaining pages and then sees null; cancel
 * also drops pending pages and makes later offers return false.
 */
package IxlaDex;

import java.util.LinkedList;
import java.util.List;

/**
 * Async page buffer.
 */
class AsyncPageBuffer
{
	/**
	 * Monitor for every read and write of pages, closed and cancelled, and the object all waits
	 * happen on.
	 */
	private final Object lockObject;

	private int capacity;

	private LinkedList<List<RowReader>> pages;

	/**
	 * Set by close or cancel; once pages are empty it makes poll return null and awaitNext return
	 * false.
	 */
	private boolean closed;

	/**
	 * Set only by cancel; it makes offer and waitForSpace give up instead of adding a page.
	 */
	private boolean cancelled;

	private final DataConnection connection;

	/**
	 * @param bufferSize maximum number of pending pages, 500 if not positive
	 */
	public AsyncPageBuffer(int bufferSize, DataConnection connection)
	{
		closed = false;
		cancelled = false;

		lockObject = new Object();
		capacity = (bufferSize > 0) ? bufferSize : 500;
		pages = new LinkedList<List<RowReader>>();
		this.connection = connection;
	}

	public void close()
	{
		synchronized (this.lockObject)
		{
			this.closed = true;
			notifyWaiters(lockObject);
		}
	}

	public boolean offer(List<RowReader> page) throws SchemaException
	{
		// Blocks while the buffer is full; false means the buffer was cancelled before or during
		// the wait.
		if (waitForSpace())
		{
			synchronized (this.lockObject)
			{
				// Cancel can happen between waitForSpace releasing the monitor and this block, so
				// the flag is checked again before adding.
				if (this.cancelled)
				{
					return false;
				}
				else
				{
					pages.add(page);
					// Wakes a consumer sleeping in poll or awaitNext.
					notifyWaiters(lockObject);
					return true;
				}

			}

		}
		else
		{
			return false;
		}
	}

	public List<RowReader> poll(int timeout) throws SchemaException
	{
		// A timeout of 0 or less waits without limit.
		long deadline = System.currentTimeMillis() + timeout;
		while (true)
		{
			synchronized (this.lockObject)
			{
				if (this.pages.size() > 0)
				{
					List<RowReader> page = this.pages.poll();
					// Wakes a producer waiting in waitForSpace for room.
					notifyWaiters(lockObject);
					return page;
				}

				// Closed is tested only after pages, so pages offered before close are still
				// handed out before null is returned.
				if (this.closed)
					break;
			}

			// Example: with timeout 1000 and no page arriving, the error is thrown on the first
			// check after 1000 ms have passed; the 20 ms sleeps let it overshoot slightly.
			if (timeout > 0 && System.currentTimeMillis() > deadline)
				throw ExceptionFactory.create(new DiagnosticRecord(SqlState.CORE, 327681, "Timeout waiting for next page in async page buffer"));

			synchronized (this.lockObject)
			{
				// Sleeps at most 20 ms, so the deadline and flags are rechecked even if no notify
				// arrives.
				waitOn(lockObject, 20);
			}

		}
		return null;

	}

	/**
	 * Waits like poll but leaves the page in the list; true means a page is ready, false means
	 * closed and empty.
	 */
	public boolean awaitNext(int timeout) throws SchemaException
	{
		long deadline = System.currentTimeMillis() + timeout;
		while (true)
		{
			synchronized (this.lockObject)
			{
				if (this.pages.size() > 0)
					return true;

				if (this.closed)
					return false;
			}

			if (timeout > 0 && System.currentTimeMillis() > deadline)
				throw ExceptionFactory.create(new DiagnosticRecord(SqlState.CORE, 327681, "Timeout waiting for next page in async page buffer"));
			synchronized (this.lockObject)
			{
				waitOn(lockObject, 20);
			}

		}

	}

	public void cancel() throws SchemaException
	{
		synchronized (this.lockObject)
		{
			// Pending pages are discarded, so poll returns null at once instead of draining them.
			pages.clear();
			this.closed = true;
			this.cancelled = true;
			notifyWaiters(lockObject);
		}
	}

	/**
	 * Returns true once fewer than capacity pages are queued and false if cancelled. The suspend
	 * line is logged after the first full check, and the resume line only if a suspend line was
	 * logged.
	 */
	private boolean waitForSpace() throws SchemaException
	{
		int pendingPageCount = 0;
		boolean suspendSignalSent = false;
		boolean waitForSpace = true;

		do
		{
			synchronized (this.lockObject)
			{
				if (cancelled)
				{
					waitForSpace = false;
					break;
				}

				pendingPageCount = pages.size();
				if (pendingPageCount < capacity)
				{
					waitForSpace = true;
					break;
				}

				// wait releases the monitor while sleeping, so poll can remove a page in the
				// meantime.
				waitOn(lockObject, 20);
			}

			if (!suspendSignalSent)
			{
				logProgress("[Download suspend] ", pendingPageCount);
				suspendSignalSent = true;
			}

		} while (true);

		// Must send resume signal when thread get up from the sleeping
		if (suspendSignalSent)
			logProgress("[Download resume] ", pendingPageCount);

		return waitForSpace;
	}

	/**
	 * Builds a line such as "[Download suspend] 500/500(pages)" and logs it at level 5 in the
	 * paging category.
	 */
	private void logProgress(String mark, int pendingPageCount)
	{
		StringBuilder sb = new StringBuilder();
		sb.append(mark);
		sb.append(pendingPageCount);
		sb.append("/");
		sb.append(capacity);
		sb.append("(pages)");

		connection.getLogger().log(5, LogCategory.PAGING, sb.toString());
	}

	/**
	 * Timed wait on the given monitor. An interrupt ends the wait with an error, and stays set on
	 * the thread.
	 *
	 * @param timeout
	 *            Timeout to wait.
	 */
	private void waitOn(Object lockObject_, int timeout) throws SchemaException
	{
		try
		{
			lockObject_.wait(timeout);
		}
		catch (InterruptedException e)
		{
			ErrorReporter.report(e);
			throw ExceptionFactory.create(new DiagnosticRecord(SqlState.CORE, 327681, "Interrupted waiting in async page buffer"));
		}
	}

	private void notifyWaiters(Object lockObject_)
	{
		lockObject_.notifyAll();
	}
}
