/*
 * Loads the app's data over HTTP and falls back to local copies when that fails. The zipped JSON
 * video catalogue is taken from a saved file, from the network or from a bundled asset. Subtitles
 * come from a local cache or a remote source, and the class also fetches translations, vocabulary
 * lists, a database file and a remote config flag. readFromSDcard is the catalogue entry point: it
 * compares the "last_modified" preference with the server and then either reparses the saved file
 * or calls getGlobalDataDTO, which falls back to getGlobalDataFromAssets. getGlobalDataDTO and
 * getFileDBfromNetwork both write that shared preference. Most methods catch exceptions and return
 * an empty DTO, an empty list or null instead of throwing.
 */
package com.draledex.model;

import android.Manifest;
import android.app.Activity;
import android.content.res.AssetManager;

import com.draledex.common.KunKunInfo;
import com.draledex.common.ModelEvent;
import com.draledex.constants.Constants;
import com.draledex.dto.AppConfigDTO;
import com.draledex.dto.ClientGlobalDataDTO;
import com.draledex.dto.TextTrackImpl;
import com.draledex.dto.VideoDTO;
import com.draledex.dto.VocabularyDTO;
import com.draledex.utils.HttpUtils;
import com.draledex.utils.KunKunLog;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.UnCaughtException;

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

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class S3DbManager {
	/**
	 * Path of the saved copy of the unzipped catalogue JSON. getGlobalDataDTO writes it and
	 * readFromSDcard reads it back.
	 */
	private String PATH_DATA_FILE;
	/**
	 * Catalogue zip location after KunKunUtils.toServer. readFromSDcard also uses it for its
	 * change check.
	 */
	public String VIDEOS_URL="" ;
	/**
	 * Connect and read timeout in milliseconds, so 10 seconds. Every HTTP connection in this class
	 * sets both.
	 */
	private static final int  TIME_OUT = 10000;
	private static S3DbManager instance;
	/**
	 * Creates the shared instance lazily on the first call. The constructor is public, so callers
	 * can still build separate instances.
	 */
	public static S3DbManager getInstance() {
		if (instance == null){
			instance = new S3DbManager();
		}
		return instance;
	}
	public S3DbManager(){
		VIDEOS_URL = KunKunUtils.toServer("http://203.0.113.10/datavideos/draledex_v3.zip");
		PATH_DATA_FILE = Constants.PATH_FOLDER_DATA + "/" + "draledex_data.data";
	}
	/**
	 * Parses the zip bundled in the assets as the final catalogue fallback. Any exception is
	 * reported through UnCaughtException, and the method then returns an empty ClientGlobalDataDTO
	 * instead of throwing.
	 */
	public ClientGlobalDataDTO getGlobalDataFromAssets(){
		ClientGlobalDataDTO dto = new ClientGlobalDataDTO();
		try {
			KunKunLog.e(KunKunLog.LOG_TAG, "read file from asset");
			AssetManager am = KunKunInfo.getInstance().getActivityContext().getAssets();
			InputStream inp = am.open("fonts/draledex_v3.zip");
			ZipInputStream zin = new ZipInputStream(inp);
			// Only the first zip entry is positioned and read; any later entries are ignored.
			zin.getNextEntry();
			StringBuilder sb = new StringBuilder();
			String line = null;
			BufferedReader br = new BufferedReader(new InputStreamReader(zin));
			// readLine strips line terminators, so the lines are joined with nothing between them.
			// JSON still parses this way because raw newlines can only appear between tokens.
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			br.close();
			zin.close();
			dto = ClientGlobalDataDTO.parseGlobalData(new JSONObject(sb.toString()));
		} catch (Exception e) {
			e.printStackTrace();
			UnCaughtException.trackingError(e);
		}
		return dto;
		} 
		/**
		 * Downloads the catalogue zip and streams its first entry both into a StringBuilder for
		 * parsing and into PATH_DATA_FILE for later reuse by readFromSDcard. Any exception,
		 * including a JSON parse failure, switches to getGlobalDataFromAssets.
		 */
		public ClientGlobalDataDTO getGlobalDataDTO(){
			ClientGlobalDataDTO dto = new ClientGlobalDataDTO();
			HttpURLConnection httpRequest = null;
			PrintWriter pw = null;
			ZipInputStream zin = null;
			try {
				URL url = new URL(VIDEOS_URL);
				KunKunLog.e(KunKunLog.LOG_TAG, "read file from network");
				httpRequest =  (HttpURLConnection) url.openConnection();
				httpRequest.setConnectTimeout(TIME_OUT);
				httpRequest.setReadTimeout(TIME_OUT);
			 	// Reading the Last-Modified header opens the connection. The same value is stored
			 	// again after a successful parse.
			 	KunKunUtils.putValuePreference("last_modified", httpRequest.getLastModified());
				InputStream inp = httpRequest.getInputStream();
				// mkdir creates only the last folder of the path, so its parent must already
				// exist.
				File fileW = new File(Constants.PATH_FOLDER_DATA);
				if  (!fileW.exists()){
					fileW.mkdir();
				}
				// FileWriter truncates any existing file, which replaces the previous saved copy.
				FileWriter fw = new FileWriter(PATH_DATA_FILE);
				pw = new PrintWriter(fw);
				zin = new ZipInputStream(inp);
				zin.getNextEntry();
				StringBuilder sb = new StringBuilder();
				String line = null;
				BufferedReader br = new BufferedReader(new InputStreamReader(zin));
				// keep a local copy of the data while parsing it
				while ((line = br.readLine()) != null) {
					sb.append(line);
					// Each line is written without a terminator, matching the joined text held in
					// sb.
					pw.write(line);
				}
				br.close();
				zin.close();
				pw.flush();
				pw.close();
				httpRequest.disconnect();
				// Parsing runs after the file is already written. A parse failure here therefore
				// still leaves the new file on disk and returns the asset copy.
				dto = ClientGlobalDataDTO.parseGlobalData(new JSONObject(sb.toString()));
				KunKunUtils.putValuePreference("last_modified", httpRequest.getLastModified());
			} catch (Exception e) {
				e.printStackTrace();
				dto = getGlobalDataFromAssets();
			} finally {
				// Repeats the cleanup for the case where an exception skipped the closes above.
				// Closing an already closed PrintWriter or stream has no further effect.
				if (pw != null) pw.close();
				try { if (zin != null) zin.close(); } catch (IOException ignored) {}
				if (httpRequest != null) httpRequest.disconnect();
		}
		return dto;
	}
	private String parseJsonTranslate(InputStream inputStream){
		String result = "";
			return result;
		} 

		/**
		 * Translates English text into the language stored in "lang_trans", which defaults to "vi"
		 * here. If the response's "code" is 200, it returns the first element of "text". A 404
		 * logs an "OverTransLimit" event and returns null, and any other code also returns null.
		 * Any exception, such as a network error or a missing field, hands the text to
		 * translateTextByYandex.
		 */
		public String translateText(String text){
			String lang = (String) KunKunUtils.getValuePreference("lang_trans", "vi");
			String urlLoadTrans = KunKunUtils.toServer("http://vocab.example/vocabulary/translate.php/?lang=en-"+lang);
			try{
				// Encodes the text as UTF-8 so spaces and non-ASCII characters survive in the
				// query string. For example, "good morning" becomes "good+morning".
				String conenctedText = "&text="+URLEncoder.encode(text, "UTF-8");
				urlLoadTrans += conenctedText;
				URL url = new URL(urlLoadTrans);
				HttpURLConnection httpRequest =  (HttpURLConnection) url.openConnection();
				httpRequest.setConnectTimeout(TIME_OUT);
				httpRequest.setReadTimeout(TIME_OUT);
				httpRequest.setRequestMethod("GET");
				httpRequest.setRequestProperty("User-Agent", "Mozilla/5.0");
				httpRequest.setRequestProperty( "Accept-Language","en-US,en;q=0.5");
				BufferedReader rd = new BufferedReader(
		                new InputStreamReader(httpRequest.getInputStream()));
		 
				String line = "";
				StringBuffer result = new StringBuffer();
				while ((line = rd.readLine()) != null) {
					result.append(line);
				}
				rd.close();
				JSONObject jsonObject = new JSONObject(result.toString());
				int code = jsonObject.getInt("code");
				if (code == 404){
					KunKunUtils.logFBAnalytic((Activity)KunKunInfo.getInstance().getActivityContext(), "OverTransLimit");
					return null;
				} else if (code == 200){	
					JSONArray arrayStr = jsonObject.getJSONArray("text");
					return arrayStr.getString(0);
				} else {
					return null;
				} 
			} catch (Exception e){
				return translateTextByYandex(text);
			}
		}
		/**
		 * Tries the keys in Constants.YANDEX_API_KEYS in array order and POSTs the text as a form
		 * body. A response "code" of 404 or any exception moves on to the next key. A 200 returns
		 * the first translation, and any other code stops the loop with null. Example: with keys
		 * [A, B], if A answers 404 and B answers 200, B's first "text" item is returned. If the
		 * array is empty or every key fails, the method returns null.
		 */
		public String translateTextByYandex(String text){
			int sizeListKeys = Constants.YANDEX_API_KEYS.length;
			// try each key in turn until one is not over its limit
			for (int position = 0; position < sizeListKeys; position ++){
				String api_key = Constants.YANDEX_API_KEYS[position];
				// The language is read again on every iteration. Its default here is "en", not the
				// "vi" that translateText uses.
				String lang = String.valueOf(KunKunUtils.getValuePreference("lang_trans", "en"));
				String urlTrans = KunKunUtils.toServer("https://translate.yandex.net/api/v1.5/tr.json/translate?key="+api_key+"&lang=en-"+lang);
				try{
					String urlParameters = "text="+URLEncoder.encode(text, "UTF-8");
					URL obj = new URL(urlTrans);
					HttpURLConnection connect = (HttpURLConnection) obj.openConnection();
					connect.setConnectTimeout(TIME_OUT);
					connect.setReadTimeout(TIME_OUT);
					connect.setRequestMethod("POST");
					connect.setRequestProperty("User-Agent", "Mozilla/5.0");
					connect.setRequestProperty( "Accept-Language","en-US,en;q=0.5");
					connect.setRequestProperty( "Content-Type","application/x-www-form-urlencoded");
					connect.setDoOutput(true);
					DataOutputStream dos = new DataOutputStream(connect.getOutputStream());
					dos.writeBytes(urlParameters);
					dos.flush();
					dos.close();
					// This call sends the request, and its returned status is discarded. The
					// outcome depends on the JSON "code" field. An HTTP error status makes
					// getInputStream throw, which the catch turns into a try with the next key.
					connect.getResponseCode();
					BufferedReader bufferedReader = new BufferedReader(
			                new InputStreamReader(connect.getInputStream()));
					String line = "";
					StringBuffer result = new StringBuffer();
					while ((line = bufferedReader.readLine()) != null) {
						result.append(line);
						}
					bufferedReader.close();
					JSONObject jsonObject = new JSONObject(result.toString());
					int code = jsonObject.getInt("code");
					if (code == 404){
						KunKunUtils.logFBAnalytic((Activity)KunKunInfo.getInstance().getActivityContext(), "OverTransLimit");
						continue;
					} else if (code == 200){	
						JSONArray arrayStr = jsonObject.getJSONArray("text");
						return arrayStr.getString(0);
					} else {
						return null;
					} 
				} catch (Exception e ){
					e.printStackTrace();
				}
				
			}
			return null;
		}
		/**
		 * Appends videoId to the query as is and returns the list parsed from the "words" array.
		 * If that key is missing or any exception occurs, the method returns an empty list without
		 * reporting an error.
		 */
		public List<VocabularyDTO> loadListVocabulary(String videoId){
			List<VocabularyDTO> listVocabulary = new ArrayList<VocabularyDTO>();
			String urlLoadVocalulary = KunKunUtils.toServer("http://vocab.example/vocabulary/getVocaByVideo.php/?videoId=");
			urlLoadVocalulary += videoId;
			try {
				URL url = new URL(urlLoadVocalulary);
				HttpURLConnection httpRequest =  (HttpURLConnection) url.openConnection();
				httpRequest.setConnectTimeout(TIME_OUT);
				httpRequest.setReadTimeout(TIME_OUT);
				httpRequest.setRequestMethod("GET");
				httpRequest.setRequestProperty("User-Agent", "Mozilla/5.0");
				httpRequest.setRequestProperty( "Accept-Language","en-US,en;q=0.5");
		 	 
				BufferedReader rd = new BufferedReader(
		                new InputStreamReader(httpRequest.getInputStream()));
		 
				String line = "";
				StringBuffer result = new StringBuffer();
				while ((line = rd.readLine()) != null) {
					result.append(line);
				}
				rd.close();
				JSONObject jSonObject = new JSONObject(result.toString());
				if (jSonObject.has("words")){
					JSONArray listResult = jSonObject.getJSONArray("words");
					listVocabulary = VocabularyDTO.parseListVocabulary(listResult, videoId);
				}
		 
			}catch (Exception e ) {
			}
			return listVocabulary;
		}
	 public void loadLanguageSupported(ModelEvent event){
	}
		/**
		 * Without WRITE_EXTERNAL_STORAGE the subtitles always come from the network. With the
		 * permission, a non-empty cached file from getFileSubLocal is parsed by format: truesubs
		 * selects readVTBfromLocal, otherwise readTxtSubFromLocal. A missing or empty file falls
		 * through to the network. Any exception returns an empty TextTrackImpl.
		 */
		public TextTrackImpl getSubtitle(VideoDTO videoDTO){
			TextTrackImpl textTrack = new TextTrackImpl();
			try{
				if (!KunKunUtils.hasPermissions(KunKunInfo.getInstance().getActivityContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)){
					KunKunLog.e(KunKunLog.LOG_TAG, "load subtile from netttttttttttwork");
					return getSubtitleFromNetwork(videoDTO);
				}
				File fileSub =  getFileSubLocal(videoDTO);
				if (fileSub.exists() && fileSub.length()>0){
					KunKunLog.e(KunKunLog.LOG_TAG, "load subtile from cache");
						if (videoDTO.truesubs){
							textTrack = TextTrackImpl.readVTBfromLocal(fileSub, videoDTO);
						} else {
							textTrack = TextTrackImpl.readTxtSubFromLocal(fileSub, videoDTO);
						}
				} else {
					KunKunLog.e(KunKunLog.LOG_TAG, "load subtile from netttttttttttwork");
					textTrack = getSubtitleFromNetwork(videoDTO);
				}
			} catch (Exception e ){
				e.printStackTrace();
			}
		return textTrack;
	} 
		
	/**
	 * Builds the cache path PATH_FOLDER_DATA/subsv2/<videoId> and creates both folders if they are
	 * missing, but never the file itself. The extension is ".txt" when truesubs is set and ".srt"
	 * otherwise. Example: videoId "abc" with truesubs false gives subsv2/abc.srt.
	 */
	public  static File getFileSubLocal(VideoDTO videoDTO){
			File sdCard = new File(Constants.PATH_FOLDER_DATA);
			if (!sdCard.exists()){
				sdCard.mkdir();
			}
			File file = new File(Constants.PATH_FOLDER_DATA + "/" + "subsv2");
			if (!file.exists()){
				file.mkdir();
			}
			String fileName = videoDTO.videoId;
			
			if (videoDTO.truesubs){
				fileName +=".txt";
			}
			else {
				fileName +=".srt";
			}
			File fileSub = new File(file,fileName );
			return fileSub;
	}
		
	/**
	 * Imported videos use an English timed-text track keyed by videoId. Other videos use the
	 * server's ".txt" file when truesubs is set, and its "_en.srt" file otherwise.
	 */
	private String getLinkSubtitle(VideoDTO videoDTO){
			String linkSub = "";
			if (videoDTO.isImport){
				linkSub = KunKunUtils.toServer("http://video.google.com/timedtext?type=track&lang=en&v=" + videoDTO.videoId);
			} else {
				if (videoDTO.truesubs){
					linkSub = KunKunUtils.toServer("http://203.0.113.10/bee_true_sub/"+videoDTO.videoId+".txt");
				} else {
					linkSub = KunKunUtils.toServer("http://203.0.113.10/draledex/"+videoDTO.videoId+"_en.srt");
				}
			}
			return linkSub;
	}
		private void cachSubFile(InputStream inputStream, VideoDTO videoDTO){
		}

		/**
		 * Fetches from getLinkSubtitle and picks the parser by source, format and storage
		 * permission. Imported videos always use parseSubInXml. Other videos choose between the
		 * truesubs parser and the list parser, using the "WithoutAccessStorage" variants when
		 * WRITE_EXTERNAL_STORAGE is not granted.
		 */
		public TextTrackImpl getSubtitleFromNetwork(VideoDTO videoDTO){
			TextTrackImpl trackImpl = new TextTrackImpl();
			HttpURLConnection httpSub = null;
			InputStream inputStream = null;
			try{
				String linkSub = getLinkSubtitle(videoDTO);
				URL urlSub = new URL(linkSub);
				httpSub = (HttpURLConnection) urlSub.openConnection();
				httpSub.setConnectTimeout(TIME_OUT);
				httpSub.setReadTimeout(TIME_OUT);	
				inputStream = httpSub.getInputStream();
				
				if (KunKunUtils.hasPermissions(KunKunInfo.getInstance().getActivityContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)){
					if (!videoDTO.isImport){
						if (videoDTO.truesubs){
							trackImpl = TextTrackImpl.parseSubtVTBByJavaServer(inputStream, videoDTO);
						}else {
							trackImpl = TextTrackImpl.parseListTextTrack(inputStream, videoDTO);
						}
					} else {
						trackImpl = TextTrackImpl.parseSubInXml(inputStream, videoDTO);
					}
				} else {
					if (!videoDTO.isImport){
						if (videoDTO.truesubs){
							trackImpl = TextTrackImpl.parseSubVBTWithoutAccessStorage(inputStream, videoDTO);
						}else {
							trackImpl = TextTrackImpl.parseListTextTrackWithoutAccessStorage(inputStream, videoDTO);
						}
					} else {
						trackImpl = TextTrackImpl.parseSubInXml(inputStream, videoDTO);
					}
				}
				inputStream.close();
				httpSub.disconnect();
			} catch (Exception e){
				e.printStackTrace();
				try { if (inputStream != null) inputStream.close(); } catch (IOException ignored) {}
				if (httpSub != null) httpSub.disconnect();
				// fall back to the imported subtitle source once
				if (videoDTO.isImport == false){
					videoDTO.isImport =true;
					trackImpl = getSubtitleFromNetwork(videoDTO);
					videoDTO.isImport = false;
				}
		}
			return trackImpl;
		}
		

		/**
		 * Downloads a zip and writes its first entry into the app's databases folder under the
		 * entry's own name. After the file is fully written, it records Last-Modified and shifts
		 * the current database name into "old_database_nane". Any exception is caught before these
		 * preferences change, so they are left as they were.
		 */
		public  void getFileDBfromNetwork(){		
			HttpURLConnection httpRequest = null;
			ZipInputStream zin = null;
			OutputStream os = null;
			try {
				URL url = new URL(KunKunUtils.toServer("http://203.0.113.10/datavideos/draledex.jpg"));
				KunKunLog.e(KunKunLog.LOG_TAG, "read file from network");
				httpRequest =  (HttpURLConnection) url.openConnection();
				httpRequest.setConnectTimeout(TIME_OUT);
				httpRequest.setReadTimeout(TIME_OUT);
				// the download is a zip holding the database file
				InputStream inp = httpRequest.getInputStream();
				zin = new ZipInputStream(inp);
				ZipEntry entry =zin.getNextEntry();
				KunKunLog.e(KunKunLog.LOG_TAG, "file db name " + entry.getName());
				File dbDir = new File("/data/data/com.draledex/databases/");
				File dbFile = new File(dbDir, entry.getName());
				// Comparing canonical paths rejects entry names that resolve outside the folder,
				// such as "../x". The trailing separator also stops a sibling folder like
				// "databases2" from passing the prefix test.
				if (!dbFile.getCanonicalPath().startsWith(dbDir.getCanonicalPath() + File.separator)){
					throw new IOException("Zip entry is outside of the database folder: " + entry.getName());
				}
				os = new FileOutputStream(dbFile);
		     	 
		        //create a buffer...
		        byte[] buffer = new byte[1024];
		        int count;
		        BufferedInputStream bis = new BufferedInputStream(zin);
		        // Copies in 1024-byte chunks. ZipInputStream reports end of stream at the end of
		        // the current entry, so only that entry is copied.
		        while((count = bis.read(buffer))>0){
		        	os.write(buffer, 0, count);
		        }
		        zin.close();
		        bis.close();
		        os.flush();
		        os.close();
				httpRequest.disconnect();
				KunKunUtils.putValuePreference("last_modified", httpRequest.getLastModified());
				// The old name is saved before "current_database_nane" is overwritten, so the
				// previous value is not lost.
				KunKunUtils.putValuePreference("old_database_nane", (String) KunKunUtils.getValuePreference("current_database_nane", "draledex.db"));
				KunKunUtils.putValuePreference("current_database_nane", entry.getName());
				KunKunLog.e(KunKunLog.LOG_TAG, "copy file from network to database success");
			} catch (Exception e) {
				e.printStackTrace();

		} finally {
			try { if (os != null) os.close(); } catch (IOException ignored) {}
			try { if (zin != null) zin.close(); } catch (IOException ignored) {}
			if (httpRequest != null) httpRequest.disconnect();
		}
	}
		/**
		 * Reuses the saved catalogue unless the server reports a change since the stored
		 * "last_modified", which defaults to 0. If the file is missing or its JSON is invalid, the
		 * exception sends control to getGlobalDataDTO, which still has the asset fallback.
		 */
		public ClientGlobalDataDTO readFromSDcard(){
			ClientGlobalDataDTO globalDataDTO = new ClientGlobalDataDTO();
			try {
				// The cast expects the preference to be stored as a Long. A ClassCastException is
				// caught below and leads to the network path.
				Long oldLastModified = (Long) KunKunUtils.getValuePreference("last_modified", 0L);
				if (HttpUtils.hasURLContentChanged(VIDEOS_URL,oldLastModified)){
					return getGlobalDataDTO();
				} 
				KunKunLog.e(KunKunLog.LOG_TAG, "read file from sdcard");
				File file = new File(PATH_DATA_FILE);
				FileInputStream fis = new FileInputStream(file);  
				String line = null;
				BufferedReader br = new BufferedReader(new InputStreamReader(fis));
				StringBuilder sb = new StringBuilder();
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				br.close();
				globalDataDTO = ClientGlobalDataDTO.parseGlobalData(new JSONObject(sb.toString()));
			} catch (Exception e ){
				globalDataDTO = getGlobalDataDTO();
			}
			return globalDataDTO;
		}
		/**
		 * Fetches the remote config JSON and reads only "isSearchYoutube". On any failure it
		 * returns an AppConfigDTO with that field at its default value.
		 */
		public AppConfigDTO getAppConfig(){
			AppConfigDTO appConfig = new AppConfigDTO();
			HttpURLConnection httpRequest = null;
			BufferedReader rd = null;
			try{
				 	URL url = new URL(KunKunUtils.toServer("http://203.0.113.10/english_config.txt"));
					httpRequest =  (HttpURLConnection) url.openConnection();
					httpRequest.setConnectTimeout(TIME_OUT);
					httpRequest.setReadTimeout(TIME_OUT);
					httpRequest.setRequestMethod("GET");
					httpRequest.setRequestProperty("User-Agent", "Mozilla/5.0");
					httpRequest.setRequestProperty( "Accept-Language","en-US,en;q=0.5");
			 	 
					rd = new BufferedReader(
			                new InputStreamReader(httpRequest.getInputStream()));
					String line = "";
					StringBuffer result = new StringBuffer();
					while ((line = rd.readLine()) != null) {
						result.append(line);
					}
					// rd is closed here and again in the finally block. The second close has no
					// effect.
					rd.close();
					JSONObject jSonObject = new JSONObject(result.toString());
					appConfig.isSearchYoutube = jSonObject.getBoolean("isSearchYoutube");
					} catch (Exception e){
				
				} finally {
					try { if (rd != null) rd.close(); } catch (IOException ignored) {}
					if (httpRequest != null) httpRequest.disconnect();
				}
				return appConfig;
			}
		private String parseXMLResult(InputStream responseBody) {
            String result = null;
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            try {
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc = db.parse(responseBody);

                doc.getDocumentElement().normalize();
                System.out.println("Root element :" + doc.getDocumentElement().getNodeName());
                NodeList nList = doc.getElementsByTagName("text");
                result = nList.item(0).getTextContent();
               System.out.println("result "+result);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
    }

}
