/*
 * Owns a Session created with itself as listener and passes each log call on to an optional
 * wrapped listener. Calls are dropped when no listener is set. request resolves an expression
 * through that session and rethrows session failures unchecked.
 */
package IxlaDex;

public class ForwardingSession implements Listener
{
  private Session session;
  private Listener listener;

  public ForwardingSession()
  {
    this( null );
  }

  public ForwardingSession( Listener listener )
  {
    this( listener, null );
  }

  public ForwardingSession( Listener listener, Object context )
  {
    session = null;
    this.listener = listener;

    try
    {
      // Without an explicit context the session uses this object.
      if( context == null )
      {
        context = this;
      }

      session = new Session( this, context );
      session.initializing = true;

      session.configure( false );
    }
    catch ( SessionException ex )
    {
      //ignore
    }

    // Reached after an ignored SessionException too, so the flag is cleared whether or not
    // configure succeeded.
    session.initializing = false;
  }

  public String request( String expression )
  {
    try
    {
      return session.resolve( expression );
    }
    catch ( SessionException ex )
    {
      throw new WrappedException( ex );
    }
  }

  @Override
  public void log( int level, String message )
  {
    if( listener != null )
    {
        listener.log( level, message );
    }
  }

  @Override
  public void log( String level, String level2, String message, String[] values )
  {
    if( listener != null )
    {
      listener.log( level, level2, message, values );
    }
  }

  @Override
  public void log( String message )
  {
    if ( listener != null )
    {
      listener.log( message );
    }
  }
}
