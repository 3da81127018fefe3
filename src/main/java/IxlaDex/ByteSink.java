package IxlaDex;

import java.io.IOException;

/**
 * Receives encoded or decoded bytes. A sink that only collects bytes needs nothing but write.
 */
interface ByteSink {
    void write(byte[] data, int offset, int length) throws IOException;

    /** With sync flush on, flush also pushes the bytes through to the final destination. */
    default void setSyncFlush(boolean value) {
    }

    /**
     * Does nothing by default, so a collecting sink needs neither flush nor close.
     */
    default void flush() throws IOException {
    }

    default void close() throws IOException {
    }
}
