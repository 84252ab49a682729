/*
 * Binds Play's billing service and reports through a listener whether it supports in-app items at
 * API version 3. The check runs only once the connection arrives, setting the shared mService,
 * which a disconnect clears again.
 */
package kr.co.dalnerio.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

public class IabHelper {
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;

	boolean mDebugLog = false;
	String mDebugTag = "IabHelper";

	Context mContext;
	IInAppBillingService mService;
	ServiceConnection mServiceConn;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx.getApplicationContext();
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	//bind Play's billing service, then ask whether it sells in-app items//
	public void startSetup(final OnIabSetupFinishedListener listener) {
		logDebug("Starting in-app billing setup.");
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				IabResult result;
				try {
					mService = IInAppBillingService.Stub.asInterface(service);
					// 0 is success; any other code, or an exception such as a null binder leaving
					// mService null, becomes a failed result.
					int response = mService.isBillingSupported(3, mContext.getPackageName(), "inapp");
					result = new IabResult(response, response == 0 ? "Setup successful." : "Billing v3 not supported");
				} catch (Exception e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error checking for billing v3 support: " + e);
				}
				logDebug("Setup finished. " + result);
				// The listener is called only from this callback, so startSetup returns before any
				// result exists.
				listener.onIabSetupFinished(result);
			}
		};
		// The package is set because bindService rejects implicit service intents on current
		// Android.
		mContext.bindService(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				mServiceConn,
				Context.BIND_AUTO_CREATE);
	}

	void logDebug(String msg) {
		if (mDebugLog) Log.d(mDebugTag, msg);
	}
}
