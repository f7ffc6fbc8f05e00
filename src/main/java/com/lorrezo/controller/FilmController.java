/*
 * Drives the main screen's navigation and data requests as one shared controller.
 * handleSwitchFragment swaps the visible fragment in R.id.main_container. It keeps KunKunInfo's
 * tag stack and ExamplesActivity.listMenuFragment in step with the fragment back stack.
 * handleViewEvent passes data actions to a fresh S3DbModel or SqliteRequestModel. handleModelEvent
 * posts a ModelEvent's result to the requesting activity or fragment on its UI thread, and sends
 * failures to handleErrorModelEvent; handleSwitchActivity reads the event but changes nothing.
 */
package com.lorrezo.controller;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lorrezo.R;
import com.lorrezo.common.ActionEvent;
import com.lorrezo.common.KunKunInfo;
import com.lorrezo.common.ModelEvent;
import com.lorrezo.fragment.AboutusFragment;
import com.lorrezo.fragment.BaseFragment;
import com.lorrezo.fragment.ConversationTabFragment;
import com.lorrezo.fragment.FavoritePlaylistFragment;
import com.lorrezo.fragment.NoteVideoFragment;
import com.lorrezo.fragment.PlaylistFragment;
import com.lorrezo.fragment.PlaylistItemFragment;
import com.lorrezo.fragment.SearchFragment;
import com.lorrezo.fragment.SearchYoutubeFragment;
import com.lorrezo.fragment.SettingFragment;
import com.lorrezo.fragment.VideosLearnedFragment;
import com.lorrezo.model.S3DbModel;
import com.lorrezo.model.SqliteRequestModel;
import com.lorrezo.utils.KunKunLog;
import com.lorrezo.view.BaseActivity;
import com.lorrezo.view.ExamplesActivity;
import com.lorrezo.view.YouTubeFailureRecoveryActivity;

import java.util.ArrayList;
import java.util.List;

public class FilmController extends AbstractController {
    /**
     * The shared instance, created on the first getInstance call.
     */
    static FilmController instance = null;

    List<Integer> pendingIds = new ArrayList<Integer>();

    protected FilmController() {
    }

    /**
     * @return FilmController
     */
    public static FilmController getInstance() {

        // The first call builds the controller, and every later call returns that same object.
        if (instance == null) {
            instance = new FilmController();
        }

        return instance;
    }

    @Override
    public void handleModelEvent(final ModelEvent measgLog) {
        ActionEvent actionEvent = measgLog.getActionEvent();
        // Both checks sit in one condition here, so code 200 with a null sender goes to the else
        // branch. handleErrorModelEvent then drops it, because there is no sender.
        if (measgLog.getModelCode() == 200 && actionEvent.sender != null) {

            // A sender of none of the three types gets no callback.
            if (actionEvent.sender instanceof BaseActivity) {
                final BaseActivity sender = (BaseActivity) actionEvent.sender;
                if (sender.isFinished) {
                    return;
                }
                // runOnUiThread moves the view update onto the activity's UI thread.
                sender.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sender.handleModelViewEvent(measgLog);
                    }

                });
            } else if (actionEvent.sender instanceof BaseFragment) {
                final BaseFragment sender = (BaseFragment) actionEvent.sender;
                // A fragment with no activity is skipped, as is one marked finished.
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
            }else if (actionEvent.sender instanceof YouTubeFailureRecoveryActivity) {
                final YouTubeFailureRecoveryActivity sender = (YouTubeFailureRecoveryActivity) actionEvent.sender;
                if(sender == null){
                    return;
                }
                sender.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sender.handleModelViewEvent(measgLog);
                    }
                });

            }
        }else {
            handleErrorModelEvent(measgLog);
        }
    }

    @Override
    public void handleSwitchActivity(ActionEvent event) {
        Activity activity = (Activity) event.sender;
        int action = event.action;
    }

    @Override
    public void handleSwitchFragment(ActionEvent event) {
        // The host activity comes from the sender: the sender itself when it is a
        // FragmentActivity, or the activity of a sender fragment.
        FragmentActivity fragmentActivity = null;

        if (event.sender instanceof FragmentActivity) {
            fragmentActivity = (FragmentActivity) event.sender;
        } else if (event.sender instanceof Fragment) {
            Fragment fragment = (Fragment) event.sender;
            fragmentActivity = fragment.getActivity();
        }
        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The tag on top of the stack names the fragment now shown. It is hidden, not removed, so
        // it keeps its state, and popping this back stack entry reverses the hide.
        if (KunKunInfo.getInstance().getStackTags().peek() != null) {
            BaseFragment lastFragment = (BaseFragment) fragmentManager
                    .findFragmentByTag(KunKunInfo.getInstance().getStackTags().peek());
            if (lastFragment != null) {
                // The search screen closes its keyboard before it is hidden.
                if (lastFragment instanceof SearchFragment) {
                    ((SearchFragment) lastFragment).turnOffKeyBoard();
                }
                transaction.hide(lastFragment);
            }
        }
        BaseFragment fragment = null;
        String fragmentTag = null;
        int actionId = event.action;
        Bundle bundle = null;
        // Each case names the tag, removes any fragment already holding it in this same
        // transaction, and builds a fresh one from the Bundle in viewData, so after commit only
        // the new instance carries that tag. For example, action 26 while a SearchFragment tag is
        // on top hides the search screen, drops any old PlaylistFragment, adds a new one, and
        // leaves PlaylistFragment.TAG on top of the stack.
        switch (actionId) {
            case 25: {
                fragmentTag = SearchFragment.TAG;
                SearchFragment searchFragment = (SearchFragment) fragmentActivity.getSupportFragmentManager()
                        .findFragmentByTag(fragmentTag);
                // viewData must hold a Bundle or be null; any other type fails this cast.
                bundle = (Bundle) event.viewData;
                if (searchFragment != null) {
                    transaction.remove(searchFragment);
                }
                fragment = SearchFragment.getInstance(bundle);
                KunKunLog.i(KunKunLog.LOG_TAG,
                        "Num fragment in stack : " + fragmentManager.getBackStackEntryCount());
                break;
            }
            case 31: {
                fragmentTag = NoteVideoFragment.TAG;
                NoteVideoFragment noteVideoFragment = (NoteVideoFragment) fragmentActivity.getSupportFragmentManager()
                        .findFragmentByTag(fragmentTag);
                bundle = (Bundle) event.viewData;
                if (noteVideoFragment != null) {
                    transaction.remove(noteVideoFragment);
                }
                fragment = NoteVideoFragment.getInstance(bundle);
                KunKunLog.i(KunKunLog.LOG_TAG,
                        "Num fragment in stack : " + fragmentManager.getBackStackEntryCount());
                break;
            }
            case 26: {
                fragmentTag = PlaylistFragment.TAG;
                PlaylistFragment playlistFragment = (PlaylistFragment) fragmentActivity.getSupportFragmentManager()
                        .findFragmentByTag(fragmentTag);
                bundle = (Bundle) event.viewData;
                if (playlistFragment != null) {
                    transaction.remove(playlistFragment);
                }
                fragment = PlaylistFragment.getInstance(bundle);
                KunKunLog.i(KunKunLog.LOG_TAG,
                        "Num fragment in stack : " + fragmentManager.getBackStackEntryCount());
                break;
            }
            case 27: {
                fragmentTag = PlaylistItemFragment.TAG;
                PlaylistItemFragment playlistItemFragment = (PlaylistItemFragment) fragmentActivity
                        .getSupportFragmentManager()
                        .findFragmentByTag(fragmentTag);
                bundle = (Bundle) event.viewData;
                if (playlistItemFragment != null) {
                    transaction.remove(playlistItemFragment);
                }
                fragment = PlaylistItemFragment.getInstance(bundle);
                KunKunLog.i(KunKunLog.LOG_TAG,
                        "Num fragment in stack : " + fragmentManager.getBackStackEntryCount());
                break;
            }
            case 28:
                fragmentTag = FavoritePlaylistFragment.TAG;
                FavoritePlaylistFragment favoritePlaylistFragment = (FavoritePlaylistFragment) fragmentActivity
                        .getSupportFragmentManager()
                        .findFragmentByTag(fragmentTag);
                bundle = (Bundle) event.viewData;
                if (favoritePlaylistFragment != null) {
                    transaction.remove(favoritePlaylistFragment);
                }
                fragment = FavoritePlaylistFragment.getInstance(bundle);
                KunKunLog.i(KunKunLog.LOG_TAG,
                        "Num fragment in stack : " + fragmentManager.getBackStackEntryCount());
                break;
            case 29:
                fragmentTag = AboutusFragment.TAG;
                AboutusFragment aboutusFragment = (AboutusFragment) fragmentActivity.getSupportFragmentManager()
                        .findFragmentByTag(fragmentTag);
                bundle = (Bundle) event.viewData;
                if (aboutusFragment != null) {
                    transaction.remove(aboutusFragment);
                }
                fragment = AboutusFragment.getInstance(bundle);
                KunKunLog.i(KunKunLog.LOG_TAG,
                        "Num fragment in stack : " + fragmentManager.getBackStackEntryCount());
                break;
            case 40:
                fragmentTag = SettingFragment.TAG;
                SettingFragment settingFragment = (SettingFragment) fragmentActivity.getSupportFragmentManager()
                        .findFragmentByTag(fragmentTag);
                bundle = (Bundle) event.viewData;
                if (settingFragment != null) {
                    transaction.remove(settingFragment);
                }
                fragment = SettingFragment.getInstance(bundle);
                KunKunLog.i(KunKunLog.LOG_TAG,
                        "Num fragment in stack : " + fragmentManager.getBackStackEntryCount());
                break;
            case 55: {
                fragmentTag = SearchYoutubeFragment.TAG;
                SearchYoutubeFragment searchFragment = (SearchYoutubeFragment) fragmentActivity
                        .getSupportFragmentManager()
                        .findFragmentByTag(fragmentTag);
                bundle = (Bundle) event.viewData;
                if (searchFragment != null) {
                    transaction.remove(searchFragment);
                }
                fragment = SearchYoutubeFragment.getInstance(bundle);
                KunKunLog.i(KunKunLog.LOG_TAG,
                        "Num fragment in stack : " + fragmentManager.getBackStackEntryCount());
                break;
            }
            case 51: {
                fragmentTag = ConversationTabFragment.TAG;
                ConversationTabFragment fragmentReplacing = (ConversationTabFragment) fragmentActivity
                        .getSupportFragmentManager().findFragmentByTag(fragmentTag);
                Bundle dataInfo = (Bundle) event.viewData;
                if (fragmentReplacing != null) {
                    transaction.remove(fragmentReplacing);
                }
                // This fragment is built by newInstance with no arguments, so the event's view
                // data does not reach it.
                fragment = ConversationTabFragment.newInstance();
                KunKunLog.i(KunKunLog.LOG_TAG,
                        "Num fragment in stack : " + fragmentManager.getBackStackEntryCount());
                break;
            }
            case 52: {
                fragmentTag = VideosLearnedFragment.TAG;
                VideosLearnedFragment learnedFragment = (VideosLearnedFragment) fragmentActivity
                        .getSupportFragmentManager()
                        .findFragmentByTag(fragmentTag);
                bundle = (Bundle) event.viewData;
                if (learnedFragment != null) {
                    transaction.remove(learnedFragment);
                }
                fragment = VideosLearnedFragment.getInstance(bundle);
                KunKunLog.i(KunKunLog.LOG_TAG,
                        "Num fragment in stack : " + fragmentManager.getBackStackEntryCount());
                break;
            }
        }

        // The back stack entry is named with the same tag that is pushed on the tag stack below,
        // so each entry lines up with one stack tag.
        transaction.addToBackStack(fragmentTag);
        // A freshly built fragment is normally not yet added, so the add branch is the usual path.
        // show applies only if the factory returned an instance already in the manager.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.main_container, fragment, fragmentTag);
        }

        // commit schedules the transaction rather than running it at once, so the fragment is not
        // yet attached when the lines below run.
        transaction.commit();

        // listMenuFragment records each tag at most once. The tag stack below gets a push on every
        // switch, so the same tag can appear on the stack several times.
        if (!(ExamplesActivity.listMenuFragment.contains(fragmentTag))) {
            ExamplesActivity.listMenuFragment.add(fragmentTag);
        }

        // The new tag becomes the top entry, so the next switch hides this fragment.
        KunKunInfo.getInstance().getStackTags().push(fragmentTag);
        KunKunLog.e("PhucNT4", "current tag "
                + KunKunInfo.getInstance().getStackTags().peek());
    }

    @Override
    public void handleViewEvent(ActionEvent event) {
        // Actions 35, 45, 48 and 49 go to SqliteRequestModel. Actions 18, 30, 33, 34, 41, 42, 46,
        // 47, 50 and 56 go to S3DbModel, and any other action is ignored. Each request gets a new
        // model object with the whole event.
        switch (event.action) {
            case 18:
                new S3DbModel().execute(event);
                break;
            case 30:
                new S3DbModel().execute(event);
                break;
            case 33:
                new S3DbModel().execute(event);
                break;
            case 34:
                new S3DbModel().execute(event);
                break;
            case 35:
                new SqliteRequestModel().execute(event);
                break;
            case 41:
                new S3DbModel().execute(event);
                break;
            case 42:
                new S3DbModel().execute(event);
                break;
            case 45:
                new SqliteRequestModel().execute(event);
                break;
            case 46:
                new S3DbModel().execute(event);
                break;
            case 47:
                new S3DbModel().execute(event);
                break;
            case 48:
                new SqliteRequestModel().execute(event);
                break;
            case 49:
                new SqliteRequestModel().execute(event);
                break;
            case 50:
                new S3DbModel().execute(event);
                break;
            case 56:
                new S3DbModel().execute(event);
                break;
        }
    }
}
