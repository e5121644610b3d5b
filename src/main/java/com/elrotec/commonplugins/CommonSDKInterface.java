/*
 * Default implementation of every call a platform SDK bridge may receive: login and account
 * actions, roles, purchases, sharing, support pages, voice rooms, permission results and activity
 * lifecycle callbacks. Each method has an empty body, so a subclass overrides only the calls it
 * supports and the rest do nothing. The two String getters return null unless they are overridden.
 */
package com.elrotec.commonplugins;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

public class CommonSDKInterface {
	/**
	 * The activity argument is not stored anywhere, so a subclass that needs it has to keep its
	 * own reference.
	 */
	public CommonSDKInterface(Activity activity){}
	//公共回调,空跳过即可
	public void onCreate(Bundle savedInstanceState){}
	public void AutoLogin(String str){}
	/*
	login
	 */
	public void Login(String str){}
	public void GuestLogin(String str){}
	public void FacebookLogin(String str){}
	public void GoogleLogin(String str){}
	public void Logout(String str){}
	/*
	切换账号
 	*/
	public void ChangeAccount(String str){}

	/*
	创角
	 */
	public void CreateRole(String str){}

 	/*
 	进游戏
 	 */
	public void SubmitRole(String jsonStr){}

	/*
	游客帐号升级
	 */
	public void UpgradeData(String str){}

	/*
	打开SDK个人中心界面
	 */
	public void SDKPresentUserCenterView(String str){};

	/*
	打开SDK在线客服界面
	 */
	public void SDKPresentOnlineChatView(String str){};

	/*
	充值
 	 */
	public void Purchase(String jsonStr){};

	/*
	退出游戏
	 */
	public void ExitGame(String str){}

	/*
	打开个人信息窗口
	 */
	public void OpenPersonalDialog(String str){}

	/*
	打开SDK通用的Webview界面
	@url:需要打开的网址
	 */
	public void OpenWebDialog(String url){}

 	public void ShareToWX(String str){}


	/*
	日志上报统计信息
	 */
	public void SubmitStatisticsInfo(String json){}

	/**
	 * Returns null by default, so callers must handle null when the subclass does not override it.
	 */
	public String GetAppConfig(String str){return null;}



	/**
	 * 消费请求
	 * @param jsonStr 消费请求数据
	 */
	public void ConsumptionWill(String jsonStr){}


	/**
	 * 开始连接语音房
	 * @param jsonStr 连接语音房信息
	 */
	public void EnterSpeechRoom(String jsonStr){}

	/**
	 * 断开连接语音房
	 * @param jsonStr 断开语音房信息
	 */
	public void QuitSpeechRoom(String jsonStr){}

	/**
	 * 打开客服窗口
	 */
	public void OpenCustomerServices(String jsonStr){}
	public void OpenFAQPage(String jsonStr){}


	public void Binding(String jsonStr){}
	public void Unbinding(String jsonStr){}
	public void GetStoreAllProductInfomation(String jsonStr){}

	/**
	 * Returns null by default, the same as GetAppConfig.
	 */
	public String GetServerGetAppsFlyerParams(String str){return null;}
	public void FacebookShare(String str){}
   public void ReportToServer(String str){}
      public void GoogleSubscription(String str){}




    /**
     * Empty by default. The parameters follow the Android permission-result callback shape, with
     * non-null arrays.
     */
    public  void OnSDKRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){}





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
