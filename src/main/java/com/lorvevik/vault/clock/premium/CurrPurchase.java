package com.lorvevik.vault.clock.premium;

import com.android.billingclient.api.Purchase;

/**
 * The purchase that makes the user premium, as last reported by the billing service. Null means
 * unpaid: every premium check reads this field.
 */
public class CurrPurchase {
    public static Purchase current_purchase = null;
}
