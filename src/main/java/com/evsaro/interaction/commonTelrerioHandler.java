/*
 * Runs view work on the thread where commonTelrerioActivity created it, which is its main thread.
 * Callers post a Message whose what is one of the codes below; when a string is needed, obj is a
 * DialogMessage carrying it in title. handleMessage then calls the matching activity method or
 * fbHandler method, or starts BillingActivity.
 */
package com.evsaro.interaction;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class commonTelrerioHandler extends Handler {
	//Handler message definence
	public static final int HANDLER_SHOW_ADMOB 			= 1;
	public static final int HANDLER_REMOVE_ADMOB 		= 2;
	public static final int HANDLER_FB_REMOVE_REQUEST 	= 3;
	public static final int HANDLER_FB_REQ_WRITE_PERMIT	= 4;
	public static final int HANDLER_SHOW_TOAST_MSG 		= 5;
	public static final int HANDLER_BUY_IAP 			= 6;
	public static final int HANDLER_RESTORE_IAP 		= 7;
	public static final int HANDLER_HIDE_ADMOB 			= 8;
	public static final int HANDLER_SHOW_ADMOB_IF_HIDE 	= 9;
	public static final int HANDLER_SHOW_FULL_ADMOB 	= 10;
	public static final int HANDLER_FB_SEND_DIALOG 		= 11;
	/**
	 * Codes 12 to 15 have no case in handleMessage, so they fall to default and are dropped.
	 */
	public static final int HANDLER_SHOW_LARGE_ADMOB 	= 12;
	public static final int HANDLER_HIDE_LARGE_ADMOB 	= 13;
	public static final int HANDLER_SHOW_HALF_ADMOB  	= 14;
	public static final int HANDLER_HIDE_HALFADMOB  	= 15;

	@Override
	public void handleMessage(Message msg)
	{
		// get static message in current instance
		DialogMessage dialogMessage = (DialogMessage)msg.obj;		
		fbHandler hFB = fbHandler.getFbHandler();
		
		switch (msg.what) {
		case HANDLER_SHOW_ADMOB:
			commonTelrerioActivity.mainActivity.showAdmob();
			break;
		case HANDLER_REMOVE_ADMOB:
			commonTelrerioActivity.mainActivity.removeAdmob();
			break;
		case HANDLER_SHOW_FULL_ADMOB:
			commonTelrerioActivity.mainActivity.realShowFullAds();
			break;
		case HANDLER_HIDE_ADMOB:
			commonTelrerioActivity.mainActivity.hideAdmob();
			break;
		case HANDLER_SHOW_ADMOB_IF_HIDE:
			commonTelrerioActivity.mainActivity.showAdmobIfHide();
			break;
		case HANDLER_FB_SEND_DIALOG:
			hFB.sendRequestDialog();
			break;
		case HANDLER_FB_REQ_WRITE_PERMIT:
			hFB.requestPublishPermissions();
			break;
		case HANDLER_FB_REMOVE_REQUEST:
			// The request id to delete is carried in title.
			hFB.deleteRequest(dialogMessage.title);
			break;
		case HANDLER_SHOW_TOAST_MSG:
			Toast.makeText(commonTelrerioActivity.mainActivity.getApplicationContext(), dialogMessage.title, Toast.LENGTH_SHORT).show();
			break;
		case HANDLER_BUY_IAP: {
			Intent purchaseIntent = new Intent(commonTelrerioActivity.mainActivity, BillingActivity.class);
			// A purchase passes the SKU as sku_name; a restore instead sends the boolean
			// restore_purchase.
			purchaseIntent.putExtra("sku_name", dialogMessage.title);
			commonTelrerioActivity.mainActivity.startActivity(purchaseIntent);
		}
			break;
		case HANDLER_RESTORE_IAP: {
			Intent purchaseIntent = new Intent(commonTelrerioActivity.mainActivity, BillingActivity.class);
			purchaseIntent.putExtra("restore_purchase", true);
			// 전환 애니메이션 없이 실행
			purchaseIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			commonTelrerioActivity.mainActivity.startActivity(purchaseIntent);
		}
			break;
		default:
			break;
		}
	}
	
	// 메시유형을 정의한다.
	public static class DialogMessage {
		public String title;
		/**
		 * Stored but never read by handleMessage.
		 */
		public String message;
		
		public DialogMessage(String title, String message) {
			this.title = title;
			this.message = message;
		}
	}
}
