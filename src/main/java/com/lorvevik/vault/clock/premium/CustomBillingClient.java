package com.lorvevik.vault.clock.premium;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.events.Message_Event;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The billing connection. The subscriptions (week, month, year) and the lifetime product are
 * looked up once connected; owned purchases set CurrPurchase.current_purchase, and a completed
 * purchase is announced with a Message_Event holding its SKU.
 */
public class CustomBillingClient implements PurchasesUpdatedListener {

    public static String TAG = CustomBillingClient.class.getCanonicalName();
    public static CustomBillingClient instance;

    public static final List<String> SUBSCRIPTION_SKUS = Arrays.asList("premium_week", "premium_month", "premium_year");
    public static final List<String> INAPP_SKUS = Arrays.asList("premium_life_time");

    public BillingClient billingClient;
    public Context context;
    public ArrayList<SkuDetails> skuDetailsArrayList = new ArrayList<>();

    public static synchronized CustomBillingClient getInstance() {
        if (instance == null) {
            instance = new CustomBillingClient();
        }
        return instance;
    }

    public void newBillingClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        billingClient = BillingClient.newBuilder(this.context)
                .setListener(this)
                .enablePendingPurchases()
                .build();
    }

    public void newBillingConnection() {
        if (billingClient == null) {
            return;
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryPurchases();
                    querySkuDetails(BillingClient.SkuType.SUBS, SUBSCRIPTION_SKUS);
                    querySkuDetails(BillingClient.SkuType.INAPP, INAPP_SKUS);
                } else {
                    Log.d(TAG, "Billing setup: " + billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "Billing service disconnected");
            }
        });
    }

    /**
     * The first owned, purchased product becomes the current purchase; none leaves it null.
     */
    public void queryPurchases() {
        Purchase owned = null;
        for (String type : new String[]{BillingClient.SkuType.SUBS, BillingClient.SkuType.INAPP}) {
            Purchase.PurchasesResult result = billingClient.queryPurchases(type);
            if (result != null && result.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && result.getPurchasesList() != null) {
                for (Purchase purchase : result.getPurchasesList()) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        acknowledge(purchase);
                        if (owned == null) {
                            owned = purchase;
                        }
                    }
                }
            }
        }
        CurrPurchase.current_purchase = owned;
    }

    public void querySkuDetails(String type, List<String> skus) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(type).build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || skuDetailsList == null) {
                    return;
                }
                for (SkuDetails details : skuDetailsList) {
                    SkuDetails known = findSku(details.getSku(), null);
                    if (known != null) {
                        skuDetailsArrayList.remove(known);
                    }
                    skuDetailsArrayList.add(details);
                }
            }
        });
    }

    /**
     * The product whose SKU contains the keyword ("week", "month", "year", "life_time"), of the
     * given type (any type when null).
     */
    public SkuDetails findSku(String keyword, String type) {
        for (SkuDetails details : skuDetailsArrayList) {
            if (details.getSku().contains(keyword) && (type == null || type.equals(details.getType()))) {
                return details;
            }
        }
        return null;
    }

    public void launchSubscriptions(String sku, Activity activity) {
        launchPurchase(findSku(sku, BillingClient.SkuType.SUBS), activity);
    }

    public void launchInapPurchase(String sku, Activity activity) {
        launchPurchase(findSku(sku, BillingClient.SkuType.INAPP), activity);
    }

    public void launchPurchase(SkuDetails skuDetails, Activity activity) {
        if (billingClient == null || skuDetails == null) {
            // Not connected or the product is unknown: try to connect again for the next tap.
            if (activity != null) {
                Toast.makeText(activity, R.string.something_went_wrong_reload, Toast.LENGTH_LONG).show();
            }
            if (billingClient == null && activity != null) {
                newBillingClient(activity);
            }
            newBillingConnection();
            return;
        }
        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
        billingClient.launchBillingFlow(activity, flowParams);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    acknowledge(purchase);
                    CurrPurchase.current_purchase = purchase;
                    EventBus.getDefault().post(new Message_Event(purchase.getSku()));
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            queryPurchases();
        } else {
            Log.d(TAG, "Purchase not completed: " + billingResult.getDebugMessage());
        }
    }

    public void acknowledge(Purchase purchase) {
        if (purchase.isAcknowledged()) {
            return;
        }
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                Log.d(TAG, "Acknowledge: " + billingResult.getResponseCode());
            }
        });
    }
}
