/*
 * Binds a call-log cursor to list rows. Each row shows the caller's cached name or "Unknown", the
 * number, a direction icon, the call time and the duration. Column indexes are resolved once in
 * the constructor. Each bind moves the shared cursor and fills shared fields before writing them
 * to the holder. For known callers, getImage runs a contacts query by exact number to find a
 * photo, which Glide loads. Otherwise the row shows a letter tile, and for unknown callers a "+"
 * tile that opens a new-contact form. The call icon dials only when CALL_PHONE is granted.
 */
package com.example.hp.contacts;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RecentList_Adapter extends RecyclerView.Adapter<RecentList_Adapter.MyViewHolder> {

    private Context vContext;
    Cursor cur, cur_name;
    ContentResolver cr;

    TextDrawable drawable;
    ColorGenerator generator;
    int color;

    String mobile, dir, contact_name;
    long idContact;

    String id, selection;
    String[] audioProjection;
    String[] selectionArgs;
    String img_uri;
    private onRecyclerViewItemClickListener mItemClickListener;
    public void setOnItemClickListener(onRecyclerViewItemClickListener mItemClickListener)
    {
        this.mItemClickListener = mItemClickListener;
    }
    Bitmap img_bitmap;

    /**
     * Column indexes are computed in the constructor and reused for every row.
     */
    int photo,name,number,type,date,duration ;
    long callDuration;
    Date dt,callDayTime;
    String[] names;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView contact_name, contact_number,txt_date,txt_duration;
        public ImageView img_call,imgText_contact,call_status;
        public CircleImageView imgRound_contact;
        LinearLayout layout_main;

        public MyViewHolder(View view) {
            super(view);
            contact_name = (TextView) view.findViewById(R.id.contact_name);
            contact_number = (TextView) view.findViewById(R.id.contact_number);
            txt_date = (TextView) view.findViewById(R.id.txt_date);
            txt_duration = (TextView) view.findViewById(R.id.txt_duration);
            imgText_contact = (ImageView) view.findViewById(R.id.imgText_contact);
            imgRound_contact = (CircleImageView) view.findViewById(R.id.imgRound_contact);
            img_call = (ImageView) view.findViewById(R.id.img_call);
            call_status = (ImageView) view.findViewById(R.id.call_status);
            layout_main = (LinearLayout) view.findViewById(R.id.layout_main);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClickListener(v,getAdapterPosition());
            }
        }
    }

    /**
     * The cursor must come from a call-log query; any column it lacks gets index -1.
     */
    public RecentList_Adapter(Context c, Cursor cursor) {
        this.vContext = c;
        this.cur = cursor;

        cr = vContext.getContentResolver();

        photo=cur.getColumnIndex(CallLog.Calls.CACHED_PHOTO_URI);
        name=cur.getColumnIndex(CallLog.Calls.CACHED_NAME);
        number=cur.getColumnIndex(CallLog.Calls.NUMBER);
        type=cur.getColumnIndex(CallLog.Calls.TYPE);
        date=cur.getColumnIndex(CallLog.Calls.DATE);
        duration=cur.getColumnIndex(CallLog.Calls.DURATION);
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_recentlist, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // CACHED_NAME is null for numbers the call log has not matched to a contact, and such rows
        // are labelled "Unknown".
        cur.moveToPosition(position);
        img_uri = null;
        mobile = cur.getString(number);
        contact_name = cur.getString(name);
        if (contact_name == null) {
            contact_name = "Unknown";
        }
        // The text columns are converted here. DATE holds milliseconds since the epoch and
        // DURATION holds whole seconds. TYPE 1 maps to INCOMING, 2 to OUTGOING and 3 to MISSED;
        // any other type leaves dir null.
        if (cur.getCount() > 0) {
            String callType = cur.getString(type);
            String callDate = cur.getString(date);
            callDayTime = new Date(Long.valueOf(callDate));
            callDuration = Long.parseLong(cur.getString(duration));
            dir = null;
            int dircode = Integer.parseInt(callType);
            switch (dircode) {
                case CallLog.Calls.OUTGOING_TYPE:
                    dir = "OUTGOING";
                    break;
                case CallLog.Calls.INCOMING_TYPE:
                    dir = "INCOMING";
                    break;
                case CallLog.Calls.MISSED_TYPE:
                    dir = "MISSED";
                    break;

            }

        }


        // This is true when the null fallback above assigned the literal. Such rows get a "+" tile
        // instead of a letter.
        if (contact_name == "Unknown") {
            generator = ColorGenerator.MATERIAL;
            color = generator.getRandomColor();
            drawable = TextDrawable.builder().beginConfig().withBorder(4).endConfig().buildRoundRect("+", color, 50);
            holder.imgText_contact.setImageDrawable(drawable);
            holder.imgRound_contact.setVisibility(View.GONE);

            // Opens an insert form prefilled with the row's number. It starts from the context
            // cast to an Activity with request code 1, so the result goes to that Activity.
            holder.imgText_contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent contactIntent = new Intent(ContactsContract.Intents.Insert.ACTION);
                    contactIntent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
                    contactIntent
                            .putExtra(ContactsContract.Intents.Insert.NAME, "")
                            .putExtra(ContactsContract.Intents.Insert.PHONE, holder.contact_number.getText());

                    ((Activity) vContext).startActivityForResult(contactIntent, 1);
                }
            });
        }
        else {
            try {
                // Each getImage call runs its own contacts query. The first call chooses the
                // branch, and the second supplies the URI Glide loads, showing solid blue until
                // the image arrives.
                if (getImage(mobile) != null) {

                    Glide.with(vContext).load(getImage(mobile)).centerCrop().placeholder(Color.BLUE).crossFade().into(holder.imgRound_contact);
                    holder.imgText_contact.setVisibility(View.GONE);
                } else {
                    generator = ColorGenerator.MATERIAL;
                    color = generator.getRandomColor();
                    // The first letter of the cached name goes on a rounded tile in a random
                    // Material colour.
                    drawable = TextDrawable.builder().beginConfig().withBorder(4).endConfig().buildRoundRect(contact_name.substring(0, 1), color, 50);
                    holder.imgText_contact.setImageDrawable(drawable);
                    holder.imgRound_contact.setVisibility(View.GONE);

                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Day, short month name and year, then 12-hour time with AM/PM, formatted in the device's
        // default time zone.
        SimpleDateFormat simple = new SimpleDateFormat("dd-MMM-yyyy  hh:mm a");
        // Formats the call time itself, in the device's time zone.
        String dateText = simple.format(callDayTime);
        // When dir is null no icon is set, so the image stays as it was before this bind.
        if ("OUTGOING".equals(dir)) {
            holder.call_status.setImageResource(R.drawable.outgoing);
        } else if ("INCOMING".equals(dir)) {
            holder.call_status.setImageResource(R.drawable.incoming);
        } else if ("MISSED".equals(dir)) {
            holder.call_status.setImageResource(R.drawable.misscall);
        }

        holder.txt_date.setText(dateText);
        holder.contact_name.setText(contact_name);
        holder.contact_number.setText(mobile);

        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss");
        try {
            dt = sdf.parse("" + callDuration);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Seconds become milliseconds for getTime; 75 seconds gives 75000 ms and "00:01:15".
        holder.txt_duration.setText(getTime(callDuration * 1000, "hh:mm:ss"));
        holder.layout_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        holder.img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + holder.contact_number.getText()));
                if (ActivityCompat.checkSelfPermission(vContext, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    // Without CALL_PHONE the tap does nothing; with it, the call starts through
                    // the adapter's context.
                    vContext.startActivity(callIntent);
                }
            }
        });


    }


    /**
     * Splits milliseconds into hours, minutes and seconds, each wrapped to its unit. 3725000 ms
     * gives 01:02:05, and hours wrap at 24, so 25 hours shows as 01. Each field is printed with
     * two digits.
     */
    public static String getTime(long millis, String dateFormat) {

        long sec = (millis / 1000) % 60;
        long min = (millis / (60 * 1000)) % 60;
        long hour = (millis / (60 * 60 * 1000)) % 24;
        return String.format("%02d:%02d:%02d", hour, min, sec);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is rebound only at the position it was
        // created for.
        return position;
    }

    @Override
    public int getItemCount() {
        return cur.getCount();
    }

    public interface onRecyclerViewItemClickListener{
        void onItemClickListener(View view, int position);
    }

    /**
     * Returns the photo URI of the first phone row whose number matches exactly, or null, which it
     * also is without READ_CONTACTS. The cursor is closed once read.
     */
    public String getImage(String phone) throws IOException {
        Cursor cursor;
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        // Asks the contacts provider to drop duplicate phone rows through the
        // remove_duplicate_entries query parameter.
        Uri mBase_uri = uri.buildUpon().appendQueryParameter("remove_duplicate_entries", "1").build();
        String img_path = null;
        if (ActivityCompat.checkSelfPermission(vContext, android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            // Matches the stored NUMBER text exactly, so the same digits formatted differently do
            // not match.
            cursor = cr.query(mBase_uri, null, ContactsContract.CommonDataKinds.Phone.NUMBER + " =?", new String[]{phone}, null);
            Loger.print("Size : " + cursor.getCount());
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // This also overwrites the adapter's img_uri field.
                img_uri = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
                if (img_uri != null) {
                    img_path = img_uri;
                }

            }
            cursor.close();
        }
        return img_path;
    }

}
