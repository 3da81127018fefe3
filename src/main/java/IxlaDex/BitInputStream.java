/*
 * Adapts a BitReader to the InputStream interface: each read() refills the reader through the
 * InputRefiller when it needs input, then returns the next eight bits.
 */
package IxlaDex;

import java.io.IOException;
import java.io.InputStream;

class BitInputStream extends InputStream {
	public BitInputStream(BitReader buf, InputRefiller source) {
		decoder = buf;
		refiller = source;
	}

    public int read() throws IOException {
    	// Make sure there is something to decode.
        if (decoder.needsInput()) {
            refiller.refill();
        }

        return decoder.readBits(8);
    }

    private BitReader decoder = null;
    private InputRefiller refiller = null;
}
