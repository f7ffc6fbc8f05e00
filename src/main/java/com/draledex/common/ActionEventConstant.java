/*
 * Holds the action codes as plain static ints rather than an enum, so any int is accepted where an
 * action is expected and only its value identifies it. Codes run from 1 to 56 except 32, plus
 * INVALID at -1 and a result code at 200. ActionEvent.reset sets action to 0, which matches none
 * of them.
 */
package com.draledex.common;

/**
 * Constants for action events from models & views
 */
public class ActionEventConstant {
	/**
	 * Marks no action; never dispatched as a real one.
	 */
	public static final int INVALID							= -1;
	
    /**
     * Numbering starts at 1, leaving 0 unused, so a zeroed action field never reads as LOGIN.
     */
    public static final int LOGIN							= 1;
    public static final int LOG_OUT							= 2;
    public static final int ACTION_UPDATE_POSITION			= 3;
    public static final int LOCATION_DELETED				= 4;
    public static final int LOG_OUT_EXIT					= 5;
    public static final int HANDLE_RELOGIN_ERROR			= 6;
    public static final int LOGIN_XMPP						= 7;
    public static final int RE_LOGIN_XMPP 					= 8;
    public static final int GET_CURRENT_FILM_LIST 			= 9;
    public static final int SHOW_FILM_DETAIL 				= 10;
    public static final int GOTO_MOVIE_DETAIL 				= 11;
	public static final int GOTO_SHOWTIMES					= 12;
	public static final int GET_LIST_CINEMAS				= 13;
	public static final int GET_LIST_FILMS					= 14;
	public static final int GOTO_LIST_MOVIES				= 15;
	public static final int GOTO_PRICE_VIEW					= 16;
	public static final int GOTO_PAYPAL						= 17;
	public static final int GET_GLOBAL_DATA					= 18;
	public static final int GET_ALL_SESSIONS				= 19;
	public static final int GET_BOOKING_HISTORY				= 20;
	public static final int GOTO_LIST_CINEMA				= 21;
	public static final int GOTO_DETAIL_CINEMA				= 22;
	public static final int GOTO_DESCRIPTION				= 23;
	public static final int GOTO_FEEDBACK					= 24;
	public static final int GOTO_SEARCH						= 25;
	public static final int GOTO_PLAY_LIST					= 26;
	public static final int GOTO_PLAY_LIST_ITEM				= 27;
	public static final int GOTO_FAVORITE_PLAYLIST			= 28;
	public static final int GOTO_ABOUT_US					= 29;
	public static final int GET_MORE_DATA					= 30;
	public static final int GOTO_NEW_VIDEO_VIEW				= 31;
	/**
	 * 32 is not assigned. Each value must stay distinct, since the int alone identifies the
	 * action.
	 */
	public static final int GET_SUBTITLE					= 33;
	public static final int CHECK_SUBTITLE_EXISTS			= 34;


	/**
	 * GET_TOP_VIDEOS through GET_VIDEOS_BY_CATEGORY take 35 to 38, right after the subtitle pair
	 * at 33 and 34.
	 */
	public static final int GET_TOP_VIDEOS 					= 35;
	public static final int GET_VIDEOS_BY_LEVEL				= 36;
	public static final int GET_CAPTIONS					= 37;
	public static final int GET_VIDEOS_BY_CATEGORY			= 38;

	public static final int SEARCH_VIDEOS					= 39;
	public static final int GOTO_SETTING					= 40;
	public static final int TRANSLATE_TEXT					= 41;


	/**
	 * A result code, not an action, sharing the same int space. Keep action numbers clear of 200
	 * so the two can't be confused.
	 */
	public static final int ERROR_CODE_SUCCESS				= 200;

	/**
	 * Numbering resumes at 42. New actions take the next free number, 57.
	 */
	public static final int GET_LANGUAGE_SUPPORTED			= 42;
	/**
	 * GET_VIDEOS_BY_CATE (43) and GET_VIDEOS_BY_CATEGORY (38) are separate codes, so a handler
	 * matching one does not catch the other.
	 */
	public static final int GET_VIDEOS_BY_CATE				= 43;

	/**
	 * GET_LOCAL_VIDEOS_BY_CATEGORY at 44 is distinct from both category codes above.
	 */
	public static final int GET_LOCAL_VIDEOS_BY_CATEGORY	= 44;
	public static final int LOAD_INITIAL_DATA				= 45;
	public static final int CREATE_FILE_DB					= 46;
	/**
	 * GET_SUBTITLE_TRANSLATE (47) and GET_SUBTITLE (33) are separate codes.
	 */
	public static final int GET_SUBTITLE_TRANSLATE					= 47;

	public static final int GET_PLAY_LISTS					= 48;

	public static final int GET_VIDEOS_BY_PLAYLIST					= 49;

	public static final int LOAD_LIST_VOCABULARY					= 50;
	public static final int GOTO_CONVERSATION					= 51;
	public static final int GOTO_RECENT_VIDEOS					= 52;
	public static final int GET_LIST_VIDEOS_BY_KEYWORD					= 53;

	public static final int GET_LIST_STATISTIC_VIDEOS = 54;

	public static final int GOTO_SEARCH_IN_YOUTUBE = 55;
	/**
	 * These are compile-time constants, so Java copies each value into the classes that read it,
	 * and changing a number here needs those classes recompiled as well.
	 */
	public static final int GET_APP_CONFIG = 56;


}
