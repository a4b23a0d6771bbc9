/*
 * Binds a caller-supplied cursor of phone rows (contact id, name, number, photo URI) to favorites
 * list rows, and gives the fast-scroll bar a letter for each row. Each bind moves the one shared
 * cursor to its position and copies the columns into fields that the next bind overwrites. It then
 * shows either a circular photo or a coloured letter tile, and wires the taps. Tapping the row
 * opens the contact editor by id. Tapping the call icon dials, but only when CALL_PHONE is
 * granted. The adapter reads the cursor but never closes it.
 */
package com.example.hp.contacts;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;

/**
 * The cursor given to the constructor is the single source for the row count, the section letters
 * and every bound row.
 */
public class FavoritesList_Adapter extends RecyclerView.Adapter<FavoritesList_Adapter.MyViewHolder> implements FastScrollRecyclerView.SectionedAdapter {

    private Context vContext;
    /**
     * getSectionName and onBindViewHolder both reposition cur, so its position carries no meaning
     * between calls.
     */
    Cursor cur, cur_name;
    ContentResolver cr;
    int number,type,duration,date;

    TextDrawable drawable;
    ColorGenerator generator;
    int color;

    String name, mobile;
    long idContact;
    String[] names;

    String id, selection;
    String[] audioProjection;
    String[] selectionArgs;
    String img_uri;
    /**
     * Optional; while null, taps on a row's item view are ignored.
     */
    private onRecyclerViewItemClickListener mItemClickListener;
    public void setOnItemClickListener(onRecyclerViewItemClickListener mItemClickListener)
    {
        this.mItemClickListener = mItemClickListener;
    }
    Bitmap img_bitmap;

    /**
     * Uses the name of the row at position. It throws if that name is empty.
     */
    @NonNull
    @Override
    public String getSectionName(int position) {
        // The shared cursor is moved before reading, so a name such as "Alice" gives section "A".
        cur.moveToPosition(position);
        return cur.getString(cur.getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME)).substring(0,1);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView contact_name, contact_number,contact_uri;
        public ImageView img_call,imgText_contact;
        public CircleImageView imgRound_contact;
        public LinearLayout layout_main;

        public MyViewHolder(View view) {
            super(view);
            contact_name = (TextView) view.findViewById(R.id.contact_name);
            contact_number = (TextView) view.findViewById(R.id.contact_number);
            contact_uri=(TextView) view.findViewById(R.id.contact_uri);
            imgText_contact = (ImageView) view.findViewById(R.id.imgText_contact);
            imgRound_contact = (CircleImageView) view.findViewById(R.id.imgRound_contact);
            img_call = (ImageView) view.findViewById(R.id.img_call);
            layout_main = (LinearLayout) view.findViewById(R.id.layout_main);
            // Forwards the adapter position, which is RecyclerView.NO_POSITION (-1) if the row is
            // being removed.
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
     * The cursor must already hold CONTACT_ID, DISPLAY_NAME, NUMBER and PHOTO_URI columns, because
     * the bind looks them up by name.
     */
    public FavoritesList_Adapter(Context c, Cursor cursor) {
        this.vContext = c;
        this.cur = cursor;
        cr=vContext.getContentResolver();

        number=cur.getColumnIndex(CallLog.Calls.NUMBER);
        type=cur.getColumnIndex(CallLog.Calls.TYPE);
        date=cur.getColumnIndex(CallLog.Calls.DATE);
        duration=cur.getColumnIndex(CallLog.Calls.DURATION);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_favoritelist, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        // The cursor is moved first because every column read below comes from the current row.
        cur.moveToPosition(position);
        img_uri = null;
        idContact = cur.getLong(cur.getColumnIndex(CommonDataKinds.Phone.CONTACT_ID));
        name = cur.getString(cur.getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME));
        mobile = cur.getString(cur.getColumnIndex(CommonDataKinds.Phone.NUMBER));
        img_uri=cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
        try {
            // A stored photo URI is decoded to a full bitmap and drawn as a circle. Without one,
            // the first letter of the name goes on a rounded tile in a random Material colour, so
            // the colour can differ each time the row is bound.
            if (img_uri!=null) {
                img_bitmap = MediaStore.Images.Media.getBitmap(vContext.getContentResolver(),Uri.parse(img_uri));
                RoundedBitmapDrawable roundDrawable = RoundedBitmapDrawableFactory.create(vContext.getResources(), img_bitmap);
                roundDrawable.setCircular(true);
                holder.imgRound_contact.setImageDrawable(roundDrawable);
                holder.imgText_contact.setVisibility(View.GONE);
            }
            else
            {
                generator = ColorGenerator.MATERIAL;
                color=generator.getRandomColor();
                // substring(0,1) needs a non-empty name, the same requirement getSectionName has.
                drawable = TextDrawable.builder().beginConfig().withBorder(4).endConfig().buildRoundRect(name.substring(0,1), color, 50);
                holder.imgText_contact.setImageDrawable(drawable);
                holder.imgRound_contact.setVisibility(View.GONE);

            }
        }catch (IOException e)
        {
            e.printStackTrace();
        }
        // The contact id is kept as text in the row so the edit click can read it back; id 42
        // becomes "42".
        holder.contact_uri.setText(""+idContact);
        holder.contact_name.setText(name);
        holder.contact_number.setText(mobile);

        holder.layout_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_EDIT);
                Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(holder.contact_uri.getText().toString()));
                i.setData(contactUri);
                vContext.startActivity(i);
            }
        });

        holder.img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + holder.contact_number.getText()));
                // Without CALL_PHONE the tap does nothing. The cast requires the context to be an
                // Activity, which receives the result under request code 102.
                if (ActivityCompat.checkSelfPermission(vContext, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    ((Activity) vContext).startActivityForResult(callIntent,102);
                }
            }
        });


    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is reused only for the position it was
        // created for.
        return position;
    }

    @Override
    public int getItemCount() {
        // The row count is read straight from the cursor on every call.
        return cur.getCount();
    }

    public interface onRecyclerViewItemClickListener{
        void onItemClickListener(View view, int position);
    }
}
