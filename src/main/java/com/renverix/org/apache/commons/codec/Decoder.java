/*
 * Declares a generic decode over Objects that fails with DecoderException.
 */
package com.renverix.org.apache.commons.codec;

public interface Decoder {
    Object decode(Object source) throws DecoderException;
}
