/*
 * Pairs a billing response code with its message; only code 0 counts as success.
 */
package kr.co.dalnerio.util;

public class IabResult {
	int mResponse;
	String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	// BILLING_RESPONSE_RESULT_OK only
	public boolean isSuccess() {
		return mResponse == 0;
	}

	public String toString() {
		return "IabResult: " + mMessage + " (response: " + mResponse + ")";
	}
}
