/*
 * Answers the app's resolver queries from SQLite in place of the system providers. Robolectric
 * registers one instance per authority, and each onCreate builds its own in-memory database, so
 * the contacts and call-log copies share no rows. Tests fill the tables through the chained phone
 * and call methods before the app starts. query routes each URI by its first path segment, and
 * resolver writes are refused. smsReceived only builds a broadcast intent.
 */
package com.example.hp.contacts;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.Telephony;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * The host's contacts and call-log providers for tests: in-memory tables that SQLite answers,
 * with the columns the app reads, contacts rows behind READ_CONTACTS as on a device; and the
 * radio's SMS PDUs.
 */
public class HostData extends ContentProvider {

    SQLiteDatabase db;
    /**
     * The cursor handed out by the latest query other than a phone lookup, kept so tests can check
     * that the app closed it.
     */
    Cursor last;

    public static HostData contacts() {
        return Robolectric.setupContentProvider(HostData.class, "com.android.contacts");
    }

    public static HostData callLog() {
        return Robolectric.setupContentProvider(HostData.class, "call_log");
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER, display_name TEXT,"
                + " display_name_alt TEXT, data1 TEXT, photo_uri TEXT, starred INTEGER, sort_key TEXT, sort_key_alt TEXT)");
        db.execSQL("CREATE TABLE data (contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT)");
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, name TEXT, type INTEGER,"
                + " date INTEGER, duration INTEGER, photo_uri TEXT)");
        return true;
    }

    /** A phone row and its structured-name row; the sort keys follow the two name orders. */
    public HostData phone(long contactId, String given, String family, String number, boolean starred, String photoUri) {
        String name = given + " " + family, alt = family + ", " + given;
        // For Adam Young, sort_key is "Adam Young" and sort_key_alt is "Young, Adam"; starred is
        // stored as 1 or 0.
        db.execSQL("INSERT INTO phones (contact_id, display_name, display_name_alt, data1, photo_uri, starred, sort_key, sort_key_alt)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{contactId, name, alt, number, photoUri, starred ? 1 : 0, name, alt});
        db.execSQL("INSERT INTO data VALUES (?, ?, ?, ?, ?)",
                new Object[]{contactId, StructuredName.CONTENT_ITEM_TYPE, name, given, family});
        return this;
    }

    public HostData call(String number, String name, int type, long date, long duration) {
        db.execSQL("INSERT INTO calls (number, name, type, date, duration) VALUES (?, ?, ?, ?, ?)",
                new Object[]{number, name, type, date, duration});
        return this;
    }

    /**
     * The radio's SMS_RECEIVED broadcast of one SMS-DELIVER PDU from a national number, its body
     * in the GSM 7-bit alphabet.
     */
    public static Intent smsReceived(String from, String body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0);
        out.write(4);
        out.write(from.length());
        out.write(0x81);
        // Packs two digits per byte, low digit first, and pads an odd count with 0xF, while the
        // length byte above counts digits: "5550102" gives 0x55, 0x05, 0x01, 0xF2. Only the digits
        // 0-9 give meaningful nibbles.
        for (int i = 0; i < from.length(); i += 2) {
            int high = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
            out.write(high << 4 | (from.charAt(i) - '0'));
        }
        out.write(0);
        out.write(0);
        out.write(new byte[]{0x62, 0x21, 0x21, 0x21, 0x21, 0x21, 0}, 0, 7);
        out.write(body.length());
        // Each char's seven bits are ORed above the pending bits, and every full byte is written.
        // For "Hi", 0x48 | 0x69 << 7 = 0x34C8 writes 0xC8 and keeps 0x34, which is flushed below.
        // Chars must read the same in ASCII and in the GSM alphabet, as letters, digits and space
        // do.
        int bits = 0, septets = 0;
        for (char c : body.toCharArray()) {
            septets |= c << bits;
            for (bits += 7; bits >= 8; bits -= 8, septets >>= 8) {
                out.write(septets & 0xFF);
            }
        }
        if (bits > 0) {
            out.write(septets);
        }
        return new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{out.toByteArray()}).putExtra("format", "3gpp");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        // Call-log URIs need no permission here; every other URI throws SecurityException unless
        // READ_CONTACTS is granted.
        if (!path.get(0).equals("calls")) {
            getContext().enforceCallingOrSelfPermission(Manifest.permission.READ_CONTACTS, null);
        }
        // An exact text match on data1 that ignores projection and selection: "5550102" does not
        // match a row stored as "555-0102".
        if (path.get(0).equals("phone_lookup")) {
            return db.query("phones", new String[]{"display_name"}, "data1 = ?", new String[]{path.get(1)}, null, null, null);
        }
        // Phone.CONTENT_URI, with the segments data and phones, reaches phones; a one-segment URI
        // such as Data.CONTENT_URI reaches data.
        String table = path.get(0).equals("calls") ? "calls" : path.size() > 1 ? "phones" : "data";
        // Projection, selection and order go to SQLite as given, so they may name only columns
        // created in onCreate.
        return last = db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
