/*
 * Checks PatiFriends' jobs that answer at once: device and SIM facts, storage paths, starting
 * other apps, the contact list and nickname rules. Robolectric shadows supply the accounts, Build
 * fields, telephony values, external storage state, package manager entries and contact cursors.
 * Each test then reads what PatiFriends returns, or which intent it asked the activity to start.
 */
package com.mivivo.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.Arrays;

import jp.quatenex.SJLGCOFFEE.MilcActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PatiFriendsJobsTest {

    private MilcActivity activity;
    private PatiFriends pati;

    @Before
    public void startGame() {
        activity = Robolectric.buildActivity(MilcActivity.class).setup().get();
        // Fetched after setup, so the instance is the one tied to this test's activity.
        pati = PatiFriends.getInstance();
    }

    @Test
    public void deviceFacts() throws Exception {
        // With no accounts the address is an empty string, not null.
        assertEquals("", pati.getEmailAddress());
        shadowOf(AccountManager.get(activity)).addAccount(new Account("player1", "com.game"));
        shadowOf(AccountManager.get(activity)).addAccount(new Account("player@mail.example", "com.google"));
        // Only the com.google account is picked; the other account is skipped, even though it was
        // added first.
        assertEquals("player@mail.example", pati.getEmailAddress());

        ShadowBuild.setVersionRelease("4.4");
        ShadowBuild.setManufacturer("Maker");
        ShadowBuild.setModel("Phone 1");
        // The release gets the prefix Android with no space between them.
        assertEquals("Android4.4", pati.getOSVersion());
        // Manufacturer and model are joined with a slash.
        assertEquals("Maker/Phone 1", pati.getDeviceModel());

        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimCountryIso("kr");
        shadowOf(tm).setNetworkOperatorName("Net One");
        shadowOf(tm).setNetworkOperator("45005");
        shadowOf(tm).setSimOperatorName("Sim One");
        shadowOf(tm).setSimOperator("45006");
        assertEquals(Arrays.asList("kr", "Net One", "45005", "Sim One", "45006"), Arrays.asList(pati.getSimCountry(),
                pati.getNetworkOperatorName(), pati.getNetworkOperator(), pati.getSimOperatorName(), pati.getSimOperator()));
        // The version name that the test build reports.
        assertEquals("1.0", pati.getCurrentAppVersion());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String external = Environment.getExternalStorageDirectory().getAbsolutePath();
        // A trailing slash is appended to the storage directory.
        assertEquals(external + "/", pati.getExternalStroagePath());
        // Stays empty until the expansion file exists.
        assertEquals("", pati.getAPKExpansionFilePath());
        // The path returned is this exact file under Android/obb, named main, the number 8 and the
        // package name.
        File obb = new File(external + "/Android/obb/jp.quatenex.SJLGCOFFEE/main.8.jp.quatenex.SJLGCOFFEE.obb");
        obb.getParentFile().mkdirs();
        assertTrue(obb.createNewFile());
        assertEquals(obb.getPath(), pati.getAPKExpansionFilePath());
        // With storage removed both paths are empty, even though the file is still there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals("", pati.getExternalStroagePath());
        assertEquals("", pati.getAPKExpansionFilePath());
    }

    @Test
    public void otherApps() {
        // The page opens through a plain ACTION_VIEW intent on the given URL.
        pati.startWebPage("http://www.example.com/event");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.example.com/event", web.getDataString());

        pati.sendEmail("help@example.com", "Question", "Hello");
        // The mail intent is wrapped in a chooser, so the player picks the mail app.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The address goes as a one-element array, the form EXTRA_EMAIL takes.
        assertEquals("help@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Question", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_TEXT));

        ComponentName talk = new ComponentName("com.example.talk", "com.example.talk.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(talk);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // The package needs an activity with a MAIN and LAUNCHER filter; only then is it reported
        // as installed and can it be launched.
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(talk, launcher);
        assertTrue(pati.isApplicationInstalled("com.example.talk"));
        assertFalse(pati.isApplicationInstalled("com.example.missing"));
        // Launching a package that is not installed starts nothing and throws nothing.
        pati.launchAnotherApplication("com.example.missing");
        assertNull(shadowOf(activity).peekNextStartedActivity());
        pati.launchAnotherApplication("com.example.talk");
        // The launch targets the package's launcher activity.
        assertEquals(talk, shadowOf(activity).getNextStartedActivity().getComponent());

        // Returns true in this setup, although no Kakao app was registered.
        assertTrue(pati.sendKakaoLink("Milc", "Come and play", "app"));
        // A path to a file that does not exist gives false.
        assertFalse(pati.addImageToAlbum(activity.getFilesDir() + "/missing.jpg"));
    }

    /** Rows of strings, as the contacts provider serves them. */
    private static BaseCursor rows(final String[] columns, final String[]... rows) {
        // at starts at -1, so the first moveToNext lands on row 0; after the last row moveToNext
        // returns false.
        return new BaseCursor() {
            private int at = -1;

            @Override
            public boolean moveToNext() {
                return ++at < rows.length;
            }

            @Override
            public int getColumnIndex(String column) {
                // An unknown column gives -1, and getString(-1) would then fail with an array
                // index error.
                return Arrays.asList(columns).indexOf(column);
            }

            @Override
            public String getString(int column) {
                // Reads the current row.
                return rows[at][column];
            }

            // Nothing to release, so the cursor can be closed any number of times.
            @Override
            public void close() {
            }
        };
    }

    @Test
    public void contactsAreGroupedPerContact() throws Exception {
        // Kim has two phone rows that share contact id 1, and no phone rows exist for Lee.
        shadowOf(activity.getContentResolver()).setCursor(Phone.CONTENT_URI,
                rows(new String[] {Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER},
                        new String[] {"1", "Kim", "010-1111"}, new String[] {"1", "Kim", "010-2222"}));
        // Kim's email shares id 1 with the phone rows, so it must join the same contact; Lee has
        // only an email, under id 2.
        shadowOf(activity.getContentResolver()).setCursor(Email.CONTENT_URI,
                rows(new String[] {Email.CONTACT_ID, Email.DISPLAY_NAME, Email.DATA1},
                        new String[] {"1", "Kim", "kim@mail.example"}, new String[] {"2", "Lee", "lee@mail.example"}));

        // Rows are grouped by contact id, giving two objects: Kim's phones in row order, and Lee
        // with no phone key at all rather than an empty array.
        JSONArray contacts = new JSONArray(pati.getContactList());
        assertEquals(2, contacts.length());
        // The order of the contacts is not fixed, so each one is checked by name.
        for (int i = 0; i < contacts.length(); i++) {
            JSONObject contact = contacts.getJSONObject(i);
            if (contact.getString("name").equals("Kim")) {
                assertEquals("[\"010-1111\",\"010-2222\"]", contact.getJSONArray("phone").toString());
                assertEquals("[\"kim@mail.example\"]", contact.getJSONArray("email").toString());
            } else {
                assertEquals("Lee", contact.getString("name"));
                assertFalse(contact.has("phone"));
                assertEquals("[\"lee@mail.example\"]", contact.getJSONArray("email").toString());
            }
        }
    }

    @Test
    public void nicknameCheck() {
        // A valid nickname has 3 to 9 letters or digits: abc123456 has 9 and passes, ab has 2 and
        // is too short, and abcdefghij has 10 and is too long.
        assertEquals("ok", pati.checkNicknameValidity("abc"));
        assertEquals("ok", pati.checkNicknameValidity("abc123456"));
        assertEquals("nickname short", pati.checkNicknameValidity("ab"));
        assertEquals("nickname long", pati.checkNicknameValidity("abcdefghij"));
        // A space makes the nickname invalid rather than short or long.
        assertEquals("invalid nickname", pati.checkNicknameValidity("ab c"));
        // Three Hangul syllables fail although the length is 3, so only ASCII letters and digits
        // are accepted.
        assertEquals("invalid nickname", pati.checkNicknameValidity("\ucee4\ud53c\uc655"));
    }
}
