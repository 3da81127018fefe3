/*
 * Fills a new array of the given length from one SecureRandom shared by every call and made when
 * the class loads.
 */
package IxlaDex;

import java.security.SecureRandom;

/**
 * Cryptographically strong random bytes.
 */
final class RandomUtil {
    private static final SecureRandom RANDOM = new SecureRandom();

    private RandomUtil() {
    }

    static byte[] nextBytes(int count) {
        byte[] bytes = new byte[count];
        RANDOM.nextBytes(bytes);
        return bytes;
    }
}
