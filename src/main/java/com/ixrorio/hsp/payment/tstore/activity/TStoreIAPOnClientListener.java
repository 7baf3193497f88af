/*
 * Receives result callbacks from the IAP library during a purchase run by TStoreIAPActivity,
 * always working on the payment header held by PaymentStateManager. Query completion records a
 * prepay status and forwards it to the server on a pool thread. Purchase completion records the
 * finish status, sends a server log asynchronously, shows a progress dialog and queues the
 * item-grant command. onError treats value 2003 with a negative code as a completed purchase and
 * reports other errors through the purchase callback. Dialog cancel and dismiss callbacks finish
 * the activity, and three callbacks only log.
 */
package com.ixrorio.hsp.payment.tstore.activity;

import com.feelingk.iap.IAPLib;
import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.tstore.command.TStoreAddItemCommand;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.SecurityUtil;

/**
 * IAPクライアント用リスナー
 * 
 * IAPクライアントからの結果通知を取得処理するクラス。
 */
public class TStoreIAPOnClientListener implements IAPLib.OnClientListener{

	/** ログ用TAG */
	private static final String TAG = "TStoreIAPOnClientListener";
	
	/** アクティビティ */
	private final TStoreIAPActivity mActivity;

	/**
	 * The activity supplies the context, hosts the progress dialog and is finished by the dialog
	 * callbacks.
	 */
	public TStoreIAPOnClientListener(TStoreIAPActivity activity){
		this.mActivity = activity;
	}

	/**
	 * 商品の参照取得情報。
	 * 
	 * クライアント課金状態を更新し、課金状態をサーバーサイドに転送する。
	 * @return 		Boolean 常にtrue
	 */
	@Override
	public Boolean onItemQueryComplete() {
		Log.d(TAG,"onItemQueryComplete called.");
		
		// Status update and log upload run on a pool thread, so the method returns true without
		// waiting for either.
		HSPThreadPoolManager.execute(new Runnable() {
			public void run() {
				try {
					PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
					// MD5 of member number, a fixed string and transaction id; the failure path of
					// onItemPurchaseComplete builds the same value.
					String requestStoreAddInfo = SecurityUtil.makeMD5(paymentHeader.getMemberNo() + "ADD_ITEM_SALT_PLACEHOLDER" + paymentHeader.getTxId());

					// クライアント課金状態更新
					PaymentUtil.updateClientStatus(mActivity.getApplicationContext(), paymentHeader,ClientStatus.CL400_PREPAY_PURCHASE, ClientStatusCode.SUCCESS, requestStoreAddInfo);
					
					// 課金状態をサーバーサイドに転送
					ClientStatusData clientStatusData = new ClientStatusData(paymentHeader, requestStoreAddInfo, 0);
					HSPPaymentResult writeLogResult = ServerRequestManager.writeLog(clientStatusData);
					
					// Only code -1 counts as a failed upload; any other code is logged as success.
					if(writeLogResult.getCode() == -1) {
						// ログ送信ができなかった場合、失敗したことをログ出力
						Log.d(TAG,"Finish to send the Purchase Log to the BI Log server. : fail");
					} else {
						// ログ送信が成功した場合、成功したことをログ出力
						Log.d(TAG,"Finish to send the Purchase Log to the BI Log server. : success");
					}
				} catch (Exception e) {
					// Any failure here is only logged: no status update or callback follows, and
					// true has already been returned.
					Log.e(TAG,"onItemQueryComplete exception" ,e);
				}
			}
		});
		
		return true;
	}

	/**
	 * アイテム購入完了通知。
	 * 
	 * クライアント課金状態を更新し、商品付与を開始する。
	 */
	@Override
	public void onItemPurchaseComplete() {
		Log.d(TAG,"onItemPurchaseComplete called.");
		// Read on the calling thread and captured by the pool Runnable below, so both use the same
		// header.
		PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();

		// クライアント課金状態更新
		PaymentUtil.updateClientStatus(ResourceUtil.getContext(), paymentHeader,ClientStatus.CL410_FINISH_PURCHASE, ClientStatusCode.SUCCESS, "TStore purchase success.");

		// 課金状態をサービスサイドにログ送信
		HSPThreadPoolManager.execute(new Runnable() {
			public void run() {
				// 課金状態をサーバーサイドに転送
				ClientStatusData clientStatusData = new ClientStatusData(paymentHeader, "TStore purchase success.", 0);
				ServerRequestManager.writeLog(clientStatusData);
			}
		});
		
		// #################################################		
		// 商品付与
		// #################################################
		try {
			// The dialog is shown before the grant command is queued on the pool.
			PaymentUtil.showProgressDialog(mActivity, ResourceUtil.getString("hsp.payment.msg.processing"));
			Runnable addItemcommand = new TStoreAddItemCommand(mActivity);
			HSPThreadPoolManager.execute(addItemcommand);

		} catch (Exception e) {
			// If showing the dialog or queuing the command throws, the purchase is reported as an
			// add-item library exception carrying this digest, and the activity is finished.
			String requestStoreAddInfo = SecurityUtil.makeMD5(paymentHeader.getMemberNo() + "ADD_ITEM_SALT_PLACEHOLDER" + paymentHeader.getTxId());
			PaymentUtil.runPurchaseCallback(paymentHeader,paymentHeader.getProductId(), ClientStatus.CL500_ADD_ITEM, ClientStatusCode.LIBRARY_EXCEPTION, 528387, "Cannot start addItem", ResourceUtil.getString("hsp.payment.err.msg.give.item.fail"), requestStoreAddInfo, e);
			PaymentUtil.finishActivity(mActivity);
		}
	}

	/**
	 * エラー発生通知。
	 * 
	 * IAP通信過程でエラーが発生した際に呼び出されるCallback
	 * @param 		value		エラーコード
	 * @param 		code		エラーステータス
	 */
	@Override
	public void onError(int value, int code) {
		// Read outside the try; a null header makes the failure branch throw inside the try, where
		// it is only logged.
		PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
		try {
			Log.d(TAG,"onError value : " + value + " code : " + code);
			// value値が2003で、code値が負の場合のみ成功したものとして引き続き商品付与処理を行います。
			if (value == 2003 && code < 0) { 
				onItemPurchaseComplete();
			} else { // その他は失敗としてコールバックする
				// Reported as a prepay response failure with the raw value and code in the
				// message; the activity is not finished here.
				PaymentUtil.runPurchaseCallback(paymentHeader,paymentHeader.getProductId(), ClientStatus.CL400_PREPAY_PURCHASE, ClientStatusCode.RESPONSE_FAIL, 528387, "TStore onError value : " + value + ", code : " + code, ResourceUtil.getString("hsp.payment.err.msg.exception"),null, null);
			}
		} catch (Exception e) {
			Log.e(TAG,"onError Exception", e);
		}
	}

	/**
	 * 自動購入情報のユーザーキャンセル通知。
	 * 
	 * アクティビティを終了する。
	 */
	@Override
	public void onDlgAutoPurchaseInfoCancel() {
		Log.d(TAG,"onDlgAutoPurchaseInfoCancel called.");
		// Finishes without a purchase callback or status update.
		mActivity.finish();
	}

	/**
	 * エラーアラートダイアログの確認通知。
	 * 
	 * アクティビティを終了する。
	 */
	@Override
	public void onDlgError() {
		Log.d(TAG,"onDlgError called.");
		mActivity.finish();
	}

	/**
	 * 購入アラートダイアログのキャンセル通知。
	 * 
	 * アクティビティを終了する。
	 */
	@Override
	public void onDlgPurchaseCancel() {
		Log.d(TAG,"onDlgPurchaseCancel called.");
		mActivity.finish();
	}

	/**
	 * 加入状態確認Dialogのキャンセル通知。
	 * 
	 * アクティビティを終了する。
	 */
	@Override
	public void onJoinDialogCancel() {
		Log.d(TAG,"onJoinDialogCancel called.");
		mActivity.finish();
	}

	/**
	 * 購入アラートダイアログの消滅通知。
	 * 
	 * アクティビティを終了する。
	 */
	@Override
	public void onPurchaseDismiss() {
		Log.d(TAG,"onPurchaseDismiss called.");
		mActivity.finish();
	}

	/**
	 * 使用しないコールバック。呼び出しをログ出力するのみ。
	 */
	@Override
	public void onItemAuthInfo(ItemAuthInfo authInfo) {
		Log.d(TAG,"onItemAuthInfo called.");
	}

	/**
	 * 使用しないコールバック。呼び出しをログ出力するのみ。
	 */
	@Override
	public void onItemUseQuery(ItemUse item_use) {
		Log.d(TAG,"onItemUseQuery called.");
	}

	/**
	 * 使用しないコールバック。呼び出しをログ出力するのみ。
	 */
	@Override
	public void onWholeQuery(ItemAuth[] itemAuthList) {
		Log.d(TAG,"onWholeQuery called.");
	}
}
