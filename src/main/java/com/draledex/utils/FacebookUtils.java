package com.draledex.utils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.draledex.R;
import com.draledex.common.KunKunInfo;
import com.draledex.dto.VideoDTO;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

public class FacebookUtils {
    public static final String fb_app_id = "YOUR_FACEBOOK_APP_ID";
    public static final String SOVIO_FANPAGE = "YOUR_FACEBOOK_PAGE_ID";
    public static final String THV_FANPAGE = "273213632815186";
    public static final String GROUP_PAGE_ID = "YOUR_FACEBOOK_GROUP_ID";
    /**
     * Created lazily by getInstance and needed only for navigateToFanPage, the one instance
     * method.
     */
    private static FacebookUtils instance;

    public static FacebookUtils getInstance() {
        if (instance == null)
            instance = new FacebookUtils();
        return instance;
    }

    public static void navigateToGroup() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://group/"
                    + GROUP_PAGE_ID)); // opens the group in the Facebook app
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            KunKunInfo.getInstance().getActivityContext().startActivity(intent);


        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://touch.facebook.com/pages/x/"
                    + GROUP_PAGE_ID)); // no Facebook app: open the group in the browser
            KunKunInfo.getInstance().getActivityContext().startActivity(intent);
        }
    }

    public static void shareFB() {
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        // The shared text is the app's description string resource, not a link to any video.
        share.putExtra(Intent.EXTRA_TEXT, StringUtil.getString(R.string.description));
        KunKunInfo.getInstance().getActivityContext().startActivity(Intent.createChooser(share, "Share"));
    }

    public static void shareToGroup(final VideoDTO videoDTO) {
        Bundle params = new Bundle();
        params.putString("message", videoDTO.title + " https://www.youtube.com/watch?v=" + videoDTO.videoId);
        GraphRequest.Callback callback = new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                // Runs once the request completes, whatever the outcome. The toast text depends on
                // whether the response carries an error.
                if (response.getError() != null) {
                    Toast.makeText(KunKunInfo.getInstance().getActivityContext(), "Share failed", Toast.LENGTH_LONG).show();
                    return;
                }
                Toast.makeText(KunKunInfo.getInstance().getActivityContext(), "Share successful", Toast.LENGTH_LONG).show();
            }
        };
        // POSTs to the group's /feed edge with whatever token the SDK currently holds; nothing is
        // sent until executeAsync.
        GraphRequest request = new GraphRequest(AccessToken
                .getCurrentAccessToken(), "/" + GROUP_PAGE_ID
                + "/feed", params, HttpMethod.POST, callback);
        // Returns at once; the callback above runs when the response arrives.
        request.executeAsync();
    }

    public static void shareVideo(String videoUrl) {
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, videoUrl);
        KunKunInfo.getInstance().getActivityContext().startActivity(Intent.createChooser(share,
                "Share Video"));
    }

    public static void shareVideos(VideoDTO videoDTO) {
        // Builds four lines (app name, store link, "Video title:" plus the title, and the watch
        // URL) and shares them through the chooser.
        FacebookUtils.shareVideo("App Name:" + StringUtil.getString(R.string.app_name)
                + "\n" + "Link download: https://play.google.com/store/apps/details?id=com.draledex" + "\n" + "Video title:" + videoDTO.title
                + "\n" + "https://www.youtube.com/watch?v=" + videoDTO.videoId);
    }

    /**
     * Tries the Facebook app's page URI and, if no activity handles it, opens the same ID on the
     * mobile site.
     */
    public void navigateToFanPage(String fanpageID) {
        try {
            String FACEBOOK_PAGE_URL = "fb://page/" + fanpageID;
            Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(FACEBOOK_PAGE_URL));
            KunKunInfo.getInstance().getActivityContext().startActivity(facebookIntent);

        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://touch.facebook.com/pages/x/"
                    + fanpageID)); // no Facebook app: open the page in the browser
            KunKunInfo.getInstance().getActivityContext().startActivity(intent);
        }

    }
}
