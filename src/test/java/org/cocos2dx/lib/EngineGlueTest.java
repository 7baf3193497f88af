package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.mivivo.platform.PatiFriendsResultsTest.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

import jp.quatenex.SJLGCOFFEE.MilcActivity;
import jp.quatenex.SJLGCOFFEE.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class EngineGlueTest {

    private MilcActivity activity;

    @Before
    public void startGame() {
        activity = Robolectric.buildActivity(MilcActivity.class).setup().get();
    }

    /**
     * The NetworkInfo is always in the CONNECTED state, so a lost connection is signalled only by
     * the NO_CONNECTIVITY flag.
     */
    private static Intent connectivity(String action, int type, boolean noConnectivity) {
        return new Intent(action).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, noConnectivity)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
                        NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void mobileAndWifiConnectivityReachNativeCode() {
        // The loop keeps the last ConnectivityReceiver it finds; if none is registered, receiver
        // stays null and the first onReceive throws.
        BroadcastReceiver receiver = null;
        for (ShadowApplication.Wrapper w : shadowOf(activity.getApplication()).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof ConnectivityReceiver) {
                receiver = w.broadcastReceiver;
            }
        }
        // Robolectric hands a registered receiver its own context; a device hands the activity.
        receiver.onReceive(activity, connectivity(ConnectivityManager.CONNECTIVITY_ACTION,
                ConnectivityManager.TYPE_WIFI, false));
        // The network info says CONNECTED but the flag is true, and the expected message is
        // "connectivity disconnected", so the flag decides the result.
        receiver.onReceive(activity, connectivity(ConnectivityManager.CONNECTIVITY_ACTION,
                ConnectivityManager.TYPE_MOBILE, true));
        // The Bluetooth broadcast and the airplane-mode broadcast are both expected to send
        // nothing, so four broadcasts yield only two messages.
        receiver.onReceive(activity, connectivity(ConnectivityManager.CONNECTIVITY_ACTION,
                ConnectivityManager.TYPE_BLUETOOTH, false));
        receiver.onReceive(activity, connectivity(Intent.ACTION_AIRPLANE_MODE_CHANGED,
                ConnectivityManager.TYPE_WIFI, false));

        assertEquals(List.of("connectivity connected", "connectivity disconnected"), game());
    }

    @Test
    public void textFieldClosesOnBackEnterAndDone() {
        EditTextEx textField = (EditTextEx) activity.findViewById(R.id.textField);
        View glView = activity.getGLSurfaceView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        textField.setText("milk");
        textField.requestFocus();
        // Showing the soft input makes the input method manager report itself active, because
        // ShadowActiveInputMethodManager ties isActive to keyboard visibility.
        imm.showSoftInput(textField, 0);
        // An ordinary key is not consumed and leaves the field open.
        assertFalse(textField.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertEquals(View.VISIBLE, textField.getVisibility());
        assertTrue(textField.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.GONE, textField.getVisibility());
        assertTrue(glView.isFocused());
        assertFalse(shadowOf(imm).isSoftInputVisible());

        // The field is made visible again before each close; the text is still "milk", so the
        // Enter close sends "keyboard closed milk" a second time.
        textField.setVisibility(View.VISIBLE);
        assertTrue(textField.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        textField.setVisibility(View.VISIBLE);
        textField.setText("coffee");
        textField.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(View.GONE, textField.getVisibility());

        // The three closes come from Back, Enter and Done, in that order, each carrying the text
        // the field held at that moment.
        assertEquals(List.of("keyboard closed milk", "keyboard closed milk", "keyboard closed coffee"), game());
    }

    @Test
    public void windowFocusReachesTheGlView() {
        View glView = activity.getGLSurfaceView();
        glView.setPressed(true);
        // Cocos2dxActivity passes the focus change on to onFocusChanged, and losing focus is
        // expected to clear the GL view's pressed state.
        activity.onWindowFocusChanged(false);
        assertFalse(glView.isPressed());
    }
}
