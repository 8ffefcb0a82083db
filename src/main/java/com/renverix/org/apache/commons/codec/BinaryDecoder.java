package com.renverix.org.apache.commons.codec;

/**
 * Byte-array form of Decoder, so callers avoid casting Object results.
 */
public interface BinaryDecoder extends Decoder {

    /**
     * Decodes a byte[] and returns the results as a byte[].

     * @param pArray A byte[] array which has been encoded with the
     * appropriate encoder
     *
     * @return a byte[] containing binary data
     *
     * @exception DecoderException A decoder exception is thrown
     * if a Decoder encounters a failure condition during the
     * decode process.
     */
    byte[] decode(byte[] pArray) throws DecoderException;

}
