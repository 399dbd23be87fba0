/*
 * Shows the saved chat contacts from the database and lets the user add one from a name and a
 * number field. Adding saves the contact, rebuilds the list and opens its chat. The list is kept
 * in a static field so adapterAllChatContacts can rebuild it from elsewhere, which means
 * onCreateView must have run before any such call.
 */
package com.zenteto.forfree;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.zenteto.forfree.adapter.ContactChatAdapter;
import com.zenteto.forfree.database.DataBaseHelper;

/**
 * The saved chats page: a name and a number to start a new chat with, and the saved contacts.
 */
public class ChatsFragment extends Fragment {

    static RecyclerView list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chats, container, false);
        final EditText name = view.findViewById(R.id.newName);
        final EditText number = view.findViewById(R.id.newNumber);
        list = view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapterAllChatContacts(getActivity());
        view.findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is trimmed, so a blank entry such as " " counts as empty and nothing
                // is saved or opened.
                String numberText = number.getText().toString().trim();
                if (numberText.isEmpty()) {
                    Toast.makeText(getActivity(), "Enter a number", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The name is saved trimmed and may be empty; only the number is required.
                new DataBaseHelper(getActivity()).addContact(name.getText().toString().trim(), numberText);
                // Reloading from the database after the insert is what makes the new row appear in
                // the list.
                adapterAllChatContacts(getActivity());
                // Opened as a saved row opens it: only '+' is removed.
                MainActivity.openWhatsApp(getActivity(), numberText.replaceAll("[+]", ""));
            }
        });
        return view;
    }

    /**
     * Builds a fresh adapter over every stored contact on each call. The context is cast to
     * MainActivity for row taps, so it must be one.
     */
    public static void adapterAllChatContacts(Context context) {
        ContactChatAdapter adapter = new ContactChatAdapter(context, new DataBaseHelper(context).getAllContacts());
        adapter.setClickListener((MainActivity) context);
        list.setAdapter(adapter);
    }
}
