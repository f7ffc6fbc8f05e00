/*
 * Controller for local-model requests, kept as one lazily created shared instance. handleViewEvent
 * starts a BeeLocalModel for action 44 and ignores other actions. handleModelEvent delivers
 * results the same way as the base class, with an added branch for YoutubeActivity senders. Switch
 * requests are accepted and do nothing.
 */
package com.lorrezo.controller;

import com.lorrezo.common.ActionEvent;
import com.lorrezo.common.ModelEvent;
import com.lorrezo.fragment.BaseFragment;
import com.lorrezo.model.BeeLocalModel;
import com.lorrezo.view.BaseActivity;
import com.lorrezo.view.YoutubeActivity;

public class BeelearnLocalController extends AbstractController {
    /**
     * Holds the shared instance; it is set on the first getInstance call and reused afterwards.
     */
    static BeelearnLocalController instance = null;

    /**
     * Protected so callers go through getInstance, while subclasses can still be built.
     */
    protected BeelearnLocalController() {
    }

    public static BeelearnLocalController getInstance() {
        if (instance == null) {
            instance = new BeelearnLocalController();
        }

        return instance;
    }

    @Override
    public void handleModelEvent(final ModelEvent measgLog) {
        if (measgLog.getModelCode() == 200) {
            ActionEvent actionEvent = measgLog.getActionEvent();
            if (actionEvent.sender != null) {
                // The instanceof checks run in order, so a sender matching more than one type
                // takes the first matching branch.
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
                } else if (actionEvent.sender instanceof YoutubeActivity) {
                    final YoutubeActivity sender = (YoutubeActivity) actionEvent.sender;
                    if (sender == null) {
                        return;
                    }
                    sender.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sender.handleModelViewEvent(measgLog);
                        }
                    });
                }
                // Every code-200 event with a sender ends here, delivered or not, so it never
                // reaches handleErrorModelEvent.
                return;
            }
        }

        handleErrorModelEvent(measgLog);
    }

    @Override
    public void handleSwitchFragment(ActionEvent event) {
    }

    @Override
    public void handleSwitchActivity(ActionEvent event) {
    }

    @Override
    public void handleViewEvent(ActionEvent event) {
        switch (event.action) {
            // A new model object is built for each request and handed the whole event.
            case 44:
                new BeeLocalModel().execute(event);
                break;
        }
    }
}
