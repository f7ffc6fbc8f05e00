/*
 * Singleton controller that routes user actions to data models and screen changes, and routes
 * model results back to the screens that asked for them. handleViewEvent picks SqliteRequestModel
 * or S3DbModel by action and starts it with the event. When a model reports back through
 * handleModelEvent, the result is posted to the sender's UI thread, or to handleErrorModelEvent on
 * failure. handleSwitchFragment swaps the visible screen in frame_main_content. It keeps the tag
 * stack in KunKunInfo and ExamplesActivity.listMenuFragment in step, and ShareAdsController shares
 * both.
 */
package com.draledex.controller;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.draledex.R;
import com.draledex.common.ActionEvent;
import com.draledex.common.ActionEventConstant;
import com.draledex.common.KunKunInfo;
import com.draledex.common.ModelEvent;
import com.draledex.fragment.AboutusFragment;
import com.draledex.fragment.BaseFragment;
import com.draledex.fragment.ConversationTabFragment;
import com.draledex.fragment.FavoritePlaylistFragment;
import com.draledex.fragment.NoteVideoFragment;
import com.draledex.fragment.PlaylistFragment;
import com.draledex.fragment.PlaylistItemFragment;
import com.draledex.fragment.SearchFragment;
import com.draledex.fragment.SearchYoutubeFragment;
import com.draledex.fragment.SettingFragment;
import com.draledex.fragment.VideosLearnedFragment;
import com.draledex.model.S3DbModel;
import com.draledex.model.SqliteRequestModel;
import com.draledex.utils.KunKunLog;
import com.draledex.view.BaseActivity;
import com.draledex.view.ExamplesActivity;
import com.draledex.view.YouTubeFailureRecoveryActivity;

import java.util.ArrayList;
import java.util.List;

public class FilmController extends AbstractController {
    /**
     * Created on the first call to getInstance and reused by every later call.
     */
    static FilmController instance;
    List<Integer> pendingIds = new ArrayList<Integer>();
    /**
     * Protected so that callers outside the package and its subclasses obtain the controller
     * through getInstance.
     */
    protected FilmController() {

    }


    /**
     * Returns the shared controller, creating it only when none exists yet.
     */
    public static FilmController getInstance() {
        if(instance == null) {
            instance = new FilmController();
        }
        return instance;
    }

    /**
     * A result reaches a screen only when the model code is 200 and the originating event has a
     * sender. Any other code, for example 404, or a missing sender sends the event to
     * handleErrorModelEvent instead. A sender that is none of the three checked types gets
     * nothing, and no error is handled.
     */
    @Override
    public void handleModelEvent(final ModelEvent event) {
        ActionEvent actionEvent = event.getActionEvent();
        if(event.getModelCode() == 200 && (actionEvent.sender != null)) {

            // Senders flagged isFinished are skipped, so a result that arrives after the screen
            // closed is dropped rather than delivered to it.
            if(actionEvent.sender instanceof BaseActivity) {

                final BaseActivity sender = (BaseActivity) actionEvent.sender;
                if (!sender.isFinished) {
                    // Posting through runOnUiThread makes handleModelViewEvent run on the UI
                    // thread, whatever thread delivered the model event.
                    sender.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sender.handleModelViewEvent(event);
                        }
                    });
                }
            } else if(actionEvent.sender instanceof BaseFragment) {
                final BaseFragment sender = (BaseFragment) actionEvent.sender;
                // A fragment that is no longer attached returns null here and has no activity to
                // post through, so its result is dropped silently.
                if(sender.getActivity() != null) {
                    if (!sender.isFinished) {
                        sender.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sender.handleModelViewEvent(event);
                            }
                        });
                    }
                }
            } else if(actionEvent.sender instanceof YouTubeFailureRecoveryActivity) {
                final YouTubeFailureRecoveryActivity sender = (YouTubeFailureRecoveryActivity) actionEvent.sender;
                if(sender == null) {
                    return;
                }
                sender.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sender.handleModelViewEvent(event);
                    }
                });
            }
        } else {
            // Reached for any code other than 200 or a null sender.
            this.handleErrorModelEvent(event);
        }
    }

    @Override
    public void handleSwitchActivity(ActionEvent event) {
        Activity sender = (Activity) event.sender;
        switch (event.action) {

            default:
                break;
        }
    }

    /**
     * Hides the fragment named by the top of the tag stack. It then builds a fresh fragment for
     * the action, adds it under its tag with a back-stack entry, and commits. Finally it records
     * the tag in listMenuFragment and pushes it on the stack, so the next switch knows what to
     * hide.
     */
    @Override
    public void handleSwitchFragment(ActionEvent event) {
        BaseFragment baseFragment = null;
        FragmentActivity fragmentActivity = null;
        // The sender must be a FragmentActivity or an attached Fragment. Otherwise
        // fragmentActivity stays null and getting the fragment manager below throws
        // NullPointerException.
        if(event.sender instanceof FragmentActivity) {
            fragmentActivity = (FragmentActivity) event.sender;
        } else if(event.sender instanceof Fragment) {
            fragmentActivity = ((Fragment) event.sender).getActivity();
        }

        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // A null top tag means no screen is recorded as showing, so nothing is hidden.
        if(KunKunInfo.getInstance().getStackTags().peek() != null) {
            BaseFragment fragmentin = (BaseFragment) (fragmentManager.findFragmentByTag(KunKunInfo.getInstance().getStackTags().peek()));
            if(fragmentin != null) {
                // The search screen closes its keyboard before it is hidden, so the keyboard does
                // not stay open over the next screen.
                if(fragmentin instanceof SearchFragment) {
                    ((SearchFragment) fragmentin).turnOffKeyBoard();
                }
                fragmentTransaction.hide(fragmentin);
            }
        }

        String tagFragment = null;

        switch (event.action) {
            // Each case follows one pattern. It removes any fragment already registered under the
            // same tag in this transaction, then creates a new instance from the event's Bundle.
            // Opening GOTO_SEARCH twice therefore replaces the first SearchFragment rather than
            // reusing it.
            case ActionEventConstant.GOTO_CONVERSATION : {

                tagFragment = ConversationTabFragment.TAG;
                ConversationTabFragment fragment = (ConversationTabFragment) fragmentActivity.getSupportFragmentManager().findFragmentByTag(tagFragment);
                Bundle dataFromClick = (Bundle) event.viewData;
                if (fragment != null) {
                    fragmentTransaction.remove(fragment);
                }

                // newInstance takes no arguments, so the Bundle read above is not passed to this
                // screen.
                fragment = ConversationTabFragment.newInstance();
                baseFragment = fragment;
                KunKunLog.i(KunKunLog.LOG_TAG, "Num fragment in stack : " +fragmentManager.getBackStackEntryCount() );
                break;
            }

            case ActionEventConstant.GOTO_RECENT_VIDEOS :
            {
                tagFragment = VideosLearnedFragment.TAG;
                VideosLearnedFragment fragment = (VideosLearnedFragment) fragmentActivity.getSupportFragmentManager().findFragmentByTag(tagFragment);
                Bundle dataFromClick = (Bundle) event.viewData;
                if (fragment != null) {
                    fragmentTransaction.remove(fragment);
                }

                // Each getInstance here receives the clicked item's Bundle, which is how the new
                // screen gets its arguments.
                fragment = VideosLearnedFragment.getInstance(dataFromClick);
                baseFragment = fragment;
                KunKunLog.i(KunKunLog.LOG_TAG, "Num fragment in stack : " +fragmentManager.getBackStackEntryCount() );
                break;
            }

            case ActionEventConstant.GOTO_NEW_VIDEO_VIEW: {
                tagFragment = NoteVideoFragment.TAG;
                NoteVideoFragment fragment = (NoteVideoFragment) fragmentActivity.getSupportFragmentManager().findFragmentByTag(tagFragment);
                Bundle dataFromClick = (Bundle) event.viewData;
                if (fragment != null) {
                    fragmentTransaction.remove(fragment);
                }

                fragment = NoteVideoFragment.getInstance(dataFromClick);
                baseFragment = fragment;
                KunKunLog.i(KunKunLog.LOG_TAG, "Num fragment in stack : " +fragmentManager.getBackStackEntryCount() );
                break;
            }
            case ActionEventConstant.GOTO_SEARCH : {

                tagFragment = SearchFragment.TAG;
                SearchFragment fragment = (SearchFragment) fragmentActivity.getSupportFragmentManager().findFragmentByTag(tagFragment);
                Bundle dataFromClick = (Bundle) event.viewData;
                if (fragment != null) {
                    fragmentTransaction.remove(fragment);
                }

                fragment = SearchFragment.getInstance(dataFromClick);
                baseFragment = fragment;
                KunKunLog.i(KunKunLog.LOG_TAG, "Num fragment in stack : " +fragmentManager.getBackStackEntryCount() );
                break;
            }

            case ActionEventConstant.GOTO_PLAY_LIST : {

                tagFragment = PlaylistFragment.TAG;
                PlaylistFragment fragment = (PlaylistFragment) fragmentActivity.getSupportFragmentManager().findFragmentByTag(tagFragment);
                Bundle dataFromClick = (Bundle) event.viewData;
                if (fragment != null) {
                    fragmentTransaction.remove(fragment);
                }

                fragment = PlaylistFragment.getInstance(dataFromClick);
                KunKunLog.i(KunKunLog.LOG_TAG, "Num fragment in stack : " +fragmentManager.getBackStackEntryCount() );
                baseFragment = fragment;
                break;
            }
            case ActionEventConstant.GOTO_PLAY_LIST_ITEM : {
                tagFragment = PlaylistItemFragment.TAG;
                PlaylistItemFragment fragment = (PlaylistItemFragment) fragmentActivity.getSupportFragmentManager().findFragmentByTag(tagFragment);
                Bundle dataFromClick = (Bundle) event.viewData;
                if (fragment != null) {
                    fragmentTransaction.remove(fragment);
                }

                fragment = PlaylistItemFragment.getInstance(dataFromClick);
                baseFragment = fragment;
                KunKunLog.i(KunKunLog.LOG_TAG, "Num fragment in stack : " +fragmentManager.getBackStackEntryCount() );
                break;
            }
            case ActionEventConstant.GOTO_FAVORITE_PLAYLIST : {
                tagFragment = FavoritePlaylistFragment.TAG;
                FavoritePlaylistFragment fragment = (FavoritePlaylistFragment) fragmentActivity.getSupportFragmentManager().findFragmentByTag(tagFragment);
                Bundle dataFromClick = (Bundle) event.viewData;
                if (fragment != null) {
                    fragmentTransaction.remove(fragment);
                }

                fragment = FavoritePlaylistFragment.getInstance(dataFromClick);
                baseFragment = fragment;
                KunKunLog.i(KunKunLog.LOG_TAG, "Num fragment in stack : " +fragmentManager.getBackStackEntryCount() );
                break;
            }
            case ActionEventConstant.GOTO_ABOUT_US : {
                tagFragment = AboutusFragment.TAG;
                AboutusFragment fragment = (AboutusFragment) fragmentActivity.getSupportFragmentManager().findFragmentByTag(tagFragment);
                Bundle dataFromClick = (Bundle) event.viewData;
                if (fragment != null) {
                    fragmentTransaction.remove(fragment);
                }

                fragment = AboutusFragment.getInstance(dataFromClick);
                baseFragment = fragment;
                KunKunLog.i(KunKunLog.LOG_TAG, "Num fragment in stack : " +fragmentManager.getBackStackEntryCount() );
                break;
            }
            case ActionEventConstant.GOTO_SETTING : {
                tagFragment = SettingFragment.TAG;
                SettingFragment fragment = (SettingFragment) fragmentActivity.getSupportFragmentManager().findFragmentByTag(tagFragment);
                Bundle dataFromClick = (Bundle) event.viewData;
                if (fragment != null) {
                    fragmentTransaction.remove(fragment);
                }

                fragment = SettingFragment.getInstance(dataFromClick);
                baseFragment = fragment;
                KunKunLog.i(KunKunLog.LOG_TAG, "Num fragment in stack : " +fragmentManager.getBackStackEntryCount() );
                break;
            }
            case ActionEventConstant.GOTO_SEARCH_IN_YOUTUBE : {
                tagFragment = SearchYoutubeFragment.TAG;
                SearchYoutubeFragment fragment = (SearchYoutubeFragment) fragmentActivity.getSupportFragmentManager().findFragmentByTag(tagFragment);
                Bundle dataFromClick = (Bundle) event.viewData;
                if (fragment != null) {
                    fragmentTransaction.remove(fragment);
                }

                fragment = SearchYoutubeFragment.getInstance(dataFromClick);
                baseFragment = fragment;
                KunKunLog.i(KunKunLog.LOG_TAG, "Num fragment in stack : " +fragmentManager.getBackStackEntryCount() );
                break;
            }
            default:
                break;
        }
        // The entry is named by the tag, and pressing Back reverses the whole transaction,
        // including the hide of the previous screen.
        fragmentTransaction.addToBackStack(tagFragment);
        // Every case builds a brand-new instance, so this normally takes the add branch. The show
        // branch only applies to an instance that is already attached.
        if(baseFragment.isAdded()) {
            fragmentTransaction.show(baseFragment);
        } else {
            fragmentTransaction.add(R.id.frame_main_content, baseFragment, tagFragment);
        }

        // commit schedules the transaction, so the new fragment is attached after this method
        // returns, not immediately.
        fragmentTransaction.commit();

        // listMenuFragment keeps each tag at most once, however often the screen is opened.
        if (!ExamplesActivity.listMenuFragment.contains(tagFragment)) {
            ExamplesActivity.listMenuFragment.add(tagFragment);
        }

        // The stack grows with every switch, repeats included. Opening SEARCH and then SEARCH
        // again leaves two SEARCH entries, and the second one is the one hidden next time.
        KunKunInfo.getInstance().getStackTags().push(tagFragment);
        KunKunLog.e("devlog", "current tag " + KunKunInfo.getInstance().getStackTags().peek());
    }

    /**
     * Four actions go to SqliteRequestModel and ten go to S3DbModel. Any other action returns
     * without starting a model. Results come back later through handleModelEvent.
     */
    @Override
    public void handleViewEvent(ActionEvent event) {
        switch (event.action) {
            case ActionEventConstant.GET_TOP_VIDEOS:
            case ActionEventConstant.LOAD_INITIAL_DATA:
            case ActionEventConstant.GET_PLAY_LISTS:
            case ActionEventConstant.GET_VIDEOS_BY_PLAYLIST:
            {
                // A new model object is created for each event and started with it.
                new SqliteRequestModel().execute(event);
                break;
            }
            case ActionEventConstant.GET_GLOBAL_DATA:
            case ActionEventConstant.GET_MORE_DATA:
            case ActionEventConstant.GET_SUBTITLE:
            case ActionEventConstant.CHECK_SUBTITLE_EXISTS:
            case ActionEventConstant.TRANSLATE_TEXT:
            case ActionEventConstant.GET_LANGUAGE_SUPPORTED:
            case ActionEventConstant.CREATE_FILE_DB:
            case ActionEventConstant.GET_SUBTITLE_TRANSLATE:
            case ActionEventConstant.LOAD_LIST_VOCABULARY:
            case ActionEventConstant.GET_APP_CONFIG:
            {
                // Global data, subtitles, translation, vocabulary and app configuration requests
                // all share this model.
                new S3DbModel().execute(event);
                break;
            }
            default:
                return;
        }
    }
}
