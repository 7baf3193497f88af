/*
 * Starts a payment through a bound remote payment service and hands the work to a background
 * PayRunnable. pay() refuses a call while busy is set, binds the service when no interface is held
 * yet, then starts the runnable's thread at once. onServiceConnected stores the interface and
 * notifies under lock, so a thread waiting on lock can continue once the binder arrives.
 */
package com.garvotor.outsdk.alipay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.alipay.android.app.IAlixPay;
import com.alipay.android.app.IRemoteServiceCallback;
import com.qihoo.gamecenter.sdk.plugin.RemoteBinderAdapter;
import com.qihoo.gamecenter.sdk.plugin.PayRunnable;
import com.qihoo.gamecenter.sdk.plugin.RemoteCallback;

public class GarvoTorMobileSecurePayer
  implements ServiceConnection
{
  static String payerTag = "MobileSecurePayer";

  /**
   * Monitor shared with the payment thread; alixPay is assigned and notify is issued while holding
   * it.
   */
  public Object lock = new Object();
  public IAlixPay alixPay = null;
  public boolean busy = false;
  public Activity activity = null;
  public IRemoteServiceCallback serviceCallback = new RemoteCallback(this);

  public void onServiceConnected(ComponentName name, IBinder service)
  {
    synchronized (this.lock)
    {
      this.alixPay = RemoteBinderAdapter.asInterface(service);
      // Wakes one thread waiting on lock, which can then read the freshly set alixPay.
      this.lock.notify();
    }
  }

  public void onServiceDisconnected(ComponentName name)
  {
    this.alixPay = null;
  }

  public final boolean pay(String strOrderInfo, Handler callback, Activity activity)
  {
    // A second pay while one is marked busy returns false without binding or starting a thread.
    if (this.busy)
      return false;
    this.busy = true;
    this.activity = activity;

    if (this.alixPay == null) {
      // Binds through the application context; the intent names the IAlixPay interface as its
      // action and that interface's package as its target.
      this.activity.getApplicationContext().bindService(new Intent(IAlixPay.class.getName()).setPackage(IAlixPay.class.getPackage().getName()), this, Context.BIND_AUTO_CREATE);
    }

    // The thread starts before binding completes; the runnable receives this payer, so it can
    // reach lock and alixPay.
    new Thread(new PayRunnable(this, strOrderInfo, callback)).start();
    return true;
  }
}
