package jp.quatenex.SJLGCOFFEE;

import android.content.Intent;

import com.mivivo.platform.PatiFriends;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game screen under Robolectric, as the README shows:
 * mvn -q test -Dtest=StartMilcActivity -Dextras=key=value,key=value
 * Each pair becomes a string extra of the launch intent; the screen's launch info is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartMilcActivity {

    @Test
    public void start() {
        Intent launch = new Intent(Intent.ACTION_MAIN);
        for (String pair : System.getProperty("extras", "").split(",")) {
            int at = pair.indexOf('=');
            if (at > 0) {
                launch.putExtra(pair.substring(0, at), pair.substring(at + 1));
            }
        }
        MilcActivity activity = Robolectric.buildActivity(MilcActivity.class, launch).setup().get();
        System.out.println("MilcActivity started (" + activity.getTitle() + "), launch info: "
                + PatiFriends.getInstance().getLaunchInfo());
    }
}
