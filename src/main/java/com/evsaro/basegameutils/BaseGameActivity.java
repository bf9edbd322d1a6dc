/*
 * Bridges Google Play Games sign-in, leaderboards and achievements to a Cocos2d-x game by keeping
 * the running activity in a static field, so the static entry points can reach its GameHelper
 * without an instance. The helper is built in onCreate, but lifecycle calls reach it only after
 * setup() has set bInitGCSetup, so gamecenterSetup must run before sign-in works. Sign-in results
 * return through the GameHelperListener callbacks, which notify native code and reopen a
 * leaderboard or achievement screen that was waiting on sign-in.
 */
package com.evsaro.basegameutils;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Android Game Services를 사용하는 master activity.
 */

public abstract class BaseGameActivity extends Cocos2dxActivity
        implements GameHelper.GameHelperListener {
    // 요청 가능한 구글 API 클라이언트 플래그
    public static final int CLIENT_GAMES = 1;
    /**
     * Values are bit flags handed to GameHelper as they are, and CLIENT_ALL is their union, 1 | 2
     * | 4 = 7.
     */
    public static final int CLIENT_PLUS = 2;
    public static final int CLIENT_APPSTATE = 4;
    public static final int CLIENT_ALL = 7;

    private static final String TAG = "BaseGameActivity";
    
    // Request code we use when invoking other Activities to complete the
    // sign-in flow.
    final int RC_RESOLVE = 5000, RC_UNUSED = 5001;

    // Client used to interact with Google APIs.
    protected GameHelper mHelper;

    // 요청하는 구글 API 집합
    // APIs requested by the GameHelper.
    protected int mRequestedClients = CLIENT_GAMES;

    // Determines if we should have debug output logged to the console.
    protected boolean mDebugLog = false;


    /*
     * 도우미 프로그램을 구성한다.
     * 
     * clientsToUse 사용할 클라이언트를 지정한다.(CLIENT_GAMES, CLIENT_APPSTATE, CLIENT_PLUS)
     * 또는 기본 구글서비스 (ALL은 게임, 앱, 플러스 클라이언트 포함)
     */
    protected BaseGameActivity() {
        // 기본적으로 게임만을 위한 클라이언트는,
    }

    /**
     * 적절히 설정된 GameHelper 클라이언트를 반환한다.
     */
    public GameHelper getGameHelper() {
        // The helper is created once, so mRequestedClients and mDebugLog must be set before the
        // first call; later changes to mRequestedClients do not reach an existing helper.
        if (mHelper == null) {
            mHelper = new GameHelper(this, mRequestedClients);
            mHelper.enableDebugLog(mDebugLog);
        }
        return mHelper;
    }
    /**
     * Stores the client flags before onCreate builds the helper from them.
     */
    protected BaseGameActivity(int requestedClients) {
        setRequestedClients(requestedClients);
    }
    protected void setRequestedClients(int requestedClients) {
        mRequestedClients = requestedClients;
    }


    // Activity methods
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The static reference is published before super.onCreate, and a newer activity instance
        // replaces an older one.
        if(bUseGameCenter)
        	gameBaseActivity = this;
        super.onCreate(savedInstanceState);
        // Game Center 도우미 생성
        if(bUseGameCenter && mHelper == null)
        	getGameHelper();
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Until setup() has run, the helper is not told about start or stop.
        if( bInitGCSetup )
        	mHelper.onStart(this);
    }
   
    @Override
    protected void onStop()
    {
        super.onStop();
        if( bInitGCSetup )
        	mHelper.onStop();
    }

    /*
     * 기본 onActivityResult의 기능확장
     * managing activity's responsibilities로 작업하라.
     */
    @Override
    public void onActivityResult(int request, int response, Intent data) {
        super.onActivityResult(request, response, data);
        if(bUseGameCenter)
        {
        	// super always runs first; the helper sees results only once it exists and setup() has
        	// completed.
        	if( mHelper != null && bInitGCSetup )
        	{
        		mHelper.onActivityResult(request, response, data);
        	}
        }
    }

    /**
     * Requires mHelper, which exists only after onCreate with bUseGameCenter set or after
     * getGameHelper.
     */
    protected GoogleApiClient getApiClient() {
        return mHelper.getApiClient();
    }
    
    /**
     * Calls onStart directly because onStart skipped the helper while bInitGCSetup was false. The
     * flag is set last, so if either call throws it stays false and gamecenterSetup returns false.
     */
    protected void setup() {
        mHelper.setup(this);
        mHelper.onStart(this);
        bInitGCSetup = true;
    }
    
    protected boolean isSignedIn() {
        return mHelper.isSignedIn();
    }
    
    /**
     * Does nothing while already signed in.
     */
    protected void beginUserInitiatedSignIn() {
        if( !isSignedIn() )
        {
        	mHelper.beginUserInitiatedSignIn();
        }
    }
    
    protected void signOut() {
        mHelper.signOut();
    }
    
    protected void showAlert(String message) {
        mHelper.makeSimpleDialog(message).show();
    }
    
    protected void showAlert(String title, String message) {
        mHelper.makeSimpleDialog(title, message).show();
    }
    
    protected void enableDebugLog(boolean enabled) {
        mDebugLog = enabled;
        if (mHelper != null) {
            mHelper.enableDebugLog(enabled);
        }
    }
    
    @Deprecated
    protected void enableDebugLog(boolean enabled, String ignoredTag) {
        Log.w(TAG, "BaseGameActivity.enabledDebugLog(bool,String) is deprecated. Use enableDebugLog(boolean)");
        enableDebugLog(enabled);
    }
    
    protected String getInvitationId() {
        return mHelper.getInvitationId();
    }
    
    protected void reconnectClient() {
        mHelper.reconnectClient();
    }
    
    protected boolean hasSignInError() {
        return mHelper.hasSignInError();
    }
    
    protected GameHelper.SignInFailureReason getSignInError() {
        return mHelper.getSignInError();
    }

    // GameHelper listener
    @Override
    public void onSignInFailed() {
    	// Clearing bRetryLogin lets a later sendScore or sendAchievement start a new sign-in.
    	// nLoginNextScene is left as it is, so a pending screen opens after the next successful
    	// sign-in.
    	bRetryLogin = false;
        nativeSignInFail();
    }

    @Override
    public void onSignInSucceeded() {
        // A null player is reported to native code as "Unknown".
        Player p = Games.Players.getCurrentPlayer(getApiClient());
        String displayName;
        if (p == null) {
            Log.w(TAG, "mGamesClient.getCurrentPlayer() is NULL!");
            displayName = "Unknown";
        } else {
            displayName = p.getDisplayName();
        }
        // bGCLogin records that a sign-in has succeeded once, which is what allows sendScore and
        // sendAchievement to sign in again automatically later.
        bRetryLogin = false;
        bGCLogin = true;
        nativeSignInDisplayName(displayName);
        
        // Value 1 was set by showLeaderboard and 2 by showAchievement when they had to sign in
        // first. It is reset afterwards so a later sign-in does not reopen the screen.
        if( nLoginNextScene == 1 )
        	showLeaderboard();
        else if( nLoginNextScene == 2 )
        	showAchievement();
        	
        nLoginNextScene = 0;
    }
    
    /*=======================================================================
	 * Game Center Native Methods
	 *=======================================================================*/
    static protected boolean bUseGameCenter = true;
	public static BaseGameActivity gameBaseActivity = null;
    private boolean bGCLogin = false;
    private boolean bRetryLogin = false;
    private int nLoginNextScene = 0;
    private boolean bInitGCSetup = false;
    
    /**
     * Returns false when there is no activity, when game services are disabled, or when setup
     * throws, for example because the helper was never created.
     */
    public static boolean gamecenterSetup() {
    	if( gameBaseActivity == null || !bUseGameCenter )
    		return false;
    	
    	try {
    		gameBaseActivity.setup();
    	}
    	catch (Exception e) {
    		return false;
    	}
    	
    	return true;
	}
    public static boolean isGameCenterLogin() {
		if( gameBaseActivity == null  || !bUseGameCenter )
			return false;
    	return gameBaseActivity.isSignedIn();
	}
	/**
	 * bRetryLogin is raised before the flow starts and stays true until a sign-in callback clears
	 * it. Exceptions are swallowed.
	 */
	public static void gamecenterLogin() {
    	if( gameBaseActivity == null  || !bUseGameCenter )
    		return;
		
    	try {
    		gameBaseActivity.bRetryLogin = true;
    		gameBaseActivity.beginUserInitiatedSignIn();
    	}
    	catch (Exception e) {
    		;
    	}
	}
	public static void showLeaderboard() {
		if( gameBaseActivity == null  || !bUseGameCenter )
			return;
		
		try {
			if( gameBaseActivity.isSignedIn() )
			{
				// Opens the list of all leaderboards when signed in. Otherwise it remembers screen
				// 1 and signs in, and onSignInSucceeded opens the list afterwards.
				gameBaseActivity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(
						gameBaseActivity.getApiClient()), gameBaseActivity.RC_UNUSED);
			}
			else
			{
				gameBaseActivity.nLoginNextScene = 1;
				gamecenterLogin();
			}
		}
		catch (Exception e) {
			;
		}
	}
	public static void showAchievement() {
		if( gameBaseActivity == null  || !bUseGameCenter )
			return;
		
		try {
			if( gameBaseActivity.isSignedIn() )
			{
				gameBaseActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(
						gameBaseActivity.getApiClient()), gameBaseActivity.RC_UNUSED);
			}
			else
			{
				gameBaseActivity.nLoginNextScene = 2;
				gamecenterLogin();
			}
		}
		catch (Exception e) {
			;
		}
	}
	/**
	 * When not signed in, the score is dropped rather than queued. A sign-in starts only if one
	 * has succeeded before and none is in flight.
	 */
	public static void sendScore(String lbKey, long score) {
		if( gameBaseActivity == null  || !bUseGameCenter )
			return;
		
		try {
			if( gameBaseActivity.isSignedIn() )
			{
				Games.Leaderboards.submitScore(gameBaseActivity.getApiClient(), lbKey, score);
			}
			else
			{
				if( gameBaseActivity.bGCLogin && !gameBaseActivity.bRetryLogin )
					gamecenterLogin();
			}
		}
		catch (Exception e) {
			;
		}
	}
	public static void sendAchievement(String acmKey, int nStep, int nMax) {
		if( gameBaseActivity == null  || !bUseGameCenter )
			return;
		
		try {
			if( gameBaseActivity.isSignedIn() )
			{
	    		// Only a one-step achievement is unlocked. For example, nMax 1 with nStep 1 calls
	    		// unlock, while nMax 5 with nStep 3 calls setSteps(3), and nMax 5 with nStep 5
	    		// calls setSteps(5).
	    		if( nStep >= nMax && nMax == 1 )
	    		{
	    			Games.Achievements.unlock(gameBaseActivity.getApiClient(), acmKey);
	    		}
	    		else
	    		{
	    			Games.Achievements.setSteps(gameBaseActivity.getApiClient(), acmKey, nStep);
	    		}
			}
			else
			{
				if( gameBaseActivity.bGCLogin && !gameBaseActivity.bRetryLogin )
					gamecenterLogin();
			}
		}
		catch (Exception e) {
			;
		}
	}


	/*=======================================================================
	 * Cocos2d-x Native Methods
	 *=======================================================================*/
     private native void nativeSignInDisplayName(final String sDisplayName);
     /**
      * Called from onSignInSucceeded with the player's display name and from onSignInFailed
      * respectively.
      */
     private native void nativeSignInFail();
}
