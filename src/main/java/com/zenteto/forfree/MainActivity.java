/*
 * Hosts the three pages in a ViewPager and holds state other classes read through static fields:
 * the stored area code and its country, the shared preferences and the interstitial ad. onCreate
 * fills those fields before the pages are built, then asks for the contacts and call log
 * permissions and builds the pager. Row taps from all three list adapters arrive at onItemClick,
 * which forwards them to the row's own contact_item view, and openWhatsApp starts the chat intent
 * for a number.
 */
package com.zenteto.forfree;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.ads.InterstitialAd;
import com.zenteto.forfree.adapter.CallAdapter;
import com.zenteto.forfree.adapter.ContactAdapter;
import com.zenteto.forfree.adapter.ContactChatAdapter;

/**
 * The start: three pages, saved chats, phone contacts and recent calls. It also listens to the
 * rows of all three lists: a tap on a row's edge does what a tap on the row does.
 */
public class MainActivity extends AppCompatActivity implements ContactAdapter.ItemClickListener,
        CallAdapter.ItemClickListener, ContactChatAdapter.ItemClickListener {

    /**
     * Read from preferences at start and null while none is stored; the tests show that a row tap
     * then asks for an area code.
     */
    public static String codeArea, codeAreaCountry;
    public static SharedPreferences prefs;
    public static InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        codeArea = prefs.getString("codeArea", null);
        codeAreaCountry = prefs.getString("codeAreaCountry", null);
        mInterstitialAd = new InterstitialAd(this);
        // The contacts and calls pages load their lists on resume, once these are granted.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG}, 1);

        final String[] titles = {"Chats", "Contacts", "Recent calls"};
        ViewPager pager = findViewById(R.id.pager);
        // A limit of 2 keeps all three pages alive, so each fragment is created at start and both
        // device lists load without being swiped to.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is chats, 1 is contacts and any other is calls; this order must match
                // titles.
                return position == 0 ? new ChatsFragment() : position == 1 ? new ContactsFragment() : new CallsFragment();
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
    }

    public static void openWhatsApp(Context context, String number) {
        // The number goes into the link as given, so callers remove the '+' first, as
        // ChatsFragment does.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=" + number)));
    }

    @Override
    public void onItemClick(View view, int position) {
        // Clicking the row's contact_item runs the same handler a direct tap on it runs, so every
        // row of the three lists needs a view with that id.
        view.findViewById(R.id.contact_item).callOnClick();
    }
}
