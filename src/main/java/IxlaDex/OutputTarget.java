package IxlaDex;

import java.io.ByteArrayOutputStream;

/**
 * Where a blob goes: the stream it is written to, the header written before it and the BlobCodec
 * options for its content.
 */
interface OutputTarget {
    String getHeader();

    int getOptions();

    ByteArrayOutputStream getStream();
}
