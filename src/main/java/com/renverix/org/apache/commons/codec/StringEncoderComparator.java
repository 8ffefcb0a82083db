/*
 * Orders objects by comparing their encoded forms from the configured StringEncoder, whose results
 * must be Comparable.
 */
package com.renverix.org.apache.commons.codec;

import java.util.Comparator;

public class StringEncoderComparator implements Comparator {

    private final StringEncoder stringEncoder;

    public StringEncoderComparator() {
        this.stringEncoder = null;
    }

    public StringEncoderComparator(StringEncoder stringEncoder) {
        this.stringEncoder = stringEncoder;
    }

    /**
     * If either encoding throws EncoderException, the pair counts as equal and 0 is returned
     * instead of the exception.
     */
    public int compare(Object o1, Object o2) {

        int result = 0;

        try {
            Comparable s1 = (Comparable) this.stringEncoder.encode(o1);
            Comparable s2 = (Comparable) this.stringEncoder.encode(o2);
            result = s1.compareTo(s2);
        } catch (EncoderException ee) {
            result = 0;
        }

        return result;
    }

}
