/*
 * Encrypts data under several block-cipher chaining modes, all built on the abstract processBlock,
 * which transforms feedbackBuffer in place. The mode methods share inherited state: iv carries the
 * chaining value or counter from one call to the next, feedbackBuffer is the working block,
 * bufferOffset marks how far into the current keystream block a call stopped, and buffer with
 * bufferLength holds the tail that finishBlocks completes. doFinal checks bounds, routes
 * pass-through and mode 5 input, pads the rest when the padding setting asks for it, and hands the
 * result to dispatch.
 */
package IxlaDex;

abstract class BlockCipherEncryptor extends AbstractCipherMode {

    protected BlockCipherEncryptor(byte[] iv, int blockSize, int keyLength, int mode, int padding, int feedbackBits) {
        super(iv, blockSize, keyLength, mode, padding, feedbackBits);
    }

    @Override
    protected void processEcb(byte[] input, int inOff, int length, byte[] output, int outOff) throws Exception {
        // Each block is transformed on its own, with no link to its neighbours. Length is expected
        // to be a multiple of blockSize, because every pass copies a full block.
        for (; length > 0; length -= this.blockSize) {
            System.arraycopy(input, inOff, this.feedbackBuffer, 0, this.blockSize);
            inOff += this.blockSize;
            this.processBlock();
            System.arraycopy(this.feedbackBuffer, 0, output, outOff, this.blockSize);
            outOff += this.blockSize;
        }
    }

    @Override
    protected void processCbc(byte[] input, int inOff, int length, byte[] output, int outOff) throws Exception {
        // The chain starts from iv, which the end of the previous call set to its last output
        // block, so consecutive calls form one chain.
        System.arraycopy(this.iv, 0, this.feedbackBuffer, 0, this.blockSize);
        for (; length > 0; length -= this.blockSize) {
            for (int pos = 0; pos < this.blockSize; ++pos) {
                // feedbackBuffer still holds the previous output block, so each input block is
                // mixed with it before it is transformed.
                this.feedbackBuffer[pos] ^= input[inOff++];
            }
            this.processBlock();
            System.arraycopy(this.feedbackBuffer, 0, output, outOff, this.blockSize);
            outOff += this.blockSize;
        }
        System.arraycopy(this.feedbackBuffer, 0, this.iv, 0, this.blockSize);
    }

    @Override
    protected void processOfbBits(byte[] input, int inOff, int length, byte[] output, int outOff) throws Exception {
        // The keystream comes from transforming feedbackBuffer repeatedly, and input never feeds
        // back into it. A short final block uses only its first count bytes; bufferOffset keeps
        // the place, so the next call goes on with the rest of that block.
        System.arraycopy(this.iv, 0, this.feedbackBuffer, 0, this.blockSize);
        while(length > 0) {
            if(this.bufferOffset == 0) this.processBlock();
            int count = Math.min(length, this.blockSize - this.bufferOffset);
            for(int pos = this.bufferOffset; pos < this.bufferOffset + count; ++pos) {
                output[outOff++] = (byte)(this.feedbackBuffer[pos] ^ input[inOff++]);
                --length;
            }
            // Example with blockSize 16: bufferOffset 10 and length 4 give count 4 and offset 14;
            // a following call with length 6 uses the last 2 bytes, the offset wraps to 0, and the
            // next pass transforms a fresh block.
            this.bufferOffset = (this.bufferOffset + count) % this.blockSize;
        }

        System.arraycopy(this.feedbackBuffer, 0, this.iv, 0, this.blockSize);
    }

    @Override
    protected void processOfb8(byte[] input, int inOff, int length, byte[] output, int outOff) throws Exception {
        System.arraycopy(this.iv, 0, this.feedbackBuffer, 0, this.blockSize);
        // saved keeps the register from before processBlock, because the shift below needs its old
        // bytes.
        byte[] saved = new byte[this.blockSize];
        while(length > 0) {
            System.arraycopy(this.feedbackBuffer, 0, saved, 0, this.blockSize);
            this.processBlock();
            output[outOff++] = (byte)(this.feedbackBuffer[0] ^ input[inOff++]);
            --length;
            // The register shifts left by one byte and takes the first transformed byte at its
            // end; this write must come before the copy below, which overwrites position 0.
            // Example with blockSize 8: the new register is saved[1..7] followed by that byte.
            this.feedbackBuffer[this.blockSize - 1] = this.feedbackBuffer[0];
            System.arraycopy(saved, 1, this.feedbackBuffer, 0, this.blockSize - 1);
        }

        System.arraycopy(this.feedbackBuffer, 0, this.iv, 0, this.blockSize);
    }

    @Override
    protected void processCfb8(byte[] input, int inOff, int length, byte[] output, int outOff) throws Exception {
        System.arraycopy(this.iv, 0, this.feedbackBuffer, 0, this.blockSize);
        byte[] saved = new byte[this.blockSize];
        while(length > 0) {
            System.arraycopy(this.feedbackBuffer, 0, saved, 0, this.blockSize);
            this.processBlock();
            byte value = (byte)(this.feedbackBuffer[0] ^ input[inOff++]);
            --length;
            // Unlike the keystream loop above, the output byte shifts into the register, so each
            // output byte feeds the next step; it is stored before the copy overwrites position 0.
            this.feedbackBuffer[this.blockSize - 1] = value;
            output[outOff++] = value;
            System.arraycopy(saved, 1, this.feedbackBuffer, 0, this.blockSize - 1);
        }

        System.arraycopy(this.feedbackBuffer, 0, this.iv, 0, this.blockSize);
    }

    @Override
    protected void processCfbBits(byte[] input, int inOff, int length, byte[] output, int outOff) throws Exception {
        System.arraycopy(this.iv, 0, this.feedbackBuffer, 0, this.blockSize);
        while(length > 0) {
            // a block the last call left unfinished is finished first (see processOfbBits)
            if(this.bufferOffset == 0) this.processBlock();
            int count = Math.min(length, this.blockSize - this.bufferOffset);
            for(int pos = this.bufferOffset; pos < this.bufferOffset + count; ++pos) {
                byte value = (byte)(this.feedbackBuffer[pos] ^ input[inOff++]);
                // Each output byte replaces its keystream byte, so once a block is used up the
                // next processBlock transforms the previous output block.
                this.feedbackBuffer[pos] = value;
                output[outOff++] = value;
                --length;
            }
            this.bufferOffset = (this.bufferOffset + count) % this.blockSize;
        }

        System.arraycopy(this.feedbackBuffer, 0, this.iv, 0, this.blockSize);
    }

    @Override
    protected void processStream(byte[] input, int inOff, int length, byte[] output, int outOff) throws Exception {
        // processBlock works on the whole feedbackBuffer, so the buffer is resized to exactly
        // length and the input goes through in one transform with no chaining.
        if(this.feedbackBuffer == null || this.feedbackBuffer.length != length) {
            this.feedbackBuffer = new byte[length];
        }

        System.arraycopy(input, inOff, this.feedbackBuffer, 0, length);
        this.processBlock();
        System.arraycopy(this.feedbackBuffer, 0, output, outOff, length);
    }

    @Override
    protected byte[] finishBlocks(byte[] input, int inOff, int length) throws Exception {
        byte[] out = new byte[length + this.bufferLength];
        // processWithBuffer writes what it can into out and returns that count; the steps below
        // work on the tail left in buffer, whose bufferLength must exceed one block.
        int processed = this.processWithBuffer(input, inOff, length, out, 0);
        if(this.bufferLength <= this.blockSize) {
            throw new Exception("CTS require the plaintext to be longer than one block.");
        }

        byte[] lastBlock = new byte[this.blockSize];
        // Because processCbc updates iv, the zero-filled second block below chains on this first
        // held-back block.
        this.processCbc(this.buffer, 0, this.blockSize, lastBlock, 0);
        int pos = this.bufferLength;
        while(pos < this.buffer.length) {
            this.buffer[pos] = 0;
            ++pos;
        }

        byte[] secondLast = new byte[this.blockSize];
        this.processCbc(this.buffer, this.blockSize, this.blockSize, secondLast, 0);
        // The last full output block comes first, then the first block's output cut to the partial
        // length. Example with blockSize 16 and bufferLength 20: 16 bytes of secondLast, then 4 of
        // lastBlock.
        byte[] result = new byte[processed + this.bufferLength];
        System.arraycopy(out, 0, result, 0, processed);
        System.arraycopy(secondLast, 0, result, processed, secondLast.length);
        System.arraycopy(lastBlock, 0, result, processed + secondLast.length, this.bufferLength - this.blockSize);
        return result;
    }

    @Override
    protected void processCtr(byte[] input, int inOff, int length, byte[] output, int outOff) throws Exception {
        // Here iv is the live counter: each fresh block transforms a copy of it, and it advances
        // only after a whole keystream block has been used.
        while(length > 0) {
            if(this.bufferOffset == 0) {
                System.arraycopy(this.iv, 0, this.feedbackBuffer, 0, this.blockSize);
                this.processBlock();
            }

            int start = this.bufferOffset;
            int count = this.blockSize - start;
            // When the block's rest exceeds what is left, the position is kept and the counter
            // stays. Example with blockSize 16, bufferOffset 0, length 20: 16 bytes and an
            // increment, then 4 bytes, leaving bufferOffset 4.
            if(count > length) {
                count = length;
                this.bufferOffset += count;
            }
            else {
                incrementCounter(this.iv);
                this.bufferOffset = 0;
            }

            for(int pos = start; pos < start + count; ++pos) {
                output[outOff++] = (byte)(this.feedbackBuffer[pos] ^ input[inOff++]);
            }

            length -= count;
        }
    }

    /**
     * Must transform feedbackBuffer in place at whatever length it has, since every mode reads its
     * result from there and processStream resizes it.
     */
    protected abstract void processBlock() throws Exception ;

    @Override
    public byte[] doFinal(byte[] input, int inOff, int length) throws Exception {
        if(inOff + length > input.length) {
            throw new Exception("Offset and length combination goes beyond bounds of array.");
        }

        // Pass-through input skips padding and modes and goes through processStream whole.
        if(this.passThrough) {
            byte[] out = new byte[length];
            this.processStream(input, inOff, length, out, 0);
            return out;
        }

        if(this.mode == 5) {
            return this.finishBlocks(input, inOff, length);
        }

        // count starts as the bytes past the last full block; mode 3 skips padding altogether.
        int count = length % this.blockSize;
        if(this.mode != 3) {
            // With padding 1 a partial block is an error, except under modes 4 and 6, which go on
            // unpadded.
            if(count > 0 && this.padding == 1 && this.mode != 4 && this.mode != 6) {
                throw new Exception("Length is not a multiple of InputBlockSize and Padding is set to None.");
            }

            if(this.padding != 1) {
                // count becomes the pad length, from 1 to blockSize, so input already a multiple
                // of the block size gains a whole block of padding. Example with blockSize 16 and
                // length 20: remainder 4, so 12 pad bytes.
                count = this.blockSize - count;
                if(count > 0) {
                    byte[] randomBytes;
                    byte[] padded = new byte[length + count];
                    System.arraycopy(input, inOff, padded, 0, length);
                    byte padByte = 0;
                    switch(this.padding) {
                        case 2:
                        case 4:
                        case 5: {
                            padByte = (byte)count;
                            break;
                        }
                        case 3: {
                            padByte = 0;
                            break;
                        }
                        default: {
                            break;
                        }
                    }

                    if(this.padding == 5) {
                        // Padding 5 fails with error 702 unless Globals.allowDeprecatedPadding is
                        // set.
                        if(!Globals.allowDeprecatedPadding) {
                            throw new ErrorCodeException(702, "ISO10126 is deprecated.");
                        }

                        randomBytes = RandomUtil.nextBytes(this.blockSize);
                    }
                    else {
                        randomBytes = null;
                    }

                    int pos = length;
                    while(pos < length + count) {
                        byte value = padByte;
                        // The last pad byte always carries padByte; earlier ones are zero under
                        // padding 4 and random under padding 5. With 12 pad bytes, padding 2 gives
                        // twelve 12s, padding 4 eleven zeros then 12, padding 3 all zeros.
                        if(pos < length + count - 1) {
                            if(this.padding == 4) {
                                value = 0;
                            }

                            if(this.padding == 5) {
                                value = randomBytes[pos % this.blockSize];
                            }
                        }

                        padded[pos] = value;
                        ++pos;
                    }

                    input = padded;
                    inOff = 0;
                    length += count;
                }
            }
        }

        byte[] result = new byte[length];
        this.dispatch(input, inOff, length, result, 0);
        return result;
    }

}
