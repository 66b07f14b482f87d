/*
 * Tests the SOS screen end to end. PhoneContacts is registered under the contacts authority, so
 * the screen's contact queries reach it. The test signs in and waits for the SOS web page to load.
 * It adds a contact by answering the pick intent, then checks that both numbers reached the
 * server's ProfileCmds. A long press on the SOS button must open FeedbackActivity with the id of
 * the recorded use, send one SMS per contact, and record one use. Swiping the first row open and
 * tapping its menu then deletes that contact only.
 */
package com.dorrivik.qiyiredbag.activity.sos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.ServerTestBase;
import com.dorrivik.qiyiredbag.activity.feedback.FeedbackActivity;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;
import com.dorrivik.qiyiredbag.widget.MyWebView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.HashSet;

import server.FeedbackCmds;
import server.ProfileCmds;
import server.State;

@RunWith(RobolectricTestRunner.class)
public class SOSActivityTest extends ServerTestBase {

    /** The phone's contacts: one person, 妈妈, with two numbers. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A picked contact's URI, Contacts.CONTENT_URI with "7" appended, has the path
            // /contacts/7, so it is answered here with id 7, 妈妈.
            if (uri.getPath().startsWith("/contacts")) {
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
                c.addRow(new Object[]{"7", "妈妈"});
                return c;
            }
            // Any other path, such as the phone data table, gets a one-column cursor with the
            // numbers. The cursor has rows only when the selection arguments name contact id 7,
            // and is empty otherwise.
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            if (args != null && Arrays.asList(args).contains("7")) {
                c.addRow(new Object[]{"138 0000 0001"});
                c.addRow(new Object[]{"13800000002"});
            }
            return c;
        }

        @Override
        public boolean onCreate() {
            // Returning true tells the platform the provider loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void contactsAreAddedDeletedAndAlertedBySos() {
        State.User user = state().newUser();
        SharePrefUtil.saveString(RuntimeEnvironment.getApplication(), "USER_ID", user.uid);
        // Registering under ContactsContract.AUTHORITY makes every contacts URI the screen queries
        // resolve to PhoneContacts.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        // Granted up front so the screen can read the contacts without a runtime permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ProfileCmds profile = server.group(ProfileCmds.class);
        SOSActivity activity = Robolectric.buildActivity(SOSActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        RecyclerView list = activity.findViewById(R.id.rv_content);
        MyWebView page = activity.findViewById(R.id.webView);
        waitFor("the SOS page", () -> state().pageUrl("sos").equals(shadowOf(page.getWebView()).getLastLoadedUrl()));

        activity.findViewById(R.id.tv_add).performClick();
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the pick intent as if contact 7 had been chosen.
        shadow.receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        waitFor("both numbers listed", () -> list.getAdapter().getItemCount() == 2);
        // Compared as sets because the order in which the two numbers are saved is not fixed.
        assertEquals(new HashSet<>(Arrays.asList("13800000001", "13800000002")),
                new HashSet<>(Arrays.asList(profile.contacts.get(0).phone, profile.contacts.get(1).phone)));
        // List row 0 is expected to match contacts.get(0), so after deleting row 0 only this
        // number should remain.
        String kept = profile.contacts.get(1).phone;

        activity.findViewById(R.id.iv_sos).performLongClick();
        waitFor("the feedback screen", () -> shadow.peekNextStartedActivity() != null);
        Intent feedback = shadow.getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        // There is one entry at this point, so the first value is the use this press recorded. Its
        // id is passed to the feedback screen.
        FeedbackCmds.Entry use = server.group(FeedbackCmds.class).sosUses.values().iterator().next();
        assertEquals(use.id, feedback.getStringExtra("id"));
        // One SMS for each of the two saved numbers.
        waitFor("an SMS to each", () -> profile.sosSent.size() == 2);
        assertEquals("one record for one press", 1, server.group(FeedbackCmds.class).sosUses.size());

        SwipeMenuLayout row = (SwipeMenuLayout) list.getLayoutManager().findViewByPosition(0);
        // Scrolling the row 100 pixels left exposes its right swipe menu, whose first child is
        // tapped next.
        row.scrollTo(100, 0); // swiped open
        ((ViewGroup) row.findViewById(com.yanzhenjie.recyclerview.swipe.R.id.swipe_right)).getChildAt(0).performClick();
        waitFor("the first number deleted", () -> list.getAdapter().getItemCount() == 1);
        assertEquals(kept, profile.contacts.get(0).phone);
    }
}
