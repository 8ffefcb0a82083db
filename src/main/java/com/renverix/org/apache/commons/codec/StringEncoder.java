/*
 * Narrows Encoder to String input and output, failing with EncoderException.
 */
package com.renverix.org.apache.commons.codec;

public interface StringEncoder extends Encoder {
    String encode(String source) throws EncoderException;
}
