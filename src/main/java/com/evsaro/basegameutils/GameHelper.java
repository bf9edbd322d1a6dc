/*
 * Wraps one GoogleApiClient for the owning activity: setup builds the client and must run before
 * onStart, onStop, beginUserInitiatedSignIn, signOut or reconnectClient, which all dereference it.
 * onStart connects automatically while mConnectOnStart holds, and the client reports back through
 * onConnected, onConnectionSuspended and onConnectionFailed. A failure during a user-started
 * sign-in opens a resolution screen with request code RC_RESOLVE, and the activity must pass its
 * results into onActivityResult for the flow to go on. Successes and give-ups both end in
 * notifyListener; after a give-up the reason stays readable through getSignInError until the next
 * successful connection.
 */
package com.evsaro.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * Google Play Games 로그인을 관리한다: GoogleApiClient 연결, 사용자가 시작한 로그인, 실패한 연결의 해결.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    static final String TAG = "GameHelper";

    // Request code for the resolution of a failed connection.
    static final int RC_RESOLVE = 9001;

    // Key of the invitation id in the connection hint.
    static final String EXTRA_INVITATION = "invitation";

    /** 로그인 결과를 받는다. */
    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    /** 로그인이 실패한 이유: 서비스의 오류 코드와, 해결 화면의 결과 코드. */
    public static class SignInFailureReason {
        /**
         * Marks a reason where no resolution screen ran, so there is no activity result to report;
         * onConnectionFailed and resolveConnectionResult use it.
         */
        public static final int NO_ACTIVITY_RESULT_CODE = -100;
        int mServiceErrorCode;
        int mActivityResultCode;

        public SignInFailureReason(int serviceErrorCode, int activityResultCode) {
            mServiceErrorCode = serviceErrorCode;
            mActivityResultCode = activityResultCode;
        }

        public int getServiceErrorCode() {
            return mServiceErrorCode;
        }

        public int getActivityResultCode() {
            return mActivityResultCode;
        }
    }

    /**
     * Replaced on every onStart, so resolution screens and dialogs start from the activity that is
     * running now.
     */
    Activity mActivity;
    int mRequestedClients;
    GoogleApiClient mGoogleApiClient = null;
    GameHelperListener mListener = null;
    boolean mDebugLog = false;

    // Connect when the activity starts; off once the user declined the sign-in.
    boolean mConnectOnStart = true;
    /**
     * Set only by beginUserInitiatedSignIn and cleared by every notifyListener; while it is set, a
     * failed connection goes to a resolution screen instead of straight to the listener.
     */
    boolean mUserInitiatedSignIn = false;
    /**
     * True while a resolution screen is showing, so resolveConnectionResult does not launch a
     * second one; cleared when the RC_RESOLVE result arrives or the launch throws.
     */
    boolean mExpectingResolution = false;
    /**
     * The last failure, kept so beginUserInitiatedSignIn can resolve it without a new connect;
     * onConnected clears it.
     */
    ConnectionResult mConnectionResult = null;
    SignInFailureReason mSignInFailureReason = null;
    String mInvitationId = null;

    public GameHelper(Activity activity, int clientsToUse) {
        mActivity = activity;
        mRequestedClients = clientsToUse;
    }

    public void enableDebugLog(boolean enabled) {
        mDebugLog = enabled;
    }

    void debugLog(String message) {
        if (mDebugLog) {
            Log.d(TAG, message);
        }
    }

    public void setup(GameHelperListener listener) {
        mListener = listener;
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(mActivity, this, this);
        // A bit test on the requested clients: without the BaseGameActivity.CLIENT_GAMES bit, the
        // client is built with no API added.
        if ((mRequestedClients & BaseGameActivity.CLIENT_GAMES) != 0) {
            builder.addApi(Games.API);
        }
        mGoogleApiClient = builder.build();
    }

    public GoogleApiClient getApiClient() {
        return mGoogleApiClient;
    }

    public boolean isSignedIn() {
        return mGoogleApiClient != null && mGoogleApiClient.isConnected();
    }

    public void onStart(Activity activity) {
        mActivity = activity;
        // Skips the connect after signOut or a declined resolution, until beginUserInitiatedSignIn
        // turns auto-connect back on.
        if (mConnectOnStart && !mGoogleApiClient.isConnected()) {
            debugLog("onStart: connecting");
            mGoogleApiClient.connect();
        }
    }

    public void onStop() {
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    public void beginUserInitiatedSignIn() {
        mConnectOnStart = true;
        mUserInitiatedSignIn = true;
        // Three cases: already connected reports success at once; a failure left from an automatic
        // attempt is resolved directly; otherwise connect, unless a connect is already running.
        if (mGoogleApiClient.isConnected()) {
            notifyListener(true);
        } else if (mConnectionResult != null) {
            resolveConnectionResult();
        } else if (!mGoogleApiClient.isConnecting()) {
            mGoogleApiClient.connect();
        }
    }

    public void signOut() {
        // Cleared first so the next onStart stays signed out; when the client is not connected,
        // only this flag changes.
        mConnectOnStart = false;
        if (mGoogleApiClient.isConnected()) {
            Games.signOut(mGoogleApiClient);
            mGoogleApiClient.disconnect();
        }
    }

    public void reconnectClient() {
        mGoogleApiClient.disconnect();
        mGoogleApiClient.connect();
    }

    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        // Results for other request codes are ignored, so the activity can forward all its results
        // here.
        if (requestCode != RC_RESOLVE) {
            return;
        }
        mExpectingResolution = false;
        if (responseCode == Activity.RESULT_OK) {
            debugLog("resolution succeeded: connecting");
            mGoogleApiClient.connect();
        } else {
            // the user declined: don't ask again on the next start
            mConnectOnStart = false;
            mGoogleApiClient.disconnect();
            // The error code comes from mConnectionResult, the failure that started this
            // resolution, and the declined activity result code is kept beside it.
            giveUp(new SignInFailureReason(mConnectionResult.getErrorCode(), responseCode));
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        if (connectionHint != null) {
            mInvitationId = connectionHint.getString(EXTRA_INVITATION);
        }
        mConnectionResult = null;
        mSignInFailureReason = null;
        notifyListener(true);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        debugLog("connection failed: " + result.getErrorCode());
        mConnectionResult = result;
        // An automatic attempt from onStart fails quietly to the listener; only a user-started
        // sign-in may bring up a resolution screen.
        if (mUserInitiatedSignIn) {
            resolveConnectionResult();
        } else {
            giveUp(new SignInFailureReason(result.getErrorCode(), SignInFailureReason.NO_ACTIVITY_RESULT_CODE));
        }
    }

    void resolveConnectionResult() {
        if (mExpectingResolution) {
            return;
        }
        if (mConnectionResult.hasResolution()) {
            try {
                // Set before the launch so a repeated call meanwhile returns early; if the intent
                // cannot be sent, the flag is reset and a plain connect is tried instead.
                mExpectingResolution = true;
                mConnectionResult.startResolutionForResult(mActivity, RC_RESOLVE);
            } catch (IntentSender.SendIntentException e) {
                mExpectingResolution = false;
                mGoogleApiClient.connect();
            }
        } else {
            giveUp(new SignInFailureReason(mConnectionResult.getErrorCode(), SignInFailureReason.NO_ACTIVITY_RESULT_CODE));
        }
    }

    void giveUp(SignInFailureReason reason) {
        mSignInFailureReason = reason;
        notifyListener(false);
    }

    void notifyListener(boolean success) {
        // Clears the user-started flag on both outcomes; mListener comes from setup, so this needs
        // setup to have run.
        mUserInitiatedSignIn = false;
        if (success) {
            mListener.onSignInSucceeded();
        } else {
            mListener.onSignInFailed();
        }
    }

    public boolean hasSignInError() {
        return mSignInFailureReason != null;
    }

    public SignInFailureReason getSignInError() {
        return mSignInFailureReason;
    }

    public String getInvitationId() {
        return mInvitationId;
    }

    public Dialog makeSimpleDialog(String text) {
        return new AlertDialog.Builder(mActivity).setMessage(text)
                .setNeutralButton(android.R.string.ok, null).create();
    }

    public Dialog makeSimpleDialog(String title, String text) {
        return new AlertDialog.Builder(mActivity).setTitle(title).setMessage(text)
                .setNeutralButton(android.R.string.ok, null).create();
    }
}
