/*
 * Gives the ad bridge a no-op default for every call the game makes and every activity callback it
 * forwards, so a subclass overrides only what its networks support and every other call silently
 * does nothing.
 */
package com.elrotec.commonplugins;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Base class with empty defaults for every ad entry point and lifecycle callback, like
 * CommonSDKInterface. Subclasses override only what they support.
 */
public class CommonAdvInterface {
	public CommonAdvInterface(Activity activity){}
	public void onCreate(Bundle savedInstanceState){}
	public void InitAdvSDK(String str){}
	public void ShowRewardedVideoAd(String adPlaceId){}
	public void ShowInterstitialAd(String adPlaceId){}
	public void LoadRewardedVideoAd(String adPlaceId){}
	public void LoadInterstitialAd(String adPlaceId){}
	/**
	 * By default the loaded checks return null, not a string answer, so a caller that reads the
	 * result must expect null from a subclass that does not override them.
	 */
	public String IsRewardAdLoaded(String adPlaceId){return null;}
	public String IsInterstitialAdLoaded(String adPlaceId){return null;}
	public void LogEvent(String eventJson){}

	/*********************************公共回调****************************************/
	public void onStart(){}
	public void onRestart(){}
	public void onResume(){}
	public void onPause(){}
	public void onStop(){}
	public void onDestroy(){}
	public void onNewIntent(Intent intent){}
	public void onActivityResult(int requestCode, int resultCode, Intent data){}
}
