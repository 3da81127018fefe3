package IxlaDex;

/**
 * An asymmetric (public key) algorithm made by a ProviderBase.
 */
interface AsymmetricAlgorithm {
}
