/*
 * Routes SDK requests by numeric function code to handler objects. dispatch serves screen
 * functions: under the class lock it drops a launch that repeats the last code while the previous
 * activity is alive, not finishing and in the same orientation, finishing the new activity
 * instead. Otherwise it records code, activity and orientation, picks a RunFunction and runs it.
 * execute picks an ExecuteFunction per code without any duplicate check, with code 19 choosing
 * among three executors from intent extras and the bind status. Unknown codes are logged and
 * nothing runs.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.plugin.bridge.AccountSetting;
import com.qihoo.gamecenter.sdk.plugin.bridge.CustomerService;
import com.qihoo.gamecenter.sdk.plugin.bridge.Pay;
import com.qihoo.gamecenter.sdk.plugin.bridge.PayWeb;
import com.qihoo.gamecenter.sdk.protocols.IDispatcher;

import java.lang.ref.WeakReference;

public class DispatcherImpl
  implements IDispatcher
{
  /**
   * Held weakly so the static field does not keep an activity alive; once it is collected, get()
   * returns null and the duplicate check lets the next launch through.
   */
  private static WeakReference activityRef = new WeakReference(null);
  /**
   * Last dispatched function code and orientation, starting at 0 and landscape; shared by every
   * instance.
   */
  private static int functionCode = 0;
  private static int orientation = Configuration.ORIENTATION_LANDSCAPE;

  public void dispatch(ActivityControlInterface aci, int requestCode, int _functionCode, Intent intent)
  {
    PluginLogger.info("Dispatcher", "startOutSDK() called, functionCode is " + _functionCode);
    // The intent must carry extras, since they are dereferenced here and again below.
    PluginLogger.info("Dispatcher", "startOutSDK() called, param is " + intent.getExtras().toString());
    // The class lock makes the duplicate check and the recording of new state one atomic step; aci
    // must be an Activity, as it is cast below.
    synchronized (DispatcherImpl.class)
    {
      Activity pre = (Activity)activityRef.get();

      // Skip duplicate launches of the same function while the previous activity is still alive
      int currentOrientation = ((Activity)aci).getResources().getConfiguration().orientation;
      // Example: code 2 dispatched in portrait with its activity still open; a second code 2 in
      // portrait is finished and dropped, but after rotating to landscape it proceeds.
      if ((functionCode == _functionCode) && (pre != null) && (!pre.isFinishing()) && (orientation == currentOrientation))
      {
        ((Activity)aci).finish();
        return;
      }
      // State is recorded before the switch, so codes 5 and unknown codes also replace the
      // previous entry.
      functionCode = _functionCode;
      activityRef = new WeakReference((Activity)aci);
      orientation = currentOrientation;
    }

    RunFunction fx = null;
    boolean fullScreen = intent.getExtras().getBoolean("screen_orientation", true);
    switch (_functionCode)
    {
    // Codes 1 and 14 both launch LoginFunction.
    case 1:
      fx = new LoginFunction();
      break;
    case 2:
      fx = new Pay();
      break;
    case 3:
      fx = new PayWeb();
      break;
    // Code 5 leaves fx null, so nothing runs.
    case 5:
      break;
    case 56:
      fx = new SwitchAccountFunction();
      break;
    case 55:
      fx = new ContactFunction();
      break;
    case 53:
      fx = new ReportFunction();
      break;
    case 43:
      fx = new CustomerService();
      break;
    case 10:
      fx = new ExitFunction();
      break;
    case 24:
      fx = new UpdateFunction();
      break;
    case 6:
      fx = new ShareFunction();
      break;
    case 14:
      fx = new LoginFunction();
      break;
    case 40:
      fx = new ScreenshotFunction();
      break;
    case 29:
      fx = new NoticeFunction();
      break;
    case 39:
      fx = new ToolbarFunction();
      break;
    case 38:
      fx = new ForumFunction();
      break;
    case 54:
      fx = new StatisticsFunction();
      break;
    case 37:
      fx = new RealNameFunction();
      break;
    case 42:
      fx = new AccountSetting();
      break;
    default:
      PluginLogger.warn("Dispatcher", "Unrecognizedfunction code: " + _functionCode);
    }

    if (fx != null)
      fx.run(aci, requestCode, intent);
  }

  /**
   * Each call builds a new executor, except code 25, which reuses one shared instance.
   */
  public void execute(Context activity, int requestCode, int _functionCode, Intent intent, IDispatcherCallback callback)
  {
    PluginLogger.info("Dispatcher", "execute() called, functionCode is " + _functionCode);
    PluginLogger.info("Dispatcher", "execute() called, param is " + intent.getExtras().toString());

    ExecuteFunction fx = null;

    switch (_functionCode)
    {
    case 16:
      fx = new AuthExecutor(activity);
      break;
    case 23:
      fx = new MessageExecutor(activity);
      break;
    case 25:
      fx = SingletonExecutor.getInstance();
      break;
    case 20:
      fx = new ProfileExecutor(activity);
      break;
    case 28:
      fx = new LogoutExecutor(activity);
      break;
    case 32:
      fx = new ShareExecutor(activity);
      break;
    case 27:
      fx = new FriendExecutor(activity);
      break;
    case 22:
      fx = new GiftExecutor(activity);
      break;
    case 21:
      fx = new CouponExecutor(activity);
      break;
    case 26:
      fx = new RechargeExecutor(activity);
      break;
    case 35:
      fx = new ReportExecutor(activity);
      break;
    case 33:
      fx = new RankExecutor(activity);
      break;
    case 36:
      fx = new VoiceExecutor(activity);
      break;
    case 19:
      String phone = intent.getStringExtra("phones");
      String sms = intent.getStringExtra("sms");
      String nick = intent.getStringExtra("weibo_nick");
      PluginLogger.info("Dispatcher", "Phone=" + phone);
      PluginLogger.info("Dispatcher", "SMS=" + sms);
      PluginLogger.info("Dispatcher", "weibonick=" + nick);
      // Example: a nick with status bindnew selects WeiboNickExecutor; with any other status,
      // non-empty phone and sms select PhoneSmsExecutor, otherwise PhoneOnlyExecutor.
      if ((!TextUtils.isEmpty(nick)) && ((BindStatusHolder.getStatus().equals("bindok")) || (BindStatusHolder.getStatus().equals("bindexpire")) || (BindStatusHolder.getStatus().equals("bindnew"))))
      {
        fx = new WeiboNickExecutor(activity);
      }
      else if ((!TextUtils.isEmpty(phone)) && (!TextUtils.isEmpty(sms)))
        fx = new PhoneSmsExecutor(activity);
      else
        fx = new PhoneOnlyExecutor(activity);
      break;
    case 13:
      // Codes 13, 15, 57 and 58 build executors without the context, though execute still passes
      // it to them.
      fx = new BindPhoneExecutor();
      break;
    case 15:
      fx = new PhoneCheckExecutor();
      break;
    case 34:
      fx = new CloseExecutor(activity);
      break;
    case 41:
      fx = new UpgradeExecutor(activity);
      break;
    case 58:
      fx = new TaskExecutor();
      break;
    case 59:
      fx = new CacheExecutor(activity);
      break;
    case 57:
      fx = new SettingsExecutor();
      break;
    default:
      PluginLogger.warn("Dispatcher", "Unrecognizedexecute function code: " + _functionCode);
    }

    if (fx != null)
      fx.execute(activity, requestCode, intent, callback);
  }
}
