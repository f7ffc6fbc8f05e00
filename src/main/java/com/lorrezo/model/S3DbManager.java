/*
 * Downloads the app's remote data over HTTP and caches parts of it on local storage: a zipped JSON
 * video catalogue (also saved as a plain data file), a zipped database file, subtitles, vocabulary
 * lists, a config flag and translations. Callers share one lazily created instance from
 * getInstance. readFromSDcard chooses between the cached catalogue and getGlobalDataDTO by
 * comparing a stored last_modified preference with the server. getGlobalDataDTO falls back to a
 * bundled asset copy when its download fails. Subtitles come from a per-video cache file when
 * storage permission allows, otherwise from the network, with one retry against the import source.
 */
package com.lorrezo.model;

import android.app.Activity;

import com.lorrezo.common.KunKunInfo;
import com.lorrezo.common.ModelEvent;
import com.lorrezo.constants.Constants;
import com.lorrezo.dto.AppConfigDTO;
import com.lorrezo.dto.ClientGlobalDataDTO;
import com.lorrezo.dto.TextTrackImpl;
import com.lorrezo.dto.VideoDTO;
import com.lorrezo.dto.VocabularyDTO;
import com.lorrezo.utils.HttpUtils;
import com.lorrezo.utils.KunKunLog;
import com.lorrezo.utils.KunKunUtils;
import com.lorrezo.utils.UnCaughtException;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class S3DbManager {
	/**
	 * Catalogue archive address set by the constructor; getGlobalDataDTO downloads it and
	 * readFromSDcard asks HttpUtils whether it changed since the stored last_modified value.
	 */
	public  String VIDEOS_URL = "";
	/**
	 * Local copy of the unzipped catalogue text, written by getGlobalDataDTO and read back by
	 * readFromSDcard.
	 */
	private String PATH_DATA_FILE = "";
	
	/**
	 * Connect and read timeout in milliseconds, applied to each connection this class opens.
	 */
	private static final int TIME_OUT = 10000;
	private static S3DbManager mInstance;

	/**
	 * Fills both path fields, so Constants.PATH_FOLDER_DATA must already hold its value when the
	 * first instance is built.
	 */
	public S3DbManager() {
		super();
		VIDEOS_URL ="http://203.0.113.10/datavideos/lorrezo.zip";
		
		PATH_DATA_FILE  = Constants.PATH_FOLDER_DATA + "/lorrezo_data.data";
	}
	
	
	
	@SuppressWarnings("unused")
	private void cachSubFile(InputStream in, VideoDTO videoDTO){
	}
	
	/**
	 * Returns the subtitle cache file for a video inside the subsv2 folder of the data folder
	 * without creating the file itself. The data folder is created before subsv2 because mkdir
	 * makes only the last level. The name is the videoId plus .txt for truesubs videos and .srt
	 * otherwise, e.g. id abc gives subsv2/abc.txt when truesubs is set.
	 */
	public static File getFileSubLocal(VideoDTO videoDTO){
		File folder = new File(Constants.PATH_FOLDER_DATA);
		if(!folder.exists()){
			folder.mkdir();
		}
		File folderSubs = new File(Constants.PATH_FOLDER_DATA + "/subsv2");
		if(!folderSubs.exists()){
			 folderSubs.mkdir();		
		}
		String videoId = videoDTO.videoId;
		String name =  videoDTO.truesubs? videoId + ".txt" : videoId + ".srt";
		return new File(folderSubs, name);
	}

	public static S3DbManager getInstance() {

		if (mInstance == null) {
			mInstance = new S3DbManager();
		}
		return mInstance;
	}
	
	
	
	/**
	 * Picks the download address from the video flags. isImport is checked first, so an imported
	 * video always gets the timed-text URL with lang=en whatever truesubs says; otherwise truesubs
	 * selects the .txt path and the rest get the _en.srt path.
	 */
	private String getLinkSubtitle(VideoDTO videoDTO) {
		
		if(videoDTO.isImport){
			return "http://video.google.com/timedtext?type=track&lang="+ "en" +"&v=" + videoDTO.videoId;
		}else{
			if(videoDTO.truesubs){
				return "http://203.0.113.10/bee_true_sub/" + videoDTO.videoId + ".txt";
			}else{
				return "http://203.0.113.10/lorrezo/"+ videoDTO.videoId + "_en.srt";
			}
		}
			
	}
	
	private String parseJsonTranslate(InputStream is){
		return "";
	}
	
	private String parseXMLResult(InputStream stream){
		String result = null;
		
		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory
					.newInstance();
			try {
				dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// the platform parser may not support this feature
			}
			dbFactory.setExpandEntityReferences(false);
			DocumentBuilder dBuilder;
			dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(stream);

			// optional, but recommended
			doc.getDocumentElement().normalize();

			System.out.println("Root element :" + doc.getDocumentElement().getNodeName());


			NodeList nList = doc.getElementsByTagName("text");

			Node nNode = nList.item(0);
			result = nNode.getTextContent();
			
			System.out.println("result " + result);
			
		}catch (Exception e) {
			e.printStackTrace();
			
		}
		return result;
	}
	
	
	/**
	 * Downloads the config text, joins its lines and reads the isSearchYoutube boolean. Any
	 * failure, such as a network error, bad JSON or a missing key, is swallowed, so the caller
	 * gets a DTO holding its default value instead of an exception.
	 */
	public  AppConfigDTO getAppConfig() {
		
		AppConfigDTO appConfigVideoDTO = new AppConfigDTO();
		HttpURLConnection urlConnection = null;
		BufferedReader in = null;
		try {
			String urlLink = "http://203.0.113.10/english_config.txt";
			URL url = new URL(urlLink);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(TIME_OUT);
			urlConnection.setReadTimeout(TIME_OUT);

			urlConnection.setRequestMethod("GET");
			urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0");
			urlConnection.setRequestProperty("Accept-Language", "en-US,en;q=0.5");

			in = new BufferedReader(
					new InputStreamReader(urlConnection.getInputStream()));
			String inputLine;
			StringBuffer response = new StringBuffer();

			while ((inputLine = in.readLine()) != null) {
				response.append(inputLine);
			}
			in.close();
			JSONObject jObject = new JSONObject(response.toString());
			appConfigVideoDTO.isSearchYoutube = jObject.getBoolean("isSearchYoutube");
			
		} catch (Exception e) {
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return appConfigVideoDTO;
	}
	
	/**
	 * Downloads a zip archive and writes only its first entry into the app's databases folder
	 * under the entry's own name. On success it stores last_modified, saves the current database
	 * name into old_database_nane (default lorrezo.db) and then stores the new entry name as
	 * current. Errors are printed and not rethrown.
	 */
	public void getFileDBfromNetwork() {
		URL url = null;
		ZipInputStream zis = null;
		OutputStream output = null;
		String dbPath = null;
		boolean copied = false;

		try {
			url = new URL("http://203.0.113.10/datavideos/lorrezo.jpg");

			KunKunLog.e(KunKunLog.LOG_TAG, "read file from network");
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(TIME_OUT);
			urlConnection.setReadTimeout(TIME_OUT);

			InputStream is = urlConnection.getInputStream();
			
			zis = new ZipInputStream(is);
			ZipEntry ze = null;

			// An archive with no entries makes ze null, so the next line throws and control goes
			// to the catch block.
			ze = zis.getNextEntry();
			KunKunLog.e(KunKunLog.LOG_TAG, "file db name " + ze.getName());
			
			String dbFolderPath = "/data/data/com.lorrezo/databases/";
			dbPath = dbFolderPath + ze.getName();
			// The target's canonical path must lie inside the canonical databases folder. An entry
			// name such as ../x resolves outside it and is rejected before any file is opened.
			String dbFolderCanonical = new File(dbFolderPath).getCanonicalPath() + File.separator;
			if (!new File(dbPath).getCanonicalPath().startsWith(dbFolderCanonical)) {
				throw new IOException("Invalid database entry name: " + ze.getName());
			}
			
			output = new FileOutputStream(dbPath);
			
			BufferedInputStream input = new BufferedInputStream(zis);

			byte data[] = new byte[1024];
			int count;
			// read returns -1 at the end of the current zip entry, which ends the copy after the
			// first entry.
			while ((count = input.read(data)) > 0) {
				output.write(data, 0, count);
			}

			// Close connection
			zis.close();
			input.close();

			output.flush();
			output.close();
			// Set only after the write and close succeed, so the finally block keeps the file.
			copied = true;
			urlConnection.disconnect();
			
			// This writes the same last_modified key that readFromSDcard later compares against
			// the catalogue URL.
			KunKunUtils.putValuePreference("last_modified", urlConnection.getLastModified());
			// The old current name is saved first because the next line overwrites it.
			KunKunUtils.putValuePreference("old_database_nane",(String)KunKunUtils.getValuePreference("current_database_nane", "lorrezo.db"));
			KunKunUtils.putValuePreference("current_database_nane", ze.getName());
			KunKunLog.e(KunKunLog.LOG_TAG, "copy file from network to database success");
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
				}
				// A database file left by an unfinished copy is deleted so no truncated file stays
				// under the entry name.
				if (!copied) {
					new File(dbPath).delete();
				}
			}
			if (zis != null) {
				try {
					zis.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Downloads the catalogue zip, reads its first entry as text, mirrors each line into
	 * PATH_DATA_FILE and parses the joined text as JSON. Any exception switches to
	 * getGlobalDataFromAssets, so the bundled copy is returned instead.
	 */
	public ClientGlobalDataDTO getGlobalDataDTO() {

		ClientGlobalDataDTO globalDataDTO = null;
		InputStream is = null;
		PrintWriter printData = null;
		try {
			globalDataDTO = new ClientGlobalDataDTO();
			URL url = new URL(VIDEOS_URL);

			KunKunLog.e(KunKunLog.LOG_TAG, "read file from network");
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(TIME_OUT);
			urlConnection.setReadTimeout(TIME_OUT);

			// last_modified is stored before the body is read and again after a successful parse.
			KunKunUtils.putValuePreference("last_modified",urlConnection.getLastModified());

			is = urlConnection.getInputStream();
			File folder = new File(Constants.PATH_FOLDER_DATA);
			if(!folder.exists()){
				// mkdir creates only this last folder level, so its parent must already exist.
				folder.mkdir();
			}

			FileWriter fileData = new FileWriter(PATH_DATA_FILE);
			printData = new PrintWriter(fileData);


			ZipInputStream zis = new ZipInputStream(is);
			zis.getNextEntry();

			
			StringBuilder sb = new StringBuilder();
			String line = null;
			BufferedReader reader = new BufferedReader(new InputStreamReader(zis));
			while ((line = reader.readLine()) != null) {
				sb.append(line);
				// Lines are written without line breaks, so the cached file holds the same joined
				// text that is parsed here and that readFromSDcard reads back.
				printData.write(line);
			}
			reader.close();
			zis.close();

			printData.flush();
			printData.close();
			urlConnection.disconnect();

			JSONObject jGlobalObject = new JSONObject(sb.toString());
			globalDataDTO  = ClientGlobalDataDTO.parseGlobalData(jGlobalObject);
			KunKunUtils.putValuePreference("last_modified",urlConnection.getLastModified());
			return globalDataDTO;

		} catch (Exception ex) {
			ex.printStackTrace();
			globalDataDTO = getGlobalDataFromAssets();
		} finally {
			if (printData != null) {
				printData.close();
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}

		return globalDataDTO;
	}
	
	/**
	 * Reads the bundled fonts/lorrezo.zip asset and parses its first entry as catalogue JSON.
	 * KunKunInfo must hold an activity context for the asset lookup. On failure the error goes to
	 * UnCaughtException.trackingError and an empty DTO is returned.
	 */
	public ClientGlobalDataDTO getGlobalDataFromAssets() {
		ClientGlobalDataDTO globalDataDTO = new ClientGlobalDataDTO();
		try {
			KunKunLog.e(KunKunLog.LOG_TAG, "read file from asset");
			String fileName = "fonts/lorrezo.zip";

			InputStream is = KunKunInfo.getInstance().getActivityContext().getAssets().open(fileName);
			
			ZipInputStream zis = new ZipInputStream(is);
			zis.getNextEntry();
			
			StringBuilder sb = new StringBuilder();
			String line = null;
			BufferedReader reader = new BufferedReader(new InputStreamReader(zis));
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			reader.close();
			zis.close();


			JSONObject jGlobalObject = new JSONObject(sb.toString());
			globalDataDTO  = ClientGlobalDataDTO.parseGlobalData(jGlobalObject);
		
		} catch (Exception e) {
			e.printStackTrace();
			UnCaughtException.trackingError(e);
		}
		return globalDataDTO;
	}

	/**
	 * Without write-storage permission the cache is skipped and the subtitle is always downloaded.
	 * With it, a non-empty cache file is parsed by the reader that matches truesubs and returned;
	 * a missing or empty file falls through to the download. An exception leaves the empty track
	 * created at the start.
	 */
	public TextTrackImpl getSubtitle(VideoDTO videoDto) {

		TextTrackImpl textTrack = new TextTrackImpl();

		try {
			
			if(!KunKunUtils.hasPermissions(KunKunInfo.getInstance().getActivityContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)){
				KunKunLog.e(KunKunLog.LOG_TAG, "load subtile from netttttttttttwork");
			}else{
				//read from sdcard
				File fileSubLocal = getFileSubLocal(videoDto);
				// The length check stops a zero-byte cache file from being parsed as a subtitle.
				if(fileSubLocal.exists() &&  fileSubLocal.length() > 0 ){
					KunKunLog.e(KunKunLog.LOG_TAG, "load subtile from cache");
					if(videoDto.truesubs){
						textTrack  = TextTrackImpl.readVTBfromLocal(fileSubLocal, videoDto);
					}else{
						textTrack = TextTrackImpl.readTxtSubFromLocal(fileSubLocal, videoDto);
					}
				
					return textTrack;
				}else{
					KunKunLog.e(KunKunLog.LOG_TAG, "load subtile from netttttttttttwork");
				}
			}
			
			textTrack = getSubtitleFromNetwork(videoDto);
			
			return textTrack;
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return textTrack;
	}
	
	/**
	 * Downloads from getLinkSubtitle and parses the stream. Imported videos always use the XML
	 * parser. Other videos pick a parser by truesubs, and the storage-permission check chooses
	 * between the storage-aware parsers and the WithoutAccessStorage ones.
	 */
	public TextTrackImpl getSubtitleFromNetwork(VideoDTO videoDto){
		TextTrackImpl textTrack = new TextTrackImpl();
		try {
			String path = getLinkSubtitle(videoDto);
			URL urlSub = new URL(path);

			HttpURLConnection urlConnectionSub = (HttpURLConnection) urlSub.openConnection();
			urlConnectionSub.setConnectTimeout(TIME_OUT);
			urlConnectionSub.setReadTimeout(TIME_OUT);

			InputStream in = urlConnectionSub.getInputStream();
			
			if(KunKunUtils.hasPermissions(KunKunInfo.getInstance().getActivityContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)){
				if(!videoDto.isImport){
					
					
					if(videoDto.truesubs){
						textTrack = TextTrackImpl.parseSubtVTBByJavaServer(in, videoDto);	
					}else{
						textTrack = TextTrackImpl.parseListTextTrack(in, videoDto);			
					}
					
				}else{
					textTrack = TextTrackImpl.parseSubInXml(in,videoDto);			
				}
			}else{
				if(!videoDto.isImport){
					if(videoDto.truesubs){
						textTrack = TextTrackImpl.parseSubVBTWithoutAccessStorage(in, videoDto);
					}else{
						textTrack = TextTrackImpl.parseListTextTrackWithoutAccessStorage(in, videoDto);			
					}
				}else{
					textTrack = TextTrackImpl.parseSubInXml(in,videoDto);			
				}
			}
			
			in.close();
			urlConnectionSub.disconnect();
			return textTrack;
		} catch (Exception e) {
			e.printStackTrace();
			
			// retry once with the imported-subtitle source
			if(!videoDto.isImport){
				// The flag is set so the recursive call uses the import URL and XML parser, then
				// reset so the caller's DTO keeps its value. The inner call sees isImport true and
				// cannot recurse again, so at most one retry happens.
				videoDto.isImport = true;
				textTrack = getSubtitleFromNetwork(videoDto);
				videoDto.isImport = false;
			}
		}
		return textTrack;
	}

	public void loadLanguageSupported(final ModelEvent modelEvent){
	
	}
	
	

	/**
	 * Fetches vocabulary for a video and parses the words array. A response without words, or any
	 * failure, returns the empty list. videoId is appended to the query unencoded.
	 */
	public List<VocabularyDTO> loadListVocabulary(String videoId) {
		List<VocabularyDTO> listVocabulary = new ArrayList<VocabularyDTO>();
		
		String urllink = "http://vocab-api.example/vocabulary/getVocaByVideo.php/?videoId=" + videoId;
		try {
				URL url = new URL(urllink);
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setConnectTimeout(TIME_OUT);
				urlConnection.setReadTimeout(TIME_OUT);

				urlConnection.setRequestMethod("GET");
				urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0");
				urlConnection.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
				
				BufferedReader in = new BufferedReader(
				        new InputStreamReader(urlConnection.getInputStream()));
				String inputLine;
				StringBuffer response = new StringBuffer();
		 
				while ((inputLine = in.readLine()) != null) {
					response.append(inputLine);
				}
				in.close();

				JSONObject jObject = new JSONObject(response.toString());
				if (jObject.has("words")) {
					JSONArray arrVoc = jObject.getJSONArray("words");
					listVocabulary = VocabularyDTO.parseListVocabulary(arrVoc, videoId);
				}

			} catch (Exception e) {
		}
		return listVocabulary;
	}

	public ClientGlobalDataDTO readFromSDcard() {

		ClientGlobalDataDTO globalDataDTO = new ClientGlobalDataDTO();
		try{
			// A missing preference defaults to 0, and that value is passed to HttpUtils as the
			// previous modification time.
			Long lastedModifier = (Long)KunKunUtils.getValuePreference("last_modified", 0l);
			boolean isContentChanged =  HttpUtils.hasURLContentChanged(VIDEOS_URL, lastedModifier);

			// When the server reports a change, the catalogue is downloaded again instead of read
			// from the cache.
			if(isContentChanged){
				return getGlobalDataDTO();
			}

			KunKunLog.e(KunKunLog.LOG_TAG, "read file from sdcard");

			File data = new File(PATH_DATA_FILE);
			FileInputStream fis = new FileInputStream(data);

			BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			reader.close();

			JSONObject jGlobalObject = new JSONObject(sb.toString());
			globalDataDTO  = ClientGlobalDataDTO.parseGlobalData(jGlobalObject);

		}catch (Exception e) {
			// A missing or unreadable cache file, or a failing change check, also leads to a fresh
			// download, which itself falls back to the assets.
			return getGlobalDataDTO();
		  }
		return globalDataDTO;
	}

	/**
	 * Sends the URL-encoded text to the first translate endpoint with the target language from
	 * lang_trans (default vi). A JSON code of 200 returns the first element of text, 404 logs
	 * OverTransLimit and returns null, and any other code returns null. Only an exception switches
	 * to translateTextByYandex, not a non-200 code.
	 */
	public String translateText(String txtInput) {

		String Url = "http://vocab-api.example/vocabulary/translate.php/?lang=en-" + (String) KunKunUtils.getValuePreference("lang_trans", "vi");

			String url = Url + "&text=";
			
			try {
				URL urlTranslte = new URL(url + URLEncoder.encode(txtInput, "UTF-8"));
				HttpURLConnection urlConnection = (HttpURLConnection) urlTranslte.openConnection();
				urlConnection.setConnectTimeout(TIME_OUT);
				urlConnection.setReadTimeout(TIME_OUT);

				urlConnection.setRequestMethod("GET");
				urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0");
				urlConnection.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
				
				BufferedReader in = new BufferedReader(
				        new InputStreamReader(urlConnection.getInputStream()));
				String inputLine;
				StringBuffer response = new StringBuffer();
		 
				while ((inputLine = in.readLine()) != null) {
					response.append(inputLine);
				}
				in.close();

				JSONObject jObject = new JSONObject(response.toString());
				int responseCode = jObject.getInt("code");
		
				if (responseCode == 404) {
					KunKunUtils.logFBAnalytic((Activity)KunKunInfo.getInstance().getActivityContext(), "OverTransLimit");
					return null;
				
				} else if(responseCode == 200) {
					JSONArray arrTextTranslate = jObject.getJSONArray("text");
					String txtTrans = arrTextTranslate.getString(0);
					return txtTrans;
				}else{
					return null;
				}
				

			} catch (Exception e) {	
				return translateTextByYandex(txtInput);
		}
			
	}
	
	/**
	 * Tries each key in Constants.YANDEX_API_KEYS in order and posts the text as a form body. A
	 * JSON code of 404 logs OverTransLimit and moves on to the next key, 200 returns the first
	 * translation, and any other code returns null at once. An exception also moves on to the next
	 * key. Null is returned when all keys fail or the array is empty.
	 */
	public String translateTextByYandex(String txtInput){
		String URL_TRANSLATE;
		final int length = Constants.YANDEX_API_KEYS.length;

		for (int indexKey = 0; indexKey < length; indexKey++) {
			URL_TRANSLATE = "https://translate.yandex.net/api/v1.5/tr.json/translate?key=" + Constants.YANDEX_API_KEYS[indexKey] + "&lang=en-" + KunKunUtils.getValuePreference("lang_trans", "vi");

			try {
				URL urlTranslte = new URL(URL_TRANSLATE);
				HttpsURLConnection urlConnection  = (HttpsURLConnection) urlTranslte.openConnection();
				urlConnection.setConnectTimeout(TIME_OUT);
				urlConnection.setReadTimeout(TIME_OUT);

				urlConnection.setRequestMethod("POST");
				urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0");
				urlConnection.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
				urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

				String urlParameters = "text=" + URLEncoder.encode(txtInput, "UTF-8");

				urlConnection.setDoOutput(true);

				DataOutputStream dStream = new DataOutputStream(urlConnection.getOutputStream());
				dStream.writeBytes(urlParameters);
				dStream.flush();
				dStream.close();

				// This HTTP status is overwritten by the code field of the JSON body, and that
				// field decides the branch. An error status makes getInputStream throw, which
				// moves the loop on to the next key.
				int responseCode = urlConnection.getResponseCode();

				BufferedReader in = new BufferedReader(
						new InputStreamReader(urlConnection.getInputStream()));
				String inputLine;
				StringBuffer response = new StringBuffer();

				while ((inputLine = in.readLine()) != null) {
					response.append(inputLine);
				}
				in.close();

				JSONObject jObject = new JSONObject(response.toString());
				responseCode = jObject.getInt("code");

				if (responseCode == 404) {

					KunKunUtils.logFBAnalytic((Activity) KunKunInfo.getInstance().getActivityContext(), "OverTransLimit");
					continue;

				} else if (responseCode == 200) {
					JSONArray arrTextTranslate = jObject.getJSONArray("text");
					String txtTrans = arrTextTranslate.getString(0);
					return txtTrans;
				} else {
					return null;
				}

			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	return null;
	}
	
	

}
