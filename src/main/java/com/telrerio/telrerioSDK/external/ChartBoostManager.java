/*
 * Connects native code to Chartboost rewarded videos, always at the "IAP Store" location. Native
 * code calls the static Java_ entry points, which forward to the single instance recorded by the
 * constructor. The delegate reports caching, load failure, dismissal, closing and completion back
 * through the native methods. Lifecycle calls reach Chartboost only after connection finishes.
 * Until then m_bStartActivity and m_bResumeActivity remember the activity state, so the deferred
 * connect task can replay onStart and onResume. create must run first, because every SDK call here
 * uses m_sActivity.
 */
package com.telrerio.telrerioSDK.external;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.telrerio.telrerioSDK.LOG;

import java.lang.ref.WeakReference;

public class ChartBoostManager
{
	private final static String TAG= ChartBoostManager.class.getSimpleName();
	
	private static Activity m_sActivity				= null;
	private static WeakReference<Activity> m_sWeakActivity = null;
	
	private static ChartBoostManager m_sInstance		= null;
	
	
	/**
	 * Becomes true only inside the deferred connect task. Until then every lifecycle method skips
	 * the SDK, except onBackPressed, which always calls it.
	 */
	private static boolean m_bConnectChartBoost			= false;
	private static boolean m_bStartActivity				= false;
	private static boolean m_bResumeActivity			= false;	
	private static String m_sAppID;
	private static String m_sAppSignature;
	/**
	 * Created when the class initializes and bound to that thread's looper, so the connect and
	 * completion tasks run there.
	 */
	private static Handler m_Handler = new Handler();
	
	public ChartBoostManager()
	{
		m_sInstance	= this;
	}	
	
	public void create(Activity activity)
	{
		m_sActivity		= activity;
		m_sWeakActivity = new WeakReference<Activity>(activity);
	}	
	
	public void release()
	{
		// The SDK is torn down only if connection finished. Clearing m_sInstance afterwards turns
		// Java_loadRewardedVideo and Java_showRewardedVideo into no-ops.
		if( m_bConnectChartBoost )
		{
			Chartboost.onDestroy( m_sActivity );
			m_bConnectChartBoost= false;
		}
		
		m_sActivity	= null;
        m_sInstance			= null;		
	}
	
	public void onStart()
	{
		if( m_bConnectChartBoost )
		{
			Chartboost.onStart( m_sActivity );
		}
		
		m_bStartActivity= true;
	}
	
	public void onResume()
	{
		if( m_bConnectChartBoost )
		{
			Chartboost.onResume( m_sActivity );
			// Each resume after connection requests a fresh cache, so a video is being prepared
			// whenever the activity returns.
			Chartboost.cacheRewardedVideo("IAP Store");
		}
		
		m_bResumeActivity= true;
	}	
	
	public void onPause()
	{
		if( m_bConnectChartBoost )
		{
			Chartboost.onPause( m_sActivity );
		}
		
		m_bResumeActivity= false;
	}
	
	public void onStop()
	{
		if( m_bConnectChartBoost )
		{
			Chartboost.onStop( m_sActivity );
		}
		
		m_bStartActivity= false;
	}	
	
	public void onBackPressed()
	{
		Chartboost.onBackPressed();
	}	
	
	
	private ChartboostDelegate delegate = new ChartboostDelegate() {
    	@Override
    	public boolean shouldDisplayRewardedVideo(String location) { 
        	LOG.i(TAG, String.format("SHOULD DISPLAY REWARDED VIDEO: '%s'", (location == null ? "null" : location)));
    		// Every rewarded video request is allowed to display.
    		return true; 
    	}
    	
        @Override
        public void didDisplayRewardedVideo(String location) { LOG.i(TAG, String.format("DID DISPLAY REWARDED VIDEO '%s' FOR REWARD", location)); }
    	@Override
    	public void didCacheRewardedVideo(String location) {LOG.i(TAG, String.format("DID CACHE REWARDED VIDEO: '%s'", (location == null ? "null" : location)));
    	// Reports true on a successful cache and false on a load failure (below), so native code
    	// sees the outcome of the latest attempt.
    	nativeReadyRewardedVideoAds(true);
    	}
    	@Override
    	public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {LOG.i(TAG, String.format("DID FAIL TO LOAD REWARDED VIDEO: '%s', Error:  %s", (location == null ? "null" : location), error.name()));
    	nativeReadyRewardedVideoAds(false);
    	}
    	@Override
    	public void didDismissRewardedVideo(String location) {LOG.i(TAG, String.format("DID DISMISS REWARDED VIDEO '%s'", (location == null ? "null" : location)));
    	// A dismissal reports false and a close reports true. Only a close also caches the next
    	// video.
    	nativeFinishRewardedVideoAds(false);
    	}
    	@Override
    	public void didCloseRewardedVideo(String location) {LOG.i(TAG, String.format("DID CLOSE REWARDED VIDEO '%s'", (location == null ? "null" : location)));
    	nativeFinishRewardedVideoAds(true);
    	Chartboost.cacheRewardedVideo("IAP Store");
    	}
    	@Override
    	public void didCompleteRewardedVideo(String location, final int reward) {LOG.i(TAG, String.format("DID COMPLETE REWARDED VIDEO '%s' FOR REWARD %d", (location == null ? "null" : location), reward));
    	// Native code learns of the completion 300 ms later on the handler's thread. The reward
    	// amount is only logged, not forwarded.
    	m_Handler.postDelayed(new Runnable()
        { 
             public void run() 
             { 
            	 nativeCompleteRewardedVideoAds(true);
             } 
        }, 300);
    	}
    };


	protected void connectChartBoost()
	{	
		        // Setup runs 500 ms later on the handler's thread, using the id and signature
		        // stored by Java_connectChartBoost just before.
		        m_Handler.postDelayed(new Runnable()
	        { 
	             public void run() 
	             { 
				Chartboost.startWithAppId(m_sActivity, m_sAppID, m_sAppSignature);
				Chartboost.setImpressionsUseActivities(true);
				Chartboost.setLoggingLevel(CBLogging.Level.NONE);
				Chartboost.setDelegate(delegate);

				Chartboost.onCreate( m_sActivity );

				// Set before the replay so later lifecycle calls are forwarded. Start and then
				// resume are replayed if the activity already reached those states.
				m_bConnectChartBoost= true;
				
				if( m_bStartActivity )
					Chartboost.onStart( m_sActivity );
				
				if( m_bResumeActivity )
					Chartboost.onResume( m_sActivity );
				
				// The first cache request; its result arrives through didCacheRewardedVideo or
				// didFailToLoadRewardedVideo.
				Chartboost.cacheRewardedVideo("IAP Store");
	             } 
	        }, 500);
	}
	
	protected void loadRewardedVideo()
	{	
		// Runs on the UI thread and needs the activity from create.
		m_sActivity.runOnUiThread(new Runnable ()
		{
			public void run()
			{
				Chartboost.cacheRewardedVideo("IAP Store");
			}
		});
	}	
	
	protected void showRewardedVideo()
	{
		m_sActivity.runOnUiThread(new Runnable ()
		{
			public void run()
			{
				Chartboost.showRewardedVideo("IAP Store");
			}
		});
	}	
	
    /**
     * Shows msg as a short toast, switching to the UI thread first.
     */
    void toastOnUiThread(final String msg) {
        m_sActivity.runOnUiThread(new Runnable () {
            @Override public void run() {
                Toast toast = Toast.makeText(m_sActivity ,msg, Toast.LENGTH_SHORT);
                toast.show();
            }});
    }
	
	public static void Java_connectChartBoost(String sAppID, String sAppSignature)
	{		
		if( m_sInstance == null )
		{
			LOG.e(TAG, "Java_connectChartBoost : m_sInstance is null");
		}		
		else
		{
			// Credentials are stored only when an instance exists; otherwise the call is dropped
			// after the error log.
			m_sAppID= sAppID;
            m_sAppSignature= sAppSignature;
			m_sInstance.connectChartBoost();
		}
	}
	
	public static void Java_loadRewardedVideo()
	{
		// Without an instance, the request is silently ignored, and the same holds for
		// Java_showRewardedVideo.
		if( m_sInstance != null )
		{
			m_sInstance.loadRewardedVideo();
		}
	}
	
	public static void Java_showRewardedVideo()
	{
		if( m_sInstance != null )
		{
			m_sInstance.showRewardedVideo();
		}
	}
	
	//CHARTBOOST
	static public native void nativeReadyRewardedVideoAds(boolean isReady);
	static public native void nativeFinishRewardedVideoAds(boolean isSuccess);
	static public native void nativeCompleteRewardedVideoAds(boolean isRewarded);

}
