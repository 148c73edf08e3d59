/*
 * Holds one mutable type string as a value object whose equality and hash code depend only on that
 * string, with two null strings counting as equal.
 */
package com.welvavan.module.area;

public class AreaType {

    private String type;

    public AreaType(String type) {
        this.type = type;
    }

    /**
     * Changing the type changes the hash code, so an instance already used as a hash key or set
     * member will no longer be found.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        AreaType areaType = (AreaType) o;

        return type != null ? type.equals(areaType.type) : areaType.type == null;
    }

    @Override
    public int hashCode() {
        return type != null ? type.hashCode() : 0;
    }
}
