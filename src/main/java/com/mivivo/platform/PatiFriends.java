/*
 * Bridges a game's native side to Android services through one shared instance: device and SIM
 * queries, alarm-based local notifications, photo picking and cropping, SMS and MMS, reverse
 * geocoding, contacts export, wake locks and expansion-file lookup. Asynchronous results are
 * reported through the PatiFriendsInterface object set with setInterfaceObj, and several callers
 * dereference that object without a null check, so it should be registered early. The host
 * activity must forward its activity results into filterActivityResult, which routes them by
 * request code. Local-notification serial numbers persist in private shared preferences so alarms
 * scheduled in an earlier run can still be cancelled.
 */
package com.mivivo.platform;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Patterns;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

import jp.quatenex.SJLGCOFFEE.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatiFriends {
	protected Activity mMainActivity;

	/**
	 * Directory under external storage where getAPKExpansionFilePath looks for expansion files;
	 * the package name is appended to it.
	 */
	private static final String EXP_PATH = "/Android/obb/";
	protected int mGameCode = 0;

	//===============================================================
	// For singlton pattern
	//===============================================================
	protected static PatiFriends msInstance;
	/**
	 * Returns the most recently constructed instance, or null before any PatiFriends has been
	 * constructed; each new construction replaces it.
	 */
	public static PatiFriends getInstance() {
		return msInstance;
	}
	    
	//===============================================================
	// Constructor & Destructor
	//===============================================================
	public PatiFriends(int nGameCode, Activity mainActivity, GLSurfaceView glView) {
		Log.d("milc", "PatiFriends()");
		mGameCode = nGameCode;
		mMainActivity = mainActivity;
		mGlView = glView;
		msInstance = this;

		// Both serial numbers are restored so removeAllLocalNoti can cancel alarms scheduled in an
		// earlier run; on a fresh install both start at 0.
		mPreferences = mainActivity.getSharedPreferences("PatiPlatform", Context.MODE_PRIVATE);
		mLastLocalNotiSN = mPreferences.getInt("LastLocalNotiSN", 0);
		mLocalNotiSN = mPreferences.getInt("LocalNotiSN", 0);
	}

	public void destroy() {
		closePaymentService();
	}

	//===============================================================
	// Interface Object
	//===============================================================
	protected PatiFriendsInterface mInterfaceObj;

	public PatiFriendsInterface getInterfaceObj() {
		return mInterfaceObj;
	}

	public void setInterfaceObj(PatiFriendsInterface inf) {
		mInterfaceObj = inf;
	}

	//===============================================================
	// 시스템 정보에 대한 공개 메소드
	//===============================================================
	public String getPackageName() {
		return mMainActivity.getPackageName();
	}

	public Activity getMainActivity() {
		return mMainActivity;
	}
	
	public String getEmailAddress() {
		String possibleEmail = "";

		final Pattern emailPattern = Patterns.EMAIL_ADDRESS; // API level 8+
		Account[] accounts = AccountManager.get(getMainActivity().getApplicationContext()).getAccounts();
		for (Account account : accounts) {
			possibleEmail = account.name;
			if (emailPattern.matcher(possibleEmail).matches()) {
				return possibleEmail;
			}
		}
		return "";
	}
	
	public String getOSVersion() {
		// No separator is added, so release 4.4 yields "Android4.4".
		return "Android" + Build.VERSION.RELEASE;
	}
	
	public String getDeviceModel() {
		return Build.MANUFACTURER + "/" + Build.MODEL;
	}

	public String getSimCountry() {
		// Each telephony getter fetches the TelephonyManager afresh and returns its value
		// unchanged.
		TelephonyManager tm = (TelephonyManager) mMainActivity.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimCountryIso();
	}

	public String getNetworkOperatorName() {
		TelephonyManager tm = (TelephonyManager) mMainActivity.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getNetworkOperatorName();
	}

	public String getNetworkOperator() {
		TelephonyManager tm = (TelephonyManager) mMainActivity.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getNetworkOperator();
	}

	public String getSimOperatorName() {
		TelephonyManager tm = (TelephonyManager) mMainActivity.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimOperatorName();
	}

	public String getSimOperator() {
		TelephonyManager tm = (TelephonyManager) mMainActivity.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimOperator();
	}
	
	public String getPhoneNumber() {
		return "";
	}
	
	public String getDeviceId() {
		return "";
	}

	public String getCurrentAppVersion() throws PackageManager.NameNotFoundException {
		// Reads versionName of this app's own package; a NameNotFoundException is passed on to the
		// caller.
		PackageInfo pi = getMainActivity().getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
		return pi.versionName;
	}

	public String getUpdateURL() {
		return "http://update.example:10008/version.php";
	}

	//===============================================================
	// 로컬 노티 관련 메소드
	//===============================================================

	protected SharedPreferences mPreferences;
	/**
	 * Highest serial number whose alarm removeAllLocalNoti has already cancelled.
	 */
	protected int mLastLocalNotiSN = 0;
	/**
	 * Serial number of the most recently scheduled local notification, also used as its
	 * PendingIntent request code.
	 */
	protected int mLocalNotiSN = 0;

	/**
	 * Schedules a one-shot wall-clock alarm that broadcasts to AlarmReceiver with params as an
	 * extra; delaySeconds 1.5 fires 1500 ms from now, 0 fires at once.
	 */
	public void pubLocalNoti(String params, double delaySeconds) {
		Context context = getMainActivity().getApplicationContext();

		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.putExtra("com.mivivo.platform.AlarmContents", params);

		// A fresh request code per call keeps each alarm's PendingIntent distinct; intents
		// differing only in extras would otherwise match, and the earlier PendingIntent with its
		// old extras would be reused.
		mLocalNotiSN++;
		PendingIntent sender = PendingIntent.getBroadcast(context, mLocalNotiSN, intent, 0);

		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
				+ (long) (delaySeconds * 1000.0), sender);

		// Only LocalNotiSN is saved here; commit writes synchronously, so the range survives a
		// process kill right after scheduling.
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putInt("LocalNotiSN", mLocalNotiSN);
		editor.commit();
	}

	/**
	 * Cancels every alarm scheduled since the last removal by rebuilding matching PendingIntents:
	 * with last 3 and current 7 it cancels request codes 4, 5, 6 and 7 and leaves last at 7. With
	 * no new alarms the loop is skipped.
	 */
	public void removeAllLocalNoti() {
		Context context = getMainActivity().getApplicationContext();
		// An intent without extras still matches the scheduled ones, because PendingIntent
		// matching ignores extras and compares the request code and the intent's component.
		Intent intent = new Intent(context, AlarmReceiver.class);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		for (int i = mLocalNotiSN - mLastLocalNotiSN; i > 0; --i) {
			mLastLocalNotiSN++;
			PendingIntent sender = PendingIntent.getBroadcast(context, mLastLocalNotiSN,
					intent, 0);
			am.cancel(sender);
		}

		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putInt("LastLocalNotiSN", mLastLocalNotiSN);
		editor.commit();
	}

	//===============================================================
	// 다른 어플리케이션, 내장 어플리케이션 사용 메소드
	//===============================================================
	private static final int GOOGLE_REQUEST_PAYMENT = 1009;

	/**
	 * Distinct request codes let filterActivityResult tell which started activity a result belongs
	 * to.
	 */
	private static final int REQUEST_SELECT_PHOTO = 1001;
	private static final int REQUEST_TAKE_PHOTO = 1002;
	private static final int REQUEST_CROP_IMAGE = 1003;
	private static final int REQUEST_PURCHASE_ITEM = 1004;
	private static final int REQUEST_SEND_MMS = 1005;

	/**
	 * Requested crop size, stored when a photo flow starts and read when its result arrives;
	 * starting a second flow before the first returns overwrites it.
	 */
	private int mCropWidth;
	private int mCropHeight;
	/**
	 * Camera output file for the current take-photo flow, deleted once the crop step returns.
	 */
	private File mTakePhotoFile;

	protected GLSurfaceView mGlView;

	/**
	 * Starts the gallery picker; the chosen image continues through filterActivityResult into
	 * cropPhoto.
	 */
	public void selectPhoto(int cropWidth, int cropHeight) {
		mCropWidth = cropWidth;
		mCropHeight = cropHeight;

		Intent i = new Intent(Intent.ACTION_PICK);
		i.setType(MediaStore.Images.Media.CONTENT_TYPE);
		i.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		mMainActivity.startActivityForResult(i, REQUEST_SELECT_PHOTO);
	}

	public void takePhoto(int cropWidth, int cropHeight) {
		mCropWidth = cropWidth;
		mCropHeight = cropHeight;

		// A random number in the file name makes a clash with earlier captures on external storage
		// unlikely.
		Random rand = new Random();
		int n = rand.nextInt(Integer.MAX_VALUE);
		mTakePhotoFile = new File(Environment.getExternalStorageDirectory(),
				String.format("PatiFriendsTakeProfile%d.jpg", n));

		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTakePhotoFile));
		mMainActivity.startActivityForResult(i, REQUEST_TAKE_PHOTO);
	}

	/**
	 * Asks a crop activity for a square 1:1 image of the given size, returned inline as a bitmap
	 * in the result extras under "data", which the REQUEST_CROP_IMAGE branch reads.
	 */
	private void cropPhoto(Uri srcPathUri, int cropWidth, int cropHeight) {
		Intent i = new Intent("com.android.camera.action.CROP");
		i.setDataAndType(srcPathUri, "image/*");
		i.putExtra("outputX", cropWidth);
		i.putExtra("outputY", cropHeight);
		i.putExtra("aspectX", 1);
		i.putExtra("aspectY", 1);
		i.putExtra("scale", true);
		i.putExtra("return-data", true);
		getMainActivity().startActivityForResult(i, REQUEST_CROP_IMAGE);
	}

	/**
	 * Returns true when the request code belongs to this class and was handled, false otherwise so
	 * the host can handle it; with no interface object nothing is consumed. Photo flows run pick
	 * or capture, then crop, then report once through onSelectPhotoResult.
	 */
	public boolean filterActivityResult(int requestCode, int resultCode, Intent data) {
		if (mInterfaceObj == null) {
			return false;
		}

		switch (requestCode) {
		case REQUEST_SELECT_PHOTO:
			if (resultCode == Activity.RESULT_OK) {
				Uri selectedImage = data.getData();
				cropPhoto(selectedImage, mCropWidth, mCropHeight);
			}
			else {
				mInterfaceObj.onSelectPhotoResult(false);
			}
			return true;

		case REQUEST_TAKE_PHOTO:
			if (resultCode == Activity.RESULT_OK) {
				cropPhoto(Uri.fromFile(mTakePhotoFile), mCropWidth, mCropHeight);
			}
			else {
				mInterfaceObj.onSelectPhotoResult(false);
			}
			return true;

		case REQUEST_CROP_IMAGE:
			// The temporary capture is removed whatever the crop result.
			if (mTakePhotoFile != null && mTakePhotoFile.exists()) {
				mTakePhotoFile.delete();
			}

			if (resultCode == Activity.RESULT_OK) {
				FileOutputStream fos = null;
				try {
					Bundle extras = data.getExtras();
					Bitmap bmp = extras.getParcelable("data");
					// Overwrites profile.jpg in app-private storage at JPEG quality 70; any
					// exception, including missing extras or a missing bitmap, reports false.
					String strPath = getMainActivity().getFilesDir() + "/profile.jpg";
					fos = new FileOutputStream(strPath);
					bmp.compress(Bitmap.CompressFormat.JPEG, 70, fos);
					fos.close();

					mInterfaceObj.onSelectPhotoResult(true);
				}
				catch (Exception e) {
					if (fos != null) {
						try {
							fos.close();
						}
						catch (Exception ignored) {
						}
					}
					mInterfaceObj.onSelectPhotoResult(false);
				}
			} else {
				mInterfaceObj.onSelectPhotoResult(false);
			}
			return true;

		case REQUEST_PURCHASE_ITEM:
			// Success comes only from the result code; the transaction id is read when result data
			// exists and may be null.
			boolean is_success = resultCode == Activity.RESULT_OK;
			String strMsg = null;
			if (data != null)
				strMsg = data.getStringExtra("transactionId");
			mInterfaceObj.onPurchaseItemResult(is_success, strMsg);
			return true;

		case REQUEST_SEND_MMS:
			mInterfaceObj.onSendMMSResult(resultCode == Activity.RESULT_OK);
			return true;
			
		default:
			return false;
		}
	}

	// 사용 가능한 위치 제공자를 조회만 하며 항상 false를 리턴한다.
	public boolean getLocation(double[] la_lo) {
		LocationManager locationManager = (LocationManager) mMainActivity.getSystemService(Context.LOCATION_SERVICE);
		List<String> providers = locationManager.getProviders(true);
		for (String provider : providers) {
		}

		return false;
	}

	/**
	 * Looks up the address on a background thread named ReverseGeoCoding so the caller is not
	 * blocked; the callback runs on that thread with "Locality, Country" in English, or null when
	 * the lookup throws or finds no address, since get(0) on an empty list throws.
	 */
	public void revGeoCoding(final int requestId, final double latitude, final double longitude) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Geocoder geoCoder = new Geocoder(mMainActivity, Locale.ENGLISH);
					Address address = geoCoder.getFromLocation(latitude, longitude, 1).get(0);
					String strResult = address.getLocality() + ", " + address.getCountryName();
					mInterfaceObj.onRevGeoCodingResult(requestId, strResult);
				}
				catch (Exception e) {
					mInterfaceObj.onRevGeoCodingResult(requestId, null);
				}
			}
		}, "ReverseGeoCoding").start();
	}

	public void startWebPage(String url) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		mMainActivity.startActivity(i);
	}

	public boolean isApplicationInstalled(String applicationPackageName) {
		// True unless the package manager reports the package as not found.
		boolean success = true;
		PackageManager packageManager = mMainActivity.getPackageManager();
		try {
			packageManager.getPackageInfo(applicationPackageName, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			success = false;
		}
		return success;
	}

	public void launchAnotherApplication(String applicationPackageName) {
		// 해당 패키지명을 가진 앱이 없을 경우 null을 리턴한다.
		if (!isApplicationInstalled(applicationPackageName)) {
			return ;
		}
		PackageManager packageManager = mMainActivity.getPackageManager();
		// getLaunchIntentForPackage yields null for a package with no launcher activity, hence the
		// check below.
		Intent launchIntent = packageManager.getLaunchIntentForPackage(applicationPackageName);
		if (launchIntent != null) {
			mMainActivity.startActivity(launchIntent);
		}
	}

	//===============================================================
	// 유료 아이템 구매
	//===============================================================
	private String mAppId;
	public void setAppId(String AppId) {
		mAppId= AppId;
	}
	
	public void purchaseItem(String itemId, String itemDetail, String cost) {	
		getPackageName().endsWith("SJLGCOFFEE");
	}

	public void migrateGuestToLine() {
	}

	public void loginLine() { 
	}

	public void getLineUserData() { 
	}

	public void proceedDelayedPurchases() { 
	}
	
	public boolean closePaymentService() {
		return false;
	}
	
	public void onGooglePurchaseStateChanged(String orderId, String purchaseState) {
		// Always reports bResult true with the given order id and state; needs an interface object
		// to be set.
		mInterfaceObj.onPurchaseItemResultGoogleApple(true, orderId, purchaseState);
	}
	
	public void onBaiduPushServiceRegistered(String userId, String channelId) {							
	}
	
	public void onGoogleResponseCode(long requestId, int responseCode) {
	}
	
	public void suspendHsp() {
	}
	
	public void resumeHSP() {
	}
	
	public String getHspState() {
		return "";
	}

	//===============================================================
	// Line
	//===============================================================
	public void startLineTracker() {
	}

	public void openStickerShop(String group) {
	} 

	public void sendLineMsg(String msg) {
	}

	public void missionSticker(String trackingCode) {
	}

	public void getLineFriendsData() {
	}

	public void getLineUidtoMidData(String szData) {
	} 

	public void loadLineServiceProperties () {
	}

	public void onGCMRegistered(String regKey) {
		// Forwards the registration key unchanged; needs an interface object to be set.
		mInterfaceObj.onGCMRegistered(regKey);
	}

	public void registerGCM () {
	}

	public void unregisterGCM() {
	}

	//===============================================================
	// SMS 연동
	//===============================================================
	
	public boolean getSMSAvailability() {
		TelephonyManager tm = (TelephonyManager) mMainActivity.getSystemService(Context.TELEPHONY_SERVICE);
		int simState = tm.getSimState();
		// SMS counts as available only when the SIM is in the READY state; absent, locked or
		// unknown SIM states give false.
		return simState == TelephonyManager.SIM_STATE_READY;
	}

	/**
	 * Sends one text and reports the radio send result through onSendSMSResult; the receiver
	 * unregisters itself after the first SENT_SMS_ACTION broadcast.
	 */
	public void sendSMS(String to, String msg) {
		PendingIntent pi = PendingIntent.getBroadcast(mMainActivity, 0, new Intent("SENT_SMS_ACTION"), 0);

		BroadcastReceiver receiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				boolean success = getResultCode() == Activity.RESULT_OK;
				mInterfaceObj.onSendSMSResult(success);
				mMainActivity.unregisterReceiver(this);
			}
		};

		IntentFilter filter = new IntentFilter("SENT_SMS_ACTION");
		// Registered before sending so the sent broadcast cannot arrive unheard; with no handler
		// given, onReceive runs on the main thread.
		mMainActivity.registerReceiver(receiver, filter);

		SmsManager smsManager = SmsManager.getDefault();
		smsManager.sendTextMessage(to, null, msg, pi, null);
	}

	/**
	 * Opens a send activity prefilled with recipient, subject, body and image attachment; the
	 * outcome arrives later through filterActivityResult as onSendMMSResult. Returns false only
	 * when starting the activity throws, such as when no activity handles the intent.
	 */
	public boolean sendMMS(String to, String title, String text, String attachment) {
		try {
			Intent i = new Intent(Intent.ACTION_SEND);
			i.addCategory(Intent.CATEGORY_DEFAULT);
			i.putExtra("address", to);
			i.putExtra("exit_on_sent", true); 
			i.putExtra("subject", title);
			i.putExtra("sms_body", text);
			i.putExtra(Intent.EXTRA_STREAM, Uri.parse(attachment));
			i.setType("image/*");
			mMainActivity.startActivityForResult(i, REQUEST_SEND_MMS);
			return true;
		}
		catch (Exception e) {
			Log.d("mms", e.getMessage());
			return false;
		}
	}
	
	//===============================================================
	// Kakao Link 컨트롤
	//===============================================================

	public boolean sendKakaoLink(String appName, String text, String type) {

		// Returns true when this app's own package info and version can be read and false if that
		// lookup throws; the arguments do not affect the result.
		boolean isSuccess = false;
		try {
			String strPackage = mMainActivity.getPackageName();
			String strVersion = mMainActivity
			.getPackageManager().getPackageInfo(strPackage, 0).versionName;
			isSuccess = true;
		}
		catch (Exception e) {
			isSuccess = false;
		}
		return isSuccess;
	}
	
	//===============================================================
	// The Other Functions
	//===============================================================

	public void reportNeloLog(String appName, String text, String type, String path, String desc) { 
	}

	public void hspLog(String appName, String text) { 
	}
	
	public void setPushConnectionInfo(String strhost, String strport, String strKToken) {
	}

	public void registerTimeline(String strMessage) {
	}
	
	public void initLineBoard(String fromId, String boardId) { 
	}

	public void lineWebView(String locationId) { 
	}

	public void popLineBoard(String aggregation, String boardName) { 
	}

	public void purchaseConfirm(String szReceip) { 
	}

	protected JSONObject intentData;

	/**
	 * Stores launch data for later use; getLaunchInfo serialises it, and returns an empty string
	 * when nothing is stored or after removeLaunchInfo.
	 */
	public void setLaunchInfo(JSONObject data) {
		intentData= data;
	}

	public String getLaunchInfo() {
		if(intentData == null) 
			return "";
		
		return intentData.toString();
	}

	public void removeLaunchInfo() {
		intentData = null;
	}

	public void sendPatiLuaDump(String luaError, String fileNewPath) {
	}

	/**
	 * 닉네임 유효성 검사 (영문/숫자만 허용, 글자 가중치 합이 6 ~ 18)
	 * @param nickName
	 * @return "invalid nickname", "nickname short", "nickname long" 또는 "ok"
	 */
	public String checkNicknameValidity(String nickName) {
		// Only ASCII letters and digits are accepted and each adds 2, so "abc" gives 6 and passes,
		// "ab" gives 4 and is short, ten characters give 20 and are long, and an empty name gives
		// 0 and is short; the first other character, such as '_', returns "invalid nickname" at
		// once.
		int count = 0;
		for (int i = 0; i < nickName.length(); i++) {
			char cha = nickName.charAt(i);
			boolean canPass = (('a'<=cha && cha<='z') || ('A'<=cha && cha<='Z') || ('0'<=cha && cha<='9'));
			if( !canPass ) {
				return "invalid nickname";
			}
			
			int type = Character.getType(nickName.charAt(i));
			if( type == Character.OTHER_LETTER )// 한글은 3으로 센다.
				count += 3;
			else
				count += 2;
		}

		if( count < 6 ) {
			return "nickname short";
		}
		if( count > 18 ) {
			return "nickname long";
		}
		return "ok";
	}
	
	//문의하기
	public void sendEmail(String to, String subject, String contents) {
		// Offers a chooser among installed send handlers with recipient, subject and body
		// prefilled.
		Intent emailSender = new Intent(Intent.ACTION_SEND);
		emailSender.setType("plain/text");
		
		emailSender.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
		emailSender.putExtra(Intent.EXTRA_SUBJECT, subject);
		emailSender.putExtra(Intent.EXTRA_TEXT, contents);
		
		mMainActivity.startActivity(Intent.createChooser(emailSender, "문의하기"));
	}
	
	//============================================================
	// PatiFriends Server 관련
	//============================================================	
	public void onRemoteNotificationReceived(String notification) {
		// Notifications that arrive before an interface object is set are dropped.
		if(mInterfaceObj != null) {
			mInterfaceObj.onRemoteNotificationReceived(notification);
		}
	}
	
	/**
	 * Copies the image at path into the shared media store; returns false only when the file
	 * cannot be found.
	 */
	public boolean addImageToAlbum(String path) {
		try {
			MediaStore.Images.Media.insertImage(mMainActivity.getContentResolver(), path, "아이러브커피", "");
			return true;
		}
		catch (FileNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * Held between beginBackgroundTask and endBackgroundTask; null means no lock is held.
	 */
	private PowerManager.WakeLock mWakeLock;

	/**
	 * A partial wake lock keeps the CPU running while the screen may turn off; a second call while
	 * the lock is held is ignored, so begin and end calls do not nest.
	 */
	public void beginBackgroundTask() {
		if (mWakeLock != null) {
			return;
		}
		PowerManager mgr = (PowerManager) mMainActivity.getSystemService(Context.POWER_SERVICE);
		mWakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getSimpleName());
		mWakeLock.acquire();
	}

	/**
	 * Releases the lock, or returns without notifying if none is held. When the main activity is
	 * not in the foreground and result is "ok", an immediate local notification with the app name
	 * and a download-complete message is scheduled.
	 */
	public void endBackgroundTask(String result) {
		if (mWakeLock == null) {
			return;
		}
		mWakeLock.release();
		mWakeLock = null;
		
		if(!PatiService.getIsMainActivityForeground()) {
			if (result.equals("ok")) {
				JSONObject noti = new JSONObject();
				try {
					noti.put("title", mMainActivity.getResources().getString(R.string.app_name));
					noti.put("msg", mMainActivity.getResources().getString(R.string.download_complete));
				}
				catch (JSONException e) {
				}
				pubLocalNoti(noti.toString(), 0);
			}
		}
	}

	//============================================================
	// Expansion Files
	//============================================================

	public String getAPKExpansionFilePath() {
		// Returns the main expansion file path when external storage is mounted and the file
		// exists, otherwise an empty string; for package com.example.game it checks
		// <storage>/Android/obb/com.example.game/main.8.com.example.game.obb.
		String packageName = mMainActivity.getPackageName();
        String ret = "";
        // Build the full path to the app's expansion files
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File root = Environment.getExternalStorageDirectory();
            File expPath = new File(root.toString() + EXP_PATH + packageName);

            if (expPath.exists())
            {
            	String strFileName = expPath + File.separator + "main.8." + packageName + ".obb";
            	File fileCheck = new File(strFileName);
                if (fileCheck.isFile())             		
					ret = strFileName;
            }
        }
        return ret;
	}

	//============================================================
	// Contacts Import
	//============================================================

	public String getContactList() {
		// Merges phone and email rows into one JSON object per contact ID, giving an array such as
		// [{"name":"A","phone":["1","2"],"email":["a@x"]}]; contacts with no phone or email rows
		// are absent, and each name comes from the first row seen for that ID.
		ContentResolver cr = mMainActivity.getContentResolver();
		Map<String, JSONObject> contactList = new HashMap<String, JSONObject>();
		JSONObject obj = null;
		JSONArray arr = null;

		// phone inits
		Cursor phones = cr
				.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						new String[] {
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
								ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
								ContactsContract.CommonDataKinds.Phone.NUMBER },
						null, null, null);
		//최적화를 위해 미리 index를 알아둔다.
		int phone_id_index = phones
				.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
		int phone_nm_index = phones
				.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
		int phone_no_index = phones
				.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
		while (phones.moveToNext()) {
			String contactId = phones.getString(phone_id_index);
			String contactName = phones.getString(phone_nm_index);
			String contactPhone = phones.getString(phone_no_index);
  
			try {
				// Rows with the same contact ID share one object, so a contact with two numbers
				// gets both in its phone array.
				if(contactList.containsKey(contactId))
				{
					obj = contactList.get(contactId);
				}
				else
				{
					obj = new JSONObject();
					obj.put("name", contactName);
					contactList.put(contactId, obj);
				}
				if(obj.has("phone")) 
				{
					arr = obj.getJSONArray("phone");					
				}
				else
				{
					arr = new JSONArray();
					obj.put("phone", arr);
				}
				arr.put(contactPhone);
			}
			catch (Exception e) { // Maybe JSONException
							
			}
		}
		phones.close();
		
		// email inits
		Cursor emails = cr
				.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
						new String[] {
								ContactsContract.CommonDataKinds.Email.CONTACT_ID,
								ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
								ContactsContract.CommonDataKinds.Email.DATA1 },
						null, null, null);
		//최적화를 위해 미리 index를 알아둔다.
		int email_id_index = emails
				.getColumnIndex(ContactsContract.CommonDataKinds.Email.CONTACT_ID);
		int email_nm_index = emails
				.getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME);
		int email_data_index = emails
				.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1);
		while (emails.moveToNext()) {
			String contactId = emails.getString(email_id_index);
			String contactName = emails.getString(email_nm_index);
			String contactEmail = emails.getString(email_data_index);
		
			try {
				if(contactList.containsKey(contactId))
				{
					obj = contactList.get(contactId);
				}
				else
				{
					obj = new JSONObject();
					obj.put("name", contactName);
					contactList.put(contactId, obj);
				}
				
				if(obj.has("email")) 
				{
					arr = obj.getJSONArray("email");					
				}
				else
				{
					arr = new JSONArray();
					obj.put("email", arr);
				}
				arr.put(contactEmail);
			}
			catch (Exception e) { // Maybe JSONException

			}
		}
		emails.close();
		
		// Array order follows HashMap iteration, not the order of the query rows.
		JSONArray json_array = new JSONArray(contactList.values());
		return json_array.toString();
	}

	public String getExternalStroagePath() {
		// Returns the storage root with a trailing slash unless the state is exactly
		// MEDIA_REMOVED; other states, such as unmounted, still return the path.
		String strPath;
		if( Environment.getExternalStorageState().equals( Environment.MEDIA_REMOVED) ) {
			strPath = "";
		}
		else{
			strPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		}
		return strPath;
	}
	
	
	//============================================================
	// Kakao
	//============================================================
	public void sendKakaoInvite(String szCID, String szPosting, String szDescription,
			String kakaoId) {      
	 
	}

	public void postKakaoStory(String szPosting, String szDescription,
			String szLinkUrl) { 

	}
}
