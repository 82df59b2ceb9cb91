/*
 * Mutable, serializable circle given by a center (x, y) and a radius, with a point test, equality
 * and hashing by value over all three fields, and a comma-separated text form.
 */
package app.geometry;

import java.io.Serializable;

public class Circle implements Serializable {
    public float x;
    public float y;
    public float radius;

    public Circle() {
    }

    public Circle(float x, float y, float radius) {
        this.x = x;
        this.y = y;
        this.radius = radius;
    }

    /**
     * Compares squared distances, so no square root is needed, and points on the edge count as
     * inside: center (0,0), radius 2, point (2,0) gives 4 <= 4, true.
     */
    public boolean contains(float x, float y) {
        float dx = (this.x - x);
        float dy = (this.y - y);
        return (dx * dx + dy * dy <= radius * radius);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (o == null || o.getClass() != getClass()) {
            return false;
        }

        Circle other = (Circle) o;

        return !(x != other.x
                || y != other.y
                || radius != other.radius);
    }

    @Override
    public int hashCode() {
        // Mixes the raw bit patterns of radius, x and y with multiplier 41.
        int hash = 41 + Float.floatToRawIntBits(radius);
        hash = 41 * hash + Float.floatToRawIntBits(x);
        hash = 41 * hash + Float.floatToRawIntBits(y);
        return hash;
    }

    @Override
    public String toString() {
        return "" + x + "," + y + "," + radius;
    }
}
