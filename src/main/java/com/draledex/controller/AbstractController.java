package com.draledex.controller;

import com.draledex.common.ActionEvent;
import com.draledex.common.ModelEvent;
import com.draledex.fragment.BaseFragment;
import com.draledex.view.BaseActivity;
import com.draledex.view.YouTubeFailureRecoveryActivity;

/**
 * This class is base of all other controller classes.
 * 
 */
public abstract class AbstractController {
	
	/**
	 * Only code 215 is handled here: it points the event's controller at this instance. Other
	 * codes leave the event unchanged.
	 */
	public void handleCommonError(ModelEvent modelEvent){
		ActionEvent actionEvent = modelEvent.getActionEvent();
		switch (modelEvent.getModelCode()) {
			case 215 :
				actionEvent.controller = this;
				break;
		}
	}
	
	/**
	 * Hands a failed model event to the sender's error handler on the UI thread; nothing happens
	 * if the sender is null or of another type.
	 */
	public void handleErrorModelEvent(final ModelEvent modelEvent) {
		final ActionEvent actionEvent = modelEvent.getActionEvent();

		if (actionEvent.sender != null) {
			if (actionEvent.sender instanceof BaseActivity) {
				final BaseActivity screen = (BaseActivity) actionEvent.sender;

				// A finished screen is skipped so no handler runs on it after it closes.
				if (screen.isFinished) {
					return;
				}

				// runOnUiThread makes the view handler run on the main thread whatever thread
				// delivered the event.
				screen.runOnUiThread(new Runnable() {
					public void run() {
						screen.handleErrorModelViewEvent(modelEvent);
					}
				});

			}
			else if (actionEvent.sender instanceof BaseFragment) {
				final BaseFragment fragment = (BaseFragment) actionEvent.sender;

				// Only while the fragment is still attached to an activity
				if (fragment.getActivity() != null) {
					if (fragment.isFinished) {
						return;
					}
					fragment.getActivity().runOnUiThread(new Runnable() {
						public void run() {
							fragment.handleErrorModelViewEvent(modelEvent);
						}
					});
				}
			}
			else if (actionEvent.sender instanceof YouTubeFailureRecoveryActivity) {
				final YouTubeFailureRecoveryActivity activity = (YouTubeFailureRecoveryActivity) actionEvent.sender;

				if (activity == null) {
					return;
				}
				activity.runOnUiThread(new Runnable() {
					public void run() {
						activity.handleErrorModelViewEvent(modelEvent);
					}
				});
			}
		}
	}

	/**
	 * Only code 200 counts as success; any other code, or a success with no sender, goes to
	 * handleErrorModelEvent.
	 */
	public void handleModelEvent(final ModelEvent modelEvent) {
		if (modelEvent.getModelCode() == 200) {
			final ActionEvent actionEvent = modelEvent.getActionEvent();

			if (actionEvent.sender != null) {
				if (actionEvent.sender instanceof BaseActivity) {
					final BaseActivity screen = (BaseActivity) actionEvent.sender;

					if (screen.isFinished) {
						return;
					}

					screen.runOnUiThread(new Runnable() {
						public void run() {
							screen.handleModelViewEvent(modelEvent);
						}
					});
				}
				else if (actionEvent.sender instanceof BaseFragment) {
					final BaseFragment fragment = (BaseFragment) actionEvent.sender;
					// Only while the fragment is still attached to an activity
					if (fragment.getActivity() != null) {
						if (fragment.isFinished) {
							return;
						}
						fragment.getActivity().runOnUiThread(new Runnable() {
							public void run() {
								fragment.handleModelViewEvent(modelEvent);
							}
						});
					}
				}
			}
			else {
				handleErrorModelEvent(modelEvent);
			}
		}
		else {
			handleErrorModelEvent(modelEvent);
		}
	}

	/**
	 * Main task of this method must to handle the event of fragment was
	 * switched.
	 * 
	 * @param actionEvent
	 */
	public abstract void handleSwitchFragment(ActionEvent actionEvent);

	/**
	 * Main task of this method must to handle the event when user press links
	 * in menu items in fragment's content.
	 * 
	 * @param actionEvent
	 */
	public abstract void handleSwitchActivity(ActionEvent actionEvent);

	/**
	 * Main task of this method must to handle all event of user interactions
	 * with fragment's content (without the link menu items). Depend on the
	 * value of the action code contained by action event object.
	 * 
	 * @param actionEvent
	 */
	public abstract void handleViewEvent(ActionEvent actionEvent);
}
