package com.renverix.org.apache.commons.codec;

/**
 * Thrown by a Decoder when the input cannot be decoded.
 */
public class DecoderException extends Exception {
}
