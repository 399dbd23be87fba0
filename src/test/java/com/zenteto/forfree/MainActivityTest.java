/*
 * Runs the app under Robolectric against test contacts and call log providers and checks each page
 * end to end: what the lists show, which chat a tap opens, the area code dialog, saving and
 * deleting chats, and how often the interstitial shows. Each test fills the MatrixCursors before
 * start() builds the activity, because the pages read the providers on their first resume. Opened
 * chats are read back from started intents, dialogs from the latest shown dialog, and toasts and
 * ad logs from Robolectric's shadows.
 */
package com.zenteto.forfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.MatrixCursor;
import android.os.Looper;
import android.provider.CallLog;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hbb20.CountryCodePicker;
import com.zenteto.forfree.adapter.CallAdapter;
import com.zenteto.forfree.adapter.ContactAdapter;
import com.zenteto.forfree.adapter.ContactChatAdapter;
import com.zenteto.forfree.database.DataBaseHelper;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Rows added here before start() are what the contacts page reads; the column names match the
     * projection ContactsFragment asks for.
     */
    MatrixCursor contacts = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});
    MatrixCursor calls = new MatrixCursor(new String[]{CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, CallLog.Calls.DATE});
    /**
     * Kept so a test can read the sort order CallsFragment passed.
     */
    DeviceProvider callLog;

    @Before
    public void device() {
        // Granted before the activity exists, so both list pages load on their first resume.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG);
        // Registering a provider under each authority routes the app's contacts and call log
        // queries to these cursors.
        Robolectric.buildContentProvider(DeviceProvider.class).create(ContactsContract.AUTHORITY).get().rows = contacts;
        callLog = Robolectric.buildContentProvider(DeviceProvider.class).create(CallLog.AUTHORITY).get();
        callLog.rows = calls;
    }

    MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper lets the pager attach all three fragments and run their resumes.
        shadowOf(Looper.getMainLooper()).idle();
        // the start's own permission request, granted beforehand
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        return activity;
    }

    /**
     * Finds a page's list through the fragment manager, which works because the pager keeps every
     * page created.
     */
    RecyclerView page(MainActivity activity, Class<? extends PhoneListFragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return ((PhoneListFragment) fragment).list;
            }
        }
        throw new AssertionError("no page " + type);
    }

    View row(RecyclerView list, int position) {
        // Idling first lets the RecyclerView lay out its rows, so the view holder for the position
        // can be found.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The chat that the last tap opened, or null. */
    String chat(MainActivity activity) {
        // Each call takes the next started intent, so a second call returns null unless another
        // chat was opened in between.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Removing the link prefix leaves the bare number, for example 33612345678.
        return intent.getDataString().replace("https://api.whatsapp.com/send?phone=", "");
    }

    void tap(RecyclerView list, int position, int id) {
        row(list, position).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    void press(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void startReadsTheStoredAreaCodeAndShowsThreePages() {
        // commit writes at once, so the values are there when onCreate reads them.
        prefs().edit().putString("codeArea", "33").putString("codeAreaCountry", "France").commit();
        MainActivity activity = start();
        assertEquals("33", MainActivity.codeArea);
        assertEquals("France", MainActivity.codeAreaCountry);
        assertNotNull(MainActivity.mInterstitialAd);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Recent calls", pager.getAdapter().getPageTitle(2));
    }

    @Test
    public void contactsPageShowsEachPhoneNumber() {
        contacts.addRow(new Object[]{"Ann", "0612345678"});
        contacts.addRow(new Object[]{"Bob", "+33699999999"});
        RecyclerView list = page(start(), ContactsFragment.class);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Bob", text(row(list, 1), R.id.name));
        assertEquals("+33699999999", text(row(list, 1), R.id.num));
    }

    @Test
    public void callsPageShowsEachCallWithItsNameOrNumber() {
        calls.addRow(new Object[]{"Ann", "0612345678", 2000L});
        calls.addRow(new Object[]{null, "0699999999", 1000L});
        RecyclerView list = page(start(), CallsFragment.class);
        // The provider recorded the sort order string; Calls.DATE is the column named date.
        assertEquals("date DESC", callLog.sortOrder);
        assertEquals(2, list.getAdapter().getItemCount());
        // The call row's num view shows the name, or the number where the cached name is null.
        assertEquals("Ann", text(row(list, 0), R.id.num));
        assertEquals("0699999999", text(row(list, 1), R.id.num));
        // The time is shown as Date.toString of the stored milliseconds.
        assertEquals(new Date(1000L).toString(), text(row(list, 1), R.id.time));
    }

    @Test
    public void savedChatsPageShowsTheDatabaseContacts() {
        DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication());
        db.addContact("Ann", "+33612345678");
        db.addContact("Bob", "447700900123");
        start();
        // The chats list comes from the static field, since ChatsFragment is not a
        // PhoneListFragment.
        RecyclerView list = ChatsFragment.list;
        assertEquals(2, list.getAdapter().getItemCount());
        // Rows keep insertion order, so Bob, added second, is at position 1.
        assertEquals("Bob", text(row(list, 1), R.id.name));
    }

    @Test
    public void contactAndCallRowsOpenTheChatInInternationalForm() {
        prefs().edit().putString("codeArea", "33").commit();
        // Four forms of one number: without the trunk zero, with it, with the 00 prefix and with
        // '+'. With area code 33 stored, each must open chat 33612345678.
        String[] numbers = {"612345678", "0612345678", "0033612345678", "+33612345678"};
        for (String number : numbers) {
            contacts.addRow(new Object[]{"Ann", number});
            calls.addRow(new Object[]{"Ann", number, 1000L});
        }
        MainActivity activity = start();
        RecyclerView contactList = page(activity, ContactsFragment.class);
        RecyclerView callList = page(activity, CallsFragment.class);
        // Each form is tapped on a different view, so the row and each send button are covered
        // across the loop.
        int[] contactViews = {R.id.contact_item, R.id.send, R.id.contact_item, R.id.send};
        int[] callViews = {R.id.contact_item, R.id.send1, R.id.send2, R.id.send1};
        for (int i = 0; i < numbers.length; i++) {
            tap(contactList, i, contactViews[i]);
            // The input number is the assert message, so a failure names the form that broke.
            assertEquals(numbers[i], "33612345678", chat(activity));
            tap(callList, i, callViews[i]);
            assertEquals(numbers[i], "33612345678", chat(activity));
        }
    }

    @Test
    public void withoutAreaCodeATapAsksForItAndConfirmStoresIt() {
        contacts.addRow(new Object[]{"Ann", "0612345678"});
        calls.addRow(new Object[]{"Ann", "0612345678", 1000L});
        MainActivity activity = start();
        RecyclerView contactList = page(activity, ContactsFragment.class);
        RecyclerView callList = page(activity, CallsFragment.class);

        // With no area code stored, tapping send shows the area code dialog instead of opening a
        // chat.
        tap(contactList, 0, R.id.send);
        assertEquals("Select your area code", ((TextView) dialog().findViewById(R.id.alertTitle)).getText().toString());
        // Cancelling opens nothing and stores nothing, in memory or in preferences.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertNull(chat(activity));
        assertNull(MainActivity.codeArea);
        assertNull(prefs().getString("codeArea", null));

        tap(callList, 0, R.id.send1);
        ((CountryCodePicker) dialog().findViewById(R.id.spinner2)).setCountryForPhoneCode(33);
        press(DialogInterface.BUTTON_POSITIVE);
        // Confirming stores the code but opens no chat for the tap that asked for it; a later tap
        // does.
        assertNull(chat(activity));
        assertEquals("33", prefs().getString("codeArea", null));
        assertEquals("France", prefs().getString("codeAreaCountry", null));
        assertEquals("33", MainActivity.codeArea);
        assertEquals("France", MainActivity.codeAreaCountry);
        assertEquals("Area code added successfully", ShadowToast.getTextOfLatestToast());

        tap(contactList, 0, R.id.contact_item);
        assertEquals("33612345678", chat(activity));
    }

    @Test
    public void newChatIsSavedListedAndOpenedButNotWithoutNumber() {
        MainActivity activity = start();
        ((EditText) activity.findViewById(R.id.newName)).setText("Ann");
        ((EditText) activity.findViewById(R.id.newNumber)).setText("+33612345678");
        activity.findViewById(R.id.add).performClick();
        // The saved number keeps its '+', but the opened chat has it removed.
        assertEquals("33612345678", chat(activity));
        assertEquals(1, new DataBaseHelper(activity).getAllContacts().size());
        assertEquals("+33612345678", text(row(ChatsFragment.list, 0), R.id.num));

        ((EditText) activity.findViewById(R.id.newNumber)).setText(" ");
        activity.findViewById(R.id.add).performClick();
        assertEquals("Enter a number", ShadowToast.getTextOfLatestToast());
        assertNull(chat(activity));
        assertEquals(1, new DataBaseHelper(activity).getAllContacts().size());
    }

    @Test
    public void savedChatOpensWithoutPlusAndDeleteAsksThenRemovesIt() {
        DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication());
        db.addContact("Ann", "+33612345678");
        db.addContact("Bob", "447700900123");
        MainActivity activity = start();
        tap(ChatsFragment.list, 0, R.id.contact_item);
        assertEquals("33612345678", chat(activity));
        // A number with no '+' passes through unchanged.
        tap(ChatsFragment.list, 1, R.id.openChat);
        assertEquals("447700900123", chat(activity));
        // With activity checking on, starting an intent that no activity resolves throws, and the
        // row shows the could-not-open toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(ChatsFragment.list, 1, R.id.openChat);
        assertEquals("Could not open the chat", ShadowToast.getTextOfLatestToast());

        // Delete asks first, and cancelling keeps both rows.
        tap(ChatsFragment.list, 0, R.id.delete);
        assertEquals("Do you want delete +33612345678", ((TextView) dialog().findViewById(R.id.messageDelete)).getText().toString());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, db.getAllContacts().size());

        tap(ChatsFragment.list, 0, R.id.delete);
        // Confirming removes Ann from the database and the list refreshes to show only Bob.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, db.getAllContacts().size());
        assertEquals(1, ChatsFragment.list.getAdapter().getItemCount());
        assertEquals("Bob", text(row(ChatsFragment.list, 0), R.id.name));
        assertEquals("Deleted Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void everyNthCountedActionShowsTheInterstitial() {
        prefs().edit().putString("codeArea", "33").commit();
        contacts.addRow(new Object[]{"Ann", "0612345678"});
        MainActivity activity = start();
        // mCount is static and survives between tests, so it is reset here.
        ConfigSettings.mCount = 0;
        // With nbShowInterstitial at 3, taps 1 and 2 raise the count to 1 and 2 and show no ad;
        // tap 3 logs one show and resets the count to 0.
        for (int i = 1; i < ConfigSettings.nbShowInterstitial; i++) {
            tap(page(activity, ContactsFragment.class), 0, R.id.send);
            assertEquals(i, ConfigSettings.mCount);
        }
        assertEquals(0, ShadowLog.getLogsForTag("InterstitialAd").size());
        tap(page(activity, ContactsFragment.class), 0, R.id.send);
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        assertEquals(0, ConfigSettings.mCount);
    }

    /**
     * Records the last row click so a test can check which view and position an adapter reports.
     */
    static class Listener implements ContactAdapter.ItemClickListener, CallAdapter.ItemClickListener, ContactChatAdapter.ItemClickListener {
        View view;
        int position = -1;

        @Override
        public void onItemClick(View view, int position) {
            this.view = view;
            this.position = position;
        }
    }

    @Test
    public void rowClickReachesTheItemClickListener() {
        prefs().edit().putString("codeArea", "33").commit();
        for (int i = 0; i < 2; i++) {
            // Appending the index gives two numbers per list, so row 1 holds 0612345671 in the
            // device lists and +33612345671 among saved chats.
            contacts.addRow(new Object[]{"Ann", "061234567" + i});
            calls.addRow(new Object[]{"Ann", "061234567" + i, 1000L});
            new DataBaseHelper(RuntimeEnvironment.getApplication()).addContact("Ann", "+3361234567" + i);
        }
        MainActivity activity = start();
        RecyclerView contactList = page(activity, ContactsFragment.class);
        // The app's own listener: a tap on the row's edge opens the chat as a tap on the row does.
        row(contactList, 1).performClick();
        // With area code 33 stored, 0612345671 opens as 33612345671.
        assertEquals("33612345671", chat(activity));

        // Swapping in this listener checks that each adapter reports the tapped row's view and
        // position, and that nothing then opens.
        Listener listener = new Listener();
        ((ContactAdapter) contactList.getAdapter()).setClickListener(listener);
        RecyclerView callList = page(activity, CallsFragment.class);
        ((CallAdapter) callList.getAdapter()).setClickListener(listener);
        ((ContactChatAdapter) ChatsFragment.list.getAdapter()).setClickListener(listener);
        for (RecyclerView list : new RecyclerView[]{contactList, callList, ChatsFragment.list}) {
            listener.position = -1;
            row(list, 1).performClick();
            assertSame(row(list, 1), listener.view);
            assertEquals(1, listener.position);
        }
        // No chat was started, so the row clicks reached only the test listener.
        assertNull(chat(activity));
    }
}
