/*
 * Sends local-data view actions to a BeeLocalModel and delivers finished model events back to the
 * screen that asked. handleViewEvent starts the model for GET_LOCAL_VIDEOS_BY_CATEGORY.
 * handleModelEvent posts a code-200 result onto the UI thread of the sending activity, fragment or
 * YoutubeActivity, and passes any other code to the inherited error path. Callers share one object
 * through getInstance.
 */
package com.draledex.controller;

import com.draledex.common.ActionEvent;
import com.draledex.common.ActionEventConstant;
import com.draledex.common.ModelEvent;
import com.draledex.fragment.BaseFragment;
import com.draledex.model.BeeLocalModel;
import com.draledex.view.BaseActivity;
import com.draledex.view.YoutubeActivity;

/**
 * Singleton controller that passes local data actions to BeeLocalModel.
 * 
 */
public class BeelearnLocalController extends AbstractController {
    /**
     * Stays null until the first getInstance call.
     */
    static BeelearnLocalController instance = null;

    /**
     * Creates the controller on the first call and returns that same object on every later call.
     */
    public static BeelearnLocalController getInstance() {
        if (instance == null) {
            instance = new BeelearnLocalController();
        }
        return instance;
    }

    /**
     * Protected, so code outside the package and subclasses must go through getInstance.
     */
    protected BeelearnLocalController() {
    }

    @Override
    public void handleModelEvent(final ModelEvent modelEvent) {

        // Only code 200 counts as success; any other code, such as 215, takes the error path.
        if (modelEvent.getModelCode() == 200) {
            final ActionEvent actionEvent = modelEvent
                    .getActionEvent();
            if (actionEvent.sender != null) {
                if (actionEvent.sender instanceof BaseActivity) {
                    final BaseActivity screen = (BaseActivity)actionEvent.sender;

                    // A finished activity is skipped, so its views are not updated after it has
                    // closed.
                    if (screen.isFinished) {
                        return;
                    }
                    // Views may only be touched on the UI thread, so the update is posted there.
                    screen.runOnUiThread(new Runnable() {
                        public void run() {
                            screen.handleModelViewEvent(modelEvent);
                        }
                    });
                } else if (actionEvent.sender instanceof BaseFragment) {
                    final BaseFragment fragment = (BaseFragment)actionEvent.sender;
                    // A detached fragment has no activity to post to, so the event is dropped.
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
                } else if (actionEvent.sender instanceof YoutubeActivity) {
                    final YoutubeActivity activity = (YoutubeActivity)actionEvent.sender;
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            activity.handleModelViewEvent(modelEvent);
                        }
                    });

                }
            } else {
                // The inherited error handler also does nothing when there is no sender.
                handleErrorModelEvent(modelEvent);
            }
        } else {
            handleErrorModelEvent(modelEvent);
        }
    }

    @Override
    public void handleSwitchFragment(ActionEvent actionEvent) {

    }

    @Override
    public void handleSwitchActivity(ActionEvent actionEvent) {

    }

    @Override
    public void handleViewEvent(ActionEvent actionEvent) {
        // Every other action code is ignored.
        switch (actionEvent.action) {
            case ActionEventConstant.GET_LOCAL_VIDEOS_BY_CATEGORY:
                new BeeLocalModel().execute(actionEvent);
                break;

            default:
                break;
        }
    }
}
