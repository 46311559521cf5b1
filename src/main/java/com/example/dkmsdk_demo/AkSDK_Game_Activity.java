/*
 * Runs a test screen for a game SDK. onCreate inflates the layout and looks up buttons by name,
 * registers one result callback, then starts SDK initialization. Each button click builds a
 * request, such as pay, a role upload or login, and passes it to the SDK singleton. Results come
 * back asynchronously as an integer type plus JSON. The callback shows toasts, sets isInitSuccess
 * so that login is allowed, retries init or login on failure, and ends the process on the exit
 * code. Most lifecycle, result and permission hooks call super and then forward to the SDK, and
 * hideBottomUIMenu reapplies fullscreen on create and on each resume.
 */
package com.example.dkmsdk_demo;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.framework.bean.AkRoleParam;
import cc.sylerel.framework.callback.AkResultCallback;
import cc.sylerel.framework.callback.IShowLogoCallBack;
import cc.sylerel.framework.plugin.IPublicPlugin;
import cc.sylerel.framework.util.AKLogUtil;
import cc.sylerel.openapi.AkSDK;

import org.json.JSONException;
import org.json.JSONObject;

public class AkSDK_Game_Activity extends Activity implements View.OnClickListener {

	private Button initBtn;
	private Button mLogin;
	private Button mLogout;
	private Button mPay;
	private Button createRole;
	private Button enterGame;
	private Button levelUpdate;
	private Button gameInfo;
	private Button ShowLogo;
	
	private Button updateSuccessBtn;
	private Button updateFailBtn;

	private Context mContext;
	/**
	 * Set to true only in the init-success branch, and only after both game_id and partner_id
	 * parse. Login clicks are refused while it is false, and no branch ever sets it back to false.
	 */
	private boolean isInitSuccess = false;
	/**
	 * A single Toast is reused so that a new message replaces the one showing instead of queuing
	 * behind it. It is created lazily inside showToast, on the UI thread.
	 */
	private Toast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout and ids are resolved by name at runtime instead of through the R constants.
		// getIdentifier returns 0 for a missing name, so a renamed button makes findViewById
		// return null and fails at its setOnClickListener below.
		setContentView(this.getResources().getIdentifier("sylerel_demotest_main", "layout", this.getPackageName()));
		// showToast uses the application context, so the cached Toast does not hold a reference to
		// this Activity.
		mContext = getApplicationContext();
		initBtn = (Button) findViewById(this.getResources().getIdentifier("testdemo_initBtn", "id", this.getPackageName()));
		mLogin = (Button) findViewById(this.getResources().getIdentifier("testdemo_login", "id", this.getPackageName()));
		mLogout = (Button) findViewById(this.getResources().getIdentifier("testdemo_logout", "id", this.getPackageName()));
		mPay = (Button) findViewById(this.getResources().getIdentifier("testdemo_pay", "id", this.getPackageName()));
		createRole = (Button) findViewById(this.getResources().getIdentifier("testdemo_createRole", "id", this.getPackageName()));
		enterGame = (Button) findViewById(this.getResources().getIdentifier("testdemo_enterGame", "id", this.getPackageName()));
		levelUpdate = (Button) findViewById(this.getResources().getIdentifier("testdemo_levelUpdate", "id", this.getPackageName()));
		gameInfo = (Button) findViewById(this.getResources().getIdentifier("testdemo_gameInfo", "id", this.getPackageName()));
		ShowLogo = (Button) findViewById(this.getResources().getIdentifier("testdemo_ShowLogo", "id", this.getPackageName()));
		
		// All nine bound buttons share this Activity as their listener, and onClick tells them
		// apart by object identity.
		initBtn.setOnClickListener(this);
		mLogin.setOnClickListener(this);
		mLogout.setOnClickListener(this);
		mPay.setOnClickListener(this);
		createRole.setOnClickListener(this);
		enterGame.setOnClickListener(this);
		levelUpdate.setOnClickListener(this);
		gameInfo.setOnClickListener(this);
		ShowLogo.setOnClickListener(this);
		
		hideBottomUIMenu();

		// The callback is registered before init() is called below, so the first result it returns
		// already has a receiver.
		AkSDK.getInstance().setResultCallback(new AkResultCallback() {
			@Override
			public void onResult(int type, JSONObject jsonObject) {
				// Types: 1/2 init success/failure, 3/4 login success/failure, 5/6 account switch,
				// 7/8 logout, 9/10/11/13 pay success/pending/failure/cancel, 12 exit request, 14
				// reserved notice. Any other value falls through with no action.
				switch (type) {
				case 1:
					showToast("初始化成功" + jsonObject.toString());
					// getString throws JSONException for a missing key, so isInitSuccess stays
					// false unless game_id and partner_id are both present.
					try {
						String game_id = jsonObject.getString("game_id");
						String partner_id = jsonObject.getString("partner_id");
						isInitSuccess = true;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 2:
					showToast("初始化失败");
					// On failure, init is called again at once with no retry limit, so repeated
					// failures come back through this branch each time.
					AkSDK.getInstance().init(AkSDK_Game_Activity.this);
					break;
				case 3:
					showToast("登录成功:" + jsonObject.toString());
					String userId;
					String account;
					String token;
					// If userid, account or token is missing, the second toast is skipped and only
					// the raw JSON toast above appears.
					try {
						userId = jsonObject.getString("userid");
						account = jsonObject.getString("account");
						token = jsonObject.getString("token");
						Toast.makeText(AkSDK_Game_Activity.this, "userid:"+userId+" account:"+account+" token:"+token, Toast.LENGTH_SHORT).show();

					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 4:
					// On login failure, the login UI is reopened immediately and the failure is
					// only logged; no toast is shown.
					AkSDK.getInstance().login();
					AKLogUtil.e("demo登录失败");
					break;
				case 5:
					showToast("切换帐号成功" + jsonObject.toString());
					try {
						String userId1 = jsonObject.getString("userid");
						String account1 = jsonObject.getString("account");
						String token1 = jsonObject.getString("token");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 6:
					showToast("切换帐号失败");
					break;
				case 7:
					showToast("注销成功");
					break;
				case 8:
					showToast("注销失败");
					break;
				case 9:
					// optString returns a default instead of throwing for absent keys, so this
					// block completes even when fields are missing.
					try {
						String uid = jsonObject.optString("uid");
						String account1 = jsonObject.optString("account");
						String cpOrderNo = jsonObject.optString("cpOrderNo");
						String orderNo = jsonObject.optString("orderNo");
						String amount = jsonObject.optString("amount");
						String ext = jsonObject.optString("extension");
					} catch (Exception e) {
						e.printStackTrace();
					}
					showToast("支付成功:" + jsonObject.toString());
					break;
				case 10:
					showToast("已支付，等待确认");
					break;
				case 11:
					showToast("支付失败");
					break;
				case 12:
					showToast("游戏开发商处理游戏关闭游戏逻辑");
					// The exit request finishes the Activity and kills the process through
					// exitGame, so nothing after this call runs.
					exitGame();
					break;
				case 13:
					showToast("支付取消");
					break;
				case 14:
					showToast("预留通知研发操作");
					break;
				}
			}
		});
		// Initialization is asynchronous, and its outcome arrives as type 1 or 2. This is why the
		// login button checks isInitSuccess rather than relying on this call having returned.
		AkSDK.getInstance().init(this);
		AkSDK.getInstance().onCreate(savedInstanceState);

		// Update-check start and finish are reported back to back, followed by the enter-game
		// screen notice.
		AkSDK.getInstance().CheckUpdateStart();//检查更新中回调
		AkSDK.getInstance().CheckUpdateFinish();//检查更新完成回调
		
	    AkSDK.getInstance().ClickEnterGameButton(); //进入游戏界面时调用
	}

	@Override
	public void onClick(View v) {
		// A view that matches none of these branches falls through and does nothing.
		if (v == initBtn) {
			AkSDK.getInstance().init(this);
		} else if (v == mLogin) {
			// A click before the init callback arrives only prints to standard output; the user
			// sees nothing.
			if (isInitSuccess) {
				AkSDK.getInstance().login();
			} else {
				System.out.println("初始化未完成，请稍后再次尝试登陆");
			}
		} else if (v == mPay) {
			// The order number is the current time in milliseconds as text, e.g. "1456397360000".
			// The other fields are fixed demo values.
			AkPayParam payParam = new AkPayParam();
			// 唯一订单号
			payParam.setCpBill("" + System.currentTimeMillis());
			// 商品id
			payParam.setProductId("11");
			// 商品名称
			payParam.setProductName("钻石100");
			// 商品描述
			payParam.setProductDesc("首充100送100");
			// 游戏服务器id
			payParam.setServerId("1");
			// 游戏服务器名称
			payParam.setServerName("风起云涌");
			// 游戏角色id
			payParam.setRoleId("1");
			// 游戏角色名称
			payParam.setRoleName("风雨逍遥");
			// 游戏角色等级
			payParam.setRoleLevel(5);
			//金额
			payParam.setPrice(1.0f);
			payParam.setExtension("扩展数据");
			// The outcome is reported back through callback types 9, 10, 11 or 13.
			AkSDK.getInstance().pay(payParam);
		} else if (v == mLogout) {
			AkSDK.getInstance().logout();
		} else if (v == createRole) {
			// 创建游戏角色数据上传
			AkRoleParam roleParam = new AkRoleParam();
			// 游戏角色id
			roleParam.setRoleId("1");
			// 游戏角色名称
			roleParam.setRoleName("风雨逍遥");
			// 游戏角色等级
			roleParam.setRoleLevel(1);
			// 游戏服务器id
			roleParam.setServerId("1");
			//游戏服务器名称
			roleParam.setServerName("服务器1");
			// 游戏角色创建时间
			roleParam.setRoleCreateTime("1456397360");
			// The creation time is a fixed seconds-since-epoch string, the same value that the
			// level-up upload sends.
			AkSDK.getInstance().createRole(roleParam);
			
		} else if (v == enterGame) {
			// 进入游戏数据上传
			AkRoleParam roleParam = new AkRoleParam();
			// 游戏角色id
			roleParam.setRoleId("1");
			// 游戏角色名称
			roleParam.setRoleName("风雨逍遥");

			roleParam.setRoleLevel(1);
			// 游戏服务器id
			roleParam.setServerId("1");
			// 游戏服务器名称
			roleParam.setServerName("服务器1");

			// Seconds since the epoch as a decimal string, e.g. 1456397360, like the other role
			// uploads.
			roleParam.setRoleCreateTime(System.currentTimeMillis() / 1000 + "");
			// Unlike the other role uploads, this one computes the time when the button is
			// clicked, so each tap sends a different value.
			AkSDK.getInstance().enterGame(roleParam);
		} else if (v == levelUpdate) {
			// 角色升级数据上传
			AkRoleParam roleParam = new AkRoleParam();
			// 游戏角色id
			roleParam.setRoleId("1");
			// 游戏角色名称
			roleParam.setRoleName("风雨逍遥");
			// 游戏角色等级
			roleParam.setRoleLevel(5);
			// 游戏服务器id
			roleParam.setServerId("1");
			// 游戏服务器名称
			roleParam.setServerName("服务器1");
			// 游戏角色创建时间
			roleParam.setRoleCreateTime("1456397360");
			// 游戏角色升级时间
			roleParam.setRoleLevelTime("1456397361");

			// The level time is one second after the creation time (1456397361 − 1456397360 = 1),
			// so the upload shows level-up following creation.
			AkSDK.getInstance().roleUpLevel(roleParam);
		} else if (v == ShowLogo) {
			// 依次显示两张logo图片

			AkSDK.getInstance().showLogo(this, "s.png", 3000, new IShowLogoCallBack() {
				@Override
				public void onFinished(String logo, int i) {

				}
			});

			// Both calls are issued immediately with 3000 ms each. The empty callbacks chain
			// nothing, so showing the images one after the other is left to the SDK.
			AkSDK.getInstance().showLogo(this, "biliGameLogos.png", 3000, new IShowLogoCallBack() {
				@Override
				public void onFinished(String logo, int i) {

				}
			});


		} else if (v == gameInfo) {
			// The three identifiers are read from the SDK after init, then logged and toasted
			// together. Two store views are then opened through ExtendedFunctions with empty
			// arguments.
			String gameId = AkSDK.getInstance().getGameId();
			String gamePkg = AkSDK.getInstance().getGamePkg();
			String sdkPartnerid = AkSDK.getInstance().getSdkPartnerid();
			Log.i("9187demo", "GameId:" + gameId + " GamePkg:" + gamePkg + " SdkPartnerid:" + sdkPartnerid);
			Toast.makeText(this, "GameId:" + gameId + " GamePkg:" + gamePkg + " SdkPartnerid:" + sdkPartnerid, Toast.LENGTH_SHORT).show();
			
			//弹出游戏商店 
			AkSDK.getInstance().ExtendedFunctions("openGMStore", "");
			//弹出道具商城
			AkSDK.getInstance().ExtendedFunctions("resourcesStore", "");
			

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// super runs first, then the SDK receives the same request and result codes unchanged. The
		// other lifecycle forwards below follow the same order.
		AkSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStart() {
		super.onStart();
		AkSDK.getInstance().onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AkSDK.getInstance().onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AkSDK.getInstance().onResume();
		// Fullscreen flags are set again each time the Activity returns to the foreground.
		hideBottomUIMenu();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		AkSDK.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onStop() {
		super.onStop();
		AkSDK.getInstance().onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AkSDK.getInstance().onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		AkSDK.getInstance().onRestart();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		AkSDK.getInstance().onSaveInstanceState(outState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		AkSDK.getInstance().onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		AkSDK.getInstance().onRestoreInstanceState(savedInstanceState);
	}
	
	@TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AkSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key events are not forwarded to the SDK; this only defers to the framework.
		return super.onKeyDown(keyCode, event);		
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is never called, so Back does not finish the Activity directly. The
		// flag is set to false first, then the SDK handles the press.
		AkSDK.getInstance().setIsCpExitGame(false);
		AkSDK.getInstance().onBackPressed();
	}

	private void exitGame() {
		// Finishes the Activity, then kills its own process. System.exit only runs if killProcess
		// has not already ended execution.
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	private void showToast(final String msg) {
		// Results may arrive off the UI thread, so all Toast work is posted to it. The toast field
		// is only read or written inside this Runnable.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (toast == null) {
					toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
				} else {
					// The existing Toast gets its text and duration reset before show, so it
					// displays the newest message.
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.setText(msg);
				}
				toast.show();
			}
		});
	}
	
	@SuppressLint("NewApi")
	protected void hideBottomUIMenu() {
        // API 12–18 hides navigation and status bars. API 19–27 adds IMMERSIVE_STICKY, so a swipe
        // shows the bars only briefly. API 28 and up extends content into short-edge display
        // cutouts and sets layout-fullscreen flags without hiding navigation. API 11 and below
        // match no branch, and nothing changes.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION_CODES.P > Build.VERSION.SDK_INT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);

        /* for SDK >= 28 */
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

	private void testPushDownload() {
	}

	/**
	 * Every override only prints a fixed prefix, the hook name and, where a JSON object or pay
	 * parameter is passed, its toString().
	 */
	public class testPlugin  extends IPublicPlugin {

		@Override
		public void initstart() {
			System.out.println("aaaaainitstart");
		}

		@Override
		public void initSuccessData(JSONObject jsonObject) {
			System.out.println("aaaaainitSuccessData:" + jsonObject.toString());
		}

		@Override
		public void initChannel() {
			System.out.println("aaaaainitChannel");
		}

		@Override
		public void registerSuccess(JSONObject jsonObject) {
			System.out.println("aaaaaregisterSuccess:" + jsonObject.toString());
		}

		@Override
		public void loginstart() {
			System.out.println("aaaaaloginstart:");
		}

		@Override
		public void loginSuccess(JSONObject jsonObject) {
			System.out.println("aaaaaloginSuccess:" + jsonObject.toString());
		}

		@Override
		public void logout() {
			System.out.println("aaaaalogout");
		}

		@Override
		public void pay(AkPayParam akPayParam) {
			System.out.println("aaaaapay:" + akPayParam.toString());
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			System.out.println("aaaaaonActivityResult");
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			System.out.println("aaaaaonCreate");
		}

		@Override
		public void login() {
			System.out.println("aaaaalogin");
		}

		@Override
		public void onStart() {
			System.out.println("aaaaaonStart");
		}

		@Override
		public void onPause() {
			System.out.println("aaaaaonPause");
		}

		@Override
		public void onResume() {
			System.out.println("aaaaaonResume");
		}

		@Override
		public void onNewIntent(Intent intent) {
			System.out.println("aaaaaonNewIntent");
		}

		@Override
		public void onStop() {
			System.out.println("aaaaaonStop");
		}

		@Override
		public void onDestroy() {
			System.out.println("aaaaaonDestroy");
		}

		@Override
		public void onRestart() {
			System.out.println("aaaaaonRestart");
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			System.out.println("aaaaaonSaveInstanceState");
		}

		@Override
		public void onConfigurationChanged(final Configuration newConfig) {
			System.out.println("aaaaaonConfigurationChanged");
		}
	}

	
}
