/*
 * Searches YouTube videos by text and shows the results in a paged list that can load more as it
 * scrolls. search() resets the page token and the shared result list, then loadVideoSearch sends a
 * search request (action 53) through ShareAdsController. handleModelViewEvent turns each search
 * reply into a details request (action 54) for the returned ids, and each details reply is
 * appended to listAllData, after which loadData builds or refreshes the adapter. The load-more
 * callback repeats loadVideoSearch with the saved page token until the token comes back null.
 * Tapping a suggestion tag, choosing an autocomplete entry or pressing the keyboard's search key
 * starts a new search.
 */
package com.lorrezo.fragment;

import android.net.Uri;
import android.os.Bundle;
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

import com.lorrezo.R;
import com.lorrezo.adapter.ListVideosAdapter;
import com.lorrezo.common.ActionEvent;
import com.lorrezo.common.ModelEvent;
import com.lorrezo.constants.Constants;
import com.lorrezo.controller.FilmController;
import com.lorrezo.controller.ShareAdsController;
import com.lorrezo.dto.BaseSearchDTO;
import com.lorrezo.dto.CategoryDTO;
import com.lorrezo.dto.PlaylistDTO;
import com.lorrezo.dto.VideoDTO;
import com.lorrezo.utils.KunKunLog;
import com.lorrezo.utils.KunKunUtils;
import com.lorrezo.utils.PreferenceUtils;
import com.lorrezo.utils.ui.WrapContentLinearLayoutManager;
import com.lorrezo.ytbsuggestion.SuggestionAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import me.gujun.android.taggroup.TagGroup;

/**
 * The three listener interfaces are satisfied with empty bodies, except onItemClick, which
 * forwards the position to actionOnItemClick; the recycler list installs its own click listener in
 * loadData instead.
 */
public class SearchYoutubeFragment extends BaseFragment implements View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener {
    public static final String TAG = "SearchYoutubeFragment";

    private static final String SEARCH_SCHEME = "settings";
    private static final String SEARCH_AUTHORITY = "search";
    public static final Uri SEARCH_URI = new Uri.Builder().scheme(SEARCH_SCHEME)
            .authority(SEARCH_AUTHORITY).build();

    private static final int[] IMAGE_IDS = {R.id.im_1};

    TagGroup mTagGroup;
    /**
     * The order matters because search() reads the input's text: the tag must be written into the
     * field first. Closing the dropdown keeps the suggestion list from covering the new results.
     */
    private TagGroup.OnTagClickListener mTagClickListener = new TagGroup.OnTagClickListener() {
        @Override
        public void onTagClick(String tag) {
            searchInput.setText(tag);
            searchInput.dismissDropDown();
            search();
        }
    };
    AutoCompleteTextView searchInput;

    public static SearchYoutubeFragment getInstance(Bundle bundle) {
        final SearchYoutubeFragment f = new SearchYoutubeFragment();
        f.setArguments(bundle);
        return f;
    }

    /**
     * The same list instance is handed to the adapter and is never reassigned here; search()
     * clears it and each details reply appends to it.
     */
    List<BaseSearchDTO> listAllData = new ArrayList<BaseSearchDTO>();
    RecyclerView recyclerView;
    LinearLayout layoutLoading;

    private ListVideosAdapter adapter;
    private CategoryDTO categoryDTO;
    private View lnHeader;
    /**
     * Null means the next request is for the first page; after each search reply it holds the
     * model's message, and load-more stops once it is null.
     */
    private String pageToken;
    private boolean isLoadData;
    private Button btnClear;

    public SearchYoutubeFragment() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        hasSearchHeader = true;
        ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.fragment_search_youtube, null, false);
        // The inflated layout is passed to the base class as the container, so later lookups use
        // contentView while the base's returned view is what this method returns.
        View viewRoot = super.onCreateView(inflater, contentView, savedInstanceState);
        setHeaderTitle("");
        mTagGroup = (TagGroup) contentView.findViewById(R.id.tag_group);
        mTagGroup.setTags(Constants.SEARCH_YOUTUBE_SUGGESTIONS);
        mTagGroup.setOnTagClickListener(mTagClickListener);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycleView);
        searchInput = (AutoCompleteTextView) contentView.findViewById(R.id.input_search);
        searchInput.requestFocus();

        btnClear = (Button) contentView.findViewById(R.id.btn_clear);
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.getText().clear();
            }
        });


        // A "category" argument searches its title at once and skips the suggestion adapter and
        // keyboard search handling; with other arguments loadEditSearch installs them, and with no
        // arguments neither branch runs.
        Bundle args = getArguments();
        if (args != null) {
            categoryDTO = (CategoryDTO) args.getSerializable("category");
            if (categoryDTO != null) {
                searchInput.setText(categoryDTO.title);
                search();
            } else {
                loadEditSearch(contentView);
            }
        }
        return viewRoot;
    }

    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        actionOnItemClick(position);
    }

    /**
     * position indexes listAllData directly; a typeDTO of 0 is cast to VideoDTO and 1 to
     * PlaylistDTO, while any other value does nothing beyond hiding the keyboard.
     */
    private void actionOnItemClick(int position) {
        turnOffKeyBoard();
        final BaseSearchDTO dto = listAllData.get(position);
        // typeDTO 0: video, 1: playlist
        if (dto.typeDTO == 0) {
            KunKunUtils.gotoYoutube((VideoDTO) dto);
        }
        if (dto.typeDTO == 1) {
            gotoPlaylistItems((PlaylistDTO) dto);
        }
    }

    /**
     * The playlist travels in the Bundle under the key "playlist", and action 27 is handed to
     * FilmController to switch fragments.
     */
    private void gotoPlaylistItems(PlaylistDTO playlistDTO) {
        ActionEvent filmAction = new ActionEvent();
        filmAction.sender = this;
        Bundle b = new Bundle();
        b.putSerializable("playlist", playlistDTO);
        filmAction.viewData = b;
        filmAction.action = 27;
        FilmController.getInstance().handleSwitchFragment(filmAction);
    }

    /**
     * Only the first call creates the adapter and configures the RecyclerView; every later call,
     * for example after a second page arrives, just notifies the existing adapter.
     */
    private void loadData() {
        if (adapter == null) {
            adapter = new ListVideosAdapter(getContext(), listAllData);
            adapter.setOnScrollTopListener(new ListVideosAdapter.OnScrollTopListener() {
                @Override
                public void onScrollToTop(boolean isTop) {
                    // The suggestion tags are shown only while the list is scrolled to its top.
                    if (isTop){
                        mTagGroup.setVisibility(View.VISIBLE);
                    } else{
                        mTagGroup.setVisibility(View.GONE);
                    }
                }
            });
            adapter.setOnItemClickListener(new ListVideosAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(VideoDTO item) {
                    // Items opened from the recycler list get isImport and truesubs set to true
                    // before being passed to gotoYoutube.
                    item.isImport = true;
                    item.truesubs = true;
                    KunKunUtils.gotoYoutube((VideoDTO) item);
                }
            });
            adapter.setLoadMoreListener(new ListVideosAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // Posting defers the token check and the request until the current adapter
                    // callback has returned.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (pageToken == null)
                                return; // last page reached
                            listAllData.size();
                            loadVideoSearch(searchInput.getText().toString());
                        }
                    });
                }
            });

            recyclerView.setHasFixedSize(true);
            WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayout.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newStatus) {
                    super.onScrollStateChanged(recyclerView, newStatus);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
            recyclerView.setAdapter(adapter);

        } else {
            adapter.notifyDataChanged();
        }
    }

    private void loadEditSearch(View rootView) {
        // The adapter is created with whatever text the input holds at this moment.
        SuggestionAdapter suggestionAdapter = new SuggestionAdapter(getActivity(), searchInput.getText().toString());
        searchInput.setAdapter(suggestionAdapter);
        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                search();
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search key; any other editor action falls through to
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        turnOnKeyBoard();
    }

    private void saveSearch() {
        PreferenceUtils.saveSearch(getActivity(), searchInput.getText().toString());
    }

    /**
     * Clearing the token first makes the request fetch page one, and emptying the list makes
     * loadVideoSearch show the loading view, because it checks for size 0.
     */
    protected void search() {
        pageToken = null;
        listAllData.clear();
        loadVideoSearch(searchInput.getText().toString());
    }

    protected void openVideo(VideoDTO videoDTO) {
        KunKunUtils.gotoYoutube(videoDTO);
    }

    protected void loadVideoSearch(String searchText) {
        // Only a first-page request shows the loading view; later pages are appended without it.
        if (listAllData.size() == 0) {
            setLoadingVisible(View.VISIBLE);
        }
        KunKunLog.e(KunKunLog.LOG_TAG, "get list video " + pageToken);
        turnOffKeyBoard();
        // The terms alternate between names and values, for example q then the search text, and
        // maxResults then 20; the pageToken pair is added only when a later page is being
        // requested.
        final Vector<String> terms = new Vector<>();
        terms.add("q");
        terms.add(searchText);
        terms.add("key");
        terms.add("YOUR_YOUTUBE_API_KEY");
        terms.add("type");
        terms.add("video");
        terms.add("part");
        terms.add("snippet");
        terms.add("videoCaption");
        terms.add("closedCaption");
        terms.add("maxResults");
        terms.add("20");
        if (pageToken != null) {
            terms.add("pageToken");
            terms.add(pageToken);
        }
        ActionEvent action = new ActionEvent();
        // 53: video search request
        action.action = 53;
        action.sender = this;
        action.viewData = terms;
        ShareAdsController.getInstance().sendActionEvent(action);
    }

    protected void loadVideoDetails(String videoId) {
        // videoId is the comma-joined id string built from a search reply, such as "a,b,", and is
        // sent as the single id value.
        final Vector<String> terms = new Vector<>();
        terms.add("id");
        terms.add(videoId);
        terms.add("key");
        terms.add("YOUR_YOUTUBE_API_KEY");
        terms.add("part");
        terms.add("snippet,contentDetails,statistics,status");
        ActionEvent action = new ActionEvent();
        // 54: video details request
        action.action = 54;
        action.sender = this;
        action.viewData = terms;
        ShareAdsController.getInstance().sendActionEvent(action);
    }

    @Override
    public void handleModelViewEvent(ModelEvent res) {
        int actionId = res.getActionEvent().action;
        List<Object> listData;
        switch (actionId) {
            case 53:
                listData = (List<Object>) res.getModelData();
                String videoIds = "";
                // A non-empty list here means this reply is for a later page, so the tags are
                // hidden.
                if (listAllData.size() > 0) {
                    mTagGroup.setVisibility(View.GONE);
                }
                KunKunLog.e(KunKunLog.LOG_TAG, " listAllData.size " + listAllData.size());
                // The ids are joined with a trailing comma: two videos "a" and "b" give "a,b,".
                for (int i = 0; i < listData.size(); i++) {
                    videoIds += ((VideoDTO) listData.get(i)).videoId + ",";
                }
                // The model message carries the next page token; a null value ends paging through
                // the guard in onLoadMore.
                pageToken = res.getModelMessage();
                // The details request is sent even for an empty page, in which case videoIds is
                // "".
                loadVideoDetails(videoIds);
                // An empty page means there is nothing more to load
                if (listData.size() == 0) {
                    if (adapter != null){
                        adapter.setMoreDataAvailable(false);
                    }

                }
                break;
            case 54:
                // The loading view is hidden here, not on the search reply, so it stays up until
                // the details of the first page arrive.
                setLoadingVisible(View.GONE);
                listData = (List<Object>) res.getModelData();
                for (int i = 0; i < listData.size(); i++) {
                    ((List) listAllData).add(listData.get(i));
                }
                loadData();
                break;

            default:
                break;
        }

        // The base handler runs after the fragment's own handling for every action, including
        // unknown ones.
        super.handleModelViewEvent(res);
    }

    @Override
    public void handleErrorModelViewEvent(ModelEvent res) {
        // Every error hides the loading view. A failed search (53) keeps the results already shown.
        setLoadingVisible(View.GONE);
        int actionId = res.getActionEvent().action;
        switch (actionId) {
            case 53:
                // Results already shown stay.
                break;
        }
        super.handleErrorModelViewEvent(res);
    }
}
