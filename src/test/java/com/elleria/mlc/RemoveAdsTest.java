/*
 * Tests the remove-ads path from the main menu to the NonConsumable store screen, against the
 * stubbed BillingClient, which ends each purchase flow unpaid and lists only products marked
 * owned. The store controller is shared between each test and tearDown.
 */
package com.elleria.mlc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RemoveAdsTest {
	private ActivityController<NonConsumable> store;

	@After
	public void tearDown() {
		// The stub keeps owned products in a static set that outlives the test, so the flag is
		// cleared before another test can see it.
		BillingClient.setProductOwned(NonConsumable.PRODUCT_MLC_PRO, false);
		store.destroy();
	}

	private String text(int id) {
		return ((TextView) store.get().findViewById(id)).getText().toString();
	}

	private void click(int id) {
		store.get().findViewById(id).performClick();
	}

	@Test
	public void removeAdsOffersMlcProAndNothingIsPaidOrOwned() {
		ActivityController<MainActivity> main = MainScreen.start();
		MainScreen.click(main.get(), R.id.buttonMainMenu);
		MainScreen.click(main.get(), R.id.buttonRemoveAds);
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(NonConsumable.class.getName(), intent.getComponent().getClassName());
		main.destroy();

		// The intent captured from the main screen is reused, so the store starts exactly as the
		// menu asked.
		store = Robolectric.buildActivity(NonConsumable.class, intent).setup();
		assertEquals(store.get().getString(R.string.mlc_pro_upgrade_description), text(R.id.iap_description));
		click(R.id.btn_premium);
		// The stub's launchBillingFlow reports USER_CANCELED, so a purchase always ends unpaid
		// here.
		assertEquals("The purchase did not complete.", text(R.id.tv_status));
		click(R.id.btn_restore);
		assertEquals("No MLC Pro purchase to restore.", text(R.id.tv_status));
	}

	@Test
	public void restoreFindsAnOwnedMlcPro() {
		// Marked owned before the store is built; the stub's queryPurchasesAsync then lists it
		// when restore is clicked.
		BillingClient.setProductOwned(NonConsumable.PRODUCT_MLC_PRO, true);
		store = Robolectric.buildActivity(NonConsumable.class).setup();

		click(R.id.btn_restore);
		assertEquals("MLC Pro restored.", text(R.id.tv_status));
	}
}
