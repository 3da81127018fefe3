package IxlaDex;

/**
 * A symmetric cipher in one mode of operation: processBytes transforms whole blocks as they come,
 * doFinal transforms the rest and applies or removes the padding.
 */
interface CipherMode {
    boolean isInitialized();

    int getBlockSize();

    int getKeyLength();

    /**
     * The output may be shorter than inLen when part of a block waits for the next call.
     */
    int processBytes(byte[] input, int inOff, int inLen, byte[] output, int outOff) throws Exception;

    byte[] doFinal(byte[] input, int inOff, int inLen) throws Exception;
}
