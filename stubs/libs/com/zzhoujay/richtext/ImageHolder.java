// Stand-in for RichText's ImageHolder (library not served here): the source and display size of one image in the text.
package com.zzhoujay.richtext;

public class ImageHolder {
    private final String source;
    private int width;
    private int height;

    /**
     * Only fit_xy exists here; the library offers more scale types.
     */
    public enum ScaleType {
        fit_xy
    }

    /** Size information handed to ImageFixCallback.onSizeReady. */
    public static class SizeHolder {
    }

    public ImageHolder(String source, int width, int height) {
        this.source = source;
        this.width = width;
        this.height = height;
    }

    public String getSource() {
        return source;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
