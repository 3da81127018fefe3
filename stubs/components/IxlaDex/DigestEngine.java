// Stand-in of the outside hashing component that DigestWrapper and Sha512Digest use. It keeps its
// settings and hands the hashing and HMAC work to the JDK (java.security.MessageDigest,
// javax.crypto.Mac); algorithms the JDK lacks (MD4, RIPEMD160) fail with an EngineException.
package IxlaDex;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HexFormat;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class DigestEngine {
    /** JDK names by algorithm id, in DigestWrapper's order; ids 10 to 16 are HMACs. */
    private static final String[] ALGORITHMS = { "SHA-1", "SHA-224", "SHA-256", "SHA-384", "SHA-512", "MD2", "MD4", "MD5",
            "RIPEMD160", "MD5SHA1", "HmacMD5", "HmacSHA1", "HmacSHA224", "HmacSHA256", "HmacSHA384", "HmacSHA512",
            "HmacRIPEMD160", "SHA3-224", "SHA3-256", "SHA3-384", "SHA3-512", "SHA-512/224", "SHA-512/256" };

    public boolean initializing;
    private EngineCallback events = null;
    private Object owner = null;
    private boolean encoded = false;
    private int algorithmId = 2;
    private boolean hmac = true;
    private String inputString = "";
    private byte[] key = new byte[0];
    private byte[] iv = new byte[0];
    private final String charset = "UTF-8";
    private byte[] digest = new byte[0];

    public DigestEngine(EngineCallback events, Object owner) throws EngineException {
        this.events = events;
        this.owner = owner;
    }

    /** A digest engine for one algorithm, named as in DigestWrapper (such as "SHA512"); seed is its key. */
    protected DigestEngine(String algorithmName, byte[] seed) throws CryptoException {
        algorithmId = -1;
        for (int id = 0; id < ALGORITHMS.length; id++) {
            if (ALGORITHMS[id].replace("-", "").replace("/", "_").equalsIgnoreCase(algorithmName)) {
                algorithmId = id;
            }
        }
        if (algorithmId < 0) {
            throw new CryptoException("Unknown digest algorithm: " + algorithmName);
        }
        key = seed == null ? new byte[0] : seed;
    }

    public void setEncoded(boolean encoded) throws EngineException {
        this.encoded = encoded;
    }

    public void setAlgorithmId(int algorithmId) throws EngineException {
        if (algorithmId < 0 || algorithmId >= ALGORITHMS.length) {
            throw new EngineException("Invalid algorithm id: " + algorithmId);
        }
        this.algorithmId = algorithmId;
    }

    public void setHmac(boolean hmac) throws EngineException {
        this.hmac = hmac;
    }

    public void setInputString(String inputString) throws EngineException {
        this.inputString = inputString;
    }

    public void setKey(byte[] key) throws EngineException {
        this.key = key;
    }

    public void setIv(byte[] iv) throws EngineException {
        this.iv = iv;
    }

    public String getCharset() {
        return charset;
    }

    /** The digest of the last digest call. */
    public byte[] getDigest() {
        return digest;
    }

    public void reset() throws EngineException {
        inputString = "";
        digest = new byte[0];
    }

    /** Hashes the text (in the charset) and returns the digest in hex, or in Base64 when encoded is set. */
    public String digest(String text) throws EngineException {
        byte[] input = text.getBytes(Charset.forName(charset));
        String name = ALGORITHMS[algorithmId];
        try {
            if (name.startsWith("Hmac")) {
                Mac mac = Mac.getInstance(name);
                // An empty HMAC key equals a zero byte, since keys are padded with zeros.
                mac.init(new SecretKeySpec(key == null || key.length == 0 ? new byte[1] : key, name));
                digest = mac.doFinal(input);
            } else if (name.equals("MD5SHA1")) {
                byte[] md5 = MessageDigest.getInstance("MD5").digest(input);
                byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(input);
                digest = new byte[md5.length + sha1.length];
                System.arraycopy(md5, 0, digest, 0, md5.length);
                System.arraycopy(sha1, 0, digest, md5.length, sha1.length);
            } else {
                digest = MessageDigest.getInstance(name).digest(input);
            }
        } catch (GeneralSecurityException e) {
            throw new EngineException("Cannot compute " + name + ": " + e.getMessage());
        }
        return encoded ? Base64.getEncoder().encodeToString(digest) : HexFormat.of().formatHex(digest);
    }
}
