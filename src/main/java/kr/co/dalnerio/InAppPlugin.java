/*
 * Bridges a Unity game to GameHelper through one lazily created instance that static lifecycle
 * hooks forward into. init looks up UnityPlayer by reflection and then creates the GameHelper on
 * the UI thread, with this object as its listener. Billing outcomes go back to a Unity object
 * named "IAPManager" through UnitySendMessage, or to a toast and log when reflection failed.
 * onCreate must run first, because helper is only assigned inside init's UI-thread runnable, and
 * the other hooks and BuyIAPItem dereference it.
 */
package kr.co.dalnerio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONObject;

public class InAppPlugin implements GameHelper.GameHelperListener {
	public Activity _activity;
	/**
	 * Created on first use by instance() and shared by all the static hooks.
	 */
	private static InAppPlugin _instance;
	
	/**
	 * All three reflection handles stay null if the UnityPlayer lookup fails, and the other
	 * methods fall back on that.
	 */
	private Field _unityPlayerActivityField;
	private Class _unityPlayerClass;
	private Method _unitySendMessageMethod;
	public GameHelper helper;
	//input//
		public static InAppPlugin instance() {
			if(_instance == null) _instance = new InAppPlugin();
			return _instance;
		}
		
		public static void onCreate(Bundle savedInstanceState) 
		{
		    Log.i("kkk","onCreate_");
		    // Runs init, which schedules GameHelper creation on the UI thread, so helper may still
		    // be null right after this returns.
		    instance().init();
			
		}
		
		//onStart//
		public static void onStart(){
			Log.i("kkk", "onStart_");
			// Passes the activity from getActivity, which prefers Unity's current activity.
			instance().helper.onStart(instance().getActivity());
		}
		
		public static void onStop(){
			Log.i("kkk", "onStop_");
			instance().helper.onStop();
		}
		//onActivityResult//
		
		public static void onActivityResult(int requestCode, int responseCode, Intent data) {
	          Log.i("kkk", "inApp_inApp_onActivityResult_");
	          Log.i("kkk", "inApp_requestCode = " + requestCode);
	          Log.i("kkk", "inApp_responseCode = " + responseCode);
	          // Forwarded so GameHelper can handle the purchase result with request code 1001.
	          instance().helper.onActivityResult(requestCode, responseCode, data);
	      }
		
		public void init() 
	    {
	    	try {
	    	// A missing class leaves later lookups unset, and the catch blocks log which step
	    	// failed.
	    	_unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
	    	_unityPlayerActivityField = _unityPlayerClass.getField("currentActivity");
	        _unitySendMessageMethod = _unityPlayerClass.getMethod("UnitySendMessage", String.class, String.class, String.class);
	        } catch (ClassNotFoundException e) {
	        	// UnityPlayer class not found
	        	Log.i("kkk", "could not find UnityPlayer class: "+ e.getMessage());
	        } catch (NoSuchFieldException e) {
	        	// currentActivity field not found
	        	Log.i("kkk", "could not find currentActivity field: "+ e.getMessage());
	        } catch (Exception e) {
	        	Log.i("kkk", "unkown exception occurred locating getActivity(): "+ e.getMessage());
	        }
	    	runSafelyOnUiThread(new Runnable() 
	    	{
	    		@Override
	    		public void run() 
	    		{
	    			 // Created on the UI thread because it binds the service and starts billing
	    			 // setup through the activity.
	    			 helper = new GameHelper(getActivity());
		    		 helper.setup(InAppPlugin.this);
	    		}
	    	});

	    }
		
		////unity manager communication
		protected Activity getActivity() 
		{
			// Falls back to _activity whenever Unity's field is unavailable or the read throws.
			Activity activity = _activity;
			if(_unityPlayerActivityField != null) 
			{
			try {
				// The field is static, so the object passed to get is ignored.
				activity = (Activity)_unityPlayerActivityField.get(_unityPlayerClass);
				if(activity == null) {
					Log.e("kkk", "Something has gone terribly wrong. The Unity Activity does not exist. This could be due to a low memory situation");
				}
			} catch (Exception e) {
				Log.i("kkk", "error getting currentActivity: "+ e.getMessage());
			}
			}
			return activity;
		}	
		
		protected void UnitySendMessage(String m, String p) 
		{
			// A null payload becomes empty before being sent.
			if(p == null) p = "";
			if(_unitySendMessageMethod != null) 
			{
				try {
					// Static invoke calls Unity's method with the target object "IAPManager",
					// method name m and payload p.
					_unitySendMessageMethod.invoke(null, "IAPManager", m, p);
				} catch (IllegalArgumentException e) {
					Log.i("kkk", "could not find UnitySendMessage method: "+ e.getMessage());
				} catch (IllegalAccessException e) {
					Log.i("kkk", "could not find UnitySendMessage method: "+ e.getMessage());
				} catch (InvocationTargetException e) {
					Log.i("kkk", "could not find UnitySendMessage method: "+ e.getMessage());
				}
			} 
			else 
			{
				// Used when reflection failed, so messages are still visible on screen and in the
				// log.
				Toast
				.makeText(getActivity(), "UnitySendMessage:\n"+ m +"\n"+ p, Toast.LENGTH_LONG)
				.show();
				Log.i("kkk", "UnitySendMessage: GPGManager, "+ m +", "+ p);
			}
		}
		
		protected void runSafelyOnUiThread(Runnable r)
		{
			runSafelyOnUiThread(r, null);
		}
		
		protected void runSafelyOnUiThread(final Runnable r, final String methodName)
		{
			// Fails with a null activity, since it calls runOnUiThread on whatever getActivity
			// returns.
			getActivity().runOnUiThread(new Runnable(){
				@Override
				public void run() {
					try {
						r.run();
					} catch (Exception e){
						// Exceptions are reported to Unity only when a method name was given; the
						// one-argument form only logs them.
						if (methodName != null){
							UnitySendMessage(methodName, e.getMessage());
						}
						Log.e("kkk", "Exception running command on UI thread: "+ e.getMessage());
					}
				}
			});
		}
		

		
		protected String jsonize(HashMap data) {
			// Stays "{}" if the map cannot be converted.
			String result = "{}";
			try {
				JSONObject json = new JSONObject(data);
				result = json.toString();
			} catch (Exception e) {
				Log.i("kkk", "Error creating JSON"+ e.getMessage());
			}
			return result;
		}
		
		/**
		 * Example: ("ruby_100", "fail") gives a JSON object with identifier and error keys.
		 */
		protected String jsonizeIdentiferAndError(String identifier, String error) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("identifier", identifier);
			map.put("error", error);
			return jsonize(map);
		}
		
	

		//communication Unity//
		
		public void onBillingSucceeded(String payload){
			// Unity receives the semicolon-joined record built by GameHelper.ConsumeItem.
			UnitySendMessage("InAppOK", payload);
		}

		/**
		 * Unity receives the product id whose consume did not complete.
		 */
		public void onBillingRetry(String itemName) {
			UnitySendMessage("InAppRetry", itemName);
		}

		@Override
		public void onBillingFailed() {
			UnitySendMessage("InAppFailed", "failed");
		}
		
		
		/**
		 * Sends a fixed message to check that Unity messaging works.
		 */
		public void JavaTestMessage(){
			Log.i("kkk", "getPackageName = "+ getActivity().getPackageName());
			UnitySendMessage("TestMethod","test");
		}
		
		/**
		 * Called from Unity; the purchase is started on the UI thread because Buy launches an
		 * activity for result.
		 */
		public void BuyIAPItem(final String pItem){
			runSafelyOnUiThread(new Runnable() 
    	{
    		@Override
    		public void run() 
    		{
    			Log.i("kkk", "pItem="+ pItem);
    			 helper.Buy(pItem);
    		}
    	});
		}
}
