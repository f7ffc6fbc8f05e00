package com.draledex.view;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.draledex.R;
import com.draledex.adapter.ActionsAdapter;
import com.draledex.common.ActionEvent;
import com.draledex.common.KunKunInfo;
import com.draledex.controller.FilmController;
import com.draledex.dto.VideoDTO;
import com.draledex.dto.client.ListTagDTO;
import com.draledex.fragment.BaseFragment;
import com.draledex.fragment.MainTabFragment;
import com.draledex.utils.KunKunUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen. MainTabFragment fills frame_main_content first; the side menu (ActionsAdapter rows)
 * switches the other screens in through FilmController, and Back walks them back.
 */
public class ExamplesActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Tags of the screens shown in frame_main_content, each once, in first-visit order.
	 */
	public static List<String> listMenuFragment = new ArrayList<String>();

	/**
	 * home_items tag of the My words row; every other row holds a switch action number.
	 */
	private static final String MENU_MY_WORDS = "MyWords";

	private DrawerLayout drawerMain;
	private ListView listMainMenu;
	private ActionsAdapter actionsAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_examples);
		drawerMain = (DrawerLayout) findViewById(R.id.drawer_main);
		listMainMenu = (ListView) findViewById(R.id.list_main_menu);
		actionsAdapter = new ActionsAdapter(this);
		listMainMenu.setAdapter(actionsAdapter);
		listMainMenu.setOnItemClickListener(this);
		// The header above every screen opens and closes the menu.
		getLogoHeader().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (drawerMain.isDrawerOpen(listMainMenu)) {
					drawerMain.closeDrawer(listMainMenu);
				} else {
					drawerMain.openDrawer(listMainMenu);
				}
			}
		});

		// A restored activity gets its fragments and back stack back from the fragment manager.
		if (savedInstanceState == null) {
			showMainTab();
			// The daily reminder is armed from the first start (it checks the switch itself), and
			// the permissions that recording and the subtitle cache check are asked for once.
			KunKunUtils.alarmEveryDay(this);
			KunKunUtils.requestPermissions(this, Manifest.permission.RECORD_AUDIO,
					Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if ("action_notification".equals(getIntent().getAction()) && getIntent().getExtras() != null) {
				VideoDTO videoDTO = (VideoDTO) getIntent().getExtras().getSerializable("videoDTO");
				if (videoDTO != null) {
					KunKunUtils.gotoYoutube(videoDTO);
				}
			}
		}
	}

	/**
	 * The tab screen is the root: it is not on the back stack, but its tag starts the tag stack so
	 * the first switch hides it.
	 */
	private void showMainTab() {
		KunKunInfo.getInstance().setListTag(new ListTagDTO());
		getSupportFragmentManager().beginTransaction()
				.add(R.id.frame_main_content, MainTabFragment.newInstance(), MainTabFragment.TAG).commit();
		if (!listMenuFragment.contains(MainTabFragment.TAG)) {
			listMenuFragment.add(MainTabFragment.TAG);
		}
		KunKunInfo.getInstance().getStackTags().push(MainTabFragment.TAG);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String item = actionsAdapter.getItem(position);
		int action;
		if (MENU_MY_WORDS.equals(item)) {
			drawerMain.closeDrawer(listMainMenu);
			startActivity(new Intent(this, YourWordActivity.class));
			return;
		}
		try {
			action = Integer.parseInt(item);
		} catch (NumberFormatException e) {
			// Header and quote rows open nothing.
			return;
		}
		drawerMain.closeDrawer(listMainMenu);
		ActionEvent actionEvent = new ActionEvent();
		actionEvent.action = action;
		actionEvent.sender = this;
		actionEvent.viewData = new Bundle();
		FilmController.getInstance().handleSwitchFragment(actionEvent);
	}

	@Override
	public void onBackPressed() {
		if (drawerMain.isDrawerOpen(listMainMenu)) {
			drawerMain.closeDrawer(listMainMenu);
			return;
		}
		FragmentManager fragmentManager = getSupportFragmentManager();
		// Each switch is one back stack entry and one pushed tag, so both are undone together.
		if (fragmentManager.getBackStackEntryCount() > 0) {
			fragmentManager.popBackStack();
			KunKunInfo.getInstance().getStackTags().pop();
		} else {
			KunKunUtils.showDialogConfirmExitKunkun(this);
		}
	}

	/**
	 * Refreshes the menu and the screen on top.
	 */
	public void updateAllView() {
		actionsAdapter.notifyDataSetChanged();
		BaseFragment current = (BaseFragment) getSupportFragmentManager()
				.findFragmentByTag(KunKunInfo.getInstance().getStackTags().peek());
		if (current != null && current.getView() != null) {
			current.refreshData();
		}
	}

	/**
	 * Reads the menu texts again in the new language, then refreshes.
	 */
	public void updateLocaleView() {
		actionsAdapter = new ActionsAdapter(this);
		listMainMenu.setAdapter(actionsAdapter);
		updateAllView();
	}
}
