/*
 * Sets fixed options on the inherited activity and loads a native library when the class first
 * loads.
 */
package com.evsaro.power2048;

import android.os.Bundle;

import com.evsaro.interaction.commonTelrerioActivity;

public class power2048 extends commonTelrerioActivity
{
	/**
	 * Runs once, when the class is initialized, so the library is loaded before any instance's
	 * onCreate.
	 */
	static
	{
		System.loadLibrary( "game" );
	}
		
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        mAlarmClassName = alarmReceiver.class;
        mMainIconID = R.drawable.icon;
        bUseFacebook = false;
        bUseGameCenter = true;
        enableDebugLog( false );
        
    	// The fields are assigned first, so they already hold these values while the inherited
    	// onCreate runs.
    	super.onCreate( savedInstanceState );

    }    
}
