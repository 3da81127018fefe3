package IxlaDex;

import java.io.IOException;

/**
 * Feeds more input to a BitReader.
 */
interface InputRefiller {
    /**
     * Adds more input for the BitReader; an I/O failure goes to the caller.
     */
    void refill() throws IOException;
}
