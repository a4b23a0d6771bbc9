/*
 * Stand-in for the colour picker library's ColorPickerView, which no registry here serves. Only
 * the wheel type the project passes to the dialog builder is kept.
 */
package com.flask.colorpicker;

public class ColorPickerView {

    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }
}
