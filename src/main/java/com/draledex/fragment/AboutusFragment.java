/*
 * Shows the about screen with the app name and the version name read from the package manager.
 */
package com.draledex.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draledex.R;
import com.draledex.utils.StringUtil;

/**
 * About screen: the app's name, version and description.
 */
public class AboutusFragment extends BaseFragment {

    public static final String TAG = AboutusFragment.class.getSimpleName();

    public static AboutusFragment getInstance(Bundle bundle) {
        AboutusFragment fragment = new AboutusFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before super.onCreateView so the base class sees it when it builds the view.
        noteShowBanner = true;
        View rootView = inflater.inflate(R.layout.fragment_about_us, container, false);
        // The inflated layout goes to the base class as its container, and the view it returns
        // replaces it; the lookups below search that returned view.
        rootView = super.onCreateView(inflater, (ViewGroup) rootView, savedInstanceState);
        setTitleText(StringUtil.getString(R.string.about_us_title));

        TextView tvName = (TextView) rootView.findViewById(R.id.txt_about_name);
        TextView tvVersion = (TextView) rootView.findViewById(R.id.txt_about_version);
        tvName.setText(R.string.app_name);
        // getPackageInfo looks up the app's own package. If it throws NameNotFoundException, the
        // version line is hidden rather than left showing its layout text.
        try {
            String versionName = getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0).versionName;
            tvVersion.setText(getString(R.string.about_us_version, versionName));
        } catch (PackageManager.NameNotFoundException e) {
            tvVersion.setVisibility(View.GONE);
        }
        return rootView;
    }
}
