package IxlaDex;

/**
 * A symmetric cipher algorithm made by a ProviderBase.
 */
interface SymmetricAlgorithm {
}
