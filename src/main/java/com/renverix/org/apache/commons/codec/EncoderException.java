package com.renverix.org.apache.commons.codec;

/**
 * Thrown by an Encoder when the input cannot be encoded.
 */
public class EncoderException extends Exception {
}
