/*
 * Base for the contacts and calls pages. The view is a bare vertical RecyclerView, and on each
 * resume the subclass's permission is checked; if it is granted, loadAdapter rebuilds the list
 * from the device. Reloading on resume lets the list fill in once the permission dialog closes and
 * refresh when the user comes back.
 */
package com.zenteto.forfree;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A page that lists what the device holds (contacts or calls), read each time the page resumes
 * once its permission is granted.
 */
public abstract class PhoneListFragment extends Fragment {

    RecyclerView list;

    abstract String permission();

    abstract RecyclerView.Adapter loadAdapter(MainActivity activity);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new RecyclerView(getActivity());
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(getActivity(), permission()) == PackageManager.PERMISSION_GRANTED) {
            // Without the permission the list keeps whatever adapter it had, or none. The host
            // must be a MainActivity for this cast.
            list.setAdapter(loadAdapter((MainActivity) getActivity()));
        }
    }
}
