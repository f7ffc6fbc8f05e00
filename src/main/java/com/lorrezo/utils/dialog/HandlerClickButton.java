/*
 * A single action that DialogMessage runs after an action click has closed it.
 */
package com.lorrezo.utils.dialog;

public interface HandlerClickButton {
	public void clickButton();
}
