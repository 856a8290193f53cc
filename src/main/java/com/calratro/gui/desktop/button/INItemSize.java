/*
 * Size choices for the items of a button list, which defaults to MEDIUM.
 */
package com.calratro.gui.desktop.button;

public enum INItemSize
{ SMALL, MEDIUM, LARGE
}
