/*
 * Dialog preference offering a choice between the default theme colour and a custom colour picked
 * on a colour wheel. Checking Default at once stores the default theme string and marks theme 0
 * through Preference. It also recolours the settings action bar and the main screen's bar and call
 * button with a fixed colour. Checking Custom opens the picker, and only the picker's ok button
 * stores "Custom", theme 1 and the chosen colour, then applies the same recolouring. The static
 * views in FlashSettingsActivity and MainActivity are written directly, so they must be non-null
 * when a button is checked.
 */
package com.example.hp.contacts.callandsms;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.hp.contacts.Loger;
import com.example.hp.contacts.MainActivity;
import com.example.hp.contacts.Preference;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

public class ChangeThemeDialog extends DialogPreference {

    private Context context;
    private static final String NAMESPACE = "http://schemas.android.com/apk/res/android";
    public ChangeThemeDialog(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

    }

    @Override
    protected View onCreateDialogView() {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(0, 16, 0, 16);
        final LinearLayout.LayoutParams lin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        RadioGroup radioGroup = new RadioGroup(context);
        final RadioButton rd1 = new RadioButton(context);
        rd1.setText("Default");
        final RadioButton rd2 = new RadioButton(context);
        rd2.setText("Custom");
        radioGroup.addView(rd1);
        radioGroup.addView(rd2);
        // A stored theme of 0 selects Default and any other value selects Custom. The check is set
        // before the listeners are attached, so showing the dialog neither stores anything nor
        // opens the picker.
        if(Preference.getThem() == 0)
            rd1.setChecked(true);
        else
            rd2.setChecked(true);

        rd1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b) {
                    // The stored string is what FlashSettingsActivity shows as the theme summary.
                    persistString(Constants.THEME_DEFAULT);
                    callChangeListener(Constants.THEME_DEFAULT);
                    Preference.setThem(0);
                    FlashSettingsActivity.actionBar.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.parseColor("#075e54")));
                    MainActivity.bar.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.parseColor("#075e54")));
                    MainActivity.btn_call.setBackgroundTintList(ColorStateList.valueOf(android.graphics.Color.parseColor("#075e54")));
                    Preference.setThemeColor(android.graphics.Color.parseColor("#075e54"));
                    // The close hook is called directly with a positive result; this class's
                    // override only passes it to the superclass.
                    onDialogClosed(true);
                }
            }
        });

        rd2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b) {
                    // Checking Custom only opens the picker; nothing is stored until the picker's
                    // ok button is pressed.
                    changeThemeColor();
                }
            }
        });
        lin.leftMargin = 30;
        linearLayout.addView(radioGroup, lin);
        return linearLayout;
    }

    /**
     * Builds and shows the colour picker, starting from the colour currently stored by Preference.
     * The choice is applied only in the positive button handler below.
     */
    public void changeThemeColor() {
        ColorPickerDialogBuilder
                .with(context)
                .setTitle("Choose color")
                .initialColor(Preference.getThemeColor())
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    // Moving around the wheel applies nothing; the colour takes effect only on ok.
                    @Override
                    public void onColorSelected(int selectedColor) {
                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        // Stores the same text as the Custom radio button, which
                        // FlashSettingsActivity then shows as the theme summary.
                        persistString("Custom");
                        callChangeListener("Custom");
                        Preference.setThem(1);
                        FlashSettingsActivity.actionBar.setBackgroundDrawable(new ColorDrawable(selectedColor));
                        MainActivity.bar.setBackgroundDrawable(new ColorDrawable(selectedColor));
                        MainActivity.btn_call.setBackgroundTintList(ColorStateList.valueOf(selectedColor));
                        // The colour is stored last. FlashSettingsActivity reads it back for its
                        // action bar on the next creation, and the picker starts from it next
                        // time.
                        Preference.setThemeColor(selectedColor);
                        Loger.print("Color : " + selectedColor);
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    // Cancel leaves the previous theme and colour stored and applied.
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                })
                .build()
                .show();
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

    }


}
