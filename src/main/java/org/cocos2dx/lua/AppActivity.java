/*
 * Hosts the game: onCreate stores the activity in s_instance and shows a GLSurfaceView driven by
 * the engine renderer, and runOnGLThread queues work onto that view's GL thread.
 */
package org.cocos2dx.lua;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;

import org.cocos2dx.lib.Cocos2dxRenderer;
import org.cocos2dx.lib.PlatformActivity;

public class AppActivity extends PlatformActivity{
	public static AppActivity s_instance;
	private GLSurfaceView mGLSurfaceView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		s_instance = this;
		mGLSurfaceView = new GLSurfaceView(this);
		mGLSurfaceView.setRenderer(new Cocos2dxRenderer());
		setContentView(mGLSurfaceView);
	}

	public void runOnGLThread(final Runnable runnable) {
		mGLSurfaceView.queueEvent(runnable);
	}

	static boolean isSDCardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	// 游戏中调用更新接口：下载安装包并安装
	public static void downFile(final String url, final int callback)
	{
		// Needs onCreate to have run, since s_instance is null before then; the download itself
		// starts on the UI thread with the URL and the Lua callback id.
		s_instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new GTUpdate().downFile(url, callback);
			}
		});
	}
}
