// Stand-in for the in-app billing v3 helper Inventory: what the user owns. Nothing is ever owned.
package com.draledex.inAppBilling.util;

public class Inventory {

	Inventory() {
	}

	public boolean hasPurchase(String sku) {
		return false;
	}
}
