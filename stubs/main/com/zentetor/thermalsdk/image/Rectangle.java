package com.zentetor.thermalsdk.image;

// Stand-in for a type the thermal SDK sources reference but the repository lacks (see shared/reference/sdk.md §1.4).
public class Rectangle {
    public int x;
    public int y;
    public int width;
    public int height;

    public Rectangle(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return "Rectangle(" + x + ", " + y + ", " + width + "x" + height + ")";
    }
}
