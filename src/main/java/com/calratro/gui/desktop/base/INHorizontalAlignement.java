/*
 * Horizontal alignment choices: left, center or right.
 */
package com.calratro.gui.desktop.base;

public enum INHorizontalAlignement {

    LEFT,
    CENTER,
    RIGHT,
}
