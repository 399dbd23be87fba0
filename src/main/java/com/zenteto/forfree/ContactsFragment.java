/*
 * Reads the device contacts into the phone contacts page. On each resume with the contacts
 * permission granted, it queries every phone number row with its display name and wraps them in a
 * ContactAdapter whose row taps go to MainActivity.
 */
package com.zenteto.forfree;

import android.Manifest;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.RecyclerView;

import com.zenteto.forfree.adapter.ContactAdapter;
import com.zenteto.forfree.module.SimpleContact;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone contacts page: one row for each contact's number.
 */
public class ContactsFragment extends PhoneListFragment {

    @Override
    String permission() {
        return Manifest.permission.READ_CONTACTS;
    }

    @Override
    RecyclerView.Adapter loadAdapter(MainActivity activity) {
        List<Object> contacts = new ArrayList<Object>();
        // No sort order is given, so rows keep the provider's order. Index 0 is the name and 1 the
        // number, as projected.
        Cursor cursor = activity.getContentResolver().query(Phone.CONTENT_URI, new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, null);
        while (cursor.moveToNext()) {
            contacts.add(new SimpleContact(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
        ContactAdapter adapter = new ContactAdapter(activity, contacts);
        adapter.setClickListener(activity);
        return adapter;
    }
}
