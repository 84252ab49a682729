// Stand-in for Unity's player: only what InAppPlugin looks up by reflection.
// What the plug-in sends to the game is logged under the tag "Unity".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", gameObject + "/" + method + ": " + message);
	}
}
