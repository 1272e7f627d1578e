package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Play store's billing service. It sells nothing: every product is unpaid, and a
 * buy intent opens the purchase screen, unless a test's own call to markOwned says the user owns
 * the product. The app never binds it by itself; a test connects it to the billing action.
 */
public class InAppBillingService extends IInAppBillingService.Stub {
    static final int RESULT_OK = 0;
    static final int ITEM_ALREADY_OWNED = 7;
    static final int ITEM_NOT_OWNED = 8;

    private final Context context;
    private final Set<String> owned = new HashSet<>();

    public InAppBillingService(Context context) {
        this.context = context;
    }

    /** For tests only: the user already owns this product. */
    public void markOwned(String productId) {
        owned.add(productId);
    }

    /** Nothing was sold here, so there is no purchase to consume. */
    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return ITEM_NOT_OWNED;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        try {
            for (String productId : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                details.add(new JSONObject().put("productId", productId).put("type", type).toString());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Bundle response = new Bundle();
        response.putInt("RESPONSE_CODE", RESULT_OK);
        response.putStringArrayList("DETAILS_LIST", details);
        return response;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle response = new Bundle();
        if (owned.contains(sku)) {
            response.putInt("RESPONSE_CODE", ITEM_ALREADY_OWNED);
            return response;
        }
        Intent purchase = new Intent("com.android.vending.billing.PURCHASE")
                .putExtra("productId", sku).putExtra("developerPayload", developerPayload);
        response.putInt("RESPONSE_CODE", RESULT_OK);
        response.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, purchase, 0));
        return response;
    }
}
