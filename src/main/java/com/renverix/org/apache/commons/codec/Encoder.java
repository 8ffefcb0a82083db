/*
 * Declares a generic encode over Objects that fails with EncoderException.
 */
package com.renverix.org.apache.commons.codec;

public interface Encoder {
    Object encode(Object source) throws EncoderException;
}
