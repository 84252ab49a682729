/*
 * Binds to the in-app billing service, caches localized prices, launches purchases and consumes
 * each bought item, then reports a semicolon-joined record to a listener. setup binds the service,
 * and onServiceConnected stores mService and fills PurchasePrice. It also starts an IabHelper
 * whose setup callback consumes leftover purchases. Buy launches the purchase screen under request
 * code 1001, and onActivityResult hands the returned data to ConsumingPurchase, which finds the
 * matching owned purchase and passes it to ConsumeItem. That path ends in onBillingSucceeded, or
 * in onBillingRetry when no match is found or a step throws. Every mService call relies on the
 * binding having already connected.
 */
package kr.co.dalnerio;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.HashMap;

import kr.co.dalnerio.util.IabHelper;
import kr.co.dalnerio.util.IabResult;

import org.json.JSONException;
import org.json.JSONObject;

public class GameHelper {
	/**
	 * Replaced by onStart and cleared by onStop; every service call reads the package name through
	 * it.
	 */
	Activity mActivity = null;
	Context mAppContext;

	IInAppBillingService mService;
	IabHelper mHelper;
	
	// Billing Response Code
	public static final int BILLING_RESPONSE_RESULT_OK = 0; // Success
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1; // User pressed back or canceled a dialog
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3; // Billing API version is not supported for the type requested
	public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4; // Requested product is not available for purchase
	public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5; // Invalid arguments provided to the API. This error can also indicate that the application was not correctly signed or properly set up for in-app billing in Google Play, or does not have the necessary permissions in its manifest
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6; // Fatal error during the API action
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7; // Failure to purchase since item is already owned
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8; // Failure to consume since item is not owned
	
	/**
	 * Maps product id to the price string cached by IAPItemList, which ConsumeItem puts into the
	 * success record.
	 */
	HashMap<String,String> PurchasePrice = new HashMap<String,String>();
	/**
	 * Sent unchanged as the developer payload of every buy request.
	 */
	String developerPayload = "bGoa+V7g/yqDXvKRqq+JTFn4uQZb97916503RzJ";
	String purchaseItem;
	
	String itemName;
	/**
	 * Holds the most recent success record built by ConsumeItem.
	 */
	String ItemPay;
	
	public GameHelper(Activity activity){
		PurchasePrice.clear();
		mActivity = activity;
		mAppContext = activity.getApplicationContext();
	}
	
	/**
	 * Implemented by the caller and called back from ConsumeItem and onActivityResult.
	 */
	public interface GameHelperListener {
		public void onBillingSucceeded(String payload);
		public void onBillingRetry(String itemName);
		public void onBillingFailed();
		
	}
	
	GameHelperListener mListener;
	
	/**
	 * Stores the listener before binding, because the connection and setup callbacks may fire soon
	 * after this returns.
	 */
	public void setup(GameHelperListener listener){
		mListener = listener;
		// Binding is asynchronous, so mService stays null until onServiceConnected runs.
		mActivity.bindService(
				  new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), 
				  mServiceConn, 
				  Context.BIND_AUTO_CREATE
				);
		
		String base64EncodedPublicKey =
			    "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAkVKnaR3zuFaCI2hf5znt9+u8C6L4GzngTUxcLNph7D+afJtamox/YkVnuc2j45AOEvwpD2wNYGA7VSbL2qNhFQSx6H2ALM0OvzYQYJ4B1qO6zC/P3oaGe7TW9s820nEghiOo5+Tx1cqH43cW/39Qg5GSQ3SagEKpJwks0PaNBcwhwCouC+tNf4IY+7ozef1h565xpr2zaW+aXk/isq9jed8GGWX7AitEQ431w2iLcW0PmTs8vJDLEdetjFARwsT17NF1DuOWQsmGZt48dAnOSefd10kf8j2X3mh17sSqQDdiAa4wB2uQmC0VTX8Drfu8DYxI402iQk4+ScwFmL125wIDAQAB";
		
		mHelper = new IabHelper(mAppContext , base64EncodedPublicKey);

		mHelper.enableDebugLogging(true);
        
		// The callback runs AlreadyPurchaseItems whatever the setup result, so items left owned
		// from an earlier session get consumed.
		mHelper.startSetup(new
		   IabHelper.OnIabSetupFinishedListener() {
		   public void onIabSetupFinished(IabResult result)
		   {
	          result.isSuccess();
	          // consume leftover purchases whether or not setup succeeded
	          AlreadyPurchaseItems();
	       }
		});        
	}
	
	/**
	 * Swaps in the current activity after a restart; it does not bind the service again.
	 */
	public void onStart(Activity act){
		this.mActivity = act;
		this.mAppContext = act.getApplicationContext();
	}
	
	/**
	 * Unbinds once and nulls the connection so a second call skips unbinding; mActivity is then
	 * null until onStart.
	 */
	public void onStop(){
	    if (mServiceConn != null) {
	      mActivity.unbindService(mServiceConn);
	      mServiceConn = null;
	   }
		mActivity = null;
	}
	
	//onActivityResult//
	public void onActivityResult(int requestCode, int responseCode, Intent data){
		
	  	  // Matches the request code passed by Buy, so other activity results are ignored.
	  	  if (requestCode == 1001) {
			  switch(responseCode){
			   		//success//
			   		case Activity.RESULT_OK:
			   			Log.i("kkk","InAppSucceed_by Android");
			   				// Signed purchase JSON and its signature, passed through untouched
			   				// into the success record.
			   				String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		                    String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		                    try {
				           	  	JSONObject jo = new JSONObject(purchaseData);
				           	  	String sku = jo.getString("productId");
				           	  	
				                // A false result means the item was not found among owned
				                // purchases or the lookup threw, so the caller is asked to retry
				                // that product.
				                if(!ConsumingPurchase(sku, purchaseData, dataSignature)){
				           	  		mListener.onBillingRetry(sku);
				           	  	}
		                            
		                    }catch (JSONException e) {
				           	  	// A parse failure ends here with no listener callback.
				           	  	Log.i("kkk", "Failed to parse purchase data - " + e.getMessage());
		                    }

			   				
							break;
							
					//back//
			   		case Activity.RESULT_CANCELED:
			   			// Cancellation is only logged; other response codes fall through silently.
			   			Log.i("kkk","inapp cancel");
			   			break;
			  }
		}
		
	}
	
	//Consume purchases still owned//
	public void AlreadyPurchaseItems(){
		try {
			// API version 3 with a null continuation token reads only the first page of owned
			// items.
			Bundle ownedItems = mService.getPurchases(3, mActivity.getPackageName(), "inapp", null);
			int response = ownedItems.getInt("RESPONSE_CODE");
		    if (response == BILLING_RESPONSE_RESULT_OK) {
		           ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
		           for (int i = 0; i < purchaseDataList.size(); ++i) {
		               String purchaseData = purchaseDataList.get(i);
		               JSONObject jo = new JSONObject(purchaseData);
		               String token = jo.getString("purchaseToken");
		               
		               // Each owned item is consumed without reporting it to the listener, and the
		               // returned response code is ignored.
		               mService.consumePurchase(3, mActivity.getPackageName(), token);
		                
		           }
		       }
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	//billing service connection//
	ServiceConnection mServiceConn = new ServiceConnection() {
	   @Override
	   public void onServiceDisconnected(ComponentName name) {
	       // Cleared so later calls fail inside their own try blocks instead of using a dead
	       // binder.
	       mService = null;
	   }
	
	   @Override
	   public void onServiceConnected(ComponentName name, 
	      IBinder service) {
	       // Wraps the raw binder in the billing interface; price lookup needs it, so the next
	       // call must follow.
	       mService = IInAppBillingService.Stub.asInterface(service);
	   
	      IAPItemList();
	  }
	};
	
	//get item list & localized price//
	void IAPItemList(){
		// Only these four product ids get cached prices; a purchase of any other id cannot find a
		// price in ConsumeItem.
		ArrayList<String> skuList = new ArrayList<String>();
		//makeList//
		skuList.add("ruby_100");
		skuList.add("ruby_300");
		skuList.add("ruby_500");
		skuList.add("ruby_1100");

		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
		try {
			Bundle skuDetails = mService.getSkuDetails(3, mActivity.getPackageName(), "inapp", querySkus);
			String price;
			int response = skuDetails.getInt("RESPONSE_CODE");
		    if (response == BILLING_RESPONSE_RESULT_OK) {
		    	String id ;
		           ArrayList<String> responseList
		              = skuDetails.getStringArrayList("DETAILS_LIST");
		
		           // Copies the details list to an array before parsing each JSON entry in order.
		           String[] responseArray = new String[responseList.size()];
		           responseArray = responseList.toArray(responseArray);
		           for (int i=0; i<responseArray.length; i++) {
		              JSONObject object = new JSONObject(responseArray[i]);
		              id = object.getString("productId");
		              price = object.getString("price");
		              //get purchase local value//
		              price = price.substring(1);
		              price = price.replace(",", "");
		              
		              // A duplicate id overwrites the earlier entry.
		              PurchasePrice.put(id, price);
		             
		              Log.v("kkk","ID - " + id);
		              Log.v("kkk","price - " + price);
		              
		           }
		       }


		} catch (Exception e) {
			Log.e("kkk", "BuyItemMenu - " + e.getMessage());
		}
		
		
	}
	
	//Buy function//
	 public void Buy(String id_item){
		 try {
			 	  // Returns a bundle holding a pending intent for the purchase screen, tagged with
			 	  // developerPayload.
			 	  Bundle buyIntentBundle = mService.getBuyIntent(3, mActivity.getPackageName(), id_item, "inapp", developerPayload);

		          PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");  
		          
		          // A missing intent, for example when the response code is an error, leaves the
		          // call with no UI and no callback.
		          if(pendingIntent != null){
		        	  // The result arrives in the activity's onActivityResult under code 1001,
		        	  // which must be forwarded to this class.
		        	  mActivity.startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), 0, 0, 0);
		          }
		
		 } catch (Exception e) {
			 Log.e("kkk", "IAPException - " + e.getMessage());
		 }
	 }
	
	//mConsume Function//
	 void ConsumeItem(String pItemName,String pToken ,String pData,String pSign){
		try {
			 	// Consumes by token; isOK is logged only, so a failed consume still reports
			 	// success.
			 	int isOK = mService.consumePurchase(3, mActivity.getPackageName(), pToken);
			 	// Throws if the item has no cached price, which lands in the catch and triggers
			 	// onBillingRetry.
			 	String mPrice = PurchasePrice.get(pItemName).toString();
		       	// For ruby_100 the record might read "ruby_100;token;0.99;{json};signature", in
		       	// the order itemName, token, price, purchaseData, signature.
		       	Log.v("kkk","isOK = " + isOK);
		       	Log.i("kkk","mPrice = "+mPrice);
		       	
		       	//itemName;token;price;purchaseData;signature
		       	ItemPay = pItemName + ";"
		       	  + pToken + ";"
		       	  + mPrice + ";"
		       	  + pData + ";"
		       	  + pSign;
		        
		       	
		       	// Called only after consumePurchase and the price lookup both return without
		       	// throwing.
		       	mListener.onBillingSucceeded(ItemPay);
		       	
		} catch (Exception e) {
			// Any exception above, including a null service, asks the listener to retry the item.
			mListener.onBillingRetry(pItemName);
			Log.v("kkk", "ConsumeItem error_" + e.getMessage());
		}
	}
		   
	 /**
	  * Looks up the owned purchase whose productId equals the given one, to get the token needed
	  * for consuming it.
	  */
	 boolean ConsumingPurchase(String _itemName,String pData,String pSign){
		   try {
			   // Reads owned items again rather than using the token in pData, so the product must
			   // still be owned at this point.
			   Bundle ownedItems = mService.getPurchases(3, mActivity.getPackageName(), "inapp", null);
			   
			   int response = ownedItems.getInt("RESPONSE_CODE");
		       if (response == BILLING_RESPONSE_RESULT_OK) {
		           ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
		         
		           for (int i = 0; i < purchaseDataList.size(); ++i) {
		        	   String purchaseData = purchaseDataList.get(i);
		        	   JSONObject jo = new JSONObject(purchaseData);
		           	   String sku = jo.getString("productId");
		           	   
		           	   String token = jo.getString("purchaseToken");
		           	   // Only the first owned purchase with this product id is consumed.
		           	   if(sku.equals(_itemName)){
		           		 ConsumeItem(sku,token,pData,pSign);
		           		 return true;
		           	   }
		           }
		    	   
		       }
		       
		       } catch (Exception e) {
		    	   Log.e("kkk", "ConsumingPurchase error - " + e.getMessage());
		       }
		       // Reached on a non-OK response, no matching item, or any exception.
		       return false;
	 }
}
