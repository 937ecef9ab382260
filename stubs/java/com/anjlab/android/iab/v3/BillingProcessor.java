// Stand-in for the anjlab in-app billing library's BillingProcessor (com.anjlab.android.iab.v3): Google Play
// billing can't be reached here, so it answers unpaid: a purchase reports a billing error and nothing is owned.
// Only a test's own call to completePurchaseForTest makes the next purchase of that product succeed.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class BillingProcessor {

    /** Billing response code "billing unavailable". */
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private static final Set<String> testPurchases = new HashSet<>();

    private final IBillingHandler handler;

    public interface IBillingHandler {
        void onProductPurchased(String productId, PurchaseInfo details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.handler = handler;
    }

    /** For tests only: the next purchase of productId succeeds. */
    public static void completePurchaseForTest(String productId) {
        testPurchases.add(productId);
    }

    /**
     * Context and license key are ignored, and initialize calls onBillingInitialized at once,
     * whereas the library first connects to Google Play billing.
     */
    public void initialize() {
        handler.onBillingInitialized();
    }

    public boolean purchase(Activity activity, String productId) {
        if (testPurchases.remove(productId)) {
            handler.onProductPurchased(productId, new PurchaseInfo(productId));
            return true;
        }
        handler.onBillingError(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                new Exception("Billing is not available, nothing was bought"));
        return false;
    }

    public void release() {
    }
}
