package IxlaDex;

/**
 * Block sizes of a cipher on its plain and on its encrypted side. A block mode maps each block to
 * one block of the same size.
 */
final class CipherBlocks {
    private CipherBlocks() {
    }

    static int plainBlockSize(CipherMode cipher) {
        // The same size on both sides, so the encrypted data has as many blocks as the plain data.
        return cipher.getBlockSize();
    }

    static int encryptedBlockSize(CipherMode cipher) {
        return cipher.getBlockSize();
    }
}
