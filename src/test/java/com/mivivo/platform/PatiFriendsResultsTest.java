/*
 * Feeds PatiFriends the activity results, broadcasts, geocoder answers and push or purchase
 * callbacks, then checks what reached the game. game() returns whatever was logged under the tag
 * game, in order. That is why each expected string is a callback name, a space and the JSON
 * argument array as MilcPatiFriendsInterface builds it. answer completes the oldest pending
 * startActivityForResult with a chosen result code and data. This is how each test steps
 * PatiFriends through a pick, crop, capture, purchase or MMS flow.
 */
package com.mivivo.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Address;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.quatenex.SJLGCOFFEE.MilcActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * PatiFriends' results, fed as the platform feeds them, reach the game's native side.
 */
@RunWith(RobolectricTestRunner.class)
public class PatiFriendsResultsTest {

    private MilcActivity activity;
    private PatiFriends pati;

    @Before
    public void startGame() {
        activity = Robolectric.buildActivity(MilcActivity.class).setup().get();
        pati = PatiFriends.getInstance();
    }

    /** What the native game stand-in was handed, in order. */
    public static List<String> game() {
        List<String> received = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("game")) {
            received.add(item.msg);
        }
        return received;
    }

    private ShadowActivity.IntentForResult answer(int resultCode, Intent data) {
        // Takes the oldest pending request off the shadow's list, so calls must follow the order
        // in which activities are started.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Delivers the result to the activity under the request code that started it.
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        return started;
    }

    @Test
    public void photoIsPickedCroppedAndSaved() {
        pati.selectPhoto(100, 100);
        // Picking an image returns its content URI, which the crop step then opens.
        ShadowActivity.IntentForResult pick = answer(Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        ShadowActivity.IntentForResult crop = answer(Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop works on the picked URI, with the output size taken from the selectPhoto
        // arguments.
        assertEquals("content://media/external/images/media/7", crop.intent.getDataString());
        assertEquals(100, crop.intent.getIntExtra("outputX", 0));
        // A crop result holding a bitmap is saved as profile.jpg in the files directory and
        // reported as true.
        assertTrue(new File(activity.getFilesDir(), "profile.jpg").length() > 0);

        pati.selectPhoto(100, 100);
        // Cancelling the pick reports false, and no crop is started.
        answer(Activity.RESULT_CANCELED, null);
        assertEquals(List.of("onSelectPhotoResult [true]", "onSelectPhotoResult [false]"), game());
    }

    /** Plays the media provider's part on a device: it is asked to scan the file the camera will write. */
    public static class MediaProvider extends ContentProvider {
        /**
         * The arg of the last call, which the test opens as a file path.
         */
        String scanned;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            scanned = arg;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/9"));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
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
    public void takenPhotoIsDeletedAfterTheCrop() throws Exception {
        // Registered under MediaStore.AUTHORITY, so media store calls reach this provider.
        MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        pati.takePhoto(50, 50);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).peekNextStartedActivityForResult().intent.getAction());
        File photo = new File(media.scanned);
        // The file already exists before the camera has answered.
        assertTrue(photo.exists());
        // A successful capture starts the crop on that file.
        answer(Activity.RESULT_OK, null);

        ShadowActivity.IntentForResult crop = answer(Activity.RESULT_CANCELED, null);
        // The crop receives the taken photo as a file URI.
        assertEquals(Uri.fromFile(photo), crop.intent.getData());
        // The photo file is deleted even when the crop is cancelled, and false is reported.
        assertFalse(photo.exists());
        assertEquals(List.of("onSelectPhotoResult [false]"), game());
    }

    @Test
    public void purchaseAndMmsResultsAreReported() {
        // 1004 is the purchase request code that PatiFriends answers to; the transactionId extra
        // becomes the message.
        activity.startActivityForResult(new Intent("purchase"), 1004);
        answer(Activity.RESULT_OK, new Intent().putExtra("transactionId", "tx-1"));
        activity.startActivityForResult(new Intent("purchase"), 1004);
        // A cancelled purchase carries no data, so the message goes as null.
        answer(Activity.RESULT_CANCELED, null);
        assertTrue(pati.sendMMS("0101234", "title", "text", "content://media/external/images/media/7"));
        ShadowActivity.IntentForResult mms = answer(Activity.RESULT_OK, null);
        assertEquals(Intent.ACTION_SEND, mms.intent.getAction());
        // The MMS send uses request code 1005, and an OK result reports true.
        assertEquals(1005, mms.requestCode);

        assertEquals(List.of("onPurchaseItemResult [true,\"tx-1\"]", "onPurchaseItemResult [false,null]",
                "onSendMMSResult [true]"), game());
        // An unknown request code is not consumed and produces no game call.
        assertFalse(pati.filterActivityResult(77, Activity.RESULT_OK, null));
    }

    @Test
    public void smsSentResultIsReportedOnce() {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // SMS counts as available only while the SIM is ready.
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        assertTrue(pati.getSMSAvailability());
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertFalse(pati.getSMSAvailability());

        pati.sendSMS("0101234", "hello");
        for (int i = 0; i < 2; i++) {
            // The ordered broadcast starts with RESULT_OK, which is read as success; sending it
            // twice checks that only one result is reported.
            activity.sendOrderedBroadcast(new Intent("SENT_SMS_ACTION"), null, null, null, Activity.RESULT_OK, null,
                    null);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("onSendSMSResult [true]"), game());
    }

    @Test
    public void reverseGeocodingGivesLocalityAndCountry() throws Exception {
        Address address = new Address(Locale.ENGLISH);
        address.setLocality("Seoul");
        // Locality and country are joined with a comma, giving Seoul, Korea.
        address.setCountryName("Korea");
        ShadowServedGeocoder.served.add(address);
        try {
            pati.revGeoCoding(7, 37.56, 126.97);
            joinGeocoding();
        } finally {
            // Cleared in finally, so the second lookup finds no address and reports null.
            ShadowServedGeocoder.served.clear();
        }
        pati.revGeoCoding(8, 37.56, 126.97);
        joinGeocoding();
        assertEquals(List.of("onRevGeoCodingResult [7,\"Seoul, Korea\"]", "onRevGeoCodingResult [8,null]"), game());
    }

    /**
     * Lookups run on a thread named ReverseGeoCoding. Each one still alive is joined for up to 10
     * s, so its result is logged before the asserts; a thread that has already ended is no longer
     * listed.
     */
    private static void joinGeocoding() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("ReverseGeoCoding")) {
                thread.join(10000);
            }
        }
    }

    @Test
    public void pushAndPurchaseStateReachTheGame() {
        pati.onRemoteNotificationReceived("{\"msg\":\"gift\"}");
        pati.onGCMRegistered("reg-1");
        // A purchase state change is passed on as a success, with its order id and state.
        pati.onGooglePurchaseStateChanged("order-1", "PURCHASED");
        assertEquals(List.of("onRemoteNotificationReceived [\"{\\\"msg\\\":\\\"gift\\\"}\"]",
                "onGCMRegistered [\"reg-1\"]", "onPurchaseItemResultGoogleApple [true,\"order-1\",\"PURCHASED\"]"),
                game());
    }
}
