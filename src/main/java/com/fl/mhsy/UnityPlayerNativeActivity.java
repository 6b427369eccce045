/*
 * Hosts the Unity player inside a NativeActivity and connects it to the YSSDK singleton for exit,
 * login, logout and payment. onCreate sets up the window, makes the player the content view, and
 * registers one listener. That listener turns SDK result codes into toasts, a confirm dialog,
 * process exit, or named messages sent to Unity through Connector; the SDK is then initialized.
 * Each lifecycle override forwards to YSSDK and, where it applies, to mUnityPlayer, while input
 * events go straight to the player.
 */
package com.fl.mhsy;

import android.app.AlertDialog;
import android.app.NativeActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.calbefen.IYSSDKListener;
import com.calbefen.InitResult;
import com.calbefen.PayResult;
import com.calbefen.YSSDK;
import com.calbefen.verify.TokenBean;
import com.testin.agent.crash.CrashHandler;
import com.zalvovia.sdkconnector.Connector;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

public class UnityPlayerNativeActivity extends NativeActivity {
    /**
     * The Unity view, created in onCreate and then used by the focus, input, pause, resume,
     * configuration and destroy overrides.
     */
    protected UnityPlayer mUnityPlayer;

    // Setup activity layout
    @Override protected void onCreate (Bundle savedInstanceState)
    {
    	// Any exception during setup, including SDK init, is caught and only printed, so a failure
    	// skips the remaining steps without ending the activity.
    	try{
    		// Window features must be requested before super.onCreate and setContentView.
    		requestWindowFeature(Window.FEATURE_NO_TITLE);
        	super.onCreate(savedInstanceState);
        	// Replaces the process-wide default handler, so every thread without its own handler
        	// reports uncaught exceptions through this CrashHandler instance.
        	Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance(this));
        	
            // Passing null takes the window surface back from NativeActivity's native side, so the
            // Unity view set below can draw into it.
            getWindow().takeSurface(null);
            setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        	// RGBX_8888 gives the window a 32-bit surface with no alpha channel.
        	getWindow().setFormat(PixelFormat.RGBX_8888);
        	
            mUnityPlayer = new UnityPlayer(this);
            // The "hide_status_bar" setting defaults to true when absent, so the window goes full
            // screen unless the player settings turn it off.
            if (mUnityPlayer.getSettings ().getBoolean ("hide_status_bar", true))
            	getWindow ().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN,
            												 WindowManager.LayoutParams.FLAG_FULLSCREEN);
            	
            setContentView(mUnityPlayer);
            mUnityPlayer.requestFocus();
    		
	       	// Only this one listener is registered; every SDK result reaches the game through its
	       	// callbacks.
	       	YSSDK.getInstance().setSDKListener(new IYSSDKListener() {
		    	
		    	/**退出游戏结果回调方法*/
		    	@Override 		    	
		    	public void onExit(int code, String msg) {
		    		// Code 31 tells Unity "CBDidLogout" and then ends the process, 33 ends it
		    		// without telling Unity, 32 only shows a toast, and 30 asks the user first.
		    		// Any other code does nothing.
		    		switch(code) {
					case 31:
						Connector.unity3dSendMessageToMain("CBDidLogout", null);
						Log.d("msg", "退出游戏成功msg" + msg);
						Toast.makeText(UnityPlayer.currentActivity, "退出成功", Toast.LENGTH_SHORT).show();
						UnityPlayer.currentActivity.finish();
						// System.exit(0) ends the process at once, so onDestroy and the player's
						// quit may not run after finish().
						System.exit(0);
						break;	
					case 32:	
						Toast.makeText(UnityPlayer.currentActivity, "取消退出", Toast.LENGTH_SHORT).show();
						break;
					case 33:
						Toast.makeText(UnityPlayer.currentActivity, "退出失败", Toast.LENGTH_SHORT).show();
						UnityPlayer.currentActivity.finish();
						System.exit(0);
						break;
					case 30:	
					  	// The dialog is cancelable, so back or a tap outside closes it with the
					  	// same effect as the neutral button: nothing.
					  	AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
			            builder.setTitle("退出游戏");
			            builder.setMessage("是否退出游戏？");
			            builder.setCancelable(true);
			            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								UnityPlayer.currentActivity.finish();
								System.exit(0);
								
							}
						}); 
			             
			            builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
						});
		
			            builder.show();
	
	
			            break;	
				  				  
					}
					
		    	}

		       	/**初始化YSSDK回调方法*/
				@Override
				public void onInitResult(InitResult result) {
					// Init results only show a toast; nothing is sent to Unity, and codes other
					// than 1 and 2 are ignored.
					int code = result.getCode();
                    switch(code) {
                    case 1:
                        Toast.makeText(UnityPlayer.currentActivity, "初始化成功", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                    	Toast.makeText(UnityPlayer.currentActivity, "初始化失败", Toast.LENGTH_SHORT).show();
                    	break;			
					}
				}

		    	/**登录YSSDK回调方法*/
				@Override
				public void onLoginResult(TokenBean bean) {
					int code = bean.getCode();
                    // Only code 4 reaches Unity: a map with uid, token, and the bean's getSdk()
                    // value under the key "pwd" is sent as "CBUserLoginSuccess". Codes 0, 5 and 7
                    // show toasts; others are ignored.
                    switch(code) {
					case 0:
						Toast.makeText(UnityPlayer.currentActivity, "网络连接失败", Toast.LENGTH_SHORT).show();
						break;
					case 4:
                    	// A null SDK token is only logged; the message to Unity still carries the
                    	// bean's own token.
                    	if(YSSDK.getInstance().getUToken() == null) {
                    		Log.d("SDK","token的值为空");
                    		}
                    	HashMap<String, String> user = new HashMap<String, String>();
                    	user.put("uid", bean.getUserID());
                    	user.put("token", bean.getToken());
                    	user.put("pwd", bean.getSdk());                   	                    		
                    	Connector.unity3dSendMessageToMain("CBUserLoginSuccess",user);
                    	Log.d("SDK","用户id，唯一标识_uid:" + bean.getUserID() + "渠道id_pwd：" + bean.getSdk());
                    	Log.d("SDK","\ufffd\u05fd\u04f5\ufffd\u00bd\ufffd\u0279\ufffd\ufffd\u0635\ufffd\ufffd\ufffduser:" + bean);
                    	break;
                    case 5:
                    	Toast.makeText(UnityPlayer.currentActivity, "登录失败", Toast.LENGTH_SHORT).show();
                    	break;
					case 7:
						Toast.makeText(UnityPlayer.currentActivity, "用户未登录", Toast.LENGTH_SHORT).show();
						break;	
					}
                    }

				/**注销YSSDK回调方法*/
				@Override
				public void onLogout(int code, String msg) {
					// Code 8 sends the same "CBDidLogout" message that exit code 31 sends; 9 only
					// shows a toast.
					switch(code) {
					case 8:
						Connector.unity3dSendMessageToMain("CBDidLogout", null);
						Log.d("SDK","\ufffd\u05fd\u04f5\u01f3\ufffd\ufffd\u0635\ufffd\ufffd\ufffdmsg:" + msg);
						break;
					case 9:
						Toast.makeText(UnityPlayer.currentActivity, "用户注销失败", Toast.LENGTH_SHORT).show();
						break;
					}
				}
                    
				/**支付YSSDK回调方法*/
				@Override
				public void onPayResult(PayResult result) {
					int code = result.getCode();
                    String msg = result.getMsg();
                    HashMap<String, String>data;
                    // Only code 10 reaches Unity, as "CBPayOrderResul" with orderId (filled from
                    // getProductID), msg, productname and extension. Codes 0 and 11 show toasts;
                    // others are ignored.
                    switch(code) {
					case 0:
						Toast.makeText(UnityPlayer.currentActivity, "网络连接失败", Toast.LENGTH_SHORT).show();
						break;
					case 10:
                    data = new HashMap<String, String>();
                    data.put("orderId", result.getProductID());
                    data.put("msg", result.getMsg());
                    data.put("productname", result.getProductName());
                    data.put("extension",result.getExtension());
                    Log.d("SDK","YSSDK支付成功code值：" + String.valueOf(code));
                    Log.d("SDK","YSSDK支付成功msg值：" + msg);
                    Toast.makeText(UnityPlayer.currentActivity, "支付成功", Toast.LENGTH_SHORT).show();
                    //toast显示支付成功
                    Connector.unity3dSendMessageToMain("CBPayOrderResul", data);
                    break;
					case 11:
						Toast.makeText(UnityPlayer.currentActivity, "支付失败", Toast.LENGTH_SHORT).show();
						break;
					
					}
				}
		    	
				
		    });
		    //YSSDK初始化，切莫省略
		    YSSDK.getInstance().init(UnityPlayer.currentActivity);	   
		    // The listener is registered before init, so the init result already has a receiver;
		    // onCreate is then forwarded like the other lifecycle calls below.
		    YSSDK.getInstance().onCreate();

    		
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	
        
    }
 
    //--------------------------------------------------------------------
    // Notify Unity of the focus change.
    @Override public void onWindowFocusChanged(boolean hasFocus)
        {
	        super.onWindowFocusChanged(hasFocus);
	        // The player is told only after the framework has handled the focus change.
	        mUnityPlayer.windowFocusChanged(hasFocus);
        }
    
    //--------------------------------------------------------------------
    // Force event injection of multiple key events by overriding dispatchKeyEvent().
    @Override public boolean dispatchKeyEvent (KeyEvent event)
        {
	        // ACTION_MULTIPLE events, which carry repeated keys or a character string, go straight
	        // to the player. All others take normal dispatch, which ends in onKeyDown or onKeyUp
	        // below.
	        if (event.getAction () == KeyEvent.ACTION_MULTIPLE)
	    		return mUnityPlayer.injectEvent (event);
	        return super.dispatchKeyEvent (event);
        }

    //--------------------------------------------------------------------
    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override public boolean onKeyDown     (int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent (event); }
    /**
     * The activity reports an event handled only when the player's injectEvent says so.
     */
    @Override public boolean onKeyUp       (int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent (event); }
    @Override public boolean onTouchEvent  (MotionEvent event)           { return mUnityPlayer.injectEvent (event); }
    @Override public boolean onGenericMotionEvent(MotionEvent event)     { return mUnityPlayer.injectEvent (event); }

    //--------------------------------------------------------------------
    // Quit Unity
    @Override public void onDestroy ()
    { 
    	// The SDK is shut down first and the player quits last, after the framework's onDestroy.
    	YSSDK.getInstance().onDestroy();
    	super.onDestroy();
    	mUnityPlayer.quit();
    	
    }

    //--------------------------------------------------------------------
    // Pause Unity
    @Override public void onPause()
    {
    	// The player stops before the SDK and the framework pause.
    	mUnityPlayer.pause();
    	YSSDK.getInstance().onPause();
        super.onPause();
    }
    
    @Override public void onStop() {
        // The SDK is told before the framework stops the activity.
        YSSDK.getInstance().onStop();
        super.onStop();

    }
    
    @Override public void onResume() {
        // The player resumes first, then the SDK, then the framework.
        mUnityPlayer.resume();
        YSSDK.getInstance().onResume();
        super.onResume();
    }
    
    @Override public void onBackPressed() {
    	// The SDK sees the back press before the default handling runs.
    	YSSDK.getInstance().onBackPressed();
    	super.onBackPressed();
    }
    
    @Override public void onStart() {
    	YSSDK.getInstance().onStart();
    	super.onStart();
    }
    
    @Override public void onRestart() {
        YSSDK.getInstance().onRestart();
        super.onRestart();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The new configuration goes to the SDK, then the framework, then the player.
        YSSDK.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }
    
    @Override public void onNewIntent(Intent intent) {
    	// The SDK receives every new intent before the framework.
    	YSSDK.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every request code is forwarded to the SDK unfiltered before the framework's own
        // handling.
        YSSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

}
