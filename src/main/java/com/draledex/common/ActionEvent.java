/*
 * Carries one action through the app: an action code, model, view and user data, the sending
 * object, the handling controller, a tag and two request flags.
 */
package com.draledex.common;

import com.draledex.controller.AbstractController;

public class ActionEvent {
    public int action;
    public Object modelData;
    public Object viewData;
    public AbstractController controller;
    public Object userData;
    public Object sender;
    public int tag = 0;
    public boolean isBlockRequest;
    public boolean isRelogin = false;

    /**
	 * Resets the action and its data
	 */
	public void reset(){
		this.action = 0;
        this.modelData = null;
        this.viewData = null;
        this.userData = null;
        this.sender = null;
	}
}
