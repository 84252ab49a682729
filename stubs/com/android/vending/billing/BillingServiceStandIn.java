// Stand-in for Google Play's billing service: sells the items of a catalogue that its caller fills.
// It answers unpaid: nothing is owned until a test's own call to buy().
package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;
import android.app.PendingIntent;
import android.net.Uri;
import android.os.Bundle;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class BillingServiceStandIn extends IInAppBillingService.Stub {
	private final Context context;
	private final Map<String, String> catalogue = new LinkedHashMap<String, String>();
	private final Map<String, String> payloads = new HashMap<String, String>();
	private final Map<String, String> owned = new LinkedHashMap<String, String>();
	private final KeyPair keys;

	public BillingServiceStandIn(Context context) throws Exception {
		this.context = context;
		keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
	}

	/** Sells an item at a price text such as "₩1,100". */
	public void sell(String sku, String price) {
		catalogue.put(sku, price);
	}

	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion == 3 && "inapp".equals(type) ? 0 : 3;
	}

	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			if (catalogue.containsKey(sku)) details.add(json("productId", sku, "price", catalogue.get(sku)));
		}
		Bundle answer = answer(0);
		answer.putStringArrayList("DETAILS_LIST", details);
		return answer;
	}

	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		if (!catalogue.containsKey(sku)) return answer(4);
		payloads.put(sku, developerPayload);
		Intent screen = new Intent("com.android.vending.billing.PURCHASE", Uri.fromParts("item", sku, null));
		Bundle answer = answer(0);
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
		return answer;
	}

	/**
	 * Play also returns the item and signature lists and a continuation token for long lists; this
	 * stub returns only the purchase data, all at once.
	 */
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle answer = answer(0);
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(owned.values()));
		return answer;
	}

	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return owned.remove(purchaseToken) != null ? 0 : 8;
	}

	/** A test's own call: the user pays for the item; gives what the purchase screen hands back. */
	public Intent buy(String sku) throws Exception {
		String token = UUID.randomUUID().toString();
		// Purchase data here holds only item, token and payload; Play's also carries order id,
		// package name, purchase time and state.
		String data = json("productId", sku, "purchaseToken", token, "developerPayload", payloads.get(sku));
		owned.put(token, data);
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(keys.getPrivate());
		signer.update(data.getBytes("UTF-8"));
		return new Intent()
				.putExtra("INAPP_PURCHASE_DATA", data)
				.putExtra("INAPP_DATA_SIGNATURE", Base64.getEncoder().encodeToString(signer.sign()));
	}

	private static Bundle answer(int code) {
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", code);
		return answer;
	}

	private static String json(String... pairs) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2) map.put(pairs[i], pairs[i + 1]);
		return new JSONObject(map).toString();
	}
}
