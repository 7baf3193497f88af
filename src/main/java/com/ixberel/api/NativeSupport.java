/*
 * Bridges calls from native code into Java helpers and sends each outcome back to a native
 * callback identified by an integer ID. Every response goes through CallNativeTS, and the usual
 * pattern is to unregister both the success and failure IDs after delivering, so each pair answers
 * once. Nested classes group the bridges: login result callbacks, HTTP requests run on ThreadPool,
 * a preferences editor held across set and remove calls until save commits it, and payments. In
 * the payment flow, setPurchaseResultCallback must run before purchaseCashProduct,
 * callPurchaseResultSuccess/Failure or validatePurchase, since all of them report through the
 * listener it stores.
 */
package com.ixberel.api;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeSupport {

    /**
     * Declared native; within this class they are called only from the TS wrappers below, never
     * directly.
     */
    static protected native void CallNative(int callbackId, String str);
    static protected native void UnregisterNativeCallback(int callbackId);

    /**
     * One lock shared by both wrappers, so a delivery and an unregistration coming from different
     * threads (pool threads running HTTP requests, the UI thread, the caller's thread) never enter
     * native code at the same time.
     */
    private static final Object _nativeLock = new Object();
    protected static void CallNativeTS(final int callBackId, final String str) {
        synchronized (_nativeLock) {
            CallNative(callBackId, str);
        }
    }

    protected static void UnregisterNativeCallbackTS(final int callBackId) {
        synchronized (_nativeLock) {
            UnregisterNativeCallback(callBackId);
        }
    }

    /**
     * Builds the failure payload by hand: errorCode as a bare number, errorMsg escaped and quoted
     * by JSONObject.quote, and otherInfos as an object that defaults to {} when null. Example:
     * code 404 with message Not Found gives { "errorCode":404, "errorMsg":"Not Found",
     * "otherInfos":{} }. It does not unregister anything; callers release their IDs afterwards.
     */
    public static void CallNativeFailure(int cbFailure, int errorCode, String errorMsg, JSONObject otherInfos) {
        if ( otherInfos == null ) {
            otherInfos = new JSONObject();
        }
        String result = String.format("{ \"errorCode\":%d, \"errorMsg\":%s, \"otherInfos\":%s }",
                                    errorCode, JSONObject.quote(errorMsg), otherInfos.toString());

        CallNativeTS(cbFailure, result);
    }

    /**
     * Fixed code -800 for input strings that fail to parse as JSON; callers still unregister both
     * IDs themselves.
     */
    public static void CallNativeJSONException(int cbFailure) {
        CallNativeFailure(cbFailure
                , -800
                , "invalid json in native interface"
                , null);
    }

    public static class NativeNaver {

        // Naver Login
        protected static class NativeNaverCallback implements Callback.NaverCallback {
            /**
             * IDs of the native success and failure callbacks. Whichever outcome fires, both are
             * unregistered, so the other one can never fire later.
             */
            final int _cbSuccess;
            final int _cbFailure;
            public NativeNaverCallback(int cbSuccess, int cbFailure)
            {
                _cbSuccess = cbSuccess;
                _cbFailure = cbFailure;
            }

            @Override
            public void onNaverCallbackSuccess(final String result) {
                CallNativeTS(_cbSuccess, result);
                // Unregistering comes after delivery so the native side receives the result before
                // its IDs are released; both IDs go because only one of the pair is ever used.
                UnregisterNativeCallbackTS(_cbSuccess);
                UnregisterNativeCallbackTS(_cbFailure);
            }

            @Override
            public void onNaverCallbackFailure(final String errorStr) {
                CallNativeTS(_cbFailure, errorStr);
                UnregisterNativeCallbackTS(_cbSuccess);
                UnregisterNativeCallbackTS(_cbFailure);
            }
        };
        public static void login(final int cbSuccess, final int cbFailure) {
        }
        public static void logout(final int cbSuccess, final int cbFailure) {
        }
        public static void unregister(final int cbSuccess, final int cbFailure) {
        }
    }

    public static class NativeGooglePlus {

        // Google Plus Login
        protected static class NativeGooglePlusCallback implements Callback.GooglePlusCallback {
            /**
             * Same one-shot pattern as NativeNaverCallback: the token or error string is forwarded
             * unchanged, then both IDs are released.
             */
            final int _cbSuccess;
            final int _cbFailure;
            public NativeGooglePlusCallback(int cbSuccess, int cbFailure)
            {
                _cbSuccess = cbSuccess;
                _cbFailure = cbFailure;
            }

            @Override
            public void onGooglePlusCallbackSuccess(final String token) {
                CallNativeTS(_cbSuccess, token);
                UnregisterNativeCallbackTS(_cbSuccess);
                UnregisterNativeCallbackTS(_cbFailure);
            }

            @Override
            public void onGooglePlusCallbackFailure(final String errorStr) {
                CallNativeTS(_cbFailure, errorStr);
                UnregisterNativeCallbackTS(_cbSuccess);
                UnregisterNativeCallbackTS(_cbFailure);
            }
        };
        public static void login(final int cbSuccess, final int cbFailure) {
        }
        public static void logout(final int cbSuccess, final int cbFailure) {
        }
        public static void unregister(final int cbSuccess, final int cbFailure) {
        }
    }

    public static class NativeFacebook {
        public static void login(final int callbackSuccess, final int callbackFail) {
        }

        public static void logout() {
        }

        public static void getFriends(final int callbackSuccess, final int callbackFail) {
        }

        public static void getPermissions(final int callbackSuccess, final int callbackFail) {
        }

        public static void feedWithFeedDialog(String post, final int callbackSuccess, final int callbackFail) {
        }

        public static void reAskForDeclinedPermission(String permission, final int callbackSuccess, final int callbackFail) {
        }

        public static void requestWithRequestDialog(String message, String callbackID, String recipient, final int callbackSuccess, final int callbackFail) {
        }

        public static void unregister() {
        }

        public static boolean isGrantedPermission(String permission) {
            return false;
        }

    }

    public static class NativeKakao {
        public static boolean initKakao(String clientID, String clientSecret)
        {
            // The boolean from Pati's initKakao is returned straight to the native caller.
            return Pati.getInstance().initKakao(clientID, clientSecret);
        }

        public static void login(final int cbSuccess, final int cbFailure) {
        }

        public static void logout(final int cbSuccess, final int cbFailure) {
        }

        public static void unregister(final int cbSuccess, final int cbFailure) {
        }

        public static void getFriends(final int cbSuccess, final int cbFailure) {
        }

        public static void sendInvite(String appId, String deviceType, String type, String data, final int cbSuccess, final int cbFailure) {
        }
        public static void sendTagMessageWithImage(String data, final int cbSuccess, final int cbFailure) {
        }
        public static void sendLinkMessage(String imageType, String base64imageStr, String data, final int cbSuccess, final int cbFailure) {
        }
        public static void sendMessageWithImage(String imageFilePath, String imageType, String base64EncodingStr, String data, final int cbSuccess, final int cbFailure) {
        }
        public static void postKakaoStory(String imageFilePath, String base64EncodingStr, final int cbSuccess, final int cbFailure) {
        }

        /**
         * Same one-shot pattern as the other login callbacks: the string is passed on unchanged
         * and both IDs are released after delivery.
         */
        protected static class NativeKakaoCallback implements Callback.KakaoCallback {
            final int _cbSuccess;
            final int _cbFailure;
            public NativeKakaoCallback(int cbSuccess, int cbFailure)
            {
                _cbSuccess = cbSuccess;
                _cbFailure = cbFailure;
            }

            @Override
            public void onKakaoCallbackSuccess(final String token) {
                CallNativeTS(_cbSuccess, token);
                UnregisterNativeCallbackTS(_cbSuccess);
                UnregisterNativeCallbackTS(_cbFailure);
            }

            @Override
            public void onKakaoCallbackFailure(final String errorStr) {
                CallNativeTS(_cbFailure, errorStr);
                UnregisterNativeCallbackTS(_cbSuccess);
                UnregisterNativeCallbackTS(_cbFailure);
            }
        };
    }

    public static class NativeHttpRequest {
        public static void setTestMode(String newHost)
        {
            HttpRequest.setTestMode(newHost);
        }

        public static void setClientKey(String key)
        {
            HttpRequest.setClientKey(key);
        }

        public static void setSessionCookie(String sessID)
        {
            HttpRequest.setSessionCookie(sessID);
        }

        public static void clearCookie() { HttpRequest.clearCookie(); }

        /**
         * strData is parsed before anything is queued, so malformed input is reported
         * synchronously on the caller's thread with -800 and no request is created. onSuccess,
         * onFailure and the catch branch each release both IDs after answering.
         */
        public static void postRequestJSON(String url, String strData, boolean auth, final int callbackSuccess, final int callbackFailure) {
            try {
                JSONObject data = new JSONObject(strData);
                HttpRequest request = new HttpRequest(url, true, data, auth) {
                    @Override
                    public void onSuccess(JSONObject result) {
                        // A null result is delivered as an empty string rather than {}, so the
                        // native handler must accept an empty payload.
                        if ( result != null )
                            CallNativeTS(callbackSuccess, result.toString());
                        else
                            CallNativeTS(callbackSuccess, "");
                        UnregisterNativeCallbackTS(callbackSuccess);
                        UnregisterNativeCallbackTS(callbackFailure);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg, JSONObject otherInfos) {
                        // The payload comes from CallNativeFailure, so the native side gets the
                        // same error shape as the -800 parse error.
                        CallNativeFailure(callbackFailure, errorCode, errorMsg, otherInfos);
                        UnregisterNativeCallbackTS(callbackSuccess);
                        UnregisterNativeCallbackTS(callbackFailure);
                    }
                };
                // Runs on a pool thread; this method returns before either callback fires.
                ThreadPool.execute(request);
            } catch (JSONException e) {
                CallNativeJSONException(callbackFailure);
                UnregisterNativeCallbackTS(callbackSuccess);
                UnregisterNativeCallbackTS(callbackFailure);
            }
        }
        /**
         * Same flow as postRequestJSON with a second JSON object of files; if either string fails
         * to parse, no request is built and -800 is reported.
         */
        public static void postRequestJSONWithFiles(String url, String strData, String strFiles, boolean auth, final int callbackSuccess, final int callbackFailure) {
            try {
                JSONObject data = new JSONObject(strData);
                JSONObject files = new JSONObject(strFiles);
                HttpRequest request = new HttpRequest(url, true, data, files, auth) {
                    @Override
                    public void onSuccess(JSONObject result) {
                        if ( result != null )
                            CallNativeTS(callbackSuccess, result.toString());
                        else
                            CallNativeTS(callbackSuccess, "");
                        UnregisterNativeCallbackTS(callbackSuccess);
                        UnregisterNativeCallbackTS(callbackFailure);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg, JSONObject otherInfos) {
                        CallNativeFailure(callbackFailure, errorCode, errorMsg, otherInfos);
                        UnregisterNativeCallbackTS(callbackSuccess);
                        UnregisterNativeCallbackTS(callbackFailure);
                    }
                };
                ThreadPool.execute(request);
            } catch (JSONException e) {
                CallNativeJSONException(callbackFailure);
                UnregisterNativeCallbackTS(callbackSuccess);
                UnregisterNativeCallbackTS(callbackFailure);
            }
        }
    }

    public static class NativeSharedPreferences {
        /**
         * A single editor reused by set and remove, so several changes pile up and are written
         * together by save. openEditor creates it lazily, and only a successful commit drops it.
         */
        static private SharedPreferences.Editor _editor = null;
        /**
         * Dereferences Pati and its preferences without checks; set and remove check both before
         * calling it.
         */
        static private SharedPreferences.Editor openEditor() {
            if ( _editor == null ) {
                _editor = Pati.getInstance().getSharedPreferences().edit();
            }
            return _editor;
        }

        static public void load() {
            Pati.getInstance().loadSharedPreferences();
        }

        /**
         * Returns false both when nothing was staged since the last save (editor null) and when
         * commit fails. On failure the editor is kept, so the pending changes survive and a later
         * save retries them.
         */
        static public boolean save() {
            if ( _editor != null && _editor.commit() ) {
                _editor = null;
                return true;
            }
            else
                return false;
        }

        /**
         * Reads the committed preferences, so a key passed to set but not yet saved reports false.
         * A missing Pati or preferences object also gives false, with a log line instead of an
         * exception.
         */
        static public boolean contain(String key) {
            if ( Pati.getInstance() == null )
            {
                Log.e("libpatisdk", "NativeSharedPref accessed non-initialized Pati Instance. key : " + key);
                return false;
            }
            if ( Pati.getInstance().getSharedPreferences() == null )
            {
                Log.e("libpatisdk", "NativeSharedPref accessed non-loaded Shared Preferences Instance. key : " + key);
                return false;
            }
            else {
                return Pati.getInstance().getSharedPreferences().contains(key);
            }
        }

        /**
         * Returns "" rather than defaultValue when Pati or its preferences are missing. Values
         * written through set are not visible here until save has committed them.
         */
        static public String get(String key, String defaultValue) {
            if ( Pati.getInstance() == null || Pati.getInstance().getSharedPreferences() == null )
            {
                Log.e("libpatisdk", "NativeSharedPref accessed non-initialized Pati Instance.");
                return "";
            }
            else {
                return Pati.getInstance().getSharedPreferences().getString(key, defaultValue);
            }
        }

        /**
         * Staged in the shared editor only; nothing is stored until save. Without Pati or its
         * preferences, the value is dropped after a log line.
         */
        static public void set(String key, String value) {
            if ( Pati.getInstance() == null || Pati.getInstance().getSharedPreferences() == null )
            {
                Log.e("libpatisdk", "NativeSharedPref accessed non-initialized Pati Instance.");
                return;
            }
            else {
                openEditor().putString(key, value);
            }
        }

        /**
         * Staged like set: the key stays readable through get and contain until save commits the
         * editor.
         */
        static public void remove(String key) {
            if ( Pati.getInstance() == null || Pati.getInstance().getSharedPreferences() == null )
            {
                Log.e("libpatisdk", "[PATI] NativeSharedPref accessed non-initialized Pati Instance.");
                return;
            }
            else {
                openEditor().remove(key);
            }
        }
    }

    /**
     * Reads the key FCMPushToken. It returns "" when the key is absent and also when Pati is not
     * ready, because get returns "" in that case.
     */
    public static String getPushToken()
    {
        return NativeSharedPreferences.get("FCMPushToken", "");
    }

    public static void registerRemoteNotification()
    {
    }

    public static void unregisterRemoteNotification()
    {

    }

    /**
     * Casts Pati's context to Activity so the toast is posted on the UI thread, which makes this
     * callable from any thread. The context must be an Activity, or the cast throws
     * ClassCastException. The log line is written when the runnable runs, not when it is queued.
     */
    public static void showToastMessage(final String toastText) {
        ((Activity)Pati.getInstance().getContext()).runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                Log.i("libpatisdk", "TOAST: "+toastText);
                Toast toast = Toast.makeText(Pati.getInstance().getContext(), toastText, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.BOTTOM, 0, 0);
                toast.show();
            }
        });
    }

    public static native void addPushToken();

    /**
     * Hands the single callback ID to Photo. Unlike the other bridges, there is no failure ID and
     * nothing is unregistered here. cropImageByTakeshot below does the same through
     * Photo.takePhoto.
     */
    public static void cropImageInGallery(String defaultImagePath, int defaultWidth, int defaultHeight, int callback)
    {
        Photo.selectPhoto(defaultImagePath, defaultWidth, defaultHeight, callback);
    }

    public static void cropImageByTakeshot(String defaultImagePath, int defaultWidth, int defaultHeight, int callback)
    {
        Photo.takePhoto(defaultImagePath, defaultWidth, defaultHeight, callback);
    }

    // Answers the native callback with an empty result from a pool thread.
    public static void runAsync(final int cbID)
    {
        // The unregister runs in the same runnable right after delivery, so the ID stays valid
        // until the {} response has been sent.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                CallNativeTS(cbID, "{}");
                UnregisterNativeCallbackTS(cbID);
            }
        });
    }

    public static class NativePayment
    {
        /**
         * The one active purchase-result listener. setPurchaseResultCallback writes it, and
         * callPurchaseResultSuccess/Failure use it without a null check, so it must be set before
         * they run.
         */
        private static Callback.PurchaseCashProductResult _purchaseResultCallback = null;
        /**
         * -1 until an ID is recorded; set only on the disabled-payment path and for the known
         * markets in setPurchaseResultCallback.
         */
        private static int _purchaseResultCallbackNativeID = -1;

        /**
         * Failure codes here are strings and are quoted in the JSON, unlike CallNativeFailure's
         * numeric errorCode. For example, disabled payment gives { "errorCode":"-720",
         * "errorMsg":"payment disabled", "otherInfos":{} }.
         */
        public static void retrieveCashProducts(String productIds, final int callbackSuccess, final int callbackFailure)
        {
            Callback.GetCashProducts cb = new Callback.GetCashProducts() {
                @Override
                public void onSuccess(JSONObject cashItems) {
                    CallNativeTS(callbackSuccess, cashItems.toString());
                    UnregisterNativeCallbackTS(callbackSuccess);
                    UnregisterNativeCallbackTS(callbackFailure);
                }

                @Override
                public void onFailure(String errorCode, String errorMsg, JSONObject otherInfos) {
                    if ( otherInfos == null )
                        otherInfos = new JSONObject();
                    String result = String.format("{ \"errorCode\":\"%s\", \"errorMsg\":%s, \"otherInfos\":%s }",
                            errorCode, JSONObject.quote(errorMsg), otherInfos.toString());

                    CallNativeTS(callbackFailure, result);
                    UnregisterNativeCallbackTS(callbackSuccess);
                    UnregisterNativeCallbackTS(callbackFailure);
                }
            };
            if ( Pati.getInstance().isPaymentDisabled() ) {
                cb.onFailure("-720", "payment disabled", null);
                return;
            }
            // For TSTORE, productIds is parsed and echoed back as the success payload, or -800 is
            // sent if it fails to parse. Other markets return without calling either callback.
            Pati.MARKET market = Pati.getInstance().getMarketEnum();
            switch (market) {
                case TSTORE:
                    try {
                        cb.onSuccess(new JSONObject(productIds));
                    } catch (JSONException e) {
                        cb.onFailure("-800"
                                , "invalid json in native interface"
                                , new JSONObject());
                    }
                    return;
                default:
                    return;
            }
        }

        /**
         * Replaces any earlier listener and releases its native ID first, so at most one result
         * listener is registered at a time. Unlike the other bridges, onResult never unregisters
         * callbackResult, so the same ID keeps receiving every later purchase result.
         */
        public static void setPurchaseResultCallback(final int callbackResult) {
            if (_purchaseResultCallback != null) {
                _purchaseResultCallback = null;
                UnregisterNativeCallbackTS(_purchaseResultCallbackNativeID);
            }
            _purchaseResultCallback = new Callback.PurchaseCashProductResult() {
                @Override
                public void onResult(boolean success, JSONObject JSON) {
                    // A null JSON is turned into a JSONException so the native side always gets a
                    // success/result object. For example, onResult(true, {"state":"success"})
                    // sends {"success":true,"result":{"state":"success"}}; the catch sends a fixed
                    // failure with code -800.
                    try {
                        if (JSON == null)
                            throw new JSONException("");
                        JSONObject result = new JSONObject();
                        result.put("success", success);
                        result.put("result", JSON);
                        CallNativeTS(callbackResult, result.toString());
                    } catch (JSONException e) {
                        CallNativeTS(callbackResult, "{ \"success\":false, \"result\":{ \"code\":\"-800\", \"msg\":\"invalid JSON Exception.\" } }");
                    }
                }
            };

            // When payment is disabled, the listener and ID are still stored and are told -720 at
            // once; the ID stays registered.
            if ( Pati.getInstance().isPaymentDisabled() ) {
                _purchaseResultCallbackNativeID = callbackResult;
                callPurchaseResultFailure("-720", "payment disabled");
                return;
            }

            // TSTORE, GOOGLE and NSTORE only record the ID. Any other market reports -713 through
            // the new listener, then releases the ID and clears the listener.
            Pati.MARKET market = Pati.getInstance().getMarketEnum();
            switch (market) {
                case TSTORE:
                case GOOGLE:
                    _purchaseResultCallbackNativeID = callbackResult;
                    return;
                case NSTORE:
                    _purchaseResultCallbackNativeID = callbackResult;
                    return;
                default: {
                    callPurchaseResultFailure("-713", "can't found market. payment unavailable.");
                    UnregisterNativeCallbackTS(callbackResult);
                    _purchaseResultCallback = null;
                    return;
                }
            }
        }

        /**
         * Only a failure ID is passed: success reaches native code through the listener from
         * setPurchaseResultCallback, which is why a missing listener is reported as -712. The
         * failure callback releases only callbackFailure.
         */
        public static void purchaseCashProduct(String productId, String valuesJSON, final int callbackFailure) {
            Callback.PurchaseCashProductFailure cb = new Callback.PurchaseCashProductFailure() {
                @Override
                public void onFailure(String errorCode, String errorMsg, JSONObject otherInfos) {
                    if ( otherInfos == null )
                        otherInfos = new JSONObject();
                    String result = String.format("{ \"errorCode\":\"%s\", \"errorMsg\":%s, \"otherInfos\":%s }",
                            errorCode, JSONObject.quote(errorMsg), otherInfos.toString());

                    CallNativeTS(callbackFailure, result);
                    UnregisterNativeCallbackTS(callbackFailure);
                }
            };

            if ( Pati.getInstance().isPaymentDisabled() ) {
                cb.onFailure("-720", "payment disabled", null);
                return;
            }

            if ( _purchaseResultCallback == null ) {
                cb.onFailure("-712", "purchase callback must be settled", null);
            }
        }


        /**
         * Precondition: setPurchaseResultCallback has run; otherwise _purchaseResultCallback is
         * null and this throws NullPointerException. callPurchaseResultFailure below has the same
         * requirement.
         */
        public static void callPurchaseResultSuccess(JSONObject result)
        {
            _purchaseResultCallback.onResult(true, result);
        }

        public static void callPurchaseResultFailure(String code, String msg)
        {
            // For example, ("-720", "payment disabled") reaches native code as
            // {"success":false,"result":{"code":"-720","msg":"payment disabled"}}. If put throws,
            // the null payload makes onResult send its fixed -800 message.
            try {
                JSONObject result = new JSONObject();
                result.put("code", code);
                result.put("msg", msg);
                _purchaseResultCallback.onResult(false, result);
            } catch (JSONException e) {
                _purchaseResultCallback.onResult(false, null);
            }
        }
        public static void validatePurchase(JSONObject data, String gameId) {

            // The path joins Pati's own game ID with the gameId argument. For example, g1 and p2
            // give /c/g1/payment/validate/p2; the request is authenticated and runs on a pool
            // thread.
            HttpRequest request = new HttpRequest("/c/" + Pati.getInstance().getGameId() + "/payment/validate/" + gameId, true, data, true) {
                @Override
                public void onSuccess(JSONObject result) {
                    // Only GOOGLE is handled: token and sn are removed from the server response
                    // before it is passed on. A state of "success" reports success, and anything
                    // else reports -713 with the remaining response as the message. Other markets
                    // report nothing.
                    Pati.MARKET market = Pati.getInstance().getMarketEnum();
                    switch ( market )
                    {
                        case GOOGLE: {
                            result.remove("token");
                            result.remove("sn");
                            if (result.optString("state").equals("success")) {
                                callPurchaseResultSuccess(result);
                            } else
                                callPurchaseResultFailure("-713", result.toString());
                            return;
                        }
                        default: {
                            break;
                        }
                    }
                }
                @Override
                public void onFailure(int errorCode, String errorMsg, JSONObject otherInfos) {
                    // The numeric HTTP error code is converted to a string for the listener, so
                    // 500 arrives as "500".
                    Log.e("libpatisdk", "[PATI] Inapp Purchase failed. code : " + String.valueOf(errorCode) + ", msg : " + errorMsg);
                    callPurchaseResultFailure(String.valueOf(errorCode), errorMsg);
                }
            };
            ThreadPool.execute(request);
        }

        /**
         * Holds a purchase's data string and its signature, both set once in the constructor and
         * never changed.
         */
        public static class PurchaseResult {

            private String _data;
            private String _signature;

            public PurchaseResult(String data, String signature) {
                _data = data;
                _signature = signature;
            }
            public String getData() { return _data; }
            public String getSignature() { return _signature; }
        }

    }

}
