package com.braderia;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;

public abstract class AppGlobals { // This Class contains Globally accessible Report Parameters and methods which can be used by all other classes

	private static final Object lock = new Object();		// native mechanism in java for thread sync
	public static int height, width;
	private static long user_timer, pause_UTC_Time_USER, end_UTC_Time_FROM;
	private static int user_lon;
	private static float altitude, total_Height_pos, total_Height_neg, reference_altitude;
	private static long init_UTC_Time_TO, init_UTC_Time_FROM, pause_UTC_Time_TO, end_UTC_Time_TO;
	private static long init_UTC_Time_USER, end_UTC_Time_USER, moving_duration, d_time, pause_UTC_Time_FROM;
	private static String walk_title;
	private static int weather_index, walk_duration_index, shock_counter, arg_direction;
	private static float pressure, sea_pressure, acc_beat;

	private static boolean is_Guiding, is_Starting, is_Accessing;
	private static int beat_occurences;
	static short user_weight, user_height;
	private static float user_stride;
	private static int screen_orientation, file_dir, walk_number;
	private static boolean user_file_rec;
	private static String read_directory, BT_Folder, DWLD_Folder;
	private static String WIFI_Folder, URL_Link, API_KEY;
	private static int mfi_direction;

	static boolean is_Reverse_Order; // Sorting order of the tracks list (descending when set)

	static String root_path;

	public static String time_Zone_str;
	public static boolean is_Virtual_Track, is_Reference_Track;

	public static int getUserLongitude(){ synchronized (lock) { return user_lon; }}
	/**
	 * 1 selects weight; any other value selects height.
	 */
	public static short getUserMeasurements(int i){ synchronized (lock) { return  (i == 1) ? user_weight : user_height; }}
	public static float getUserStride(){ synchronized (lock) { return  user_stride; }}
	public static long getUserTimer(){ synchronized (lock) { return  user_timer; }}
	public static String getUserWalkTitle(){ synchronized (lock) { return  walk_title; }}
	public static int getWalkDuration(){ synchronized (lock) { return walk_duration_index; }}
	public static int getWalkNumber(){ return walk_number; }
	public static int getWeatherIndex(){ synchronized (lock) { return  weather_index; }}
	public static String getZoneId(){ synchronized (lock) { return  time_Zone_str;}}

	public static byte getZoom(int loni, int lati, int lonf, int latf, int max_zoom, boolean is_landscape_mode){

		int screen_height, screen_width, totPixels, totPixelsLat, zoom, zoomLat; //distance between loni,lati,lonf,latf in meter
		byte zoom_index, zoom_index_lat;
		// height and width are taken as landscape dimensions; portrait swaps them.
		if(is_landscape_mode){ screen_height = height; screen_width = width; } else{ screen_height = width; screen_width = height; }
		// The 1.2 factor adds a 20% margin to the span.
		totPixels = (int) (1.2f * (float)(Is_Distance(loni,lati,lonf,lonf,0,0,1)));
		totPixelsLat = (int)(1.2f * (float) (Is_Distance(loni,loni,lonf,latf,0,0,1)));
		zoom_index_lat = 0; zoomLat = 156542; //Maximum Zoom allowed in Google Map (meter/pixel), halved at each zoom level
		// Integer halving (156542, 78271, 39135, ...) continues until the screen size times meters
		// per pixel no longer exceeds the padded span. A zero span ends at 0 after 18 halvings.
		while(zoomLat * screen_height > totPixelsLat){ zoomLat /= 2; zoom_index_lat++; }
		zoom_index = 0; zoom = 156542; //Maximum Zoom allowed in Google Map
		while(zoom * screen_width > totPixels){ zoom /= 2; zoom_index++; }
		// The smaller index wins, so both axes fit.
		zoom_index = (byte) Math.min(zoom_index, zoom_index_lat);
		// Above max_zoom the index drops by three; it is not clamped to max_zoom.
		zoom_index = (byte) ((zoom_index > max_zoom)? zoom_index - 3 : zoom_index);
		return zoom_index;	}

	public static int get_ARG_Direction(){ synchronized (lock) { return arg_direction; }}
	/**
	 * Average beat magnitude truncated (not rounded) to three decimals: a sum of 10 over 3 beats
	 * gives 3.333. With no beats and a zero sum, the NaN casts to int 0, so 0 is returned.
	 */
	public static float get_Acc_Beat(){ return (float)((int)((acc_beat / (float)beat_occurences) * 1000f)) / 1000f; }
	/**
	 * Barometric altitude is used only above 314; otherwise the GPS altitude is used. The
	 * condition is written as a negation, so a NaN pressure also takes the barometric branch.
	 */
	public static float get_Altitude_BAR(){ synchronized (lock) { return  !(pressure <= 314f) ? is_Altitude_From_Pressure(sea_pressure, pressure) : altitude; }}
	public static float get_Altitude_GPS(){ synchronized (lock) { return  altitude; }}

	public static String get_Area_Name(int area_index){ // 0 is the 'AREAS/' folder itself; indexes up to its sorted position are shifted down by one
		File media_area = new File(get_Root(), get_MediaDirectory("")); File[] area_list = media_area.listFiles(); int area_misindex = 0;
		if (area_list != null) { Arrays.sort(area_list); for (int i = 0; i < area_list.length; i++) { if (area_list[i].getName().equals(("AREAS/").substring(0, 5))) { area_misindex = i; }}
			// With sorted [A, AREAS, B], AREAS sits at 1, so index 1 maps to A and index 2 to B.
			// With no AREAS entry nothing shifts. An index past the list end throws.
			int list_index = (area_index <= area_misindex) ? area_index - 1 : area_index; if(area_index == 0){ return "AREAS/"; }; return area_list[list_index].getName() + "/"; } return "AREAS/"; }
	public static String get_BT_Folder(){ synchronized (lock) { return BT_Folder; }}
	public static String get_ConfDirectory(){ return "/ref/md/"; }
	public static String get_DWLD_Folder(){ synchronized (lock) { return DWLD_Folder; }}
	public static long get_Delta_Time(){ return d_time; }
	public static String get_Dist_Modes(int dist_modes){ switch(dist_modes){ case 0: return "MNT"; case 1: return "PLN"; } return ""; }
	public static String get_ELEVATION_API_KEY(){ synchronized (lock) { return API_KEY; }}
	public static int get_File_Dir(){ return file_dir; }

	public static String get_Localisation_Modes(int localisation_modes){
		switch(localisation_modes){ case 0: return "GPS"; case 1: return "GPS+WIFI"; case 2: return "WIFI"; } return ""; }

	public static String get_Locomotion_Modes(int loco_modes){ switch(loco_modes){
		case 0: return "CAR"; case 1: return "HIKE"; case 2: return "CYCLE"; case 3: return "TREK"; case 4: return "SNOW";
		case 5: return "SKI"; case 6: return "SKATE"; case 7: return "---"; case 8: return "SWIM"; case 9: return "---";
		case 10: return "TRAIN"; case 11: return "BOAT"; case 12: return "PLANE"; case 13: return "BIKE";
		} return ""; }

	public static int get_MFI_Direction(){ synchronized (lock) { return mfi_direction; }}

	public static String get_MediaDirectory(String added_pathes){ // get_MediaDirectory("AREAS/xxxxx/")
		// read_directory must be set. "R" reads from ref/ unless guiding or starting, e.g.
		// "/ref/md/AREAS/x/".
		StringBuilder stringBuilder = new StringBuilder(); stringBuilder.append('/'); if(read_directory.startsWith("R")){ if(is_Guiding || is_Starting){ stringBuilder.append("usr/"); } else{ stringBuilder.append("ref/"); }}
		else{ stringBuilder.append("usr/"); } stringBuilder.append("md/"); stringBuilder.append(added_pathes); return stringBuilder.toString(); }

	public static String get_Meteo_Modes(int meteo_modes){ switch(meteo_modes){
		case 0: return "SUNNY"; case 1: return "CLOUDY"; case 2: return "RAINY"; case 3: return "STORMY"; case 4: return "WINDY";
		case 5: return "MISTY"; case 6: return "SNOWY"; case 7: return "FROSTY"; } return ""; }

	/**
	 * Any value above 3, or negative, reports "(5G)".
	 */
	public static String get_Network_Gen(byte network_gen){ 	switch(network_gen){ case 0: return "(?)"; case 1: return "(2G)"; case 2: return "(3G)"; case 3: return "(4G)"; } return "(5G)"; }
	public static String get_Permanent_Record(int permanent_record_mode){ 	switch(permanent_record_mode){ case 0: return "Noise"; case 1: return "LQ Audio"; case 2: return "HQ Audio"; case 3: return "SD Video";
		case 4: return "Time Lapse"; case 5: return "Recurrent Photo"; case 6: return "R. Photo + Audio LQ"; case 7: return "R. Photo + Audio HQ"; case 8: return "None"; } return ""; }
	/**
	 * 0 for a reference track, otherwise 1.
	 */
	public static int get_REF_SEC_Index() { return (is_Reference_Track)? 0 : 1; }

	/**
	 * Example: a user recording, not guiding or accessing, title "walk1-vrt", file_dir 1 and
	 * content_type 2 gives root + "/usr/wk/" + area + "walk1-usr-to.txt".
	 */
	public static String get_RecordedFile(int content_type){
		StringBuilder stringBuilder = new StringBuilder(get_Root().getAbsolutePath()); stringBuilder.append('/');
		if(user_file_rec){ stringBuilder.append("usr/"); } else { stringBuilder.append("ref/"); }
		stringBuilder.append("wk/"); stringBuilder.append(getArea());
		if(walk_title.endsWith("-vrt")){ stringBuilder.append(walk_title.substring(0, walk_title.length() - 4)); }
		else{ stringBuilder.append(walk_title); }
		if(is_Guiding && !is_Virtual_Track){ stringBuilder.append("-gui"); } else if(is_Accessing && user_file_rec){ stringBuilder.append("-acc"); }
		if(user_file_rec){ stringBuilder.append("-usr"); } else { stringBuilder.append("-ref"); }
		// Starting, or any file_dir other than 1 or 2, yields "-rd".
		if(!is_Starting) { if (file_dir == 1) { stringBuilder.append("-to"); } else if(file_dir == 2){ stringBuilder.append("-fr"); }
		else{ stringBuilder.append("-rd"); }} else{ stringBuilder.append("-rd"); }
		if(content_type == 1){ stringBuilder.append(".bin"); }
		else if(content_type == 2){ stringBuilder.append(".txt"); }
		else{ stringBuilder.append(".src"); }
		return stringBuilder.toString();	}

	public static float get_Reference_Altitude(){ return reference_altitude; }
	public static File get_Root(){ return new File(root_path); }
	public static int get_Screen_Orientation(){ return screen_orientation; }
	public static String get_Screen_Position(int selection_type){ switch(selection_type){ case 1: return "HPB"; case 2: return "HLL"; case 3: return "HLR";
		// 0 and any unlisted value give "HPF".
		case 4: return "VPF"; case 5: return "VPB"; case 6: return "VPL"; case 7: return "VPR"; case 8: return "VLL"; case 9: return "VLR"; } return "HPF"; }
	public static float get_Sea_Pressure(){ return sea_pressure; }

	/**
	 * dir_mode 1-2 selects -acc and 3 and above selects -gui; odd modes try -to, even modes -fr,
	 * then -rd is the fallback.
	 */
	public static String get_SecondaryFile(int dir_mode){ // existing /usr guide file for the selected guide mode, or "" if none
		StringBuilder filePathBuilder = new StringBuilder(get_Root().getAbsolutePath());
		filePathBuilder.append('/').append("usr/").append("wk/").append(getArea()).append(walk_title);
		if(dir_mode <= 2){ filePathBuilder.append("-acc").append("-usr"); }
		else{ filePathBuilder.append("-gui").append("-usr"); }
		String textFile, textFile_rd; textFile = textFile_rd = filePathBuilder.toString();
		if(dir_mode == 1 || dir_mode == 3){ textFile = textFile.concat("-to.bin"); } else{ textFile = textFile.concat("-fr.bin"); }
		textFile_rd = textFile_rd.concat("-rd.bin");
		if((new File(textFile)).exists()){ return textFile; }
		else if((new File(textFile_rd)).exists()){ return textFile_rd; }
		return "";   }

	public static String get_Sorting_Modes(int sort_modes){ switch(sort_modes){
		case 0: return "ALPHA"; case 1: return "CHRONO"; case 2: return "LENGTH"; case 3: return "SPEED"; case 4: return "ELEVATION";
		case 5: return "DURATION"; } return ""; }

	public static String get_Sorting_Modes_Detail(int sort_modes){
		String sort_state; if(is_Reverse_Order){ sort_state = " Descending"; } else{ sort_state = " Ascending"; }
		switch(sort_modes){ case 1: return "Chronological" + sort_state + " Order"; case 2: return "Tracks Length" + sort_state + " Order";
		case 3: return "Average Speed" + sort_state + " Order"; case 4: return "Tracks Elevation" + sort_state + " Order";
		// 0 and any unlisted mode fall back to alphabetical.
		case 5: return "Tracks Duration" + sort_state + " Order"; } return "Alphabetical" + sort_state + " Order"; }

	public static String get_Temp_Modes(int temp_modes){ switch(temp_modes){ 	case 1: return " °C"; case 2: return " °F"; } return ""; }

	/**
	 * Rounds to one decimal, half away from zero. The cast truncates toward zero, so negative sums
	 * need the -0.5: -12.36 gives -123.6 - 0.5 = -124.1, then -124 and -12.4. Adding +0.5 instead
	 * would give -12.3.
	 */
	public static float get_Total_Height_Neg(){ synchronized (lock){ return  (total_Height_neg < 0)? (float)((int)((total_Height_neg * 10) + -0.5f)) / 10f : (float)((int)((total_Height_neg * 10) + 0.5f)) / 10f; }}
	/**
	 * Same one-decimal rounding for the positive total: 12.34 gives 123.4 + 0.5 = 123.9, then 123
	 * and 12.3.
	 */
	public static float get_Total_Height_Pos(){ synchronized (lock) { return  (float) ((int) ((total_Height_pos * 10) + 0.5f)) / 10f; }}

	/**
	 * File layout is an int count, the UTF directory path, then one record per track: two ints,
	 * the sorted index, the running track count and the running count of -rd/-fr files. Returns
	 * Integer.MAX_VALUE on success or when the directory can't be listed, 0 if trackstart.bin
	 * can't be opened, and the partial count after a mid-loop I/O error.
	 */
	public static int get_Track_Starts(String walk_repository){ // Writes start points of the tracks found in the walk directory into trackstart.bin
		String rec_dir, ref_dir; rec_dir = get_Root().getAbsolutePath() + "/trackstart.bin";
		if(readDirectory().startsWith("R")){ ref_dir = get_Root().getAbsolutePath() + get_WalkDirectory(walk_repository, "ref/"); }
		else{ ref_dir = get_Root().getAbsolutePath() + get_WalkDirectory(walk_repository, "usr/"); }
		File dir_list = new File(ref_dir);	File[] track_list = dir_list.listFiles();
		if (track_list != null) {	Arrays.sort(track_list);
			int file_num, file_mis; RandomAccessFile trackstart, dirfile;
			try {
				// The count starts as a 0 placeholder so the header has a fixed size; it is
				// overwritten once the loop finishes. Opening with "rw" keeps an existing file's
				// length and replaces only the bytes written.
				trackstart = new RandomAccessFile(rec_dir, "rw"); trackstart.writeInt(0); trackstart.writeUTF(ref_dir); file_num = file_mis = 0;
			} catch (IOException e) { Log.e("tjs", "I/O Error !"); return 0; }
			try {
				for (short k = 0; k < track_list.length; k++) {
					// Joined without a separator, so walk_repository must end with '/'.
					String dir_element = ref_dir + track_list[k].getName();
					if (dir_element.endsWith(".bin") && !dir_element.endsWith("virtual_track.bin") && !dir_element.endsWith("panoramas.bin")) {
						file_num++; if (dir_element.endsWith("-rd.bin") || dir_element.endsWith("-fr.bin")) {
							// Copies the two ints stored at byte 260 of each track file.
							file_mis++;	}	dirfile = new RandomAccessFile(dir_element, "r"); dirfile.seek(260); trackstart.writeInt(dirfile.readInt()); trackstart.writeInt(dirfile.readInt());
						trackstart.writeShort(k); trackstart.writeShort(file_num); trackstart.writeShort(file_mis); dirfile.close();
					}	}
				trackstart.seek(0); trackstart.writeInt(file_num); trackstart.close(); return Integer.MAX_VALUE;
			} catch (IOException e) { Log.e("tjs", "I/O Error !"); }
			return file_num;
		} return Integer.MAX_VALUE;	}

	public static String get_URL_Support(){ synchronized (lock) { return URL_Link; }}

	public static long get_UTC_Time(int utc_reference){
		// Codes 1-9 select a timestamp; any other code returns 0.
		synchronized (lock) { switch (utc_reference) { case 1: return init_UTC_Time_TO; case 2: return init_UTC_Time_FROM; case 3: return init_UTC_Time_USER;
			case 4: return end_UTC_Time_TO; case 5: return end_UTC_Time_FROM; case 6: return end_UTC_Time_USER; case 7: return pause_UTC_Time_TO;
			case 8: return pause_UTC_Time_FROM; case 9: return pause_UTC_Time_USER; }}
		return 0; }

	public static String get_WIFI_Folder(){ synchronized (lock) { return WIFI_Folder; }}
	public static String get_WalkDirectory(String sorted_file, String start_directory){return  "/" + start_directory + "wk/" + sorted_file; }

	public static boolean hard_Copy(View cv, boolean resizeBmp){ // Captures the current root view and saves it in the media directory in JPEG format
		boolean bmp; View bmpView = cv.getRootView(); long timer = System.currentTimeMillis();
		// Locale.US keeps the digits ASCII whatever the device locale; the suffix reads
		// _yyyyMMdd_HHmmss.
		String time_stamp = '_' + (new SimpleDateFormat("yyyyMMdd", Locale.US).format(timer)) + '_' + (new SimpleDateFormat("HHmmss", Locale.US).format(timer));
		bmpView.setDrawingCacheEnabled(true);
		bmpView.buildDrawingCache(true); bmp = true;
		Bitmap b_map;
		if(resizeBmp) { b_map = getResizedBitmap(bmpView.getDrawingCache(), 640, 480); }
		else{ b_map = Bitmap.createBitmap(bmpView.getDrawingCache()); }
		bmpView.setDrawingCacheEnabled(false);
		File dist_path = new File(get_Root().getAbsolutePath() + get_MediaDirectory(getArea())+ getUserWalkTitle() + time_stamp + ".jpg");
		try {
			FileOutputStream fileOutputStream = new FileOutputStream(dist_path);
			b_map.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);	fileOutputStream.flush(); isToast(cv.getContext(), "ScreenShot done !", Toast.LENGTH_SHORT, 0);
		}
		catch (IOException e) {	isToast(cv.getContext(), "ScreenShot Error", Toast.LENGTH_LONG, 0); bmp = false;	}
		// Returns false only when writing the JPEG throws IOException.
		bmpView.destroyDrawingCache();	return bmp;
	}

	public static void increaseMovingTime(long timeInterval){ synchronized (lock) { moving_duration += timeInterval; }}
	public static void incrementShockCounter(){ synchronized (lock) { shock_counter ++; }}
	public static void increment_Acc_Beat(float magnitude){ acc_beat += magnitude; beat_occurences ++; }
}
