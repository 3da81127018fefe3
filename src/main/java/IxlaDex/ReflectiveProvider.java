/*
 * Adapts any class, loaded by name and created through its no-argument constructor, to the
 * provider interface by calling its methods reflectively by name. Each algorithm lookup calls a
 * one-string factory method, such as getHashAlgorithm, on the wrapped object and casts the result
 * to the expected type. Failures become a ProviderException whose message names the method, or the
 * algorithm and its category.
 */
package IxlaDex;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.random.RandomGenerator;

class ReflectiveProvider extends ProviderBase
{
  private String providerName;
  private Object provider;

  private static Object invokeMethod( Object object, String methodName, Object[] args )
      throws ProviderException
  {
    try
    {
      Class<?>[] argTypes = new Class<?>[0];
      if ( args != null )
      {
        argTypes = new Class<?>[args.length];
        for ( int i = 0; i < args.length; ++i )
        {
          // Parameter types are the runtime classes of the arguments, so getMethod finds only a
          // public method declared with exactly those classes, not a supertype or primitive. A
          // null argument throws here and ends in the "does not exist" error.
          argTypes[i] = args[i].getClass();
        }
      }
      Method method = object.getClass().getMethod( methodName, argTypes );
      return method.invoke( object, args );
    }
    catch ( InvocationTargetException e )
    {
      // An exception thrown inside the invoked method is passed on with its own message.
      throw new ProviderException( "Could not call method \"" + methodName + "\": " + e.getCause() );
    }
    catch ( Exception e )
    {
      // Any other failure, such as NoSuchMethodException or IllegalAccessException, reports the
      // method as missing.
      throw new ProviderException( "Could not call method \"" + methodName + "\": method does not exist." );
    }
  }

  private static Object invokeNamedFactory( Object object, String methodName, String algorithmName, String category )
      throws ProviderException
  {
    try
    {
      return invokeMethod( object, methodName, new Object[]
      { algorithmName } );
    }
    catch ( Exception e )
    {
      // The ProviderException from invokeMethod is wrapped again, so the final message names the
      // category and the algorithm, followed by the inner message.
      throw new ProviderException( "Could not create instance of " + category + " \"" + algorithmName + "\": "
          + SystemSettings.messageOf( e ) );
    }
  }

  private static Object instantiate( Class<?> providerType ) throws Exception
  {
    // Class.newInstance needs an accessible no-argument constructor; exceptions thrown by that
    // constructor propagate unchanged.
    return providerType.newInstance();
  }

  public ReflectiveProvider( String name ) throws Exception
  {
    providerName = "";
    provider = null;
    Class<?> providerType = Class.forName( name );
    provider = instantiate( providerType );
    providerName = name;
  }

  @Override
  public String providerName()
  {
    return providerName;
  }

  @Override
  public List asymmetricAlgorithms() throws ProviderException
  {
    // A null argument array means no parameters, so only a no-parameter getAsymmetricAlgorithms
    // matches.
    return (List)invokeMethod( provider, "getAsymmetricAlgorithms", null );
  }

  @Override
  public AsymmetricAlgorithm asymmetricAlgorithm( String algorithmName ) throws ProviderException
  {
    return (AsymmetricAlgorithm)invokeNamedFactory( provider, "getAsymmetricAlgorithm",
        algorithmName, "asymmetric algorithm" );
  }

  @Override
  public HashAlgorithm hashAlgorithm( String algorithmName ) throws ProviderException
  {
    return (HashAlgorithm)invokeNamedFactory( provider, "getHashAlgorithm", algorithmName,
        "hash algorithm" );
  }

  @Override
  public KeyedHashAlgorithm keyedHashAlgorithm( String algorithmName ) throws ProviderException
  {
    return (KeyedHashAlgorithm)invokeNamedFactory( provider, "getKeyedHashAlgorithm", algorithmName,
        "keyed hash algorithm" );
  }

  @Override
  public RandomGenerator randomNumberGenerator( String algorithmName ) throws ProviderException
  {
    return (RandomGenerator)invokeNamedFactory( provider, "getRandomNumberGenerator", algorithmName,
        "random number generator" );
  }

  @Override
  public SymmetricAlgorithm symmetricAlgorithm( String algorithmName ) throws ProviderException
  {
    return (SymmetricAlgorithm)invokeNamedFactory( provider, "getSymmetricAlgorithm", algorithmName,
        "symmetric algorithm" );
  }
}
