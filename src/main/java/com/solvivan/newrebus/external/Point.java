package com.solvivan.newrebus.external;

/**
 * A pair of ints: grid coordinates or pixel positions.
 */
public class Point {
    public int a;
    public int b;

    public Point(int a, int b) {
        this.a = a;
        this.b = b;
    }

    public Point(Point other) {
        this(other.a, other.b);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Point && ((Point) o).a == a && ((Point) o).b == b;
    }

    @Override
    public int hashCode() {
        return 31 * a + b;
    }
}
