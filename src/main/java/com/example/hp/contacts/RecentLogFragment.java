/*
 * Hosts the recent-calls list. It queries the call log newest first, wraps the cursor in a
 * RecentList_Adapter and installs it on a fast-scroll RecyclerView. selection and selectionArgs
 * are shared state: the search box rewrites them on every keystroke and calls setCursor. setCursor
 * closes the previous cursor before querying again. The list is also refreshed when a started
 * activity returns RESULT_OK. The options menu adds a new-contact form and opens settings,
 * feedback and about screens.
 */
package com.example.hp.contacts;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.example.hp.contacts.callandsms.FlashSettingsActivity;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

public class RecentLogFragment extends Fragment {
    RecentList_Adapter recentList_adapter;
    RecyclerView recentList_recycler;
    Context context;
    SearchView searchView;
    View rootView;
    ContentResolver cr;
    Cursor cur;
    String selection;
    String[] selectionArgs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.recent_log, container, false);
        // The context is taken from the container, so the fragment must be inflated into a parent
        // view.
        context = container.getContext();
        cr = context.getContentResolver();

        setCursor();

        return rootView;
    }

    /**
     * Requeries and replaces the adapter on every call, closing the earlier cursor. Without
     * READ_CALL_LOG nothing is shown and the earlier list stays.
     */
    public void setCursor() {
        if(ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG)==PackageManager.PERMISSION_GRANTED) {
            if (cur != null) {
                cur.close();
            }
            // A null projection returns every call-log column. Selection and args stay null until
            // the first search, so the first query lists every call.
            cur = cr.query(CallLog.Calls.CONTENT_URI,
                    null, selection, selectionArgs, "date DESC");
            recentList_recycler = (FastScrollRecyclerView) rootView.findViewById(R.id.recentList_recycler);
            LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

            // A new layout manager and adapter are attached on every refresh, and the list starts
            // again from the top.
            recentList_recycler.setLayoutManager(verticalLayoutManager);
            recentList_adapter = new RecentList_Adapter(context, cur);
            recentList_recycler.setAdapter(recentList_adapter);
        }
    }

    /**
     * The list's cursor goes with its view; onCreateView queries anew.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (cur != null) {
            cur.close();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any successful result, such as a contact saved from the add-new form, refreshes the
        // list.
        if (resultCode == Activity.RESULT_OK) {
            setCursor();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.recent_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem search_item = menu.findItem(R.id.action_search);
        searchView = (SearchView) search_item.getActionView();
        searchView.setFocusable(false);
        searchView.setQueryHint("Search");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit handling to the SearchView itself.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                Loger.print("Rowan :" + s);
                // Each change rebuilds a LIKE filter on cached name or number and requeries.
                // Typing "55" gives "%55%" for both arguments, and clearing the box gives "%%",
                // which matches any row whose name or number is non-null.
                selection = CallLog.Calls.CACHED_NAME + " like? OR " + CallLog.Calls.NUMBER + " like?";
                selectionArgs = new String[]{"%" + s + "%", "%" + s + "%"};
                setCursor();
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent i;

        switch (id) {

            case R.id.add_new:
                Intent contactIntent = new Intent(ContactsContract.Intents.Insert.ACTION);
                contactIntent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
                // The form is started from the fragment with request code 1, so onActivityResult
                // above refreshes the list when the form returns RESULT_OK.
                startActivityForResult(contactIntent, 1);

                break;
            case R.id.setting:
                i = new Intent(context, FlashSettingsActivity.class);
                startActivity(i);
                break;
            case R.id.feedback:
                Intent Email = new Intent(context, Feedback.class);
                startActivity(Email);
                break;
            case R.id.about:
                i = new Intent(context, AboutUs.class);
                startActivity(i);
                break;
            // Unhandled items go to the default handling, while handled ones fall through to
            // return true.
            default:return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
