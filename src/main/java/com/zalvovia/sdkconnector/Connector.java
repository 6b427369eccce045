/*
 * Exposes static entry points for Unity to call, most of them forwarding to the GameSdk singleton,
 * and sends results back to Unity through UnitySendMessage with key-value maps flattened into one
 * string. GetSdkInfo and both send helpers build that string with CreateParamByHashMap.
 */
package com.zalvovia.sdkconnector;

import com.zalvovia.gamesdk.GameSdk;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

public class Connector {
	public static final String CpId = "";
	public static final String GameId = "";
	public static final String AppId = ""; 
	public static final String AppKey = "YOUR_APP_KEY";
	
	public static String GetSdkInfo() {
		HashMap<String, String> tmpStr = new HashMap<String, String>();
		tmpStr.put("SdkName", "YS");
		tmpStr.put("CpId", CpId);
		tmpStr.put("GameId", GameId);
		tmpStr.put("AppId", AppId);
		tmpStr.put("AppKey", AppKey);
		
		return CreateParamByHashMap(tmpStr);
	}
	public static void SdkInit() {
		
		// InitSdk only posts its work, so the message below is sent and the flag is set before
		// that runnable runs, and the Launcher receives CBCheckUpdateFinish a second time when it
		// does.
		GameSdk.getInstance().InitSdk();
		
		
		HashMap<String, String> tmpParams = new HashMap<String, String>();
		tmpParams.put("isSuccess", "1");
		tmpParams.put("needUpdate", "0");
		tmpParams.put("isForce", "0");
		Connector.unity3dSendMessageToLauncher("CBCheckUpdateFinish", tmpParams);

		GameSdk.getInstance().mIsInitFinish = true;
	}
	
	/**
	 * SdkInit sets this flag directly, so the method returns true as soon as SdkInit has returned.
	 */
	public static boolean IsInitFinished() {
		return GameSdk.getInstance().mIsInitFinish;
	}
	
	public static void OpenLogin() {
		GameSdk.getInstance().login();
	}
	public static boolean IsLogin(){
		return true;
	}
	public static String GetUserId(){
		return null;
	}
	public static String GetUserName() {
		return null;
	}
	public static void ShowUserCenter() {
	}
	
	public static void GameLoginSuccess(final String roleid,final String serverid,final String serverName,final String rolename,final String rolelevel) {
		GameSdk.getInstance().GameLoginSuccess(roleid,serverid,serverName,rolename,rolelevel);
	}
	
	public static void PayStartOrder(final String orderId,final String productName,double productPrice,final String productId,final String vip) {
		GameSdk.getInstance().PayStartOrder(orderId, productName, productPrice,productId,vip);
	}
	public static void PayCheckOrder(String orderId) {
	}
	public static void Logout() {
		GameSdk.getInstance().logout();
	}
	
	public static void SwitchAccount() {
		GameSdk.getInstance().switchAccount();
	}
	
	public static void GameRoleInfo(final String roleid,final String rolename,final String rolelevel,final String serverId){
		GameSdk.getInstance().PlayerRoleInfo(roleid, rolename, rolelevel, serverId);
	}
	
	public static void OnExit() {
		GameSdk.getInstance().ExitSDK();
	}
	
	public static void CurState(final String state,final String roleid,final String rolename,final String rolelevel) {
		GameSdk.getInstance().CurState(state, roleid, rolename, rolelevel);
	}
	
	/**
	 * Joins each entry as key#=#equal#=#value with #&#and#&# between entries, so a=1 and b=2 give
	 * a#=#equal#=#1#&#and#&#b#=#equal#=#2. Entry order follows HashMap iteration and is
	 * unspecified. A null map gives an empty string, a null value appears as the text null, and
	 * separators inside keys or values are not escaped.
	 */
	public static String CreateParamByHashMap(HashMap<String, String> hashMap) {
		String retStr = "";
		if(hashMap != null) {
			for(String key : hashMap.keySet()) {
				if(retStr.length() == 0) {
					retStr += key + "#=#equal#=#" + hashMap.get(key);
				}else {
					retStr += "#&#and#&#" + key + "#=#equal#=#" +hashMap.get(key);
				}
			}
		}
		return retStr;
	}
	
	/*
	 * to Unity3D Call
	 */
	public static void unity3dSendMessageToLauncher(String name,
			HashMap<String, String> kvs) {
		// Launcher and GameManager are Unity GameObject names, and name is the method invoked on
		// that object.
		UnityPlayer.UnitySendMessage("Launcher", name,
				CreateParamByHashMap(kvs));
	}
	
	public static void unity3dSendMessageToMain(String name,
			HashMap<String, String> kvs) {
		UnityPlayer.UnitySendMessage("GameManager", name,
				CreateParamByHashMap(kvs));
	}
}
