/*
 * Narrows Decoder to String input and output, failing with DecoderException.
 */
package com.renverix.org.apache.commons.codec;

public interface StringDecoder extends Decoder {
    String decode(String source) throws DecoderException;
}
