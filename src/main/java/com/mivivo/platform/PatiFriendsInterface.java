/*
 * Callback contract that the host game implements and registers with PatiFriends.setInterfaceObj
 * to receive the results of asynchronous platform requests. Each method reports one kind of
 * result, many as a success flag plus a string payload. PatiFriends calls onSelectPhotoResult,
 * onPurchaseItemResult, onPurchaseItemResultGoogleApple, onRevGeoCodingResult, onGCMRegistered,
 * onSendSMSResult, onSendMMSResult and onRemoteNotificationReceived, and it does not call them on
 * one fixed thread.
 */
package com.mivivo.platform;

public interface PatiFriendsInterface {
	public void onSignupSuccess(int nGameCode, String strPatiId);
	public void onSignupFail(String strMsg);
	public void onLoginSuccess(int nGameCode, String strPatiId);
	public void onLoginFail(String strMsg);
	/**
	 * Called once per photo flow: true after profile.jpg is written, false on cancel or any
	 * failure.
	 */
	public void onSelectPhotoResult(boolean bResult);
	public void onPurchaseItemResult(boolean bResult, String strMsg);
	/**
	 * When called from onGooglePurchaseStateChanged, bResult is always true and strPurchaseState
	 * carries the outcome.
	 */
	public void onPurchaseItemResultGoogleApple(boolean bResult, String strOrderId, String strPurchaseState);
	public void onKakaoLoginResult(boolean bResult, String strToken, String strSecretToken, String strKakaoId);
	public void onKakaoLogoutResult(boolean bResult, String strKakaoId);
	public void onKakaoUnregisterResult(boolean bResult, String strKakaoId);
	public void onLineLoginResult(boolean bResult, String strMid);
	public void onKakaoInviteResult(boolean bResult);
	public void onKakaoPoststoryResult(boolean bResult);
	public void onMigrateGuestToLine(boolean bResult, String strData);
	public void onGetLineUserData(boolean bResult, String strData);
	public void onPostSinaWeibo(boolean bResult, String szMsg);
	public void onGetKakaoUserData(boolean bResult, String strData);
	public void onGetKakaoFriendsData(boolean bResult, String strData);
	public void onSendLineMsg(boolean b, String strData);
	public void onMissionSticker(boolean b, String strData);
	public void onGetLineFriendsData(boolean b, String strData);
	public void onGetLineUidtoMidData(boolean b, String szData);
	/**
	 * Invoked on the ReverseGeoCoding worker thread; nKey echoes the caller's request id and
	 * strAddr is null on failure.
	 */
	public void onRevGeoCodingResult(int nKey, String strAddr);
	public void onGCMRegistered(String szRegKey);
	/**
	 * Delivered from a broadcast receiver on the main thread, true only for an OK send result.
	 */
	public void onSendSMSResult(boolean b);
	public void onRemoteNotificationReceived(String strData);
	public void onSendMMSResult(boolean b);
	public void onPurchaseItemNotify(String strData);
	public void onRegisterTimeline(boolean b, String strData);
	public void onPopRootingMessage(String desc);
	public void onPopCheatMessage(String desc);
	public void onSendKakaoMsgWithImage(boolean b, String szData);
	public void onSendKakaoPaymentResult(String szData);
	public void onSendKakaoTagMsgWithImage(boolean b, String szData);
	
	public void onCheckWeiboBinded(boolean b);
	
	public void onGot360AuthCode(boolean b, String strData);
	public void onLogoutFrom360(boolean b, String strData);
	public void onUpload360GameScore(boolean b, String strData);
	public void onXiaomiLoginResult(boolean b, String strData);
	public void onXiaomiLogoutResult(boolean b, String strData);
    public void onAdd360Friend(boolean b , String strData );
    public void onGet360Friend(boolean b , String strData);
    public void onGet360InvitableList(boolean b , String strData ); 
    public void onOpen360GameFriend(boolean b, String strData );
    public void onGet360InviteResult(boolean b, String strData );
    
    public void onGetSinaWeiboFriendList(boolean b, String szData);   
}
