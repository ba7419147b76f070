// Stand-in for the UC platform's sign-in and billing SDK (served by no registry), written from PlatformActivity's
// calls alone. Each request that would go to the platform is one log line under TAG. Pay answers unpaid (-500)
// unless a test's own call to setPaid says otherwise.
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import java.util.UUID;

import org.json.JSONObject;

public class UCGameSDK {
	public static final String TAG = "UCGameSDK";
	private static UCGameSDK sdk;
	private boolean inited;
	private boolean paid;
	private String sid;
	private int orders;
	private UCCallbackListener<String> logoutListener;

	public static UCGameSDK defaultSDK() {
		if (sdk == null) {
			sdk = new UCGameSDK();
		}
		return sdk;
	}

	private static void check(UCCallbackListener<?> listener) {
		if (listener == null) {
			throw new UCCallbackListenerNullException();
		}
	}

	// For tests only: the platform's answer to the next payments.
	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	// The orientation and the login face only change the platform's own screens, which the stand-in doesn't show.
	public void setOrientation(UCOrientation orientation) {
	}

	public void setLoginUISwitch(UCLoginFaceType faceType) {
	}

	public void initSDK(Context context, UCLogLevel logLevel, boolean debugMode, GameParamInfo gameParamInfo,
			UCCallbackListener<String> listener) {
		check(listener);
		Log.i(TAG, "initSDK gameId=" + gameParamInfo.getGameId());
		inited = gameParamInfo.getGameId() > 0;
		if (inited) {
			listener.callback(0, "init success");
		} else {
			listener.callback(-10, "init failed");
		}
	}

	public void login(Context context, UCCallbackListener<String> listener) {
		check(listener);
		Log.i(TAG, "login");
		if (!inited) {
			listener.callback(-10, "not inited");
			return;
		}
		sid = UUID.randomUUID().toString();
		listener.callback(0, "login success");
	}

	public String getSid() {
		return sid;
	}

	public void setLogoutNotifyListener(UCCallbackListener<String> listener) {
		check(listener);
		logoutListener = listener;
	}

	public void logout() {
		check(logoutListener);
		Log.i(TAG, "logout");
		if (sid == null) {
			logoutListener.callback(-11, "not logged in");
			return;
		}
		sid = null;
		logoutListener.callback(0, "logout success");
	}

	public void submitExtendData(String type, JSONObject data) {
		Log.i(TAG, "submitExtendData " + type + " " + data);
	}

	public void pay(Context context, PaymentInfo paymentInfo, UCCallbackListener<OrderInfo> listener) {
		check(listener);
		Log.i(TAG, "pay " + paymentInfo);
		if (!inited) {
			listener.callback(-10, null);
		} else if (paid) {
			listener.callback(0, new OrderInfo("uc" + (++orders)));
		} else {
			listener.callback(-500, null);
		}
	}

	public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
			throws UCFloatButtonCreateException {
		check(listener);
		if (!inited) {
			throw new UCFloatButtonCreateException();
		}
		Log.i(TAG, "createFloatButton");
	}

	public void showFloatButton(Activity activity, double x, double y, boolean visible) {
		Log.i(TAG, "showFloatButton " + visible);
	}

	public void destoryFloatButton(Activity activity) {
		Log.i(TAG, "destroyFloatButton");
	}

	public void exitSDK(Activity activity, final UCCallbackListener<String> listener) {
		check(listener);
		DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					listener.callback(-702, "Left the game");
				} else {
					listener.callback(-703, "Back to the game");
				}
			}
		};
		new AlertDialog.Builder(activity).setMessage("Exit the game?").setPositiveButton("Exit", answer)
				.setNegativeButton("Continue", answer).show();
	}
}
