/*
 * Dialog preference that lets the user pick a blink count on a seek bar and stores the bar
 * position as an int. The dialog content is built in code. onCreateDialogView reads the stored
 * value, falling back to the XML defaultValue or BLINK_COUNT_DEFAULT_VALUE. onBindDialogView puts
 * that value back on the bar, and onDialogClosed writes the new position. The stored number is
 * zero-based: the settings summary and the call receiver both add one, so positions 0 to 4 mean 1
 * to 5 blinks.
 */
package com.example.hp.contacts.callandsms;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class BlinkCountSeekBarDialogPreference extends DialogPreference
        implements SeekBar.OnSeekBarChangeListener {

    private int maxValue, defaultValue;
    private SeekBar seekBar;
    private Context context;
    private static final String NAMESPACE = "http://schemas.android.com/apk/res/android";
    private int value;

    public BlinkCountSeekBarDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        // Both attributes are read from the android namespace. Without them the bar runs from 0 to
        // BLINK_COUNT_MAX_VALUE (4), and the default position is 2, which means 3 blinks.
        maxValue = attrs.getAttributeIntValue(NAMESPACE, "max", Constants.BLINK_COUNT_MAX_VALUE);
        defaultValue = attrs.getAttributeIntValue(NAMESPACE, "defaultValue", Constants.BLINK_COUNT_DEFAULT_VALUE);
    }

    @Override
    protected View onCreateDialogView() {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(0, 16, 0, 16);


        // Kept in a field so onBindDialogView can restore the same position each time the dialog
        // is bound.
        value = getPersistedInt(defaultValue);

        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(BlinkCountSeekBarDialogPreference.this);
        seekBar.setProgress(value);
        seekBar.setMax(maxValue);
        linearLayout.addView(seekBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return linearLayout;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        seekBar.setProgress(value);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // Only OK stores the last position, and only if the change listener accepts it; the
        // negative button keeps the stored count.
        if (positiveResult && callChangeListener(seekBar.getProgress())) {
            persistInt(seekBar.getProgress());
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar){}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar){}
}
