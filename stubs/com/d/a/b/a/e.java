/*
 * Stand-in for the image loader's target size (com.d.a.b.a.e), a library no registry serves
 * under this name: a width and a height in pixels.
 */
package com.d.a.b.a;

public class e {
    public final int width;
    public final int height;

    public e(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
