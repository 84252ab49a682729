// Plays Unity's part: makes the game's activity, installs the billing stand-in as Play's billing service,
// and calls InAppPlugin as Unity's player and the game's scripts do.
// mvn -q test -Dtest=UnityHostExample -Dbuy=ruby_100,ruby_500
package kr.co.dalnerio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Looper;

import com.android.vending.billing.BillingServiceStandIn;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	@Test
	public void run() throws Exception {
		// Sends Robolectric's log, including the Unity-tagged messages to the game, to standard
		// output so a run shows them.
		ShadowLog.stream = System.out;
		BillingServiceStandIn play = new BillingServiceStandIn(RuntimeEnvironment.getApplication());
		play.sell("ruby_100", "₩1,100");
		play.sell("ruby_300", "₩3,300");
		// Unlike InAppPluginTest's catalogue, this one sells ruby_500, so both items in the sample
		// buy list are sold.
		play.sell("ruby_500", "₩5,500");
		play.sell("ruby_1100", "₩11,000");
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName("com.android.vending", "InAppBillingService"), play);

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
		InAppPlugin.onCreate(null);
		InAppPlugin.onStart();
		// Idling delivers the connection that onStart's binding queued, so the line below can
		// print loaded prices.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("prices loaded: " + InAppPlugin.instance().helper.PurchasePrice);

		ShadowActivity.IntentSenderRequest last = null;
		// The buy property is a comma-separated list of skus, ruby_100 by default; each is tried
		// once in order.
		for (String item : System.getProperty("buy", "ruby_100").split(",")) {
			InAppPlugin.instance().BuyIAPItem(item);
			ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
			// The shadow keeps the last request, so an unchanged object means BuyIAPItem started
			// no purchase screen for this item.
			System.out.println(request == last ? "no buy intent for " + item
					: "buy intent for " + item + " started, request code " + request.requestCode);
			last = request;
			// Cancelling each attempt at once means nothing is paid, owned or reported to the game
			// as a purchase.
			InAppPlugin.onActivityResult(1001, Activity.RESULT_CANCELED, null);
		}
		InAppPlugin.instance().JavaTestMessage();
		InAppPlugin.onStop();
		// The list is non-empty once onStop has unbound, so a normal stop prints true.
		System.out.println("billing service unbound: "
				+ !shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().isEmpty());
	}
}
