package com.example.hp.contacts;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lists phone rows, sorted by first or last name as Preference.getSort() says and named first or
 * last name first as Preference.getView() says. With the "favourites" argument only starred
 * contacts are listed.
 */
public class ContactListFragment extends Fragment {

    static final String FAVOURITES = "favourites";
    /** Redraws the contact list on message 111, sent when the name order changes. */
    static Handler handler;
    RecyclerView contactList_recycler;
    boolean favourites;

    public static ContactListFragment newInstance(boolean favourites) {
        ContactListFragment fragment = new ContactListFragment();
        Bundle args = new Bundle();
        args.putBoolean(FAVOURITES, favourites);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.contact_list, container, false);
        contactList_recycler = (RecyclerView) rootView.findViewById(R.id.contactList_recycler);
        contactList_recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // No arguments means the full contact list.
        favourites = getArguments() != null && getArguments().getBoolean(FAVOURITES);
        // Only the full list sets the static handler. If the favourites list set it too, whichever
        // was created last would win, and message 111 could miss the full list.
        if (!favourites) {
            handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (msg.what == 111) {
                        setCursor();
                    }
                    return true;
                }
            });
        }
        setCursor();
        return rootView;
    }

    /** Requeries and replaces the adapter. Without READ_CONTACTS nothing is shown. */
    public void setCursor() {
        // This is checked on every call because the permission may be granted after the fragment
        // exists. Until then, whatever adapter is already set stays.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Every phone data row is queried, so a contact with two numbers gives two rows. STARRED
        // is matched against the string "1". A sort value of 0 uses the primary key; any other
        // value uses the alternative key.
        Cursor cur = getActivity().getContentResolver().query(Phone.CONTENT_URI, null,
                favourites ? Phone.STARRED + " = ?" : null, favourites ? new String[]{"1"} : null,
                Preference.getSort() == 0 ? Phone.SORT_KEY_PRIMARY : Phone.SORT_KEY_ALTERNATIVE);
        if (Preference.getView() == 1) {
            // The adapter reads the display-name column; last name first reads the alternative
            // name there instead.
            cur = new CursorWrapper(cur) {
                @Override
                public String getString(int columnIndex) {
                    // The column index is looked up on every read. Columns other than the display
                    // name pass through unchanged.
                    if (columnIndex == getColumnIndex(Phone.DISPLAY_NAME)) {
                        columnIndex = getColumnIndex(Phone.DISPLAY_NAME_ALTERNATIVE);
                    }
                    return super.getString(columnIndex);
                }
            };
        }
        // A new adapter is built on each call rather than swapping the cursor in the old one.
        contactList_recycler.setAdapter(new FavoritesList_Adapter(getActivity(), cur));
    }
}
