/*
 * Shows recorded walk tracks from binary files as markers on a Google map, and lets the user step
 * through the points and read each point's measurements. onCreate picks the TO and BACK file paths
 * from intent extras and AppGlobals. onResume asks for the map, and onMapReady draws it through
 * draw_Map_and_Marks, which walks each file's point chain and header in readMeasurementsBinaryFile
 * and getPositionsFromUserFile. Marker titles carry a running id and snippets carry a way letter.
 * Marker clicks, volume keys, the audio timer and the recording timer all end in onTap, which
 * turns an id into a point index and builds the display strings kept in AppGlobals. Most state is
 * static or lives in AppGlobals and is shared across callbacks, so mMap must be set before the
 * drawing and tap paths run.
 */
package com.braderia;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import androidx.appcompat.app.AppCompatActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registered as the map callback on every onResume, so onMapReady can run several times per
 * instance; each run rebinds all listeners and redraws from the files.
 */
public class GeoMapActivity extends AppCompatActivity implements OnMapReadyCallback {

	/**
	 * Cap on user-file points drawn. With 5000 stored points, offset_overhead becomes 2008 and
	 * only records 2008 to 4999 get markers.
	 */
	private static final int TO_READ_MAX = 2992;

	/**
	 * Set in onMapReady and cleared in onDestroy. Every use below other than onDestroy and
	 * dispatchKeyEvent dereferences it directly, so those callers run after the map is ready.
	 */
	static GoogleMap mMap = null;
	/**
	 * The map fragment's view; its context is used for toasts, messages and inflating the popup in
	 * onTap.
	 */
	View view;
	private LayoutInflater inflater;
	/**
	 * TO file path; nb_Input_Files replaces it with the BACK path when it does not exist.
	 */
	private String mBinaryFileName_1 = "";
	/**
	 * BACK file path; equals the TO path for a single-file (direction 3) track or when one of the
	 * two files is missing.
	 */
	private String mBinaryFileName_2 = "";
	/**
	 * Path of the access (user position) file read by getPositionsFromUserFile, location_Updater
	 * and onTap for "U", "UX" and "X" ways.
	 */
	private String mAccessFileName = "";
	/**
	 * Value of the "Adr" extra; a non-empty value replaces the computed file paths in onCreate.
	 */
	private String external_Name = "";
	private static String str_title = "";
	/**
	 * Point count of the last TO read. onTap subtracts it to turn a global marker index into an
	 * index within the BACK or access file.
	 */
	private int nb_pts_TO = 0;
	/**
	 * Point count of the last BACK read, used with nb_pts_TO for the same index conversion.
	 */
	private int nb_pts_FROM = 0;
	/**
	 * Number of the two binary files that exist, from 0 to 2; drives the centre averaging in
	 * readMeasurementsBinaryFile.
	 */
	private int nb_input_files = 0;
	/**
	 * Set to true by nb_Input_Files when the TO file exists.
	 */
	private boolean existing_File_1 = false;
	/**
	 * Set to true by nb_Input_Files when the BACK file exists.
	 */
	private boolean existing_File_2 = false;
	/**
	 * Traffic layer state; it flips only when the map type menu wraps from terrain back to
	 * satellite.
	 */
	private boolean is_Trafic_On = false;
    @SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.ENGLISH);
	/**
	 * Created in onCreate. The first two give readable time and date for the displays; the "_2"
	 * pair gives digit-only date and time for snapshot file names.
	 */
	private static SimpleDateFormat time_formater, date_formater, date_formater_2, time_formater_2;
	/**
	 * Map centre in microdegrees (degrees × 1E6), computed at the end of
	 * readMeasurementsBinaryFile.
	 */
	private static int average_lat, average_lon; // Center Point
	/**
	 * TO centre in microdegrees, read from the TO file header.
	 */
	private static int average_lat_TO, average_lon_TO; // TO Center Point
	/**
	 * BACK centre in microdegrees; the TO pass copies the TO centre here first, so without a BACK
	 * pass the average equals the TO centre.
	 */
	private static int average_lat_FROM, average_lon_FROM; // FROM Center Point
	/**
	 * Header short read by the TO pass, passed on as an int reference altitude when not recording.
	 */
	private float altitude_reference = 0.0f;
	/**
	 * First pressure of the TO file divided by 10, passed to AppGlobals when not recording.
	 */
	private float pressure_init = 0.0f;
	/**
	 * Initial position in degrees from the "Lat" and "Lon" extras; switch_to_Cloned rewrites it
	 * from the file centre.
	 */
	private static float user_lat, user_lon;
	/**
	 * Selects what gets drawn: 1 or more draws the TO file, 1 or 2 draws the BACK file, and 1 or
	 * less or 3 adds the user file positions.
	 */
	private static int user_track;
	/**
	 * True when both intent coordinates are non-zero; chooses between the user-position drawing
	 * and the delayed "A" marker drawing.
	 */
	private static boolean show_position;
	/**
	 * Stage of the cloned-track cycle, 0 to 5. Stages 2 and 3 draw orange and green dots, the
	 * others red and blue.
	 */
	private int is_Kind = 0;
	/**
	 * Panorama markers, filled and emptied by AppGlobals.display_Panoramas and remove_Panoramas.
	 */
	static final ArrayList<Marker> marker_List = new ArrayList<>();
	/**
	 * Photo frame, hidden in onCreate and shown by show_Icon only when a local photo exists.
	 */
	private FrameLayout frame_Layout = null;
	private ImageView img_view = null;
	@SuppressLint("StaticFieldLeak")
	private final VideoView videoView = null;

	/**
	 * Single timer field shared by the recording updater and the audio sync. A new Timer
	 * overwrites the reference, so the audio path cancels the old one first.
	 */
	private Timer timer = null;
	/**
	 * Point number last shown by the audio timer; a new marker is added only when the number
	 * changes.
	 */
	private int prev_Audio_Position = 0;
	/**
	 * is_Az_Oriented, toggled by the my-location button, lets recording follow the file azimuth
	 * instead of north. is_Display_Pano tracks whether panoramas are shown and picks the menu
	 * title.
	 */
	private boolean is_Az_Oriented = false, is_Display_Pano = false;
	/**
	 * Recording point count seen at the last timer tick. onResume resets it to 0 so the first tick
	 * after a resume always redraws.
	 */
	private static int nb_pts_prev = 0;
	/**
	 * System brightness saved before the volume keys change it during recording. Zero means
	 * nothing was saved; onDestroy restores a non-zero value.
	 */
	private int brightness = 0;
	/**
	 * Camera target for the delayed "A" marker and the tilt menu; set from the intent, the file
	 * centre or the last recorded point.
	 */
	private static LatLng location = null;
	
	/**
	 * Read by onPanoramaCaptureResult; only the value 1 opens the add-panorama dialog.
	 */
	static int request_Code = 0;
	/**
	 * Last position placed by the audio timer, in degrees; used to add a panorama and to move the
	 * camera when audio is turned off.
	 */
	static double marker_Latitude = 0d;
	static double marker_Longitude = 0d;
	
	/**
	 * prev_mark is the red marker of the last recording tick, removed before the next one is
	 * added. yellow_mark is the "S" marker, removed when the graphics open.
	 */
	private Marker prev_mark = null, yellow_mark = null;
	/**
	 * Next marker id, used as the marker title. onMapReady and redraws reset it to 1, so title n
	 * stands for point index n - 1.
	 */
	private static int last_mark_id = 1;
	/**
	 * Toggled by long presses in file-read modes; cleared when the track path is drawn.
	 */
	boolean first_Long_Press = true;
	/**
	 * Toggles on each info window click; the first click of a pair sets the file direction.
	 */
	private boolean first_Info_Press = true;

	/**
	 * Set in onPrepareOptionsMenu to the media form of last_Name minus its last four characters;
	 * onCreate appends a four-character suffix such as " TO↑" to last_Name.
	 */
	private String walk_name = "";
	private MediaPlayer mPlayer = null;
	/**
	 * Tilt step 0 to 3, cycled by the settings item and turned into degrees by
	 * AppGlobals.get_Tilt.
	 */
	private static int tilt_index = 0;
	/**
	 * Yellow markers added by the audio timer, removed when audio is switched off.
	 */
	private List<Marker> markers_List = new ArrayList<>();
	/**
	 * Locomotion index at creation, restored in onDestroy.
	 */
	private static int mode_index_save;
	/**
	 * Zoom used to centre drawings and recording updates; refreshed from the camera on every key
	 * event and in onDestroy.
	 */
	private static float zoom_saved = 15f;

	/**
	 * True when the media player could not be created; audio-off then leaves the camera where it
	 * is.
	 */
	private static boolean with_No_Audio = false;
	/**
	 * True when the next audio menu press starts playback, false when it stops it; also selects
	 * the audio menu title.
	 */
	private boolean first_Audio_Press = true;
	/**
	 * Makes sure the full track path is drawn at most once until the graphics item resets it.
	 */
	private boolean is_Track_Displayed = false;
	/**
	 * Set in onCreate while walking, guiding or starting. It switches the volume keys to
	 * brightness control, enables the live timer and changes index mapping in onTap.
	 */
	private boolean is_Recording = false;

	/**
	 * Audio file count taken in onPrepareOptionsMenu and read when the audio item is chosen.
	 */
	private int nb_audios;

	/**
	 * Result of the panorama capture activity goes to onPanoramaCaptureResult.
	 */
	final ActivityResultLauncher<Intent> Activity_Result_Launcher = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(),
			this::onPanoramaCaptureResult);

	// --------------------------------------------------------------------------
	@SuppressWarnings("deprecation")
	private void draw_Map_and_Marks(boolean is_Open) {
		// Draws the current file pair. Counting the files also swaps a missing name for the
		// existing one, so both handles below may open the same path.
		nb_input_files = nb_Input_Files(mBinaryFileName_1, mBinaryFileName_2);
		// With no file at all, nothing is drawn after the " File Not Found !" toast.
		if((!is_Recording) && (nb_input_files == 0)) return;
		// Only when reading reference files and not recording does the header zoom, lowered by 2,
		// replace the saved zoom.
		if(AppGlobals.getUserFileAction() == 0 && !is_Recording) zoom_saved = is_Adapted_Zoom(mBinaryFileName_1, mBinaryFileName_2, 2);
		RandomAccessFile file_1 = AppGlobals.Is_Open_Binary_File(mBinaryFileName_1);
		RandomAccessFile file_2 = AppGlobals.Is_Open_Binary_File(mBinaryFileName_2);
		// Multi-segment flag from the TO header, with the BACK header as fallback when it reads 0.
		AppGlobals.multi_segment = (short) AppGlobals.Is_Reference_Data_Byte(file_1, -151);
		if(AppGlobals.multi_segment == 0) AppGlobals.multi_segment = (short) AppGlobals.Is_Reference_Data_Byte(file_2, -151);
		// Also records the first point as lat_init/lon_init when not recording, and rewinds file_1
		// to 0.
		AppGlobals.farest_index = is_Farest_Position(file_1);
		// Everything depends on the second handle opening; otherwise only the not-found toast
		// appears.
		if(file_2 != null)
		{
			setTitle(str_title);

			BitmapDescriptor icon_Deep_Orange;
			BitmapDescriptor icon_Red;
			// is_Kind 2 or 3 picks orange and green, any other stage red and blue. Here icon_Red
			// holds the blue or green circle.
			if(is_Kind <= 1 || is_Kind > 3 )
			{
				icon_Deep_Orange = BitmapDescriptorFactory.fromResource(R.drawable.ic_red_circle);
				icon_Red = BitmapDescriptorFactory.fromResource(R.drawable.ic_blue_circle);
			} else
			{
				icon_Deep_Orange = BitmapDescriptorFactory.fromResource(R.drawable.ic_orange_circle);
				icon_Red = BitmapDescriptorFactory.fromResource(R.drawable.ic_green_circle);
			}

			// In direction 3 the TO file's first part uses the first icon and the rest the second;
			// otherwise both parts use the first icon.
			if(existing_File_1 && user_track >= 1) {
				if(AppGlobals.get_File_Dir() == 3) readMeasurementsBinaryFile(icon_Deep_Orange, icon_Red, file_1, "T", is_Open);
				else readMeasurementsBinaryFile(icon_Deep_Orange, icon_Deep_Orange, file_1, "T", is_Open);
				// Microdegrees to degrees, for example 48856000 / 1E6 = 48.856.
				location = new LatLng(average_lat / 1E6, average_lon / 1E6);

			} else {
				// file_1 is not read in this case, so it is closed here.
				AppGlobals.close_Quietly(file_1);
			}
			BitmapDescriptor icon_vert_or_blue;
			if(is_Kind <= 1 || is_Kind > 3 ) icon_vert_or_blue = BitmapDescriptorFactory.fromResource(R.drawable.ic_blue_circle);
			else icon_vert_or_blue = BitmapDescriptorFactory.fromResource(R.drawable.ic_green_circle);
			// For a single-file track the "F" pass uses is_Open false: it draws nothing and only
			// reads the header. nb_input_files is then forced to 1.
			if(AppGlobals.get_File_Dir() == 3) {
				if(user_track >= 1) readMeasurementsBinaryFile(icon_vert_or_blue, icon_vert_or_blue, file_2, "F", false);

				nb_input_files = 1;
				location = new LatLng(average_lat / 1E6, average_lon / 1E6);
			} else
			{
				// A separate BACK file is drawn only for user_track 1 or 2.
				if(existing_File_2) {
					if(user_track == 1 || user_track == 2) {
						readMeasurementsBinaryFile(icon_Red, icon_Red, file_2, "F", is_Open);
						location = new LatLng(average_lat / 1E6, average_lon / 1E6);
					}
				}
			}
			AppGlobals.close_Quietly(file_2);
			// Characteristic strings are built after both headers are read, because the reads fill
			// the values they use.
			AppGlobals.elaborate_Characteristics_Strings(this, mBinaryFileName_1, mBinaryFileName_2);

			// With an initial position, user-file points plus one "X" marker are shown. Otherwise,
			// after a delay, the map is cleared and only the path and an "A" marker remain.
			if(show_position)  { // Initial file position, not the GPS signal
				// Degrees to microdegrees, for example 45.5 becomes 45500000.
				AppGlobals.setUserPosition((int) (user_lat * 1E6), (int) (user_lon * 1E6));
				LatLng latlng = new LatLng(user_lat, user_lon);
				if(user_track <= 1 || user_track == 3) {
					getPositionsFromUserFile(BitmapDescriptorFactory.fromResource(R.drawable.ic_yellow_circle));
					
					// Hue 60 is the yellow default marker.
					BitmapDescriptor my_Icon = BitmapDescriptorFactory.defaultMarker(60f);
					MarkerOptions markerOptions_3 = new MarkerOptions();
					markerOptions_3.alpha(0.7f);
					markerOptions_3.zIndex(1f);
					markerOptions_3.position(latlng);
					// The id is taken after all track and user markers, so the "X" marker has the
					// highest title.
					markerOptions_3.title(String.valueOf(last_mark_id++));
					markerOptions_3.snippet("X");
					markerOptions_3.icon(my_Icon);
					mMap.addMarker(markerOptions_3);

					mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latlng.latitude, latlng.longitude), zoom_saved));
					
					// For "X", onTap finds the nearest point itself, so the index passed is not
					// used.
					if(AppGlobals.display_Mode == 1 || AppGlobals.display_Mode == 2) onTap(last_mark_id, "X");
				}
			} else
			{
				// Hue 180 default marker.
				final BitmapDescriptor icon_orange = BitmapDescriptorFactory.defaultMarker(180f);
				AppGlobals.isToast(getApplicationContext(), "Wait Please : Drawing in Progress",  Toast.LENGTH_SHORT, 0);
				final Handler handler = new Handler(Looper.getMainLooper());
				handler.postDelayed(() -> {
						// mMap.clear removes the track dots drawn above, so this path leaves only
						// the path line and the "A" marker.
						if(!is_Track_Displayed)
						{
							mMap.clear();
							AppGlobals.display_Track_Path(getApplicationContext(), mMap, false, true);
							is_Track_Displayed = true;
							first_Long_Press = false;
						}
					// "A" is neither a track letter nor "S"/"X", so onTap shows the prepared
					// display string.
					if(AppGlobals.display_Mode == 1 || AppGlobals.display_Mode == 2) onTap(last_mark_id, "A");

					MarkerOptions markerOptions_4 = new MarkerOptions();
					markerOptions_4.zIndex(1f);
					LatLng marker_Location = location;
					// location is set from the intent in onCreate, so it is present here unless
					// something cleared it.
					if(marker_Location == null) {
						throw new IllegalArgumentException("latlng cannot be null - a position is required.");
					}
					markerOptions_4.position(marker_Location);
					markerOptions_4.title(String.valueOf(last_mark_id++));
					markerOptions_4.snippet("A");
					markerOptions_4.zIndex(1f);
					markerOptions_4.icon(icon_orange);
					Marker marker_A = mMap.addMarker(markerOptions_4);
					// The info window opens right away, without needing a tap.
					if(marker_A != null) marker_A.showInfoWindow();
			}, 1000);
			}
		} else AppGlobals.isToast( this, " File Not Found !" + mBinaryFileName_1,  Toast.LENGTH_LONG, 0);
	}

	// -----------------------------------------------------------
	private void getPositionsFromUserFile(BitmapDescriptor icon_Magenta) {
		// Reads the access file, draws up to TO_READ_MAX user points and copies header times and
		// steps into AppGlobals. A missing file only gives a toast.
		if(new File(mAccessFileName).exists()) {
			RandomAccessFile file = AppGlobals.Is_Open_Binary_File(mAccessFileName);
			try
			{
				// Files under 330 bytes are treated as absent.
				if(file.length() < 330) {
					AppGlobals.isToast(this, " File Not Found !",  Toast.LENGTH_LONG, 0);
					return;
				}
				int user_lat_5, user_lon_5;
				// The count is a short; when the short is 0, the following int holds it instead.
				// For example short 0 and int 70000 give 70000. The int is always read.
				short nb_now_1 = file.readShort();
				int nb_now_2   = file.readInt();
				int nb_now     = nb_now_1; if(nb_now_1 == 0) nb_now = nb_now_2;

				long start_Time;
				int nb_points;
				// From record 0, skip 12 bytes to reach the start time, which fills UTC slots 1, 2
				// and 3.
				AppGlobals.set_Direct_Access(file, 0);
				file.seek(file.getFilePointer() + 12L);
				start_Time = file.readLong();
				AppGlobals.set_UTC_Time(start_Time, 1); 	AppGlobals.set_UTC_Time(start_Time, 2); 	AppGlobals.set_UTC_Time(start_Time, 3);
				AppGlobals.offset_overhead = 0;
				// Only the last TO_READ_MAX points are drawn
				if(nb_now > TO_READ_MAX) { AppGlobals.offset_overhead = nb_now - TO_READ_MAX;
				nb_points = TO_READ_MAX; } else nb_points = nb_now;

				// Start of the record chain at the first drawn record; the returned value is the
				// position of the first link.
				long offset = AppGlobals.set_Direct_Access(file, AppGlobals.offset_overhead);

				MarkerOptions markerOptions;
				GoogleMap map;
				// Each pass reads the lat/lon pair at the current position, jumps to offset and
				// reads the next offset there. The pointer then sits after that int, where the
				// next pair starts.
				while (--nb_points >= 0) {
					map = mMap;
					markerOptions = new MarkerOptions();
					markerOptions.zIndex(1f);
					user_lat_5 = file.readInt();
					user_lon_5 = file.readInt();
					markerOptions.position(new LatLng((double) user_lat_5 / 1E6, (double) user_lon_5 / 1E6));
					// Ids continue from the track markers, keeping each title unique on the map.
					markerOptions.title(String.valueOf(last_mark_id++));
					markerOptions.snippet("U");
					markerOptions.icon(icon_Magenta);
					map.addMarker(markerOptions);

					file.seek(offset);
					offset = file.readInt();
				}

				// Extra header fields exist only in the short-count format.
				if(nb_now_1 != 0) {
					// From HEAD_OFFSET: steps, 28 skipped bytes, two times, 16 skipped bytes, then
					// a break time as an int.
					file.seek(AppGlobals.HEAD_OFFSET);
					AppGlobals.setSteps(file.readInt(), 3);
					file.seek(file.getFilePointer() + 28L);
					AppGlobals.set_UTC_Time(file.readLong(), 3);
					AppGlobals.set_UTC_Time(file.readLong(), 6);
					file.seek(file.getFilePointer() + 16L);
					int last_auto_Control_Break = file.readInt();
					AppGlobals.set_UTC_Time(last_auto_Control_Break, 9);
					AppGlobals.Is_Reference_Mode(file, 2);
				}
				// On success the file is closed here; finally closes it again quietly on every
				// path.
				file.close();
			}  catch (IOException io) {
				AppGlobals.isToast(this, "I/O Error !",  Toast.LENGTH_LONG, 0);
				Log.e("tjs","I/O Error !");
			} finally {
				AppGlobals.close_Quietly(file);
			}
		}
		else
			AppGlobals.isToast(this, "Sorry, no Secondary Track !",  Toast.LENGTH_LONG, 0);
	}

	// ----------------------------------------------------------------------
	@SuppressWarnings("UnusedReturnValue")
	private float is_Adapted_Zoom(String PathName_1, String PathName_2, int decrement_Zoom) {
		// Returns 0 if a header read throws before result is set.
		float result = 0f;

		try	{
			RandomAccessFile file_1 = AppGlobals.Is_Open_Binary_File(PathName_1);
			RandomAccessFile file_2 = AppGlobals.Is_Open_Binary_File(PathName_2);
			int zoom_Init_1_TO       = AppGlobals.Is_Reference_Data_Byte(file_1, 2);
			int zoom_Final_1_TO      = AppGlobals.Is_Reference_Data_Byte(file_1, 6);
			int zoom_Init_2_FROM     = AppGlobals.Is_Reference_Data_Byte(file_2, 2);
			int zoom_Final_2_FROM    = AppGlobals.Is_Reference_Data_Byte(file_2, 6);
			// Portrait (width < height) uses the reference byte at 2 of each file, landscape the
			// byte at 6; the larger value of the two files wins.
			if(AppGlobals.width < AppGlobals.height)
			{
				   result = (zoom_Init_1_TO > zoom_Init_2_FROM) ? zoom_Init_1_TO: zoom_Init_2_FROM;
			} else
			{
			   	result = (zoom_Final_1_TO > zoom_Final_2_FROM) ? zoom_Final_1_TO: zoom_Final_2_FROM;
			}

			file_1.close(); file_2.close();
		} catch (IOException e1) {
			Log.e("tjs","Error Reading Reference File - ");
		}

		// For example, 17 and decrement 2 give 15, while 1 stays 1 because it is not above 2.
		return (result > decrement_Zoom) ? result - decrement_Zoom : result;

	}

	// -----------------------------------------------------------
	private int is_Farest_Position(RandomAccessFile file) {
		// Returned as 1 when the read fails.
		short farest_index = 1;

		try {
			// Record 0 starts with the first point's lat and lon ints; while recording they are
			// not taken.
			AppGlobals.set_Direct_Access(file, 0);
			if(!is_Recording) {
				AppGlobals.lat_init = file.readInt();
				AppGlobals.lon_init = file.readInt();
			}
			// The farthest point index is a short at byte 38 of the file.
			file.seek(38);                             // farest position index
			farest_index = file.readShort();
			// Rewinds so the next reader starts at byte 0.
			file.seek(0);
		} catch (IOException e) {
			Log.e("tjs","I/O Error !");
		}

		return farest_index;
	}

	// --------------------------------------------------------------------------
	private void readMeasurementsBinaryFile(BitmapDescriptor icon_TO, BitmapDescriptor icon_FROM, RandomAccessFile file, String TO_FROM, boolean is_Open) {
		
		// Draws a file's points in two runs and copies its header into statics and AppGlobals. "T"
		// fills the TO slots, "F" the BACK slots, and the map centre is recomputed at the end.
		try {
			file.seek(0);

			int nb_pts;
			int nb_int, nb_int_2;
			int offset;

			String Way_str, Way_opp = "F";
			// Only the TO pass reads the first pressure. Any letter other than "F" is handled as
			// "T".
			if(TO_FROM.equals("T")) {
				pressure_init = AppGlobals.Is_First_Pressure_from_Binary(file) / 10f;
				Way_str = "T";
			}
			else if(TO_FROM.equals("F")) Way_str = "F";
			else Way_str = "T";

			// Same count format as the user file: a short, or the next int when the short is 0.
			nb_pts = file.readShort();
			if(nb_pts == 0) nb_pts = file.readInt();

			// Direction 3 splits at farest_index, with the rest tagged Way_opp "F". Otherwise the
			// halves share one letter; for example 101 points give 50 and 51, both "T".
			if(AppGlobals.get_File_Dir() == 3) {
				nb_int = AppGlobals.farest_index;
			} else {
				nb_int = nb_pts/2;
				Way_opp = Way_str;
			}
			// With 101 points and farest_index 60 in direction 3, 41 points remain for the second
			// run.
			nb_int_2 = nb_pts - nb_int;

			int user_lat;
			int user_lon;
			offset = AppGlobals.set_Direct_Access(file, 0);
			// For a local TO file, the first point becomes latitude_m/longitude_m, which
			// onMapReady uses as its first camera target. The 8-byte step back lets the loop read
			// that pair again.
			if(Way_str.equals("T") && external_Name.isEmpty()) {
				user_lat = file.readInt();
				AppGlobals.latitude_m = user_lat / 1E6;
				user_lon = file.readInt();
				AppGlobals.longitude_m = user_lon / 1E6;
				file.seek(file.getFilePointer() - 8L);
			}
			// With is_Open false no markers are drawn, but the header is still read below.
			if(is_Open) {
				// First part of the track
				while (--nb_int >= 0) {
					MarkerOptions markerOptions = new MarkerOptions();
					user_lat = file.readInt();
					user_lon = file.readInt();
					markerOptions.position(new LatLng((double) user_lat / 1E6, (double) user_lon / 1E6));
					markerOptions.title(String.valueOf(last_mark_id++));
					markerOptions.snippet(Way_str);
					markerOptions.icon(icon_TO);
					mMap.addMarker(markerOptions);

					file.seek(offset);
					offset = file.readInt();
				}

				// Remaining part of the track
				while (--nb_int_2 >= 0) {
					GoogleMap map = mMap;
					MarkerOptions markerOptions = new MarkerOptions();
					user_lat = file.readInt();
					user_lon = file.readInt();
					markerOptions.position(new LatLng((double) user_lat / 1E6, (double) user_lon / 1E6));
					markerOptions.title(String.valueOf(last_mark_id++));
					markerOptions.snippet(Way_opp);
					markerOptions.icon(icon_FROM);
					map.addMarker(markerOptions);
					file.seek(offset);
					offset = file.readInt();
				}
			}
			// Header layout: steps int, altitude short, centre lat and lon ints, then fields
			// skipped or used in fixed order.
			file.seek(AppGlobals.HEAD_OFFSET);

			if((TO_FROM.equals("T"))) {
				int Steps_TO_auto_New = file.readInt();
				altitude_reference = file.readShort();
				average_lat_TO = file.readInt();
				average_lon_TO = file.readInt();
				// The BACK centre defaults to the TO centre until a BACK pass overwrites it.
				average_lat_FROM = average_lat_TO;
				average_lon_FROM = average_lon_TO;
				// Reads whose results are dropped keep the position aligned for the time fields
				// that follow.
				file.readInt(); file.readInt(); file.readInt();
				file.readShort(); file.readShort();
				file.readByte(); file.readByte();
				long first_auto_ZULU = file.readLong();
				long first_auto_Break = file.readLong();
				file.readInt(); file.readInt(); file.readInt(); file.readInt();
				int last_auto_ZULU = file.readInt();
				AppGlobals.set_UTC_Time(first_auto_ZULU, 1);
				AppGlobals.set_UTC_Time(first_auto_Break, 4);
				AppGlobals.set_UTC_Time(last_auto_ZULU, 7);
				// Slot 7 is written twice; the value at reference offset 64 is the one left.
				AppGlobals.set_UTC_Time(AppGlobals.Is_Reference_Data_Int(file, 64), 7);
				// The TO step count fills slots 1 and 3.
				AppGlobals.setSteps(Steps_TO_auto_New, 1);
				AppGlobals.setSteps(Steps_TO_auto_New, 3);

				AppGlobals.Is_Reference_Data_Short(file, 100);
				AppGlobals.Is_Reference_Mode(file, 1);
				// Recorded so onTap and the volume keys can tell TO points from BACK points.
				nb_pts_TO = nb_pts;
				AppGlobals.Is_Reference_Data_Short(file, 142);
				AppGlobals.is_File_Kind(AppGlobals.Is_Reference_Data_Byte(file, 5));
				AppGlobals.Is_Reference_Weather(file);
				AppGlobals.Is_Reference_Data_Short(file, 164);
				AppGlobals.Is_Reference_Data_Short(file, 180);
				AppGlobals.Is_Reference_Data_Short(file, 174);
				AppGlobals.is_SPO2(AppGlobals.Is_Reference_Data_Byte(file, 41)); // SPO2

				file.seek(18);
				file.readLong();
				file.seek(51);
				file.readByte();

				// Leaves the pointer at byte 36 before GetZoneString below; the BACK branch leaves
				// it after byte 51.
				file.seek(36);
			} else // Way == "F" ----------------------------------------------------------------------------------
			{
				// Same layout as the TO branch, but filling slots 2, 5 and 8 and steps 2 and 4;
				// the altitude short is skipped.
				int Steps_FROM_auto_New = file.readInt();
				file.readShort();
				average_lat_FROM = file.readInt();
				average_lon_FROM = file.readInt();
				file.readInt(); file.readInt(); file.readInt();
				file.readShort(); file.readShort();
				file.readByte(); file.readByte();
				long first_auto_ZULU = file.readLong();
				long first_auto_Break = file.readLong();
				file.readInt(); file.readInt(); file.readInt(); file.readInt();
				int last_auto_ZULU = file.readInt();
				AppGlobals.set_UTC_Time(first_auto_ZULU, 2);
				AppGlobals.set_UTC_Time(first_auto_Break, 5);
				AppGlobals.set_UTC_Time(last_auto_ZULU, 8);
				AppGlobals.set_UTC_Time(AppGlobals.Is_Reference_Data_Int(file, 64), 8);
				AppGlobals.setSteps(Steps_FROM_auto_New, 2);
				AppGlobals.setSteps(Steps_FROM_auto_New, 4);

				AppGlobals.Is_Reference_Data_Short(file, 100);
				AppGlobals.Is_Reference_Mode(file, 1);
				// BACK point count, used to offset access-file and "UX" indices in onTap.
				nb_pts_FROM = nb_pts;
				AppGlobals.Is_Reference_Data_Short(file, 142);
				AppGlobals.is_File_Kind(AppGlobals.Is_Reference_Data_Byte(file, 5));
				AppGlobals.Is_Reference_Data_Short(file, 164);
				AppGlobals.Is_Reference_Data_Short(file, 180);
				AppGlobals.Is_Reference_Data_Short(file, 174);
				AppGlobals.is_SPO2(AppGlobals.Is_Reference_Data_Byte(file, 41)); // SPO2

				file.seek(18);
				file.readLong();
				file.seek(51);
				file.readByte();
			} // ---------------------------------------------------------------------------------------------------

			// Zone string only when reading a reference file.
			if(AppGlobals.getUserFileAction() == 0) AppGlobals.GetZoneString(file);
			file.close();
			
		} catch (IOException e1) {
			Log.e("tjs","I/O Error !");
		}

		// Mean of the two centres. For example 48856000 and 48858000 give 48857000; the sum stays
		// within int because each value is at most 180000000 in size.
		if(nb_input_files == 2) {
			average_lat = (average_lat_TO + average_lat_FROM)/2;
			average_lon = (average_lon_TO + average_lon_FROM)/2;
		} else if(!existing_File_2) {
			average_lat = average_lat_TO;
			average_lon = average_lon_TO;
		} else {
			average_lat = average_lat_FROM;
			average_lon = average_lon_FROM;
		}
		// Altitude and pressure references are pushed only when not recording.
		if(!is_Recording) {
			AppGlobals.set_Reference_Altitude((int)altitude_reference);
			AppGlobals.setPressure(pressure_init);
			AppGlobals.set_Sea_Pressure();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_geomap);
		view = findViewById(R.id.map_geo);

		// Used by onTap to inflate the popup layout.
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Kept globally for display_Panoramas.
		AppGlobals.connect_mgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		frame_Layout = findViewById(R.id.frame_id);
		// Hidden until show_Icon finds a local photo for the selected point.
		frame_Layout.setVisibility(View.INVISIBLE);
		img_view = findViewById(R.id.image);
		
		Intent intent = getIntent();

		// The "Title" extra is required; requireNonNull throws if it is missing.
		str_title = AppGlobals.is_Title(Objects.requireNonNull(intent.getStringExtra("Title")));

		String Lat = intent.getStringExtra("Lat");
		String Lon = intent.getStringExtra("Lon");
		String User_Track = intent.getStringExtra("User_Track");
		String File = intent.getStringExtra("File");
		external_Name = intent.getStringExtra("Adr");
		// A missing "Lat", "Lon" or "User_Track" extra becomes the text "null", which the parse
		// calls reject with NumberFormatException.
		user_lat = Float.parseFloat(String.valueOf(Lat));
		user_lon = Float.parseFloat(String.valueOf(Lon));
		user_track = Integer.parseInt(String.valueOf(User_Track));
		// A coordinate of exactly 0 counts as absent, so "0" for Lat turns the position display
		// off.
		show_position = ( ! (user_lat == 0 || user_lon == 0) );
		location = new LatLng(user_lat, user_lon);
		// Key navigation starts at point index 0.
		AppGlobals.tap_index = 0;
		

		NumberFormat.getNumberInstance(Locale.ENGLISH).setMaximumFractionDigits(3);
		NumberFormat.getNumberInstance(Locale.ENGLISH).setMaximumFractionDigits(2);

		time_formater = new SimpleDateFormat("h:mm:ss a", Locale.ENGLISH);
		date_formater = new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH);

		time_formater_2 = new SimpleDateFormat("HHmmss", Locale.US);
		date_formater_2 = new SimpleDateFormat("yyyyMMdd", Locale.US);
		
		// Background setting 2 for the displays.
		AppGlobals.setDisplayChoice(2); // Background Setting for Displays
		mode_index_save = AppGlobals.getLocomotionIndex();
		// The "File" extra is required. A leading "S" means a user file (stage 2); anything else
		// means a reference file (stage 0).
		if(Objects.requireNonNull(File).startsWith("S")) { AppGlobals.set_User_File_Read(); is_Kind = 2; }
		else {  AppGlobals.set_Ref_File_Read(); is_Kind = 0; }
		
		mAccessFileName = AppGlobals.get_RecordedFile(1);
		// Direction 3 uses one file for both names. Otherwise the TO and BACK names come from the
		// family picked by the prefix: "P" read names, "S" GUI names, anything else access names.
		if(AppGlobals.get_File_Dir() == 3)
		{
			if(File.startsWith("P"))
			{	mBinaryFileName_1 = AppGlobals.getReadBinaryName(3);
				mBinaryFileName_2 = AppGlobals.getReadBinaryName(3);
			}
			else if(File.startsWith("S"))
			{
				mBinaryFileName_1 = AppGlobals.getBinaryGuiName(3);
				mBinaryFileName_2 = AppGlobals.getBinaryGuiName(3);
			} else
			{
				mBinaryFileName_1 = AppGlobals.getBinaryAccessName(3);
				mBinaryFileName_2 = AppGlobals.getBinaryAccessName(3);
			}
		} else
		{
			if(File.startsWith("P"))
			{
				mBinaryFileName_1 = AppGlobals.getReadBinaryName(1);
				mBinaryFileName_2 = AppGlobals.getReadBinaryName(2);
			}
			else if(File.startsWith("S"))
			{
				mBinaryFileName_1 = AppGlobals.getBinaryGuiName(1);
				mBinaryFileName_2 = AppGlobals.getBinaryGuiName(2);			
			} else
			{
				mBinaryFileName_1 = AppGlobals.getBinaryAccessName(1);
				mBinaryFileName_2 = AppGlobals.getBinaryAccessName(2);
			}
		}
		// A "-to.bin" name pairs with its "-fr." sibling; any other name is used for both. For
		// example "walk-ref-to.bin" gives "walk-ref-fr.bin" and access file "walk-acc-usr-to.bin".
		if( ! external_Name.isEmpty() ) { // For data coming from outside
			mBinaryFileName_1 = external_Name;
			if(mBinaryFileName_1.endsWith("-to.bin")) mBinaryFileName_2 = external_Name.replace("-to.", "-fr."); 
			else
			    mBinaryFileName_2 = mBinaryFileName_1;	
			mAccessFileName = mBinaryFileName_1.replace("-ref", "-acc-usr");
		}
		
		// Local tracks publish name, area and file for the menu counts; the suffix marks a
		// single-file or TO track.
		if( external_Name.isEmpty())
		{
			String tonne;
			if(AppGlobals.get_File_Dir() == 3) tonne = " OW↺";
			else tonne = " TO↑";
			AppGlobals.last_Name = AppGlobals.media(AppGlobals.getUserWalkTitle()) + tonne; 
			AppGlobals.last_Area = AppGlobals.getArea();
			AppGlobals.file_Name = mBinaryFileName_1;	
		}
		
		// Keeps the screen on only for local tracks on API 24 and above.
		if(Build.VERSION.SDK_INT >= 24 &&  external_Name.isEmpty() )
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		if(AppGlobals.isWalking() || AppGlobals.isGuiding() || AppGlobals.isStarting())  is_Recording = true;
		AppGlobals.with_End_Section = true;
		// Forces onPrepareOptionsMenu to run again, so the media counts are refreshed with the new
		// last_Name.
		invalidateOptionsMenu();
		markers_List = new ArrayList<>();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu1) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.geomap, menu1);
		// The items are filled in and enabled in onPrepareOptionsMenu.
		return super.onCreateOptionsMenu(menu1);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Stops the recording or audio timer so no task touches the map after destruction.
		if(timer != null ) timer.cancel();
		if(markers_List != null ) {
			markers_List.clear();
			markers_List = null;
		}
		
		AppGlobals.setLocomotionIndex(mode_index_save);
		// The final zoom is handed to the next map through adapted_Zoom_P, which onMapReady uses
		// for its first camera.
		if(mMap != null) zoom_saved = mMap.getCameraPosition().zoom;
		AppGlobals.adapted_Zoom_P = zoom_saved;
		try {
			// Brightness is restored only if a volume key changed it while recording.
			if(brightness != 0) {
				Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
				Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
			}

			if(mPlayer != null) {
				mPlayer.release();
				mPlayer = null;
			}
			
			AppGlobals.is_Audio_Control = false;
			AppGlobals.remove_Panoramas(marker_List);
		} catch (Exception ie) {
			Log.e("tjs","I/O Error !");
		}

		AppGlobals.is_Position_Showed = false;
		// Clearing mMap makes dispatchKeyEvent pass keys through until a new map is ready.
		mMap = null;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onMapReady(GoogleMap googleMap)
	{	
		// Stored statically so the timers, key handler and menu can reach it.
		mMap = googleMap;

		mMap.setInfoWindowAdapter(new InfoWindowView(this));

			// setMyLocationEnabled throws SecurityException without location permission; that only
			// gives a toast.
			try {
				mMap.setMyLocationEnabled(true);
			} catch (SecurityException se) {
				AppGlobals.isToast(this, " Pas de Position !",  Toast.LENGTH_LONG, 0);
			}
			
			// The final map type is AppGlobals.map_Kind, which the first menu item cycles.
			mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
			mMap.setTrafficEnabled(is_Trafic_On);
		  	mMap.getUiSettings().setCompassEnabled(true);
			mMap.setMapType(AppGlobals.map_Kind);
			
			// The first camera goes to latitude_m/longitude_m at the adapted zoom, with tilt 0 and
			// bearing 0.
			LatLng latlng = new LatLng(AppGlobals.latitude_m, AppGlobals.longitude_m);
			CameraPosition position = new CameraPosition(latlng, AppGlobals.adapted_Zoom_P, 0f, 0);
			mMap.animateCamera(CameraUpdateFactory.newCameraPosition(position)); 
	   			
	   	// When a position is to be shown, only one "S" marker is placed and the track is not
	   	// drawn. The flag is cleared so the next map delivery draws normally.
	   	if(AppGlobals.is_Position_Showed)
	   	{
	   		AppGlobals.is_Position_Showed = false;
	   		AppGlobals.setUserPosition((int)(AppGlobals.latitude_m * 1E6), (int)(AppGlobals.longitude_m * 1E6));										
			GoogleMap map = mMap;
			MarkerOptions markerOptions_Inf = new MarkerOptions();
	   		markerOptions_Inf.zIndex(1f);
			markerOptions_Inf.position(new LatLng(AppGlobals.latitude_m, AppGlobals.longitude_m));
			// The title is not incremented, so the next marker will share this id.
			markerOptions_Inf.title(String.valueOf(last_mark_id));
			markerOptions_Inf.snippet("S");
			markerOptions_Inf.icon(BitmapDescriptorFactory.defaultMarker(60f));
			yellow_mark = map.addMarker(markerOptions_Inf);
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(AppGlobals.latitude_m, AppGlobals.longitude_m), mMap.getCameraPosition().zoom));
			
			Looper mainLooper = Looper.getMainLooper();
			// After 500 ms, details for "S" are shown only if returning from the graphics screen.
			new Handler(mainLooper).postDelayed(new Runnable() {
			@Override
			public void run() {
			if(AppGlobals.is_Out_From_Graphic) onTap(last_mark_id, "S");
			}
			}, 500);		
	   							
	   	} else {
	   			
			// Ids restart at 1 before drawing, so marker id n is point index n - 1.
			last_mark_id = 1;
	   		// Dots are drawn (is_Open true) only for user_track 3, or user_track 1 while guiding
	   		// or starting. Other cases read headers only and set display mode 2.
	   		if((user_track == 3) || (user_track == 1 && AppGlobals.isGuiding()) || (user_track == 1 && AppGlobals.isStarting())) draw_Map_and_Marks(true);
	   		else {
				AppGlobals.display_Mode = 2;
		    	draw_Map_and_Marks(false);
	   		}
	   		AppGlobals.adapted_Zoom_P = mMap.getCameraPosition().zoom;
	   	}

		// Panorama markers are left to the info window. "Track" markers toast their snippet.
		// Numeric titles go to onTap as title minus 1. Returning false keeps the default camera
		// move and info window.
		mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				if( ! Objects.requireNonNull(marker.getTitle()).startsWith("Panorama"))
				{
					if( ! Objects.requireNonNull(marker.getTitle()).startsWith("Track"))
					{
						// Any other non-numeric title makes parseInt throw.
						int marker_Id = Integer.parseInt(marker.getTitle());
						onTap(marker_Id - 1, Objects.requireNonNull(marker.getSnippet()));
						marker.showInfoWindow();

						if( ! is_Track_Displayed)
						{
							AppGlobals.display_Track_Path(getApplicationContext(), mMap, false, true);
							is_Track_Displayed = true;
						}
					} else AppGlobals.isToast(getApplicationContext(), marker.getSnippet(), Toast.LENGTH_SHORT, 0);
				}
				return false;
			}
		});

		// Each map click switches to the next characteristics display
		mMap.setOnMapClickListener(latLng -> {
			AppGlobals.stop_Toast();
			AppGlobals.stop_PopUp();

			if(AppGlobals.secondary_choice == 0) {
				AppGlobals.secondary_choice = 1;
				AppGlobals.set_Display_Msg(view.getContext(), 4);
			}
			else
			if(AppGlobals.secondary_choice == 1) {
				AppGlobals.secondary_choice = 2;
				AppGlobals.set_Display_Msg(view.getContext(), 1);
			}
			else
			if(AppGlobals.secondary_choice == 2) {
				AppGlobals.secondary_choice = 3;
				AppGlobals.set_Display_Msg(view.getContext(), 2);
			}
			else
			if(AppGlobals.secondary_choice == 3) {
				AppGlobals.secondary_choice = 4;
				AppGlobals.set_Display_Msg(view.getContext(), 3);
			}
			else
			if(AppGlobals.secondary_choice == 4) {
				AppGlobals.secondary_choice = 0;
				AppGlobals.set_Display_Msg(view.getContext(), 0);
			}
		});


		// Long clicks on an info window go to a separate listener that receives this activity.
		mMap.setOnInfoWindowLongClickListener(new GeoMapInfoWindowListener(this));

		mMap.setOnInfoWindowClickListener(this::onInfoWindowClick);

		// In file-read modes first_Long_Press flips. Display mode 3 becomes 2, and any other mode
		// becomes 3; a toast states which.
		mMap.setOnMapLongClickListener(latLng -> {
			if((AppGlobals.getUserFileAction() == 0) || (AppGlobals.isStarting() && AppGlobals.getUserFileAction() == 2)
					|| (AppGlobals.isGuiding() && AppGlobals.getUserFileAction() == 2)) {
				if(first_Long_Press) first_Long_Press = false;
				else first_Long_Press = true;
			}

			StringBuilder way_Str = new StringBuilder();
			if(AppGlobals.display_Mode == 3) {
				AppGlobals.display_Mode = 2; way_Str.append("Without"); }
			else if(AppGlobals.display_Mode == 2) { AppGlobals.display_Mode = 3; way_Str.append("With"); }
			else  { way_Str.append("With"); AppGlobals.display_Mode = 3; }
			way_Str.append(" Characteristics");
			AppGlobals.isToast(view.getContext(), way_Str.toString(), Toast.LENGTH_SHORT, 0);

		     AppGlobals.is_Key_Down = false;
		});

		// Each press of the my-location button flips the recording camera between north-up and
		// file azimuth. Returning false keeps the default recentring.
		GoogleMap.OnMyLocationButtonClickListener myLocationButtonListener = () -> {
					if(is_Az_Oriented) {
						is_Az_Oriented = false;
						AppGlobals.isToast(view.getContext(), "North Orientation", Toast.LENGTH_SHORT, 0);
					} else {
						is_Az_Oriented = true;
						AppGlobals.isToast(view.getContext(), "Azimuthal Orientation", Toast.LENGTH_SHORT, 0);
					}
					return false;
		};
		mMap.setOnMyLocationButtonClickListener(myLocationButtonListener);

		try {
			mMap.setMyLocationEnabled(true);
		} catch (SecurityException se) {
			AppGlobals.isToast(this, " No Position !",  Toast.LENGTH_LONG, 0);
		}

		// Starts the recording timer; it does nothing unless recording.
		location_Updater();
	}
	
	// -----------------------------------------------------------
	@SuppressWarnings("SameParameterValue")
	private void location_Timer(final String file_name, final String way_str) {

		// One row of four ints from is_The_Nearest_In_Time: lat and lon in microdegrees, bearing
		// in tenths of a degree, and point number.
		final int[][] results = new int[1][4];
		// Array holder so the inner task can update the zoom.
		final float[] zoom_Level = {mMap.getCameraPosition().zoom};

		timer = new Timer();
        // With is_Key_Down true, onTap skips the BACK index shift under audio control and shows a
        // toast instead of the popup.
        AppGlobals.is_Key_Down = true;

		// Follows the audio playback position on the track
		timer.schedule(new TimerTask() {
        @Override
        public void run() {
          runOnUiThread(new Runnable() {
        	  @Override
        	  public void run() {
        		  // Once the player is released the task keeps firing but does nothing.
        		  if(mPlayer != null)
        		  {
        		  zoom_Level[0] = mMap.getCameraPosition().zoom;
             	  results[0] = AppGlobals.is_The_Nearest_In_Time(file_name, mPlayer.getCurrentPosition());

					  int crt_audio_position = results[0][3];
				  if(crt_audio_position != prev_Audio_Position) {
					  prev_Audio_Position = crt_audio_position;
					  // A (0, 0) result is treated as no match.
					  if (results[0][0] != 0 || results[0][1] != 0) {
						  LatLng location = new LatLng((double) results[0][0] / 1E6, (double) results[0][1] / 1E6);

						  marker_Latitude = location.latitude;
						  marker_Longitude = location.longitude;

						  MarkerOptions markerOptions = new MarkerOptions();
						  markerOptions.position(location);
						  // The title is the point number, so clicking it later calls onTap with
						  // that number minus 1.
						  markerOptions.title(String.valueOf(results[0][3]));
						  markerOptions.snippet(way_str);
						  markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_yellow_circle));
						  Marker marker_New = mMap.addMarker(markerOptions);
						  markers_List.add(marker_New);

						  if (marker_New != null) marker_New.showInfoWindow();

						  // The bearing is stored in tenths, so 1234 gives 123.4°.
						  CameraPosition position = new CameraPosition(location, zoom_Level[0], AppGlobals.map_Tilt, (float) results[0][2] / 10f);
						  mMap.animateCamera(CameraUpdateFactory.newCameraPosition(position), new GoogleMap.CancelableCallback() {
							  @Override
							  public void onFinish() {
							  }

							  @Override
							  public void onCancel() {
							  }
						  });
						  if (AppGlobals.display_Mode == 3 && AppGlobals.is_Audio_Control) {
							  onTap(crt_audio_position - 1, way_str);
						  }

					  }
				      }
        		   }
        		}
  	      });
			}
	    }, 0, 2000);
	}
	
	// -----------------------------------------------------------
	private void location_Updater() {
		
		// True while the camera animates to a new point; ticks skip reading the file until the
		// animation finishes or is cancelled.
		final boolean[] is_Mobil = {false};
	
		// Only recording sessions get the live timer, which also sets display mode 3.
		if(is_Recording)
        {
			AppGlobals.display_Mode = 3;
            timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(() -> {
                        // With no access file yet, or while AppGlobals is updating, the camera
                        // follows the current GPS position instead.
                        if(!(new File(mAccessFileName).exists()) || AppGlobals.is_Updating) {
                        	AppGlobals.isToast(view.getContext(), " Updating !",  Toast.LENGTH_LONG, 0);
							double latitudeM = AppGlobals.getLatitude();
							double longitudeM = AppGlobals.getLongitude();
                            LatLng location = new LatLng(latitudeM, longitudeM);
							mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, zoom_saved));
                        }
                        else {

							if (!is_Mobil[0]) { // No new read while the camera is moving
                               int user_lat_f;
                               int user_lon_f;

							   RandomAccessFile user_file = AppGlobals.Is_Open_Binary_File(mAccessFileName);
							   try {
								   // Here the count is always taken from the int after the short.
								   user_file.readShort();
								   int nb_now_2 = user_file.readInt();

								   // An unchanged count draws nothing; finally closes the file.
								   if(nb_pts_prev == nb_now_2) is_Mobil[0] = false;
								   else {
									   is_Mobil[0] = true;
									   AppGlobals.set_Direct_Access(user_file, 0);
									   user_file.seek(user_file.getFilePointer() + 12L);
									   long start_Time = user_file.readLong();
									   AppGlobals.set_UTC_Time(start_Time, 1);
									   AppGlobals.set_UTC_Time(start_Time, 2);
									   AppGlobals.set_UTC_Time(start_Time, 3);
									   nb_pts_prev = nb_now_2;

									   // Index of the last recorded point, for example count 10
									   // gives index 9.
									   AppGlobals.farest_index = nb_pts_prev - 1;
									   // Last recorded point
									   user_file.seek(AppGlobals.HEAD_TOTAL_SIZE + AppGlobals.farest_index * 74L);
									   user_file.readInt();
									   user_lat_f = user_file.readInt();
									   user_lon_f = user_file.readInt();
									   user_file.seek(user_file.getFilePointer() + 18);

									   // Azimuth in tenths of a degree; 0 keeps the camera
									   // north-up.
									   float azimuth_From_File = user_file.readShort() / 10f;
									   if(!is_Az_Oriented) azimuth_From_File = 0f;
									   user_file.close();
									   LatLng newLatLng;
									   newLatLng = new LatLng(user_lat_f / 1E6, user_lon_f / 1E6);
									   location = newLatLng;
									   BitmapDescriptor my_Icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_yellow_circle);
									   MarkerOptions markerOptions_6 = new MarkerOptions();
									   markerOptions_6.zIndex(1f);
									   LatLng marker_Location = location;
									   if(marker_Location == null) {
										   throw new IllegalArgumentException("latlng cannot be null - a position is required.");
									   }
									   markerOptions_6.position(marker_Location);
									   // A yellow marker stays as a trail; the red marker below
									   // shares its title and is replaced every tick.
									   markerOptions_6.title(String.valueOf(last_mark_id));
									   markerOptions_6.snippet("UX");
									   markerOptions_6.icon(my_Icon);
									   mMap.addMarker(markerOptions_6);
									   if(prev_mark != null) prev_mark.remove();

										BitmapDescriptor my_Icon_Az = BitmapDescriptorFactory.defaultMarker(0f);
										GoogleMap map = mMap;
										MarkerOptions markerOptions_Sig = new MarkerOptions();
										LatLng marker_Location_Sig = location;
										if(marker_Location_Sig == null) {
											throw new IllegalArgumentException("latlng cannot be null - a position is required.");
										}
										markerOptions_Sig.position(marker_Location_Sig);
										markerOptions_Sig.title(String.valueOf(last_mark_id++));
										markerOptions_Sig.snippet("UX");
										markerOptions_Sig.icon(my_Icon_Az);
										prev_mark = map.addMarker(markerOptions_Sig);

										// Both callbacks clear is_Mobil so the next tick may read
										// again.
										CameraPosition position = new CameraPosition(location, zoom_saved, AppGlobals.map_Tilt, azimuth_From_File);
										mMap.animateCamera(CameraUpdateFactory.newCameraPosition(position), new GoogleMap.CancelableCallback() {
											@Override
											public void onFinish() {
												is_Mobil[0] = false;
											}

											@Override
											public void onCancel() {
												is_Mobil[0] = false;
											} });

									   // In display mode 3 each new point's details appear right
									   // away.
									   if(AppGlobals.display_Mode == 3) onTap(last_mark_id, "UX");
								   }
							   }  catch (IOException io) {
								   Log.e("tjs","I/O Error !");
							   } finally {
								   AppGlobals.close_Quietly(user_file);
							   }
						   }   

                       }
                        } );
				}
			}, 0, 2000);

	   }

	}
	
	// ----------------------------------------------------------------------
	@SuppressLint("SimpleDateFormat")
	private void onTap(int tap_index, String Way)
	{
		// Turns a way letter and index into a point, fills ref_Point, builds the USER, PERF, POS
		// and ENV strings in AppGlobals, then shows the one picked by secondary_choice. "T" reads
		// the TO file, "F" the BACK file, "U"/"UX"/"X" the access file, "S"/"X" the nearest point,
		// and other letters the prepared string.
		String Path_1 = mBinaryFileName_1;
		String Path_2 = mBinaryFileName_2;

		StringBuilder way_Str = new StringBuilder();

        Point ref_Point    = new Point();
		// Published so show_Icon can place its marker at the same point.
		AppGlobals.ref_Point = ref_Point;                 //  For Display !
		AppGlobals.tap_index = tap_index;
		// Ways starting with "X" end in a short toast; all others use the popup or key toast.
		boolean is_Panorama = ( !  Way.startsWith("X"));
		AppGlobals.stop_Toast();
		AppGlobals.stop_PopUp();
		
		if(Way.startsWith("T")) { AppGlobals.way_kind = 0; way_Str.append(" WAY "); way_Str.append(" TO"); }
		// BACK reads switch Path_1 to the BACK file.
		if(Way.startsWith("F")) { AppGlobals.way_kind = 1; Path_1 = Path_2;  way_Str.append(" WAY "); way_Str.append(" BACK"); }
		// "U" is labelled POSITION, while "UX" and "X" are labelled PLACE; all three read the
		// access file.
		if(Way.startsWith("U") ||  Way.equals("X")) {
			if(Way.equals("U")) way_Str.append("POSITION");
			else way_Str.append("PLACE");
			Path_1 = mAccessFileName;
			Path_2 = mAccessFileName;
		}
		
		if (!(Way.startsWith("T") ||  Way.startsWith("F") || Way.startsWith("U"))) {
			if(Way.equals("S") || Way.equals("X")) // Or Select Place
				{
					Point extended_ref_Point = new Point();
					AppGlobals.popup_Kind = 2;
					AppGlobals.secondary_choice = 1;
					AppGlobals.display_Mode = 3;
						
					String near_Way = "POSITION";
					// "S" searches with "TO", "X" with "POSITION".
					if(Way.equals("S")) near_Way = "TO";
	
					// With one file, an index up to farest_index is on the TO part; "X" always
					// lands here because both paths are the access file.
					if(Path_1.equalsIgnoreCase(Path_2)) {
						AppGlobals.IsTheNearestPosition(Path_1, AppGlobals.getUserLatitude(), AppGlobals.getUserLongitude(), ref_Point, near_Way, Way, false);
						if(ref_Point.getNumber() <= AppGlobals.farest_index) ref_Point.setWay(" TO  PLACE");
						else ref_Point.setWay(" BACK  PLACE");
						AppGlobals.tap_index = ref_Point.getNumber();	
					} else {
						float distance_TO = AppGlobals.IsTheNearestPosition(Path_1, AppGlobals.getUserLatitude(), AppGlobals.getUserLongitude(), ref_Point, near_Way, Way, false);
						float distance_BACK = AppGlobals.IsTheNearestPosition(Path_2, AppGlobals.getUserLatitude(), AppGlobals.getUserLongitude(), extended_ref_Point, near_Way, Way, false);
						// The closer file wins and ties go to TO. A BACK hit is shifted by
						// nb_pts_TO, for example BACK point 15 with 120 TO points gives tap_index
						// 135.
						if(distance_BACK < distance_TO) {
							AppGlobals.way_kind = 1;
							extended_ref_Point.setWay(" BACK  PLACE");
							AppGlobals.tap_index = extended_ref_Point.getNumber() + nb_pts_TO;
							ref_Point = extended_ref_Point;	
						} else  {
							AppGlobals.way_kind = 0;
							ref_Point.setWay(" TO  PLACE");			
							AppGlobals.tap_index = ref_Point.getNumber();					
						}
	
					}
					// Moves the user position to the matched point so later displays use it.
					AppGlobals.setUserPosition(ref_Point.getLatitude(), ref_Point.getLongitude());		
					
					String ref_WEEK   = date_formater.format((ref_Point.getTime_UTC()));
					Date dt = new Date((ref_Point.getTime_UTC()));
					// The weekday's first letter is upper-cased, for example "monday" becomes
					// "Monday".
					String day = sdf.format(dt).substring(0,1).toUpperCase(Locale.FRENCH) + sdf.format(dt).substring(1);
					String ref_TIME_DAY   = day + " : " + ref_WEEK  + "\nTime : " + time_formater.format((ref_Point.getTime_UTC())) + "\n\n";
	
					AppGlobals.display_Disp_USER = AppGlobals.elaborate_String_USER(Way, new StringBuilder(ref_Point.getWay()).append("  n° ").append(ref_Point.getNumber()).append(" (DETAIL)\n\n").append(ref_TIME_DAY), ref_Point);
					
					way_Str.setLength(0);
					way_Str.append(AppGlobals.display_Disp_USER);
					AppGlobals.latitude_m = ref_Point.getLatitude() / 1e6;
					AppGlobals.longitude_m = ref_Point.getLongitude() / 1e6;
			
					String REF_WEEK_PERF   = date_formater.format((ref_Point.getTime_UTC()));
					Date dt_2 = new Date((ref_Point.getTime_UTC()));
					String day_2 = sdf.format(dt_2).substring(0,1).toUpperCase(Locale.FRENCH) + sdf.format(dt_2).substring(1);
					String ref_TIME_DAY_2   = day_2 + " : " + REF_WEEK_PERF + "\nTime : " + time_formater.format((ref_Point.getTime_UTC())) + "\n\n";
		
					
					AppGlobals.display_Disp_PERF = AppGlobals.elaborate_String_PERF(Way, new StringBuilder(ref_Point.getWay()).append("  n° ").append(ref_Point.getNumber()).append(" (PERF)\n\n").append(ref_TIME_DAY_2), ref_Point);
	
					StringBuilder disp_Pos_Temp = new StringBuilder(ref_Point.getWay()).append("  n° ").append(ref_Point.getNumber()).append(" (POS)\n\n").append(ref_TIME_DAY_2);
					
					AppGlobals.display_Disp_POS = AppGlobals.elaborate_String_POS(view.getContext(), disp_Pos_Temp, ref_Point);
			
					AppGlobals.display_Disp_ENV = AppGlobals.elaborate_String_ENV(new StringBuilder(ref_Point.getWay()).append("  n° ").append(ref_Point.getNumber()).append(" (ENV)\n\n").append(ref_TIME_DAY_2), ref_Point);
			
					
					AppGlobals.popup_Kind = 2;
				
					double latitude =  ref_Point.getLatitude() / 1e6;
					double longitude =  ref_Point.getLongitude() / 1e6;
					AppGlobals.latitude_m = latitude;
					AppGlobals.longitude_m = longitude;
				}
			else
				{
					// Letters such as "A" show a prepared string through popup kind 1 rather than
					// reading a point.
					AppGlobals.popup_Kind = 1;
					AppGlobals.setDisplayChoice(0);
					way_Str.setLength(0);
					if(AppGlobals.getDisplayChoice() == 1) way_Str.append(AppGlobals.getDisplayStr1());
					else way_Str.append(AppGlobals.getDisplayStr2());
				}
		} else {
			
				// While recording, "UX" ids follow all TO and BACK markers. For example with 100
				// TO, 90 BACK and id 200 in direction 1, the index is 200 - 2 - 190 = 8.
				if (Way.equals("UX")) {	
					if(is_Recording) {
						if(AppGlobals.get_File_Dir() == 1) tap_index = tap_index - 2 - nb_pts_TO - nb_pts_FROM;
						else if(AppGlobals.get_File_Dir() == 2) tap_index = tap_index - 2 - nb_pts_TO - nb_pts_FROM;
						else tap_index = tap_index - 1 - nb_pts_TO;
					}
					else if(user_track == 3) tap_index = tap_index - 1 - nb_pts_TO;
					else tap_index = tap_index - 1;
					is_Panorama = false;
				} else if (Way.equals("T") || Way.equals("F") || Way.equals("U")) {
					// While recording in directions 1 and 2, "U" subtracts both counts and "F" the
					// TO count; in direction 3 only "U" subtracts the TO count.
					if(is_Recording) {
						if(AppGlobals.get_File_Dir() <= 2) {
							if (Way.equals("U")) tap_index = (tap_index - nb_pts_TO - nb_pts_FROM);
							if (Way.equals("F")) tap_index = tap_index - nb_pts_TO;
							if (Way.equals("T")) tap_index = tap_index;
						}	
						else if(Way.equals("U")) tap_index = tap_index - nb_pts_TO;
					}   else if(AppGlobals.get_File_Dir() != 3)  {
						// When not recording, a two-file "F" index is made relative to the BACK
						// file. Under audio control this happens only when no key is down.
						if(!AppGlobals.is_Audio_Control) {
							if(Way.equals("F")) tap_index = tap_index - nb_pts_TO;
						}
						else if( ! AppGlobals.is_Key_Down) tap_index = tap_index - nb_pts_TO;
					}		
				}
					
				// Adds back the points skipped when drawing, for example marker 0 with overhead
				// 508 reads record 508.
				if (Way.startsWith("U")) tap_index = tap_index + AppGlobals.offset_overhead;	

				// Fills ref_Point with the record at tap_index from the chosen file.
				AppGlobals.ReadBinaryFileAtIndex(Path_1, ref_Point, tap_index, Way, is_Recording);

				double latitude =  ref_Point.getLatitude() / 1e6;
				double longitude =  ref_Point.getLongitude() / 1e6;
				AppGlobals.latitude_m = latitude;
				AppGlobals.longitude_m = longitude;

				String VIEW_WEEK   = date_formater.format((ref_Point.getTime_UTC()));
				Date date = new Date((ref_Point.getTime_UTC()));
				String day = sdf.format(date).substring(0,1).toUpperCase(Locale.ENGLISH) + sdf.format(date).substring(1);
				String VIEW_TIME_DAY = day + " : " + VIEW_WEEK + "\nTime : " + time_formater.format((ref_Point.getTime_UTC())) + "\n\n";

				// The shown point number is 1-based, tap_index + 1.
				AppGlobals.display_Disp_PERF = AppGlobals.elaborate_String_PERF(Way, new StringBuilder(way_Str).append("  n° ").append(tap_index + 1).append(" (PERF)\n\n").append(VIEW_TIME_DAY), ref_Point);

				StringBuilder disp_Pos_Temp = new StringBuilder(way_Str).append("  n° ").append(tap_index + 1).append(" (POS)\n\n").append(VIEW_TIME_DAY);

				AppGlobals.display_Disp_POS = AppGlobals.elaborate_String_POS(view.getContext(), disp_Pos_Temp, ref_Point);
				AppGlobals.display_Disp_ENV = AppGlobals.elaborate_String_ENV(new StringBuilder(way_Str).append("  n° ").append(tap_index + 1).append(" (ENV)\n\n").append(VIEW_TIME_DAY), ref_Point);
				AppGlobals.display_Disp_USER = AppGlobals.elaborate_String_USER(Way, new StringBuilder(way_Str).append("  n° ").append(tap_index + 1).append(" (DETAIL)\n\n").append(VIEW_TIME_DAY), ref_Point);

				AppGlobals.popup_Kind = 2;
		}

		// Kind 1 already holds its text. Otherwise choice 1 shows USER, 2 PERF, 3 POS and 4 ENV,
		// and anything else a placeholder.
		if(AppGlobals.popup_Kind != 1) {
			way_Str.setLength(0);
			if(AppGlobals.secondary_choice == 1) way_Str.append(AppGlobals.display_Disp_USER);
			else if(AppGlobals.secondary_choice == 2) way_Str.append(AppGlobals.display_Disp_PERF);
			else if(AppGlobals.secondary_choice == 3) way_Str.append(AppGlobals.display_Disp_POS);
			else if(AppGlobals.secondary_choice == 4) way_Str.append(AppGlobals.display_Disp_ENV);
			else way_Str.append(" …");
		}
		// During key navigation a toast appears only in mode 3; otherwise the popup is inflated
		// over the map view.
		if(is_Panorama) {
			if(AppGlobals.is_Key_Down) {
				if(AppGlobals.display_Mode == 3) AppGlobals.isToast(view.getContext(), way_Str.toString(), Toast.LENGTH_SHORT, 0);
			} else  {
				AppGlobals.show_PopUp(inflater.inflate(R.layout.layout_popup, (ViewGroup) view, false), way_Str.toString());
			}
		} else AppGlobals.isToast( this, way_Str.toString(), Toast.LENGTH_SHORT, 0);
	}
	
	@SuppressLint("InflateParams")
	private void show_Icon(String way_letter) {
	
		// The photo frame appears only if a local photo exists for the current point.
		if(AppGlobals.is_Local_Photo_Present(img_view, false))
			frame_Layout.setVisibility(View.VISIBLE);
		else
			frame_Layout.setVisibility(View.INVISIBLE);

	    BitmapDescriptor my_Icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_yellow_circle);
	    // Uses the point onTap just stored, so onTap must run first.
	    LatLng location = new LatLng((double) AppGlobals.ref_Point.getLatitude() / 1e6, (double) AppGlobals.ref_Point.getLongitude() / 1e6);
	    AppGlobals.setUserPosition(AppGlobals.ref_Point.getLatitude(), AppGlobals.ref_Point.getLongitude());										

		MarkerOptions markerOptions_7 = new MarkerOptions();
		markerOptions_7.zIndex(1f);
		markerOptions_7.position(location);
		markerOptions_7.title(String.valueOf(last_mark_id++));
		markerOptions_7.snippet(way_letter);
		markerOptions_7.icon(my_Icon);
		mMap.addMarker(markerOptions_7);

		// Keeps the current zoom, recomputes the tilt for it, and sets bearing 0.
		CameraPosition position = new CameraPosition(location, mMap.getCameraPosition().zoom, AppGlobals.get_Tilt(mMap.getCameraPosition().zoom, tilt_index), 0f);
		mMap.animateCamera(CameraUpdateFactory.newCameraPosition(position));

	}
	
// --------------------------------------------------------------------------
	private void snap_Shot() {
		// The snapshot arrives later on this callback, which writes it as a full-quality JPEG into
		// the area's media folder.
		GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {
			Bitmap bitmap;

			@Override
			public void onSnapshotReady(Bitmap snapshot) {
				bitmap = snapshot;

				OutputStream out;
				try {
					long now = System.currentTimeMillis();
					// Digit-only date and time keep each snapshot name distinct to the second.
					String date = "_" + date_formater_2.format(now) + "_" + time_formater_2.format(now);

					File file = new File(AppGlobals.get_Root().getAbsolutePath() + AppGlobals.get_MediaDirectory(AppGlobals.getArea()) + AppGlobals.getUserWalkTitle() + date + ".jpg");
					out = new FileOutputStream(file);

					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.flush();
					out.close();
				} catch (Exception e) {
					Log.e("tjs","I/O Error !");
				}
			}
		};

		// Asynchronous; the menu toast can appear before the file is written.
		mMap.snapshot(callback);
    }
    
	// -----------------------------------------------------------
	private void onPanoramaAddConfirmed(DialogInterface dialog_s, int which_s)
	{
		// Stores a panorama at the last audio-synced position, then reloads the panorama markers.
		AppGlobals.isToast(this, "Panorama Added ",  Toast.LENGTH_SHORT, 0);

		// Degrees to microdegrees rounded for positive values, for example 45.1234567 → 45123456.7
		// + 0.5 → 45123457.
		int user_lat_get 	  = (int) (marker_Latitude  * 1E6 + 0.5d);
		int user_lon_get   	  = (int) (marker_Longitude * 1E6 + 0.5d);
		int face_Get 	      = AppGlobals.panorama_Heading;
		int pitch_Get         = AppGlobals.panorama_Elevation;
		int identity_temp     = 1;

		AppGlobals.is_Panorama(this, user_lat_get, user_lon_get, face_Get, pitch_Get, identity_temp, AppGlobals.getUserWalkTitle());
		// Old panorama markers are removed before redisplay so none are duplicated.
		AppGlobals.remove_Panoramas(marker_List);
		AppGlobals.display_Panoramas(view.getContext(), AppGlobals.connect_mgr, mMap, AppGlobals.getUserWalkTitle(), marker_List, 0);

    }

    private void onPanoramaAddCancelled(DialogInterface dialog_s, int which_s)
    {
		AppGlobals.isToast(this, "Cancel",  Toast.LENGTH_SHORT, 0);
    }
    
    private void onPanoramaCaptureResult(ActivityResult result)
    {
		// Any other request code ignores the result.
		if(request_Code == 1)
		{
			final AlertDialog.Builder dialogBuilder2 = new AlertDialog.Builder(this, R.style.AlertDialog);
			dialogBuilder2.setTitle("Add this Panorama ? ");
			dialogBuilder2.setPositiveButton(" OK", this::onPanoramaAddConfirmed);
			dialogBuilder2.setNegativeButton("Cancel", this::onPanoramaAddCancelled);
			dialogBuilder2.show();
		}
    }
    
// --------------------------------------------------------------------------
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads panorama markers and marks them as shown, which also switches the menu title.
		AppGlobals.remove_Panoramas(marker_List);
		is_Display_Pano = true;
		AppGlobals.display_Panoramas(this, AppGlobals.connect_mgr, mMap, AppGlobals.getUserWalkTitle(), marker_List, 0);
        
	    super.onActivityResult(requestCode, resultCode, data);
    }

	// ---------------------------------------------------------------------------------------------------------
	@Override
	public void onResume() {
		super.onResume();
		
		// Forces the recording timer to redraw on its first tick.
		nb_pts_prev = 0;
		AppGlobals.is_Key_Down = false;
				
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_geo);
        if (mapFragment != null) {
            // Each resume requests the map again, so onMapReady redraws and rebinds every
            // listener.
            mapFragment.getMapAsync(this);
        }
	}
	
	//---------------------------------------------------------------------------------------------------------
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem itemMap_2 = menu.findItem(R.id.itemMap_2);
		MenuItem itemMap_3 = menu.findItem(R.id.itemMap_3);
		MenuItem itemMap_4 = menu.findItem(R.id.itemMap_4);
    	MenuItem itemMap_5 = menu.findItem(R.id.itemMap_5); 
    	MenuItem itemMap_6 = menu.findItem(R.id.itemMap_6);
    	MenuItem itemMap_7 = menu.findItem(R.id.itemMap_7);
    	MenuItem itemMap_8 = menu.findItem(R.id.itemMap_8);

    	// Base name for media lookups, without the four-character suffix.
    	walk_name = AppGlobals.media(AppGlobals.last_Name).substring(0,  AppGlobals.media(AppGlobals.last_Name).length() - 4);
        int nb_videos  = AppGlobals.are_Media_Files(AppGlobals.last_Area, walk_name, ".mp4");
    	int nb_photos  = AppGlobals.are_Media_Files(AppGlobals.last_Area, walk_name, ".jpg");
    	nb_audios  = AppGlobals.are_Media_Files(AppGlobals.last_Area, walk_name, ".3gp");
    	int nb_notes   = AppGlobals.are_Media_Files(AppGlobals.last_Area, walk_name, ".txt");
    	int nb_cloned  = AppGlobals.are_Cloned_Files(AppGlobals.last_Area, AppGlobals.media(AppGlobals.last_Name).substring(0,  AppGlobals.media(AppGlobals.last_Name).length() - 4), 1);
		int nb_panoramas = AppGlobals.is_Nb_Track_Panoramas(AppGlobals.getUserWalkTitle());
		if(nb_panoramas == 0) itemMap_4.setEnabled(false);
		else itemMap_4.setEnabled(true);

		int nb_clonees;
		// A "TO↑" name starts from 2 tracks, any other from 1.
		if(AppGlobals.last_Name.endsWith("TO↑")) nb_clonees = 2;
		else                             nb_clonees = 1;
		boolean is_Ref_Directory = AppGlobals.readDirectory().startsWith("REF");

    	// Cloned and TO gives 6 in a REF directory or 3 elsewhere; cloned only gives 2 or 1; TO
    	// with no clones gives 3; otherwise 1.
    	if(nb_cloned != 0)
    		if(nb_clonees == 2)   nb_clonees = is_Ref_Directory ? 6 : 3;
    		else                            nb_clonees = is_Ref_Directory ? 2 : 1; 
    	else if(nb_clonees == 2) nb_clonees = 3;
    	
    	String komentar = "";
    	// The mark shows videos first, then more than 60 photos, then audio.
    	if(nb_videos != 0) komentar = "❊";
    	else {
    		if(nb_photos > 60) komentar = "◈";
    		else if(nb_audios != 0) komentar = "♫";
    	}
   		itemMap_2.setTitle(getString(R.string.map_settings_item_2) + " (" + nb_videos + ")");
   		itemMap_3.setTitle(getString(R.string.map_settings_item_3) + " (" + nb_photos + ")");
   		// The audio item reads as start before the first press and as stop after it.
   		if(first_Audio_Press) itemMap_5.setTitle(getString(R.string.map_settings_item_5) + " (" + nb_audios + "♫)");
   		else itemMap_5.setTitle(getString(R.string.map_settings_item_11) + " (" + nb_audios + "♫)");
   		itemMap_6.setTitle(getString(R.string.map_settings_item_6) + " (" + nb_clonees + "" + komentar + " ❏)");
   		itemMap_7.setTitle(getString(R.string.map_settings_item_7) + " (" + nb_notes   + ")");
   		itemMap_8.setTitle(getString(R.string.map_settings_item_8) + " (" + nb_cloned  + ")");
   		if(is_Display_Pano) itemMap_4.setTitle(getString(R.string.map_settings_item_10) + " (" + nb_panoramas + ")");
   		else itemMap_4.setTitle(getString(R.string.map_settings_item_4) + " (" + nb_panoramas + ")");

   		// Items with nothing to show are disabled; recording also disables audio and graphics.
   		if(nb_notes   == 0) itemMap_7.setEnabled(false);
		if(nb_videos   == 0) itemMap_2.setEnabled(false);
		if(nb_photos   == 0) itemMap_3.setEnabled(false);
		if(nb_audios   == 0) itemMap_5.setEnabled(false);
		if(nb_cloned   == 0) itemMap_8.setEnabled(false);
		if(is_Recording) { itemMap_5.setEnabled(false); itemMap_6.setEnabled(false); }
		
    	// Opening the menu ends key navigation and audio control.
    	AppGlobals.is_Key_Down = false;
    	AppGlobals.is_Audio_Control = false;

    	return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
	   int item_selected = item.getItemId();

	   // Cycles satellite → hybrid → terrain → satellite, flipping traffic on each return to
	   // satellite. Any other map type stays the same with an empty label.
	   if(item_selected == R.id.itemMap_1) {
		   AppGlobals.stop_Toast();
		   frame_Layout.setVisibility(View.INVISIBLE);
		   
		   String kind = "";
		   if(AppGlobals.map_Kind == GoogleMap.MAP_TYPE_SATELLITE) {
			   AppGlobals.map_Kind = GoogleMap.MAP_TYPE_HYBRID;
			   kind = "Hybrid";
		   }
		   else if(AppGlobals.map_Kind == GoogleMap.MAP_TYPE_HYBRID) {
			   AppGlobals.map_Kind = GoogleMap.MAP_TYPE_TERRAIN;
			   kind = "Plan";
		   }
		   else if(AppGlobals.map_Kind == GoogleMap.MAP_TYPE_TERRAIN) {
			   AppGlobals.map_Kind = GoogleMap.MAP_TYPE_SATELLITE;
			   kind = "Satellite";
			   is_Trafic_On = ! is_Trafic_On;
		   }
		   mMap.setTrafficEnabled(is_Trafic_On);
		   mMap.setMapType(AppGlobals.map_Kind);
		   AppGlobals.isToast(this, kind + " Mode", Toast.LENGTH_SHORT, 0);
		   return true;
		   
	   } else if(item_selected == R.id.itemMap_2) { // Videos
		   AppGlobals.isToast(this, "Watch the Videos ",  Toast.LENGTH_SHORT, 0);
		   // The video count is taken again at selection time from the media name.
		   int ret_videos = AppGlobals.are_Media_Files(AppGlobals.last_Area, AppGlobals.media(walk_name), ".mp4");
		   if(ret_videos != 0) {
			  AppGlobals.isToast(this, AppGlobals.is_Title(AppGlobals.getUserWalkTitle()),  Toast.LENGTH_SHORT, 0);
			  AppGlobals.setDate_Media(0);
	          Intent intent = new Intent();
	          intent.setClass(view.getContext(), VideoShowActivity.class);
	          intent.putExtra("Name", AppGlobals.media(walk_name));
	          intent.putExtra("Nbr", String.valueOf(ret_videos));
	          startActivity(intent);
	      } else AppGlobals.isToast(view.getContext(), "No Videos for this Track !",  Toast.LENGTH_LONG, 0);
		   return true;
		   
	   } else if(item_selected == R.id.itemMap_3) { // Photos
		    
		   AppGlobals.isToast(this, "Look at Photos ",  Toast.LENGTH_SHORT, 0);
		   int ret_photos = AppGlobals.are_Media_Files(AppGlobals.last_Area, AppGlobals.media(walk_name), ".jpg");
		   if(ret_photos != 0) {
			   AppGlobals.isToast(this, AppGlobals.is_Title(AppGlobals.getUserWalkTitle()),  Toast.LENGTH_SHORT, 0);
		      Intent intent = new Intent();
              intent.setClass(this, SlideShowActivity.class);
              intent.putExtra("Name", AppGlobals.media(walk_name));
              intent.putExtra("Nbr", String.valueOf(ret_photos));
              startActivity(intent);
		   } else AppGlobals.isToast(this, "No Photos for this Track !",  Toast.LENGTH_LONG, 0);
		   return true;
		   
	   } else if(item_selected == R.id.itemMap_4) { // Panoramas
	       AppGlobals.stop_Toast();
		   AppGlobals.stop_PopUp();
		   // Toggles panoramas; hiding shows how many markers were removed.
		   if(!is_Display_Pano) {
				AppGlobals.display_Panoramas(this, AppGlobals.connect_mgr, mMap, AppGlobals.getUserWalkTitle(), marker_List, 0);
			} else AppGlobals.isToast(this, AppGlobals.remove_Panoramas(marker_List) + " Hidden Panorama(s)",  Toast.LENGTH_SHORT, 0);
		   is_Display_Pano = ! is_Display_Pano;
		   
		   return true;
		    
	    } else if(item_selected == R.id.itemMap_5) { // Audio

		   // Audio works only outside recording; the first press starts it and the next stops it.
		   if(!is_Recording)
		   {
		   if(first_Audio_Press) {
		   	first_Audio_Press = false;
		   	if(nb_audios != 0) {
				   AppGlobals.is_Audio_Control = true;
		   		int i_File = AppGlobals.way_kind;
			    // way_kind 0 gives file 1 (TO) and 1 gives file 2 (BACK); a single shared file
			    // gives 3.
			    if(mBinaryFileName_1.equalsIgnoreCase(mBinaryFileName_2)) i_File = 3; // Circular Track
			    else i_File++;					   						   		
		   		
				mPlayer = AppGlobals.init_Media_Player(AppGlobals.get_Root().getAbsolutePath() +  AppGlobals.get_MediaDirectory(AppGlobals.getArea()) + AppGlobals.media(AppGlobals.getUserWalkTitle()) +  AppGlobals.term(i_File) + ".3gp", this);
				if(mPlayer != null) {
		   			
					 with_No_Audio = false;
     		   					 					
					 AppGlobals.isToast(this, "Audio Locale à " + AppGlobals.Time_Convert(AppGlobals.time_To_Position).substring(0, 8) + " / " + AppGlobals.Time_Convert(mPlayer.getDuration()).substring(0, 8),  Toast.LENGTH_SHORT, 0);
					 // Playback starts at the synced time, or at 0 when that time is past the end;
					 // a zero duration does not start it.
					 if(mPlayer.getDuration() != 0) {
						 if(AppGlobals.time_To_Position > mPlayer.getDuration()) {
							 mPlayer.seekTo(0);
							 AppGlobals.isToast(this, "No Audio Sync",  Toast.LENGTH_LONG, 0);
						 } else mPlayer.seekTo(AppGlobals.time_To_Position);
						 mPlayer.start();
					 }

					 // The old timer is cancelled because location_Timer replaces the shared
					 // field.
					 if(timer != null) { timer.purge(); timer.cancel(); }								 

					 // Mode 3 lets the audio timer open point details.
					 AppGlobals.display_Mode = 3;
				     if(i_File == 1) {
				    	 AppGlobals.set_File_Dir_TO();
				    	 location_Timer(mBinaryFileName_1, "T");
				     }
					 else if(i_File == 2) {
						 AppGlobals.set_File_Dir_FROM();
						location_Timer(mBinaryFileName_2, "F");
					 }
				     else if(i_File == 3) {
				    	 AppGlobals.set_File_Dir_RND();
				    	 location_Timer(mBinaryFileName_1, "T");
				     }
				} else {
					AppGlobals.isToast(this, "No Audio Sync",  Toast.LENGTH_LONG, 0);
					with_No_Audio = true; }
		   	 } else AppGlobals.isToast(this, " File Not Found !", Toast.LENGTH_LONG, 0);
		   } else {
		   // Stopping releases the player, resets ids, removes the yellow trail and recentres on
		   // the last synced point unless the player never started.
		   AppGlobals.is_Audio_Control = false;
            
           if(mPlayer != null) { mPlayer.release(); mPlayer = null; }
           first_Audio_Press = true;
           AppGlobals.display_Mode = 0;
           last_mark_id = 1;
           for(int i = 0; i < markers_List.size(); i++) markers_List.get(i).remove();
           markers_List.clear();
           AppGlobals.isToast(this, "Audio OFF",  Toast.LENGTH_SHORT, 0);
		   if( ! with_No_Audio)  {
		    CameraPosition position = new CameraPosition(new LatLng(marker_Latitude, marker_Longitude), mMap.getCameraPosition().zoom, AppGlobals.map_Tilt, 0);
			mMap.animateCamera(CameraUpdateFactory.newCameraPosition(position)); // Show the latest location
		   }   
		   }
		   }
		   return true;
		   
	    } else if(item_selected == R.id.itemMap_6) { // Graphic Curves
				// The path will be drawn again after returning from the graphics.
				is_Track_Displayed = false;
		    if(mPlayer != null) {
		    	mPlayer.release();
		    	mPlayer = null;
		    }
		   AppGlobals.isToast(this, "See the Graphics : " + str_title,  Toast.LENGTH_SHORT, 0);
	       Intent intent = new Intent();
		   intent.putExtra("Title", AppGlobals.is_Title(AppGlobals.getUserWalkTitle()));
		   intent.putExtra("File", "P");
		   if( yellow_mark != null) yellow_mark.remove();  // remove previous mark
		   // The graphics get "1" for a single-file track and "2" otherwise.
		   if(AppGlobals.get_File_Dir() == 3) intent.putExtra("Way", "1");
		   else intent.putExtra("Way", "2");
           intent.setClass(this, GraphicActivity.class);
           startActivity(intent);
		   return true;
		   
	    } else if(item_selected == R.id.itemMap_7) { // Note
		   // Each note line is indented and shown in one toast; a missing file shows an ellipsis.
		   StringBuilder notePad = new StringBuilder("NOTES\n\n");
		   String fileName = AppGlobals.is_NotePad_File(AppGlobals.getArea(), AppGlobals.getUserWalkTitle());                               
		   File file = new File(fileName); 
		   if(file.exists()) 
		   {
		       try {
			       BufferedReader reader = new BufferedReader(new FileReader(fileName));
				   String line;
				   while ((line = reader.readLine()) != null){
					   notePad.append(" ");
					   notePad.append(line);
					   notePad.append(" \n");
				   }
				   reader.close();
				   
				} catch (IOException io) {
					   Log.e("tjs","I/O Error !");
				}
		   } else notePad.append("…");   
		   AppGlobals.isToast(this, notePad.toString(), Toast.LENGTH_SHORT, 0);
		   return true;
		   
	    } else if(item_selected == R.id.itemMap_8) { // Cloned tracks
	    	
	   	  if(mPlayer != null) { mPlayer.release(); mPlayer = null; }
	   	  // The player is released first because the cloned drawing replaces the track it was
	   	  // synced to.
	   	  switch_to_Cloned();    	
	   	  return true;
	   	  
 	    } else if(item_selected == R.id.itemMap_9) {
 	    	
	    	// The snapshot is taken asynchronously, so the toast follows the request, not the
	    	// write.
	    	snap_Shot();
	    	AppGlobals.isToast(this, "Screenshot Done !",  Toast.LENGTH_SHORT, 0);
		    return true;

 	    } else {
 			   if(item_selected == R.id.action_settings) { // Tilt
 				   AppGlobals.stop_Toast();
 				   String Str_Tilt = "Null";
 				   // Tilt steps 0→1→2→3→0, named Null, Low, Medium and High.
 				   if(tilt_index == 0) { tilt_index = 1; Str_Tilt = "Low"; } 
 				   else if(tilt_index == 1) { tilt_index = 2; Str_Tilt = "Medium"; } 
 				   else if(tilt_index == 2) { tilt_index = 3; Str_Tilt = "High"; } 
 				   else { tilt_index = 0; Str_Tilt = "Null"; }
 				   AppGlobals.map_Tilt = AppGlobals.get_Tilt(mMap.getCameraPosition().zoom, tilt_index);
 				   AppGlobals.map_Zoom = mMap.getCameraPosition().zoom;
 				   // Recentres on location, then animates to the new tilt with bearing 0.
 				   mMap.moveCamera(CameraUpdateFactory.newLatLng(location));
 				   Objects.requireNonNull(location, "location must not be null.");
 				   CameraPosition position = new CameraPosition(location, AppGlobals.map_Zoom, AppGlobals.map_Tilt, 0);
 				   mMap.animateCamera(CameraUpdateFactory.newCameraPosition(position));
 				   AppGlobals.isToast(this, "Tilt " + Str_Tilt + " (" + AppGlobals.map_Tilt + "\u00b0)",  Toast.LENGTH_SHORT, 0);
 				   return true;
 				   
 			   }  
 	        
	    }   
		
		// Unknown items are left to the caller.
		return false;
	}
	
	// -----------------------------------------------------------
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Before the map is ready, keys go straight to the system.
		if(mMap == null) return super.dispatchKeyEvent(event);
		// Every key event records the current zoom.
		zoom_saved = mMap.getCameraPosition().zoom;
		if(event.getAction() == KeyEvent.ACTION_DOWN) {
			String Way = "F";
			switch(event.getKeyCode()) {

		     // When not recording, volume up steps to the next point; while recording it sets
		     // brightness to 255 after saving the first value.
		     case KeyEvent.KEYCODE_VOLUME_UP: AppGlobals.is_Key_Down = true; AppGlobals.display_Mode = 3;
		     if(!is_Recording) {
                 // Next point of the track
                 if(AppGlobals.way_kind == 0) {
                 	if(AppGlobals.get_File_Dir() != 3) {
                 		if(AppGlobals.tap_index < nb_pts_TO) Way = "T"; else Way = "";
                 	}	
                 	else {
                 	  if( AppGlobals.tap_index >= AppGlobals.farest_index ) {
                 	    if( AppGlobals.tap_index < nb_pts_TO ) Way = "F"; else Way = "";
                 	  }
                 	  else Way = "T";                 		
                 	}
                 }
                 else {
                 	// BACK steps run until tap_index reaches nb_pts_TO + nb_pts_FROM; in direction
                 	// 3 the "F" part starts one point earlier.
                 	if(AppGlobals.get_File_Dir() != 3) {
                 		if( AppGlobals.tap_index < nb_pts_TO + nb_pts_FROM ) Way = "F"; else Way = "";
                 	}	
                 	else {
                 	  if( AppGlobals.tap_index >= AppGlobals.farest_index -1 ) {
                 	    if( AppGlobals.tap_index < nb_pts_TO) Way = "F"; else Way = "";
                 	  }
                 	  else Way = "T";                 		
                 	}	
                 }
                 
                 if( ! Way.isEmpty()) { 
                	// Shows the current index, then moves on, and marks the point with show_Icon.
                	onTap(AppGlobals.tap_index, Way);
                	AppGlobals.tap_index++;
                	show_Icon(Way);
                 }    

 		     } else {
 		     try {
 		    	   Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
 		    	   // Only the first change saves the brightness, so the value restored is the one
 		    	   // before any key press.
 		    	   if(brightness == 0) brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
 		    	   Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
 		     } catch (Exception ie) {
 		    	 Log.e("tjs","I/O Error !");
 		     }
 		     }
 		     return true;
 		     
 		    // Volume down decrements before onTap. TO needs tap_index above 1, and two-file BACK
 		    // needs it above nb_pts_TO + 1.
 		    case KeyEvent.KEYCODE_VOLUME_DOWN: AppGlobals.is_Key_Down = true; AppGlobals.display_Mode = 3;
 		     if(!is_Recording) {
                 // Previous point of the track
                 if(AppGlobals.way_kind == 0) {
                 	if(AppGlobals.get_File_Dir() != 3) {
                 	    if(AppGlobals.tap_index > 1)  Way = "T";
                 	    else Way = "";
                 	}	
                 	else {
                 	  if(AppGlobals.tap_index > AppGlobals.farest_index ) Way = "";
                 	  else {
                 		  if(AppGlobals.tap_index > 1)  Way = "T";
                 		  else Way = "";                    		
                 	  }
                 	}
                 }   
                 else {
                 	if(AppGlobals.get_File_Dir() != 3) {
                 	   if( (AppGlobals.tap_index > 1) && (AppGlobals.tap_index > nb_pts_TO + 1) ) Way = "F";
                 	   else Way = "";
                 	}	
                 	else {
                 	  if(AppGlobals.tap_index > AppGlobals.farest_index ) {
                 	    if(AppGlobals.tap_index > 1) Way = "F";
                 	    else Way = "";
                 	  }
                	  else Way = "T";
                 	}	
                 }
                 
                 if( ! Way.isEmpty() ) {	
 		    	    onTap(--AppGlobals.tap_index, Way);
 		    	    show_Icon(Way);
                 }

 		     } else {
 		     try {
 		    	   Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
 		    	   if(brightness == 0) brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
 		    	   Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, AppGlobals.MIN_BRIGHTNESS);
 		     } catch (Exception ie) {
 		    	 Log.e("tjs","I/O Error !");
 		     }
 		     }
 		     return true;
 		     
 		    case KeyEvent.KEYCODE_BACK:
 		    	// Back sets display mode 2 and is then handled by the system.
 		    	AppGlobals.display_Mode = 2;
 		    	break;

 	      default:
 	    	  	// Any other key clamps the saved zoom to the map limits and first closes an open
 	    	  	// toast or popup. Outside recording it consumes the key; otherwise it hides a
 	    	  	// visible photo.
 	    	  	zoom_saved = mMap.getCameraPosition().zoom;
 	    	  	if(zoom_saved < mMap.getMinZoomLevel()) zoom_saved = mMap.getMinZoomLevel();
 	    	  	if(zoom_saved > mMap.getMaxZoomLevel()) zoom_saved = mMap.getMaxZoomLevel();	
	        	if(AppGlobals.toast != null) {
        		  AppGlobals.stop_Toast();
        		  AppGlobals.stop_PopUp();
      		      if(!is_Recording) return true;
	    	    } else 
	    		  if(frame_Layout.getVisibility() == View.VISIBLE) {
	    			  frame_Layout.setVisibility(View.INVISIBLE);
	    			  return true;
	    		  } 
 	    	
 	    	break;
 	    	 
		    }       
		 }
   	 return super.dispatchKeyEvent(event);
    }     
	
	@Override
	public void onPause() {
	   super.onPause();
	    // Cancelling the timer stops the live updates; the next onResume restarts them through
	    // onMapReady.
	    AppGlobals.stop_Toast();
	    AppGlobals.stop_PopUp();
       if(timer != null) { timer.purge(); timer.cancel(); }
		
 	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Recounts the files because their existence flags and names drive the next drawing.
		nb_input_files = nb_Input_Files(mBinaryFileName_1, mBinaryFileName_2);
        if((AppGlobals.getUserFileAction() == 0) && ( ! is_Recording )) is_Adapted_Zoom(mBinaryFileName_1, mBinaryFileName_2, 2);
	    // Adapts the action bar and brightness to the new configuration.
	    AppGlobals.is_Action_Bar_hide(this, getSupportActionBar());
	    AppGlobals.restore_Brightness(this);    
	}
	
	/**
	 * Counts existing files and swaps a missing name for the other. For example, a missing TO file
	 * with an existing BACK file gives 1, with both names on the BACK file.
	 */
	private int nb_Input_Files(String PathName_TO, String PathName_BACK) {
		File fichier_TO = new File(PathName_TO);
		File fichier_BACK = new File(PathName_BACK);
		int result = 0;

		if(fichier_TO.exists()) {
			result++;
			existing_File_1 = true;
		} else mBinaryFileName_1 = PathName_BACK;
		if(fichier_BACK.exists()) {
			result++;
			existing_File_2 = true;
		} else mBinaryFileName_2 = PathName_TO;
		if((!is_Recording) && (result == 0)) AppGlobals.isToast(this, " File Not Found !",  Toast.LENGTH_LONG, 0);

		return result;
	}

	// -----------------------------------------------------------
	private void onInfoWindowClick(Marker marker) {
		// Panorama info windows open a map panorama view at the marker with the global heading.
		if(Objects.requireNonNull(marker.getTitle()).startsWith("Panorama"))
		{
			Uri uri = Uri.parse("https://www.google.com/maps/@?api=1&map_action=pano&viewpoint=" + marker.getPosition().latitude + "," + marker.getPosition().longitude + "&heading=" + AppGlobals.panorama_Heading + "&pitch=0&fov=100");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} else if((AppGlobals.getUserFileAction() == 0) || (AppGlobals.isStarting() && AppGlobals.getUserFileAction() == 2)
				 || (AppGlobals.isGuiding() && AppGlobals.getUserFileAction() == 2)) {
				// The first click of each pair sets the direction: "-rd.bin" names become a
				// single-file track, others TO.
				if(first_Info_Press) {
					first_Info_Press = false;
				    if(AppGlobals.file_Name.endsWith("-rd.bin")) AppGlobals.set_File_Dir_RND();
				    else AppGlobals.set_File_Dir_TO();    		
				} else {
					first_Info_Press = true;
				}	
							
				// Numeric titles map to point index title minus 1; "Track" markers show the "A"
				// display.
				if( ! Objects.requireNonNull(marker.getTitle()).startsWith("Track") ) {
				  int marker_Id = Integer.parseInt(marker.getTitle());
				  onTap(marker_Id - 1, Objects.requireNonNull(marker.getSnippet()));
				}
				else
				  onTap(1, "A");
		}
	}

	/**
	 * Moves the cloned-track cycle one stage on (0→1→2→3→4→5→0), choosing files and user positions
	 * for that stage, then redraws.
	 */
	private void switch_to_Cloned() {
		zoom_saved = mMap.getCameraPosition().zoom;
		mAccessFileName = AppGlobals.get_RecordedFile(1);
		AppGlobals.tap_index = 0;

		// Stage 1 shows the reference file, single-file if the direction-3 name exists, plus the
		// first secondary file as user positions.
		if(is_Kind == 0) {   // Reference file before any clone
						   		is_Kind = 1;
					    		AppGlobals.isToast(this, "Reference & Access TO Track",  Toast.LENGTH_SHORT, 4000);
					    		
					    		if(new File(AppGlobals.getReadBinaryName(3)).exists()) {
					    			AppGlobals.set_File_Dir_RND();
					    			
					    			mBinaryFileName_1 = AppGlobals.getReadBinaryName(3);	    
					    			mBinaryFileName_2 = AppGlobals.getReadBinaryName(3);	
					    			
					    		} else {
					    			AppGlobals.set_File_Dir_TO();
					    			mBinaryFileName_1 = AppGlobals.getReadBinaryName(1); 	
					    			mBinaryFileName_2 = AppGlobals.getReadBinaryName(2); 
					    		}
					    		
					    		// A non-empty first secondary file turns on user positions.
					    		if((mAccessFileName = AppGlobals.get_SecondaryFile(1)).length() > 0) {
					    		      user_track = 0; show_position = true;
					    		}
					    		// Microdegrees to degrees, for example 48857000 → 48.857, placing
					    		// the "X" marker at the track centre.
					    		user_lat = (float) average_lat / 1E6f;
					    		user_lon = (float) average_lon / 1E6f;
					    		
		} else if(is_Kind == 1) {
				    		 // Stage 2 draws the first two secondary files; matching name prefixes
				    		 // mean a single-file track.
				    		 is_Kind = 2;	show_position = false;
				    		 AppGlobals.isToast(this, "Access TO & BACK Track",  Toast.LENGTH_SHORT, 4000);
				    		 mBinaryFileName_1 = AppGlobals.get_SecondaryFile(1);    mBinaryFileName_2 = AppGlobals.get_SecondaryFile(2);
				    		 
				    		 if(mBinaryFileName_1.startsWith(mBinaryFileName_2)) AppGlobals.set_File_Dir_RND();
				    		 else AppGlobals.set_File_Dir_TO();
				    		 
				    		 user_track = 2;
					        
		} else if(is_Kind == 2) { 
						   		// Stage 3 draws the third and fourth secondary files in the same
						   		// way.
						   		is_Kind = 3;
						    	show_position = false;
			    				AppGlobals.isToast(this, "Guided TO & BACK Track",  Toast.LENGTH_SHORT, 4000);				    			
				    			mBinaryFileName_1 = AppGlobals.get_SecondaryFile(3);   mBinaryFileName_2 = AppGlobals.get_SecondaryFile(4);
				    			
				    			if(mBinaryFileName_1.startsWith(mBinaryFileName_2)) AppGlobals.set_File_Dir_RND();
				    			else AppGlobals.set_File_Dir_TO();

				    			user_track = 2;
				    			
		} else if(is_Kind == 3) { 
							       // Stage 4 switches to guiding with the reference file, and uses
							       // the third secondary file as user positions.
							       is_Kind = 4; 		
							       AppGlobals.isToast(this, "Reference & Guided TO Track",  Toast.LENGTH_SHORT, 4000);
					    		   AppGlobals.setGuiding();
				    		   
					    		   if(new File(AppGlobals.getReadBinaryName(3)).exists()) {
					    			   AppGlobals.set_File_Dir_RND();
					    			   
					    			   mBinaryFileName_1 = AppGlobals.getReadBinaryName(3);	    	
					    			   mBinaryFileName_2 = AppGlobals.getReadBinaryName(3);	
					    				
					    		   } else {
					    			   AppGlobals.set_File_Dir_TO();
					    			   mBinaryFileName_1 = AppGlobals.getReadBinaryName(1);    mBinaryFileName_2 = AppGlobals.getReadBinaryName(2);
					    		   }
					    		   
					    		   if(!(mAccessFileName = AppGlobals.get_SecondaryFile(3)).isEmpty()) {
					    			   
					    		   user_track = 1; show_position = true;
					 			   user_lat = (float) average_lat / 1E6f;
					    		   user_lon = (float) average_lon / 1E6f;
					    		   } 
				    		   
		} else if(is_Kind == 4) 
		  { is_Kind = 5; 		
		    // Stage 5 uses the BACK direction for a two-file reference, with the fourth secondary
		    // file as user positions.
		    AppGlobals.isToast(this, "Reference & Guided BACK Track",  Toast.LENGTH_SHORT, 4000);    		   
 		    if(new File(AppGlobals.getReadBinaryName(3)).exists()) {
		    AppGlobals.set_File_Dir_RND();
		   
		    mBinaryFileName_1 = AppGlobals.getReadBinaryName(3);	    	
			mBinaryFileName_2 = AppGlobals.getReadBinaryName(3);	
		    	
		    } else {
		    	AppGlobals.set_File_Dir_FROM();
		    	mBinaryFileName_1 = AppGlobals.getReadBinaryName(1);    mBinaryFileName_2 = AppGlobals.getReadBinaryName(2);
		    }
		    
		    if(!(mAccessFileName = AppGlobals.get_SecondaryFile(4)).isEmpty()) {
			  user_track = 1; show_position = true;
			  user_lat = (float) average_lat / 1E6f;
			  user_lon = (float) average_lon / 1E6f;
		    }
	    
		}  else { // Back to the reference track
    	   // Stage 5, or any other value, returns to the plain reference track.
    	   AppGlobals.isToast(this, "Reference Track",  Toast.LENGTH_SHORT, 4000);
    	   is_Kind = 0; 
    	   user_track = 2; show_position = false;
        }
			    		
		// Nothing is redrawn when neither file exists.
		if(nb_Input_Files(mBinaryFileName_1, mBinaryFileName_2) != 0) {
						
		   // Stage 1 keeps the existing markers and draws on top; other stages start a cleared map
		   // with ids from 1.
		   if(is_Kind != 1) {
			   last_mark_id = 1;
			   mMap.clear();
		   }	   
			draw_Map_and_Marks(true);
		 }    
	}
}
