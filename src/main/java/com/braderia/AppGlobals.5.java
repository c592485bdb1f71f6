package com.braderia;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import mapcore.CameraMove;
import map.listener.MapController;
import map.listener.MarkerIconFactory;
import mapmodel.MapMarker;
import mapmodel.MarkerIcon;
import mapmodel.MarkerSpec;
import mapmodel.PointList;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * Static state shared by the map screens; file_Name and last_Name must be set before
 * display_Track_Path runs.
 */
public abstract class AppGlobals {

	public static String file_Name;
	public static float adapted_Zoom_P;
	public static boolean is_Track_Selected;
	public static String walk_name;
	public static int nbr_Start_Markers;
	public static String last_Area;
	public static String last_Name;
	public static String root_str;
	static int farest_index;

	/**
	 * Reads trackstart.bin: an int count, a UTF root folder, then 14 bytes per track (int lat and
	 * lng in microdegrees, short file index, short marker rotation, short id). Returns the
	 * selected walk's start, else the mean start, or null when there is no file, it is empty or
	 * the count is zero.
	 */
	public static LatLng display_Track_Markers(Context context, MapController map, String area, boolean msg) {

		// Sentinels of ±180 degrees in microdegrees; left/right hold latitude and top/bottom
		// longitude.
		int top = 180000000;
		int left = 180000000;
		int bottom = -180000000;
		int right = -180000000;
		// Sums are long because adding many int microdegree values can exceed the int range.
		long midLatitude = 0;
		long midLongitude = 0;
		int walk_index = 0;
		int lat;
		int lng;
		long heading;
		short zoom;
		String name;
		String country;
		RandomAccessFile start_File;
		File[] list;
		String marker_Icon;
		MarkerIcon icon = MarkerIconFactory.fromRotation(30f);
		int walk_Start_Latitude = 0;
		int walk_Start_Longitude = 0;
		int nbr_Items = 0;

		String filePath = AppGlobals.get_Root().getAbsolutePath() + "/trackstart.bin";
		File start_BinFile = new File(filePath);

		PointList markerPoints = null;
		MapMarker currentMarker;

		if (start_BinFile.exists()) {

			try {
				start_File = new RandomAccessFile(filePath,"r");
				if (start_File.length() == 0) {
					start_File.close();
					adapted_Zoom_P = AppGlobals.getZoom(left, right, top, bottom, 3, false);
					return null;
				}
				nbr_Items = start_File.readInt();

				root_str = start_File.readUTF();
				nbr_Start_Markers = nbr_Items;

				list = new File(root_str).listFiles();
				markerPoints = new PointList();
				if ( list != null) {
					// Sorted so the stored file index picks the same file whatever order listFiles
					// returns.
					Arrays.sort(list);
					for (walk_index = 0; walk_index < nbr_Items; walk_index++) {

						lat = start_File.readInt();
						lng = start_File.readInt();
						heading = start_File.readShort();
						zoom = start_File.readShort();
						long marker_Id = start_File.readShort();

						midLatitude += lat;
						midLongitude += lng;

						if (lat < left)
							left = lat;
						if (lat > right)
							right = lat;
						if (lng < top)
							top = lng;
						if (lng > bottom)
							bottom = lng;

						// Records whose index is past the file list get no marker but still count
						// toward bounds and mean.
						if (heading < list.length) {
							// A file name shorter than 11 characters makes substring throw, and
							// the IOException catch does not handle that.
							name = list[(int) heading].getName();
							// strip the 11-character file suffix to get the track name
							country = name.substring(0, name.length() - 11);

							if (name.endsWith("-rd.bin")) {
								marker_Icon = " OW\u21BA";
								icon = MarkerIconFactory.fromRotation(360 - 330);
							}
							else if (name.endsWith("-fr.bin")) {
								marker_Icon = " BK\u2193";
								icon = MarkerIconFactory.fromRotation(360 - 120);
							}
							else if (name.endsWith("-to.bin")) {
								marker_Icon = " TO\u2191";
								icon = MarkerIconFactory.fromRotation(0);
							}
							else {
								// The icon is not reset here, so it keeps the previous record's
								// icon (rotation 30 on the first).
								marker_Icon = "";
							}

							if (country.equals(walk_name)) {
								if (is_Track_Selected) {
									if (name.endsWith("-to.bin") || name.endsWith("-rd.bin")) {
										icon = MarkerIconFactory.fromRotation(360 - 240);
									}
									else {
										icon = MarkerIconFactory.fromRotation(360- 90);
									}

									walk_Start_Latitude = lat;
									walk_Start_Longitude = lng;
								}
							}

							// Checked last so the -vrt icon wins over the selection highlight.
							if (country.endsWith("-vrt")) {
								icon = MarkerIconFactory.fromRotation(360 - 60);
	
							}
							LatLng markerPosition = new LatLng ((double)lat/1E6, (double)lng/1E6);
							MarkerSpec markerOptions = new MarkerSpec();
							markerOptions.anchorX = 1.0f;
							markerOptions.anchorY = 1.0f;
							markerOptions.icon = icon;
							markerOptions.position = markerPosition;
							markerOptions.title = "Track n°"+marker_Id;
							markerOptions.snippet = area+is_Title(country)+marker_Icon;
							currentMarker = map.addMarker(markerOptions);
							markerPoints.include(markerPosition);
							if (currentMarker!=null)
								currentMarker.setRotation(zoom);

						}
					}
				}
				start_File.close();
				adapted_Zoom_P = AppGlobals.getZoom(left, right, top, bottom, 3, false);

			} catch (IOException e) {
				Log.e("tjs","I/O Error !");
			}

			if ((nbr_Items!=0) && msg) {
				// Drops the last character of getArea() before adding the count.
				isToast(context, getArea().substring(0, getArea().length()-1)+
					" : "+nbr_Items+" Track(s) ",Toast.LENGTH_SHORT,Gravity.NO_GRAVITY);
			}
	
			if (nbr_Items!=0) {
				if (markerPoints!=null) {
					try {
						markerPoints.build();
					} catch (IllegalStateException e1) {
						Log.e("tjs", "I/O Error !");
					}
				}
				if (is_Track_Selected)
					return new LatLng ((double)walk_Start_Latitude/1E6, (double)walk_Start_Longitude/1E6);
				else
					return new LatLng ((double)midLatitude/1E6/(float)nbr_Items, (double)midLongitude/1E6/(float)nbr_Items);
			}
			else
				return null;
		}
		return null;
	}

	/**
	 * Draws outbound points ("T", red) and return points ("F", blue). Returns the bounds of all
	 * points when Find_BorderBox_Flag is set, otherwise null.
	 */
	public static CameraMove display_Track_Path(Context context, MapController map, boolean update_Map, boolean Find_BorderBox_Flag) {
		RandomAccessFile references_File;
		RandomAccessFile track_File;
		int nbr_waypoints;
		int track_Start_0_Latitude;
		double markerLatitude;
		double markerLongitude;
		int i = 1;

		String file_Path = file_Name;
		String cor_file_Path = file_Name;
		boolean inverse_Walk = false;

		MarkerIcon iconTo = MarkerIconFactory.fromResource(R.drawable.ic_red_circle);
		MarkerIcon iconFr = MarkerIconFactory.fromResource(R.drawable.ic_blue_circle);
		LatLng markerPosition;
		MarkerSpec markerOptions;

		if (update_Map) {
			map.clear();
			display_Track_Markers(context, map, last_Area,false);
		}

		// ↑ and ⇅ pair the -to file with its -fr file. If the name has no -to suffix it stays
		// unchanged and the single file is split. ↺ always splits, and ↓ only swaps the return
		// file.
		if (last_Name.endsWith("\u2191") || last_Name.endsWith("\u21C5")) {
			cor_file_Path = file_Name.replace("-to.bin", "-fr.bin");
			if (file_Name.equals(cor_file_Path))
				inverse_Walk = true;
		}
		else
			if (last_Name.endsWith("\u21BA"))
				inverse_Walk = true;
			else
				if (last_Name.endsWith("\u2193"))
					cor_file_Path = file_Name.replace("-to.bin", "-fr.bin");

		// If either handle is null, the first seek on it throws NullPointerException, which is
		// caught below, and null is returned.
		track_File =  Is_Open_Binary_File(file_Path);
		references_File =  Is_Open_Binary_File(cor_file_Path);

		try {
			PointList ptsList = new PointList();

			track_File.seek(0);
			// A zero short means the count is held in the following int.
			nbr_waypoints = track_File.readShort();
			if (nbr_waypoints == 0)
				nbr_waypoints = track_File.readInt();
			track_File.seek(38);
			// The short at offset 38 is the index of the farthest point, where a split walk turns
			// back.
			farest_index = track_Start_0_Latitude = track_File.readShort();
			track_File.seek(0);


			if (inverse_Walk)
				nbr_waypoints = track_Start_0_Latitude;

			int j = nbr_waypoints;

			nbr_waypoints = set_Direct_Access(track_File, 0);

			// Each pass reads a point, seeks to the stored offset and reads the next offset,
			// leaving the pointer on the next point.
			while (j -- !=0) {

				markerLatitude = track_File.readInt();
				markerLongitude = track_File.readInt();

				markerLatitude = markerLatitude/1E6;
				markerLongitude = markerLongitude/1E6;

				markerPosition = new LatLng (markerLatitude,markerLongitude);
				markerOptions = new MarkerSpec();
				markerOptions.position = markerPosition;
				markerOptions.title = String.valueOf(i);
				markerOptions.snippet = "T";
				markerOptions.icon = iconTo;
				MapMarker toPosition = map.addMarker(markerOptions);
				toPosition.show();
				ptsList.include(markerPosition);

				track_File.seek(nbr_waypoints);
				nbr_waypoints = track_File.readInt();

				i ++;
			}

			references_File.seek(0);
			j = references_File.readShort();

			if (j == 0)
				j  = references_File.readInt();


			// A split walk's return leg continues in the same file, e.g. 120 points turning at 70
			// give 70 T and 50 F markers.
			if (inverse_Walk)
				j -= track_Start_0_Latitude;
			else
				nbr_waypoints = set_Direct_Access(references_File, 0);


			while (j -- !=0) {

				if (inverse_Walk) {
					markerLatitude = track_File.readInt();
					markerLongitude = track_File.readInt();
				}
				else {
					markerLatitude = references_File.readInt();
					markerLongitude = references_File.readInt();
				}

				markerLatitude = markerLatitude/1E6;
				markerLongitude = markerLongitude/1E6;
				markerPosition = new LatLng (markerLatitude,markerLongitude);

				markerOptions = new MarkerSpec();
				markerOptions.position = markerPosition;
				// i keeps counting from the outbound leg, so titles run 1 to the total.
				markerOptions.title = String.valueOf(i);
				markerOptions.snippet = "F";
				markerOptions.icon = iconFr;
				MapMarker froPosition = map.addMarker(markerOptions);
				froPosition.show();
				ptsList.include(markerPosition);

				if (inverse_Walk) {
					track_File.seek(nbr_waypoints);
					nbr_waypoints = track_File.readInt();
				}
				else {
					references_File.seek(nbr_waypoints);
					nbr_waypoints = references_File.readInt();
				}

				i ++;
			}

			track_File.close();
			references_File.close();

			elaborate_Characteristics_Strings(context, file_Name, cor_file_Path);
			
			if (Find_BorderBox_Flag) {

				CameraMove markers_Line_Bounds = MarkerIconFactory.fromBounds(ptsList.build());
				try {
					map.moveCamera(markers_Line_Bounds);

					// adapted_Zoom_P changes only when the camera move succeeds; the bounds are
					// returned either way.
					adapted_Zoom_P = map.getCameraPosition().zoom;
					return markers_Line_Bounds;

				} catch (NullPointerException e) {
					Log.e("tjs", "I/O Error !");
					return markers_Line_Bounds;
				}

			}

		} catch (IOException | NullPointerException e2) {
			Log.e("tjs", "I/O Error !");
		}
		return null;
	}
	
}
