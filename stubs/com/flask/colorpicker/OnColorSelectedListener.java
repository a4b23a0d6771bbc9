/*
 * Stand-in for the colour picker library's listener, which no registry here serves: told each
 * time a colour is picked in the dialog, before OK.
 */
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
