/*
 * Bridges Lua game scripts to the game SDK through the single Activity stored in s_instance. Lua
 * calls static methods, which run SDK calls on the UI thread and send results back to Lua as JSON
 * strings on the GL thread. initPlatform must succeed first, because its success path creates the
 * float button and registers the logout listener. Login, logout-notification and init-failure
 * results go through the handle stored by setPlatformChangeAccountCallback, while init, pay and
 * exit each use their own per-call handle. setRoleData caches role fields that platformPay later
 * copies into each payment.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformActivity extends Activity{
	/**
	 * Set in onCreate; every static entry point dereferences it, so none may run before this
	 * Activity has been created.
	 */
	private static PlatformActivity s_instance;
	/**
	 * Role JSON cached by setRoleData and read by platformPay; it stays null until setRoleData has
	 * run.
	 */
	private JSONObject mroleLoginData;
	/**
	 * Lua function handle for login-state results; 0 means none is registered, and setLuaCallback
	 * skips any handle that is not positive.
	 */
	private int changeAccountCallback;

	/**
	 * Shows or hides the SDK float button on the UI thread, passing the fixed arguments 100 and
	 * 50; any exception is ignored.
	 */
	private void setFloatButtonVisible(final boolean visible)
	{
		s_instance.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				try{
					UCGameSDK.defaultSDK().showFloatButton(s_instance , 100, 50, visible);
				} catch (Exception e) {}
			}
		});
	}


	/**
	 * Called only from the init success callback, before the button is made visible; the SDK
	 * status callback passed here does nothing.
	 */
	private void createFloatButton() {
			try {
				UCGameSDK.defaultSDK().createFloatButton(s_instance,
					new UCCallbackListener<String>() {
						@Override
						public void callback(int statuscode,
								String data) {

						}
					});

			} catch (UCFloatButtonCreateException e) {
				e.printStackTrace();

			} catch (UCCallbackListenerNullException e) {
				e.printStackTrace();
			}
	}

	/**
	 * Invokes the Lua handle with result on the GL thread and then releases it, so each handle
	 * passed here can be used only once; handles of 0 or below are skipped.
	 */
	static private void setLuaCallback(final int callback, final String result)
	{
		if(callback > 0)
		{
			((AppActivity)s_instance).runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback,result);
					Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
				}
			});
		}
	}

	/**
	 * Same as the two-argument form, except that the handle is kept when isrelease is false; the
	 * doHandle methods use this because the account callback is fired repeatedly.
	 */
	static private void setLuaCallback(final int callback, final String result , final boolean isrelease)
	{
		if(callback > 0)
		{
			((AppActivity)s_instance).runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback,result);
					if (isrelease) {
						Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
					}
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		s_instance = this;
		changeAccountCallback = 0;
	}

	/**
	 * On status 0 it creates the button, registers the logout listener, reports {"tag":"success"}
	 * and then shows the button; any other status reports {"tag":"fail"}. Unlike the other
	 * reports, the key here is tag rather than result.
	 */
	public static void initPlatform(final int appId, final String appKey, final int luacallback)
	{
		s_instance.runOnUiThread(new Runnable() {
		@Override
		public void run() {
			GameParamInfo gpi = new GameParamInfo();
			gpi.setGameId(appId);
			gpi.setFeatureSwitch(new FeatureSwitch(true, false)); 
			try {
				UCGameSDK.defaultSDK().setOrientation(UCOrientation.PORTRAIT);
				UCGameSDK.defaultSDK().setLoginUISwitch(
						UCLoginFaceType.USE_WIDGET);
				UCGameSDK.defaultSDK().initSDK(s_instance, UCLogLevel.DEBUG,
						false,gpi,
						new UCCallbackListener<String>() {
							@Override
							public void callback(int statuscode, String data) {
								JSONObject ob = new JSONObject();
								switch (statuscode) {
								case 0:
									s_instance.createFloatButton();
									s_instance.registerResponseFunc();
									try {
										ob.put("tag", "success");
									}catch (JSONException ex){
										ex.printStackTrace();
									}
									setLuaCallback(luacallback,ob.toString());
									s_instance.setFloatButtonVisible(true);
									break;

								default:
									try {
										ob.put("tag", "fail");
									}catch (JSONException ex){
										ex.printStackTrace();
									}
									setLuaCallback(luacallback,ob.toString());
									break;
								}

							}
						});
			} catch (UCCallbackListenerNullException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		});
	}
	

	/**
	 * Login results go to the account callback, not to a per-call handle: status 0 goes through
	 * doHandleLoginSucc, -10 through doHandleInitFail, and any other code sends nothing.
	 */
	public static void platformLogin()
	{
		// 游戏中调用登陆接口：
		s_instance.runOnUiThread(new Runnable() {
		@Override
		public void run() {
			try {
				UCGameSDK.defaultSDK().login(s_instance,new UCCallbackListener<String>() {

					@Override
					public void callback(int code, String data) {
						JSONObject ob = new JSONObject();
						if (code == 0) {
                            s_instance.doHandleLoginSucc(ob);
						}
						if (code == -10) {
                            s_instance.doHandleInitFail(ob);
						}
					}
				});
			} catch (UCCallbackListenerNullException e) {

			}
		}
		});

	}
	

	public static void platformLogout()
	{
		s_instance.runOnUiThread(new Runnable() {
		@Override
		public void run() {
			try {
				// 游戏中调用登出登录接口：
				UCGameSDK.defaultSDK().logout();
			} catch (UCCallbackListenerNullException e) {

			}
		}
		});
	}

	/**
	 * Unlike the other entry points, it runs on the caller's thread; it caches the role JSON for
	 * platformPay and submits it under the key loginGameRole.
	 */
	public static void setRoleData(final String id,final String name,final String  level,final String zoneId, final String zoneName) {
			try {
				// 注：角色等级roleLevel传字符串
				JSONObject jsonExData = new JSONObject();
				jsonExData.put("roleId", id);
				jsonExData.put("roleName", name);
				jsonExData.put("roleLevel", level);
				jsonExData.put("zoneId", zoneId);
				jsonExData.put("zoneName", zoneName);
				s_instance.mroleLoginData = jsonExData;
				UCGameSDK.defaultSDK().submitExtendData("loginGameRole",jsonExData);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * Reports to the per-call handle: status 0 sends result oderno with the SDK order id in
	 * remain, and -500 sends fail. Status -10 goes to the account callback instead, and other
	 * codes send nothing.
	 */
	public static void platformPay(final String orderId, final int price , final String name,final int count, final String desc , final int  callback)
	{
		s_instance.runOnUiThread(new Runnable() {
		@Override
		public void run() {
			// 新建支付信息对象
			PaymentInfo pInfo = new PaymentInfo();
			pInfo.setCustomInfo(desc);
			// 设置区服信息
			pInfo.setServerId(0);
			String roleId ="";
			String roleName = "";
			String roleLevel = "";
			// If setRoleData has not run, mroleLoginData is null and the caught exception leaves
			// all three role fields as empty strings.
			try {
				roleId = s_instance.mroleLoginData.getString("roleId");
				roleName = s_instance.mroleLoginData.getString("roleName");
				roleLevel = s_instance.mroleLoginData.getString("roleLevel");
			} catch (Exception e) {
			}
			pInfo.setRoleId(roleId);
			pInfo.setRoleName(roleName);
			pInfo.setGrade(roleLevel);
			// Integer division, so a price of 1200 gives an amount of 12.
			pInfo.setAmount(price/100);
			// 设置cp支付订单号
			pInfo.setTransactionNumCP(orderId);
			try {
				// 进入支付中心
					UCGameSDK.defaultSDK().pay(s_instance.getApplicationContext(), pInfo,
					new UCCallbackListener<OrderInfo>() {
						@Override
						public void callback(int statuscode, OrderInfo orderInfo) {
							JSONObject ob = new JSONObject();
							if (statuscode == -10) {
								s_instance.doHandleInitFail(ob);
							}

							if (statuscode == 0) {
								try {
									ob.put("result","oderno");
									ob.put("remain",orderInfo.getOrderId());
								} catch (JSONException e) {
									e.printStackTrace();
								}
								setLuaCallback(callback,ob.toString());
							}

							if (statuscode == -500) {
								try {
									ob.put("result","fail");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								setLuaCallback(callback,ob.toString());
							}
						}
					});
			} catch (UCCallbackListenerNullException e) {
			}
		}
		});
	}

	/**
	 * Releases any previously stored handle before replacing it, so only one account callback is
	 * held at a time; passing 0 leaves none registered.
	 */
	public static void setPlatformChangeAccountCallback(int callback)
	{
		if(s_instance.changeAccountCallback > 0)
		{
			Cocos2dxLuaJavaBridge.releaseLuaFunction(s_instance.changeAccountCallback);
		}
		s_instance.changeAccountCallback = callback;
	}

	/**
	 * Status -703 shows the SDK message and reports noExit, and -702 shows it and reports exit;
	 * any other code reports nothing, and the handle is released only after a report.
	 */
	public static void platformExit(final int callback)
	{
		s_instance.runOnUiThread(new Runnable(){
		@Override
		public void run() {
			UCGameSDK.defaultSDK().exitSDK(s_instance , new UCCallbackListener<String>() {

				@Override
				public void callback(int statuscode, String data) {
					JSONObject ob = new JSONObject();
					if(-703 == statuscode)
					{
						Toast.makeText(s_instance, data, Toast.LENGTH_LONG)
								.show();
						try {
							ob.put("result","noExit");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						setLuaCallback(callback,ob.toString());
					}
					// 用户从游戏中成功退出
					else if (-702 == statuscode)
					{
						Toast.makeText(s_instance, data, Toast.LENGTH_LONG)
								.show();
						
						 try {
							ob.put("result","exit");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						setLuaCallback(callback,ob.toString());
					}
				}
			});
		}
		});
	}

	/**
	 * Reports success with the SDK session id as id and an empty token, keeping the account
	 * callback alive for later reports.
	 */
	private void doHandleLoginSucc(JSONObject ob){
         try {
             ob.put("result","success");
             ob.put("id",UCGameSDK.defaultSDK().getSid());
             ob.put("token","");
         } catch (JSONException e) {
             e.printStackTrace();
         }
         setLuaCallback(changeAccountCallback,ob.toString(),false);
	}

	private void doHandleLoginFail(JSONObject ob){
		try {
			ob.put("result","fail");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		setLuaCallback(changeAccountCallback,ob.toString(),false);

	}

	private void doHandleInitFail(JSONObject ob){
		try {
			ob.put("result","initFail");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		setLuaCallback(changeAccountCallback,ob.toString(),false);

	}

	/**
	 * Status -11 or 0 reports fail; -2 first calls platformLogout and then reports fail; other
	 * statuses are ignored.
	 */
	private void registerResponseFunc(){
		try {
			UCGameSDK.defaultSDK().setLogoutNotifyListener(
					new UCCallbackListener<String>() {
						@Override
						public void callback(int statuscode, String data) {
							JSONObject ob = new JSONObject();
							if (statuscode == -11) {

                                doHandleLoginFail(ob);
							}

							if (statuscode == 0) {

								doHandleLoginFail(ob);
							}

							if (statuscode == -2) {
								platformLogout();
								doHandleLoginFail(ob);
							}
						}
					});

		} catch (UCCallbackListenerNullException e) {

		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	
	@Override
	protected void onStop() {
		super.onStop();
	}

	
	@Override
	protected void onPause() {
		super.onPause();	
	}



	
	@Override
	protected void onDestroy() {
		// 销毁sdk浮标View
		super.onDestroy();
		// The SDK float button is destroyed after the superclass teardown.
		UCGameSDK.defaultSDK().destoryFloatButton(this);

	}
}
