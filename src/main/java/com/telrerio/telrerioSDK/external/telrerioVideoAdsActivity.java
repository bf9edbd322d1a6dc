/*
 * Gives an activity three video-ad managers: onCreate builds and initialises them with this
 * activity, and the lifecycle callbacks forward to them until onDestroy releases them. The
 * callbacks are split unevenly: TapJoy gets start and stop, AdColony gets pause and resume, and
 * ChartBoost gets all four plus back presses.
 */
package com.telrerio.telrerioSDK.external;

import android.os.Bundle;

import com.evsaro.interaction.commonTelrerioActivity;

public class telrerioVideoAdsActivity extends commonTelrerioActivity {
    private final static String TAG = telrerioVideoAdsActivity.class.getSimpleName();

    /**
     * These stay null until onCreate assigns them, so every later callback depends on onCreate
     * having run first.
     */
    private TapJoyManager m_TapJoyManager = null;
    private AdcolonyManager m_AdcolonyManager = null;
    private ChartBoostManager m_ChartBoostManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        m_TapJoyManager = new TapJoyManager();
        m_AdcolonyManager = new AdcolonyManager();
        m_ChartBoostManager = new ChartBoostManager();

        m_TapJoyManager.create(this);
        m_AdcolonyManager.create(this);
        m_ChartBoostManager.create(this);
    }

    @Override
    public void onDestroy() {//액티비티가 종료 될 때 호출됨.
        // Managers are released before the superclass teardown runs.
        m_TapJoyManager.release();
        m_AdcolonyManager.release();
        m_ChartBoostManager.release();

        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();

        m_TapJoyManager.onStart();
        m_ChartBoostManager.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        m_TapJoyManager.onStop();
        m_ChartBoostManager.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();

        m_AdcolonyManager.onPause();
        m_ChartBoostManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        m_AdcolonyManager.onResume();
        m_ChartBoostManager.onResume();
    }

    @Override
    public void onBackPressed() {
        // ChartBoost is told first, before the default back handling, which may finish the
        // activity.
        m_ChartBoostManager.onBackPressed();
        super.onBackPressed();
    }
}
