/*
 * Directions a component can be placed or aligned toward.
 */
package com.calratro.gui.desktop.base;

public enum INComponentDirection {

    TOP,
    BOTTOM,
    LEFT,
    RIGHT,
    CENTER
}
