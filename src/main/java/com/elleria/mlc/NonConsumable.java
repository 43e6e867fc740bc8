/*
 * Sells and restores the one-time in-app product through the Play Billing client. The purchase
 * button starts a billing flow whose outcome comes back through onPurchasesUpdated, because the
 * activity registers itself as the client's listener when it builds the client. The restore button
 * asks the client for owned in-app purchases instead. Both paths hand their result and purchase
 * list to isMlcProOwned, so a fresh purchase and a restore are judged by one rule before tv_status
 * is set. The client is built in onCreate before either button gets its click listener.
 */
package com.elleria.mlc;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/**
 * Buys, or restores, the one-time "MLC Pro" upgrade that removes ads. Outcomes are shown in
 * tv_status.
 */
public class NonConsumable extends Activity implements PurchasesUpdatedListener
{
	private final String TAG = "NonConsumable";

	/**
	 * Product ID that is sent to the billing flow and then looked for in each returned purchase,
	 * so both uses must stay the same string.
	 */
	public static final String PRODUCT_MLC_PRO = "mlc_pro";

	BillingClient billingClient;

	Button buttonPremium;
	Button buttonRestore;
	TextView textViewStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_non_consumable);

		// Passing this activity as the listener is what routes the result of launchBillingFlow to
		// onPurchasesUpdated.
		billingClient = BillingClient.newBuilder(this).setListener(this).build();

		textViewStatus = (TextView) findViewById(R.id.tv_status);

		buttonPremium = (Button) findViewById(R.id.btn_premium);
		buttonPremium.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BillingFlowParams params = BillingFlowParams.newBuilder().setProductId(PRODUCT_MLC_PRO).build();
				billingClient.launchBillingFlow(NonConsumable.this, params);
			}
		});

		buttonRestore = (Button) findViewById(R.id.btn_restore);
		buttonRestore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The answer arrives later in the callback, not as the return value of this call,
				// so the status text changes only once the query completes.
				billingClient.queryPurchasesAsync(BillingClient.ProductType.INAPP, new PurchasesResponseListener() {
					@Override
					public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
						if (isMlcProOwned(billingResult, purchases)) {
							textViewStatus.setText("MLC Pro restored.");
						} else {
							textViewStatus.setText("No MLC Pro purchase to restore.");
						}
					}
				});
			}
		});
	}

	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
		// The response code is logged before the check, so a cancel or an error shows its code
		// even though the status text only says the purchase did not complete.
		Log.i(TAG, "onPurchasesUpdated " + billingResult.getResponseCode());

		if (isMlcProOwned(billingResult, purchases)) {
			textViewStatus.setText("MLC Pro purchased. Thank you!");
		} else {
			textViewStatus.setText("The purchase did not complete.");
		}
	}

	/**
	 * Returns true only when the response is OK and at least one purchase lists the product. A
	 * non-OK code such as a user cancel, a null list or an empty list all give false.
	 */
	private boolean isMlcProOwned(BillingResult billingResult, List<Purchase> purchases) {
		if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
			return false;
		}
		// A purchase may carry several product IDs, so each purchase's whole product list is
		// searched.
		for (Purchase purchase : purchases) {
			if (purchase.getProducts().contains(PRODUCT_MLC_PRO)) {
				return true;
			}
		}
		return false;
	}
}
