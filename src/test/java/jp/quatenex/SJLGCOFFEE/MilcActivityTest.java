/*
 * Checks under Robolectric what starting MilcActivity sets up and how it reports to the static
 * PatiFriends and PatiService state that the other code reads. Each test builds its own activity
 * with setup(), which runs create, start and resume, and then checks that shared state. The
 * launch-info test follows one sequence: a first launch, then a new intent, then a removal, then a
 * second launch.
 */
package jp.quatenex.SJLGCOFFEE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Process;

import com.mivivo.platform.PatiFriends;
import com.mivivo.platform.PatiService;

import org.cocos2dx.lib.ConnectivityReceiver;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.EditTextEx;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowProcess;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MilcActivityTest {

    @Test
    public void startsTheGameScreen() {
        MilcActivity activity = Robolectric.buildActivity(MilcActivity.class).setup().get();

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue(activity.getGLSurfaceView() instanceof Cocos2dxGLSurfaceView);
        assertTrue(activity.findViewById(R.id.textField) instanceof EditTextEx);
        assertEquals(activity, PatiFriends.getInstance().getMainActivity());
        // The flag is OR-accumulated, so the test passes if any one registered receiver is a
        // ConnectivityReceiver whose filter has the connectivity action.
        boolean registered = false;
        for (ShadowApplication.Wrapper w : shadowOf(activity.getApplication()).getRegisteredReceivers()) {
            registered |= w.broadcastReceiver instanceof ConnectivityReceiver
                    && w.intentFilter.hasAction("android.net.conn.CONNECTIVITY_CHANGE");
        }
        assertTrue(registered);
    }

    @Test
    public void stringExtrasBecomeTheLaunchInfo() throws Exception {
        // "count" is an int extra, and the test expects it to be dropped: only the two string
        // extras reach the info, which has a length of 2, not 3.
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("friendId", "42").putExtra("push", "gift")
                .putExtra("count", 3);
        ActivityController<MilcActivity> controller = Robolectric.buildActivity(MilcActivity.class, launch).setup();

        JSONObject info = new JSONObject(PatiFriends.getInstance().getLaunchInfo());
        assertEquals(2, info.length());
        assertEquals("42", info.getString("friendId"));
        assertEquals("gift", info.getString("push"));

        // A new intent replaces the launch info rather than merging into it, so friendId is gone
        // and the serialized JSON holds only the new push value.
        controller.newIntent(new Intent().putExtra("push", "event"));
        assertEquals("{\"push\":\"event\"}", PatiFriends.getInstance().getLaunchInfo());
        PatiFriends.getInstance().removeLaunchInfo();
        // After removal the info is the empty string, not an empty JSON object such as "{}".
        assertEquals("", PatiFriends.getInstance().getLaunchInfo());

        // A launch without extras is also expected to leave the info empty.
        Robolectric.buildActivity(MilcActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        assertEquals("", PatiFriends.getInstance().getLaunchInfo());
    }

    @Test
    public void lifecycleSetsTheForegroundFlagAndDestroyEndsTheProcess() {
        ActivityController<MilcActivity> controller = Robolectric.buildActivity(MilcActivity.class).setup();
        assertTrue(PatiService.getIsMainActivityForeground());

        // The flag is checked only after both pause and stop, not after pause alone.
        controller.pause().stop();
        assertFalse(PatiService.getIsMainActivityForeground());

        controller.destroy();
        assertFalse(PatiService.getIsMainActivityForeground());
        // ShadowProcess records the kill instead of ending the test JVM, so destroy can be checked
        // here.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
