/*
 * Dialog preference for choosing the flash interval on a seek bar, with a live preview that blinks
 * the flash through FlashLightService while the dialog is open. The stored value is the bar
 * position, an offset that readers add to FLASH_INTERVAL_MIN_VALUE to get milliseconds.
 * onCreateDialogView reads the stored offset, and onBindDialogView restores it and starts the
 * preview. Moving the bar changes the running interval. onDialogClosed writes the new offset on OK
 * and then stops the preview, whichever button closed the dialog.
 */
package com.example.hp.contacts.callandsms;

import android.content.Context;
import android.content.Intent;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class IntervalSeekBarDialogPreference extends DialogPreference
        implements SeekBar.OnSeekBarChangeListener {

    private int maxValue, defaultValue;
    private SeekBar seekBar;
    private Context context;
    private static final String NAMESPACE = "http://schemas.android.com/apk/res/android";
    private int value;

    public IntervalSeekBarDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        // Without XML attributes the bar runs from 0 to 1800, which means 200 to 2000 ms, and
        // starts at 300, which means 500 ms.
        maxValue = attrs.getAttributeIntValue(NAMESPACE, "max", Constants.FLASH_INTERVAL_MAX_VALUE);
        defaultValue = attrs.getAttributeIntValue(NAMESPACE, "defaultValue", Constants.FLASH_INTERVAL_DEFAULT_VALUE);
    }

    @Override
    protected View onCreateDialogView() {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(0, 16, 0, 16);


        value = getPersistedInt(defaultValue);

        seekBar = new SeekBar(context);
        final Button btn = new Button(context);

        seekBar.setOnSeekBarChangeListener(IntervalSeekBarDialogPreference.this);
        seekBar.setProgress(value);
        seekBar.setMax(maxValue);
        linearLayout.addView(seekBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.addView(btn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return linearLayout;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        seekBar.setProgress(value);
        try {
            // The interval and the flag are set before the service starts. Its loop checks the
            // flag at once and would end without blinking if the flag were still false.
            FlashLightService.setFlashInterval(value + Constants.FLASH_INTERVAL_MIN_VALUE);
            FlashLightService.setContinueFlash(true);
            Intent flashLightService = new Intent(context, FlashLightService.class);
            context.startService(flashLightService);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // Only OK stores the chosen offset, and only if the change listener accepts it.
        if (positiveResult && callChangeListener(seekBar.getProgress())) {
            persistInt(seekBar.getProgress());
        }
        // Runs after both OK and cancel, so the preview always stops when the dialog closes.
        stopFlashService();
    }

    private void stopFlashService() {
        try {
            // Clearing the flag lets the service loop finish within about one interval and leave
            // the flash off.
            FlashLightService.setContinueFlash(false);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Updates the running preview immediately; OK stores the progress, an offset, not
        // milliseconds.
        FlashLightService.setFlashInterval(progress + Constants.FLASH_INTERVAL_MIN_VALUE);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar){}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar){}
}
