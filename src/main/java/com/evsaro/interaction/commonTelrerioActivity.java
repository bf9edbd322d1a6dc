/*
 * Hosts a native game library inside an Android activity. At creation it passes the native side
 * its context, its asset manager and the expansion file path. It then forwards opening URLs,
 * licensing results and interstitial closes to native callbacks. It also offers static helpers for
 * callers that hold no instance. Those helpers reach the single live instance through
 * mainActivity, so onCreate must run before any of them. View work such as banners, interstitials,
 * toasts and purchase screens is not done in place: the helpers post a message code to
 * mTelrerioHandler, whose handleMessage calls back into instance methods like showAdmob or
 * realShowFullAds.
 */
package com.evsaro.interaction;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.facebook.Session;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.evsaro.basegameutils.BaseGameActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.UUID;

public class commonTelrerioActivity extends BaseGameActivity {

	/**
	 * Banner and interstitial ad unit ids, read only when showAdmob or fullAdsReady builds the ad,
	 * so they must be set first through setAdsIds or showAds with true.
	 */
	public static String mAdmobId;
	public static String mAdmobFullId;
	public static int mMainIconID = 0;
	/**
	 * Receiver class used to build the alarm intents in setAlarm and clearAlarm; it must be
	 * assigned before either is called.
	 */
	public  static Class<?> mAlarmClassName = null;
	
	/**
	 * Query text computed by initIntent; kept static so the delayed Runnable posted there reads
	 * the value when it runs.
	 */
	private static String mOpenParams;
	
	private static AssetManager sAssetManager = null;
	/**
	 * Assigned in onCreate; every static helper dereferences it, so calling one before creation
	 * throws NullPointerException.
	 */
	public static commonTelrerioActivity mainActivity = null;
	/**
	 * Built in onCreate on the main thread; a Handler made with no arguments binds to the creating
	 * thread's looper, so each posted message is handled there.
	 */
	public static commonTelrerioHandler mTelrerioHandler = null; 

	// Android APK Expansion file라이센스를 위한 변수 선언
    private static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    /**
     * Static so onDestroy can shut it down; each realCheckAppLicensing call replaces it with a new
     * checker.
     */
    public static LicenseChecker mChecker = null;
    
	// Power변수를 선언
	private PowerManager mPM;
	/**
	 * Reference counting is disabled in onCreate, so the repeated acquire calls from onCreate and
	 * onResume are undone by a single release.
	 */
	private PowerManager.WakeLock mWakeLock;

	// facebook
	protected boolean bUseFacebook = true;
	

	// 구글analy트리커를 위한 변수
	private Tracker mTracker = null;
	
	// google admob
    public AdView adView = null;
    /**
     * The one pending interstitial. bFullAdsReady becomes true only in onAdLoaded and returns to
     * false when the ad closes or fails to load.
     */
    private InterstitialAd interstitial = null;
    private boolean bFullAdsReady = false;

	// google analytics setting
	public static void initTracker(String propertyId) {
		// Creates the tracker once; later calls with a different property id keep the first
		// tracker.
		if (mainActivity.mTracker == null) {
	        GoogleAnalytics analytics = GoogleAnalytics.getInstance(mainActivity);
	        mainActivity.mTracker = analytics.newTracker(propertyId);
		}
	}
	
	public static void sendGGTrakerInfo(String screenName)
	{
		// Screen hits are dropped silently until initTracker has run.
		if (mainActivity.mTracker != null) {
			mainActivity.mTracker.setScreenName(screenName);
            mainActivity.mTracker.send(new HitBuilders.AppViewBuilder().build());
		}
	}
	
	public static void sendOrientationPortrait(String orient)
	{
		// Only the exact string "T" locks portrait; any other value, such as "t" or "F", selects
		// sensor landscape.
		if (orient.equals("T")) {
			// portrait mode 화면 회전을 하지 못하도록  
			mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  
		} else {
			// horizational mode, 가로 방향 안에서만 센서 회전
			mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
	}
	
	// Android APK Expansion file라이센스를 위한 변수를 정의
    public void realCheckAppLicensing(String sKey){
        // Construct the LicenseCheckerCallback. The library calls this when done.
    	final LicenseCheckerCallback mLicenseCheckerCallback =
        new MyLicenseCheckerCallback();
        // Construct the LicenseChecker with a policy.
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = tm.getDeviceId();
        mChecker = new LicenseChecker(
        this, new ServerManagedPolicy(this,
        new AESObfuscator(SALT, getPackageName(), deviceId)),
         sKey); // Your public licensing key.
        
        // The result arrives later on MyLicenseCheckerCallback, which reports allow or dontAllow
        // to the native side.
        mChecker.checkAccess(mLicenseCheckerCallback);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The static references are set before Facebook init and before super.onCreate.
		mainActivity = this;
		mTelrerioHandler = new commonTelrerioHandler();
		
		if (bUseFacebook != false) {
			fbHandler.getFbHandler().init();
		}
		
		super.onCreate(savedInstanceState);
		
		// PowerManager 을 얻어 온다 
		mPM = (PowerManager) getSystemService(Context.POWER_SERVICE); 
		// WakeLock 으르 얻어 온다, 이때 화면 Dimming 옵션을 사용한다.
		mWakeLock = mPM.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "TunesHolic");
		// With counting off, one release in onPause or onDestroy frees the lock however many times
		// it was acquired.
		mWakeLock.setReferenceCounted(false);
		// WakeLock 을 설정 한다.(화면이 자동으로 꺼지지 않는다)
		mWakeLock.acquire();
		
		sAssetManager = getAssets();
		// Context and assets are handed to the native side before the expansion path is sent just
		// below.
		nativeSetContext(this, sAssetManager);

	    //Set Expansion path
	    try {
	        // Builds the standard OBB path. For example, versionCode 12 and package a.b give
	        // <external storage>/Android/obb/a.b/main.12.a.b.obb. If the package lookup fails, no
	        // path is sent.
	        PackageInfo info = this.getPackageManager().getPackageInfo(getPackageName(), 0);
	        int thePackageVer = info.versionCode;
	        String sdcardPath = Environment.getExternalStorageDirectory().getPath();
	        String sApkExpansionFilePath=sdcardPath+"/Android/obb/"+getPackageName()
	            +"/main."+thePackageVer+"."+getPackageName()+".obb";
	        this.nativeApkExpansionFilePath(sApkExpansionFilePath);

	    } catch(PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    }
		
	
	}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (bUseFacebook != false) {
	        try {
	            // The session result is forwarded, then a login request follows. Any exception,
	            // including none when no active session exists, is swallowed.
	            Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	            
	            // 이미 login된 상태에 이용자세션정보를 다시 얻기 위하여 리용
	            fbHandler.getFbHandler().requestLogin();
	        } catch (Exception e) {
	        	
	        }
        }
    }

	
	/**
	 * Runs each time the activity returns to the foreground, so the banner resumes, the wake lock
	 * is taken again and initIntent reparses the launching intent.
	 */
	protected void onResume() {
		super.onResume();
		
		if (bUseFacebook != false) {
			fbHandler.getFbHandler().receiveIncomingNotification();
		}
		
        if (adView != null) {
            adView.resume();
        }
		
		mWakeLock.acquire();
		
		// initIntent clears the intent data after reading it, so a later resume does not replay
		// the same link.
		initIntent();
	}

	@Override
	protected void onPause() {
        // The banner is paused before super.onPause, the reverse order of onResume.
        if (adView != null) {
            adView.pause();
        }
        
		super.onPause();
		
		mWakeLock.release();
	}
	
	@Override
	public void onDestroy() {
	  // WakeLock 을 해제한다.
	  mWakeLock.release();
	  
	  if (adView != null) {
          adView.destroy();
      }
	  
	  super.onDestroy();
	  
	  // Android APK Expansion file라이센스를 위한 변수를 해제한다.
	  if (mChecker != null) {
          // Shuts down the checker and clears the static, so no later caller reaches a destroyed
          // instance.
          mChecker.onDestroy();
          mChecker = null;
	  }
	}

	
	private class MyLicenseCheckerCallback implements LicenseCheckerCallback {
        public void allow(int reason) {
                // A result that arrives after finish is dropped, so in that case the native side
                // receives no completion.
                if (isFinishing()) {
                        // Don't update UI if Activity is finishing.
                        return;
                }
                // Should allow user access.
                nativeCheckAppLicensingComplete(true);
        }

        public void dontAllow(int reason) {
                if (isFinishing()) {
                        // Don't update UI if Activity is finishing.
                        return;
                }
                // Should not allow access; the native side decides what to do.
                nativeCheckAppLicensingComplete(false);
        }

        /**
         * No native callback is made here, so on a library error the native side is never told the
         * check ended.
         */
        public void applicationError(int errorCode) {
                // This is a polite way of saying the developer made a mistake
                // while setting up or calling the license checker library.
                // Please examine the error code and fix the error.
        }
	}

	/**
	* depatch key on the keyboard
	*/
	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pKeyEvent) {
		// Volume keys move the music stream, show the system volume UI and count as handled; every
		// other key goes to the superclass.
		boolean bResult = true;
		AudioManager audio = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
		
		switch (pKeyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);  
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			break;
		default:
			bResult = super.onKeyDown(pKeyCode, pKeyEvent);
		    break;
		}
		
		return bResult;
	}

	/**
	* shows if coming with opening url
	*/
	protected void initIntent() {
		// A URL saved under target_url in the custom_url preferences takes priority over the
		// intent data. It is deleted at the end of this method, so it is used once.
		SharedPreferences sharedPref = getSharedPreferences("custom_url", Context.MODE_PRIVATE);
		
		String sTargetURL = sharedPref.getString("target_url", null);
		mOpenParams = "";

		if (sTargetURL == null) {
	        Uri data = getIntent().getData();
	        
			if (data != null) {
	        	String allString = data.toString();
	        
	            StringTokenizer tokenizer = new StringTokenizer(allString, "?");
	            if (tokenizer.countTokens() == 2) {
	                tokenizer.nextToken();
	                String sEnd = tokenizer.nextToken();
	                
	                mOpenParams = sEnd;
	            } else if (tokenizer.countTokens() == 1) {
	                mOpenParams = "EVSARO=empty";
	            }
	            
	            getIntent().setData(null);
	        }
		} else {
			mOpenParams = sTargetURL;
		}
		
        // The native call is delayed by 500 ms on the thread that called initIntent, which from
        // onResume is the main thread.
        if (mOpenParams != "") {
        	Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
            	public void run() {
            		nativeOpenUrl(mOpenParams);
            	}
            }, 500);
        }
        
    	// remove the saved url
    	SharedPreferences.Editor ed = sharedPref.edit();
    	ed.remove("target_url");
    	ed.commit();
	}
	
	/***************************************************************************
	 * Common Utilities
	 *
	 **************************************************************************/
	public static boolean isNetworkAvailable()
	{
	    ConnectivityManager cm =
	        (ConnectivityManager) mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
	    // A null active network, as in airplane mode, reports false rather than throwing.
	    return (networkInfo != null) && (networkInfo.isConnected());
	}
	
	public static String getMacAddress()
	{
        WifiManager wifiMan = (WifiManager) mainActivity.getSystemService(
                Context.WIFI_SERVICE);
        WifiInfo wifiInf = wifiMan.getConnectionInfo();
        // Colons are removed, so 00:11:22:33:44:55 becomes 001122334455.
        return wifiInf.getMacAddress().replaceAll(":", "");
	}
	
	public static String getAndroidId()
	{
		String aId = Settings.Secure.getString(mainActivity.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return aId;
	}
	
	public static String GetDevicesUUID()
	{ 
		final TelephonyManager tm = (TelephonyManager) mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
		// Concatenating with "" turns a null result into the text "null", so the hashCode calls
		// below never see null.
		final String imei = ""+tm.getDeviceId();
		final String simSerial = ""+tm.getSimSerialNumber();
		final String androidId = ""+android.provider.Settings.Secure.getString(mainActivity.getContentResolver(),
		android.provider.Settings.Secure.ANDROID_ID);
		// The high 64 bits come from the Android id hash. The low 64 bits combine the IMEI hash,
		// shifted into the upper half, with the SIM serial hash by bitwise OR.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long)imei.hashCode() << 32) | simSerial.hashCode());
		String deviceId = deviceUuid.toString();
		return deviceId;
	}
	
	public static String getVersionString() {
		PackageManager pm = null;
		PackageInfo pinfo = null;
		// Stays "1.0" only when the package lookup fails; otherwise it is replaced by versionName.
		String strVer = "1.0";
		Context context = getContext();
		
		try {
			pm = context.getPackageManager();
			pinfo = pm.getPackageInfo(context.getPackageName(), 0);
			strVer = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return strVer;
	}

	/***************************************************************************
	 * GoogleAD Utilities
	 * 
	 **************************************************************************/
	//set ad ids
	//point : set ids before showAds for HideVisible Event
	public static void setAdsIds(String adMobBannerId, String adMobFullId)
	{
		mAdmobId = adMobBannerId;
		mAdmobFullId = adMobFullId;
	}
	
	//Control showAds
	public static void showAds(String adMobBannerId, String adMobFullId, boolean bVisible)
	{
		// Ids are replaced only when showing; a hide call keeps the earlier ids.
		if(bVisible)
		{
			mAdmobId = adMobBannerId;
			mAdmobFullId = adMobFullId;
		}
		
		mainActivity.showAdBanner(bVisible);
	}
	
	//Hide ads method
	public static void hideAds()
	{
		// Hiding sets the banner to GONE and keeps it, while showAds with false removes and
		// destroys it.
		Message msg = new Message();
		msg.what = commonTelrerioHandler.HANDLER_HIDE_ADMOB;
		mTelrerioHandler.sendMessage(msg);
	}
	
	//Show full ads, return false when full ads isn't ready
	public static boolean showFullAds()
	{
		Message msg = new Message();
		msg.what = commonTelrerioHandler.HANDLER_SHOW_FULL_ADMOB;
		mTelrerioHandler.sendMessage(msg);
		
		// Reads the state before the posted message runs. The result says whether an interstitial
		// was already loaded, not whether this call will show one.
		return (mainActivity.interstitial != null) && (mainActivity.bFullAdsReady);
	}
	
	public static void showAdsIfHide()
	{
		Message msg = new Message();
		msg.what = commonTelrerioHandler.HANDLER_SHOW_ADMOB_IF_HIDE;
		mTelrerioHandler.sendMessage(msg);
	}
	
	public void showAdBanner(boolean bVisible) {
		if (bVisible) {
			Message msg = new Message();
			msg.what = commonTelrerioHandler.HANDLER_SHOW_ADMOB;
			mTelrerioHandler.sendMessage(msg);		
		} else {	
			Message msg = new Message();
			msg.what = commonTelrerioHandler.HANDLER_REMOVE_ADMOB;
			mTelrerioHandler.sendMessage(msg);
		}
	}
	
	// Google Admob Dismiss
	public void removeAdmob() {
		// Detaches the banner from its parent, then destroys it, so the next showAdmob builds a
		// new banner.
		if (adView != null) { 
			((ViewManager) adView.getParent()).removeView(adView);
			adView.destroy();
			adView = null;
		}
	}

	// Check or make full ad that can show
	public void fullAdsReady() {
		// Load google interstitial ads.
		if (interstitial == null) {
			// Only one interstitial exists at a time. On close, the native side is told and the
			// next one starts loading at once. A failed load only clears the field, so the next
			// realShowFullAds starts a new load.
			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId(mAdmobFullId);
			
			interstitial.setAdListener(new AdListener() {
				public void onAdLoaded() {bFullAdsReady = true; super.onAdLoaded();}
				public void onAdClosed() {super.onAdClosed(); interstitial = null; bFullAdsReady = false; nativeFullAdsClosed(); fullAdsReady();}
				public void onAdFailedToLoad(int errorCode) {super.onAdFailedToLoad(errorCode); interstitial = null; bFullAdsReady = false;}
			});
			
		    AdRequest adRequest2 = new AdRequest.Builder()
	        	.build();
	        
		    // Begin loading your interstitial.
		    interstitial.loadAd(adRequest2);
		}
	}
	
	// show full google ad
	public void realShowFullAds() {
        // With no interstitial, the call only starts loading; nothing is shown until a later call
        // after onAdLoaded.
        if (interstitial == null) {
        	// if ad not exist, load google full ads
            fullAdsReady();
        } else {
        	// show google interstitial ads.
            if (bFullAdsReady && interstitial.isLoaded()) {
            	interstitial.show();
            }
        }
	}
	
	// Google Admob show
	// Note : this function should be performed in ui thread..
	public void showAdmob() {
		if (adView == null) {
			// Check HttpResponseCache at runtime
			try {
			    // The banner is skipped entirely when this platform class cannot be loaded.
			    Class.forName("android.net.http.HttpResponseCache");

			} catch (ClassNotFoundException e) {
			    return;
			}

			try {

			// Create the adView.
			adView = new AdView(this);
			AdSize size = AdSize.BANNER;
			
			adView.setAdSize(size);
			adView.setAdUnitId(mAdmobId);

			// Add the banner ad to the bottom of the view.
			FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT); 
			// A full-width banner pinned to the bottom, layered over the existing content through
			// addContentView.
			layoutParam.gravity = Gravity.BOTTOM;
			addContentView(adView, layoutParam);    

			// Add listener to refresh after loading adview complete
			adView.setAdListener(new AdListener() {

				@Override
				public void onAdLoaded()
				{
					// Asks for a new layout pass once the ad has loaded and its content size is
					// known.
					adView.requestLayout();
				}
			});

			AdRequest adRequest = new AdRequest.Builder()
				.build();
				
			// Begin loading the banner.
			adView.loadAd(adRequest);
			} catch (Exception ex) {
			}
		}
	}
	
	// Google Admob hide
	public void hideAdmob() {
		if (adView != null) {
			// GONE keeps the loaded banner so showAdmobIfHide can reveal it again; removeAdmob
			// destroys it instead.
			adView.setVisibility(View.GONE);
		}
	}

	// re-show ad when hide it before, else nothing
	public void showAdmobIfHide() {
		if (adView != null) {
			adView.setVisibility(View.VISIBLE);
		}
	}
	
	/***************************************************************************
	 * SDK Utilities
	 * 
	 **************************************************************************/
	public static void showToastMsg(String str) {
		// Toast msg in the Java thread
		// Note: the method "Toast" must be in the UI thread..
		Message msg = new Message();
		msg.what = commonTelrerioHandler.HANDLER_SHOW_TOAST_MSG;
		// The text travels in DialogMessage.title; the handler ignores the message field.
		msg.obj = new commonTelrerioHandler.DialogMessage(str, "");
		mTelrerioHandler.sendMessage(msg);
	}
	
	// set package url
	public static void openPackageURL(String sURL) {
		// Null or empty URLs are ignored. An ActivityNotFoundException from startActivity is not
		// caught here.
		if ((sURL != null) && (sURL.length() > 0)) {
			Intent browseIntent = new Intent(Intent.ACTION_VIEW);
			browseIntent.setData(Uri.parse(sURL));
			mainActivity.startActivity(browseIntent);
		}
	}
	
	public static void clearAllAlarm() {
		NotificationManager nm = (NotificationManager)getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
	}
	
	public static void clearAlarm(String title, String msg, int sec, int badge) {
		Intent intent;
		// PendingIntent matching compares the data URI and the request code sec. To cancel an
		// alarm, clearAlarm needs the same title, msg, badge and sec that setAlarm used.
		String sumMsg = "Notification?title=" + title + "&msg=" + msg + "&badge=" + badge;

		// make the intent service
		intent = new Intent(mainActivity, mAlarmClassName);
		intent.setData(Uri.parse(sumMsg));
		PendingIntent sender = PendingIntent.getBroadcast(mainActivity, sec, intent, 0) ;

		// delete of intent
		Context context = getContext();
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(sender);
		
		// current alarmed delete
		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Also removes every notification this app has posted, not just the one for this alarm.
		nm.cancelAll();
	}
	
	// sec = seconds
	public static void setAlarm(String title, String msg, int sec, int badge) {
        	Intent intent;
		String sumMsg = "Notification?title=" + title + "&msg=" + msg + "&badge=" + badge;

		// make the intent
		intent = new Intent(mainActivity, mAlarmClassName);
		intent.setData(Uri.parse(sumMsg));
		// The request code is the delay in seconds. Two alarms with the same text and delay share
		// one PendingIntent, and the later one replaces the earlier.
		PendingIntent sender = PendingIntent.getBroadcast(mainActivity, sec, intent, 0) ;

		// sec 후의 시간을 구한다.. 
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// For example, sec 3600 schedules the broadcast one hour from now on the wall clock;
		// RTC_WAKEUP wakes the device for it.
		calendar.add(Calendar.SECOND, sec);

		// 통보기능을 등록한다. 
		AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE); 
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
	}
	

	public static void checkAppLicensing(String sKey) {
		// Also stores the key in BillingActivity.mBase64EncodedPublicKey, so no separate
		// setBillingKey call is needed.
		BillingActivity.mBase64EncodedPublicKey = sKey;
		
        mainActivity.realCheckAppLicensing(sKey);
	}
	
	public static void setBillingKey(String sKey) {
		BillingActivity.mBase64EncodedPublicKey = sKey;
	}
	
	public static void addIAPInfo(String iapId, boolean bConsume) {
		BillingActivity.addIAPInfo(iapId, bConsume);
	}
	
	public static void buyPurchaseIAP(String sSkuIAP) {
        Message msg = new Message();
        msg.what = commonTelrerioHandler.HANDLER_BUY_IAP;
        // The SKU rides in title; the handler passes it to BillingActivity as the sku_name extra.
        msg.obj = new commonTelrerioHandler.DialogMessage(sSkuIAP, "");
        mTelrerioHandler.sendMessage(msg);
	}
	
	public static void restorePurchaseIAP() {
        Message msg = new Message();
        msg.what = commonTelrerioHandler.HANDLER_RESTORE_IAP;
        mTelrerioHandler.sendMessage(msg);
	}
	
	public static boolean copyFile(File file , String save_file){
		boolean result;
	    // Returns false for a null or missing source or for any I/O error. The destination is
	    // overwritten, and try-with-resources closes both streams.
	    if(file != null&&file.exists()){
	    	try(FileInputStream fis = new FileInputStream(file);
		        FileOutputStream newfos  = new FileOutputStream(save_file)){
		        int readcount=0;
		        byte[] buffer = new byte[1024];
		        while((readcount = fis.read(buffer,0,1024))!= -1){
		            newfos.write(buffer,0,readcount);
		        }
		        result = true;
	    	}catch(Exception e){
	    		e.printStackTrace();
	    		result = false;
	    	}
	    }else{
	    	result = false;
	    }
	    return result;
	}

	/* Open share link */
	// bImage : boolean value, true = image link, false = typical url
	public static void openShareLink(String sTitle, String sBodyMsg, String sImagePath, boolean bImage) {
		// The source is copied to attach.jpg at the external storage root, and that copy is
		// attached in both modes; bImage only changes the MIME type.
		File file = new File(sImagePath);
		
	    String sOutPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		String sOutFilePath = sOutPath + "/attach.jpg";
	    copyFile(file, sOutFilePath);
	    
	    File fileOut = new File(sOutFilePath);
	    Uri screenshotUri = Uri.fromFile(fileOut);

		Intent intent = new Intent(Intent.ACTION_SEND);

		if (bImage == true) {
			intent.setType("image/*");
		} else {
			intent.setType("text/plain");
		}

		intent.putExtra(Intent.EXTRA_SUBJECT, sTitle);
		intent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
		intent.putExtra(Intent.EXTRA_TEXT, sBodyMsg);

		mainActivity.startActivity(Intent.createChooser(intent, sTitle));
	}
	
	// 진동
	public static void playVibration() {
		Vibrator vibrator = (Vibrator) mainActivity.getSystemService(Context.VIBRATOR_SERVICE);
		long mSecond = 500;
		// Vibrates once for 500 ms.
		vibrator.vibrate(mSecond);
	}
	
	// 피드백 메일 열기
	public static void openFeedbackMail(String sEMail, String sTitle, String sBody, String sAttach) {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("message/rfc822");
		i.putExtra(Intent.EXTRA_EMAIL, new String[] {sEMail});
		i.putExtra(Intent.EXTRA_SUBJECT, sTitle);
		i.putExtra(Intent.EXTRA_TEXT, sBody);
		if (!"".equals(sAttach)) {
			i.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + sAttach));
		}
		
		try {
		    mainActivity.startActivity(Intent.createChooser(i, "Send mail..."));
		} catch (ActivityNotFoundException ex) {
		    // Shown when no app can handle the mail chooser.
		    Toast.makeText(getContext(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
		}
	}
	
	// 프로그람이 설치되였는가 검사
	public static boolean isAppInstalled(String appID) {
		boolean isInstalled = false;
		PackageManager pm = mainActivity.getPackageManager();
		try {
			// Package lookup succeeds only for an installed app; NameNotFoundException means not
			// installed.
			pm.getPackageInfo(appID, PackageManager.GET_ACTIVITIES);
			isInstalled = true;
		} catch (PackageManager.NameNotFoundException e) {
			isInstalled = false;
		}
		
		return isInstalled;
	}
	
	/***************************************************************************
	 * Native Connectors
	 * 
	 **************************************************************************/
	// native connector
	private native String nativeGetAppName();
	/**
	 * Receives the query text built by initIntent, such as id=7 or EVSARO=empty.
	 */
	private native void nativeOpenUrl(String sUrl);
    private native void nativeCheckAppLicensingComplete(boolean bAllowed);
    /**
     * Called from the interstitial listener's onAdClosed before the next interstitial starts
     * loading.
     */
    private native void nativeFullAdsClosed();
	private static native void nativeSetContext(Context pContext, AssetManager pAssetManager);
    private static native void nativeApkExpansionFilePath(String sExpansionFilePath);

}
