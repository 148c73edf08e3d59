/*
 * Mutable pair of an int code and a text label. Equality and hashing use only the code, so pairs
 * with the same code and different labels are equal. Changing the code of a pair already stored in
 * a hash-based collection changes its hash and stops it being found there.
 */
package com.welvavan.module.area.ring;

public class RingPair
{
    private int code;
    private String label;

    public RingPair(int code, String label)
    {
        this.code = code;
        this.label = label;
    }

    public int getCode() {
        return this.code;
    }

    public String getLabel() {
        return this.label;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass()))
        {
            return false;
        }
        RingPair ringPair = (RingPair)o;

        // The label is ignored, so a pair with code 3 and label "a" equals one with code 3 and
        // label "b".
        return this.code == ringPair.code;
    }

    public int hashCode()
    {
        return this.code;
    }
}
