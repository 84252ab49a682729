package kr.co.dalnerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.BillingServiceStandIn;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import kr.co.dalnerio.util.IabHelper;
import kr.co.dalnerio.util.IabResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InAppPluginTest {
	Application app;
	BillingServiceStandIn play;
	Activity activity;

	@Before
	public void installPlay() throws Exception {
		app = RuntimeEnvironment.getApplication();
		play = new BillingServiceStandIn(app);
		play.sell("ruby_100", "₩1,100");
		play.sell("ruby_300", "₩3,300");
		play.sell("ruby_1100", "₩11,000");
		bindTo(play);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
	}

	void bindTo(BillingServiceStandIn service) {
		// Passing null, as setupResultFollowsTheService does, makes later bindings receive a null
		// binder.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName("com.android.vending", "InAppBillingService"), service);
	}

	void start() {
		InAppPlugin.onCreate(null);
		InAppPlugin.onStart();
		// Robolectric delivers onServiceConnected through the main looper; without idling, the
		// helper would have no service yet.
		shadowOf(Looper.getMainLooper()).idle();
	}

	List<String> toUnity() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) messages.add(item.msg);
		return messages;
	}

	List<String> owned() throws Exception {
		return play.getPurchases(3, app.getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST");
	}

	@Test
	public void startUpBindsPlayBillingOnTheGamesActivity() {
		start();
		Intent bound = shadowOf(app).getNextStartedService();
		assertEquals("com.android.vending", bound.getPackage());
		assertEquals(play, InAppPlugin.instance().helper.mService);
	}

	@Test
	public void pricesLoseTheirCurrencySignAndCommas() {
		start();
		// The catalogue text ₩1,100 is expected as 1100 and ₩11,000 as 11000; ruby_500 was never
		// sold, so it has no entry.
		assertEquals("1100", InAppPlugin.instance().helper.PurchasePrice.get("ruby_100"));
		assertEquals("11000", InAppPlugin.instance().helper.PurchasePrice.get("ruby_1100"));
		assertFalse("not sold", InAppPlugin.instance().helper.PurchasePrice.containsKey("ruby_500"));
	}

	@Test
	public void leftoverPurchasesAreConsumedAtStartUp() throws Exception {
		// Both purchases exist before the plug-in starts; the test expects them consumed during
		// start-up with no message to the game.
		play.buy("ruby_100");
		play.buy("ruby_300");
		start();
		assertTrue(owned().isEmpty());
		assertTrue(toUnity().isEmpty());
	}

	@Test
	public void setupResultFollowsTheService() {
		final List<IabResult> results = new ArrayList<IabResult>();
		IabHelper.OnIabSetupFinishedListener listener = new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				results.add(result);
			}
		};
		new IabHelper(activity, "key").startSetup(listener);
		bindTo(null);
		new IabHelper(activity, "key").startSetup(listener);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(results.get(0).isSuccess());
		assertFalse("null binder", results.get(1).isSuccess());
	}

	@Test
	public void buyStartsPlaysIntentOnlyForASoldItem() {
		start();
		InAppPlugin.instance().BuyIAPItem("ruby_300");
		ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
		// The same request code 1001 is what the onActivityResult calls in later tests pass back.
		assertEquals(1001, request.requestCode);
		InAppPlugin.instance().BuyIAPItem("ruby_9");
		assertEquals(request, shadowOf(activity).getLastIntentSenderRequest());
	}

	@Test
	public void paidPurchaseReachesUnityAndIsConsumed() throws Exception {
		start();
		InAppPlugin.instance().BuyIAPItem("ruby_1100");
		Intent paid = play.buy("ruby_1100");
		String data = paid.getStringExtra("INAPP_PURCHASE_DATA");
		String token = new org.json.JSONObject(data).getString("purchaseToken");
		InAppPlugin.onActivityResult(1001, Activity.RESULT_OK, paid);
		// Sku, token, price without sign or commas, the raw purchase JSON and the signature,
		// joined by semicolons.
		assertEquals("IAPManager/InAppOK: ruby_1100;" + token + ";11000;" + data + ";"
				+ paid.getStringExtra("INAPP_DATA_SIGNATURE"), toUnity().get(0));
		assertTrue(owned().isEmpty());
	}

	@Test
	public void resultForAnItemNotOwnedAsksToRetry() {
		start();
		Intent notOwned = new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"ruby_300\",\"purchaseToken\":\"t\"}");
		InAppPlugin.onActivityResult(1001, Activity.RESULT_OK, notOwned);
		assertEquals("[IAPManager/InAppRetry: ruby_300]", toUnity().toString());
	}

	@Test
	public void cancelAndBadPurchaseDataSendNothing() throws Exception {
		start();
		play.buy("ruby_100");
		InAppPlugin.onActivityResult(1001, Activity.RESULT_CANCELED, null);
		InAppPlugin.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", "not json"));
		assertTrue(toUnity().isEmpty());
		// The ruby_100 bought after start stays owned: neither a cancel nor unparsable data may
		// consume it.
		assertEquals(1, owned().size());
	}

	@Test
	public void javaTestMessageReachesTheGame() {
		start();
		InAppPlugin.instance().JavaTestMessage();
		assertEquals("[IAPManager/TestMethod: test]", toUnity().toString());
	}

	@Test
	public void onStopUnbindsTheService() {
		start();
		InAppPlugin.onStop();
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
		// Besides unbinding, onStop is expected to clear the helper's activity reference.
		assertNull(InAppPlugin.instance().helper.mActivity);
	}
}
