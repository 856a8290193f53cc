/*
 * Vertical alignment choices: top, center or bottom.
 */
package com.calratro.gui.desktop.base;

public enum INVerticalAlignement {

    TOP,
    CENTER,
    BOTTOM,
}
