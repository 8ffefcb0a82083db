package com.renverix.org.apache.commons.codec;

/**
 * Byte-array form of Encoder, so callers avoid casting Object results.
 */
public interface BinaryEncoder extends Encoder {

    /**
     * Encodes a byte[] and return the encoded data
     * as a byte[].
     *
     * @param pArray a byte[] array containing binary data
     *
     * @return A byte[] containing the binary data
     *
     * @exception EncoderException thrown if the Encoder
     * encounters a failure condition during the encoding process.
     */
    byte[] encode(byte[] pArray) throws EncoderException;

}
