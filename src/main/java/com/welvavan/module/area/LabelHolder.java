/*
 * Wraps one mutable label string and bases equality and hashing on that label alone.
 */
package com.welvavan.module.area;

public class LabelHolder {
    private String label;

    public LabelHolder(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LabelHolder that = (LabelHolder) o;

        // Equal when both labels are null or label.equals matches; a null label against a non-null
        // one is unequal.
        return !(label != null ? !label.equals(that.label) : that.label != null);

    }

    @Override
    public int hashCode() {
        // A null label hashes to 0, matching the equality of two null labels.
        return label != null ? label.hashCode() : 0;
    }
}
