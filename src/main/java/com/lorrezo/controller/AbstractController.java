/*
 * Routes the results of model work back to the screen that asked for it. A ModelEvent carries the
 * ActionEvent whose sender is an activity or a fragment. handleModelEvent sends events with model
 * code 200 to the sender's handleModelViewEvent. Events with another code, or with no sender, go
 * through handleErrorModelEvent to handleErrorModelViewEvent. Both paths post the call with
 * runOnUiThread, so the view method runs on the UI thread whatever thread delivered the event, and
 * subclasses supply the three view-side handlers.
 */
package com.lorrezo.controller;

import com.lorrezo.common.ActionEvent;
import com.lorrezo.common.ModelEvent;
import com.lorrezo.fragment.BaseFragment;
import com.lorrezo.view.BaseActivity;
import com.lorrezo.view.YouTubeFailureRecoveryActivity;

/**
 * AbstractController class define event handler method of controller
 */
public abstract class AbstractController {
    /**
     * Process common error
     *
     * @param measgLog ModelEvent
     */
    public void handleCommonError(final ModelEvent measgLog) {
        ActionEvent actionEvent = measgLog.getActionEvent();
        // Only code 215 has an effect: it sets the event's controller to this controller. Any
        // other code leaves the event unchanged, and nothing is forwarded to the view here.
        switch (measgLog.getModelCode()) {
            case 215:
                actionEvent.controller = this;
                break;
            default:
                break;
        }
    }
/**
     * common error handler
     *
     * @param measgLog ModelEvent
     */
    public void handleErrorModelEvent(final ModelEvent measgLog) {
        ActionEvent actionEvent = measgLog.getActionEvent();
        // With no sender there is no screen to notify, so the error is dropped.
        if (actionEvent.sender != null) {
            if (actionEvent.sender instanceof BaseActivity) {
                final BaseActivity sender = (BaseActivity) actionEvent.sender;
                // A finished activity is skipped so no view code runs on it.
                if (sender.isFinished) {
                    return;
                }
                // Posting through runOnUiThread lets the error arrive from a background thread and
                // still update views.
                sender.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sender.handleErrorModelViewEvent(measgLog);
                    }

                });
            } else if (actionEvent.sender instanceof BaseFragment) {
                final BaseFragment sender = (BaseFragment) actionEvent.sender;
                // A fragment with no activity has no thread to post to, so the error is dropped;
                // the same happens when the fragment is flagged finished.
                if (sender.getActivity() != null) {
                    if (sender.isFinished) {
                        return;
                    }
                    sender.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sender.handleErrorModelViewEvent(measgLog);
                        }
                    });
                }
            } else if (actionEvent.sender instanceof YouTubeFailureRecoveryActivity) {
                final YouTubeFailureRecoveryActivity sender = (YouTubeFailureRecoveryActivity) actionEvent.sender;
                if(sender == null){
                    return;
                }
                sender.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sender.handleErrorModelViewEvent(measgLog);
                    }
                });

            }
        }
    }

    /**
     * Method handle switch fragment
     *
     * @param event ActionEvent
     */
    public abstract void handleSwitchFragment(ActionEvent event);
    /**
     * Method handle switch activity
     *
     * @param event ActionEvent
     */
    public abstract void handleSwitchActivity(ActionEvent event);
    /**
     * Method handle view event
     *
     * @param event ActionEvent
     */
    public abstract void handleViewEvent(ActionEvent event);
    /**
     * common model event handler
     *
     * @param measgLog ModelEvent
     */
    public void handleModelEvent(final ModelEvent measgLog) {
        // Only code 200 with a non-null sender takes the success path. Code 200 with a null sender
        // falls through to the error handler, and a sender of any other type ends at the return
        // below with no callback.
        if (measgLog.getModelCode() == 200) {
            ActionEvent actionEvent = measgLog.getActionEvent();
            if (actionEvent.sender != null) {
                if (actionEvent.sender instanceof BaseActivity) {
                    final BaseActivity sender = (BaseActivity) actionEvent.sender;
                    if (sender.isFinished) {
                        return;
                    }
                    sender.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            sender.handleModelViewEvent(measgLog);
                        }

                    });
                } else if (actionEvent.sender instanceof BaseFragment) {
                    final BaseFragment sender = (BaseFragment) actionEvent.sender;
                    if (sender.getActivity() != null) {
                        if (sender.isFinished) {
                            return;
                        }
                        sender.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sender.handleModelViewEvent(measgLog);
                            }
                        });
                    }
                }
                // Returning here keeps a success event from also reaching the error handler.
                return;
            }
        }

        handleErrorModelEvent(measgLog);
    }
}
