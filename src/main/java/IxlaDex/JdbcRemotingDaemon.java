/*
 * Probes for the remoting service using configPath and marks the daemon started when the probe
 * reports a positive status. Otherwise it reports the probe's last error text, if there is any.
 * The service it hosts is a JdbcService.
 */
package IxlaDex;

public class JdbcRemotingDaemon extends DaemonBase
{
  @Override
  public void start() throws Exception
  {
    String errorText;
    String message;
    // One-element array used as an out parameter; probe writes its status into slot 0.
    int[] outStatus = new int[1];
    ServiceProbe.probe( 13, getClass(), configPath, false, outStatus );
    errorText = ServiceProbe.lastError();
    message = SystemSettings.normalize( errorText );
    if ( outStatus[0] > 0 )
    {
      started = true;
    }
    else if ( errorText != null && errorText.length() > 0 )
    {
      reportError( message, "Acme JDBC Driver For SurveyMonkey 2026" );
    }
  }

  @Override
  protected String displayName()
  {
    return serviceName + " Remoting JDBC";
  }

  @Override
  public String description()
  {
    return "Acme JDBC remoting daemon";
  }

  @Override
  protected RemoteService createService()
  {
    return new JdbcService();
  }

  /**
   * Starts the daemon with the config file named by the first argument.
   */
  public static void main(String[] args) throws Exception
  {
    JdbcRemotingDaemon daemon = new JdbcRemotingDaemon();
    daemon.configPath = args[0];
    daemon.start();
  }
}
