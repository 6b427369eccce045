/*
 * Keeps one shared instance that stores the current server and role details and forwards account,
 * role-data and payment requests to the YSUser and YSPay singletons, mostly by posting them to the
 * Android main thread. GameLoginSuccess and PlayerRoleInfo write the role and server fields, and
 * CurState, SetData and PayStartOrder read them later, so those setters must run first for the
 * submitted data to carry real values. mIsInitFinish becomes true once the InitSdk runnable has
 * run, and until then logout and switchAccount do nothing.
 */
package com.zalvovia.gamesdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.calbefen.PayParams;
import com.calbefen.UserExtraData;
import com.calbefen.plugin.YSPay;
import com.calbefen.plugin.YSUser;
import com.zalvovia.sdkconnector.Connector;

import java.util.HashMap;

public class GameSdk {

	private static GameSdk _instance = null;
	private static String TAG = "SDK";
	/**
	 * Gates logout and switchAccount; it is set by the runnable InitSdk posts and also directly by
	 * Connector.SdkInit.
	 */
	public boolean mIsInitFinish = false;
	public boolean mIsCheckFinish = false;
	
	public String orderId = "";
	public String productName = "";
	public double productPrice = 0F;
	public String productId = "";
	
	/**
	 * These defaults are what CurState, SetData and PayStartOrder send until GameLoginSuccess
	 * replaces them.
	 */
	public String serverId = "1";
	public String serverName = "无区服";
	public String userParam = "";
	public String roleId = "";
	public String roleName = "";
	public String roleLevel = "";
	public String roleGendar = "";
	public int moneyNum = 0;
	
	public static GameSdk getInstance() {
		if (_instance == null) {
			_instance = new GameSdk();
		}
		return _instance;
	}
	
	public void CurState(final String state,final String roleid,final String rolename,final String rolelevel){
		// Only the level is stored on the instance; roleid and rolename are used for this one
		// submission.
		roleLevel = rolelevel;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			
			@Override
			public void run() {
				// The state is parsed when the runnable runs on the main thread; 1 to 5 map to the
				// same data type, and any other number leaves the type unset.
				int nstate = Integer.parseInt(state);
				UserExtraData data = new UserExtraData();
				switch(nstate){
				case 1:
					data.setDataType(1);
					break;
				case 2:
					data.setDataType(2);
					break;
				case 3:
					data.setDataType(3);
					break;
				case 4:
					data.setDataType(4);
					break;
				case 5:
					data.setDataType(5);
					break;
				}
				data.setRoleID(roleid);
				data.setRoleName(rolename);
				data.setRoleLevel(rolelevel);
				// Gender is always sent as "2", whatever roleGendar holds.
				data.setRoleGendar("2");
				// The server fields are read when the runnable runs, not when CurState is called.
				data.setServerID(serverId);
				data.setServerName(serverName);
				YSUser.getInstance().submitExtraData(data);
			}
		});
		
	}
	
	public void ExitSDK(){
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			
			@Override
			public void run() {
				YSUser.getInstance().exit();
			}
		});
		Log.d(TAG, "ExitSDK...");
	}
	
	public void GameLoginSuccess(final String roleid,final String serverid,final String serverName,final String rolename,final String rolelevel) {
		mIsCheckFinish = true;
		this.roleId = roleid;
		this.serverId = serverid;
		this.serverName = serverName;
		Log.d(TAG, "GameLoginSuccess,serverId:" + this.serverId+";serverName:"+serverName);
	}
	
	public void InitSdk(){
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			
			@Override
			public void run() {
				// Reports a successful update check with no update needed to the Unity Launcher
				// object; the flag is set only after this message is sent.
				HashMap<String, String> tmpParams = new HashMap<String, String>();
				tmpParams.put("isSuccess", "1");
				tmpParams.put("needUpdate", "0");
				tmpParams.put("isForce", "0");
				Connector.unity3dSendMessageToLauncher("CBCheckUpdateFinish", tmpParams);
				Log.d(TAG, "SDK Init Run");
				mIsInitFinish = true;
			}
		});
	}
	
	public void PayStartOrder(final String orderId,final String productName,double productPrice,final String productid,final String vip) {
		
		try {
			final PayParams params = new PayParams();
			params.setProductId(productid);// 产品ID
			params.setProductName(productName);// 产品名称
			params.setProductDesc("钻石哦");// 产品描述
			// 分为单位
			int zhiFuPrice = (int) productPrice;
			params.setPrice(zhiFuPrice*100);// 商品的价格
			params.setServerId(serverId);// 区服ID
			params.setServerName(serverName);// 区服名称
			params.setRoleId(roleId);// 角色ID
			params.setRoleName(roleName);// 角色名称
			// roleLevel starts as an empty string; until PlayerRoleInfo or CurState stores a
			// number, parseInt throws, the catch below logs it and no payment is posted.
			params.setRoleLevel(Integer.parseInt(roleLevel));// 角色等级（int）
			params.setVip(vip);// vip等级(String)
			// The game order id travels in the extension field; the parameters shadow the instance
			// fields of the same names, which stay unchanged.
			params.setExtension(orderId);// 扩展字段
			Log.d(TAG, "orderId" + orderId + ";productName:" + productName
					+ ";productPrice:" + productPrice + ";url:" + productid+"rolename"+roleName);
			
			// The parameters are built on the caller's thread; only the pay call itself moves to
			// the main thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				
				@Override
				public void run() {
					YSPay.getInstance().pay(params);				
					Log.d(TAG, "do PayStartOrder");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("SDK", e.getMessage(),e);
		}
	}
	
	public void PlayerRoleInfo(final String roleid,final String rolename,final String rolelevel,final String serverId){
		this.roleId = roleid;
		this.roleName = rolename;
		this.roleLevel = rolelevel;
	}
	
	public void SetData(final String eventID,final String eventName){
		// Submits a data-type 2 record from the stored role and server fields on the calling
		// thread, not the main thread; the submit still runs if a setter throws.
		UserExtraData data = new UserExtraData();
		try
		{
			data.setDataType(2);
			data.setRoleID(roleId);
			data.setRoleName(roleName);
			data.setRoleLevel(roleLevel);
			data.setRoleGendar(roleGendar);
			data.setServerID(serverId);
			data.setServerName(serverName);
		}
		catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "SetData Error");
		}
		YSUser.getInstance().submitExtraData(data);
	}
	
	public void login()
	{
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			
			@Override
			public void run() {
				YSUser.getInstance().login();
				Log.d(TAG,"SDK login");
			}
		});
	}
	
	public void logout()
	{
		// Before initialization has finished, the call is dropped without any message.
		if (mIsInitFinish) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				
				@Override
				public void run() {
					YSUser.getInstance().logout();
					Log.d(TAG,"SDK Loginout");
				}
			});
		}
	}
	
	
	public void switchAccount()
	{
		if (mIsInitFinish) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				
				@Override
				public void run() {
					// Logout and login run in one runnable, so login is requested right after
					// logout on the main thread.
					YSUser.getInstance().logout();
					YSUser.getInstance().login();
					Log.d(TAG,"switchAccount");
				}
			});
		}
	}
}
