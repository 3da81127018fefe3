/*
 * Abstract base for a cryptography provider: a subclass gives its name and builds asymmetric,
 * hash, keyed hash, random and symmetric algorithms from an algorithm name, and any of these
 * factories may fail with ProviderException.
 */
package IxlaDex;

import java.util.List;
import java.util.random.RandomGenerator;

/**
 * A cryptography provider: its name and the algorithms it makes by name.
 */
abstract class ProviderBase {
    public abstract String providerName();

    /**
     * The raw List leaves the element type to the subclass.
     */
    public abstract List asymmetricAlgorithms() throws ProviderException;

    public abstract AsymmetricAlgorithm asymmetricAlgorithm(String algorithmName) throws ProviderException;

    public abstract HashAlgorithm hashAlgorithm(String algorithmName) throws ProviderException;

    public abstract KeyedHashAlgorithm keyedHashAlgorithm(String algorithmName) throws ProviderException;

    public abstract RandomGenerator randomNumberGenerator(String algorithmName) throws ProviderException;

    public abstract SymmetricAlgorithm symmetricAlgorithm(String algorithmName) throws ProviderException;
}
