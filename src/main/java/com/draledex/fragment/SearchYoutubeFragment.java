/*
 * Searches YouTube videos by keyword and shows them in a list that loads more pages as it scrolls.
 * Each page takes two requests through ShareAdsController. loadVideos sends the keyword search.
 * Its reply reaches handleModelViewEvent, which gathers the video ids and passes them to
 * loadVideoDetails. The details reply is appended to listAllData, and loadData binds or refreshes
 * the adapter. pageToken and searchQuery are shared state: refreshSearch resets them and the list
 * before the first page, and the adapter's load-more callback reuses them for later pages. A tag
 * tap, a suggestion pick, the search key or a "category" argument each start a fresh search
 * through refreshSearch.
 */
package com.draledex.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draledex.R;
import com.draledex.adapter.ListVideosAdapter;
import com.draledex.common.ActionEvent;
import com.draledex.common.ActionEventConstant;
import com.draledex.common.ModelEvent;
import com.draledex.constants.Constants;
import com.draledex.controller.FilmController;
import com.draledex.controller.ShareAdsController;
import com.draledex.dto.BaseSearchDTO;
import com.draledex.dto.CategoryDTO;
import com.draledex.dto.PlaylistDTO;
import com.draledex.dto.VideoDTO;
import com.draledex.utils.KunKunLog;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.PreferenceUtils;
import com.draledex.utils.ui.WrapContentLinearLayoutManager;
import com.draledex.ytbsuggestion.SuggestionAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import me.gujun.android.taggroup.TagGroup;

public class SearchYoutubeFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener {

    public static final String TAG = SearchYoutubeFragment.class.getSimpleName();
    private static final String SEARCH_SCHEME = "settings";
    private static final String SEARCH_AUTHORITY = "search";
    public static final Uri SEARCH_URI = new Uri.Builder().scheme(SEARCH_SCHEME).authority(SEARCH_AUTHORITY).build();
    /**
     * Results of every page loaded so far for the current search, in arrival order. The same list
     * is handed to the adapter, and loadData notifies the adapter after it changes; refreshSearch
     * empties it.
     */
    List<BaseSearchDTO> listAllData = new ArrayList<BaseSearchDTO>();
    RecyclerView recyclerView;
    LinearLayout lnSearchContainer;
    private ListVideosAdapter adapter;
    AutoCompleteTextView edtSearch;
    TagGroup mTagGroup;
    private Button btnClear;
    private View lnHeader;
    /**
     * Null means the next loadVideos call asks for the first page. It is set from each keyword
     * reply, cleared when a page comes back empty, and cleared again by refreshSearch.
     */
    private String pageToken;
    /**
     * Query of the current search; follow-up pages are requested for it.
     */
    private String searchQuery;

    private CategoryDTO categoryDTO;
    private static final int IMAGE_IDS[] = {R.id.ivAvatar};
    private boolean isLoadData;
    /**
     * A tag tap puts the tag text in the search box and closes the suggestion dropdown before a
     * new search starts, so the tag text is what refreshSearch reads as the query.
     */
    private TagGroup.OnTagClickListener mTagClickListener = new TagGroup.OnTagClickListener() {

        @Override
        public void onTagClick(String tag) {
            edtSearch.setText(tag);
            edtSearch.dismissDropDown();
            refreshSearch();
        }

    };

    /**
     * The arguments may carry a serializable "category" under that key; onCreateView searches for
     * its title at once.
     */
    public static SearchYoutubeFragment getInstance(Bundle argument) {
        SearchYoutubeFragment frag = new SearchYoutubeFragment();
        frag.setArguments(argument);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        noteShowBanner = true;
        // Views are looked up in v, the inflated layout. The view returned to the framework is the
        // one BaseFragment's onCreateView builds around v.
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.fragment_search_youtube, null, false);
        View view = super.onCreateView(inflater, v, savedInstanceState);
        setTitleText("");

        mTagGroup = (TagGroup) v.findViewById(R.id.tagGroup);
        mTagGroup.setTags(Constants.SEARCH_YOUTUBE_SUGGESTIONS);
        mTagGroup.setOnTagClickListener(mTagClickListener);

        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        edtSearch = (AutoCompleteTextView) v.findViewById(R.id.edt_search);
        edtSearch.requestFocus();

        btnClear = (Button) v.findViewById(R.id.btn_clear);
        btnClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This clears only the typed text; the result list and pageToken stay as they are
                // until the next search.
                edtSearch.getText().clear();
            }
        });

        // With no arguments neither branch runs. With a category, its title is searched at once
        // and loadEditSearch is skipped, so the suggestion adapter and the search-key listener are
        // not set up.
        Bundle bundle = getArguments();
        if (bundle != null) {
            categoryDTO = (CategoryDTO) bundle.getSerializable("category");
            if (categoryDTO != null) {
                edtSearch.setText(categoryDTO.title);
                refreshSearch();
            } else {
                loadEditSearch(v);
            }
        }
        return view;
    }

    @Override
    public void onClick(View paramView) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * position indexes listAllData. A typeDTO of 1 opens the playlist screen, 0 opens the video,
     * and any other value does nothing beyond hiding the keyboard.
     */
    private void actionOnItemClick(int position) {
        turnOffKeyBoard();
        BaseSearchDTO obj = listAllData.get(position);
        if (obj.typeDTO == 1) {
            gotoPlaylistItems((PlaylistDTO) obj);
        }

        if (obj.typeDTO == 0) {
            KunKunUtils.gotoYoutube((VideoDTO) obj);
        }
    }

    /**
     * The playlist is passed under the "playlist" key, and FilmController switches to the
     * playlist-items screen.
     */
    private void gotoPlaylistItems(PlaylistDTO obj) {
        ActionEvent action = new ActionEvent();
        action.sender = SearchYoutubeFragment.this;
        Bundle viewData = new Bundle();
        viewData.putSerializable("playlist", obj);
        action.viewData = viewData;
        action.action = ActionEventConstant.GOTO_PLAY_LIST_ITEM;
        FilmController.getInstance().handleSwitchFragment(action);
    }

    @Override
    public void handleModelViewEvent(ModelEvent event) {
        switch (event.getActionEvent().action) {
            case ActionEventConstant.GET_LIST_VIDEOS_BY_KEYWORD:
                List<VideoDTO> list = (List<VideoDTO>) event.getModelData();
                // Ids are joined with a trailing comma, e.g. videos "a" and "b" give "a,b,".
                String listVideoIds = "";
                // Items are appended only when the details reply arrives, so on a first page the
                // list is still empty here and the tags stay visible.
                if (listAllData.size() > 0) {
                    mTagGroup.setVisibility(View.GONE);
                }

                KunKunLog.e(KunKunLog.LOG_TAG, " listAllData.size " + listAllData.size());
                for (int i = 0; i < list.size(); i++) {
                    listVideoIds += list.get(i).videoId + ",";
                }
                // The model message carries the next page token, used by the next loadVideos call;
                // the last page has none.
                pageToken = event.getModelMessage();
                // An empty page stops further load-more requests; an empty first page says that
                // nothing was found, and the list is emptied.
                if (list.size() == 0) {
                    pageToken = null;
                    if (listAllData.size() == 0)
                        showMessage(getString(R.string.search_no_results));
                    loadData();
                    break;
                }
                // The items of this page are added only when the GET_LIST_STATISTIC_VIDEOS reply
                // comes back.
                loadVideoDetails(listVideoIds);
                break;
            case ActionEventConstant.GET_LIST_STATISTIC_VIDEOS:
                // Spinner is hidden only after the details arrive, because the keyword step is
                // just the first half of a page load.
                setLoadingVisible(View.GONE);
                List<VideoDTO> listVideos = (List<VideoDTO>) event.getModelData();
                // Appending rather than replacing lets pages build up, e.g. two pages of 20 give
                // 40 rows.
                for (int i = 0; i < listVideos.size(); i++) {
                    listAllData.add(listVideos.get(i));
                }
                loadData();
                break;
            default:
                break;
        }
        // Base handling runs after the fragment's own state is updated, for every action.
        super.handleModelViewEvent(event);
    }

    @Override
    public void handleErrorModelViewEvent(ModelEvent event) {
        // Spinner is hidden for any failed request, including a failed details request.
        setLoadingVisible(View.GONE);
        switch (event.getActionEvent().action) {
            case ActionEventConstant.GET_LIST_VIDEOS_BY_KEYWORD:
                // Results already shown stay.
                break;
            default:
                break;
        }
        super.handleErrorModelViewEvent(event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The first call builds the adapter, attaches its listeners and sets up the RecyclerView.
     * Later calls only notify the adapter, so each listener is attached once.
     */
    private void loadData() {
        if (adapter == null) {
            adapter = new ListVideosAdapter(getContext(), listAllData);
            adapter.setOnScrollTopListener(new ListVideosAdapter.OnScrollTopListener() {
                @Override
                public void onScrollToTop(boolean isTop) {
                    // The suggestion tags are shown only while the list is scrolled to its top.
                    if (isTop) {
                        mTagGroup.setVisibility(View.VISIBLE);
                    } else {
                        mTagGroup.setVisibility(View.GONE);
                    }

                }
            });
            adapter.setOnItemClickListener(new ListVideosAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(VideoDTO videoDTO) {
                    // Both flags are set on the video before it is opened. The AdapterView path in
                    // actionOnItemClick opens videos without setting them.
                    videoDTO.isImport = true;
                    videoDTO.truesubs = true;
                    KunKunUtils.gotoYoutube(videoDTO);
                }

            });
            adapter.setLoadMoreListener(new ListVideosAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // Posting runs the next-page request on a later pass of the UI thread instead
                    // of inside the adapter's callback; it uses the query saved by refreshSearch,
                    // not the box's current text.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            loadVideos(searchQuery);
                        }
                    });
                }

            });
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,
                    false));
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });

            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataChanged();
        }
        // Paging goes on while the last page came with a next page token.
        adapter.setMoreDataAvailable(pageToken != null);
    }

    private void loadEditSearch(View v) {
        // Suggestions are built from the text in the box at setup time.
        SuggestionAdapter adapter = new SuggestionAdapter(getActivity(), edtSearch.getText().toString());
        edtSearch.setAdapter(adapter);
        edtSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When a suggestion is picked, the box already holds its text, so refreshSearch
                // searches for it.
                refreshSearch();
            }
        });

        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search. Returning false for other
                // actions leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    refreshSearch();
                    return true;
                }
                return false;
            }
        });
        turnOnKeyBoard();
    }

    private void saveSearch() {
        PreferenceUtils.saveSearch(getActivity(), edtSearch.getText().toString());
    }

    /**
     * Order matters. Clearing pageToken makes loadVideos ask for the first page. Emptying the list
     * makes it show the spinner and lets an empty reply report no results. The saved query drives
     * load-more.
     */
    protected void refreshSearch() {
        pageToken = null;
        listAllData.clear();
        String key = edtSearch.getText().toString();
        searchQuery = key;
        loadVideos(key);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        actionOnItemClick(position);
    }

    protected void openVideo(VideoDTO obj) {
        KunKunUtils.gotoYoutube(obj);
    }

    protected void loadVideos(String query) {
        // The spinner is shown only when nothing is listed yet, so load-more requests run without
        // it.
        if (listAllData.size() == 0)
            setLoadingVisible(View.VISIBLE);
        KunKunLog.e(KunKunLog.LOG_TAG, "get list video " + pageToken);
        turnOffKeyBoard();
        // Parameters are passed as alternating name and value strings, e.g. "q" then the query,
        // with at most 20 results per page.
        Vector<String> pairs = new Vector<String>();
        pairs.add("q");
        pairs.add(query);
        pairs.add("key");
        pairs.add("YOUR_API_KEY");
        pairs.add("type");
        pairs.add("video");
        pairs.add("part");
        pairs.add("snippet");
        pairs.add("videoCaption");
        pairs.add("closedCaption");
        pairs.add("maxResults");
        pairs.add("20");
        // The token is added only when a previous page supplied one, so first-page requests carry
        // none.
        if (pageToken != null)
        {
            pairs.add("pageToken");
            pairs.add(pageToken);
        }
        ActionEvent action = new ActionEvent();
        action.action = ActionEventConstant.GET_LIST_VIDEOS_BY_KEYWORD;
        action.sender = SearchYoutubeFragment.this;
        action.viewData = pairs;
        ShareAdsController.getInstance().sendActionEvent(action);
    }

    /**
     * Fetches snippet, content details, statistics and status for the comma-separated ids from one
     * keyword page; the reply is handled as GET_LIST_STATISTIC_VIDEOS.
     */
    protected void loadVideoDetails(String videoIds) {
        Vector<String> pairs = new Vector<String>();
        pairs.add("id");
        pairs.add(videoIds);
        pairs.add("key");
        pairs.add("YOUR_API_KEY");
        pairs.add("part");
        pairs.add("snippet,contentDetails,statistics,status");
        ActionEvent action = new ActionEvent();
        action.action = ActionEventConstant.GET_LIST_STATISTIC_VIDEOS;
        action.sender = SearchYoutubeFragment.this;
        action.viewData = pairs;
        ShareAdsController.getInstance().sendActionEvent(action);
    }
}
