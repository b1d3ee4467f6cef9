/*
 * Static bridge whose every method forwards to the MainActivity instance returned by
 * MainActivity.getInstance(). It covers login, logout, payment, role info, browser, sharing,
 * social and achievement calls. None of the methods keeps state of its own, and each depends on
 * that instance existing when it runs. The return values of CheckOfficialPackage and OpenBrowser
 * come straight from the activity.
 */
package com.melletor.util;

import android.util.Log;

import com.melletor.allm3.MainActivity;

public class KunLunSdkInterface {

    /**
     * Returns whatever int the activity's getIsOfficial reports, unchanged.
     */
    public  static  int CheckOfficialPackage(){
        return MainActivity.getInstance().getIsOfficial();
    }

    /**
     * The three login methods differ only in the activity method they call, and each logs under
     * the tag allm3 first.
     */
    public static void LoginDianhun() {
        Log.d("allm3", "loginDinahun");
        MainActivity.getInstance().loginDianhun();
    }

    public static void LoginKunlun() {
        Log.d("allm3", "loginKunlun");
        MainActivity.getInstance().loginKunLun();
    }

    public static void LoginQuick() {
        Log.d("allm3", "loginQuick");
        MainActivity.getInstance().loginQuick();
    }


    public static void SetKunlunServerId(String serverId) {
        MainActivity.getInstance().SetKunlunServerID(serverId);
    }

    public static void LoginOut() {
        MainActivity.getInstance().LoginOut();
    }

    /**
     * Arguments pass through unchanged and in the same order, with price as an int.
     */
    public static void DoPay(String itemName,String itemId,int price,String partnersOrderId,String someChannelNo)
    {
        MainActivity.getInstance().doPay(itemName,itemId,price,partnersOrderId,someChannelNo);
    
    }
    
    public static void SubmitRoleInfo(String userID,String userName,String level,String battlePoint,String VIPLevel,String serverName){
    	MainActivity.getInstance().submitRoleInfo(userID, userName, level, battlePoint, VIPLevel, serverName);
    }

    public static  void Relogin(){
        MainActivity.getInstance().relogin();
    }

    public static  void Quit(){
        MainActivity.getInstance().quit();
    }
    
    public static boolean OpenBrowser(String url){
    	
    	return  MainActivity.getInstance().openBrowser(url);
    }
    /**
     * Returns nothing and only triggers the activity's getAppInfo.
     */
    public  static void OrderPackageName(){
      
        MainActivity.getInstance().getAppInfo();
    }
    /**
     * The back key goes to the activity's quitSure, not to quit.
     */
    public static void OnKeyBackDown(){
    	
    	MainActivity.getInstance().quitSure();
    }
    
    public static void OnSharedClick(String sPath,int iKey){
    	
    	MainActivity.getInstance().OnSharedClicked(sPath, iKey);
    }
    
    public static void OnSavePhontClick(String sPath){
    	
    	MainActivity.getInstance().OnSavePhontClick(sPath);
    }
    
    
    public static void OnInitWXAPP(String appID){
    	MainActivity.getInstance().OnInitWXApp(appID);
    }
    
    
    public static void OnCheckFacebookLoginInfo(){
    	MainActivity.getInstance().checkFacebookLoginInfo();
    }
    
    public static void OnBindfacebook(){
    	
    	MainActivity.getInstance().bindfacebook();
    }

    public static void OnFacebookFriendInvite(String url){
    	MainActivity.getInstance().FacebookFriendInvite(url);
    }
    
    public static void  OnSendFriendGift(String uid){
    
    	MainActivity.getInstance().SendFriendGift(uid);
    }
    
    
    public static void OnDeleteFacebookRequest()
    {
    	MainActivity.getInstance().deleteFacebookRequestById();
    }
    
    
    /**
     * Both achievement calls log at error level under the GoogleLog tag before forwarding, and
     * UnlockAchievement includes the id in that log line.
     */
    public static void OnDisplayAchievement() {
    	Log.e("GoogleLog", "KI ShowAchievement");
    	MainActivity.getInstance().displayAchievement();
	}
	
	public static void UnlockAchievement(int id) {
		Log.e("GoogleLog", "KI UnlockAchievement id="+id);
		MainActivity.getInstance().unlockAchievement(id);
	}
	
    
}
