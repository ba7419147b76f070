/*
 * Downloads an APK from a URL to external storage on a background thread, reports percent progress
 * to a Lua function on the GL thread, and then opens the package installer. The worker thread
 * reaches the UI only through handler messages: what 1 after the file is written triggers
 * launchInstall, and what 0 after a protocol or I/O error shows an error dialog. The handler binds
 * to the Looper of the thread that constructs this object. downFile sets the save path that
 * launchInstall later reuses.
 */
package org.cocos2dx.lua;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class GTUpdate
{
	/**
	 * Static latest percent; the GL-thread runnable reads it when it runs, so it may send a newer
	 * value than the one current when it was posted.
	 */
	public static int uDownLoadedProgress = 0;
	/**
	 * Cancelled on completion when not null; nothing in this class assigns it.
	 */
	public ProgressDialog pBar = null;
	private String sSavePath;
	private String scDownloadUrl = "";
	private int scallback = 0;

	/**
	 * The download starts only when external storage exists; otherwise it just logs, and the
	 * callback is never invoked.
	 */
	public void downFile(final String url,final int callback)
	{
		scDownloadUrl = url;
		scallback = callback;
		if(AppActivity.isSDCardExist())
		{
			sSavePath = Environment.getExternalStorageDirectory().getPath();
		  new Thread()
		  {
	    	  @Override
			public void run()
	    	  {

	    		  HttpClient client;
	    		  BasicHttpParams httpParameters;
	        		  httpParameters = new BasicHttpParams();
	        	      // Connect and socket read timeouts are both 10 000 ms.
	        	      int timeoutConnection = 1000*10;
	        		  HttpConnectionParams.setConnectionTimeout(httpParameters,timeoutConnection);
	        	      int timeoutSocket = 1000*10;
	        	      HttpConnectionParams.setSoTimeout(httpParameters,timeoutSocket);

					client = new DefaultHttpClient(httpParameters);
	    		    HttpGet getApp = new HttpGet(url);
	    			try
	    			{
	    				HttpResponse response = client.execute(getApp);
		    			HttpEntity appEntity = response.getEntity();
		    			long nTotal = appEntity.getContentLength();
			       		Log.e("trace", "length = " + nTotal);
			    		FileOutputStream fos = null;
	    				InputStream is = appEntity.getContent();

	    				if(is != null)
	    				{
		    				// Creates the gtsapp folder under the storage root if missing;
		    				// update.apk inside it is overwritten on each download.
		    				File filepath = new File(sSavePath + "/gtsapp");
	                    	if(!filepath.exists())
	                	    { 
	                	    	filepath.mkdirs();
	                	    }
	                    	
	                    	File file;     
		                     file =new File(sSavePath + "/gtsapp/update.apk");
		                    
		                     if(AppActivity.isSDCardExist())
		            		  {
		                    	 fos =  new FileOutputStream(file);
		            		  }
		            		  else
		            		  {
		            			  fos =  new FileOutputStream(file); 
		            		  }
		            		  
		            		  // Copies the stream in 1024-byte chunks until read returns -1.
		            		  byte[] b = new byte[1024];
		            		  int nRead = 0;
		            		  int nDownloaded = 0;
	                    	  do{
	        					  nRead = is.read(b);
	        					  if(nRead == -1)
	        					  {
	        						  break;	
	        					  }
	        					  	    				  
	        					  fos.write(b,0,nRead);
	        					  
	        					  nDownloaded = nDownloaded + nRead	;
	        					  // Progress is bytes so far over Content-Length: 512 of 2048
	        					  // bytes gives 0.25, which is reported as 25.
	        					  float fraction = ((float)nDownloaded)/nTotal;
	        					  uDownLoadedProgress = (int)(100*(fraction));
							  // Posts one Lua call per chunk without releasing the handle, so the
							  // same callback receives every progress value.
							  AppActivity.s_instance.runOnGLThread(new Runnable() {

								  @Override
								  public void run()
								  {
									  Cocos2dxLuaJavaBridge.callLuaFunctionWithString(scallback, Integer.toString(uDownLoadedProgress));
								  }
							  });
	        					  
	        					  // Reading stops once the integer percent reaches 100, even if
	        					  // the stream has not ended.
	        					  if(uDownLoadedProgress == 100)
	        					  {
	        						  break;
	        					  }
	        				  }while(true); 
	                    
	    				}

						  fos.flush();  				
	    				if(fos!=null)
	    				{
	    					fos.close();
	    				}
	    				// Sends message 1 so the install starts on the handler's thread rather
	    				// than the worker thread.
	    				downloadComplete();

	    			
	    			}catch (ClientProtocolException e)
	    			{
	    				e.printStackTrace();
	    				// Both error paths send message 0, which shows the failure dialog.
	    				Message msg = new Message();
	    			  	msg.what = 0;
	    			  	handler.sendMessage(msg);
	    			} catch (IOException e) 
	    			{
	    				e.printStackTrace();
	    				Message msg = new Message();
	    			  	msg.what = 0;
	    			  	handler.sendMessage(msg);
	    			}

	    	  } 
		  }.start();
		}
		else
		{
			System.out.println("------------ttt----------"+sSavePath);
			Log.e("trace", "sdcard not exist");
			Log.e("trace", "create dialog");
		}
      }


	  void downloadComplete()
	  {
    	  Message msg = new Message(); 
    	  msg.what = 1;
          handler.sendMessage(msg);		  
	  }

	  /**
	   * Opens the file that downFile saved, using the Android package-archive MIME type and a new
	   * task.
	   */
	  void launchInstall()
	  {
		  
		  Intent intent_install = new Intent(Intent.ACTION_VIEW); 
         
         String sInstallFilePath = sSavePath + "/gtsapp/update.apk";          
         
         intent_install.setDataAndType(Uri.fromFile(new File(sInstallFilePath)), "application/vnd.android.package-archive");
         
         intent_install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         AppActivity.s_instance.startActivity(intent_install);
                 
	  }

	  void showDownloadErrorDialog()
	  {
		  new AlertDialog.Builder(AppActivity.s_instance).setMessage("Download failed").setPositiveButton("OK", null).show();
	    }  
	
	/**
	 * Any what value other than 0 or 1 falls through to the default Handler behaviour.
	 */
	private Handler handler = new Handler() 
	{ 
	     @Override 
	     public void handleMessage(Message msg) 
	     { 
		          switch (msg.what) 
		          { 
			          case 0: 
				          showDownloadErrorDialog();  
				          break; 
			          case 1: 
				          if (pBar != null)
				          {
				        	  pBar.cancel();  
				          }
				          launchInstall();
				          break;
			          default: 
				          super.handleMessage(msg); 
		          } 

	     } 

	};
}
