/*
 * Demo activity that drives the SDKEntry singleton. onCreate initializes it with empty callbacks
 * and registers a logout listener. Each button dispatches to one SDK call: login, role upload,
 * payment, logout or user center. Every lifecycle event, activity result, new intent and
 * configuration change is forwarded to the SDK. A successful login stores uid, which the payment
 * request later reads. Back presses go to the SDK's exit flow instead of closing the activity.
 */
package com.sdk.main;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.dornebex.login.LoginResult;
import com.dornebex.sdk.SDKEntry;
import com.dornebex.sdk.callback.ExitCallback;
import com.dornebex.sdk.callback.InitCallback;
import com.dornebex.sdk.callback.LoginCallback;
import com.dornebex.sdk.callback.LogoutCallback;
import com.dornebex.sdk.callback.PayCallback;
import com.deepseagame.sdk9211.R;

import java.util.HashMap;

public class MainActivity extends Activity implements View.OnClickListener{
	private Button login_btn,upload_btn, pay_btn,logOut, userCenter;
	private String uname="";
	/**
	 * Null until a login reports code 0, so a payment made before that sends a null uid.
	 */
	private String uid;
	private SDKEntry sdk;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		login_btn = findViewById(com.tencent.tmgp.qs921.sgj.R.id.login_btn);
		upload_btn=findViewById(com.tencent.tmgp.qs921.sgj.R.id.upload_btn);
		pay_btn = findViewById(com.tencent.tmgp.qs921.sgj.R.id.pay_btn);
		logOut=findViewById(com.tencent.tmgp.qs921.sgj.R.id.logout_btn);
		userCenter = findViewById(com.tencent.tmgp.qs921.sgj.R.id.user_btn);
		login_btn.setOnClickListener(this);upload_btn.setOnClickListener(this);
		pay_btn.setOnClickListener(this);logOut.setOnClickListener(this);userCenter.setOnClickListener(this);
		
		// The same singleton instance is used by every handler below.
		sdk = SDKEntry.getSdkInstance();
		sdk.initSdk(this,true,new InitCallback() {

			@Override
			public void onInitSuccess(int code, String msg) {

			}

			@Override
			public void onInitFailed(int code, String msg) {

			}

			@Override
			public void onInitError(String result) {
				
			}
		},true);
		// Called after initSdk, so the SDK sees creation once init has been requested.
		sdk.sdkOnCreate(this);

		sdk.setSDKLogoutListener(this, new LogoutCallback() {

			@Override
			public void onLogoutFailed() {
					}

			@Override
			public void onLogoutSuccess() {
				Toast.makeText(MainActivity.this, "logout suc", Toast.LENGTH_LONG).show();
			}
		});
		Log.i("SHLog", "生命周期 oncreate");


	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case com.tencent.tmgp.qs921.sgj.R.id.login_btn:
			// The result arrives through the callback, and only the success path changes state.
			sdk.login(this, new LoginCallback() {

				@Override
				public void onLoginFailed(int code, String msg) {
					Toast.makeText(MainActivity.this, "LoginFailed:msg="+msg, Toast.LENGTH_LONG).show();

				}

				@Override
				public void onLoginError(String msg) {
					Toast.makeText(MainActivity.this, "LoginError:msg="+msg, Toast.LENGTH_LONG).show();

				}

				@Override
				public void onLoginSuccess(int code, LoginResult loginResult) {
					
						// Other success codes are ignored and leave uid as it was.
						if (code == 0) {
							uid=loginResult.getUid();
							Toast.makeText(MainActivity.this, "LoginSuccessed:uid="+uid, Toast.LENGTH_LONG).show();
						}
					
				}
			});
			break;
			
		case com.tencent.tmgp.qs921.sgj.R.id.upload_btn:
			// Fixed test values for a role upload.
			sdk.uploadUserInfo(101, this, "11", "abc", "1", "1", "1", "10", "1", "", "");
			
			
			break;
		case com.tencent.tmgp.qs921.sgj.R.id.pay_btn:
			HashMap<String, Object> payParams = new HashMap<String, Object>(); // 支付请求Map
			// Current milliseconds as the game order number, so presses in separate milliseconds
			// give distinct numbers.
			String gameNo =System.currentTimeMillis()+"";

			 String productId="gtest_pay_01";
			

			payParams.put("uid", uid);

			// uname is never assigned, so this is always the empty string.
			payParams.put("uname", uname);
			payParams.put("role_id", "11");

			payParams.put("role_name", "solo");

			payParams.put("role_level", "1");

			payParams.put("server_id", "1");

			payParams.put("server_name", "1");
			payParams.put("game_no", gameNo);
			payParams.put("pay_money", "100");

			payParams.put("order_desc", "111");
			payParams.put("order_name", "111");
			payParams.put("product_name", "钻石");
			payParams.put("productId", productId);
			payParams.put("ext", "111");
			// Outcome only reports through the callback, and only success shows a toast.
			sdk.pay(payParams, new PayCallback() {

				@Override
				public void onPaySuccess(int code, String msg) {
					Toast.makeText(MainActivity.this, "code=" + code + ",msg=" + msg, Toast.LENGTH_LONG).show();

				}

				@Override
				public void onPayFailed(int code, String msg) {
						
				}

				@Override
				public void onPayError(String msg) {
					
				}
			}, this);
			break;
		case com.tencent.tmgp.qs921.sgj.R.id.logout_btn:
			sdk.logOut();
			break;
			case com.tencent.tmgp.qs921.sgj.R.id.user_btn:
				sdk.showUserCenter(this);
				break;
		default:
			break;
		}
		
	}
	@Override
	protected void onStart() {
		// onStart, onStop and onDestroy forward to the SDK before calling super, while onPause,
		// onRestart and onResume call super first.
		sdk.sdkOnStart(this);
		super.onStart();
		Log.i("SHLog", "生命周期 onStart");

	}

	@Override
	protected void onStop() {
		sdk.sdkOnStop(this);
		super.onStop();
		Log.i("SHLog", "生命周期 onStop");

	}

	@Override
	protected void onDestroy() {
		sdk.sdkOnDestroy(this);
		super.onDestroy();
		
		Log.i("SHLog", "生命周期 onDestroy");

	}

	@Override
	protected void onPause() {
		super.onPause();
		sdk.sdkOnPause(this);
		Log.i("SHLog", "生命周期 onPause");

	}

	@Override
	public void onRestart() {
		super.onRestart();
		sdk.sdkOnRestart(this);
		Log.i("SHLog", "生命周期 onRestart");

	}

	@Override
	public void onResume() {
		super.onResume();
		sdk.sdkOnResume(this);
		Log.i("SHLog", "生命周期 onResume");

	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		sdk.sdkOnNewIntent(this, intent);
		Log.i("SHLog", "生命周期 onNewIntent");

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Lets the SDK handle results from activities it started.
		sdk.handleResult(requestCode,resultCode,data);
		Log.i("SHLog", "生命周期 onActivityResult");

	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is never called, so the activity closes only if the SDK's callback
		// passes true and the process exits.
		sdk.exitGame(this, new ExitCallback() {
			
			@Override
			public void onExit(boolean judge) {
				
				// 退出游戏回调接口，当返回true时，游戏客户端需自行关闭客户端;返回false时，游戏客户端无需处理
				if(judge==true)
				{
                   System.exit(0);
				}
			}
		});	
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		// Forwarded so the SDK can react to rotation or other configuration changes.
		sdk.onConfigurationChanged(newConfig);
	}
}
