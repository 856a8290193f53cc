package com.calratro.gui.desktop.image;

/**
 * This is the list of available aspect modes of the INImage
 */
public enum INImageAspectSize {

    /**
     * Set the image to take all the space in the layout if it's possible, if
     * not just take the size presented from the layout
     */
    STRETCH,

    /**
     * The image is resized to fit within the layout keeping the image
     * aspect ratio
     */
    RESIZE,

    /**
     * the image is set at full size
     */
    FULL_SIZE
}
