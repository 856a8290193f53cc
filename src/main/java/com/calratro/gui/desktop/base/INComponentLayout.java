/*
 * Ways a component arranges its children.
 */
package com.calratro.gui.desktop.base;

public enum INComponentLayout {

    BORDER_LAYOUT,
    HORIZONTAL_GRID,
    VERTICAL_GRID,
}
