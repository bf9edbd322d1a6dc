/*
 * Connects native code to the AdColony video ad SDK. Native code calls the static
 * Java_connectAdcolony and Java_triggerVideo entry points, and AdColony callbacks go back to
 * native code through the three native methods. The constructor stores the single instance in
 * m_sInstance, and that instance acts as the listener and owns the Handler. create must supply the
 * activity before the deferred configure task runs. mReady and mResume let lifecycle calls made
 * before configuration take effect: pause and resume reach AdColony only once it is ready, and the
 * configure task replays a resume that already happened.
 */
package com.telrerio.telrerioSDK.external;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.telrerio.telrerioSDK.LOG;

public class AdcolonyManager implements AdColonyAdListener, AdColonyV4VCListener, AdColonyAdAvailabilityListener
{
	private final static String TAG= AdcolonyManager.class.getSimpleName();
	
	private static Activity m_sActivity				= null;

	static String mAppId;
	static String mZoneIDPreRoll;
	
	private static AdcolonyManager m_sInstance		= null;
	private boolean			mReady								= false;
	/**
	 * Holds the last lifecycle state, true after onResume and false after onPause, so the
	 * configure task can replay a resume.
	 */
	private boolean			mResume								= false;

	/**
	 * Bound to the looper of the thread that constructs the instance, so every delayed task in
	 * this class runs on that thread.
	 */
	Handler mHandler= new Handler();

	public AdcolonyManager()
	{
		// The static entry points reach the listener and Handler only through this reference, so
		// the most recently constructed instance is the one used.
		m_sInstance= this;
	}	

	public void create(Activity activity)
	{
		m_sActivity		= activity;
	}	
	
	public void release()
	{
		m_sActivity	= null;
		// After release, Java_connectAdcolony only logs an error.
		m_sInstance	= null;
	}	
	
	public void onPause()
	{
		if( mReady )
			AdColony.pause();
		mResume= false;
	}
	
	public void onResume()
	{
		if( mReady )
			AdColony.resume(m_sActivity);
		mResume= true;
	}	

    @Override
    public void onAdColonyV4VCReward(AdColonyV4VCReward reward)
    {
		// Only successful rewards reach native code, and the amount is passed on unchanged.
		if( reward.success() )
		{
			int nAmount= reward.amount();
			nativeReceiveReward(nAmount);
		}
    }
    
    @Override
    public void onAdColonyAdStarted(AdColonyAd ad)
    {
		LOG.d("AdColony", "onAdColonyAdStarted");
    }
    
    @Override
    public void onAdColonyAdAttemptFinished(AdColonyAd ad)
    {
		LOG.d("AdColony", "onAdColonyAdAttemptFinished");
		
		// Only an ad that was actually shown schedules the finish notification, 500 ms later on
		// the handler's thread. A failed attempt notifies native code of nothing.
		if (ad.shown())
		{
			m_sInstance.mHandler.postDelayed(new Runnable()
	        { 
	             public void run() 
	             { 
	     			nativeFinishVideo();
	             } 
	        }, 500);
		}		
    }
    
    @Override
    public void onAdColonyAdAvailabilityChange(boolean bAvailable, String zone_id)
    {
		LOG.d("AdColony", "onAdColonyAdAvailabilityChange:" + zone_id + ":" + bAvailable);

		nativeAvailability(bAvailable, zone_id);
    }

	static public native void nativeReceiveReward(int nAmount);
	static public native void nativeFinishVideo();
	static public native void nativeAvailability(boolean bAvailable, String zone_id);



	
	public static void Java_connectAdcolony(String appId, String zoneIDV4VC, String zoneIDPreRoll)
	{		
		mAppId								= appId;
		mZoneIDPreRoll				= zoneIDPreRoll;
		
		LOG.d(TAG, "Java_connectAdcolony mAppId : " + mAppId);
		LOG.d(TAG, "Java_connectAdcolony mZoneIDPreRoll : " + mZoneIDPreRoll);

		if( m_sInstance == null )
		{
			LOG.e(TAG, "Java_connectAdcolony : m_sInstance is null");
		}		
		else
		{
	        // Configuration is deferred 100 ms. mAppId and mZoneIDPreRoll are read when the task
	        // runs, so a second connect inside that window changes the values the first task uses.
	        m_sInstance.mHandler.postDelayed(new Runnable()
	        { 
	             public void run() 
	             { 
	     			PackageInfo packageinfo= null;
	    			try 
	    			{
	    				packageinfo= m_sActivity.getPackageManager().getPackageInfo(m_sActivity.getPackageName(), 0);
	    			}
	    			catch (PackageManager.NameNotFoundException e) 
	    			{
	    			}
	    			
					//App Version
					String version = packageinfo.versionName;
					String store = "google";
					
					// A versionName of "1.2" yields "version:1.2,store:google".
					String strCfg= "version:" + version + ",store:" + store;
					
					AdColony.configure(m_sActivity, strCfg, mAppId, mZoneIDPreRoll);
					AdColony.addAdAvailabilityListener(m_sInstance);
					AdColony.addV4VCListener(m_sInstance);
				
					// Phones are locked to portrait, while tablets keep their current orientation
					// setting.
					if( AdColony.isTablet() == false )
						m_sActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					
					// mReady is set first, so later onPause and onResume calls go straight to
					// AdColony. If the activity was already resumed, the resume is replayed here.
					m_sInstance.mReady= true;
					if( m_sInstance.mResume )
						AdColony.resume(m_sActivity);
	             } 
	        }, 100);
		}
	}
	
	public static void Java_triggerVideo(String zone_id)
	{
		LOG.d(TAG, "Java_triggerVideo(" + zone_id + ")");

		// Requires create to have set the activity, and showing is moved onto the UI thread.
		m_sActivity.runOnUiThread(new Runnable ()
		{
			public void run()
			{
				// The instance is attached as this ad's listener, so its start and
				// attempt-finished callbacks come back here.
				new AdColonyVideoAd(zone_id).withListener(m_sInstance).show();
			}
		});
	}
	

	
}
