/*
 * Singleton controller for the sharing and advertising flows. handleViewEvent sends global-data
 * requests to S3DbModel. sendActionEvent turns an action into an option string, builds and encodes
 * a URL from the event's string vector, and hands it to ShareAdsModel. Model results return
 * through handleModelEvent and are posted to the sender's UI thread. handleSwitchFragment opens
 * three screens using the same KunKunInfo tag stack and ExamplesActivity.listMenuFragment list as
 * FilmController, so both controllers must keep them in the same order.
 */
package com.draledex.controller;

import android.app.Activity;
import android.os.AsyncTask;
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
import com.draledex.fragment.FavoritePlaylistFragment;
import com.draledex.fragment.PlaylistItemFragment;
import com.draledex.lib.network.NetworkUtil;
import com.draledex.model.S3DbModel;
import com.draledex.model.ShareAdsModel;
import com.draledex.utils.KunKunLog;
import com.draledex.view.BaseActivity;
import com.draledex.view.ExamplesActivity;
import com.draledex.view.YoutubeActivity;

import java.util.Vector;

public class ShareAdsController extends AbstractController {
    /**
     * Created on the first call to getInstance and reused afterwards.
     */
    static ShareAdsController instance;

    protected ShareAdsController() {

    }


    /**
     * Returns the shared controller, creating it only when none exists.
     */
    public static ShareAdsController getInstance() {
        if(instance == null) {
            instance = new ShareAdsController();
        }
        return instance;
    }

    public void getDatafromDB(final ActionEvent event) {

        AsyncTask atask_getdata = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                switch (event.action) {

                }
                return null;
            }
        };
        atask_getdata.execute();
    }

    /**
     * The model code is not checked here. Any event with a sender is passed to the view, which
     * must inspect the code itself, and only a null sender goes to handleErrorModelEvent.
     */
    @Override
    public void handleModelEvent(final ModelEvent event) {
        ActionEvent actionEvent = event.getActionEvent();
        if(actionEvent.sender != null) {
            if (actionEvent.sender instanceof BaseActivity) {
                final BaseActivity sender = (BaseActivity) actionEvent.sender;
                // Finished activities are skipped, so late results are dropped instead of reaching
                // a closed screen.
                if (!sender.isFinished) {
                    sender.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sender.handleModelViewEvent(event);
                        }
                    });
                }
            } else if (actionEvent.sender instanceof BaseFragment) {
                final BaseFragment sender = (BaseFragment) actionEvent.sender;
                // A detached fragment has no activity to post through, so its result is dropped
                // silently.
                if (sender.getActivity() != null) {
                    if (!sender.isFinished) {
                        sender.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sender.handleModelViewEvent(event);
                            }
                        });
                    }
                }
            } else if (actionEvent.sender instanceof YoutubeActivity) {
                // Reached only when the sender is neither a BaseActivity nor a BaseFragment. A
                // sender of any other type is ignored.
                final YoutubeActivity sender = (YoutubeActivity) actionEvent.sender;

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
     * Follows the same hide, replace, add, commit and push sequence as FilmController, but for
     * three screens and without keyboard handling.
     */
    @Override
    public void handleSwitchFragment(ActionEvent event) {
        BaseFragment baseFragment = null;
        FragmentActivity fragmentActivity = null;
        // The sender must be a FragmentActivity or an attached Fragment, or the fragment-manager
        // lookup below throws NullPointerException.
        if(event.sender instanceof FragmentActivity) {
            fragmentActivity = (FragmentActivity) event.sender;
        } else if(event.sender instanceof Fragment) {
            fragmentActivity = ((Fragment) event.sender).getActivity();
        }

        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        if(KunKunInfo.getInstance().getStackTags().peek() != null) {
            BaseFragment fragmentin = (BaseFragment) (fragmentManager.findFragmentByTag(KunKunInfo.getInstance().getStackTags().peek()));
            if(fragmentin != null) {
                // The hide is only queued here and takes effect at the commit below.
                fragmentTransaction.hide(fragmentin);
            }
        }

        String tagFragment = null;

        switch (event.action) {
            // Any existing fragment under the tag is removed, and a new one is built from the
            // clicked item's Bundle.
            case ActionEventConstant.GOTO_PLAY_LIST_ITEM : {
                tagFragment = PlaylistItemFragment.TAG;
                PlaylistItemFragment fragment = (PlaylistItemFragment) fragmentActivity.getSupportFragmentManager().findFragmentByTag(tagFragment);
                Bundle dataFromClick = (Bundle) event.viewData;
                if (fragment != null) {
                    fragmentTransaction.remove(fragment);
                }

                fragment = PlaylistItemFragment.getInstance(dataFromClick);
                baseFragment = fragment;
                KunKunLog.i("Fragment", "Num fragment in stack : " +fragmentManager.getBackStackEntryCount() );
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
                KunKunLog.i("Fragment", "Num fragment in stack : " +fragmentManager.getBackStackEntryCount() );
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
                KunKunLog.i("Fragment", "Num fragment in stack : " +fragmentManager.getBackStackEntryCount() );
                break;
            }
            default:
                // Returning here leaves the transaction uncommitted, so the queued hide never
                // happens and the tag stack is untouched.
                return;
        }
        // The back-stack entry lets Back undo both the add and the hide of the previous screen.
        fragmentTransaction.addToBackStack(tagFragment);
        if(baseFragment.isAdded()) {
            fragmentTransaction.show(baseFragment);
        } else {
            fragmentTransaction.add(R.id.frame_main_content, baseFragment, tagFragment);
        }
        fragmentTransaction.commit();
        // This list is shared with FilmController, so a tag is recorded once across both
        // controllers.
        if(!ExamplesActivity.listMenuFragment.contains(tagFragment)) {
            ExamplesActivity.listMenuFragment.add(tagFragment);
        }

        // Pushing after commit makes this screen the one hidden by the next switch from either
        // controller.
        KunKunInfo.getInstance().getStackTags().push(tagFragment);
        KunKunLog.e("devlog", "current tag " + KunKunInfo.getInstance().getStackTags().peek());
    }

    /**
     * Only the two global-data actions start a model. Every other action is ignored.
     */
    @Override
    public void handleViewEvent(final ActionEvent event) {
        switch (event.action) {
            case ActionEventConstant.GET_GLOBAL_DATA :
            case ActionEventConstant.GET_MORE_DATA :
            {
                new S3DbModel().execute(event);
                break;
            }
            default:
                break;
        }

    }

    /**
     * The action picks the option string passed to NetworkUtil.createStringURL. For example,
     * GET_TOP_VIDEOS gives "newvideos", and the event's string vector supplies the remaining URL
     * parts.
     */
    public void sendActionEvent(final ActionEvent event) {
        String optionString = "";
        switch (event.action) {
            case ActionEventConstant.GET_GLOBAL_DATA: {
                optionString = "globaldata";
                break;
            }
            case ActionEventConstant.SEARCH_VIDEOS: {
                optionString = "searchvideos";
                break;
            }
            case ActionEventConstant.GET_VIDEOS_BY_CATE: {
                optionString = "videosbycate";
                break;
            }
            case ActionEventConstant.GET_TOP_VIDEOS: {
                optionString = "newvideos";
                break;
            }
            case ActionEventConstant.GET_VIDEOS_BY_LEVEL: {
                optionString = "videosbylevel";
                break;
            }
            case ActionEventConstant.GET_CAPTIONS: {
                optionString = "captions";
                break;
            }
            case ActionEventConstant.GET_LIST_VIDEOS_BY_KEYWORD: {
                optionString = "search";
                break;
            }
            case ActionEventConstant.GET_LIST_STATISTIC_VIDEOS: {
                optionString = "videos";
                break;
            }
        }
        try {
            // The cast is unchecked. A viewData that is not a Vector throws ClassCastException
            // inside the try, so no request is sent.
            Vector<String> viewData = (Vector<String>) event.viewData;
            String url = NetworkUtil.createStringURL(optionString, viewData);
            // The full URL is encoded before sending. The event goes along with it so the response
            // can be tied back to its sender.
            final String urlEco = NetworkUtil.urlEncode(url);
            ShareAdsModel.getInstance().sendHttpRequest(urlEco, event);
        } catch (Exception e) {
            // Failures are only printed, and the caller receives no result or error event.
            e.printStackTrace();
        }
    }
}
