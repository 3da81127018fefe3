package IxlaDex;

/**
 * A hash algorithm made by a ProviderBase.
 */
interface HashAlgorithm {
}
