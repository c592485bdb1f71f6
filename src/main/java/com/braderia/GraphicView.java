/*
 * Draws three stacked curves from a recorded outing across the view width, each with one point per
 * pixel column. The top band holds the mfi table, the middle band the elevation table, and the
 * bottom band a curve chosen by sensor_kind. A touch cursor, a magnifier of raw file samples
 * around it and several text summaries sit on top. Callers first load records through the setters:
 * setData and setPosition fill tables indexed by record, setPts gives their count, and the
 * setReference* methods merge min, average and max statistics. Rescale_Data, run from
 * onSizeChanged, centres each curve on its mean, scales it to a third of the height and resamples
 * every table to the canvas width; onDraw then paints the result and, on request, builds popup
 * texts into AppGlobals. Nearly all state is static, so every instance shares the tables and
 * statistics.
 */
package com.braderia;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import com.braderia.TextBuilder;

//************************************************************************
// GRAPHICAL REPRESENTATION OF VARIOUS ENVIRONMENTAL DATA
//************************************************************************
public class GraphicView extends View  implements View.OnTouchListener, View.OnLongClickListener {
	/**
	 * Both constructors end in init, which zeroes the shared curve tables and AppGlobals.lat and
	 * lon. Building a second instance therefore clears records that an earlier one loaded; the
	 * datation table is not cleared there.
	 */
	public GraphicView(Context context) {
		super(context);
		init(context);
		}

	/**
	 * Used when the view is inflated from a layout. The attributes go only to the View superclass,
	 * and setup is otherwise identical to the one-argument form.
	 */
	public GraphicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		}
//===================================================================================================
	private  View view;
	private LayoutInflater inflater;
	/**
	 * Reloaded from resources at every onDraw before Print_Measures indexes it with sensor_kind,
	 * so it stays null until the first draw.
	 */
	private static String[] sensor_unit_array;
	/**
	 * onDraw sets this with compareAndSet on entry and clears it as its last step, so a draw that
	 * starts while another is running returns without painting.
	 */
	private static final AtomicBoolean drawing = new AtomicBoolean(false);
	/**
	 * A single Paint shared by every instance and replaced by each init. Every drawing step sets
	 * the color, style, size and alignment it needs, because the previous step leaves its own
	 * settings in place.
	 */
	private static Paint mPaint = null;
	/**
	 * Being true, it makes setAverageMFI use REDUCTION_MFI and makes getAverage fix the top-band
	 * range at 500 above the minimum.
	 */
	private static final boolean is_MFI_scaled = true;
	/**
	 * getAverage multiplies by CADRAGE × factor × (canvasHeight/3) / range, so a span equal to the
	 * chosen range fills 70% of one third of the view height. The next two constants do the same
	 * for the other two curves.
	 */
	private static final float REDUCTION_ALT = 0.7f;					            // Reduction factor
	private static final float REDUCTION_G3 = 0.7f;						            // Reduction factor
	private static final float REDUCTION_MFI = 0.7f;					            // Reduction factor
	/**
	 * Caps the data_Compression passes in scale_Data. When the cap is reached, the table keeps the
	 * length of the last pass, which can differ from the canvas width.
	 */
	private static final int NBR_MAX_LOOP = 4;
	/**
	 * The nine rows of the grid. Label slots 0 to 2 hold the bottom curve's scale, slots 3 to 5
	 * the altitude scale and slots 6 to 8 the top curve's scale, and onDraw colours the labels in
	 * these three groups.
	 */
	private static final int Y_GRADUATION_NBR = 9;
// GRAPHIC
	private static final int CADRAGE = 1000;                                            // Padding fixed level (High)
	private static final int HALF_CADRAGE = 500;                                        // Padding fixed level (Low)
	/**
	 * mPict has 74 slots, indexed 0 to 73. The magnifier draws 72 segments that join slots 0 to
	 * 72, and slot 36 holds the record at the cursor date.
	 */
	private static final int NB_MAGNIFIER_PTS = 73;                                     //  Magnifier number of vertical data
	private static final int NB_MAGNIFIER_HALF_INDEX = 36;
	/**
	 * Number of loaded records. Rescale_Data, getAverage and updateVerticalScale read it, with the
	 * averaging loops limited to AppGlobals.NB_MAX_PTS. When it is 0, onDraw paints nothing and
	 * onSizeChanged skips rescaling.
	 */
	private static int nb_pts = 0;                                                      // Number of records to display
	/**
	 * Together with nb_pts_2, it places the TO/BACK boundary column as the share
	 * nb_pts_1/(nb_pts_1+nb_pts_2) of the rescaled width.
	 */
	private static int nb_pts_1 = 0;                                                    // Number of TO records
	private static int nb_pts_2 = 0;                                                    // Number of FR records
	/**
	 * Holds one elevation value per record until Rescale_Data runs. After that it holds one
	 * mean-removed value per pixel column, scaled to thousandths of a pixel.
	 */
	private static final int [] height = new int[2993];                                 // Altitude Curve
	/**
	 * Top-band curve, filled through setData kind 1. onDraw titles it slope when with_Barometer is
	 * set, and magnetic field otherwise.
	 */
	private static final int [] mfi = new int[2993];                                    // MFI Curve
	/**
	 * Bottom-band curve, whose meaning and scale depend on sensor_kind, both in getAverage and in
	 * the label and readout code.
	 */
	private static final int [] graph_3 = new int[2993];                                // Graph 3 Curve
	/**
	 * Offset of each record from its file's reference date, in milliseconds. It is resampled with
	 * the curves but never mean-shifted, so inserted columns get interpolated times.
	 */
	private static final int [] datation = new int[2993];                               // Date time of data (delta time in milliseconds)
	
	/**
	 * Filled by find_magnifier_data with offsets in pixels above the cursor line, capped at
	 * half_r. onDraw draws them centred on event_X.
	 */
	private static final int [] mPict = new int[NB_MAGNIFIER_PTS+1];                    // Data magnifier table
	/**
	 * Formats the start, stop and cursor times. onDraw sets its time zone from
	 * AppGlobals.getZoneId on every draw.
	 */
	private static SimpleDateFormat time_formater;                                      // Date and time formatting
	private static SimpleDateFormat date_formater;                                      // To apply the time zone
	/**
	 * Unlike the two formatters above, its time zone is never set, so it formats in the device
	 * default zone. Its output feeds is_Season in Print_Environment.
	 */
	private static SimpleDateFormat date_formater_2;                                    // To apply the time zone
	/**
	 * The start date of the side under the cursor plus the cursor column's datation offset.
	 * onTouch sets it, and find_magnifier_data snaps it to the exact date of a file record.
	 */
	private static long ref_UTC_Date;                                                   // Reference date of the cursor
	/**
	 * Cursor column. It indexes every per-column table, including AppGlobals.lat and lon, and it
	 * is copied to AppGlobals.event_X_saved so init can restore it.
	 */
	private static int event_X = 0;                                                     // X of interest point beams
	private static int event_Y = 0;                                                     // Y of interest point beams
	private static int canvasX_1_2 = 0;
	/**
	 * Set by onSizeChanged and again at each draw. The tables were resampled for the width that
	 * was current when Rescale_Data ran.
	 */
	private static int canvasWidth = 0;                                                 // Useful width of the canvas
	private static int canvasHeight = 0;                                                // Useful heigth of the canvas
	/**
	 * Length left by the last scale_Data call. onTouch, find_magnifier_data, onDraw and
	 * Print_Measures use it to place the TO/BACK boundary.
	 */
	private static int nb_rescaled = 0;
	/**
	 * Records beyond the canvas width counted by the last scale_Data call; the accuracy popup
	 * shows it as Hidden Positions.
	 */
	private static int to_remove = 0;                                                   // In case the number of points would be greater than canvasWidth
	/**
	 * Recomputed in onDraw as dist_To + dist_From in metres. It drives the horizontal graduation,
	 * the distance text and the stride.
	 */
	private static long dist_max = 0;                                                   // Maximum distance covered
	private static int dist_To = 0;						       		        //  TO distance
	private static int dist_From = 0;						       		        //  FR distance
	/**
	 * Static, so a distance that matches none of the branches in onDraw keeps the count from the
	 * previous draw.
	 */
	private static int nb_grad_X = 0;
	/**
	 * Mean of the raw top-band values, returned by getAverage. Print_Measures adds it back after
	 * dividing a scaled entry by mfi_gain.
	 */
	private static int mfi_average = 0;						       	                //  MFI average
	/**
	 * Multiplier applied to the mean-removed values in getAverage; dividing a scaled entry by it
	 * undoes the scaling.
	 */
	private static float mfi_gain = 0;                                                  //  MFI gain
	/**
	 * Largest raw top-band value, rebuilt in getAverage as the shifted maximum plus the mean.
	 * isTheGraduation uses it for the scale labels.
	 */
	private static int mfi_max = 0;                                                     //  MFI maxi
	/**
	 * Set by updateVerticalScale from the scaled table: the maximum in whole pixels. The average
	 * pixel below is the mean of per-value truncated pixels.
	 */
	private static int mfi_max_pixel = 0;
	private static int mfi_average_pixel = 0;
	/**
	 * Added to the altitude labels and to every printed elevation as the reference level, so the
	 * height table holds values relative to it.
	 */
	private static float alt_init_gps = 0;							//  Initial altitude value (GPS)
	/**
	 * Mean of the height table, already divided by 100 by getAverage, in the same unit as the
	 * printed metres.
	 */
	private static int alt_average = 0;                                                 //  Average altitude
	private static float alt_gain = 0;						//  Altitude gain
	private static float sea_pressure = 0;					                //  Sea Pressure elevation (or pressure at the start)
	/**
	 * Raw minimum and maximum of the height table divided by 100. The printed Min and Max add
	 * alt_init_gps to them.
	 */
	private static int alt_min = 0;                                                     //  Altimetry min
	private static int alt_max = 0;                                                     //  Altimetry max
	/**
	 * Its sign chooses the arrow and the leading plus in Print_Performances; zero makes it print
	 * the total height instead.
	 */
	private  int global_height_Pos_TO = 0;
	private  int global_height_Pos_FR = 0;
	/**
	 * Printed with a leading plus when the matching global height is zero.
	 */
	private static int total_Height_TO = 0;
	private static int total_Height_FR = 0;
	private static int alt_max_pixel = 0;
	private static int alt_average_pixel = 0;
	/**
	 * Printed unchanged as the Final elevation in Print_Measures.
	 */
	private static int alt_final = 0;							//  Final altitude
	/**
	 * Mean of the raw bottom-curve values. Print_Measures adds it back to turn a column value into
	 * a reading.
	 */
	private static int g3_average = 0;                                                  //  Graph3 average
	private static float g3_gain = 0;                                                   //  Graph3 gain
	private static int g3_max_pixel = 0;                                                //  Graph3 maxi pixel
	private static int g3_avg_pixel = 0;
	private static int g3_max = 0;								//  Graph3 maxi
	/**
	 * Index into the SENSOR_NAME and SENSOR_UNIT resource arrays. It also selects the scale range,
	 * the label format, the readout text and the file field read by the magnifier.
	 */
	private static int sensor_kind = 0;                                                 //  Sensor kind for display
	private static String sensor_str = "";                                              //  Sensor name for display
	/**
	 * Set by setViewOnMap and consumed, then cleared, by the next onDraw.
	 */
	private static boolean to_View_Map = false;						//  View on Map
	private static boolean to_Show_Perf = false;						//  Podium Performances
	/**
	 * Scale labels drawn near the lower edge of each grid row. left_top_str holds the labels near
	 * the upper edge, and both are indexed from the bottom row.
	 */
	private static final String[] left_bot_str = new String[Y_GRADUATION_NBR];	
	private static final String[] left_top_str = new String[Y_GRADUATION_NBR];

	/**
	 * Scratch arrows rewritten by Print_Position and Print_Measures before use.
	 */
	private static String pitch_str;
	private static String roll_str;
	private static String slope_str;

// Data display strings   
	private static final String SPA_STR = " Spatial Mode\n";					//  TO Spatial event
	private static final String TIM_STR = " Time Mode\n";					    	//  TO Time method
	private static final String SEG_STR = " Number of Segments : ";				//  Segmented string
	private static final String SPR_STR = " : ";

	/**
	 * Parsed from way_str at the end of each onDraw. Steps earlier in that draw, and
	 * get_Audio_Position, see the previous draw's value: 0 for TO, 1 for BACK, 2 for both.
	 */
	private static int mode = 0;
	/**
	 * Grows through setDirectDist and is printed with a scale of 1000 as Maximum Remoteness.
	 */
	private static int direct_dist = 0;
	/**
	 * The smaller side of the canvas, passed to is_Font_Size for every text size.
	 */
	private static int nb_pixels = 0;
	/**
	 * English weekday name, used as the day label in the popups. Its zone is never set.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.ENGLISH);
	/**
	 * Start date of the side selected for the header in onDraw; the popup builders format it
	 * again.
	 */
	private static long day_date = 0;
	/**
	 * Shown only when nonzero: negative values print as Early and positive values as Late.
	 */
	private static short win_time = 0;
	private static short pedo_thr = 0;
	/**
	 * True hides the magnifier. onTouch and failed magnifier reads set it, and stepping the cursor
	 * clears it.
	 */
	private static boolean touch_mode = true;
	/**
	 * Set to AppGlobals.SEC_MIN for sensor 16 and to 1 for the others, but only when the
	 * locomotion index is not 11. Print_Performances and Print_Measures multiply angular speeds by
	 * it.
	 */
	private static float coef_rpm = 1.0f;
	/**
	 * The TO/BACK boundary column, shared by three writers. find_magnifier_data stores it with +1,
	 * onDraw stores it without, and Print_Sensors_Accuracy reads the onDraw value.
	 */
	private static int limit = 0;
	/**
	 * Set in onDraw from the font size. find_magnifier_data caps magnifier values with the value
	 * from the previous draw, which is 0 before any draw.
	 */
	private static int half_r = 0;
	/**
	 * Set by Print_Performances to the shown duration in milliseconds; Print_Sensors_Accuracy then
	 * divides it per pixel.
	 */
	private static long timer = 0;
	private static int alt_cumul_pos = 0;
	private static int alt_cumul_neg = 0;
	/**
	 * Set by onTouch from the side of the boundary. get_Audio_Position starts its search at the
	 * boundary when this is false in both-way mode.
	 */
	private boolean is_TO_Side = true;
	/**
	 * Chooses the top-band title, the label precision and which fields the magnifier reads from
	 * the file.
	 */
	private boolean with_Barometer = true;
	/**
	 * Scratch Date for weekday formatting, shared by onDraw and the popup builders.
	 */
	private Date date = null;

	/**
	 * Rewritten by onDraw and by each popup builder before use.
	 */
	private static String date_str = "";                                                //  Date of the displayed record
	private static String weather_str = "";                                             //  Weather conditions
	/**
	 * Must hold a decimal integer, because onDraw, Print_Performances and Print_Measures pass it
	 * to Integer.parseInt.
	 */
	private static String way_str = "";                                                 //  Way: Toward or From or Both way
	/**
	 * Built by setReferenceMode and appended to the walk level, the mode line and the health text.
	 */
	private static String mode_str = "";                                                //  Mode The method of collecting data
	/**
	 * Rebuilt at the end of each onDraw and read by the popup builders in the next draw.
	 */
	private static String sens_str = "";							//  String displaying the sensor direction

	/**
	 * Rounded to one decimal for the accuracy popup, and replaced there in time mode.
	 */
	private static float resolution = 0;				                //  Distance calculation difference resolution
	private static float slope_min = 0;							//  Slope min between two successive data
	private static float average_slope_pos = 0;						//  Positive slope average between two successive data
	private static float average_slope_neg = 0;						//  Negative slope average between two successive data
	private static float slope_max = 0;							//  Slope max between two successive data
	/**
	 * Print_Performances multiplies these by 0.36 and passes them with a scale of 10, which fits
	 * values in hundredths of a metre per second: 250 gives 90.
	 */
	private static float speed_min = 0;                                                 //  Speed min (m/s)
	private static float average_speed = 0;                                             //  Speed avg (m/s)
	private static float speed_max = 0;                                                 //  Speed max (m/s)
	/**
	 * Printed as whole metres per hour, rounded half away from zero by adding or subtracting 0.5.
	 */
	private static float speed_min_Z = 0;							//  Speed min (m/s/h) Vertical
	private static float avg_speed_P_Z = 0;						        //  Speed average (m/s/h) Positive Slope
	private static float avg_speed_N_Z = 0;						        //  Speed average (m/s/h) Negative Slope
	private static float speed_max_Z = 0;						        // Speed max (m/s/h) Vertical
	private static float acceler_min = 0;                                               //  Lin min acceleration (m/s)
	private static float avg_acceler = 0;                                               //  Lin avg acceleration (m/s)
	private static float acceler_max = 0;                                               //  Lin avg Max acceleration (m/s)
	private static float ang_speed_min = 0;                                             //  acc min angular speed (m/s)
	private static float avg_ang_speed = 0;                                             //  acc avg angular speed (m/s)
	private static float ang_speed_max = 0;                                             //  acc avg Max angular speed (m/s)
	/**
	 * Their sum drives the step count and stride in Print_Performances, and the per-column steps
	 * in Print_Measures.
	 */
	private static int steps_TO = 0;                                                    //  Number of steps TO
	private static int steps_FROM = 0;                                                  //  Number of steps FR
	private static int lum_min = 0;					                    //  Luminosity min
	private static int luminosity = 0;					                //  Luminosity avg
	private static int lum_max = 0;					                    //  Luninosity max
	/**
	 * Passed with sea_pressure to is_Altitude_From_Pressure for the initial barometric elevation.
	 */
	private static float pres_init = 0;					                //  Initial pressure
	private static int pres_min = 0;					                //  Pressure min
	private static int pressure = 0;					                //  Pressure avg
	private static int pres_max = 0;					                //  Pressure max
	private static int temp_min = 0;					        //  Temperature min
	private static int temperature = 0;					//  Temperature avg
	private static int temp_max = 0;					        //  Temperature max
	private static int hum_min = 0;					                    //  Humidity min
	private static int humidity = 0;					                //  Humidity avg
	private static int hum_max = 0;					                    //  Hunidity max
	private static int mag_min = 0;					                    //  Magnetic min
	private static int magnetic = 0;					                //  Magnetic avg
	private static int mag_max = 0;					                    //  Magnetic max
	private static int pax_min = 0;					                    //  Roll min
	private static int average_pax = 0;					                //  Roll avg
	private static int pax_max = 0;					                    //  Roll max
	private static int pay_min = 0;					                    //  Pitch min
	private static int average_pay = 0;					                //  Pitch avg
	private static int pay_max = 0;					                    //  Pitch max
	private static int snr_min = 0;					                    //  Sound min
	private static int average_snr = 0;					                //  Sound avg
	private static int snr_max = 0;					                    //  Sound max
	private static int hbr_min = 0;					                    //  Heart Beat min
	private static int average_hbr = 0;					                //  Heart Beat Avg
	private static int hbr_max = 0;					                    //  Heart Beat max
	private static int spo2_min = 0;					                //  Number of Sp02 (Blood Oxygen) min
	private static int average_spo2 = 0;					                //  Number of Sp02 (Blood Oxygen) average
	private static int spo2_max = 0;					                //  Number of Sp02 (Blood Oxygen) max
	private static int gsm_min = 0;					                    //  GSM min level
	private static int average_gsm = 0;					                //  GSM average level
	private static int gsm_max = 0;					                    //  GSM max level
	private static float grav_min = 0;					                //  Gravity min
	private static float gravity = 0;					                //  Gravity avg
	private static float grav_max = 0;					                //  Gravity max
	/**
	 * Accumulated with setReferenceEnergy and printed in kcal for locomotion indexes up to 7.
	 */
	private static int energy = 0;						    	        //  Energy consumed
	/**
	 * Merged by halving in setReferenceSpeed_ST and printed as steps per minute.
	 */
	private static int speed_steps = 0;						            //  Speed in steps/minute

	// Time Data
	private static int pause_TO = 0;                                                    //  Pause time in the immediate direction
	/**
	 * Pause times in milliseconds. They are subtracted from date differences in Print_Measures and
	 * passed to Time_Convert in Print_Performances.
	 */
	private static int pause_FROM = 0;                                                  //  Pause time in the reverse direction

	/**
	 * Epoch milliseconds, formatted by the SimpleDateFormat fields and used as bases for cursor
	 * dates.
	 */
	private static long start_date_TO = 0;                                              //  UTC Start date TO
	private static long end_date_TO = 0;                                                //  UTC End date TO
	private static long start_date_FROM = 0;                                            //  UTC Start date FROM
	private static long end_date_FROM = 0;                                              //  UTC End date FROM
	/**
	 * Milliseconds. Print_Sensors_Accuracy divides them by point count times 1000 to get seconds
	 * per point.
	 */
	private static long duration_TO = 0;                                                //  Duration time TO
	private static long duration_FROM = 0;                                              //  Duration time FR

	// Number data
	private static short gps_counter = 0;                                               //  Number of GPS Localizations
	/**
	 * Printed in the positioning popup; the lost count is already halved by
	 * setLocalizationCounter.
	 */
	private static short net_counter = 0;                                               //  Number of Networks Localizations
	private static short lst_counter = 0;                                               //  Number of Losts Localizations
	private static short pas_counter = 0;                                               //  Number of Passive GPS Localizations

		// Spatial data
	private static byte nbr_segments_TO = 0;                                            //  Number of segments TO
	/**
	 * Printed as count+1 for one side, and as TO + BACK + 2 for both ways.
	 */
	private static byte nbr_segments_FROM = 0;                                          //  Number of segments FROM

	/**
	 * Accuracy levels merged by halving and passed to is_Accuracy.
	 */
	private static byte aca = 0;						    	        //  Accuracy ANG_POSITIONING
	private static byte acg = 0;						    	        //  Accuracy GRAVITY
	private static byte acr = 0;						    	        //  Accuracy ROTATION_SPEED
	private static byte acl = 0;						    	        //  Accuracy LIN_ACCELERATION
	private static byte acm = 0;						    	        //  Accuracy MAGNETIC_FLUX_DENSITY
	private static byte acp = 0;						    	        //  Accuracy Global_POSITIONING
	private static byte prx = 0;						    	        //  GPS Accuracy

	/**
	 * Passed to get_Screen_Position for the accuracy popup.
	 */
	private static byte screen_pos = 0;                                                 //  Orientation of the screen
	/**
	 * Nonzero selects the time-mode text and time-based resolutions in Print_Sensors_Accuracy.
	 */
	private static byte spatial_mode_TO = 0;                                            //  Spatial mode to Time mode
	private static byte spatial_mode_FROM = 0;                                          //  Spatial mode from Time mode
	/**
	 * Minimum GPS accuracy for each side. For both ways the popup keeps the TO minimum and the
	 * larger of the two maxima.
	 */
	private static int acp_min_TO = 0;                                                  //  Accuracy minimum TO and FROM
	private static int acp_max_TO = 0;                                                  //  Max GPS Accuracy
	private static int acp_min_FROM = 0;
	private static int acp_max_FROM = 0;
	/**
	 * Boundary column computed by onTouch with rounding and +1; get_Audio_Position starts from it
	 * on the BACK side.
	 */
	private  int limit_TO_FR;

//=========================================================================================================

// Assign the measurement reference date/time
	public void setReferenceDate_TO(long date, int num) {
		// num 0 stores the start date; any other value stores the end date.
		if (num == 0)
			start_date_TO = date;
		else
			end_date_TO = date;
		}
//--------------------------------------------------------------------------------------------------------
// Assign the measurement reference date/time
	public void setReferenceDate_FROM(long date, int num) {
		// Print_Performances in mode 2 counts the gap between end_date_TO and this start date as
		// pause time.
		if (num == 0)
			start_date_FROM = date;
		else 
			end_date_FROM = date;
		}
//--------------------------------------------------------------------------------------------------------
// Assigns the MFI Min Max average value
	public void setReferenceMagnetic(int value, int num, int counter) {
		// All the setReference* methods share this pattern. num picks min (1), average (2) or max
		// (3); counter 2 merges with the stored value, and any other counter overwrites it.
		// Merging an average halves the sum, which weights the newest value most: 10 then 20 gives
		// 15, and a third value 30 gives 22 with int division.
		if (num == 1) {
		// Min
			if (counter == 2) {
				if (value < mag_min)
					mag_min = value;
				}
			else
				mag_min = value;
			}
		else if (num == 2) {
		// Average
			if (counter == 2)
				magnetic = (magnetic + value)/2;
			else
				magnetic = value;
			}
		else if (num == 3) {
		// Maxi
			if (counter == 2) {
				if (value >  mag_max)
					mag_max = value;
				}
			else
				mag_max = value;
			}
		}
//--------------------------------------------------------------------------------------------------------
// Assigns the Gravity Min Max average value
	public void setReferenceGravity(float value, int num, int counter) {
		// Float fields, so merged averages keep their fraction. Print_Environment casts them to
		// int and passes them with a scale of 100.
		if (num == 1) {
		// Min
			if (counter == 2) {
				if (value < grav_min)
					grav_min = value;
				}
			else
				grav_min = value;
			}
		else if (num == 2) {
		// Average
			if (counter == 2)
				gravity = (gravity + value)/2;
			else
				gravity = value;
			}
		else if (num == 3) {
		// Maxi
			if (counter == 2) {
				if (value > grav_max)
					grav_max = value;
				}
			else
				grav_max = value;
			}
		}
//--------------------------------------------------------------------------------------------------------
// Assigns the Sound Min Max average value
	public void setReferenceSNR(int value, int num, int counter) {
		// Printed in dB and passed unchanged to is_Noise for the status words.
		if (num == 1) {
		// Min
			if (counter == 2) {
				if (value < snr_min)
					snr_min = value;
				}
			else
				snr_min = value;
			}
		else if (num == 2) {
		// Average
			if (counter == 2)
				average_snr = (average_snr + value)/2;
			else
				average_snr = value;
			}
		else if (num == 3) {
		// Maxi
			if (counter == 2) {
				if (value > snr_max)                        
					snr_max = value;
				}
			else
				snr_max = value;
			}
		}
//--------------------------------------------------------------------------------------------------------
// Assigns the Min Max HBR average value
	public void setReferenceHBR(int value, int num, int counter) {
		// The heart-rate section of Print_Performances appears only when average_hbr is nonzero.
		if (num == 1) {
		// Min
			if (counter == 2) {
				if (value < hbr_min)
					hbr_min = value;
				}
			else
				hbr_min = value;
			}
		else if (num == 2) {
		// Average
			if (counter == 2)
				average_hbr = (average_hbr + value)/2;
			else
				average_hbr = value;
			}
		else if (num == 3) {
		// Maxi
			if (counter == 2) {
				if (value > hbr_max)                        
					hbr_max = value;
				}
			else
				hbr_max = value;
			}
		}
//--------------------------------------------------------------------------------------------------------
// Assigns the Min Max SPO2 average value
	public void setReferenceSPO2(int value, int num, int counter) {
		// Print_Performances converts these with is_SPO2 and shows them only when average_spo2 is
		// nonzero.
		if (num == 1) {
		// Min
			if (counter == 2) {
				if (value < spo2_min)
					spo2_min = value;
				}
			else
				spo2_min = value;
			}
		else if (num == 2) {
		// Average
			if (counter == 2)
				average_spo2 = (average_spo2 + value)/2;
			else
				average_spo2 = value;
			}
		else if (num == 3) {
		// Maxi
			if (counter == 2) {
				if (value > spo2_max)
					spo2_max = value;
				}
			else
				spo2_max = value;
			}
		}
//--------------------------------------------------------------------------------------------------------
// Assigns the GSM Min Max average value
	public void setReferenceGSM(int value, int num, int counter) {		
		// Print_Environment prints gsm_max under Min and gsm_min under Max, and negates the values
		// passed to is_GSM_Signal.
		if (num == 1) {
		// Min
			if (counter == 2) {
				if (value < gsm_min)                           
					gsm_min = value;
				}
			else
				gsm_min = value;
			}
		else if (num == 2) {
		// Average
			if (counter == 2)
				average_gsm = (average_gsm + value)/2;
			else
				average_gsm = value;
			}
		else if (num == 3) {
		// Maxi
			if (counter == 2) {
				if (value >  gsm_max)
					gsm_max = value;
				}
			else
				gsm_max = value;
			}
		
		}
//--------------------------------------------------------------------------------------------------------
// Assigns the Illuminance Min Max average value
	public void setReferenceLuminosity(int value, int num, int counter) {		
		// Printed as plain integers in lux and also passed to is_Light.
		if (num == 1) {
		// Min
			if (counter == 2) {
				if (value < lum_min)
					lum_min = value;
				}
			else
				lum_min = value;
			}
		else if (num == 2) {
		// Average
			if (counter == 2)
				luminosity = (luminosity + value)/2;
			else
				luminosity = value;
			}
		else if (num == 3) {
		// Maxi
			if (counter == 2) {
				if (value >  lum_max)
					lum_max = value;
				}
			else
				lum_max = value;
			}
		
		}	
//--------------------------------------------------------------------------------------------------------	
// Assigns the Min Max Pressure average value
	public void setReferencePressure(int value, int num, int counter) {		
		// Print_Environment uses a scale of 10. Print_Position passes pres_max/10 for the Min
		// barometric elevation and pres_min/10 for the Max.
		if (num == 1) {
		// Min
			if (counter == 2) {
				if (value < pres_min)
					pres_min = value;
				}
			else
				pres_min = value;
			}
		else if (num == 2) {
		// Average
			if (counter == 2)
				pressure = (pressure + value)/2;
			else
				pressure = value;
			}
		else if (num == 3) {
		// Maxi
			if (counter == 2) {
				if (value > pres_max)
					pres_max = value;
				}
			else
				pres_max = value;
			}
		}
//--------------------------------------------------------------------------------------------------------
// Assigns the Min Max temperature average value
	public void setReferenceTemperature(int value, int num, int counter) {
		// Kept in tenths of a degree Celsius. Print_Environment converts to Fahrenheit in tenths
		// as value × 1.8 + 320: 200 gives 680.
		if (num == 1) {
		// Min
			if (counter == 2) {
				if (value < temp_min)
					temp_min = value;
				}
			else
				temp_min = value;
			}
		else if (num == 2) {
		// Average
			if (counter == 2)
				temperature = (temperature + value)/2;
			else
				temperature = value;
			}
		else if (num == 3) {
		// Maxi
			if (counter == 2) {
				if (value > temp_max)
					temp_max = value;
				}
			else
				temp_max = value;
			}
		}
//--------------------------------------------------------------------------------------------------------
// Assigns the Min Max Humidity average value
	public void setReferenceHumidity(int value, int num, int counter) {
		// Printed with a scale of 10 as relative humidity.
		if (num == 1) {
		// Min
			if (counter == 2) {
				if (value < hum_min)
					hum_min = value;
				}
			else
				hum_min = value;
			}
		else if (num == 2) {
		// Average
			if (counter == 2)
				humidity = (humidity + value)/2;
			else
				humidity = value;
			}
		else if (num == 3) {
		// Maxi
			if (counter == 2) {
				if (value > hum_max)
					hum_max = value;
				}
			else
				hum_max = value;
			}
		}
//--------------------------------------------------------------------------------------------------------
// Assigns the Min Pitch average value
	public void setReferencePitch(int value, int num, int counter) {		
		// Print_Position prints the negated values, -pay_max under Min and -pay_min under Max, and
		// the sign of average_pay picks the arrow.
		if (num == 1) {
		// Min
			if (counter == 2) {
				if (value < pay_min)                           
					pay_min = value;
				}
			else
				pay_min = value;
			}
		else if (num == 2) {
		// Average
			if (counter == 2)
				average_pay = (average_pay + value)/2;
			else
				average_pay = value;
			}
		else if (num == 3) {
		// Maxi
			if (counter == 2) {
				if (value >  pay_max)
					pay_max = value;
				}
			else
				pay_max = value;
			}
		
		}
//--------------------------------------------------------------------------------------------------------
// Assigns the Min Max Roll average value
	public void setReferenceRoll(int value, int num, int counter) {
		// The sign of average_pax picks the roll arrow, and the values are printed with a scale of
		// 10.
		if (num == 1) {
		// Min
			if (counter == 2) {
				if (value < pax_min)
					pax_min = value;
				}
			else
				pax_min = value;
			}
		else if (num == 2) {
		// Average
			if (counter == 2)
				average_pax = (average_pax + value)/2;
			else
				average_pax = value;
			}
		else if (num == 3) {
		// Maxi
			if (counter == 2) {
				if (value > pax_max)
					pax_max = value;
				}
			else
				pax_max = value;
			}
		}
//--------------------------------------------------------------------------------------------------------
// Assigns distances
	public void setDistanceFrom(int distance) {
		// Metres. onDraw sums the two distances into dist_max.
		dist_From = distance;
		}
//--------------------------------------------------------------------------------------------------------
	public void setDistanceTo(int distance) {
		dist_To = distance;
		}
//--------------------------------------------------------------------------------------------------------
// Assigns the Steps average value
	public void setReferenceSpeed_ST(int speed_st, int counter) {		
		// counter 2 halves the sum with the stored value; anything else overwrites it.
		if (counter == 2)                           
			speed_steps = (speed_steps + speed_st)/2;
		else
			speed_steps = speed_st;
		}
//--------------------------------------------------------------------------------------------------------
// Assigns the energy consumption
	public void setReferenceEnergy(int value, int counter) {		
		// counter 2 adds to the running total instead of averaging.
		if (counter == 2)                           
			energy = energy + value;
		else
			energy = value;
		}
//--------------------------------------------------------------------------------------------------------
// Assigns the Speed Min Max average value
	public void setReferenceSpeed(float value, int num, int counter) {
		// Float averaging keeps fractions; the values are converted to km/h or knots only when
		// printed.
		if (num == 1) {
		// Min
			if (counter == 2) {
				if (value < speed_min) 
					speed_min = value;
				}
			else
				speed_min = value;
			}
		else if (num == 2) {
		// Average
			if (counter == 2)
				average_speed = (average_speed + value)/2.0f;
			else
				average_speed = value;
			}
		else if (num == 3) {
		// Maxi
			if (counter == 2) {
				if (value > speed_max) 
					speed_max = value;
				}
			else
				speed_max = value;
			}
		}
//--------------------------------------------------------------------------------------------------------
// Assigns the Z-Speed Min Max average value
	public void setReferenceZ_Speed(float value, int num, int counter) {
		// For the ascent (2) and descent (4) averages, counter 2 ignores a zero value and takes
		// the first nonzero one as the start. A stored 0 with an incoming 5 gives 5, not 2.5.
		if (num == 1) {
		// Min
			if (counter == 2) {
				if (value < speed_min_Z)
					speed_min_Z = value;
				}
			else
				speed_min_Z = value;
			}
		else if (num == 2) {
		// Average Pitch Ascent
			if (counter == 2) {
				if (value != 0) {
					if (avg_speed_P_Z != 0)
						avg_speed_P_Z = (avg_speed_P_Z + value)/2.0f;
					else
						avg_speed_P_Z = value;
					}
				}
			else
				avg_speed_P_Z = value;
			}
		else if (num == 3) {
		// Maxi
			if (counter == 2) {
				if (value > speed_max_Z)
					speed_max_Z = value;
				}
			else
				speed_max_Z = value;
			}
		else if (num == 4) {
		// Average Pitch Descent
			if (counter == 2) {
				if (value != 0) {
					if (avg_speed_N_Z != 0)
						avg_speed_N_Z = (avg_speed_N_Z + value)/2.0f;
					else
						avg_speed_N_Z = value;
					}
				}
			else
				avg_speed_N_Z = value;
			}
		}
// Assigns the Slope Min Max average value
	public void setReferenceSlope(float value, int num, int counter) {
		// Under counter 2 the ascent slot keeps the larger and the descent slot the smaller of the
		// stored and new values, not a mean.
		if (num == 1) {
		// Min
			if (counter == 2) {
				if (value < slope_min)
					slope_min = value;
				}
			else
				slope_min = value;
			}
		else if (num == 2) {
		// Average Pitch Ascent
			if (counter == 2) {
				if (value > average_slope_pos)
					average_slope_pos = value;
				}
			else
				average_slope_pos = value;
			}
		else if (num == 3) {
		// Average Pitch Descent
			if (counter == 2) {
				if (value < average_slope_neg)
					average_slope_neg = value;
				}
			else
				average_slope_neg = value;
			}
		else if (num == 4) {
		// Max
			if (counter == 2) {
				if (value > slope_max)
					slope_max = value;
				}
			else
				slope_max = value;
			}
		}
//--------------------------------------------------------------------------------------------------------
// Assigns the Acceleration Min Max average value
	public void setReferenceAcceleration(float value, int num, int counter) {
		// Printed after an int cast with a scale of 100.
		if (num == 1) {
		// Min
			if (counter == 2) {
				if (value < acceler_min) 
					acceler_min = value;
				}
			else
				acceler_min = value;
			}
		else if (num == 2) {
		// Average
			if (counter == 2)
				avg_acceler = (avg_acceler + value)/2.0f;
			else
				avg_acceler = value;
			}
		else if (num == 3) {
		// Maxi
			if (counter == 2) {
				if (value > acceler_max)
					acceler_max = value;
				}
			else
				acceler_max = value;
			}
		}
//--------------------------------------------------------------------------------------------------------
// Assigns the Rotation Speed Min Max average value
	public void setReferenceAng_Speed(float value, int num, int counter) {
		// num 2 is the average and halves the sum under counter 2, as for the other sensors.
		if (num == 1) {
		// Min
			if (counter == 2) {
				if (value < ang_speed_min) 
					ang_speed_min = value;
				}
			else
				ang_speed_min = value;
			}
		else if (num == 2) {
			if (counter == 2)
				avg_ang_speed = (avg_ang_speed + value)/2;
			else
				avg_ang_speed = value;
			}
		else if (num == 3) {
			// Maxi
			if (counter == 2) {
				if ( value > ang_speed_max)
					ang_speed_max = value;
				}
			else
				ang_speed_max = value;
			}
		}
//--------------------------------------------------------------------------------------------------------
// Assigns pauses
	public void setReferencePause(int pause, int num) {
		// num 0 is TO and any other value is BACK.
		if (num == 0)
			pause_TO = pause;
		else
			pause_FROM = pause;
		}
//--------------------------------------------------------------------------------------------------------
// Assigns weather
	public void setReferenceWeather(String weather) {
		weather_str = weather;
		}
//--------------------------------------------------------------------------------------------------------
// Assign mode
public void setReferenceMode(String mode, int counter) {
		// counter 1 starts a new mode text, and later distinct names are appended with "/". The
		// check compares against each name already in the text, so "A", "B", "B" gives "A/B".
		if (counter == 1)
			mode_str = mode;
		else {
			if (!("/" + mode_str + "/").toLowerCase(Locale.ENGLISH).contains("/" + mode.toLowerCase(Locale.ENGLISH) + "/"))
				mode_str = mode_str + "/" + mode;
			}
		}
//--------------------------------------------------------------------------------------------------------
// Assign the initial gps elevation
	public void setAltInitGps(float altitude) {
		// Used as the reference for altitude labels and every printed elevation.
		alt_init_gps = altitude;
		}
//--------------------------------------------------------------------------------------------------------
// Assign the final altitude of the measurement
	public void setReferenceFinalAltitude(int altitude) {
		alt_final = altitude;
		}
//--------------------------------------------------------------------------------------------------------
// Assign sea pressure elevation
	public void setSeaPressure(float pressure) {
		// A value of 0 hides the barometric section of Print_Position.
		sea_pressure = pressure;
		}
//--------------------------------------------------------------------------------------------------------
// Assign the initial pressure altitude
	public void setPressureInit(float pressure) {
		pres_init = pressure;
		}
//--------------------------------------------------------------------------------------------------------
// Assigns accuracy
	public void setReferenceAccuracy(byte value, int num, int counter) {
	
	// Bytes are widened to int before the sum, so the mean of two bytes cannot overflow before the
	// cast back: (byte)((40+60)/2) = 50.
	if (num == 1) {
			// GPS
			if (counter == 2)
				prx = (byte)((prx + value)/2);
			else
				prx = value;
			}
		else if (num == 2) {
			// Global_POSITIONING
			if (counter == 2)
				acp = (byte)((acp + value)/2);
			else
				acp = value;
			}
		else if (num == 3) {
				// MAGNETIC_FLUX_DENSITY
				if (counter == 2)
					acm = (byte)((acm + value)/2);
				else
					acm = value;
				}
		else if (num == 4) {
					// ANG_POSITIONING
					if (counter == 2)
						aca = (byte)((aca + value)/2);
					else
						aca = value;
					}
		else if (num == 5) {
					// ROTATION_SPEED
						if (counter == 2)
							acr = (byte)((acr + value)/2);
						else
							acr = value;
					}

		else if (num == 6) {
						// LIN_ACCELERATION
							if (counter == 2)
								acl = (byte)((acl + value)/2);
							else
								acl = value;
						}
		else if (num == 7) {
						// GRAVITY
							if (counter == 2)
								acg = (byte)((acg + value)/2);
							else
								acg = value;
						}
		}
//--------------------------------------------------------------------------------------------------------
// Assign HorizontalSpeed resolution
	public void setReferenceResolution(float val) {
	resolution = val;
		}
//--------------------------------------------------------------------------------------------------------
// Assign screen position
	public void setScreenPosition(byte val) {
	screen_pos = val;
		}
//--------------------------------------------------------------------------------------------------------
// Assign progress win_time
	public void setWinTime(short delay) {
	win_time = delay;
		}
//--------------------------------------------------------------------------------------------------------
// Assign pedometer threshold
	public void setPedoThr(short threshold) {
	pedo_thr = threshold;
		}
//--------------------------------------------------------------------------------------------------------
// Assign the direct distance between the starting point and the point of maximum distance
	public void setDirectDist(int dist, int counter) {
		// counter 1 keeps the running maximum; any other counter resets it to 0, so a reset call
		// must come before the first value.
		if (counter == 1) {
			if (dist > direct_dist)
				direct_dist = dist;
			}
		else
			direct_dist = 0;
		}
//--------------------------------------------------------------------------------------------------------
	public void set_Barometer_Valid(boolean b ) {
		// Changes the top-band title, the label precision and the magnifier fields at the next
		// draw.
		with_Barometer = b;
	}
//--------------------------------------------------------------------------------------------------------
	public void setNbPts_1(int nbr) {
		nb_pts_1 = nbr;
	}
//--------------------------------------------------------------------------------------------------------
	public void setNbPts_2(int nbr) {
		nb_pts_2 = nbr;
	}
//--------------------------------------------------------------------------------------------------------
public void set_Alt_Cumul_Neg(int altitude, int switching) {
		// switching 1 starts a new total; any other value adds to it.
		if (switching == 1) {
			alt_cumul_neg = altitude;
		}
		else {
			alt_cumul_neg += altitude;
		}
}
//--------------------------------------------------------------------------------------------------------
public void set_Alt_Cumul_Pos(int altitude, int switching) {
		if (switching == 1) {
			alt_cumul_pos = altitude;
		}
		else {
			alt_cumul_pos += altitude;
		}
			
	}
//--------------------------------------------------------------------------------------------------------
	public void setGlobalHeightPosTo(int altitude) {
		// Sign and zero pick which height text Print_Performances prints.
		global_height_Pos_TO = altitude;
	}
//--------------------------------------------------------------------------------------------------------
	public void setGlobalHeightPosFr(int altitude) {
		global_height_Pos_FR = altitude;
	}
//--------------------------------------------------------------------------------------------------------
	public void setTotalHeightFr(int altitude) {
		total_Height_FR = altitude;
	}
//--------------------------------------------------------------------------------------------------------
	public void setTotalHeightTo(int altitude) {
		total_Height_TO = altitude;
	}
//--------------------------------------------------------------------------------------------------------
// Assign spatial mode
	public void setSpatial_Mode_To(byte mode) {
	// Nonzero switches the accuracy popup to time mode.
	spatial_mode_TO = mode;
		}
//--------------------------------------------------------------------------------------------------------
// Assign spatial mode
	public void setSpatial_Mode_From(byte mode) {
	spatial_mode_FROM = mode;
		}
//--------------------------------------------------------------------------------------------------------
// Assign sensor kind
	public void setSensorKind(int kind) {
		// Must be a valid index into the SENSOR_NAME and SENSOR_UNIT arrays, because onDraw and
		// Print_Measures index them directly.
		sensor_kind = kind;
		}
//--------------------------------------------------------------------------------------------------------
// Assign time duration
	public void setDuration_To(long duration) {
		// Milliseconds; it becomes timer in Print_Performances.
		duration_TO = duration;
		}
//--------------------------------------------------------------------------------------------------------
// Assign time duration
	public void setDuration_From(long duration) {
		duration_FROM = duration;
		}
//--------------------------------------------------------------------------------------------------------
// Assign way
	public void setWay(String way) {
		// Must hold a decimal integer, because the next onDraw passes it to Integer.parseInt.
		way_str = way;
		}
//--------------------------------------------------------------------------------------------------------
// Assign the number of segments
	public void setNbr_Segments_To(byte number) {
		// Printed as count+1 segments when nonzero.
		nbr_segments_TO = number;
		}
//--------------------------------------------------------------------------------------------------------
// Assign the number of segments
	public void setNbr_Segments_From(byte number) {
			nbr_segments_FROM = number;
			}
//--------------------------------------------------------------------------------------------------------
// Assigns the number of steps
	public void setSteps(int num, int counter) {
		// counter 0 is TO and any other value is BACK.
		if (counter == 0)
			steps_TO = num;
		else
			steps_FROM = num;
		}
//--------------------------------------------------------------------------------------------------------
// Assign Accuracy maximum for all the curve
	public void setACP_Max(int accuracy, int counter) {
		// counter 0 is TO and any other value is BACK.
		if (counter == 0)
			acp_max_TO = accuracy;
		else
			acp_max_FROM = accuracy;
		}
//--------------------------------------------------------------------------------------------------------
// Assign Accuracy minimum
	public void setACP_Min(int accuracy, int counter) {
		if (counter == 0)
			acp_min_TO = accuracy;
		else
			acp_min_FROM = accuracy;
		}
//--------------------------------------------------------------------------------------------------------
// Assign the number of localization by GPS INTERNET or PASSIVE GPS
	public void setLocalizationCounter(short counter, int kind) {
		// kind 0 stores half the count (7 gives 3); kinds 1 to 3 store it as given, and other
		// kinds are ignored.
		if (kind == 0)
			lst_counter = (short)(counter / 2);
		else if (kind == 1)
			gps_counter = counter;
		else if (kind == 2)
			net_counter = counter;
		else if (kind == 3)
			pas_counter = counter;
		}
//--------------------------------------------------------------------------------------------------------
// Assign the number of points
	public void setPts(int nb_pts) {
		// Must be set before the size change that triggers Rescale_Data, because a zero count
		// skips rescaling.
		GraphicView.nb_pts =  nb_pts;
		}
//--------------------------------------------------------------------------------------------------------
// Assign curve data
	public void setData(int data, int idx, int kind) {
		// Indexes at or beyond AppGlobals.NB_MAX_PTS and kinds outside 1 to 4 are dropped without
		// notice.
		if (idx < AppGlobals.NB_MAX_PTS) {
			if (kind == 1) {                                        // Magnetic field or slope
				mfi[idx] = data;
				}
			else if (kind == 2) {					// Elevation
				height[idx] = data;
				}
			else if (kind == 3) {
				graph_3[idx] = data;		                // Other Kind of value
				}
			else if (kind == 4) {
				datation[idx] = data;			        // DateTime of data
				}
			}
		}
//--------------------------------------------------------------------------------------------------------
// Assigns current spatial data
	public void setPosition(int lat_1, int lon_1, int idx) {
		// The bound is the length of AppGlobals.lat, and lon is written at the same index.
		int[] lat = AppGlobals.lat;
		if (idx < lat.length) {                                                  // If it exists
			lat[idx] = lat_1;
			AppGlobals.lon[idx] = lon_1;
			}
		}	
//--------------------------------------------------------------------------------------------------------
// Returns the timing reference date
	public long get_Ref_UTC_Date() { return ref_UTC_Date; }
//--------------------------------------------------------------------------------------------------------
	public boolean is_To_Side() { return is_TO_Side; }
//--------------------------------------------------------------------------------------------------------
	public long getDuration_To() { return duration_TO; }
//--------------------------------------------------------------------------------------------------------
	public long getDuration_From() { return duration_FROM; }
//--------------------------------------------------------------------------------------------------------
	public void setViewOnMap() { to_View_Map = true; }
//--------------------------------------------------------------------------------------------------------
	public void setShowDisplay() { to_Show_Perf = true; }
//--------------------------------------------------------------------------------------------------------
	public void setTouchModeOn() { touch_mode = true; }
//--------------------------------------------------------------------------------------------------------
// Retrieves screen size
	@Override
	public void onSizeChanged(int w, int h, int old_w, int old_h) {
	super.onSizeChanged(w, h, old_w, old_h);
	canvasWidth = w;
	canvasHeight = h;                 
	// Rescales only when points are loaded, because the fitting divides by the point count. The
	// first size fits the loaded records. A later one reloads them, which refits them, because
	// the tables were already fitted in place.
	if (nb_pts != 0) {
		if (old_w == 0) Rescale_Data();
		else ((GraphicActivity) getContext()).Run_Graphic(GraphicActivity.g3_kind);
		}
	}
//--------------------------------------------------------------------------------------------------------	
// Rescaling Event
	public void Rescale_Data() {
		// The order matters. The three averages run first on the raw per-record tables.
		// setVerticalValues then reads pixel extents from those shifted and scaled tables, and
		// only after that does scale_Data resample all six tables to the width. lat, lon and
		// datation are resampled but never shifted.
		setAverageMFI();					//  Calculates the average MFI value 
		setAverageALT();					//  Calculates the average Altimetry value 
		setAverageGRAPH_3();					//  Calculates the average Graph3 value 
		setVerticalValues();					//  Set text on vertical scales
		// Each call recomputes to_remove and nb_rescaled. The six tables share one length, so the
		// values left by the last call hold for all of them.
		scale_Data(height);
		scale_Data(mfi);
		scale_Data(graph_3);		
		scale_Data(AppGlobals.lat);
		scale_Data(AppGlobals.lon);
		scale_Data(datation);
		}
//--------------------------------------------------------------------------------------------------------
// Reduce, reformat and justify to the same level the various data
	private void setAverageMFI() {
		// Stores the raw mean and, through getAverage, also sets mfi_gain and mfi_max.
		mfi_average = getAverage(mfi, is_MFI_scaled ?  REDUCTION_MFI : 1.0f, 1);
		}
//--------------------------------------------------------------------------------------------------------
// Reduce, reformat and justify to the same level the various data
	private void setAverageALT() {
		// Returns the mean already divided by 100, and sets alt_gain, alt_min and alt_max.
		alt_average = getAverage(height, REDUCTION_ALT, 2);
		}
//--------------------------------------------------------------------------------------------------------
// Reduce, reformat and justify to the same level the various data
	private void setAverageGRAPH_3() {
		// Uses the sensor-specific ranges in getAverage for first_call 3.
		g3_average = getAverage(graph_3, REDUCTION_G3, 3);
		}
//--------------------------------------------------------------------------------------------------------
// Calculation of the vertical scale
	private void setVerticalValues() {
		// One scratch array for all three scales; each isTheGraduation call overwrites its four
		// entries.
		float[] value_array = new float[4];
	for (int idx = 0; idx < Y_GRADUATION_NBR; idx++) {
		left_bot_str[idx] = "";
		left_top_str[idx] = "";
		}

		// Must follow the getAverage calls, because it measures the tables after they were shifted
		// and scaled.
		updateVerticalScale(mfi,1);
		updateVerticalScale(height,2);
		updateVerticalScale(graph_3,3);

// Left MFI -----------------------------------------------------------

		isTheGraduation(value_array, mfi_max, mfi_average, mfi_max_pixel, mfi_average_pixel, 0);
		// With a barometer the top labels are whole numbers; without one they keep one decimal.
		// 1234 gives "123" in the first case and "123.4" in the second.
		if (with_Barometer) {                                          // If barometer present
			left_top_str[Y_GRADUATION_NBR - 1] = Integer.toString((int)((value_array[0])/10.0f));
			left_top_str[Y_GRADUATION_NBR - 2] = Integer.toString((int)((value_array[1])/10.0f));
			left_top_str[Y_GRADUATION_NBR - 3] = Integer.toString((int)((value_array[2])/10.0f));
			left_bot_str[Y_GRADUATION_NBR - 3] = Integer.toString((int)((value_array[3])/10.0f));
			}
		else {
			left_top_str[Y_GRADUATION_NBR - 1] = String.valueOf((int)(value_array[0])/10.0f);
			left_top_str[Y_GRADUATION_NBR - 2] = String.valueOf((int)(value_array[1])/10.0f);
			left_top_str[Y_GRADUATION_NBR - 3] = String.valueOf((int)(value_array[2])/10.0f);
			left_bot_str[Y_GRADUATION_NBR - 3] = String.valueOf((int)(value_array[3])/10.0f);
			}
		
// Left GRAPH 3 (Various curves) -----------------------------------------------------------

		isTheGraduation (value_array, g3_max, g3_average, g3_max_pixel, g3_avg_pixel, 0);
		// Formatted per sensor_kind by is_Left_Scale_Txt. Slots 0 to 2 belong to the bottom band.
		left_top_str[2] = is_Left_Scale_Txt(value_array[0]);
		left_top_str[1] = is_Left_Scale_Txt(value_array[1]);
		left_top_str[0] = is_Left_Scale_Txt(value_array[2]);
		left_bot_str[0] = is_Left_Scale_Txt(value_array[3]);

// Left Altimetry ------------------------------------------------------------------------
		isTheGraduation (value_array, alt_max, alt_average, alt_max_pixel, alt_average_pixel, (int)alt_init_gps);
		// Adding 0.5 rounds positive labels to the nearest metre. The altitude scale uses
		// alt_init_gps as its reference, so the labels are absolute.
		left_top_str[5] = Integer.toString((int)(value_array[0] + 0.5f));
		left_top_str[4] = Integer.toString((int)(value_array[1] + 0.5f));
		left_top_str[3] = Integer.toString((int)(value_array[2] + 0.5f));

		left_bot_str[3] = Integer.toString((int)(value_array[3] + 0.5f));
		}
//--------------------------------------------------------------------------------------------------------
// Calculation of the vertical scale
	private void isTheGraduation (float[] vert_scale, int max_value, int avg_value, int max_pixel, int avg_pixel, int reference) {
		// Converts pixels back to values. The ratio is value per pixel from the max and average
		// points, kept at 1 when both sit on the same pixel. The four labels are base ± H/6 and ±
		// H/18 pixels' worth. Example: H 900, max 5000, avg 2000, max_px 150, avg_px 0 give a
		// ratio of 20 and labels 5000, 3000, 1000 and -1000.
		float diff_pixel_max_avg = 1.0f;
		int diff_max = (max_value - avg_value);
		int diff_pixel = (max_pixel - avg_pixel);
		if  (diff_pixel != 0) 
			diff_pixel_max_avg = diff_max/(float)diff_pixel;
		float base = reference + avg_value;
		vert_scale[0] = canvasHeight * diff_pixel_max_avg/6.0f + base;
		vert_scale[1] = canvasHeight * diff_pixel_max_avg/18.0f + base;
		vert_scale[2] = base - canvasHeight * diff_pixel_max_avg/18.0f;
		vert_scale[3] = base - diff_pixel_max_avg * canvasHeight/6.0f;
		}
//--------------------------------------------------------------------------------------------------------
// Maximum and average pixel values of a table
	private void updateVerticalScale(int[] cal_array, int type) {
		// Gives the maximum in rounded pixels and the average of per-value truncated pixels.
		// Values 2400 and 3600 give max (3600+500)/1000 = 4 and average (2+3)/2 = 2. max_val
		// starts at 0, so an all-negative table reports 0 pixels.
		int sum_pixels;
		int nb_values = nb_pts;
		if (nb_values >= AppGlobals.NB_MAX_PTS) 
			nb_values = AppGlobals.NB_MAX_PTS;
		int min_val = Integer.MAX_VALUE;
		long sum = 0;
		int max_val = 0;
	
		for (int idx = 0; idx < nb_values; idx++) {
			int value = cal_array[idx];
			if (value > max_val) 
				max_val = value;
			if (value < min_val) 
				min_val = value;
			// Each value is truncated to whole pixels before summing, which keeps the long sum far
			// from overflow.
			sum  += value / (long)CADRAGE;
		}
		if (nb_values != 0) 
			sum /= nb_values;
		if (max_val > 0) {
			sum_pixels = ((max_val + HALF_CADRAGE)/(CADRAGE));
		}
		else 
			sum_pixels = ((max_val - HALF_CADRAGE)/(CADRAGE));

	if (type == 1) {
			mfi_max_pixel = sum_pixels;
			mfi_average_pixel = (int)sum;
			}
		else if (type == 2) {
			alt_max_pixel = sum_pixels;
			alt_average_pixel = (int)sum;
			}
		else if (type == 3) {
			g3_max_pixel = sum_pixels;
			g3_avg_pixel = (int)sum;
			}
}
//--------------------------------------------------------------------------------------------------------
// Text of a left scale graduation for the current sensor
	private String is_Left_Scale_Txt (float nbr_1){
		// nbr is the absolute value, and only sensor kinds 2, 10, 11 and 12 use it, so their
		// labels lose the sign. Kind 0 outside locomotion 11 gives 1000 × 3.6 / 10 = 360, shown as
		// 36.0; kind 18 turns 2000 into 10² = 100; kinds 20 and 21 divide by one million.
		String value;
		float nbr;
		if (nbr_1 < 0)
			nbr = -nbr_1;
		else
			nbr = nbr_1;

		if (sensor_kind == 0) {
			if (AppGlobals.getLocomotionIndex() == 11)
				value = String.valueOf((int)(nbr_1 * AppGlobals.C_KT / 10.0f) / 10.0f);
			else
				value = String.valueOf((int)(nbr_1 * 3.6f / 10.0f) / 10.0f);
		}
		else if (sensor_kind == 2)
			value = String.valueOf((int)nbr / 100.0f);
		else if ((sensor_kind == 3) || (sensor_kind == 4))
			value = String.valueOf((int)(nbr_1 / 10.0f) / 10.0f);
		else if ((sensor_kind >= 5) && (sensor_kind <= 8))
			value = String.valueOf((int)nbr_1 / 10.0f);
		else if (sensor_kind == 9)
			value = String.valueOf((int)nbr_1 / 10.0f);
		else if ((sensor_kind == 10) || (sensor_kind == 11))
			value = String.valueOf((int)nbr / 1000.0f);
		else if (sensor_kind == 12)
			value = String.valueOf((int)(nbr / 100.0f));
		else if ((sensor_kind >= 14) && (sensor_kind <= 15))
			value = String.valueOf((int)nbr_1 / 100.0f);
		else if (sensor_kind == 16)
			value = String.valueOf((int)(nbr_1 * AppGlobals.SEC_MIN / 3.6f) / 10000.0f);
		else if (sensor_kind == 17)
			value = String.valueOf((int)(nbr_1 / 100.0f));
		else if (sensor_kind == 18)           /* LIGHT_LEVEL_LUMINOS_LX */
			value = String.valueOf((int)(Math.pow(10.0, nbr_1/1000.0d) + 0.5d));
		else if ((sensor_kind == 20) || (sensor_kind == 21)) // Latitude/Longitude
			value = String.valueOf(nbr_1 / 1E06F);
		else if (sensor_kind == 22)      // GSM
			value = String.valueOf((int)(nbr_1 / 100.0f + 0.5f));
		else
			value = String.valueOf((int)nbr_1);
	return value;
		}
//--------------------------------------------------------------------------------------------------------
// Removes one value out of "ratio" values
	private int data_Compression (int nb_values, int[] table, int ratio) {
		// Removes one value out of every "ratio" and keeps the first ratio - 1 values in place.
		// The entry before the last one kept also goes, and the last value read takes its place,
		// so the last value always ends the table. Worked example: ten values with ratio 3
		// become entries 0,1,3,4,6,9, and 6 is returned.
		// An input count above 2992 is treated as 2992.
		int ctrl_inc1 = ratio - 1;                                  // Write index
		// scale_Data always passes n/(n-width)+1, which is at least 2; with a ratio of 1 the skip
		// branch would run every time.
		int ctrl_val = ratio;                                       // Read index
		int ctrl_inc2 = 1;

		if (nb_values > AppGlobals.NB_MAX_PTS)
			nb_values = AppGlobals.NB_MAX_PTS - ratio;
		else 
			nb_values -= ratio;
		
		for (int idx = 0; idx < nb_values; idx++) {
			if (ctrl_inc2 != ratio) {
				table[ctrl_inc1] = table[ctrl_val];
				ctrl_inc1++;
				ctrl_inc2++;
				ctrl_val++;
				}
			else {
				ctrl_val++;
				ctrl_inc2 = 1;
				}
			}
		table[ctrl_inc1-2] = table[nb_values+ratio-1];
                return ctrl_inc1-1;                   
}
//--------------------------------------------------------------------------------------------------------
// Adds interpolated data every "ratio_spread" values
	private int data_Replication(int[] table, int ratio_spread, int ratio_replic, int nb_values) {
		// Copies the table into a buffer, inserting ratio_replic evenly spaced values after every
		// ratio_spread originals, then copies the result back. Output is capped at 2992 entries,
		// and the return value is the length written. The values inserted after the last original
		// repeat it.
		int ctrl_inc = 0;                                           // Read index
		// Example: [0,10,20] with spread 1 and one inserted value becomes 0,5,10,15,20,20, and 6
		// is returned.
		int ctrl_val = 0;                                           // Write index
		int counter = 1;
		int inc_max = AppGlobals.NB_MAX_PTS;
		int[] temp_array = new int[2993];

		while (ctrl_inc < nb_values) {
			int ctrl_val_1 = table[ctrl_inc];
			ctrl_inc++;
			int ctrl_val_2 = (ctrl_inc < nb_values) ? table[ctrl_inc] : ctrl_val_1;
			if (ctrl_val >= inc_max)
				break;
			temp_array[ctrl_val] = ctrl_val_1;
			ctrl_val++;
			if (counter == ratio_spread) {
				// Inserted values split the gap to the next original into ratio_replic+1 equal
				// steps and are truncated to int.
				float new_diff = (float)(ctrl_val_2 - ctrl_val_1)/(ratio_replic + 1);
				for (int idx = 1; idx <= ratio_replic; idx++) {
					temp_array[ctrl_val++] = (int)(idx * new_diff) + ctrl_val_1;
					if (ctrl_val >= inc_max)
						break;
					}
				if (ctrl_val >= inc_max)
					break;
				counter = 1;
				}
			else {
				counter++;
				}
			}
			// The loop stops at the cap, so ctrl_val never exceeds it and the returned length is
			// the number of entries written.
			if (ctrl_val <= inc_max)
				inc_max = ctrl_val;
			System.arraycopy(temp_array, 0, table, 0, inc_max);
			return  inc_max;
}
//--------------------------------------------------------------------------------------------------------
// Shift the vertical scale and reduce it
	private int getAverage(int[] graph, float reduction, int first_call) {
		// Computes the mean of the first nb_pts values and subtracts it in place. It then takes
		// the min and max, picks a range per curve, and multiplies every value by CADRAGE ×
		// reduction × (canvasHeight/3) / range. The result is thousandths of a pixel around the
		// band centre. Calling it twice on the same table shifts and scales it twice.
		long average = 0;
		int graph_height = canvasHeight/3;
		int nb_points = nb_pts;
		if (nb_points >= AppGlobals.NB_MAX_PTS) 
			nb_points = AppGlobals.NB_MAX_PTS;

// Average
			for (int  idx = 0; idx < nb_points; idx++) {
				average  += graph[idx];
			}
			if (nb_points != 0) 
				average /= nb_points;
			for (int  idx = 0; idx < nb_points; idx++) {
				graph[idx] -= (int)average;
			}
			int min_val = Integer.MAX_VALUE;
			int max_val = -Integer.MAX_VALUE;

// Looking for Min Max
		for (int  idx = 0; idx < nb_points; idx++) {
			if (graph[idx] > max_val) 
				max_val = graph[idx];
			if (graph[idx] < min_val) 
				min_val = graph[idx];
		}

		// When no override below applies and all values are equal, the range is 0. The float
		// division then gives an infinite gain, and each zeroed value times it is NaN, which the
		// int cast turns into 0.
		int threshold_max = (max_val - min_val);
		// The bottom curve uses a fixed upper bound per sensor, so readings below that bound do
		// not fill the band. Kind 17 uses a fixed 15000 whatever the minimum, and kind 11 keeps
		// the measured span.
		if (first_call == 3) {
			if (sensor_kind == 0)
				threshold_max = 416 - min_val;
			else if (sensor_kind == 1)
				threshold_max = 100 - min_val;
			else if ((sensor_kind == 5) || (sensor_kind == 6))
				threshold_max = 900 - min_val;
			else if (sensor_kind == 9)
				threshold_max = 500 - min_val;
			else if (sensor_kind == 11) {
				// Range kept
			}
			else if (sensor_kind == 12) {
				if (threshold_max < 6500)
					threshold_max = 5000 - min_val;
			}
			else if (sensor_kind == 13)
				threshold_max = 10 - min_val;
			else if (sensor_kind == 14)
				threshold_max = 500 - min_val;
			else if (sensor_kind == 15)
				threshold_max = 200 - min_val;
			else if (sensor_kind == 16)      // ANG_SPEED
				threshold_max = 8000 - min_val;
			else if (sensor_kind == 17)      // Activity_Level
				threshold_max = 15000;
			else if (sensor_kind == 23)
				threshold_max = 1000 - min_val;
			}
		else if (first_call == 1) {
			// Mfi
			if (is_MFI_scaled)
				threshold_max = 500 - min_val;
			}
		else if (first_call == 2) {
			// Altitude
			if (threshold_max < 6500)
				threshold_max = 5000 - min_val;
			}
		// Example for altitude: height 900 gives a band of 300, a span of -1000..1000 is below
		// 6500 so the range becomes 5000+1000 = 6000, and the factor is 1000 × 0.7 × 300 / 6000 =
		// 35. A value of +1000 becomes 35000, which onDraw draws 35 px above the middle.
		reduction = CADRAGE * reduction * ((float)graph_height/threshold_max);

// New Scale Vertical value
		for (int  idx = 0; idx < nb_points; idx++) {
			graph[idx] = (int)(graph[idx] * reduction);
			}

// Auxiliary variables to simplify the location of interesting points
		if (first_call == 1) {
			// These stored gains and raw extremes let Print_Measures and the scale labels turn
			// column values back into readings.
			mfi_gain = reduction ;
			mfi_max = max_val + (int)average;
		}
		else if (first_call == 2) {
			alt_gain = reduction ;
			alt_min = (min_val + (int)average)/100;
			alt_max = (max_val + (int)average)/100;
			// Only the altitude mean is divided by 100 before being returned, which matches
			// alt_min and alt_max.
			average /= 100;
		}
		else if (first_call == 3) {
			g3_gain = reduction ;
			g3_max = max_val + (int)average;
			 }
		return (int)average;
		}
//--------------------------------------------------------------------------------------------------------
// Fit the table to the canvas width
	private void scale_Data(int[] table) {
		// Stretches or shrinks a table to exactly canvasWidth entries. When the canvas is wider,
		// interpolated values are inserted, then passes remove entries until the length reaches
		// the width or NBR_MAX_LOOP runs out. When it is narrower, compression passes alone do the
		// work. Entries past the result are then filled with the last value.
		int max = 0;
		int nb_points = nb_pts;
		if (canvasWidth > nb_points) {
			to_remove = 0;
			max = canvasWidth - nb_points;
		}
		else {
			to_remove = nb_points - canvasWidth;
			} 
		int max_loop = NBR_MAX_LOOP;
	if (max > 0) {
			// A ratio above 1 means fewer than one extra value per original, so one value is
			// inserted after every ratio_spread originals; otherwise max/nb_points values follow
			// each original.
			int ratio_spread = nb_points/max;
			if (ratio_spread > 1) {
				nb_points = data_Replication(table, ratio_spread, 1, nb_points);
				}
			else {
				// Example with 600 records and width 1000: max is 400 and the ratio is 1, so
				// 400/600 = 0 values are inserted and 600 remain. The next step then inserts after
				// every 600/400 = 1 value, giving 1200.
				nb_points = data_Replication(table, 1, max/nb_points, nb_points);
				}
			int missing = canvasWidth - nb_points;
			if (missing > 0)
				nb_points = data_Replication(table, nb_points/missing, 1, nb_points);
			while (nb_points != canvasWidth) {
				// Continuing the example: 1200 with ratio 1200/200+1 = 7 gives 1028, then ratio
				// 1028/28+1 = 37 gives exactly 1000, and the loop stops.
				nb_points = data_Compression(nb_points, table, nb_points/(nb_points - canvasWidth) + 1);
				if ((nb_points <= canvasWidth) || (--max_loop == 0))
					break;
				}
		}
	else if (to_remove > 0) {
			// Example with 1500 records and width 1000: ratio 4 gives 1124, ratio 10 gives 1011,
			// and ratio 92 gives 1000, which is three passes within the cap of four.
			do {
				nb_points = data_Compression(nb_points, table, nb_points/(nb_points - canvasWidth) + 1);
			} while ((nb_points > canvasWidth) && (--max_loop != 0));
		}
		// Pads a short result by repeating the last value up to the width; a result at or above
		// the width is left as it is.
		for (int idx = nb_points; idx < canvasWidth; idx++)
			table[idx] = table[idx-1];
		// The datation call runs last in Rescale_Data, so its length is the one the boundary
		// calculations use.
		nb_rescaled = nb_points;
	}
//--------------------------------------------------------------------------------------------------------
// Capture coordinate events
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Moves the cursor to the touch point and hides the magnifier, which onDraw shows only
		// when touch_mode is false. Coordinates are clamped to 0..2991 for table indexing, and the
		// saved X is stored after clamping. Returning false lets the event continue to other
		// handlers.
		touch_mode = true;
		event_X = (int) event.getX();
		event_Y = (int) event.getY();
		if (event_X >= 2992)
			event_X = 2991;
		if (event_Y >= 2992)
			event_Y = 2991;
		if (event_X < 0)
			event_X = 0;
		if (event_Y < 0)
			event_Y = 0;
		AppGlobals.event_X_saved = event_X;
		// Boundary column between TO and BACK. Example: 300 TO and 200 BACK records over 1000
		// columns give 300 × 2 + 0.5 = 600, plus 1 is 601; columns up to 601 count as TO.
		limit_TO_FR = (int)(nb_pts_1 * ((float)nb_rescaled/(nb_pts_2 + nb_pts_1)) + 0.5f) + 1;
		if (event_X <= limit_TO_FR) {
			ref_UTC_Date = start_date_TO;
			AppGlobals.last_Name = AppGlobals.media(AppGlobals.getUserWalkTitle()) + " TO\u2191";
			is_TO_Side = true;
		}
		else {
			ref_UTC_Date = start_date_FROM;
			AppGlobals.last_Name = AppGlobals.media(AppGlobals.getUserWalkTitle()) + " BK\u2193";
			is_TO_Side = false;
		}
		// The absolute cursor date is the side's start date plus the column's offset.
		ref_UTC_Date += datation[event_X];
		// Cursor position as a percentage with one decimal: column 250 of 1001 gives 250000/1000 +
		// 0.5, which truncates to 250 and becomes 25.0.
		AppGlobals.audio_ratio = (int)(event_X * 1000.0f/(canvasWidth - 1) + 0.5f)/10.0f;
		if (AppGlobals.audio_ratio > 100.0f) 
			AppGlobals.audio_ratio = 100.0f;
		AppGlobals.setDate_Media (datation[event_X]);
		v.invalidate();
		// lat and lon hold microdegrees, so dividing by one million gives degrees.
		AppGlobals.latitude_m = AppGlobals.lat[event_X]/1E06;
		AppGlobals.longitude_m = AppGlobals.lon[event_X]/1E06;
		AppGlobals.last_Area = AppGlobals.getArea();
		AppGlobals.stop_PopUp();
		return false;
		   }
	@Override
	public boolean onLongClick(View arg0) {
  		// Returning false leaves the long click unconsumed.
  		return false;
		}
//--------------------------------------------------------------------------------------------------------
	@Override
	public boolean performClick() {
	// Runs the superclass click handling, then reports the click as handled.
	super.performClick();
	return true;
	}
//--------------------------------------------------------------------------------------------------------
// Shift cursor back
	public void decrementEvent_X (String path, String name) {
		// Stops at column 0. Clearing touch_mode makes the next draw show the magnifier, which is
		// rebuilt here from the files. audio_ratio is not updated on this path.
		if (event_X > 0)
			event_X--;
		AppGlobals.event_X_saved = event_X;
		touch_mode = false;
		find_magnifier_data(path, name);
		}
//--------------------------------------------------------------------------------------------------------
// Shift cursor forward
	public void incrementEvent_X (String path, String name, int audio_time, boolean is_Video_or_Sound) {
		// In media mode the cursor jumps to the first column whose time reaches audio_time. A
		// result at the last column, which is also what get_Audio_Position returns when nothing is
		// found, leaves the cursor in place. Otherwise the cursor steps one column, stopping
		// before the last.
		if (is_Video_or_Sound) {
			int audio_pos = get_Audio_Position(audio_time);
			if (audio_pos < canvasWidth-1)
				event_X = audio_pos;
		}
		else {
				if (event_X < canvasWidth - 1) {
				event_X++;
			}
		}
		// Here the percentage divides by canvasWidth: column 500 of 1000 gives 50.0. The value is
		// capped at 100.
		AppGlobals.audio_ratio = (int)(event_X * 1000.0f/canvasWidth + 0.5f)/10.0f;
		if (AppGlobals.audio_ratio >= 100.0f) 
			AppGlobals.audio_ratio = 100.0f;
		// The media time follows the cursor column's time offset.
		AppGlobals.audio_time = datation[event_X];
		touch_mode = false;
		AppGlobals.event_X_saved = event_X;
		find_magnifier_data(path, name);
		}
//--------------------------------------------------------------------------------------------------------
// Index of the first record reaching the media time
	private int get_Audio_Position(int audio_time) {
		// Returns the first column at or after the search start whose time reaches audio_time.
		// When none is found, it returns the last column, which incrementEvent_X treats as no
		// move.
		int nb_points = nb_rescaled;
		boolean found = false;
		int idx;
		// mode here is the value parsed by the previous onDraw.
		if ((mode == 2) && !is_TO_Side)
			idx = limit_TO_FR;
		else
			idx = 0;
		while (true) {
			if (idx >= nb_points) {
				idx = 0;
				break;
			}
			if (datation[idx] >= audio_time) {
				found = true;
				break;
			}
			idx++;
		}
		if (found)
			return idx;
		return canvasWidth - 1;
	}
//--------------------------------------------------------------------------------------------------------
// Initialization of the environment
	private void init(Context context) {
		// Reads one id as seen from this view. The result and the inflater are used only when the
		// performance popup is inflated.
		view = findViewById(R.id.graphic_lay_1);                                        // Use this layout
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPaint = new Paint();
		// Only the three curve tables and the shared coordinate arrays are cleared; datation and
		// the statistics keep their values.
		for (int idx = 0; idx < AppGlobals.NB_MAX_PTS; idx++) {
			height[idx] = 0;
			graph_3[idx] = 0;
			mfi[idx] = 0;
			AppGlobals.lat[idx] = 0;
			AppGlobals.lon[idx] = 0;
			}
		// Restores the cursor column saved by a previous instance or touch. event_Y takes half of
		// whatever height is stored, which is 0 before any size change.
		event_X = AppGlobals.event_X_saved;
		event_Y = canvasHeight/2;
		// Fixed US-locale patterns; the first two get their time zone at each draw.
		time_formater = new SimpleDateFormat("h:mm:ss a", Locale.US);          
		date_formater = new SimpleDateFormat("MMM d, yyyy", Locale.US);          
		date_formater_2 = new SimpleDateFormat("dd/MM/yyyy", Locale.US);   
		// Both values gate sections of Print_Health_Data, so clearing them hides those sections
		// until they are set again.
		AppGlobals.user_weight = 0;
		AppGlobals.user_sys = 0;
		}
//--------------------------------------------------------------------------------------------------------
// Reads around the cursor date the data shown in the magnifier
	private void find_magnifier_data(String path_name1, String path_name2) {
		// The boundary column with +1, as in onTouch but without rounding. It overwrites the
		// shared limit that onDraw also writes.
		limit = nb_rescaled * nb_pts_1/(nb_pts_1 + nb_pts_2) + 1;
		RandomAccessFile barreFile;

		// Columns up to the boundary read the TO file; later columns read the BACK file.
		if (event_X <= limit) 
			barreFile = AppGlobals.Is_Open_Binary_File(path_name1);
		else 
			barreFile = AppGlobals.Is_Open_Binary_File(path_name2);

		// The header holds a short, a record count and a reference date. The scan then starts at
		// byte 272. Each record begins with an 8-byte date, and skipping 66 more bytes lands on
		// the next date, so records are 74 bytes apart.
		try {
// Synchronizing the current date with its index in the file
			barreFile.readShort();                                                      // Number of additional data types
			int nb_Enreg = barreFile.readInt();                                         // Number of record in this file 
			ref_UTC_Date = AppGlobals.Is_Reference_Date(barreFile, 0) + datation[event_X];
			barreFile.seek(272L);
			int idx;
			for (idx = 0; idx < nb_Enreg; idx++) {
			// Stops at the first record dated at or after the cursor date and rereads that date,
			// leaving the pointer just after it. If no record qualifies, idx ends at nb_Enreg and
			// the pointer sits past the last record.
			if (barreFile.readLong() >= ref_UTC_Date) {
				barreFile.seek(barreFile.getFilePointer() - 8L);
				// Final synchronization
				ref_UTC_Date = barreFile.readLong();
				break;
				}
			barreFile.seek(barreFile.getFilePointer() + 66L);                           // Next record
			}

// Resetting the material table of measures
			for (int idx_1 = 0; idx_1 <= NB_MAGNIFIER_PTS; idx_1++) {
				mPict[idx_1] = 0;
			}   

			// The found record lands in slot 36.
			// Near the file start there are fewer earlier records, so the slots before 36 - idx
			// stay 0; near the end the window is cut short. Example: idx 10 gives start_index 26,
			// while idx 50 gives -14, which is replaced by 0.
			int start_index = NB_MAGNIFIER_HALF_INDEX - idx;                                    // Determine the start index to track data in the window
			if (start_index < 0) 
				start_index = 0;
			// Example: 100 records with the match at 90 leave 10 records from the match onward, so
			// the last slot is 10+35 = 45, which holds record 99. With more than 36 left, filling
			// runs to slot 72.
			int end_index = nb_Enreg - idx;                                                     // Determine the end index to track data in the window
			if (end_index > NB_MAGNIFIER_HALF_INDEX)
				end_index = NB_MAGNIFIER_PTS - 1;
			else 
				end_index += NB_MAGNIFIER_HALF_INDEX - 1;
			// After this clamp idx is the number of records to step back, which makes the first
			// record read land in start_index.
			if (idx > NB_MAGNIFIER_HALF_INDEX)
				idx = NB_MAGNIFIER_HALF_INDEX;

// Search key for reading binary file
			int offset_ck;
			// width_ck must equal the bytes each branch below reads, so that skipping 74 -
			// width_ck keeps the pointer on the same field of the next record. Each branch
			// matches: kind 10 reads nothing with width 0, and kinds 11, 20 and 21 read an int
			// with the default width of 4.
			int width_ck = 4;
			switch (sensor_kind) {
				case 0 : 
					width_ck = 2;
					offset_ck =  32;
					break;
				case 1 : 
					width_ck = 1;
					offset_ck =  70;
					break;
				case 2 :
				case 8 :
				case 12 :
					width_ck = 2;
					offset_ck =  26;
					break;
				case 3 :
					width_ck = 2;
					offset_ck =  38;
					break;
				case 4 :
					width_ck = 2;
					offset_ck =  36;
					break;
				case 5 :
					width_ck = 2;
					offset_ck =  52;
					break;
				case 6 : 
					width_ck = 2;
					offset_ck =  54;
					break;
				case 7 :
					width_ck = 2;
					offset_ck =  30;
					break;
				case 9 :
					if (with_Barometer) {
						width_ck = 6;
						offset_ck =  40;
					}
					else {
						width_ck = 1;
						offset_ck =  69;
					}
					break;
				case 10 :
					width_ck = 0 ;
					offset_ck =  36;
					break;
				case 11 :
					offset_ck =  12;
					break;
				case 13 :
					width_ck = 1;
					offset_ck =  29;
					break;
				case 14 :
					width_ck = 6;
					offset_ck =  56;
					break;
				case 15 :
					width_ck = 6;
					offset_ck =  46;
					break;
				case 16 :
					width_ck = 6;
					offset_ck =  62;
					break;
				case 17 :
					width_ck = 1;
					offset_ck =  68;
					break;
				case 18 :
					width_ck = 2;
					offset_ck =  34;
					break;
				case 19 :
					width_ck = 1;
					offset_ck =  71;
					break;
				case 20 :
					offset_ck =  4;
					break;
				case 21 :
					offset_ck =  8;
					break;
				case 22 : 
					width_ck = 1;
					offset_ck =  28;
					break;
				case 23 :
					width_ck = 1;
					offset_ck =  72;
					break;
				default :
					width_ck = 2;
					offset_ck =  24;
					break;
			}

			// The touched band decides which curve the magnifier shows. The top and middle thirds
			// override the sensor's field with the fields for their own curves.
			if (event_Y <= (canvasHeight/3)) {                                          // Upper tier
				if (with_Barometer) {                                                     // If barometer present
					width_ck = 1;
					offset_ck =  69;
				}
				else {
					width_ck = 6;
					offset_ck =  40;
				}
			}
			else if (event_Y <= ((canvasHeight * 2)/3)) {                               // Middle tier
				width_ck = 2;
				offset_ck =  24;
			}

			// The pointer sits 8 bytes after a date. Subtracting 24, adding offset_ck and stepping
			// back idx records of 74 bytes lands offset_ck - 16 bytes after the date field of the
			// first record to read.
			barreFile.seek(barreFile.getFilePointer() - idx * 74L - 24L + offset_ck);
			long sum = 0;
			// Starting values for the kind 8 filter, which sets slot start_index to 1000 and
			// builds every later slot from the previous reading.
			int old_val_3 = 101325;
			int nb = 0;
			float old_val_1 = 0.0f;

			// Slots outside start_index..end_index stay 0 from the reset above.
			for (int idx_1 = start_index; idx_1 <= end_index; idx_1++) {
				if (event_Y <= (canvasHeight/3)) {                                      // Upper tier
					if (with_Barometer) {
						mPict[idx_1] = barreFile.readByte();
					}
					else {
						short acc_x1 = barreFile.readShort();
						short acc_y1 = barreFile.readShort();
						short acc_z1 = barreFile.readShort();
						
						if (AppGlobals.get_MFI_Direction() == 0)
								mPict[idx_1] = (int)(Math.sqrt(acc_z1*acc_z1 + (acc_y1*acc_y1 + acc_x1*acc_x1)) + 0.5);
						else if (AppGlobals.get_MFI_Direction() == 1)
								mPict[idx_1] = acc_z1;
						else if (AppGlobals.get_MFI_Direction() == 2)
								mPict[idx_1] = acc_x1;
						else if (AppGlobals.get_MFI_Direction() == 3)
								mPict[idx_1] = acc_y1;
					}
				}
				else if (event_Y > ((canvasHeight * 2)/3)) {             
					if ((sensor_kind >= 14) && (sensor_kind <= 16)) {
						short acc_x1 = barreFile.readShort();
						short acc_y1 = barreFile.readShort();
						short acc_z1 = barreFile.readShort();
						if (AppGlobals.get_ARG_Direction() == 0)
							mPict[idx_1] = (int)(Math.sqrt(acc_z1*acc_z1 + (acc_y1*acc_y1 + acc_x1*acc_x1)) + 0.5);
						else if (AppGlobals.get_ARG_Direction() == 1)
								mPict[idx_1] = acc_z1;
						else if (AppGlobals.get_ARG_Direction() == 2)
								mPict[idx_1] = acc_x1;
						else if (AppGlobals.get_ARG_Direction() == 3)
								mPict[idx_1] = acc_y1;
					}
					else if ((sensor_kind == 1) || (sensor_kind == 19) || (sensor_kind == 13)
								  || (sensor_kind == 22) || (sensor_kind == 23)) { 
						byte read_byte = barreFile.readByte();
						mPict[idx_1] = read_byte;
						// For GSM, every stored value is made non-positive: a byte of -70 or 70
						// both give -70.
						if (sensor_kind == 22) {
							if (read_byte < 0)
								mPict[idx_1] = -read_byte;
							mPict[idx_1] = -mPict[idx_1];
						}
					}
					else if ((sensor_kind == 9) && !with_Barometer)
						mPict[idx_1] = barreFile.readByte();
					else if (sensor_kind == 9) {
						short acc_x1 = barreFile.readShort();
						short acc_y1 = barreFile.readShort();
						short acc_z1 = barreFile.readShort();
						if (AppGlobals.get_MFI_Direction() == 0)
							mPict[idx_1] = (int)(Math.sqrt(acc_z1*acc_z1 + (acc_y1*acc_y1 + acc_x1*acc_x1)) + 0.5);
						else if (AppGlobals.get_MFI_Direction() == 1)
							mPict[idx_1] = acc_z1;
						else if (AppGlobals.get_MFI_Direction() == 2)
							mPict[idx_1] = acc_x1;
						else if (AppGlobals.get_MFI_Direction() == 3)
							mPict[idx_1] = acc_y1;
					}
					else if ((sensor_kind == 20) || (sensor_kind == 21) || (sensor_kind == 11))
						mPict[idx_1] = barreFile.readInt();  
					else if ((sensor_kind == 6) || (sensor_kind == 12))
						mPict[idx_1] = -barreFile.readShort(); 
					else if (sensor_kind == 10)                                      // (No direction)
						mPict[idx_1] = 0; 
					else if (sensor_kind == 17)
						mPict[idx_1] = barreFile.readByte() & 0xf8;
					else if (sensor_kind == 2)
						mPict[idx_1] = (int)(100.0f * AppGlobals.is_Pressure(barreFile.readShort()));
					else if (sensor_kind == 8) { 
						// Kind 8 keeps a filtered running change: the previous minus the current
						// reading, times the factor, plus the old value times AppGlobals.ALPHA2.
						// It is stored ×10 around 1000.
						int sea_pressure_val = (int)(AppGlobals.is_Pressure(barreFile.readShort()) * 100.0f);
						if (idx_1 == start_index) {
							mPict[idx_1] = 1000;
							old_val_1 = 0.0f;
						}
						else {                                    
							old_val_1 = (old_val_3 - sea_pressure_val) * 0.100000024f + old_val_1 * AppGlobals.ALPHA2;
							mPict[idx_1] = (int)(old_val_1 * 10.0f) + 1000;
						}
						old_val_3 = sea_pressure_val;
					}
					else                                    
						mPict[idx_1] = barreFile.readShort();  
				}
				else {
					mPict[idx_1] = barreFile.readShort();  
				}
			sum += mPict[idx_1];
			nb++;
			// Skips the rest of the 74-byte record so that the next read hits the same field.
			barreFile.seek(barreFile.getFilePointer() + 74L - width_ck);          // Whatever the table sort size
		}
		barreFile.close();
		// The average covers only the slots read. Subtracting it below from nonzero slots keeps
		// the unfilled zero slots on the cursor line.
		long average = sum / nb;
		int min_table = Integer.MAX_VALUE;
		int max_table = -Integer.MAX_VALUE;
		for (int idx_2 = 0; idx_2 < NB_MAGNIFIER_PTS; idx_2++) {
			// A slot whose reading was exactly 0 is treated like an unfilled slot and is not
			// shifted.
			if (mPict[idx_2] != 0) {
			mPict[idx_2] -= (int)average;		// Removing the average
			if (mPict[idx_2] > max_table) 
				max_table = mPict[idx_2];
			if (mPict[idx_2] < min_table) 
				min_table = mPict[idx_2];
			}
		}       
		// Slot 0 repeats slot 1 to avoid a
		// drop at the left end.
		mPict[0] = mPict[1];
		float ratio_cursor = 0.1f;                                                  // A pixel ouput value

		// Fits the span of the window to the font size plus 10 pixels, and uses 0.1 when the
		// window is flat. Example: span 200 with font 30 gives 0.2, so a value of 150 becomes 30
		// px.
		int table_interval = (max_table - min_table); 
		if (table_interval != 0) 
			ratio_cursor = (AppGlobals.is_Font_Size(nb_pixels) + 10)/(float)table_interval;          // Shift cursor, value to raise or lower
			for (int idx_3 = 0; idx_3 < NB_MAGNIFIER_PTS; idx_3++) {                            // Reduce the table to the magnifier size
				mPict[idx_3] = (int)(mPict[idx_3] * ratio_cursor);
				// Only the upward offset is capped at half_r; negative offsets keep their scaled
				// size.
				if (mPict[idx_3] > half_r)
					mPict[idx_3] = half_r;
				}
			} catch (IOException ex) {
						// On a read error the magnifier is hidden, and the file is closed here
						// because the close in the try block was not reached.
						Log.e("tjs", "I/O Error !");
						touch_mode = true;
						AppGlobals.close_Quietly(barreFile);
					}
}
//--------------------------------------------------------------------------------------------------------	
// Track data
	@Override
	public void onDraw(Canvas canvas) {
		int height_alt_1;
		int height_alt_2;
		int nb_grad_Y = Y_GRADUATION_NBR;

		// Nothing is drawn until records are loaded, and a draw entered while another runs is
		// dropped.
		if (nb_pts == 0)            return;
		else if (!drawing.compareAndSet(false, true))   return;
		// Zones are refreshed every draw, so a change of AppGlobals.getZoneId shows at the next
		// draw.
		time_formater.setTimeZone(TimeZone.getTimeZone(AppGlobals.getZoneId()));
		date_formater.setTimeZone(TimeZone.getTimeZone(AppGlobals.getZoneId()));
		// Both arrays are indexed by sensor_kind, which therefore has to stay within their length.
		String[] locale_String_Array = getResources().getStringArray(R.array.SENSOR_NAME);
		sensor_unit_array = getResources().getStringArray(R.array.SENSOR_UNIT);
		String unite_str;
		sensor_str = locale_String_Array[sensor_kind];
		// Locomotion 11 switches units to knots and miles. Only the other branch updates coef_rpm,
		// so with index 11 it keeps its last value.
		if (AppGlobals.getLocomotionIndex() != 11) {
				unite_str = "(" + sensor_unit_array[sensor_kind] + ")";
				if (sensor_kind == 16) {
					coef_rpm = AppGlobals.SEC_MIN;
					unite_str = "(Rpm)";
				} else
					coef_rpm = 1.0f;
			}
			else {
				if (sensor_kind == 0)
					unite_str = " (kts)";
				else if ((sensor_kind != 10) && (sensor_kind != 11))
					unite_str = " (" + sensor_unit_array[sensor_kind] + ")";
				else
					unite_str = " (mi)";
			}

			// Celsius or Fahrenheit
			if ((sensor_kind == 3) && (AppGlobals.temp_unit == 2))
					unite_str = " (\u00b0F)";

			// Axis direction
			if (AppGlobals.get_ARG_Direction() == 1) {
				if ((sensor_kind >= 14) && (sensor_kind <= 16))
					sensor_str = sensor_str + " Z";
			} else if  (AppGlobals.get_ARG_Direction() == 2) {
				if ((sensor_kind >= 14) && (sensor_kind <= 16))
					sensor_str = sensor_str + " X";
			} else if  (AppGlobals.get_ARG_Direction() == 3) {
				if ((sensor_kind >= 14) && (sensor_kind <= 16))
					sensor_str = sensor_str + " Y";
			}

			// With the is_Azimut flag at 1, sensor 7 is titled as a GPS course.
			if ((sensor_kind == 7) && (AppGlobals.is_Azimut == 1))
				sensor_str = "GPS Course";

			// Sizes are re-read from the view here, while the tables keep the width that was
			// current when they were rescaled.
			canvasWidth = this.getWidth();                    // Useful width of the canvas
			canvasHeight = this.getHeight();                  // Useful heigth of the canvas
			nb_pixels = Math.min(canvasWidth,canvasHeight);
			canvasX_1_2 = canvasWidth/2;
			int canvasY_1_2 = canvasHeight/2;
			int graph_1_4 = canvasWidth/4;
			int canvasY_1_4 = canvasHeight/4;
			// The three curves are centred at H/6, H/2 and 5H/6, and each is filled from the lower
			// edge of its band (H/3, 2H/3, H) before its outline is drawn.
			int canvasY_BOT = canvasHeight - (canvasHeight/6);
			int canvasY_TOP = (canvasHeight/6);

			mPaint.setTextAlign(Paint.Align.CENTER);
			mPaint.setAntiAlias(true);
			mPaint.setDither(true);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeJoin(Paint.Join.ROUND);
			mPaint.setStrokeWidth(2.0f);

// Altimetry
				for (int x = 0; x < canvasWidth; x++){
					// Each column draws a segment from x to x+1, so column x+1 is read at the last
					// x as well.
					if (height[x] >= 0)
						height_alt_1 = (height[x] + HALF_CADRAGE)/CADRAGE;
					else
						height_alt_1 = (height[x] - HALF_CADRAGE)/CADRAGE;

					if (height[x + 1] >= 0)
						height_alt_2 = (height[x + 1] + HALF_CADRAGE)/CADRAGE;	
					else
						height_alt_2 = (height[x + 1] - HALF_CADRAGE)/CADRAGE;	

					mPaint.setColor(1342210048);
					// A translucent vertical line from the band edge to the curve point fills the
					// area under the altitude curve.
					canvas.drawLine(x, canvasHeight * 2.0f/3.0f, x, canvasY_1_2 - height_alt_1, mPaint);	
					mPaint.setColor(Color.GREEN);		
					canvas.drawLine(x, canvasY_1_2 - height_alt_1, x + 1, canvasY_1_2 - height_alt_2, mPaint);	
				}

// Magnetic field or slope
				for (int x = 0; x < canvasWidth; x++){
					if (mfi[x] >= 0)
						height_alt_1 = (mfi[x] + HALF_CADRAGE)/CADRAGE;	
					else
						height_alt_1 = (mfi[x] - HALF_CADRAGE)/CADRAGE;	

					if (mfi[x + 1] >= 0)
						height_alt_2 = (mfi[x + 1] + HALF_CADRAGE)/CADRAGE;
					else
						height_alt_2 = (mfi[x + 1] - HALF_CADRAGE)/CADRAGE;

					mPaint.setColor(1342177440);		
					canvas.drawLine(x, canvasHeight/3.0f, x, canvasY_TOP - height_alt_1, mPaint);	
					mPaint.setColor(-16744193);		
					canvas.drawLine(x, canvasY_TOP - height_alt_1, x + 1, canvasY_TOP - height_alt_2, mPaint);	
					}

// Graph 3
				for (int x = 0; x < canvasWidth; x++){
					if (graph_3[x] >= 0)
						height_alt_1 = (graph_3[x] + HALF_CADRAGE)/CADRAGE;	
					else
						height_alt_1 = (graph_3[x] - HALF_CADRAGE)/CADRAGE;	

					if (graph_3[x + 1] >= 0)
						height_alt_2 = (graph_3[x + 1] + HALF_CADRAGE)/CADRAGE;
					else
						height_alt_2 = (graph_3[x + 1] - HALF_CADRAGE)/CADRAGE;	

					mPaint.setColor(1350565888);		
					canvas.drawLine(x, canvasHeight, x, canvasY_BOT - height_alt_1, mPaint);	
					mPaint.setColor(Color.RED);		
					canvas.drawLine(x, canvasY_BOT - height_alt_1, x + 1, canvasY_BOT - height_alt_2, mPaint);
					}

// ---------------------------------------------------------------------------------

			dist_max = dist_To + dist_From;

			String unit_measurement = "m";

			// Picks the number of horizontal divisions by rounding the distance to a step size.
			// Example: 3400 m falls in the last branch, (3400+250)/500 = 7, and the labels read
			// 486, 971 and so on. From 5000 m on, labels are in km.
			if (dist_max <= 1000) {
				nb_grad_X = (int)((dist_max + 50)/100);
			}
			else if (dist_max < 2000) {
				nb_grad_X = (int)((dist_max + 100)/200);
			}
			else if (dist_max >= 5000) {
				unit_measurement = "km";
				if (dist_max < 10000)
					nb_grad_X = (int)((dist_max + 500)/1000);
				else if (dist_max < 20000)
					nb_grad_X = (int)((dist_max + 1000)/2000);
				else if (dist_max < 50000)
					nb_grad_X = (int)((dist_max + 2500)/5000);
				else if (dist_max < 100000)
					nb_grad_X = (int)((dist_max + 5000)/10000);
				else if (dist_max < 200000)
					nb_grad_X = (int)((dist_max + 10000)/20000);
				else if (dist_max < 500000)
					nb_grad_X = (int)((dist_max + 25000)/50000);
				else if (dist_max < 1000000)
					nb_grad_X = (int)((dist_max + 50000)/100000);
				else if (dist_max < 2000000)
					nb_grad_X = (int)((dist_max + 100000)/200000);
				else if (dist_max < 5000000)
					nb_grad_X = (int)((dist_max + 250000)/500000);
				else if (dist_max < 10000000)
					nb_grad_X = (int)((dist_max + 500000)/1000000);
				else if (dist_max < 20000000)
					nb_grad_X = (int)((dist_max + 1000000)/2000000);
			}
			else {
				nb_grad_X = (int)((dist_max + 250)/500);
			}

			// At least two divisions, so step_graduation stays at most half the width and is never
			// a division by zero.
			if (nb_grad_X <= 1) 
				nb_grad_X = 2;
			int step_graduation = (canvasWidth / nb_grad_X);
			int step_grad_Y = canvasHeight/nb_grad_Y;

// Display lattice points
			mPaint.setColor(-2130706433);
			// Vertical grid lines are placed from the right edge leftward, plus one on the right
			// border.
			for (int i=1; i<= nb_grad_X ; i++ )
			   canvas.drawLine((nb_grad_X - i)*step_graduation, 0, (nb_grad_X - i)*step_graduation, canvasHeight, mPaint);	
			canvas.drawLine(canvasWidth, 0, canvasWidth, canvasHeight, mPaint);	
			mPaint.setStyle(Paint.Style.STROKE);
			for (int i=0;i < nb_grad_Y ;i++) {
				float y = (nb_grad_Y - i)*step_grad_Y;
				canvas.drawLine(0, y, canvasWidth, y, mPaint);	
			}

			canvas.drawLine(0, 0, canvasWidth, 0, mPaint);	

			// The boundary without rounding or +1, also stored in limit for Print_Sensors_Accuracy
			// in this draw.
			int tri = limit = (int)(nb_pts_1 * ((float)nb_rescaled/(nb_pts_2 + nb_pts_1)));

// Current recording time (mid-stage)
			if (mode == 0){
				// mode is the previous draw's value; for mode 2 the header date follows the side
				// under the cursor.
				date_str = date_formater.format(start_date_TO);
				day_date = start_date_TO;
				}
			else if (mode == 1){
				date_str = date_formater.format(start_date_FROM);
				day_date = start_date_FROM;
				}
			else {
				if (event_X < tri) {
					date_str = date_formater.format(start_date_TO);
					day_date = start_date_TO;
				}
				else{
					date_str = date_formater.format(start_date_FROM);
					day_date = start_date_FROM;
					}
				}
			if (date == null)
				date = new Date(day_date);
			// Capitalises the first letter of the English weekday and adds a colon separator
			// before the date.
			String seg_str = sdf.format(date).substring(0,1).toUpperCase(Locale.ENGLISH) + sdf.format(date).substring(1) + " : " ;
			date = null;

// Current recording date
			mPaint.setColor(Color.WHITE);
			mPaint.setTextSize(AppGlobals.is_Font_Size(nb_pixels));
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setTextSkewX(-0.3f);
			mPaint.setTextAlign(Paint.Align.LEFT);
		// The top-band title follows with_Barometer, the same flag that sets the label precision
		// and the magnifier fields.
		if (with_Barometer)
			canvas.drawText("Topographic Slope (%)", graph_1_4/2.0f - 20.0f, canvasY_1_4/5.0f + 10.0f, mPaint);	
		else 
			canvas.drawText("Magnetic Field (\u00b5T)", graph_1_4/2.0f - 20.0f, canvasY_1_4/5.0f + 10.0f, mPaint);	
		canvas.drawText(seg_str + date_str, (canvasWidth*13.0f/21.0f) , (canvasY_1_4/5.0f + 10.0f), mPaint);	
// Display the name of the sensor

	mPaint.setTextAlign(Paint.Align.RIGHT);
		// The sensor name and unit are right-aligned above the bottom band.
		canvas.drawText(sensor_str + unite_str, (canvasWidth*11.0f/12.0f) + 25, (canvasHeight*5.0f/6.9f), mPaint);	
	mPaint.setTextAlign(Paint.Align.CENTER);
	mPaint.setTextSkewX(-0.3f);
	mPaint.setTextSize(AppGlobals.is_Font_Size((int)(nb_pixels/1.5f)));

// ------------------------------------- Horizontal graduation ------------------------------------------
			int i_graduation;
			// Metres per division, rounded for m labels and divided by 1000 then rounded for km
			// labels.
			float meter_graduation = (float)dist_max/nb_grad_X;

// Distance -------------------- m --------------------
			if ( unit_measurement.equals( "m")) {
				for (i_graduation = 0; i_graduation <= nb_grad_X; i_graduation++) {
					if (i_graduation != 0) {
						canvas.drawText(TextBuilder.joinWithInt(new StringBuilder(), (int)(i_graduation * meter_graduation + 0.5f), unit_measurement), (step_graduation*i_graduation) - 40.0f, (canvasHeight - 10.0f), mPaint);	
						}
				}
			}
			else {
// Distance -------------------- km --------------------
				for (i_graduation = 0; i_graduation <= nb_grad_X; i_graduation++){
					if (i_graduation != 0) {
						canvas.drawText(TextBuilder.joinWithInt(new StringBuilder(), (int)(i_graduation * meter_graduation/1000.0f + 0.5f), unit_measurement), (step_graduation*i_graduation) - 30.0f, (canvasHeight - 10.0f), mPaint);	
						}
				}
			}

			mPaint.setTextAlign(Paint.Align.LEFT);
			// Row i is counted from the bottom, and each label is placed 10 px above its row's
			// lower edge. The colour groups match the label slot groups of setVerticalValues.
			for (i_graduation = 0; i_graduation < Y_GRADUATION_NBR; i_graduation++) { 
				if (i_graduation < 3)
					mPaint.setColor(-16736256 );         
				if ((i_graduation >= 3) && (i_graduation <= 5))
					mPaint.setColor(-24576);
				if (i_graduation > 5)
					mPaint.setColor(-16711681);                     // Cyan
				canvas.drawText(left_bot_str[i_graduation], 2, (canvasHeight - step_grad_Y*i_graduation - 10.0f), mPaint);
				}

			for (i_graduation = 0; i_graduation < Y_GRADUATION_NBR; i_graduation++) { 
				if (i_graduation < 3)
					mPaint.setColor(-16736256 );         
				if ((i_graduation >= 3) && (i_graduation <= 5))
					mPaint.setColor(-24576);
				if (i_graduation > 5)
					mPaint.setColor(-16711681);                     // Cyan
				canvas.drawText(left_top_str[i_graduation], 2, (canvasHeight - step_grad_Y*i_graduation - step_grad_Y + 20.0f), mPaint);
				}

// ---------------------------------------------------------------------------------
			mPaint.setStyle(Paint.Style.STROKE);
			// Cursor geometry from the font size: the circle sits r pixels above the touch point,
			// with a radius of twice radius, and the four cyan lines start half_r from its centre.
			int r = AppGlobals.is_Font_Size(nb_pixels)*4;
			int radius = AppGlobals.is_Font_Size(nb_pixels)/2 + 10;
			half_r = (radius*3)/2;
			mPaint.setColor(Color.CYAN);
// Central circle
			canvas.drawCircle((event_X - 1), (event_Y - r), radius * 2.0f, mPaint);	
// Lines
			mPaint.setColor(Color.CYAN);
			// The lines extend a full width or height past the cursor, so they always reach the
			// canvas edges.
			canvas.drawLine(event_X + half_r,event_Y - r,event_X + canvasWidth+half_r,event_Y - r, mPaint);	
			canvas.drawLine(event_X - half_r,event_Y - r,event_X - canvasWidth-half_r,event_Y - r, mPaint);	
			canvas.drawLine(event_X,(event_Y + half_r - r),event_X,(event_Y + canvasHeight-half_r+r), mPaint);	
			canvas.drawLine(event_X,(event_Y - half_r - r),event_X,(event_Y - canvasHeight-half_r-r), mPaint);	

			// The magnifier colour shows which band was touched: red for the top, white for the
			// middle and green for the bottom.
			if (event_Y < canvasHeight/3) 
				mPaint.setColor(Color.RED);
			else if ((event_Y > canvasHeight/3) && (event_Y < canvasHeight*2/3))
				mPaint.setColor(Color.WHITE);
			else
				mPaint.setColor(Color.GREEN);

			if (!touch_mode) {
// Magnifier curve around the cursor
				for (int idx = 0; idx < (NB_MAGNIFIER_PTS-1); idx++) {
					canvas.drawLine((event_X + idx - NB_MAGNIFIER_HALF_INDEX),((event_Y - r) - mPict[idx]), 
					(event_X + idx - (NB_MAGNIFIER_HALF_INDEX - 1)),((event_Y - r) - mPict[idx+1]), mPaint);
					}
				}

			// The view registers itself as its own touch listener on every draw.
			this.setOnTouchListener(this);
			// Popup texts are built once per request, and the flag is then cleared.
			// Print_Sensors_Accuracy reads timer, which Print_Performances sets before it runs.
			if (to_Show_Perf) {
				Print_Position();
				Print_Environment();
				Print_Performances();    
				Print_Sensors_Accuracy();
				Print_Health_Data();    					//  All parameters
				AppGlobals.stop_PopUp();
				AppGlobals.popup_Kind = 3;
				AppGlobals.secondary_choice = 2;                                     
				AppGlobals.show_PopUp(inflater.inflate(R.layout.layout_popup,(ViewGroup)view,false), AppGlobals.display_Disp_ACC_PERF);
				to_Show_Perf = false;
				}
			Print_Measures(canvas);                                //  Completes the information at the bottom of the screen
			if (to_View_Map) {                                          //  Position on the map
				ViewOnMap();
				to_View_Map = false;
			}
			// The mode and direction text set here are what the header, the popups and
			// get_Audio_Position read on the next draw.
			sens_str = "";
			// way_str must hold a decimal integer; an empty or non-numeric value makes
			// Integer.parseInt throw.
			mode  = Integer.parseInt(String.valueOf(way_str));
			if (mode == 0) {
				if (AppGlobals.get_File_Dir() != 3)
					sens_str = "(TO)";
				else
					sens_str = "(ONE WAY)";
			}
			else if (mode == 1)
				sens_str = "(BACK)";					        //  String for display the direction
			else if (mode == 2)
				sens_str = "(TO and BACK)";					//  String for display the direction
			drawing.set(false);
	}

	/**
	 * Builds the environment popup text into AppGlobals.display_Disp_ACC_ENV from the min, average
	 * and max statistics, each with a status word from an AppGlobals helper.
	 */
	private void Print_Environment() {
		date_str = date_formater.format(day_date);
		String date_str_2 = date_formater_2.format(day_date);
		date = new Date(day_date);
		String time_str = sdf.format(date).toUpperCase(Locale.ENGLISH);
		StringBuilder builder = new StringBuilder (" ENVIRONMENT  " + sens_str + " \n\n");
		builder.append(time_str + "  " + date_str + "\n");
		// The season is computed from the dd/MM/yyyy date and the first record's latitude.
		builder.append(weather_str + " ("+ AppGlobals.is_Season(date_str_2,AppGlobals.lat[0])+")\n\n" + "MAGNETIC FIELD (\u00b5T)\n" + "Min : ");
		TextBuilder.appendScaled(mag_min,10.0f,builder," - Avg : ");
		TextBuilder.appendScaled(magnetic,10.0f,builder," - Max : ");
		TextBuilder.appendScaled(mag_max,10.0f,builder,"\n");
		builder.append(AppGlobals.is_M_Normal(mag_min) + " - " + AppGlobals.is_M_Normal(magnetic) + " - " + AppGlobals.is_M_Normal(mag_max) + "\n");                          
		builder.append("Number of Alarms : " + AppGlobals.nbr_mg_alarms + "\n" + "AMBIENT LIGHT (lx)" + "\n" + "Min : " + lum_min + " - " + "Avg : " + luminosity + " - " + "Max : " 
				+ lum_max + "\n" + AppGlobals.is_Light(lum_min) + " - " + AppGlobals.is_Light(luminosity) + " - " + AppGlobals.is_Light(lum_max) + "\n");
		builder.append(" GRAVITY FIELD (m/s\u00b2)\n" + " Min : ");
		// Gravity is cast to int before scaling by 100, so fractions beyond hundredths are
		// dropped.
		TextBuilder.appendScaled((int)grav_min,100.0f,builder," - Avg : ");          
		TextBuilder.appendScaled((int)gravity,100.0f,builder," - Max : ");          
		TextBuilder.appendScaled((int)grav_max,100.0f,builder," \n");
		builder.append(AppGlobals.is_G_Normal(grav_min) + " - " + AppGlobals.is_G_Normal(gravity) + " - " + AppGlobals.is_G_Normal(grav_max) + "\n" + "ATMOSPHERIC PRESSURE (mbar)" + "\n" + "  Min : ");
		TextBuilder.appendScaled(pres_min,10.0f,builder," - Avg : ");
		TextBuilder.appendScaled(pressure,10.0f,builder," - Max : ");
		TextBuilder.appendScaled(pres_max,10.0f,builder,"  \n" + "AMBIENT TEMPERATURE (\u00b0");

		// temp_unit 1 prints Celsius tenths; any other value converts to Fahrenheit tenths.
		if (AppGlobals.temp_unit == 1) {
			builder.append("C)\nMin : ");
			TextBuilder.appendScaled(temp_min,10.0f,builder," - Avg : ");
			TextBuilder.appendScaled(temperature,10.0f,builder," - Max : ");
			TextBuilder.appendScaled(temp_max,10.0f,builder,"\n");
		}
			else {
				builder.append("F)\nMin : ");                  
				TextBuilder.appendScaled((int)(temp_min * 1.8f + 320.0f),10.0f,builder," - Avg : ");
				TextBuilder.appendScaled((int)(temperature * 1.8f + 320.0f),10.0f,builder," - Max : ");
				TextBuilder.appendScaled((int)(temp_max * 1.8f + 320.0f),10.0f,builder,"\n");
			}

			builder.append("RELATIVE HUMIDITY (%)\n" + "Min : ");
			TextBuilder.appendScaled(hum_min,10.0f,builder," - Avg : ");
			TextBuilder.appendScaled(humidity,10.0f,builder," - Max : ");
			TextBuilder.appendScaled(hum_max,10.0f,builder,"\nAMBIENT NOISE (dB)\n" + "Min : ");
			// GSM Min is taken from gsm_max and Max from gsm_min, and the status helper receives
			// the negated values.
			AppGlobals.display_Disp_ACC_ENV = builder.append(snr_min + " - Avg : " + average_snr + " - Max : "
					+ snr_max + "\n" + AppGlobals.is_Noise(snr_min) + " - " + AppGlobals.is_Noise(average_snr) + " - " + AppGlobals.is_Noise(snr_max) + "\nGSM LEVEL (dBm)\n"
					+ "Min : " + gsm_max + " - Avg : " + average_gsm + " - Max : " + gsm_min + "\n" + AppGlobals.is_GSM_Signal(-gsm_max) + " - " + AppGlobals.is_GSM_Signal(-average_gsm)
					+ " - " + AppGlobals.is_GSM_Signal(-gsm_min)).toString();
	}
//--------------------------------------------------------------------------------------------------------
// Positioning data
	private void Print_Position() {
		// Builds the positioning popup for the cursor column into AppGlobals.display_Disp_ACC_POS,
		// ending with a geocoder address for the same point.
		date_str = date_formater.format(day_date);
		date = new Date(day_date);
		String day_str = sdf.format(date).toUpperCase(Locale.ENGLISH);
		StringBuilder builder = new StringBuilder(" POSITIONING  " + sens_str + " \n\n");
		builder.append(day_str + "  " + date_str + " \n\nLatitude (Cursor) : ");
		int[] lat = AppGlobals.lat;
		// The cursor column indexes the resampled coordinate arrays, which hold microdegrees.
		builder.append(AppGlobals.is_Lat_Long_Angle(lat[event_X] / 1E06F, 1));
		builder.append("\n  Longitude (Cursor) : ");
		int[] lon = AppGlobals.lon;
		builder.append(AppGlobals.is_Lat_Long_Angle(lon[event_X] / 1E06F, 2));
		builder.append("  \nGPS x " + gps_counter + " - GPS+ x " + pas_counter + " - NET x " + net_counter);
		builder.append("\nLosts Positions : " + lst_counter);
		builder.append("\nGlobal Accuracy : " + acp / 10.0f + " m\nTime Zone : " + AppGlobals.getZoneId());
		builder.append("\nGPS ELEVATION (m)\n Init : ");

		// The arrow follows the sign of the average pitch: negative, zero or positive.
		if (average_pay < 0)
			pitch_str = "\u279a";
		else if (average_pay == 0)
			pitch_str = "\u2799";
		else
			pitch_str = "\u2798";

		if (average_pax < 0)
			roll_str = "\u279a";
		else if (average_pax == 0)
			roll_str = "\u2799";
		else
			roll_str = "\u2798";

		slope_str = "\u279a\u2798";
		builder.append((int)alt_init_gps);
		builder.append(" - Min : ");
		builder.append((int)(alt_init_gps + 0.0f) + alt_min);
		builder.append(" - Max : ");
		builder.append((int)alt_init_gps + alt_max);
		builder.append(" \n");
		// The barometric section appears only when a sea-level pressure was set.
		if (sea_pressure != 0.0f) {
			builder.append("BAROMETRIC ELEVATION (m)\n Init : ");
			builder.append((int)AppGlobals.is_Altitude_From_Pressure(sea_pressure, pres_init));
			builder.append(" - Min : ");
			builder.append((int)AppGlobals.is_Altitude_From_Pressure(sea_pressure, pres_max / 10.0f));
			builder.append(" - Max : ");
			builder.append((int)AppGlobals.is_Altitude_From_Pressure(sea_pressure, pres_min / 10.0f));
			builder.append(" \n");
		}
		// Slopes converted into tenths of degrees
		float angle_min = (int)(Math.atan(slope_min / 100.0f) * 572.957795) / 10.0f;
		// Example: a 10% slope gives atan(0.1) × 572.96 = 57, which becomes 5.7 and is printed as
		// 5 after the int cast.
		float angle_neg = (int)(Math.atan(average_slope_neg / 100.0f) * 572.957795) / 10.0f;
		float angle_pos = (int)(Math.atan(average_slope_pos / 100.0f) * 572.957795) / 10.0f;
		float angle_max = (int)(Math.atan(slope_max / 100.0f) * 572.957795) / 10.0f;
		builder.append("SLOPE " + slope_str + " (%)\n  Min : " + (int)slope_min + " - Avg : " + (int)average_slope_neg
				+ " /+" + (int)average_slope_pos + " - Max : +" + (int)slope_max);
		builder.append("  \n  Min : " + (int)angle_min + "\u00b0 - Avg : " + (int)angle_neg + "\u00b0 /+" + (int)angle_pos
				+ "\u00b0 - Max : +" + (int)angle_max + "\u00b0  \nROLL " + roll_str + " (\u00b0)\n  Min : ");
		TextBuilder.appendScaled(pax_min, 10.0f, builder, " - Avg : ");
		TextBuilder.appendScaled(average_pax, 10.0f, builder, " - Max : ");
		TextBuilder.appendScaled(pax_max, 10.0f, builder, "  \nPITCH ");
		builder.append(pitch_str + " (\u00b0)\nMin : ");
		// Pitch is shown negated, with -pay_max as Min and -pay_min as Max.
		TextBuilder.appendScaled(-pay_max, 10.0f, builder, " - Avg : ");
		TextBuilder.appendScaled(-average_pay, 10.0f, builder, " - Max : ");
		builder.append(-pay_min / 10.0f).append("\n\nDESIGNATED PLACE\n\n");
		// A ConnectivityManager is passed to isGeocoderAddress together with the cursor
		// coordinates in degrees.
		ConnectivityManager connectivity = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		AppGlobals.display_Disp_ACC_POS = builder.append(AppGlobals.isGeocoderAddress(connectivity, getContext(),
				lat[event_X] / 1E06F, lon[event_X] / 1E06F, 0)).toString();
	}
//--------------------------------------------------------------------------------------------------------
// Accuracys
private void Print_Sensors_Accuracy() {
		// Builds the accuracy and technical popup into AppGlobals.display_Disp_ACC_DIV. It runs
		// after Print_Performances because it reads the timer value set there.
		StringBuilder display_Disp_ACC_PERF = new StringBuilder("SENSORS ACCURACY\n" + sens_str + "\n\nGPS (m)\n Min : ");
		int min = acp_min_TO;
		int max = acp_max_TO;
		// BACK uses its own extremes; both ways keep the TO minimum and the larger maximum.
		if (mode == 1) {
			min = acp_min_FROM;
			max = acp_max_FROM;
		}
		else if (mode == 2) {
			if (max < acp_max_FROM)
				max = acp_max_FROM;
		}
		display_Disp_ACC_PERF.append(min);
		display_Disp_ACC_PERF.append(" - Avg : ");
		display_Disp_ACC_PERF.append(acp/10.0f);
		display_Disp_ACC_PERF.append(" - Max : ");
		display_Disp_ACC_PERF.append(max);

		display_Disp_ACC_PERF.append(" \n Magnetism : " + AppGlobals.is_Accuracy(acm));
		display_Disp_ACC_PERF.append("\n Gravity : " + AppGlobals.is_Accuracy(acg));
		display_Disp_ACC_PERF.append("\n Angular Position : " + AppGlobals.is_Accuracy(aca));
		display_Disp_ACC_PERF.append(" \n Linear Acceleration : " + AppGlobals.is_Accuracy(acl));
		display_Disp_ACC_PERF.append("  \n Rotation Speed : " + AppGlobals.is_Accuracy(acr));
			display_Disp_ACC_PERF.append("\n\nVARIOUS DATA\n\n");

			if (AppGlobals.getLocomotionIndex() <= 6) {
				display_Disp_ACC_PERF.append("Pedometer Threshold : ");
				TextBuilder.appendScaled(pedo_thr,100.0f,display_Disp_ACC_PERF," m/s\u00B2\n");            
			}
			
			// In spatial mode the resolution is distance per source point rounded to one decimal;
			// the time branches below replace it with whole seconds per point.
			float resolution_f = (int)((resolution * 10.0f) + 0.5f)/10.0f;
			float spatial_resolution = (int)(((dist_max * 10.0f)/AppGlobals.nb_source_pts) + 0.5f)/10.0f;
			String unit_1 = " s";

				if (mode == 0) {
					if (nbr_segments_TO != 0)
						display_Disp_ACC_PERF.append(SEG_STR + (nbr_segments_TO + 1) + "\n");

					if (spatial_mode_TO != 0) {
						display_Disp_ACC_PERF.append(TIM_STR);
						// Integer division of milliseconds by points × 1000: 3,600,000 over 1200
						// points gives 3 s.
						resolution_f = (int)(duration_TO/(nb_pts * 1000));
						spatial_resolution = (int)(duration_TO/(AppGlobals.nb_source_pts * 1000));
					}
					else {
						display_Disp_ACC_PERF.append(SPA_STR);
						unit_1 = " m";
					}
				}
				else if (mode == 1) {
					if (nbr_segments_FROM != 0)
						display_Disp_ACC_PERF.append(SEG_STR + (nbr_segments_FROM + 1) + "\n"); 
					if (spatial_mode_FROM != 0) {
						display_Disp_ACC_PERF.append(TIM_STR);
						resolution_f = (int)(duration_FROM/(nb_pts * 1000));
						spatial_resolution = (int)(duration_FROM/(AppGlobals.nb_source_pts * 1000));
					}
					else {
						display_Disp_ACC_PERF.append(SPA_STR);
						unit_1 = " m";
					}
				}
				else {
					if ((nbr_segments_TO + nbr_segments_FROM) != 0)
						display_Disp_ACC_PERF.append(SEG_STR + (nbr_segments_TO + 2 + nbr_segments_FROM) + "\n"); 
					if (spatial_mode_TO != 0) {
						display_Disp_ACC_PERF.append(TIM_STR);
						resolution_f = (int)((duration_TO + duration_FROM)/(nb_pts * 1000));
						spatial_resolution = (int)((duration_TO + duration_FROM)/(AppGlobals.nb_source_pts * 1000));
						}
					else {
						display_Disp_ACC_PERF.append(SPA_STR);
						unit_1 = " m";
					}
				}
			
				display_Disp_ACC_PERF.append("(I/O) Resolution: (" + spatial_resolution + "/" + resolution_f + ")" + unit_1 + "\n");
				display_Disp_ACC_PERF.append("1 Pixel (H/V) : (");
			// The timer in milliseconds divided by columns × 100 gives tenths of a second per
			// column: 3,600,000 over 1200 columns gives 30.
			TextBuilder.appendScaled((int)((timer)/(canvasWidth * 100.0f)),10.0f,display_Disp_ACC_PERF,"/");
			TextBuilder.appendScaled((int)((timer)/(canvasHeight * 100.0f)),10.0f,display_Disp_ACC_PERF,") s\n");

			int position_nb;
			// Maps the cursor column to an approximate record number. Both ways count from the
			// boundary past it: with 500 records, 1000 columns and limit 600, column 700 gives 49
			// and column 100 gives 51.
			if ((mode != 0) && (mode != 1)) {
				if (event_X > limit)
					position_nb = (nb_pts_1 + nb_pts_2) * (event_X - limit - 1) / nb_rescaled;
				else
					position_nb = (nb_pts_1 + nb_pts_2) * event_X / nb_rescaled + 1;
			}
			else
				position_nb = (nb_pts_1 + nb_pts_2) * event_X / nb_rescaled + 1;

			display_Disp_ACC_PERF.append("Screen Orientation : " + AppGlobals.get_Screen_Position(screen_pos)
			+ "\nDistance Calculation : " + AppGlobals.is_Distance_Calculation_Profile(AppGlobals.getDistanceProfileIndex(), 1) + "\n Position Number : ~"
			+ position_nb + "\n\nOTHER DATA\n\n  Selected Positions TO : " 
			+ ((mode != 1) ? nb_pts_1 : 0) + "  \n  Selected Positions BACK : " + ((mode != 1) ? nb_pts_2 : nb_pts_1) + "  \n Total Positions : " + (nb_pts_1 + nb_pts_2) + "\n Hidden Positions : " + to_remove 
			+ "\n Data Source : " + (AppGlobals.nb_source_pts + 1) + "\n Screen W x H : " + canvasWidth
								+ " x " + canvasHeight);
			AppGlobals.display_Disp_ACC_DIV = display_Disp_ACC_PERF.toString();
}
//--------------------------------------------------------------------------------------------------------
private void Print_Health_Data() {
		// Builds AppGlobals.display_HEALTH_DATA. Each section appears only when its gating value
		// is nonzero, so the text can be empty.
		StringBuilder builder = new StringBuilder();
		String age_str = AppGlobals.is_Health_Data(getContext(),end_date_TO);
		date_str = date_formater.format(AppGlobals.meas_date);
		date = new Date(AppGlobals.meas_date);
		// The weekday here uses a French locale, unlike the English one used by the other popups.
		String day_str = sdf.format(date).toUpperCase(Locale.FRENCH);

		// The body section needs user_weight, which init resets to 0.
		if (AppGlobals.user_weight != 0) {
			builder.append("HEALTH TRACKING DATA\n\n" + day_str + "  " + date_str + " - " + time_formater.format(AppGlobals.meas_date) + "\n"); 
			builder.append("\nBODY ANALYSIS");
            		builder.append(age_str);
            		builder.append("\nWeight (kg) : ");
            		TextBuilder.appendScaled(AppGlobals.user_weight_prev, 10.0f, builder,  " \u2799 ");
            		TextBuilder.appendScaled(AppGlobals.user_weight, 10.0f, builder,"\nIdeal Weight (kg) : ");
            		TextBuilder.appendScaled(AppGlobals.user_ideal_weight, 10.0f, builder,"\nAge (years) : ");
            		builder.append(AppGlobals.user_age);
            		builder.append("\nSize (cm) : ");
            		builder.append(AppGlobals.user_height);
            		builder.append("\nMuscle Mass (%) : ");
            		TextBuilder.appendScaled(AppGlobals.user_muscle_prev, 10.0f, builder,  " \u2799 ");
            		TextBuilder.appendScaled(AppGlobals.user_muscle, 10.0f, builder,"\nFat Mass (%) : ");
            		TextBuilder.appendScaled(AppGlobals.user_fat_prev, 10.0f, builder,  " \u2799 ");
            		TextBuilder.appendScaled(AppGlobals.user_fat, 10.0f, builder, "\nWater Mass (%) : ");
            		TextBuilder.appendScaled(AppGlobals.user_water_prev, 10.0f, builder,  " \u2799 ");
            		TextBuilder.appendScaled(AppGlobals.user_water, 10.0f, builder,"\nActive Metabolism (kcal) : ");
			builder.append((int)(AppGlobals.user_bmr * AppGlobals.user_coef_bmr));
            		builder.append("\nBody Mass Index : ");
            		TextBuilder.appendScaled(AppGlobals.user_imc_prev, 10.0f, builder,  " \u2799 ");
            		builder.append(AppGlobals.user_imc/10.0f);
		}
		// The blood pressure and other sections need user_sys, which init also resets.
		if (AppGlobals.user_sys != 0) {
			builder.append("\n\nARTERIAL PRESSURE");
			builder.append(age_str);
			builder.append("\nSYS (mmHg) : ");
			builder.append(AppGlobals.user_sys_prev);
			builder.append(" \u2799 ");
			builder.append(AppGlobals.user_sys);
			builder.append("\nDIA (mmHg) : ");
			builder.append(AppGlobals.user_dia_prev);
			builder.append(" \u2799 ");
			builder.append(AppGlobals.user_dia);
			builder.append("\nCARDIO (bpm) : ");
			builder.append(AppGlobals.user_fc_prev);
			builder.append(" \u2799 ");
			builder.append(AppGlobals.user_fc);
			builder.append("\n\nOTHER HEALTH DATA");
			builder.append(age_str);
			builder.append("\nBlood Oxygen (%) : ");
			builder.append(AppGlobals.user_spo2/10);
			builder.append("\nTemperature (\u00b0C) : ");
			TextBuilder.appendScaled(AppGlobals.user_temp, 10.0f, builder,"\nArrhythmia : ");
			if (AppGlobals.user_arrhythmia) 
				builder.append("Yes");
			else
				builder.append("No");
// Activity mode
			builder.append("\n\n");
			builder.append(mode_str);
			builder.append(" Mode");
		}
    		AppGlobals.display_HEALTH_DATA = builder.toString();
	}
//--------------------------------------------------------------------------------------------------------
private void Print_Performances () {
	// Parses its own mode from way_str, so it follows the current direction even when the static
	// mode is from an earlier draw.
	int mode = Integer.parseInt(String.valueOf(way_str));
	date_str = date_formater.format(day_date);
	// Centimetres per step: 1500 m over 2000 steps gives 75, passed with a scale of 100. With no
	// steps it is 0.
	float stride = ((steps_TO + steps_FROM) != 0) ? dist_max * 100.0f/(steps_TO + steps_FROM) : 0.0f;
	date = new Date(day_date);
	String day_str = sdf.format(date).toUpperCase(Locale.ENGLISH);

	String start_time = "", stop_time = "", pause_time = "";

	// Sets timer, read later by the accuracy popup and the walk level, together with the start,
	// stop and pause texts for the chosen direction.
	if (mode == 0) {
		start_time = time_formater.format(start_date_TO);
		stop_time = time_formater.format(end_date_TO);
		timer = duration_TO;
		pause_time = AppGlobals.Time_Convert(pause_TO);
	}
	else if (mode == 1) {
		start_time = time_formater.format(start_date_FROM);
		stop_time = time_formater.format(end_date_FROM);
		timer = duration_FROM;
		pause_time = AppGlobals.Time_Convert(pause_FROM);
	}
	else if (mode == 2) {
		start_time = time_formater.format(start_date_TO);
		stop_time = time_formater.format(end_date_FROM);
		// For both ways, unless get_File_Dir is 3, the gap between the end of TO and the start of
		// BACK is added to the pause: a 15-minute break adds 15 minutes.
		if (AppGlobals.get_File_Dir() != 3) {
			timer = (duration_TO + duration_FROM);
			pause_time = AppGlobals.Time_Convert(pause_TO + pause_FROM + start_date_FROM - end_date_TO);
		}
		else {
			timer = duration_TO;
			pause_time = AppGlobals.Time_Convert(pause_TO + pause_FROM);
		}
	}
	String time_spent  = AppGlobals.Time_Convert(timer);

	StringBuilder builder = new StringBuilder(" PERFORMANCES  " + sens_str + " \n\n");
	builder.append(day_str + "  " + date_str + "\n\nTIMING\n" + "Start : " + start_time + " - Stop : " + stop_time
			+ "\nTime Spent : " + time_spent.substring(0,8) + "\nPause Time : " + pause_time.substring(0,8) + "\n");

	if (AppGlobals.getLocomotionIndex() <= 7)
		builder.append("EFFORT\n");
	else 
		builder.append("DISPLACEMENT\n");

	builder.append(" Distance : ");

	// Outside locomotion 11 distances are in km with heights; at index 11 they are scaled by
	// 0.5399568, the kilometre-to-nautical-mile ratio.
	if (AppGlobals.getLocomotionIndex() != 11) {
		TextBuilder.appendScaled(dist_max,1000.0f,builder," km\nMaximum Remoteness : ");
		TextBuilder.appendScaled(direct_dist,1000.0f,builder," km\n");
		String plus = "", minus = "";
		// The arrow and plus sign follow the sign of the global height; a negative value gets its
		// own arrow and prints its minus sign.
		if (global_height_Pos_TO > 0) {
			minus = "\u279a";
			plus = "+";
		}
		else if (global_height_Pos_TO < 0) {
			minus = "\u2798";
		}

		String plus_fr = "", minus_fr = "";
		if (global_height_Pos_FR > 0) {
			minus_fr = "\u279a";
			plus_fr = "+";
		}
		else if (global_height_Pos_FR < 0) {
			minus_fr = "\u2798";
		}

		if (mode == 0) {
			if (global_height_Pos_TO != 0) {
				builder.append("Global Height ");
				builder.append(minus);
				builder.append(" : ");
				builder.append(plus);
				builder.append(global_height_Pos_TO);
				builder.append(" m");                          
			}
			else {
				builder.append("Total Height \u25b2 : ");
				builder.append("+");
				builder.append(total_Height_TO);
				builder.append(" m");                          
			}
		}
		else if (mode == 1) {
			if (global_height_Pos_FR != 0) {
				builder.append("Global Height ");
				builder.append(minus_fr);
				builder.append(" : ");
				builder.append(plus_fr);
				builder.append(global_height_Pos_FR);
				builder.append(" m");              
			}
			else {
				builder.append("Total Height \u25b2 : ");
				builder.append("+");
				builder.append(total_Height_FR);
				builder.append(" m");                          
			}
		}
		else {
			if ((global_height_Pos_TO != 0) && (global_height_Pos_FR != 0)) {
				builder.append("Global Height ");
				builder.append(minus);
				builder.append(minus_fr);
				builder.append(" : (");
				builder.append(plus);
				builder.append(global_height_Pos_TO);
				builder.append(" /");
				builder.append(plus_fr);
				builder.append(global_height_Pos_FR);
				builder.append(") m");
			}
			else {
				builder.append("Total Height \u25b2\u25bc : (");
				builder.append("+");
				builder.append(total_Height_TO);
				builder.append(" /");
				builder.append("+");
				builder.append(total_Height_FR);
				builder.append(") m");                                          
			}
		}

		builder.append("\nCumul. Height ");
			
		// The order of the cumulative figures follows the sign of the TO global height: positive
		// shows the gain first.
		if (global_height_Pos_TO > 0) {
			builder.append("\u27b9\u27b7 : (+");
			builder.append(alt_cumul_pos);
			builder.append(" /");
			builder.append(alt_cumul_neg);
		}
		else {
			builder.append("\u27b7\u27b9 : (");
			builder.append(alt_cumul_neg);
			builder.append(" /+");
			builder.append(alt_cumul_pos);
		}
			builder.append(") m  \n");

	}
	else {
		TextBuilder.appendScaled((int)(dist_max * 0.5399568),1000.0f,builder," mi\nMaximum Remoteness : "); 
		TextBuilder.appendScaled((int)(direct_dist * 0.5399568),1000.0f,builder," mi\n"); 
	}

	// Indexes up to 6 print steps and stride, except index 5, and every one of them prints energy;
	// index 7 prints energy alone.
	if (AppGlobals.getLocomotionIndex() <= 6) {
		if (AppGlobals.getLocomotionIndex() != 5) {
			builder.append(" ");
			builder.append(steps_TO + steps_FROM);
			builder.append(" Steps - ");
			builder.append(speed_steps);
			builder.append(" Steps / Minute\n Stride : ");
			TextBuilder.appendScaled((int)stride,100.0f,builder," m - ");
		}
		builder.append("Energy : ");
		builder.append(energy);
		builder.append(" kcal \n");
	}
	else if (AppGlobals.getLocomotionIndex() == 7) {
		builder.append(" Energy : ");
		builder.append(energy);
		builder.append(" kcal\n");
	}
	// A zero average hides the heart-rate lines.
	if (average_hbr != 0) {
		builder.append("HEART RATES (bpm)\n" + "Min : ");
		builder.append(hbr_min);
		builder.append(" - Avg : ");
		builder.append(average_hbr);
		builder.append(" - Max : ");
		builder.append(hbr_max);
		builder.append(" \n");
		builder.append(AppGlobals.is_Heart_Status(hbr_min) + " - " + AppGlobals.is_Heart_Status(average_hbr) + " - " + AppGlobals.is_Heart_Status(hbr_max));
		builder.append(" \nNumber of Alarms : ");
		builder.append(AppGlobals.nbr_hr_alarms);
		builder.append("\n");
	}
	if (average_spo2 != 0) {
		builder.append("BLOOD OXYGEN (%)\n" + "Min : ");
		builder.append(AppGlobals.is_SPO2(spo2_min));
		builder.append(" - Avg : ");
		builder.append(AppGlobals.is_SPO2(average_spo2));
		builder.append(" - Max : ");
		builder.append(AppGlobals.is_SPO2(spo2_max));
		builder.append(" \n");
		builder.append(AppGlobals.is_SPO2_Status(AppGlobals.is_SPO2(spo2_min)) + " - " + AppGlobals.is_SPO2_Status(AppGlobals.is_SPO2(average_spo2)) + " - " +  AppGlobals.is_SPO2_Status(AppGlobals.is_SPO2(spo2_max)));
		builder.append(" \n");
	}
	
	builder.append("HORIZONTAL SPEED  H.\u2194 ");

	if (AppGlobals.getLocomotionIndex() != 11) {     
		builder.append("(km/h)\n Min : ");
		// 0.36 with a scale of 10 turns the stored speed into km/h; the knot branch uses
		// AppGlobals.C_KT with a scale of 100.
		TextBuilder.appendScaled((int)(speed_min * 0.36f), 10.0f, builder," - Avg : ");
		TextBuilder.appendScaled((int)(average_speed * 0.36f),10.0f,builder," - Max : ");
		TextBuilder.appendScaled((int)(speed_max * 0.36f),10.0f,builder," \n");
	}
	else {
		builder.append("(kts)\n Min : ");
		TextBuilder.appendScaled((int)(speed_min * AppGlobals.C_KT),100.0f,builder," - Avg : ");
		TextBuilder.appendScaled((int)(average_speed*AppGlobals.C_KT),100.0f,builder," - Max : ");
		TextBuilder.appendScaled((int)(speed_max*AppGlobals.C_KT),100.0f,builder," \n");
	}

builder.append("VERTICAL SPEED  V.\u2195 (m/h)\n Min : ");
	// Subtracting 0.5 before the int cast rounds negative speeds away from zero; the positive
	// figures below add 0.5.
	builder.append((int)(speed_min_Z-0.5f));
	builder.append(" - Avg : ");
	builder.append((int)(avg_speed_N_Z-0.5f));
	builder.append(" /+");
	builder.append((int)(avg_speed_P_Z+0.5f));
	builder.append(" - Max : +");
	builder.append((int)(speed_max_Z+0.5f));


builder.append("\nACCELERATION (m/s\u00B2)\n" + "Min : ");
	TextBuilder.appendScaled((int)acceler_min,100.0f,builder," - Avg : ");
	TextBuilder.appendScaled((int)avg_acceler,100.0f,builder," - Max : ");
	TextBuilder.appendScaled((int)acceler_max,100.0f,builder,"\n");
	builder.append("ROTATION SPEED \u21ba (Rpm)\n  Min : ");
	// Angular speeds converted into rotations per minute
	double ang_min = coef_rpm * ang_speed_min;
	// coef_rpm was set by onDraw for sensor 16 and is 1 otherwise.
	TextBuilder.appendScaled((int)(ang_min / 628.3185307179587 * 10.0),100.0f,builder," - Avg : ");
	double ang_avg = coef_rpm * avg_ang_speed;
	TextBuilder.appendScaled((int)(ang_avg / 628.3185307179587 * 10.0),100.0f,builder," - Max : ");
	double ang_max = coef_rpm * ang_speed_max;
	builder.append((int)(ang_max / 628.3185307179587 * 10.0)/100.0f);
	builder.append("  \n");
	// Locomotion 0 shows a walk level computed from distance, time and altitude span; other
	// indexes show only the mode text.
	if (AppGlobals.getLocomotionIndex() == 0)
		builder.append("WALK LEVEL\n" + AppGlobals.is_Walk_Level(AppGlobals.getDistanceProfileIndex(),AppGlobals.getLocomotionIndex(),dist_max,timer,alt_max-alt_min) + " (" + mode_str + ")");
	else
		builder.append("MODE (" +  mode_str + ")");

	// A zero value hides the progress line.
	if (win_time != 0) {
		builder.append("\nPROGRESS (");
		if (win_time < 0) {
			builder.append("Early : ");
			TextBuilder.appendScaled(win_time,10.0f,builder," s)");
		}
		else {
			builder.append("Late : ");
			TextBuilder.appendScaled(win_time,10.0f,builder," s)");
		}
	}
	AppGlobals.display_Disp_ACC_PERF = builder.toString();
	}
/**
 * Draws the cursor readouts in the canvas: the top-band value with distance, steps and energy, the
 * elevations, the times, and the bottom-sensor value with elapsed and remaining time. Scaled
 * column values are turned back into readings with the gains and means stored by getAverage.
 */
private void Print_Measures(Canvas canvas) {
		// Undoes getAverage: the scaled value divided by the gain, plus the mean, gives the raw
		// reading.
		float home_graph = (graph_3[event_X]/g3_gain) + g3_average;
		int home_time = datation[event_X];			// Retrieves time-dependent information
		// Distance per column over width - 1, so the last column gets the full distance: 5000 m
		// over 1001 columns is 5 m per column.
		float home_distance = (float)(dist_To + dist_From)/(canvasWidth - 1);
		float home_step = ((float)(steps_TO + steps_FROM)/(canvasWidth - 1));
		// Example: 35000 with alt_gain 35 gives 35000/3500 = 10 above the mean. The GPS figure
		// also adds the initial altitude.
		float home_elevation_GPS = (height[event_X]/(alt_gain * 100.0f)) + (int)alt_init_gps + alt_average;
		float home_elevation = (height[event_X]/(alt_gain * 100.0f)) + alt_average;
		String slope_unit = sensor_unit_array[sensor_kind];
		int mode = Integer.parseInt(String.valueOf(way_str));

		String temp_str = "Slope ";
		StringBuilder builder = new StringBuilder();
		// Rounds half away from zero, then keeps one decimal: 3500 with gain 35 and mean 20 gives
		// 120, shown as 12.0.
		float slope_cur = ((mfi[event_X] > 0)? (int)((mfi[event_X]/mfi_gain) + mfi_average + 0.5f) :  
							 (int)((mfi[event_X]/mfi_gain) + mfi_average - 0.5f))/10.0f;
		// In sequential access the media position follows the cursor on every draw.
		if (AppGlobals.is_Sequential_Access) {
			AppGlobals.audio_ratio = (int)(event_X * 1000.0f/canvasWidth + 0.5f)/10.0f;
			if (AppGlobals.audio_ratio > 100.0f) 
				AppGlobals.audio_ratio = 100.0f;
			AppGlobals.audio_time = home_time;
		}
		String time_str;
		long spent_time;
		long rest_time;
		double division;
		// Elapsed and remaining times come from the column offset; the time per column for energy
		// uses the active span, which is end minus start minus pauses.
		if (mode == 0) {
			spent_time = home_time;
			rest_time = end_date_TO - start_date_TO - spent_time;
			time_str = "Start : " + time_formater.format(start_date_TO) + " - TO : " + time_formater.format(start_date_TO + spent_time)
					+ " - Stop : " + time_formater.format(end_date_TO);
			long difference = (end_date_TO - start_date_TO - pause_TO);
			division = difference/((double)canvasWidth - 1);
		}
		else if (mode == 1) {
			spent_time = home_time;
			rest_time = end_date_FROM - start_date_FROM - spent_time;
			time_str = "Start : " + time_formater.format(start_date_FROM) + " - BACK : " + time_formater.format(start_date_FROM + spent_time)
					+ " - Stop : " + time_formater.format(end_date_FROM);
			long difference = (end_date_FROM - start_date_FROM - pause_FROM);
			division = difference/((double)canvasWidth - 1);
		}
		else if (mode == 2) {
			// The boundary with +1, as in find_magnifier_data.
			int limit_CHG = nb_rescaled * nb_pts_1/(nb_pts_1 + nb_pts_2) + 1;
			if (event_X <= limit_CHG) {
				spent_time = home_time;
				time_str = "Start : " + time_formater.format(start_date_TO) + " - TO : " + time_formater.format(start_date_TO + spent_time)
						+ " - Stop : " + time_formater.format(end_date_TO);			
				rest_time = end_date_FROM - start_date_TO - spent_time;
			}
			else {
				time_str = "Start : " + time_formater.format(start_date_FROM) + " - BACK : " + time_formater.format(start_date_FROM + home_time)
						+ " - Stop : " + time_formater.format(end_date_FROM);			
				// On the BACK side the elapsed time includes the whole TO span.
				spent_time = end_date_TO - start_date_TO + home_time;
				rest_time = end_date_FROM - start_date_FROM - home_time;
			}
			long difference = (end_date_FROM - start_date_FROM - pause_FROM) + (end_date_TO - start_date_TO - pause_TO);
			division = difference/((double)canvasWidth - 1);
		}
		else {
			time_str = "No";
			rest_time = 0;
			spent_time = 0;
			division = 0.0;
		}

		// Steps are rounded, while distance is truncated to whole metres.
		int distance = (int)(event_X*home_distance);
		int step = (int)(event_X*home_step + 0.5f);

		String mfi_text;
		if (AppGlobals.get_MFI_Direction() == 0)
			mfi_text = SPR_STR;
		else if (AppGlobals.get_MFI_Direction() == 1)
			mfi_text = " Z : ";
		else if (AppGlobals.get_MFI_Direction() == 2)
			mfi_text = " X : ";
		else if (AppGlobals.get_MFI_Direction() == 3)
			mfi_text = " Y : ";
		else
			mfi_text = "";

		// Readings of ±1% or more get a rising or falling arrow; anything between shows a level
		// arrow.
		if (slope_cur <= -1.0f)
			slope_str = " \u2198 ";
		else if (slope_cur >= 1.0f)
			slope_str = " \u2197 +";
		else 
			slope_str = " \u2194 ";

		if (AppGlobals.getLocomotionIndex() != 11) {
			if (with_Barometer) {
				builder.append(temp_str + slope_str  + (int)(slope_cur) + "%");
			}
			else {
				builder.append(mfi_text + slope_cur + "\u00b5T");
			}
			builder.append(" - Distance : ~");
			TextBuilder.appendScaled(distance,1000.0f,builder,"km");
		}
		else {
			builder.append(mfi_text + slope_cur + "\u00b5T - Distance : ~");
			TextBuilder.appendScaled((int)(distance * 0.5399568),1000.0f,builder,"mi");
		}

		float calories;
		// The time passed to Energy_Spent is the cursor column times the active time per column;
		// the second argument follows is_User_File_Read.
		if (AppGlobals.is_User_File_Read())
			calories = AppGlobals.Energy_Spent((long)(event_X * division),2);
		else 
			calories = AppGlobals.Energy_Spent((long)(event_X * division),1);

		if (AppGlobals.getLocomotionIndex () <= 6) {
			builder.append(" - Steps : ");
			builder.append(step);
			builder.append(" - kcal : ");
			builder.append((int)(calories + 0.5f));
		}
		else if (AppGlobals.getLocomotionIndex () == 7) {
			builder.append(" - kcal : ");
			builder.append((int)(calories + 0.5f));
		}
				
// Display slope
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(Color.WHITE);
		mPaint.setTextSize(AppGlobals.is_Font_Size(nb_pixels));
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextSkewX(-0.3f);
		canvas.drawText(builder.toString(), canvasX_1_2, canvasHeight/3.0f - 20.0f, mPaint);

		builder = new StringBuilder("GPS Elevation : ");
		builder.append((int)(home_elevation_GPS + 0.5f)).append(" m - Heights : ").append((int)(home_elevation + 0.5f))
				.append(" m \u27B9\u27B7 (+").append(alt_cumul_pos).append("/");
		canvas.drawText(TextBuilder.joinWithInt(builder, alt_cumul_neg, ") m"), canvasX_1_2, canvasHeight/2.0f, mPaint);

		canvas.drawText("Elevation(m) - Init : " + ((int)(alt_init_gps))
				+ " - Min : " + ((int)alt_init_gps + alt_min)
				+ " - Final : " + alt_final + " - Max : " + ((int)alt_init_gps + alt_max), canvasX_1_2, canvasHeight * 2.0f/3.0f - 20.0f, mPaint);
		canvas.drawText(time_str, canvasX_1_2, canvasHeight * 3.0f/4.0f + 20.0f, mPaint);

		int decimal_value;
		int value_1000;
		// Rounds half away from zero, both in whole units and in tens.
		if (home_graph >= 0) {
			decimal_value = (int)((home_graph/10.0f)+ 0.5f);
			value_1000 = (int)(home_graph + 0.5f);
		}
		else {
			decimal_value = (int)((home_graph/10.0f) - 0.5f);
			value_1000 = (int)(home_graph - 0.5f);
		}

		String side_str;
		if (sensor_kind == 20) {
			if (home_graph < 0) 
				side_str = "S";
			else 
				side_str = "N";
		}
		else if (sensor_kind == 21) {
			if (home_graph < 0) 
				side_str = "O";
			else 
				side_str = "E";
		}
		else
			side_str = "N";

		// A band of ±10 raw units counts as level for the pitch and roll arrows; the slope arrow
		// uses ±1.
		if (value_1000 <= -10)
			pitch_str = " \u2198 ";
		else if (value_1000 >= 10)
			pitch_str = " \u2197 ";
		else 
			pitch_str = " \u2194 ";

		if (value_1000 <= -10)
			roll_str = " \u2199 ";
		else if (value_1000 >= 10)
			roll_str = " \u2198 ";
		else 
			roll_str = " \u2194 ";

		if (value_1000 <= -1)
			slope_str = " \u2198 ";
		else if (value_1000 >= 1)
			slope_str = " \u2197 +";
		else 
			slope_str = " \u2194 ";
			
		builder = new StringBuilder();

		if (sensor_kind == 0) {
			builder.append(sensor_str + SPR_STR);
			if (AppGlobals.getLocomotionIndex() != 11)
				TextBuilder.appendScaled((int)(value_1000*0.36f), 10.0f, builder, slope_unit);
			else 
				TextBuilder.appendScaled((int)(value_1000 * AppGlobals.C_KT),100.0f,builder, "kts");
		}
		else if (sensor_kind == 1) {
			builder.append(AppGlobals.is_Noise(value_1000));   
			builder.append(SPR_STR);
			builder.append(value_1000);
			builder.append(slope_unit);
		}
		else if (sensor_kind == 2) {
			builder.append(sensor_str + SPR_STR);
			TextBuilder.appendScaled(value_1000,100.0f,builder, slope_unit);
		}
		else if ((sensor_kind == 3) || (sensor_kind == 4)) {
			// Celsius or Fahrenheit
			String temp_unit_str = ((sensor_kind == 3) && (AppGlobals.temp_unit == 2)) ? "\u00b0F" : slope_unit;
			builder.append(sensor_str + SPR_STR);
			TextBuilder.appendScaled(decimal_value, 10.0f, builder, temp_unit_str);
		}
		else if (sensor_kind == 5) {
			builder.append(sensor_str + roll_str);
			TextBuilder.appendScaled(value_1000, 10.0f, builder,slope_unit);
		}
		else if (sensor_kind == 6)  {
			builder.append(sensor_str + pitch_str);
			TextBuilder.appendScaled(value_1000, 10.0f, builder,slope_unit);
		}
		else if (sensor_kind == 7) {
			builder.append(sensor_str + SPR_STR);
			float course = value_1000/10.0f;
			builder.append(course);
			builder.append(slope_unit);
			builder.append(AppGlobals.Is_Direction(course));
		}
		else if (sensor_kind == 8)  {
			builder.append(sensor_str + SPR_STR);
			builder.append((int)(value_1000/100.0f));
			builder.append(slope_unit);
		}
		else if (sensor_kind == 9) {
			if (with_Barometer) {
				builder.append(sensor_str + mfi_text);
				TextBuilder.appendScaled(value_1000, 10.0f, builder, slope_unit);
			}
			else {
				builder.append(sensor_str + slope_str);
				builder.append(value_1000);
				builder.append(slope_unit);
			}			
		}
		else if ((sensor_kind == 10) || (sensor_kind == 11)) {
			builder.append(sensor_str + SPR_STR);
			if (AppGlobals.getLocomotionIndex() != 11)
				TextBuilder.appendScaled(value_1000, 1000.0f, builder, slope_unit);
			else 
				TextBuilder.appendScaled((int)(value_1000 * 0.5399568 + 0.0), 1000.0f, builder,"mi");
		}
		else if (sensor_kind == 12) {
			builder.append(sensor_str + SPR_STR);
			builder.append((int)((value_1000/100.0f)+ 0.5f));
			builder.append(slope_unit);
		}
		else if (sensor_kind == 13) {
			if (value_1000 > 0) {
				builder.append(sensor_str + SPR_STR);
				builder.append(value_1000);
				builder.append(slope_unit);
			}
			else {
				builder.append("GPS Lost");
			}
		}
		else if (sensor_kind == 14) {
			builder.append(sensor_str + SPR_STR);
			TextBuilder.appendScaled(value_1000, 100.0f, builder, slope_unit);
		}
		else if (sensor_kind == 15) {
			if (AppGlobals.get_ARG_Direction() <= 1) {
				float gravity_val = value_1000;
				builder.append(AppGlobals.is_G_Normal(gravity_val));
				builder.append(SPR_STR);
				builder.append(gravity_val/100.0f);
				builder.append(slope_unit);
			}
			else {
				builder.append(sensor_str + SPR_STR);
				TextBuilder.appendScaled(value_1000, 100.0f, builder, slope_unit);
			}
		}
		else if (sensor_kind == 16) {
			builder.append(sensor_str + SPR_STR);
			double rotation = coef_rpm * value_1000;
			TextBuilder.appendScaled((int)(rotation / 628.3185307179587), 10.0f, builder, "Rpm");
		}
		else if (sensor_kind == 17) {
			builder.append(sensor_str);
			// Activity is classed by thresholds checked in order, so 9000 or more is tested before
			// 4000.
			if (value_1000 >= 9000)
				builder.append(" : M+G");
			else if (value_1000 <= -4000)
				builder.append(" : G");   
			else if (value_1000 >= 4000)
				builder.append(" : M");   
			else if (value_1000 <= -400)
				builder.append(" : S");   
			else if (value_1000 >= 400)
				builder.append(" : H");   
			else
				builder.append(" : \u2205");   
			builder.append(slope_unit);
		}
		else if (sensor_kind == 18) {
			// The reading is an exponent: 2000 gives 10² = 100, rounded and then reduced by 1 to
			// 99 lx.
			int value_lx = (int)(Math.pow(10.0, value_1000/1000.0d) + 0.5d) - 1;
			builder.append(AppGlobals.is_Light(value_lx));   
			builder.append(SPR_STR);
			builder.append(value_lx);
			builder.append(slope_unit);
		}
		else if (sensor_kind == 19) {
			builder.append(AppGlobals.is_Heart_Status(value_1000));
			builder.append(SPR_STR);
			builder.append(value_1000);
			builder.append(slope_unit);
		}
		else if ((sensor_kind == 20) || (sensor_kind == 21)) {
			builder.append(sensor_str + SPR_STR);
			builder.append(value_1000/1E06F);
			builder.append(slope_unit);
			builder.append(side_str);
		}
		else if (sensor_kind == 22) {
			// GSM uses the reading in tens, rounded, then integer-divided by 10 again for display.
			builder.append(AppGlobals.is_GSM_Signal(-decimal_value/10));
			builder.append(SPR_STR);
			builder.append(decimal_value/10);
			builder.append(slope_unit);
		}
		else {
			builder.append(sensor_str + SPR_STR);
			builder.append(decimal_value/10);
			builder.append(slope_unit);
		}

		canvas.drawText(builder.append(" - ").append(AppGlobals.Time_Convert(spent_time)).append(" \u21A4Timer\u21A6 ")
				.append(AppGlobals.Time_Convert(rest_time)).toString(), canvasX_1_2, canvasHeight * 11.0f/12.0f, mPaint);

	}
//--------------------------------------------------------------------------------------------------------
	private void ViewOnMap() {
		// Passes the cursor point and a label to AppGlobals, then sets is_Out_From_Graphic for
		// other code to act on; it is run from onDraw after setViewOnMap.
		final String tto = " TO\u2191";
		final String tow = " OW\u21ba";
		AppGlobals.latitude_m = AppGlobals.lat[event_X]/1E06;
		AppGlobals.longitude_m = AppGlobals.lon[event_X]/1E06;
		String suffix = (AppGlobals.get_File_Dir() == 3) ? tow : tto;
		AppGlobals.last_Name = AppGlobals.media(AppGlobals.getUserWalkTitle()) + suffix;
		AppGlobals.last_Area = AppGlobals.getArea();
		AppGlobals.is_Out_From_Graphic = true;
	}
}
