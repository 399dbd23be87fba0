/*
 * Reads the call log into the recent calls page. On each resume with the call log permission
 * granted, it queries the cached name, number and date of every call, newest first, and wraps them
 * in a CallAdapter whose row taps go to MainActivity.
 */
package com.zenteto.forfree;

import android.Manifest;
import android.database.Cursor;
import android.provider.CallLog.Calls;
import android.support.v7.widget.RecyclerView;

import com.zenteto.forfree.adapter.CallAdapter;
import com.zenteto.forfree.module.CallClass;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The recent calls page: one row for each call log entry, newest first.
 */
public class CallsFragment extends PhoneListFragment {

    @Override
    String permission() {
        return Manifest.permission.READ_CALL_LOG;
    }

    @Override
    RecyclerView.Adapter loadAdapter(MainActivity activity) {
        List<Object> calls = new ArrayList<Object>();
        // Column indexes 0, 1 and 2 below follow this projection. The DESC sort puts a call dated
        // 2000 above one dated 1000.
        Cursor cursor = activity.getContentResolver().query(Calls.CONTENT_URI, new String[]{Calls.CACHED_NAME, Calls.NUMBER, Calls.DATE}, null, null, Calls.DATE + " DESC");
        while (cursor.moveToNext()) {
            String name = cursor.getString(0);
            String number = cursor.getString(1);
            // A null or empty cached name falls back to the number, so a call (null, "0699999999")
            // gets 0699999999 as its name. The date column holds epoch milliseconds.
            calls.add(new CallClass(name == null || name.isEmpty() ? number : name, number, new Date(cursor.getLong(2))));
        }
        cursor.close();
        CallAdapter adapter = new CallAdapter(activity, calls);
        adapter.setClickListener(activity);
        return adapter;
    }
}
