package IxlaDex;

/**
 * A keyed hash (MAC) algorithm made by a ProviderBase.
 */
interface KeyedHashAlgorithm {
}
