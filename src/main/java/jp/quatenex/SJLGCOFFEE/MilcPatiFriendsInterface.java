/*
 * Turns every platform callback into one native call that carries only two strings. toGame renders
 * the arguments, in the order each override passes them, as JSON array text on the calling thread.
 * It logs that text with the callback name under the tag milc and queues the native call on the
 * GLSurfaceView's thread. Events queued on one GLSurfaceView run in the order they were queued, so
 * the native side sees results in the order the callbacks fired. The name string is the only thing
 * in the native call that tells the callbacks apart.
 */
package jp.quatenex.SJLGCOFFEE;

import android.opengl.GLSurfaceView;
import android.util.Log;

import com.mivivo.platform.PatiFriendsInterface;

import java.util.Arrays;

import org.json.JSONArray;

/**
 * The game's side of PatiFriends: MilcActivity hands it to PatiFriends, and every result is
 * logged and passed on to the game's native code on the GL thread, as the callback's name and
 * its arguments in a JSON array.
 */
public class MilcPatiFriendsInterface implements PatiFriendsInterface {

	/**
	 * Supplies the GL thread that runs the native calls; it is the only state and is fixed at
	 * construction.
	 */
	private final GLSurfaceView mGLView;

	public MilcPatiFriendsInterface(GLSurfaceView glView) {
		mGLView = glView;
	}

	/**
	 * JSONArray renders boxed arguments as JSON values: an Integer as a number, a Boolean as true
	 * or false, a String quoted with its inner quotes escaped, and a null as null. For example,
	 * onPurchaseItemResult(false, null) becomes the text [false,null].
	 */
	private void toGame(final String name, Object... args) {
		// The text is built before queueing, so the Runnable captures two finished strings rather
		// than the argument objects, which could change before the GL thread runs.
		final String jsonArgs = new JSONArray(Arrays.asList(args)).toString();
		// The log line is written at once, before the queued native call has run.
		Log.i("milc", name + " " + jsonArgs);
		mGLView.queueEvent(new Runnable() {
			@Override
			public void run() {
				// Runs later on the GL thread, which hands the native code the name and the JSON
				// text.
				nativePatiFriendsResult(name, jsonArgs);
			}
		});
	}

	/**
	 * Both parameters are plain strings, so a new callback needs no change to this native
	 * signature.
	 */
	private static native void nativePatiFriendsResult(String name, String args);

	/**
	 * The game code goes as a JSON number and the id as a quoted string, for example [12,"p1"].
	 */
	@Override
	public void onSignupSuccess(int nGameCode, String strPatiId) {
		toGame("onSignupSuccess", nGameCode, strPatiId);
	}

	@Override
	public void onSignupFail(String strMsg) {
		toGame("onSignupFail", strMsg);
	}

	@Override
	public void onLoginSuccess(int nGameCode, String strPatiId) {
		toGame("onLoginSuccess", nGameCode, strPatiId);
	}

	@Override
	public void onLoginFail(String strMsg) {
		toGame("onLoginFail", strMsg);
	}

	@Override
	public void onSelectPhotoResult(boolean bResult) {
		toGame("onSelectPhotoResult", bResult);
	}

	@Override
	public void onPurchaseItemResult(boolean bResult, String strMsg) {
		toGame("onPurchaseItemResult", bResult, strMsg);
	}

	@Override
	public void onPurchaseItemResultGoogleApple(boolean bResult, String strOrderId, String strPurchaseState) {
		// A Google purchase state change arrives here as, for example,
		// [true,"order-1","PURCHASED"].
		toGame("onPurchaseItemResultGoogleApple", bResult, strOrderId, strPurchaseState);
	}

	@Override
	public void onKakaoLoginResult(boolean bResult, String strToken, String strSecretToken, String strKakaoId) {
		toGame("onKakaoLoginResult", bResult, strToken, strSecretToken, strKakaoId);
	}

	@Override
	public void onKakaoLogoutResult(boolean bResult, String strKakaoId) {
		toGame("onKakaoLogoutResult", bResult, strKakaoId);
	}

	@Override
	public void onKakaoUnregisterResult(boolean bResult, String strKakaoId) {
		toGame("onKakaoUnregisterResult", bResult, strKakaoId);
	}

	@Override
	public void onLineLoginResult(boolean bResult, String strMid) {
		toGame("onLineLoginResult", bResult, strMid);
	}

	@Override
	public void onKakaoInviteResult(boolean bResult) {
		toGame("onKakaoInviteResult", bResult);
	}

	@Override
	public void onKakaoPoststoryResult(boolean bResult) {
		toGame("onKakaoPoststoryResult", bResult);
	}

	@Override
	public void onMigrateGuestToLine(boolean bResult, String strData) {
		toGame("onMigrateGuestToLine", bResult, strData);
	}

	@Override
	public void onGetLineUserData(boolean bResult, String strData) {
		toGame("onGetLineUserData", bResult, strData);
	}

	@Override
	public void onPostSinaWeibo(boolean bResult, String szMsg) {
		toGame("onPostSinaWeibo", bResult, szMsg);
	}

	@Override
	public void onGetKakaoUserData(boolean bResult, String strData) {
		toGame("onGetKakaoUserData", bResult, strData);
	}

	@Override
	public void onGetKakaoFriendsData(boolean bResult, String strData) {
		toGame("onGetKakaoFriendsData", bResult, strData);
	}

	@Override
	public void onSendLineMsg(boolean b, String strData) {
		toGame("onSendLineMsg", b, strData);
	}

	@Override
	public void onMissionSticker(boolean b, String strData) {
		toGame("onMissionSticker", b, strData);
	}

	@Override
	public void onGetLineFriendsData(boolean b, String strData) {
		toGame("onGetLineFriendsData", b, strData);
	}

	@Override
	public void onGetLineUidtoMidData(boolean b, String szData) {
		toGame("onGetLineUidtoMidData", b, szData);
	}

	@Override
	public void onRevGeoCodingResult(int nKey, String strAddr) {
		// The key comes first so a result can be matched to the request that asked for it. Key 7
		// with the address Seoul, Korea becomes [7,"Seoul, Korea"], and a lookup that finds
		// nothing sends the address as null.
		toGame("onRevGeoCodingResult", nKey, strAddr);
	}

	@Override
	public void onGCMRegistered(String szRegKey) {
		toGame("onGCMRegistered", szRegKey);
	}

	@Override
	public void onSendSMSResult(boolean b) {
		toGame("onSendSMSResult", b);
	}

	@Override
	public void onRemoteNotificationReceived(String strData) {
		// The payload goes as one string, so any JSON inside it stays escaped within the array:
		// {"msg":"gift"} arrives as ["{\"msg\":\"gift\"}"].
		toGame("onRemoteNotificationReceived", strData);
	}

	@Override
	public void onSendMMSResult(boolean b) {
		toGame("onSendMMSResult", b);
	}

	@Override
	public void onPurchaseItemNotify(String strData) {
		toGame("onPurchaseItemNotify", strData);
	}

	@Override
	public void onRegisterTimeline(boolean b, String strData) {
		toGame("onRegisterTimeline", b, strData);
	}

	@Override
	public void onPopRootingMessage(String desc) {
		toGame("onPopRootingMessage", desc);
	}

	@Override
	public void onPopCheatMessage(String desc) {
		toGame("onPopCheatMessage", desc);
	}

	@Override
	public void onSendKakaoMsgWithImage(boolean b, String szData) {
		toGame("onSendKakaoMsgWithImage", b, szData);
	}

	@Override
	public void onSendKakaoPaymentResult(String szData) {
		toGame("onSendKakaoPaymentResult", szData);
	}

	@Override
	public void onSendKakaoTagMsgWithImage(boolean b, String szData) {
		toGame("onSendKakaoTagMsgWithImage", b, szData);
	}

	@Override
	public void onCheckWeiboBinded(boolean b) {
		toGame("onCheckWeiboBinded", b);
	}

	@Override
	public void onGot360AuthCode(boolean b, String strData) {
		toGame("onGot360AuthCode", b, strData);
	}

	@Override
	public void onLogoutFrom360(boolean b, String strData) {
		toGame("onLogoutFrom360", b, strData);
	}

	@Override
	public void onUpload360GameScore(boolean b, String strData) {
		toGame("onUpload360GameScore", b, strData);
	}

	@Override
	public void onXiaomiLoginResult(boolean b, String strData) {
		toGame("onXiaomiLoginResult", b, strData);
	}

	@Override
	public void onXiaomiLogoutResult(boolean b, String strData) {
		toGame("onXiaomiLogoutResult", b, strData);
	}

	@Override
	public void onAdd360Friend(boolean b, String strData) {
		toGame("onAdd360Friend", b, strData);
	}

	@Override
	public void onGet360Friend(boolean b, String strData) {
		toGame("onGet360Friend", b, strData);
	}

	@Override
	public void onGet360InvitableList(boolean b, String strData) {
		toGame("onGet360InvitableList", b, strData);
	}

	@Override
	public void onOpen360GameFriend(boolean b, String strData) {
		toGame("onOpen360GameFriend", b, strData);
	}

	@Override
	public void onGet360InviteResult(boolean b, String strData) {
		toGame("onGet360InviteResult", b, strData);
	}

	@Override
	public void onGetSinaWeiboFriendList(boolean b, String szData) {
		toGame("onGetSinaWeiboFriendList", b, szData);
	}
}
