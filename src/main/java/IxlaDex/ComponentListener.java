/*
 * Callbacks for every kind of event the S3 component raises: progress, errors, warnings, status,
 * messages, listed object records, transferred bytes, data chunks, text, part counts and blocks.
 * S3ClientWrapper raises each one and forwards it to a single listener, so an implementer must
 * supply all eleven methods.
 */
package IxlaDex;

/**
 * Events of the S3 component, raised on S3ClientWrapper and passed on to its listener.
 */
public interface ComponentListener {
    void onProgress(int progress);

    void onError(int error, String message);

    void onStatus(int code, int pos, boolean[] isCancelled);

    void onMessage(String message, String message2);

    void onWarning(int error, String warning, String warning2);

    /**
     * One call per listed object, carrying its key, ETag, size, last-modified time, storage class
     * and owner, together with the batch id.
     */
    void onRecord(int batchId, String key, String eTag, long size, String lastModified, String storageClass, String owner);

    void onBytes(int errorCode, long bytes, long speed, int elapsed);

    void onData(byte[] buffer, String lastModified, String eTag, String contentMD5, boolean[] isCanceled);

    void onText(String text);

    void onCount(int partsCount);

    void onBlock(int level, long offset, int messageSize, byte[] message);
}
