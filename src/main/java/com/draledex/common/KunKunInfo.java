/*
 * Android Application that doubles as a process-wide singleton holding shared state: the current
 * activity context, user, GPS point, language list, image options, global data and fragment tag
 * stacks. onCreate registers the instance, stores a non-English device language in preferences,
 * configures the image loader and picks MAX_NUM_VIDEOS by screen class. Several methods cast
 * activityContext to a concrete activity or read its resources, so setActivityContext must be
 * called first; changeLanguage, changeDataByTypePerson, the first getLangsDTO, setLangsDTO, the
 * delayed finish and the hide-loading message all depend on it.
 */
package com.draledex.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.draledex.R;
import com.draledex.dto.AppConfigDTO;
import com.draledex.dto.ClientGlobalDataDTO;
import com.draledex.dto.LangsDTO;
import com.draledex.dto.TopicDTO;
import com.draledex.dto.client.ListTagDTO;
import com.draledex.dto.client.PointDTO;
import com.draledex.dto.client.UserDTO;
import com.draledex.fragment.BaseFragment;
import com.draledex.sectionedlist.SectionListItem;
import com.draledex.utils.KunKunLog;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.PreferenceUtils;
import com.draledex.view.BaseActivity;
import com.draledex.view.ExamplesActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class KunKunInfo extends Application {
	/**
	 * Assigned in onCreate; getInstance only builds one with new while this is still null.
	 */
	private static KunKunInfo instance;
	/**
	 * Overwritten in onCreate with 20 on tablets and 10 otherwise.
	 */
	public static int MAX_NUM_VIDEOS = 10;
	private DisplayImageOptions options;
	public static final String KUNKUN_CATEGORY = "kunkunCategory";
	public static final String TOOLTIP_SHARE_APP = "TOOLTIP_SHARE_APP";
	public final static boolean IS_TEST = false;
	/**
	 * This flag and ISDEBUG copy IS_TEST, so both are false while IS_TEST is false.
	 */
	public static final boolean TEST_INAPP_BILLING = IS_TEST ? true : false;// true:
																			// test
																			// billing,
																			// false:
																			// buy
																			// product
	public static final boolean ISDEBUG = IS_TEST ? true : false;
	public static final boolean IS_MODE_CREATE_FILE = false;
	public static final boolean IS_REPORT_LOG = false;
	public int type_person;

	public final String VERSION = "1.1";
	public final String PHONE_MODEL_SDK = Build.MODEL + "_API Level "
			+ Build.VERSION.SDK;
	private Locale locale;
	public static final String MB_CURRENT_TAG = "MoviesBooker";

	Context appContext, activityContext;
	private boolean isAppActive;// check app is running or not
	private boolean isNeedToReloadChatList = false;
	private LangsDTO langsDTO;
	//check show ads
	public static boolean NO_ADS = false;
	private boolean isAds;
	public BaseActivity lastShowActivity = null;
	public int numPlayedYTB;
	public String currentLang;
	public String xmppResource = "";
	private UserDTO userInfo;
	/**
	 * The only message code mHandler acts on.
	 */
	protected static final int HIDE_LOADING_MESSAGE = 243;

	/**
	 * Bound to the main looper, so messages sent from any thread run on the UI thread.
	 * HIDE_LOADING_MESSAGE looks up the fragment whose tag is on top of stackTags and hides its
	 * loading view; this needs activityContext to be a BaseActivity holding that fragment. Any
	 * other code is ignored but still reported as handled.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
			case HIDE_LOADING_MESSAGE:
				((BaseFragment) ((BaseActivity) activityContext).getSupportFragmentManager()
						.findFragmentByTag(KunKunInfo.getInstance().getStackTags().peek()))
						.setLoadingVisible(View.GONE);
				break;
			}
			return true;
		}
	});
	private Bitmap bmpData = null;

	/**
	 * Separate from stackTags: each setCurrentTag appends here and saves the whole list under
	 * MB_CURRENT_TAG.
	 */
	private ArrayList<String> listStackTag = new ArrayList<String>();

	public static KunKunInfo getInstance() {
		if (instance == null) {
			instance = new KunKunInfo();
		}

		return instance;
	}

	/**
	 * Needs activityContext to be an ExamplesActivity, since the cast fails for any other context.
	 */
	public void changeDataByTypePerson(int type_person) {
		this.type_person = type_person;

		// update view
		((ExamplesActivity) activityContext).updateAllView();
	}

	/**
	 * The new locale becomes the JVM default and is pushed into the activity's resources before
	 * the activity is told to refresh its texts.
	 */
	public void changeLanguage(int code) {// code: 1: Tieng Viet, 0: Tieng Anh
		if (code == 1) {
			locale = new Locale("vn");
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			activityContext.getResources().updateConfiguration(config,
					activityContext.getResources().getDisplayMetrics());
		} else {
			locale = new Locale("en");
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			activityContext.getResources().updateConfiguration(config,
					activityContext.getResources().getDisplayMetrics());
		}

		// update view
		((ExamplesActivity) activityContext).updateLocaleView();
	}

	/**
	 * Falls back to the application itself, so callers get a Context even before any activity
	 * registers.
	 */
	public Context getActivityContext() {
		if (activityContext == null)
			return this;

		return activityContext;
	}

	/**
	 * Built once on first call and reused; the launcher icon shows while loading and for an empty
	 * URI, and RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888.
	 */
	public DisplayImageOptions getImageOptions() {
		if (options == null) {
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_launcher).showImageForEmptyUri(R.drawable.ic_launcher)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true).build();
		}

		return options;
	}

	public AppConfigDTO getAppConfigDTO() {
		return appConfigDTO;
	}

	public void setAppConfigDTO(AppConfigDTO appConfigDTO) {
		this.appConfigDTO = appConfigDTO;
	}

	/**
	 * Field initializers run at construction in textual order, before any method can be called, so
	 * declaring this below its accessors changes nothing.
	 */
	private AppConfigDTO appConfigDTO = new AppConfigDTO();

	/**
	 * Never returns null: a null set through setCurrentPoint is replaced here by an empty
	 * PointDTO.
	 */
	public PointDTO getCurrentPoint() {
		if (currentPoint == null) {
			currentPoint = new PointDTO();
		}
		return currentPoint;
	}

	/**
	 * Reads the field directly, without the lazy creation above. True only when a point exists and
	 * both coordinates are non-zero; e.g. Lat 21.0 with Long 0.0 gives false.
	 */
	public boolean hasGPSLocation() {
		boolean has = false;
		if (currentPoint != null
				&& currentPoint.Lat.doubleValue() != 0.0d
				&& currentPoint.Long.doubleValue() != 0.0d) {
			has = true;
		}
		return has;
	}

	public void setCurrentPoint(PointDTO currentPoint) {
		this.currentPoint = currentPoint;
	}

	private PointDTO currentPoint = new PointDTO();

	private ListTagDTO stackTags = new ListTagDTO();

	/**
	 * One download thread at priority NORM_PRIORITY - 2 (3), a 2 MB memory cache (2,097,152
	 * bytes), a 50 MB disk cache with MD5 file names, and LIFO order so the most recently
	 * requested image loads first.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.threadPoolSize(1)
				.memoryCacheSize(2 * 1024 * 1024)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.memoryCache(new WeakMemoryCache())
				.memoryCache(new WeakMemoryCache())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.imageDownloader(new BaseImageDownloader(context) {
					// Every picture comes from the server that the "server_url" setting names.
					@Override
					protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
						return super.getStreamFromNetwork(KunKunUtils.toServer(imageUri), extra);
					}
				})
				.writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
	}

	public String getPlatForm() {
		return "Android";
	}

	/**
	 * When no user is set, a fresh empty UserDTO is returned each time and not stored, so changes
	 * made to it are lost.
	 */
	public UserDTO getUserDTO() {
		if (userInfo == null) {
			return new UserDTO();
		} else {
			return userInfo;
		}
	}

	public void setUserDTO(UserDTO userDTO) {
		this.userInfo = userDTO;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// A device language of "en" leaves the stored preference untouched; any other code, e.g.
		// "vi", is saved through putLangValue.
		String lang = Locale.getDefault().getLanguage();
		KunKunLog.i(KunKunLog.LOG_TAG, "default Lang " + lang);
		if (!"en".equals(lang) && !"en_US".equals(lang)) {
			PreferenceUtils.putLangValue(getApplicationContext(), lang);
		}

		KunKunInfo.initImageLoader(getBaseContext());

		// Overwrites the default of 10 declared on the field.
		KunKunInfo.MAX_NUM_VIDEOS = KunKunUtils.isTablet(getApplicationContext())
                ? 20 : 10;
	}

	public boolean isNeedToReloadChatList() {
		return isNeedToReloadChatList;
	}

	public void setNeedToReloadChatList(boolean value) {
		isNeedToReloadChatList = value;
	}

	public Context getAppContext() {
		return appContext;
	}

	public void setAppContext(Context appContext) {
		this.appContext = appContext;
	}

	public boolean getIsAds() {
		return isAds;
	}

	public void setIsAds(boolean isAds) {
		this.isAds = isAds;
	}

	public boolean isAppActive() {
		return isAppActive;
	}

	public void setAppActive(boolean isAppActive) {
		this.isAppActive = isAppActive;
	}

	/**
	 * Filled on first call from the language_name and language_code arrays of activityContext,
	 * which must then be non-null.
	 */
	public LangsDTO getLangsDTO() {
		if (langsDTO == null) {

			langsDTO = new LangsDTO();
			langsDTO.name = activityContext.getResources().getStringArray(
					R.array.language_name);
			langsDTO.code = activityContext.getResources().getStringArray(
					R.array.language_code);
		}
		return langsDTO;
	}

	/**
	 * Mutates the passed object: its name and code arrays are overwritten from resources before it
	 * is stored, so only its other fields survive.
	 */
	public void setLangsDTO(LangsDTO langsDTO) {
		langsDTO.name = activityContext.getResources().getStringArray(
				R.array.language_name);
		langsDTO.code = activityContext.getResources().getStringArray(
				R.array.language_code);
		this.langsDTO = langsDTO;
	}

	public void setListTag(ListTagDTO listTag) {
		this.stackTags = listTag;
	}

	public ListTagDTO getStackTags() {
		return stackTags;
	}

	public void hasDbLocal() {
	}

	/**
	 * @param activityContext
	 *            the activityContext to set
	 */
	public void setActivityContext(Context activityContext) {
		this.activityContext = activityContext;
	}

	private List<SectionListItem> categories = new ArrayList<SectionListItem>();

	/**
	 * Distinct from the subtitle list inside ClientGlobalDataDTO that getGlobalData checks.
	 */
	private List<Object> listTrueSubs = new ArrayList<Object>();


	public void setBitmapData(Bitmap bmpData) {
        this.bmpData = bmpData;
    }

    public Bitmap getBitmapData() {
        return bmpData;
    }

    /**
     * Frees the bitmap's pixels and drops the reference, so getBitmapData then returns null and a
     * second call does nothing.
     */
    public void recycleBitmapData() {
        if (bmpData != null) {
            bmpData.recycle();
            bmpData = null;
        }
    }

    /**
     * @return the categories
     */
    public List<SectionListItem> getListCategories() {
        return categories;
    }

    /**
     * @param categories the categories to set
     */
    public void setListCategories(List<SectionListItem> categories) {
        this.categories = categories;
    }

    private ClientGlobalDataDTO globalData = new ClientGlobalDataDTO();

    /**
     * @return the global data, recreated when it holds no subtitles
     */
    public ClientGlobalDataDTO getGlobalData() {
        // An empty subtitle list also replaces data set through setGlobalData. Callers holding the
        // old object won't see the new one. The favourites are kept: the object comes back from
        // the file that addFavoritePlaylist/addFavoriteVideo save it to, which outlives a restart.
        if (globalData == null || globalData.getListTrueSubs().size() == 0) {
            Object saved = KunKunUtils.readObject("GLOBAL_DATA_DTO");
            // A null read yields an empty object, so this method never returns null.
            globalData = saved != null ? (ClientGlobalDataDTO) saved : new ClientGlobalDataDTO();
        }
        return globalData;
    }

    /**
     * @param globalData the global data to set
     */
    public void setGlobalData(ClientGlobalDataDTO globalData) {
        this.globalData = globalData;
    }

    /**
     * Casts activityContext when it runs, so whichever context is set at that moment is the one
     * finished.
     */
    private Runnable finishThread = new Runnable() {

        @Override
        public void run() {
            ((Activity) activityContext).finish();
        }
    };


    /**
     * 600000 ms is 10 × 60 × 1000. Another call posts a second run without cancelling the first;
     * stopFinishActivity removes every pending post of this runnable.
     */
    public void startFinishActivity() {
        // ten minutes
        mHandler.postDelayed(finishThread, 600000L);
    }

    public void stopFinishActivity() {
        mHandler.removeCallbacks(finishThread);
    }

    public void setCurrentTag(String obj) {

        // Duplicates are kept, and the whole list is saved again on every call.
        listStackTag.add(obj);
        KunKunUtils.saveObject(listStackTag, MB_CURRENT_TAG);
    }

    public Handler getAppHandler() {
        return mHandler;
    }

    private List<TopicDTO> listTopics = new ArrayList<TopicDTO>();

	public List<TopicDTO> getListTopics() {
		return listTopics;
	}

	public void setListTopics(List<TopicDTO> listTopics) {
		this.listTopics = listTopics;
	}

	public List<Object> getListTrueSubs() {
		return listTrueSubs;
	}

	public void setListTrueSubs(List<Object> listTrueSubs) {
		this.listTrueSubs = listTrueSubs;
	}

	/**
	 * Texts the app shares, by template code.
	 */
	public Map<String, String> getTemplateCodes() {
		// A new map is built on each call with one entry, the share message text resolved in the
		// current locale.
		Map<String, String> templateCodes = new HashMap<String, String>();
		templateCodes.put(TOOLTIP_SHARE_APP, getString(R.string.msg_share_application_other));
		return templateCodes;
	}
}
