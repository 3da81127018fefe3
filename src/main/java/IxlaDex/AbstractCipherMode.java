/*
 * Base for block cipher modes: it holds the block size, a private copy of the IV, a one-block
 * feedback buffer and a two-block carry-over buffer. processBytes checks the array bounds and
 * trims the length to whole blocks where the mode needs it. dispatch then sends the bytes to the
 * ECB, CBC, OFB, CFB, CTR or buffered-CBC routine picked by the mode code, and subclasses supply
 * each routine. When passThrough is set, all input goes to processStream instead. Mode 5 keeps an
 * unprocessed tail in buffer between calls.
 */
package IxlaDex;

abstract class AbstractCipherMode implements CipherMode {
   protected boolean initialized = false;
   protected boolean finished = false;
   protected int blockSize = 0;
   protected int keyLength = 0;
   protected int feedbackBits = 0;
   /**
    * One block long, allocated in the constructor from blockSize, and left to the subclass
    * routines to use as feedback state.
    */
   protected byte[] feedbackBuffer = null;
   protected byte[] iv = null;
   /**
    * Mode code read by dispatch: 1 goes to processCbc, 2 (the default) to processEcb, 3 to OFB, 4
    * to CFB, 5 to processWithBuffer and 6 to processCtr.
    */
   protected int mode = 2;
   protected int padding = 1;
   protected boolean passThrough = false;
   /**
    * Two blocks long, because processWithBuffer never leaves more than 2 * blockSize bytes behind.
    */
   protected byte[] buffer = null;
   protected int bufferLength = 0;
   protected int bufferOffset = 0;

   protected AbstractCipherMode(byte[] iv, int blockSize, int keyLength, int mode, int padding, int feedbackBits) {
      this.blockSize = blockSize;
      this.keyLength = keyLength;
      this.feedbackBits = feedbackBits;
      this.mode = mode;
      this.padding = padding;
      // Cloned, so later changes to the caller's array do not change this IV; a null IV stays
      // null.
      this.iv = iv != null ? iv.clone() : null;
      this.feedbackBuffer = new byte[this.blockSize];
      this.buffer = new byte[this.blockSize * 2];
      this.bufferLength = 0;
      this.bufferOffset = 0;
   }

   @Override
   public boolean isInitialized() {
      return this.initialized;
   }

   @Override
   public int getBlockSize() {
      return this.blockSize;
   }

   @Override
   public int getKeyLength() {
      return this.keyLength;
   }

   @Override
   public int processBytes(byte[] input, int inOff, int inLen, byte[] output, int outOff) throws Exception {
      // Both checks use the untrimmed inLen, so the output array must have room for all of the
      // input, not just the whole blocks.
      if (inOff + inLen > input.length) {
         throw new Exception("Input offset and length combination goes beyond bounds of array.");
      } else if (outOff + inLen > output.length) {
         throw new Exception("Output offset and length combination goes beyond bounds of array.");
      } else {
         if (this.passThrough) {
            this.processStream(input, inOff, inLen, output, outOff);
         } else {
            // Block modes only process whole blocks
            if (this.mode != 4 && this.mode != 3 && (this.mode != 6 || this.padding != 1)) {
               // Example: blockSize 16 and inLen 40 give 32; the last 8 bytes are not processed
               // and are not counted in the return value. Mode 5 is trimmed here as well.
               inLen = inLen / this.blockSize * this.blockSize;
            }

            // Only the passThrough path reaches the return below, and it reports the full inLen.
            return this.dispatch(input, inOff, inLen, output, outOff);
         }

         return inLen;
      }
   }

   public int dispatch(byte[] input, int inOff, int inLen, byte[] output, int outOff) throws Exception {
      if (this.mode == 2) {
         this.processEcb(input, inOff, inLen, output, outOff);
      } else if (this.mode == 1) {
         this.processCbc(input, inOff, inLen, output, outOff);
      } else if (this.mode == 3) {
         // A feedbackBits of 8 selects the byte-wise routine; any other width goes to the
         // bit-width routine.
         if (this.feedbackBits == 8) {
            this.processOfb8(input, inOff, inLen, output, outOff);
         } else {
            this.processOfbBits(input, inOff, inLen, output, outOff);
         }
      } else if (this.mode == 4) {
         if (this.feedbackBits == 8) {
            this.processCfb8(input, inOff, inLen, output, outOff);
         } else {
            this.processCfbBits(input, inOff, inLen, output, outOff);
         }
      } else {
         if (this.mode == 5) {
            // Mode 5 is the only case that can report fewer bytes than inLen, because part of the
            // input may stay in buffer.
            return this.processWithBuffer(input, inOff, inLen, output, outOff);
         }

         if (this.mode == 6) {
            this.processCtr(input, inOff, inLen, output, outOff);
         }
      }

      return inLen;
   }

   protected abstract void processEcb(byte[] input, int inOff, int inLen, byte[] output, int outOff) throws Exception;

   protected abstract void processCbc(byte[] input, int inOff, int inLen, byte[] output, int outOff) throws Exception;

   protected abstract void processOfbBits(byte[] input, int inOff, int inLen, byte[] output, int outOff) throws Exception;

   protected abstract void processOfb8(byte[] input, int inOff, int inLen, byte[] output, int outOff) throws Exception;

   protected abstract void processCfbBits(byte[] input, int inOff, int inLen, byte[] output, int outOff) throws Exception;

   protected abstract void processCfb8(byte[] input, int inOff, int inLen, byte[] output, int outOff) throws Exception;

   protected abstract void processStream(byte[] input, int inOff, int inLen, byte[] output, int outOff) throws Exception;

   protected abstract void processCtr(byte[] input, int inOff, int inLen, byte[] output, int outOff) throws Exception;

   protected abstract byte[] finishBlocks(byte[] input, int inOff, int inLen) throws Exception;

   protected int processWithBuffer(byte[] input, int inOff, int inLen, byte[] output, int outOff) throws Exception {
      // Keeps at most two blocks buffered; everything before that is processed now
      int available;
      // Finds the largest multiple of blockSize whose removal leaves at most two blocks. Example:
      // blockSize 16, bufferLength 10, inLen 40 gives a total of 50; then 50 > 32 so available is
      // 16, 34 > 32 so available is 32, and 18 is not more than 32, so the loop stops at 32.
      for(available = 0; this.bufferLength + inLen - available > this.blockSize * 2; available += this.blockSize) {
      }

      if (available > 0) {
         byte[] joined = new byte[this.bufferLength + inLen];
         System.arraycopy(this.buffer, 0, joined, 0, this.bufferLength);
         System.arraycopy(input, inOff, joined, this.bufferLength, inLen);
         // Only the joined prefix goes through processCbc; the tail is kept for later calls.
         this.processCbc(joined, 0, available, output, outOff);
         // The leftover is at most 2 * blockSize bytes (18 in the example), so it fits in buffer.
         int excess = joined.length - available;
         this.bufferLength = excess;
         System.arraycopy(joined, available, this.buffer, 0, excess);
      } else {
         // The total is no more than two blocks here, so the input fits after the bytes already
         // buffered and nothing is output.
         System.arraycopy(input, inOff, this.buffer, this.bufferLength, inLen);
         this.bufferLength += inLen;
      }

      return available;
   }

   /**
    * Adds one to counter as a big-endian number: it increments the last byte and carries left
    * while a byte wraps to zero. {0x00, 0xFF} becomes {0x01, 0x00}, and an all-0xFF counter wraps
    * to all zeros.
    */
   protected void incrementCounter(byte[] counter) {
      for(int pos = counter.length - 1; pos >= 0; --pos) {
         counter[pos] = (byte)(counter[pos] + 1);
         if (counter[pos] != 0) {
            break;
         }
      }

   }
}
