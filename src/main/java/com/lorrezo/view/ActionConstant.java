package com.lorrezo.view;

/**
 * Keep all action type are used to communicate between Controller and View.
 *
 */
public class ActionConstant {
	/**
	 * Action type allows to update state/status of activity after receiving
	 * result of upgrade my status
	 */
	public final int BROADCAST_UPDATE_ME = 0;
	/**
	 * Action type allows to update state/status of activity after receiving
	 * result of upgrade number comment
	 */
	public final int BROADCAST_UPDATE_NUM_COMMENT = 1;
}
