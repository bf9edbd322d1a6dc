/*
 * Bridges native code to the Tapjoy SDK: static Java_ entry points reach one shared instance
 * through m_sInstance, and the activity set by create, to connect, load and show offerwall and
 * direct-play placements, and query, spend or award currency. Results go back to native code
 * through the native methods, mostly from SDK listener callbacks. The instance must be constructed
 * and create called before any entry point. Java_connectTapjoy must then succeed, because
 * m_bConnected gates video units, direct-play checks and earned-point queries. Most SDK calls are
 * posted to the UI thread with runOnUiThread.
 */
package com.telrerio.telrerioSDK.external;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.telrerio.telrerioSDK.LOG;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJAwardCurrencyListener;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJEarnedCurrencyListener;
import com.tapjoy.TJError;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJSpendCurrencyListener;
import com.tapjoy.TJVideoListener;
import com.tapjoy.TJViewListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

/**
 * One instance serves as the balance listener for every getCurrencyBalance call and as the
 * placement listener for direct-play placements.
 */
public class TapJoyManager implements TJGetCurrencyBalanceListener, TJPlacementListener {
    final static String TAG = TapJoyManager.class.getSimpleName();

    static Activity m_sActivity = null;
    /**
     * Set by the constructor, so the most recently built instance wins; release clears it, and the
     * callbacks inside connect check it for null before forwarding.
     */
    static TapJoyManager m_sInstance = null;
    private static boolean m_bIsDirectPlayAvailable = false;
    /**
     * Becomes true only in onConnectSuccess, and false again in onConnectFail.
     */
    private static boolean m_bConnected = false;
    /**
     * True between onStart and onStop, so a connect that finishes later can repeat onActivityStart
     * for an activity that is already running.
     */
    static boolean m_bStartActivity = false;

    /**
     * Kept in static fields so onContentDismiss can match a dismissed placement's name against the
     * direct-play name and reload it.
     */
    static String m_sDirectPlayEventName;
    static String m_sOfferwallEventName;

    /**
     * Implemented in a native library loaded elsewhere; each one reports an SDK outcome back to
     * the native side.
     */
    public static native void nativeConnectFinish(boolean bSuccess);
    public static native void nativeDirectPlayClose();
    public static native void nativeOfferWallFinish(boolean bSuccess);
    public static native void nativeOfferWallClose();
    public static native void nativeRewardCallback(int nTapPointsEarned);
    public static native void nativeSetCurrencyInfo(boolean bSuccess, String sCurrencyName, int nBalance);

    /**
     * Set by the earned-currency listener and cleared by the next successful balance response.
     */
    boolean earnedCurrency = false;

    TJPlacement directPlayPlacement = null;
    TJPlacement offerwallPlacement = null;
    /**
     * Bound to the Looper of the thread that ran the constructor; Java_connectTapjoy posts the
     * connect through it.
     */
    Handler mHandler;

    /**
     * Must run on a thread that has a Looper, because new Handler() throws a RuntimeException
     * otherwise.
     */
    public TapJoyManager() {
        mHandler = new Handler();
        m_sInstance = this;
    }

    /**
     * Must come before any static entry point, because those dereference m_sActivity.
     */
    public void create(Activity activity) {
        m_sActivity = activity;
    }

    /**
     * After this, entry points that check m_sInstance return early, and pending connect callbacks
     * skip forwarding.
     */
    public void release() {
        m_sActivity = null;
        m_sInstance = null;
    }

    public void onStart() {
        Tapjoy.onActivityStart(m_sActivity);
        m_bStartActivity = true;
    }

    public void onStop() {
        Tapjoy.onActivityStop(m_sActivity);
        m_bStartActivity = false;
    }

    /**
     * Returns at once if no instance exists. Otherwise it runs the connect 500 ms later on the
     * handler's thread, and the outcome arrives later through onConnectSuccess or onConnectFail.
     */
    public static void Java_connectTapjoy( final String tapjoySdkKey, final String userId){

        if (m_sInstance == null) {
            LOG.e(TAG, "Java_connectTapjoy : m_sInstance is null");
            return;
        }

        m_sInstance.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // userId must be non-null, since isEmpty is called on it; an empty string means no
                // user ID option is passed to the SDK.
                Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
                connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "false");

                if (!userId.isEmpty()) {
                    connectFlags.put("TJC_OPTION_USER_ID", userId);
                }

                Context context = m_sActivity.getApplicationContext();
                Tapjoy.connect(context, tapjoySdkKey, connectFlags, new TJConnectListener() {

                    @Override
                    public void onConnectSuccess() {
                        if (m_sInstance != null) {
                            m_sInstance.onConnectSuccess();
                        }
                    }

                    @Override
                    public void onConnectFailure() {
                        if (m_sInstance != null) {
                            m_sInstance.onConnectFail();
                        }
                    }
                });

                // onStart may have run before the connect, so the start event is repeated here to
                // reach the SDK after it is connected.
                if (m_bStartActivity) {
                    Tapjoy.onActivityStart(m_sActivity);
                }
            }
        }, 500);
    }

    /**
     * Does nothing until connected. The names are stored before posting so that onContentDismiss
     * sees them. A false flag or an empty name skips that placement; for example, bDirectPlay true
     * with an empty name loads only the offerwall, if that was requested. Each call replaces any
     * earlier placement.
     */
    public static void Java_makeVideoUnit(final boolean bDirectPlay, final String sDirectPlayEventName, final boolean bOfferwall, final String sOfferwallEventName) {

        if (m_sInstance == null || !m_bConnected)
            return;

        m_sDirectPlayEventName = sDirectPlayEventName;
        m_sOfferwallEventName = sOfferwallEventName;

        m_sActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (bDirectPlay && m_sDirectPlayEventName.length() > 0) {
                    m_sInstance.directPlayPlacement = new TJPlacement(m_sActivity, m_sDirectPlayEventName, m_sInstance);
                    m_sInstance.directPlayPlacement.requestContent();
                }

                if (bOfferwall && m_sOfferwallEventName.length() > 0) {
                    // The offerwall listener only logs; whether content is available is checked
                    // later in Java_showOfferwall.
                    m_sInstance.offerwallPlacement = new TJPlacement(m_sActivity, m_sOfferwallEventName, new TJPlacementListener() {
                        @Override
                        public void onRequestSuccess(TJPlacement placement) {
                            // 오퍼월에 대한 웹 데이터를 성공적으로 다운받은 경우에 호출됩니다.
                            // 즉, 오퍼월을 보여줄 준비가 됐다는 뜻입니다.

                            // 오퍼월이 이용가능한지의 여부를 판정합니다.
                            if (placement.isContentAvailable() == false) {
                            }
                        }

                        @Override
                        public void onRequestFailure(TJPlacement placement, TJError error) {
                            // 오퍼월에 대한 웹 데이터를 다운받는데 실패한 경우에 호출됩니다.
                        }

                        @Override
                        public void onContentReady(TJPlacement placement) {
                            // Content (비디오광고 등)가 성공적으로 다운받아진 후 호출되는 이벤트입니다.
                            // 즉, Content 를 Show 해줄 준비가 끝났다는 것을 의미합니다.
                            LOG.i(TAG, "onContentReady for placement " + placement.getName());

                        }

                        @Override
                        public void onContentShow(TJPlacement placement) {
                            // Content 가 디스플레이된 후 호출되는 이벤트입니다.
                            LOG.i(TAG, "onContentShow for placement " + placement.getName());
                        }

                        @Override
                        public void onContentDismiss(TJPlacement placement) {
                            LOG.i(TAG, "onContentDismiss for placement " + placement.getName());
                        }

                        @Override
                        public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {

                        }

                        @Override
                        public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {

                        }

                    });

                    m_sInstance.offerwallPlacement.requestContent();
                }
            }
        });
    }

    /**
     * Has no connection check; the result comes back through onGetCurrencyBalanceResponse or its
     * failure method on this instance.
     */
    public static void Java_getTapPoints() {

        m_sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Tapjoy.getCurrencyBalance(m_sInstance);
            }
        });
    }

    /**
     * On success the SDK's reply gives the currency name and amount, which are passed on; on
     * failure native code gets false, an empty name and 0.
     */
    public static void Java_spendTapPoints(final int spendPoints) {

        m_sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Tapjoy.spendCurrency( spendPoints, new TJSpendCurrencyListener() {
                    @Override
                    public void onSpendCurrencyResponse(String currencyName, int currencyAmount) {
                        // spendCurrency 요청이 성공한 경우에 대한 이벤트입니다.
                        nativeSetCurrencyInfo(true,  currencyName,  currencyAmount);
                    }

                    @Override
                    public void onSpendCurrencyResponseFailure( String error) {
                        // 어떠한 이유에서 spend currency를 쓸수 없는 경우 호출되는 이벤트입니다.
                        //todo 실패를 알려야 할지... 아니면 이전 값을 알려야 할지 모르겠네.
                        nativeSetCurrencyInfo(false,  "",  0);
                    }
                });
            }
        });
    }

    /**
     * Reports through nativeSetCurrencyInfo in the same way as Java_spendTapPoints.
     */
    public static void Java_awardTapPoints(final int awardPoints) {

        m_sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Tapjoy.awardCurrency( awardPoints, new TJAwardCurrencyListener() {
                    @Override
                    public void onAwardCurrencyResponse(String currencyName, int currencyAmount) {
                        // AwardCurrency가 성공적으로 진행이 된 경우에 대한 이벤트입니다.

                        // 적립이 된 결과를 알림
                        nativeSetCurrencyInfo(true,  currencyName,  currencyAmount);
                    }

                    @Override
                    public void onAwardCurrencyResponseFailure(String error ) {
                        // AwardCurrency 에서 어떤 이유로 실패한 경우에 대한 이벤트입니다.
                        nativeSetCurrencyInfo(false,  "",  0);
                    }
                });
            }
        });

    }

    /**
     * With no placement or no content, native code gets nativeOfferWallFinish(false) at once.
     * Otherwise the wall is shown, and its closing is reported later by onViewDidClose through
     * nativeOfferWallClose.
     */
    public static void Java_showOfferwall() {

        m_sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_sInstance.offerwallPlacement == null || m_sInstance.offerwallPlacement.isContentAvailable() == false)
                    nativeOfferWallFinish(false);
                else
                    m_sInstance.offerwallPlacement.showContent();
            }
        });
    }

    /**
     * Runs on the caller's thread. It returns true only when connected and the direct-play
     * placement exists with content both available and ready; the static field is recomputed on
     * every call.
     */
    public static boolean Java_isDirectPlayAvailable() {
        if (m_sInstance == null || !m_bConnected)
            return false;

        m_bIsDirectPlayAvailable = false;
        if(m_sInstance.directPlayPlacement != null && m_sInstance.directPlayPlacement.isContentAvailable() && m_sInstance.directPlayPlacement.isContentReady())
                m_bIsDirectPlayAvailable = true;

        return m_bIsDirectPlayAvailable;
    }

    /**
     * Availability is checked on the caller's thread before posting, and the show runs later on
     * the UI thread; the dismissal is handled in onContentDismiss.
     */
    public static void Java_showDirectPlayVideo() {
        if (!Java_isDirectPlayAvailable())
            return;

        m_sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                m_sInstance.directPlayPlacement.showContent();
            }
        });
    }

    /**
     * Does the same as Java_getTapPoints but returns early when not connected.
     */
    public static void Java_getTapPointsEarn() {

        if (m_sInstance == null || !m_bConnected)
            return;

        m_sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Tapjoy.getCurrencyBalance(m_sInstance);
            }
        });
    }


    /**
     * Registers the SDK-wide listeners and then reports success. m_bConnected turns true only
     * after nativeConnectFinish returns, so gated entry points called from inside that call still
     * see false.
     */
    public void onConnectSuccess() {

        Tapjoy.setEarnedCurrencyListener(new TJEarnedCurrencyListener() {
            @Override
            public void onEarnedCurrency(String currencyName, int amount) {
                earnedCurrency = true;
            }
        });

        Tapjoy.setTapjoyViewListener(new TJViewListener() {

            @Override
            public void onViewWillOpen(int viewType) {
                LOG.i(TAG, "onViewWillOpen: " + viewType);
            }

            @Override
            public void onViewWillClose(int viewType) {
                LOG.i(TAG, "onViewWillClose");
            }

            @Override
            public void onViewDidOpen(int viewType) {
                LOG.i(TAG, "onViewDidOpen");
            }

            // Runs for every view type that closes; it refreshes the balance and signals
            // nativeOfferWallClose.
            @Override
            public void onViewDidClose(int viewType) {
                LOG.i(TAG, "onViewDidClose : " + viewType);
                // 현재 포인트를 불러오는 것을 추천합니다.
                Tapjoy.getCurrencyBalance(TapJoyManager.this);
                nativeOfferWallClose();
            }
        });

        Tapjoy.setVideoListener(new TJVideoListener() {

            @Override
            public void onVideoStart() {
                LOG.i(TAG, "video has started");
            }

            @Override
            public void onVideoError(int statusCode) {
                LOG.i(TAG, "there was an error with the video: " + statusCode);
            }

            // The balance refresh lets native code see any points granted for the video.
            @Override
            public void onVideoComplete() {
                // 비디오시청이 완료됨을 알려주는 이벤트입니다.
                LOG.i(TAG, "video has completed");

                // 현재 포인트를 불러오는 것을 추천합니다.
                Tapjoy.getCurrencyBalance(TapJoyManager.this);
            }
        });

        nativeConnectFinish(true);
        m_bConnected = true;
    }
    /**
     * Reports failure to native code and leaves the gated entry points disabled.
     */
    public void onConnectFail() {
        LOG.e(TAG, "Tapjoy connect call failed.");
        nativeConnectFinish(false);
        m_bConnected = false;
    }

    /**
     * In the shown code this listener is attached only to direct-play placements. After a
     * direct-play dismissal it builds and requests a fresh placement, so
     * Java_isDirectPlayAvailable can return true again once the new content loads, and then tells
     * native code through nativeDirectPlayClose.
     */
    @Override
    public void onContentDismiss(TJPlacement placement) {
        String placementName = placement.getName();
        LOG.i(TAG, "Tapjoy '" + placementName + "' content did disappear");

        // 현재 포인트를 불러오는 것을 추천합니다.
        Tapjoy.getCurrencyBalance(TapJoyManager.this);

        if (placementName.equals(m_sDirectPlayEventName)) {
            directPlayPlacement = new TJPlacement(m_sActivity, m_sDirectPlayEventName, this);
            directPlayPlacement.requestContent();

            nativeDirectPlayClose();
        }
    }

    @Override
    public void onContentReady(TJPlacement placement) {
        String placementName = placement.getName();
        LOG.i(TAG, "Tapjoy '" + placementName + "' content is ready");
    }

    @Override
    public void onContentShow(TJPlacement placement) {
        String placementName = placement.getName();
        LOG.i(TAG, "Tapjoy '" + placementName + "' content did show");
    }

    @Override
    public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {
        // Do nothing
    }


    /**
     * Only logs; a failed direct-play request leaves Java_isDirectPlayAvailable returning false
     * until the next placement is loaded.
     */
    @Override
    public void onRequestFailure(TJPlacement placement, TJError error) {
        String placementName = placement.getName();

        LOG.i(TAG, "Tapjoy onRequestFailure,  placement("+placementName+") error: " + error.message);
    }

    @Override
    public void onRequestSuccess(TJPlacement placement) {
        String placementName = placement.getName();

        LOG.i(TAG, "Tapjoy onRequestSuccess,  placement("+placementName+")");
    }

    @Override
    public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {
        // Do nothing
    }

    /**
     * Handles replies to every getCurrencyBalance call made with this instance, from the entry
     * points and from the view, video and dismiss callbacks.
     */
    @Override
    public void onGetCurrencyBalanceResponse(String currencyName, int balance) {
        LOG.i(TAG, "onGetCurrencyBalanceResponse, currencyName: " + currencyName + " balance: " + balance);

        if (earnedCurrency) {
            earnedCurrency = false;
        }

        nativeSetCurrencyInfo(true,  currencyName,  balance);
    }

    /**
     * Sends the same false, empty name and 0 as the spend and award failures, so native code
     * cannot tell these failures apart.
     */
    @Override
    public void onGetCurrencyBalanceResponseFailure(String error) {
        LOG.i(TAG, "Tapjoy ' getCurrencyBalance error: " + error);
        nativeSetCurrencyInfo(false,  "",  0);
    }

}
