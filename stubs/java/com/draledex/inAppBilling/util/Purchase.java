// Stand-in for the in-app billing v3 helper Purchase: one bought item. Nothing is ever bought, so none is made.
package com.draledex.inAppBilling.util;

public class Purchase {

	private Purchase() {
	}
}
