/*
 * Settings screen where the user picks a toolbar color, a sort order and a name display order. On
 * creation it also reads contact ids from the contacts provider and logs them. Tapping the theme,
 * sort or view row opens a popup menu anchored on the center text view. Each popup pre-checks the
 * option stored in Preference and sends clicks to one inner listener class. Choices are written
 * back to Preference. Theme choices also recolor this activity's action bar and MainActivity.bar,
 * and view choices post message 111 to ContactListFragment.handler. The item1 and item2 fields are
 * reused by every popup, so they always refer to the most recently opened one.
 */
package com.example.hp.contacts;

import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.ArrayList;

public class Setting extends AppCompatActivity implements View.OnClickListener{

    /**
     * Bound in FindViewById and given listeners in SetListener. onCreate must call them in that
     * order, since SetListener dereferences these fields.
     */
    LinearLayout layout_theme,layout_sort ,layout_view;
    /**
     * Anchor view for all three popups, whichever row was tapped.
     */
    TextView center;
    MenuItem item1, item2;
    /**
     * Contact ids gathered by addDistinctId, in first-seen order with no repeats.
     */
    ArrayList<String> id =new ArrayList<>();
    /**
     * Holds the last Message posted to ContactListFragment.handler; a new Message is built for
     * every post.
     */
    Message message ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        StartAppAd.showAd(this);
        FindViewById();
        SetListener();
        getSupportActionBar().setTitle("Settings");
        // Reads the stored theme color, so a color chosen earlier from either theme option is
        // applied each time the screen opens.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Preference.getThemeColor()));

        // REMOVE_DUPLICATE_ENTRIES asks the provider to drop duplicate data rows. Distinct ids are
        // still enforced in addDistinctId, because one aggregated contact can own several
        // structured-name rows.
        Uri contactData = ContactsContract.Data.CONTENT_URI.buildUpon()
                .appendQueryParameter(ContactsContract.REMOVE_DUPLICATE_ENTRIES, "1")
                .build();

        // Selects only structured-name rows, ordered case-insensitively by family name through
        // upper().
        String whereName = ContactsContract.Data.MIMETYPE + " = ?";
        String[] whereNameParams = new String[]{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE};
        Cursor nameCur = getContentResolver().query(contactData, null, whereName, whereNameParams,
                "upper(" + ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME + ")");


        // Columns are looked up by name on every row. Only the contact id is kept; the name parts
        // are just logged.
        while (nameCur.moveToNext())
        {

            String id = nameCur.getString(nameCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID));
            String given = nameCur.getString(nameCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
            String family = nameCur.getString(nameCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));
            String display = nameCur.getString(nameCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));


            addDistinctId(id);
            Loger.print("contact_id : "+id +"--- || --- Given : "+given +" || ------ family : "+family+" || --------- display : "+display);

        }

        nameCur.close();

        Loger.print("contact_id.size() : "+this.id.size());


    }

    /**
     * Linear scan with a case-insensitive comparison; the id is added only when no stored entry
     * matches. For rows with ids 5, 7, 5 the list ends as [5, 7]. An empty list skips the scan and
     * adds directly. The total cost grows with the square of the number of rows.
     */
    public void addDistinctId(String contact_id)
    {

        if(id.size()!=0)
        {
            for(int i =0; i<id.size();i++)
            {
                if(id.get(i).equalsIgnoreCase(contact_id))
                {

                    return;

                }
            }
            id.add(contact_id);

        }
        else {

                id.add(contact_id);


        }
    }

    /*
    * This method is used to set the listeners to views*/

    private void SetListener()
    {
        layout_theme.setOnClickListener(this);
        layout_sort.setOnClickListener(this);
        layout_view.setOnClickListener(this);
    }
    /*
    * This method is used to get the views by ids */

    private void FindViewById()
    {
        layout_theme = (LinearLayout) findViewById(R.id.layout_theme);
        layout_sort =(LinearLayout) findViewById(R.id.layout_sort);
        layout_view =(LinearLayout)findViewById(R.id.layout_view);
        center = (TextView) findViewById(R.id.center);

    }


    /**
     * Builds a fresh popup from the change_theme menu on every call, centered on the given view.
     * Stored theme 0 checks the default item and 1 checks the custom item; any other value leaves
     * both unchecked.
     */
    private void showThemePopup(View view) {
        PopupMenu popup = new PopupMenu(Setting.this, view, Gravity.CENTER);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.change_theme, popup.getMenu());

        item1= popup.getMenu().findItem(R.id.default_theme);
        item2= popup.getMenu().findItem(R.id.custom_theme);

        if(Preference.getThem()==0)
        {
            item1.setChecked(true);
        }
        else
        {
            if(Preference.getThem()==1)
            {
                item2.setChecked(true);

            }

        }
        // A new listener per popup. It is an inner class so it can reach this activity's action
        // bar and its message field.
        popup.setOnMenuItemClickListener(new Setting.MyMenuItemClickListener());
        popup.show();
    }
    /**
     * Same pattern over the sort menu: stored 0 checks first name, 1 checks last name, anything
     * else checks neither.
     */
    private void showSortPopup(View view) {
        PopupMenu popup = new PopupMenu(Setting.this, view, Gravity.CENTER);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.sort_by, popup.getMenu());

        item1= popup.getMenu().findItem(R.id.first_name);
        item2= popup.getMenu().findItem(R.id.last_name);

        if(Preference.getSort()==0)
        {
            item1.setChecked(true);
        }
        else
        {
            if(Preference.getSort()==1)
            {
                item2.setChecked(true);

            }

        }
        popup.setOnMenuItemClickListener(new Setting.MyMenuItemClickListener());
        popup.show();
    }
    /**
     * Same pattern over the view menu: stored 0 checks first-name-first, 1 checks last-name-first.
     */
    private void showViewPopup(View view) {
        PopupMenu popup = new PopupMenu(Setting.this, view, Gravity.CENTER);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.view_by, popup.getMenu());

        item1= popup.getMenu().findItem(R.id.first_name_first);
        item2= popup.getMenu().findItem(R.id.last_name_first);

        if(Preference.getView()==0)
        {
            item1.setChecked(true);
        }
        else
        {
            if(Preference.getView()==1)
            {
                item2.setChecked(true);

            }

        }
        popup.setOnMenuItemClickListener(new Setting.MyMenuItemClickListener());
        popup.show();
    }

    @Override
    public void onClick(View view) {
        // Every row opens its popup at center rather than at the tapped row. Ids not listed do
        // nothing.
        switch (view.getId())
        {
            case R.id.layout_theme :
                showThemePopup(center);
                break;
            case R.id.layout_sort :
                showSortPopup(center);
                break;
            case R.id.layout_view :
                showViewPopup(center);

                break;

        }

    }

    /**
     * Click listener to menu items
     */
class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

    public MyMenuItemClickListener() {
    }

    /**
     * One listener serves all three popups, so it switches over item ids from every menu. It
     * returns true for the six known ids and false for anything else, leaving that click
     * unconsumed.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // Stores mode 0 and a fixed color, and recolors both this action bar and
            // MainActivity.bar so both screens change at once. Saving the color lets onCreate
            // apply it on the next visit.
            case R.id.default_theme:
                Preference.setThem(0);

                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#075e54")));
                MainActivity.bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#075e54")));
                Preference.setThemeColor(Color.parseColor("#075e54"));



                return true;
            // Only opens the picker. Mode 1 and the chosen color are stored only when the dialog's
            // ok button is pressed.
            case R.id.custom_theme:

                changeThemeColor();
                return true;

            // Sort choices are only stored; unlike view choices, no message is posted.
            case R.id.first_name:
                Preference.setSort(0);

                return true;

            case R.id.last_name:
                Preference.setSort(1);

                return true;

            // Stores the display order and posts what=111 to ContactListFragment.handler. A fresh
            // Message is built each time, because a sent Message stays owned by the queue until it
            // is handled.
            case R.id.first_name_first:

                Preference.setView(0);
                message =new Message();
                message.what=111;
                ContactListFragment.handler.sendMessage(message);

                return true;

            case R.id.last_name_first:

                Preference.setView(1);
                message =new Message();
                message.what=111;
                ContactListFragment.handler.sendMessage(message);
                return true;


            default:
        }
        return false;
    }
}

    /*
    * This method is used to change the color of toolbar   */

    public void changeThemeColor()
    {
       // Color picker dialog that starts at the currently stored color, using the flower wheel
       // with density 12.
       ColorPickerDialogBuilder
                .with(this)
                .setTitle("Choose color")
               .initialColor(Preference.getThemeColor())
               .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)

                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    // Live selection is ignored, so moving the picker changes nothing until ok is
                    // pressed.
                    @Override
                    public void onColorSelected(int selectedColor) {



                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    // On ok, marks the custom theme as mode 1, recolors both action bars and
                    // stores the color. The custom item is then checked and the color restored on
                    // the next visit.
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        Preference.setThem(1);

                        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(selectedColor));
                        MainActivity.bar.setBackgroundDrawable(new ColorDrawable(selectedColor));
                        Preference.setThemeColor(selectedColor);
                        Loger.print("Color : "+selectedColor);
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    // Cancel keeps the earlier mode and color.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .build()
                .show();
    }
}
