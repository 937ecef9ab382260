// Stand-in for the anjlab in-app billing library's PurchaseInfo (com.anjlab.android.iab.v3): the details of a
// purchase, here only ever made by a test (see BillingProcessor).
package com.anjlab.android.iab.v3;

public class PurchaseInfo {
    public final String productId;

    public PurchaseInfo(String productId) {
        this.productId = productId;
    }

    @Override
    public String toString() {
        return "PurchaseInfo{productId=" + productId + "}";
    }
}
