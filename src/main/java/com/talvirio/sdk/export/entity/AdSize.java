/*
 * An immutable width and height pair. The constructor accepts any ints, so the negative markers
 * are kept unchanged for whoever reads them.
 */
package com.talvirio.sdk.export.entity;

/**
 * A banner size in dp. -2 as width means the screen's width, -1 as height a height that fits the
 * screen.
 */
public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
