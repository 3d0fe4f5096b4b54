// Stand-in for Google Play In-app Billing v3 (the Play Store's buy flow): there is no Play Store here, so every
// purchase comes back unpaid ("user cancelled"). Only a test's own call to setTestPurchase makes the next purchase
// come back paid. The answer has the v3 buy-flow result form: result code and an Intent with RESPONSE_CODE,
// INAPP_PURCHASE_DATA and INAPP_DATA_SIGNATURE.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public final class InAppBilling {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    /** Receives the buy flow's answer, as the Play Store's activity result would carry it. */
    public interface PurchaseListener {
        void onPurchaseResult(int resultCode, Intent data);
    }

    private static String testOrderId;
    private static String testPurchaseToken;

    private InAppBilling() {
    }

    /** For tests only: the next purchase succeeds with this order id and purchase token. */
    public static void setTestPurchase(String orderId, String purchaseToken) {
        testOrderId = orderId;
        testPurchaseToken = purchaseToken;
    }

    /**
     * Starts buying the in-app product sku. The answer comes on the main thread: Activity.RESULT_CANCELED with
     * RESPONSE_CODE 1, or (after setTestPurchase) Activity.RESULT_OK with RESPONSE_CODE 0 and the purchase JSON
     * (orderId, packageName, productId, purchaseTime, purchaseState 0, developerPayload, purchaseToken).
     */
    public static void purchase(Activity activity, String sku, String developerPayload, PurchaseListener listener) {
        final Intent data = new Intent();
        final int resultCode;
        if (testOrderId == null) {
            resultCode = Activity.RESULT_CANCELED;
            data.putExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_USER_CANCELED);
        } else {
            resultCode = Activity.RESULT_OK;
            data.putExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
            try {
                data.putExtra("INAPP_PURCHASE_DATA", new JSONObject()
                        .put("orderId", testOrderId)
                        .put("packageName", activity.getPackageName())
                        .put("productId", sku)
                        .put("purchaseTime", System.currentTimeMillis())
                        .put("purchaseState", 0)
                        .put("developerPayload", developerPayload)
                        .put("purchaseToken", testPurchaseToken)
                        .toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            data.putExtra("INAPP_DATA_SIGNATURE", "");
            testOrderId = null;
            testPurchaseToken = null;
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onPurchaseResult(resultCode, data));
    }
}
