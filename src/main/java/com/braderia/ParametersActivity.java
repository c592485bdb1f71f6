/*
 * Shows a settings screen whose pickers, radio buttons and menu items read and write the shared
 * static settings held in AppGlobals. onCreate fills every picker and radio group from AppGlobals,
 * then attaches listeners; onValueChange and the click handlers write each user change straight
 * back. Menu items load or store a line-by-line config file, take the GPS altitude as reference,
 * or launch child activities. Before each launch the static request_Code is set, and the single
 * result launcher routes every reply to handleActivityResult, which picks the extra to read by
 * that code and then resets it to 0.
 */
package com.braderia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/** @noinspection ALL*/
public class ParametersActivity extends AppCompatActivity implements NumberPicker.OnValueChangeListener {
	/**
	 * Picker fields are bound in onCreate. Each picker position maps to one AppGlobals setting:
	 * np1 screen orientation, np2 pedometer threshold index / 10, np3 walk duration, np4
	 * audio_video + 1, np11 converted locomotion mode, np12 weather, np13 classification, np14
	 * localisation mode, np15 distance profile, np16 temperature unit - 1.
	 */
	private NumberPicker np1;
	private NumberPicker np2;
	private NumberPicker np3;
	private NumberPicker np4;
	private NumberPicker np11;
	private NumberPicker np12;
	private NumberPicker np13;
	private NumberPicker np14;
	private NumberPicker np15;
	private NumberPicker np16;
	/**
	 * Reused by every setCheck helper, so it holds whichever radio group was looked up last.
	 */
	private RadioGroup radioGroup;
	/**
	 * Mirrors AppGlobals.external_SD == 1. It is static so the static click handler
	 * enableExternalSd can read and change it. onCreate and the config load resync it from
	 * AppGlobals.
	 */
	private static boolean storage_SD = false;
	/**
	 * Last reference altitude in metres, from the elevation child or from the config file. If the
	 * child returns no ALT extra, the previous value is reapplied.
	 */
	private float altitude_init = 0f;
	/**
	 * Full path of config-data.txt, built in onCreate and used by both the load and the save menu
	 * items.
	 */
	private String conf_str;
	/**
	 * Identifies which child was launched: 1-10, 13 or 14, with 0 meaning none pending. It must be
	 * assigned before launch() because the result callback only learns the source from this field.
	 * Being static, one value is shared by every instance of the activity.
	 */
	private static int request_Code = 0;
	/**
	 * Registered as a field initializer so the registration happens before the activity starts,
	 * which AndroidX requires for registerForActivityResult. Every child launched from the menu
	 * reports back through this one launcher.
	 */
	final ActivityResultLauncher Activity_Result_Launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::handleActivityResult);

	/**
	 * Dispatches on request_Code. On RESULT_OK with a non-null intent, it reads the extra whose
	 * name matches the tag the menu sent as "In", applies it to AppGlobals and shows a toast. On
	 * any other result code, only codes 1, 3 and 13 get special handling. Parsing uses
	 * parseInt/parseFloat without a catch, so a malformed returned string throws here.
	 */
	private void handleActivityResult(ActivityResult result_Activity) {
		if (result_Activity.getResultCode() == Activity.RESULT_OK) {
			Intent data = result_Activity.getData();
			if (data != null) {
				if (request_Code == 1) {
					//Initial Altitude
					String static_altitude = data.getStringExtra("ALT");
					// With a null extra the toast below prints "null" and the previous
					// altitude_init is reapplied.
					if (static_altitude != null)
						altitude_init = Float.parseFloat(static_altitude);
					AppGlobals.set_Reference_Altitude(altitude_init);
					// Runs right after the reference altitude is set, the same order used by the
					// config load and the GPS menu item.
					AppGlobals.set_Sea_Pressure();
					// Truncates the sea pressure to two decimals for display, e.g. 1013.257 * 100
					// = 101325.7, cast to 101325, / 100 = 1013.25.
					AppGlobals.isToast(ParametersActivity.this, "Elevation : " + static_altitude + " m - Atm. Pressure (Sea) : " + (int) (AppGlobals.get_Sea_Pressure() * 100F) / 100F, Toast.LENGTH_SHORT, 0);
				} else if (request_Code == 2) {
					//Time Resolution
					String temps_propose = data.getStringExtra("TIM");
					if (temps_propose != null)
						AppGlobals.time_resolution = ((long) Integer.parseInt(temps_propose)) * 1000L; //in Milliseconds
					AppGlobals.isToast(ParametersActivity.this, "Time Resolution : " + temps_propose + " s", Toast.LENGTH_SHORT, 0);
				} else if (request_Code == 3) {
					//Slope Precision <-- Min Altitude Variation * 1000
					String pressure_step = data.getStringExtra("SLP");
					if (pressure_step != null)
						AppGlobals.height_Sigma = ((float) Integer.parseInt(pressure_step)) / 1000F; //from mm to meter
					// Feeds the threshold back in millimetres (0.05 m gives 50) and keeps the
					// absolute pressure difference from SEA_PRESSURE as an int. The toast divides
					// it by 100 to show mbar, e.g. 600 shows as 6.0 mbar. The same formula is
					// repeated in the config load and before the threshold dialog opens.
					AppGlobals.pressure_Sigma = (int) Math.abs(AppGlobals.is_Pressure_From_Altitude(AppGlobals.height_Sigma * 1000F) - AppGlobals.SEA_PRESSURE);
					AppGlobals.isToast(ParametersActivity.this, "Slope Threshold : " + ((int) (AppGlobals.height_Sigma * 1000F)) + " mm (" + (AppGlobals.pressure_Sigma / 100F) + " mbar)", Toast.LENGTH_SHORT, 0);
				} else if (request_Code == 4) {
					//MFI detection
					String mfi_threshold = data.getStringExtra("MFI");
					if (mfi_threshold != null)
						AppGlobals.setMFIAlarm(Float.parseFloat(mfi_threshold));
					AppGlobals.isToast(ParametersActivity.this, "Magnetic Detection Threshold : " + mfi_threshold + " µT", Toast.LENGTH_SHORT, 0);
				} else if (request_Code == 5) {
					//GFI detection
					String gfi_threshold = data.getStringExtra("GFI");
					if (gfi_threshold != null)
						AppGlobals.setGFIAlarm(Float.parseFloat(gfi_threshold));
					AppGlobals.isToast(ParametersActivity.this, "Gravity Detection Threshold : " + gfi_threshold + " m/s²", Toast.LENGTH_SHORT, 0);
				} else if (request_Code == 6) {
					//SPD detection
					String spd_threshold = data.getStringExtra("SPD");
					if (spd_threshold != null)
						AppGlobals.setSPDAlarm(Float.parseFloat(spd_threshold));
					AppGlobals.isToast(ParametersActivity.this, "Speed Threshold Alarm : " + spd_threshold + " km/h", Toast.LENGTH_SHORT, 0);
				} else if (request_Code == 7) {
					//HRS detection
					String hrs_threshold = data.getStringExtra("HRS");
					if (hrs_threshold != null)
						AppGlobals.setHRSAlarm(Float.parseFloat(hrs_threshold));
					AppGlobals.isToast(ParametersActivity.this, "Heart Rate Sensor Threshold Alarm : " + hrs_threshold + " bpm", Toast.LENGTH_SHORT, 0);
				} else if (request_Code == 8) {
					//Baseline Noise
					String min_noise_interne = data.getStringExtra("SIL");
					if (min_noise_interne != null) {
						AppGlobals.min_Noise = Float.parseFloat(min_noise_interne);
					}
					AppGlobals.isToast(ParametersActivity.this, "Noise Reference : " + min_noise_interne, Toast.LENGTH_SHORT, 0);
				} else if (request_Code == 9) {
					//Repetitive Photos
					String record_interval = data.getStringExtra("REC");
					if (record_interval != null) {
						AppGlobals.photo_Rec = Integer.parseInt(record_interval);
					}
					AppGlobals.isToast(ParametersActivity.this, "Photos Rhythm : " + record_interval + " s", Toast.LENGTH_SHORT, 0);
				} else if (request_Code == 10) {
					//Heart Rate Sensor UUID address
					AppGlobals.ble_device_address = data.getStringExtra("UUID");
					AppGlobals.ble_device_name = data.getStringExtra("NAME");
				} else if (request_Code == 14) {
					//Enter URL
					String edit_text_edited = data.getStringExtra("Text");
					AppGlobals.isToast(ParametersActivity.this, "URL : " + edit_text_edited, Toast.LENGTH_SHORT, 0);
					AppGlobals.set_URL_Support(edit_text_edited);
				} else {
					// Reached for RESULT_OK with a code that has no branch here, such as 0 or 13.
					AppGlobals.isToast(ParametersActivity.this, "Action Canceled", Toast.LENGTH_LONG, 0);
				}
				// The reset sits inside the non-null-data branch.
				request_Code = 0;
			}
		} else { //RESULT_CANCELED
			// A cancelled threshold entry restores the default height_Sigma constant.
			if (request_Code == 3) {
				AppGlobals.height_Sigma = AppGlobals.SIGMA_DELTA_HEIGHT_G; //in m
			} else if (request_Code == 13) {
				// TuningActivity's reply arrives on this path, and it is treated as applied rather
				// than cancelled. The picker is resynced because the threshold index may have
				// changed, e.g. index 150 shows "1.5" and sets np2 to 15.
				AppGlobals.isToast(this, "Threshold Applied : " + (float) AppGlobals.getPedoThrIndex() / 100F, Toast.LENGTH_SHORT, 0);
				np2.setValue(AppGlobals.getPedoThrIndex() / 10);
			} else {
				// A cancelled elevation entry resets the reference altitude to 0.
				if (request_Code == 1)
					AppGlobals.set_Reference_Altitude(0F);
				AppGlobals.isToast(ParametersActivity.this, "Action Canceled", Toast.LENGTH_LONG, 0);
			}
			request_Code = 0;
		}
	}

	@SuppressWarnings("SameReturnValue")
	private void setTextViewNeutral() {
	}

	/**
	 * Each language handler writes index 0 French, 1 American, 2 German, 3 Italian or 4 Spanish,
	 * matching the radio buttons parameterLang_1 to parameterLang_5 in setCheckLangageIndex.
	 */
	void setFrenchLanguage(View v) {
		AppGlobals.setLangageIndex(0);
		setTextViewNeutral();
		AppGlobals.isToast(v.getContext(), "French", Toast.LENGTH_SHORT, 0);
	}

	void setAmericanLanguage(View v) {
		AppGlobals.setLangageIndex(1);
		setTextViewNeutral();
		AppGlobals.isToast(v.getContext(), "American", Toast.LENGTH_SHORT, 0);
	}

	/**
	 * Acts only when SD storage is not already on, and only switches when AppGlobals.is_SDCard
	 * reports a card. Otherwise storage_SD and external_SD stay unchanged and a warning is shown.
	 */
	static void enableExternalSd(View v) {
		if (!storage_SD) {
			if (AppGlobals.is_SDCard(v.getContext())) {
				storage_SD = true;
				AppGlobals.external_SD = 1;
				AppGlobals.isToast(v.getContext(), "External SD Storage", Toast.LENGTH_SHORT, 0);
			} else {
				AppGlobals.isToast(v.getContext(), "No Memory Card !", Toast.LENGTH_LONG, 0);
			}
		}
	}

	/**
	 * Both track buttons also raise is_Parameters_changed, as the classification picker does.
	 */
	void enableReferenceTrack(View v) {
		AppGlobals.is_Parameters_changed = true;
		AppGlobals.is_Reference_Track = true;
		AppGlobals.isToast(v.getContext(), getString(R.string.param_button_60), Toast.LENGTH_SHORT, 0);
	}

	void disableReferenceTrack(View v) {
		AppGlobals.is_Parameters_changed = true;
		AppGlobals.is_Reference_Track = false;
		AppGlobals.isToast(v.getContext(), getString(R.string.param_button_61), Toast.LENGTH_SHORT, 0);
	}

	void setDirectOrder(View v) {
		AppGlobals.is_Reverse_Order = false;
		AppGlobals.isToast(v.getContext(), getString(R.string.param_button_62), Toast.LENGTH_SHORT, 0);
	}

	void setReverseOrder(View v) {
		AppGlobals.is_Reverse_Order = true;
		AppGlobals.isToast(v.getContext(), getString(R.string.param_button_63), Toast.LENGTH_SHORT, 0);
	}

	/**
	 * Spatial sampling also forces is_Azimut to 0, turns time mode off and sets localisation mode
	 * 0, which np14's labels call GPS. is_Azimut is the same field the azimuth and course buttons
	 * write, so spatial sampling behaves like the azimuth choice and time sampling like the course
	 * choice.
	 */
	static void setSpatialSampling(View v) {
		AppGlobals.is_Azimut = 0;
		AppGlobals.set_Time_Mode(false);
		AppGlobals.setLocMode(0);
		// The resolution is cast to int for display only.
		AppGlobals.isToast(v.getContext(), "Spatial Sampling : " + ((int) AppGlobals.getResolutionIndex()) + " m", Toast.LENGTH_SHORT, 0);
	}

	static void setTimeSampling(View v) {
		AppGlobals.is_Azimut = 1;
		// time_resolution is in milliseconds, so 5000 shows as "5 s".
		AppGlobals.isToast(v.getContext(), "Time Sampling : " + (AppGlobals.time_resolution / 1000L) + " s", Toast.LENGTH_SHORT, 0);
		AppGlobals.set_Time_Mode(true);
	}

	void setGermanLanguage(View v) {
		AppGlobals.setLangageIndex(2);
		setTextViewNeutral();
		AppGlobals.isToast(v.getContext(), "German", Toast.LENGTH_SHORT, 0);
	}

	void setItalianLanguage(View v) {
		AppGlobals.setLangageIndex(3);
		setTextViewNeutral();
		AppGlobals.isToast(v.getContext(), "Italian", Toast.LENGTH_SHORT, 0);
	}

	void setSpanishLanguage(View v) {
		AppGlobals.setLangageIndex(4);
		setTextViewNeutral();
		AppGlobals.isToast(v.getContext(), "Spanish", Toast.LENGTH_SHORT, 0);
	}

	/**
	 * is_Azimut 0 means compass azimuth and 1 means GPS course. setCheckAzimutIndex reads the same
	 * values.
	 */
	static void setAzimuthRecord(View v) {
		AppGlobals.is_Azimut = 0;
		AppGlobals.isToast(v.getContext(), "Record the Azimuth (COMPASS)", Toast.LENGTH_SHORT, 0);
	}

	static void setCourseRecord(View v) {
		AppGlobals.is_Azimut = 1;
		AppGlobals.isToast(v.getContext(), "Record the Course (GPS)", Toast.LENGTH_SHORT, 0);
	}

	/**
	 * is_Phone 0 means cellphone and 1 means tablet, matching setCheckTerminalIndex.
	 */
	static void setCellphoneMode(View v) {
		AppGlobals.is_Phone = 0;
		AppGlobals.isToast(v.getContext(), "Cellphone Mode", Toast.LENGTH_SHORT, 0);
	}

	static void setTabletMode(View v) {
		AppGlobals.is_Phone = 1;
		AppGlobals.isToast(v.getContext(), "Tablet Mode", Toast.LENGTH_SHORT, 0);
	}

	/**
	 * Only a switch away from SD changes state. It clears external_SD and points root_path at the
	 * first entry of getExternalFilesDirs, which Android documents as primary shared storage. The
	 * toast is shown either way.
	 */
	void useInternalStorage(View v) {
		if (storage_SD) {
			storage_SD = false;
			AppGlobals.external_SD = 0;
			AppGlobals.root_path = v.getContext().getExternalFilesDirs("")[0].getPath();
		}
		AppGlobals.isToast(v.getContext(),
						getString(R.string.param_button_51), Toast.LENGTH_SHORT, 0);
	}

	/**
	 * Order matters here. The layout must be set before findViewById. Each picker gets its min and
	 * max before setDisplayedValues and setValue, because NumberPicker needs at least max - min +
	 * 1 labels and clamps setValue to the current range. Radio states are drawn before any click
	 * listener is attached.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_parameters);
		ActionBar actionBar = getSupportActionBar();
		if(actionBar!=null)
			actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.lightBlue)));
		// Resyncs the static flag, which may hold a value left by an earlier instance.
		storage_SD = (AppGlobals.external_SD == 1);
		// Built from the first app-specific external files directory plus
		// AppGlobals.get_ConfDirectory().
		conf_str = getExternalFilesDirs("")[0].getPath() + AppGlobals.get_ConfDirectory() + "config-data.txt";
		np11 = findViewById(R.id.numberPicker11);
		np11.setMinValue(0);
		// Fourteen locomotion labels fill positions 0 to 13.
		np11.setMaxValue(13);
		// Wheel wrapping is off, so scrolling stops at the first and last entries.
		np11.setWrapSelectorWheel(false);
		np11.setDisplayedValues(new String[]{
						AppGlobals.get_Locomotion_Modes(0),
						AppGlobals.get_Locomotion_Modes(1),
						AppGlobals.get_Locomotion_Modes(2),
						AppGlobals.get_Locomotion_Modes(3),
						AppGlobals.get_Locomotion_Modes(4),
						AppGlobals.get_Locomotion_Modes(5),
						AppGlobals.get_Locomotion_Modes(6),
						AppGlobals.get_Locomotion_Modes(7),
						AppGlobals.get_Locomotion_Modes(8),
						AppGlobals.get_Locomotion_Modes(9),
						AppGlobals.get_Locomotion_Modes(10),
						AppGlobals.get_Locomotion_Modes(11),
						AppGlobals.get_Locomotion_Modes(12),
						AppGlobals.get_Locomotion_Modes(13)
		});
		// Picker positions and stored locomotion indices differ. Flag 1 converts stored to
		// position, and flag 0 converts back in onValueChange.
		np11.setValue(AppGlobals.is_Locomotion_Mode_Converted(AppGlobals.getLocomotionIndex(), 1));
		// Blocking descendant focus keeps the inline text field from being edited, so only wheel
		// positions can be chosen.
		np11.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		np11.setOnValueChangedListener(this);
		np12 = findViewById(R.id.numberPicker12);
		np12.setMinValue(0);
		np12.setMaxValue(7);
		np12.setWrapSelectorWheel(false);
		np12.setDisplayedValues(new String[]{
						AppGlobals.get_Meteo_Modes(0),
						AppGlobals.get_Meteo_Modes(1),
						AppGlobals.get_Meteo_Modes(2),
						AppGlobals.get_Meteo_Modes(3),
						AppGlobals.get_Meteo_Modes(4),
						AppGlobals.get_Meteo_Modes(5),
						AppGlobals.get_Meteo_Modes(6),
						AppGlobals.get_Meteo_Modes(7)
		});
		// The weather index is used directly as the picker position.
		np12.setValue(AppGlobals.getWeatherIndex());
		np12.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		np12.setOnValueChangedListener(this);
		np13 = findViewById(R.id.numberPicker13);
		np13.setMinValue(0);
		np13.setMaxValue(5);
		np13.setWrapSelectorWheel(false);
		np13.setDisplayedValues(new String[]{
						AppGlobals.get_Sorting_Modes(0),
						AppGlobals.get_Sorting_Modes(1),
						AppGlobals.get_Sorting_Modes(2),
						AppGlobals.get_Sorting_Modes(3),
						AppGlobals.get_Sorting_Modes(4),
						AppGlobals.get_Sorting_Modes(5)
		});
		np13.setValue(AppGlobals.classification);
		np13.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		np13.setOnValueChangedListener(this);
		np14 = findViewById(R.id.numberPicker14);
		np14.setMinValue(0);
		// Three localisation modes, labelled in onValueChange as 0 GPS, 1 GPS+networks and 2
		// networks.
		np14.setMaxValue(2);
		np14.setWrapSelectorWheel(false);
		np14.setDisplayedValues(new String[]{
						AppGlobals.get_Localisation_Modes(0),
						AppGlobals.get_Localisation_Modes(1),
						AppGlobals.get_Localisation_Modes(2)
		});
		np14.setValue(AppGlobals.getLocMode());
		np14.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		np14.setOnValueChangedListener(this);
		np15 = findViewById(R.id.numberPicker15);
		np15.setMinValue(0);
		np15.setMaxValue(1);
		np15.setWrapSelectorWheel(false);
		np15.setDisplayedValues(new String[]{
						AppGlobals.get_Dist_Modes(0),
						AppGlobals.get_Dist_Modes(1)
		});
		np15.setValue(AppGlobals.getDistanceProfileIndex());
		np15.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		np15.setOnValueChangedListener(this);
		np16 = findViewById(R.id.numberPicker16);
		np16.setMinValue(0);
		np16.setMaxValue(1);
		np16.setWrapSelectorWheel(false);
		// Only temperature modes 1 and 2 are listed, so position equals unit - 1, e.g. unit 2 is
		// position 1, Fahrenheit per onValueChange.
		np16.setDisplayedValues(new String[]{
						AppGlobals.get_Temp_Modes(1),
						AppGlobals.get_Temp_Modes(2)
		});
		np16.setValue(AppGlobals.getUnitTemp() - 1);
		np16.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		np16.setOnValueChangedListener(this);
		np1 = findViewById(R.id.numberPicker1);
		np1.setMinValue(0);
		np1.setMaxValue(9);
		np1.setWrapSelectorWheel(false);
		np1.setDisplayedValues(new String[]{
						AppGlobals.get_Screen_Position(0),
						AppGlobals.get_Screen_Position(1),
						AppGlobals.get_Screen_Position(2),
						AppGlobals.get_Screen_Position(3),
						AppGlobals.get_Screen_Position(4),
						AppGlobals.get_Screen_Position(5),
						AppGlobals.get_Screen_Position(6),
						AppGlobals.get_Screen_Position(7),
						AppGlobals.get_Screen_Position(8),
						AppGlobals.get_Screen_Position(9)
		});
		np1.setValue(AppGlobals.get_Screen_Orientation());
		np1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		np1.setOnValueChangedListener(this);
		np2 = findViewById(R.id.numberPicker2);
		np2.setMinValue(0);
		// Positions 0 to 35 have no labels and show plain numbers. Position is the threshold index
		// / 10, e.g. 150 gives 15, and position 0 selects the internal pedometer.
		np2.setMaxValue(35);
		np2.setWrapSelectorWheel(false);
		np2.setValue(AppGlobals.getPedoThrIndex() / 10);
		np2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		np2.setOnValueChangedListener(this);
		np3 = findViewById(R.id.numberPicker3);
		// Twenty half-minute labels; position p shows label p - 1, e.g. 3 shows "1:30".
		// WALK_DUR_NBR must not exceed 20 or setDisplayedValues throws.
		np3.setMinValue(1);
		np3.setMaxValue(AppGlobals.WALK_DUR_NBR);
		np3.setWrapSelectorWheel(false);
		np3.setDisplayedValues(new String[]{"0:30", "1:00", "1:30", "2:00", "2:30", "3:00", "3:30", "4:00", "4:30", "5:00", "5:30", "6:00", "6:30", "7:00", "7:30", "8:00", "8:30", "9:00", "9:30", "10:00"});
		np3.setValue(AppGlobals.getWalkDuration());
		np3.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		np3.setOnValueChangedListener(this);
		np4 = findViewById(R.id.numberPicker4);
		// Position p shows get_Permanent_Record(p - 1), so audio_video 0 maps to position 1.
		// onValueChange uses the same offset.
		np4.setMinValue(1);
		np4.setMaxValue(9);
		np4.setWrapSelectorWheel(false);
		np4.setDisplayedValues(new String[]{
						AppGlobals.get_Permanent_Record(0),
						AppGlobals.get_Permanent_Record(1),
						AppGlobals.get_Permanent_Record(2),
						AppGlobals.get_Permanent_Record(3),
						AppGlobals.get_Permanent_Record(4),
						AppGlobals.get_Permanent_Record(5),
						AppGlobals.get_Permanent_Record(6),
						AppGlobals.get_Permanent_Record(7),
						AppGlobals.get_Permanent_Record(8),
						AppGlobals.get_Permanent_Record(9)
		});
		np4.setValue(AppGlobals.audio_video + 1);
		np4.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		np4.setOnValueChangedListener(this);
		//DRAW RADIO BUTTONS
		setCheckLangageIndex(AppGlobals.getLangageIndex());
		// These listeners are OnClickListeners, so the programmatic check() calls here do not
		// rerun the setters or their toasts.
		setCheckTerminalIndex(AppGlobals.is_Phone);
		setCheckAzimutIndex(AppGlobals.is_Azimut);
		setCheckIntExtIndex(storage_SD);
		setCheckKindOfTrackIndex(AppGlobals.is_Reference_Track);
		setOrderingIndex(AppGlobals.is_Reverse_Order);
		((RadioButton) findViewById(R.id.parameterLang_1)).setOnClickListener(this::setFrenchLanguage);
		((RadioButton) findViewById(R.id.parameterLang_2)).setOnClickListener(this::setAmericanLanguage);
		((RadioButton) findViewById(R.id.parameterLang_3)).setOnClickListener(this::setGermanLanguage);
		((RadioButton) findViewById(R.id.parameterLang_4)).setOnClickListener(this::setItalianLanguage);
		((RadioButton) findViewById(R.id.parameterLang_5)).setOnClickListener(this::setSpanishLanguage);
		((RadioButton) findViewById(R.id.parameterAzm_1)).setOnClickListener(ParametersActivity::setAzimuthRecord);
		((RadioButton) findViewById(R.id.parameterAzm_2)).setOnClickListener(ParametersActivity::setCourseRecord);
		((RadioButton) findViewById(R.id.parameterTerm_1)).setOnClickListener(ParametersActivity::setCellphoneMode);
		((RadioButton) findViewById(R.id.parameterTerm_2)).setOnClickListener(ParametersActivity::setTabletMode);
		((RadioButton) findViewById(R.id.parameter_interne)).setOnClickListener(this::useInternalStorage);
		((RadioButton) findViewById(R.id.parameter_externe)).setOnClickListener(ParametersActivity::enableExternalSd);
		((RadioButton) findViewById(R.id.parameter_ref)).setOnClickListener(this::enableReferenceTrack);
		((RadioButton) findViewById(R.id.parameter_sec)).setOnClickListener(this::disableReferenceTrack);
		((RadioButton) findViewById(R.id.parameter_direct_order)).setOnClickListener(this::setDirectOrder);
		((RadioButton) findViewById(R.id.parameter_reverse_order)).setOnClickListener(this::setReverseOrder);
		((RadioButton) findViewById(R.id.parameter_spatial)).setOnClickListener(ParametersActivity::setSpatialSampling);
		((RadioButton) findViewById(R.id.parameter_temporel)).setOnClickListener(ParametersActivity::setTimeSampling);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.parameters, menu);
		return true;
	}

	/**
	 * Handles every menu item. The load item applies config-data.txt in a fixed line order. The
	 * GPS item sets the reference altitude. The save item writes the file. All other items set
	 * request_Code and launch a child whose reply reaches handleActivityResult.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		String edited_text;
		String temps_propose;
		int itemId = item.getItemId();
		if (itemId == R.id.itemParamConfFirst) {
			AppGlobals.isToast(ParametersActivity.this, "Preferences Loaded", Toast.LENGTH_SHORT, 0);
			// Reaching end of file makes readLine return null, so parseInt throws
			// NumberFormatException and parseFloat throws NullPointerException, which is why both
			// are caught. Any setting applied before the failing line stays applied.
			try (BufferedReader br = new BufferedReader(new FileReader(conf_str))) {
				int valeur_transmise;
				// setValue on a NumberPicker does not call onValueChange, so each picker line
				// below also calls the AppGlobals setter that the picker's listener calls.
				valeur_transmise = Integer.parseInt(br.readLine());
				// Each range check matches the range of the stored value, so out-of-range values
				// are ignored rather than clamped.
				if (valeur_transmise < AppGlobals.SCR_POS_NBR && valeur_transmise >= 0) {
					np1.setValue(valeur_transmise);
					AppGlobals.set_Screen_Orientation(valeur_transmise);
				}
				valeur_transmise = Integer.parseInt(br.readLine());
				// The limit of 360 matches np2's maximum of 35 after dividing by 10. The raw value
				// is stored as the index and also as threshold / 100, e.g. 150 gives position 15
				// and 1.5.
				if (valeur_transmise < 360 && valeur_transmise >= 0) {
					np2.setValue(valeur_transmise / 10);
					AppGlobals.setPdrThr(valeur_transmise / 100F);
					AppGlobals.setPedoThrIndex(valeur_transmise);
				}
				valeur_transmise = Integer.parseInt(br.readLine());
				if (valeur_transmise <= AppGlobals.WALK_DUR_NBR && valeur_transmise > 0) {
					np3.setValue(valeur_transmise);
					AppGlobals.setWalkDuration(valeur_transmise);
				}
				valeur_transmise = Integer.parseInt(br.readLine());
				if (valeur_transmise < AppGlobals.DISTANCE_MODES_NBR && valeur_transmise >= 0) {
					np15.setValue(valeur_transmise);
					AppGlobals.setDistanceProfileIndex(valeur_transmise);
				}
				valeur_transmise = Integer.parseInt(br.readLine());
				if (valeur_transmise < AppGlobals.METEO_MODES_NBR && valeur_transmise >= 0) {
					np12.setValue(valeur_transmise);
					AppGlobals.setWeatherIndex(valeur_transmise);
				}
				valeur_transmise = Integer.parseInt(br.readLine());
				if (valeur_transmise < AppGlobals.LOC_MODES_NBR && valeur_transmise >= 0) {
					// The file holds the stored locomotion index, so it is converted to a picker
					// position with flag 1.
					np11.setValue(AppGlobals.is_Locomotion_Mode_Converted(valeur_transmise, 1));
					AppGlobals.setLocomotionIndex(valeur_transmise);
					AppGlobals.setLocomotionIndexUser(valeur_transmise);
				}
				// This line of the file is skipped
				br.readLine();
				temps_propose = br.readLine();
				valeur_transmise = Integer.parseInt(temps_propose);
				// A stored 0 is raised to 1 second, e.g. "0" gives 1000 ms and "10" gives 10000
				// ms. No other range check is applied.
				AppGlobals.time_resolution = ((long) ((valeur_transmise == 0) ? 1 : valeur_transmise)) * 1000L;
				valeur_transmise = Integer.parseInt(br.readLine());
				// Valid units run from 1 to TEMP_MODES_NBR, shown at position unit - 1.
				if (valeur_transmise <= AppGlobals.TEMP_MODES_NBR && valeur_transmise > 0) {
					np16.setValue(valeur_transmise - 1);
					AppGlobals.setUnitTemp(valeur_transmise);
				}
				// Truncates the tuning threshold to two decimals, e.g. 1.2399 becomes 1.23.
				AppGlobals.setTuningThreshold((int) (Float.parseFloat(br.readLine()) * 100F) / 100F);
				AppGlobals.setUserStride(Float.parseFloat(br.readLine()));
				altitude_init = Float.parseFloat(br.readLine());
				AppGlobals.set_Reference_Altitude(altitude_init);
				AppGlobals.set_Sea_Pressure();
				// The language index is not range-checked. setCheckLangageIndex only reacts to 0
				// through 4.
				AppGlobals.setLangageIndex(Integer.parseInt(br.readLine()));
				setCheckLangageIndex(AppGlobals.getLangageIndex());
				AppGlobals.setGFIAlarm(Float.parseFloat(br.readLine())); //in m/s2
				AppGlobals.setMFIAlarm(Float.parseFloat(br.readLine())); //in µT
				AppGlobals.setSPDAlarm(Float.parseFloat(br.readLine())); //in km/h
				AppGlobals.setHRSAlarm(Float.parseFloat(br.readLine())); //in bpm
				// Parsed as a float and then truncated, so both "1" and "1.0" give 1.
				AppGlobals.external_SD = (int)  Float.parseFloat(br.readLine());
				storage_SD = (AppGlobals.external_SD == 1);
				AppGlobals.ble_device_name = br.readLine();
				AppGlobals.ble_device_address = br.readLine();
				AppGlobals.min_Noise = Float.parseFloat(br.readLine());
				AppGlobals.permanent_video = br.readLine();
				// Classification is the only setting after the temperature line that is
				// range-checked before use.
				short classification = Short.parseShort(br.readLine());
				if (classification < AppGlobals.SORT_MODES_NBR && classification >= 0) {
					AppGlobals.classification = classification;
					np13.setValue(classification);
				}
				AppGlobals.photo_Rec = Integer.parseInt(br.readLine());
				AppGlobals.height_Sigma = Float.parseFloat(br.readLine()); //in m
				AppGlobals.is_Phone = Short.parseShort(br.readLine());
				AppGlobals.is_Azimut = Short.parseShort(br.readLine());
				AppGlobals.set_URL_Support(br.readLine());
				AppGlobals.set_BT_Folder(br.readLine());
				AppGlobals.set_DWLD_Folder(br.readLine());
				AppGlobals.set_WIFI_Folder(br.readLine());
				AppGlobals.set_ELEVATION_API_KEY(br.readLine());
				AppGlobals.set_REF_SEC_Index(Integer.parseInt(br.readLine()));
				// A stored 0 means reverse order; any other number means direct order.
				if (Short.parseShort(br.readLine())==0)
					AppGlobals.is_Reverse_Order = true;
				else
					AppGlobals.is_Reverse_Order = false;
				AppGlobals.audio_video = Short.parseShort(br.readLine());
				// Recomputed because height_Sigma was just reloaded, using the same formula as the
				// threshold dialog.
				AppGlobals.pressure_Sigma = (int) Math.abs(AppGlobals.is_Pressure_From_Altitude(AppGlobals.height_Sigma * 1000F) - AppGlobals.SEA_PRESSURE);
				br.close();
				// Only reached when every line parsed. The GPS and manual-elevation items clear
				// this flag again.
				AppGlobals.is_First_Asking = true;
			} catch (FileNotFoundException e3) {
				AppGlobals.isToast(ParametersActivity.this, "No Parameters File !", Toast.LENGTH_LONG, 0);
			} catch (IOException e4) {
				AppGlobals.isToast(ParametersActivity.this, "Error Parameters File !", Toast.LENGTH_LONG, 0);
			} catch (NumberFormatException | NullPointerException e) {
				AppGlobals.isToast(ParametersActivity.this, "Format Error Parameters File !", Toast.LENGTH_LONG, 0);
			}
		} else if (itemId == R.id.itemParamConfSecond) {
			// Only enabled when GPS is supported (see onPrepareOptionsMenu). The toast rounds to
			// one decimal: 123.46 * 10 + 0.5 = 1235.1, cast to 1235, / 10 = 123.5.
			AppGlobals.set_Reference_Altitude(AppGlobals.get_Altitude_GPS());
			AppGlobals.set_Sea_Pressure();
			AppGlobals.isToast(ParametersActivity.this, "Initial Elevation : " + ((int) (AppGlobals.get_Altitude_GPS() * 10F + 0.5F) / 10F) + " m", Toast.LENGTH_SHORT, 0);
			AppGlobals.is_First_Asking = false;
			// A new reference altitude restarts all four cumulative altitude counters, as the
			// manual-elevation item does too.
			AppGlobals.alt_cumul_b_pos = 0F;
			AppGlobals.alt_cumul_b_neg = 0F;
			AppGlobals.alt_cumul_g_pos = 0F;
			AppGlobals.alt_cumul_g_neg = 0F;
		} else if (itemId == R.id.itemParamConfThird) {
			// Only enabled when a barometer is present. The range in the toast text is not
			// enforced by this code.
			AppGlobals.isToast(ParametersActivity.this, "Enter Initial Elevation (-500->15000m) : " + (int) AppGlobals.get_Reference_Altitude() + " m", Toast.LENGTH_SHORT, 0);
			AppGlobals.is_First_Asking = false;
			AppGlobals.alt_cumul_b_pos = 0F;
			AppGlobals.alt_cumul_b_neg = 0F;
			AppGlobals.alt_cumul_g_pos = 0F;
			AppGlobals.alt_cumul_g_neg = 0F;
			Intent myIntent = new Intent();
			myIntent.setClass(ParametersActivity.this, InitValueActivity.class);
			myIntent.putExtra("In", "ALT");
			// Each "In" tag sent to InitValueActivity is the extra name handleActivityResult reads
			// back for that request code, e.g. "ALT" for code 1.
			request_Code = 1;
			Activity_Result_Launcher.launch(myIntent);
		} else if (itemId == R.id.itemParamConfFourth) {
			AppGlobals.isToast(ParametersActivity.this, "Enter Time Resolution ( >= 1 Second) : " + (AppGlobals.time_resolution / 1000L) + " s", Toast.LENGTH_SHORT, 0);
			Intent myIntent2 = new Intent();
			myIntent2.setClass(ParametersActivity.this, InitValueActivity.class);
			myIntent2.putExtra("In", "TIM");
			request_Code = 2;
			Activity_Result_Launcher.launch(myIntent2);
		} else if (itemId == R.id.itemParamConfFifth) {
			// Refreshed before the dialog so the toast shows the current threshold in both mm and
			// mbar.
			AppGlobals.pressure_Sigma = (int) Math.abs(AppGlobals.is_Pressure_From_Altitude(AppGlobals.height_Sigma * 1000F) - AppGlobals.SEA_PRESSURE);
			AppGlobals.isToast(ParametersActivity.this, "Enter Threshold : " + (int) (AppGlobals.height_Sigma * 1000F) + " mm (" + (AppGlobals.pressure_Sigma / 100F) + " mbar)", Toast.LENGTH_SHORT, 0);
			Intent myIntent3 = new Intent();
			myIntent3.setClass(ParametersActivity.this, InitValueActivity.class);
			myIntent3.putExtra("In", "SLP");
			request_Code = 3;
			Activity_Result_Launcher.launch(myIntent3);
		} else if (itemId == R.id.itemParamConfSixth) {
			AppGlobals.isToast(ParametersActivity.this, "Enter Magnetic Detection Threshold : " + (int)AppGlobals.getMFIAlarm() + " µT", Toast.LENGTH_SHORT, 0);
			Intent myIntent4 = new Intent();
			myIntent4.setClass(ParametersActivity.this, InitValueActivity.class);
			myIntent4.putExtra("In", "MFI");
			request_Code = 4;
			Activity_Result_Launcher.launch(myIntent4);
		} else if (itemId == R.id.itemParamConfSeventh) {
			AppGlobals.isToast(ParametersActivity.this, "Enter Gravity Detection Threshold : " + (int)AppGlobals.getGFIAlarm() + " m/s²", Toast.LENGTH_SHORT, 0);
			Intent myIntent5 = new Intent();
			myIntent5.setClass(ParametersActivity.this, InitValueActivity.class);
			myIntent5.putExtra("In", "GFI");
			request_Code = 5;
			Activity_Result_Launcher.launch(myIntent5);
		} else if (itemId == R.id.itemParamConfHeight) {
			AppGlobals.isToast(ParametersActivity.this, "Enter Speed Detection Alarm : " + (int)AppGlobals.getSPDAlarm() + " km/h", Toast.LENGTH_SHORT, 0);
			Intent myIntent6 = new Intent();
			myIntent6.setClass(ParametersActivity.this, InitValueActivity.class);
			myIntent6.putExtra("In", "SPD");
			request_Code = 6;
			Activity_Result_Launcher.launch(myIntent6);
		} else if (itemId == R.id.itemParamConfNinth) {
			AppGlobals.isToast(ParametersActivity.this, "Enter Heart Rate Threshold Alarm : " + (int)AppGlobals.getHRSAlarm() + " bpm", Toast.LENGTH_SHORT, 0);
			Intent myIntent7 = new Intent();
			myIntent7.setClass(ParametersActivity.this, InitValueActivity.class);
			myIntent7.putExtra("In", "HRS");
			request_Code = 7;
			Activity_Result_Launcher.launch(myIntent7);
		} else if (itemId == R.id.itemParamConfTenth) {
			AppGlobals.isToast(ParametersActivity.this, "Enter Noise Reference : " + ((int) AppGlobals.min_Noise), Toast.LENGTH_SHORT, 0);
			Intent myIntent8 = new Intent();
			myIntent8.setClass(ParametersActivity.this, InitValueActivity.class);
			myIntent8.putExtra("In", "SIL");
			request_Code = 8;
			Activity_Result_Launcher.launch(myIntent8);
		} else if (itemId == R.id.itemParamConfEleventh) {
			AppGlobals.isToast(ParametersActivity.this, "Enter Photos Rhythm : " + AppGlobals.photo_Rec + " s", Toast.LENGTH_SHORT, 0);
			Intent myIntent9 = new Intent();
			myIntent9.setClass(ParametersActivity.this, InitValueActivity.class);
			myIntent9.putExtra("In", "REC");
			request_Code = 9;
			Activity_Result_Launcher.launch(myIntent9);
		} else if (itemId == R.id.itemParamConfThirteen) {
			AppGlobals.isToast(ParametersActivity.this, "Heart Rate Sensor Association", Toast.LENGTH_SHORT, 4000);
			Intent myIntent10 = new Intent();
			// The scanner's reply is read under code 10 from the UUID and NAME extras.
			myIntent10.setClass(ParametersActivity.this, ScanBleActivity.class);
			request_Code = 10;
			Activity_Result_Launcher.launch(myIntent10);
		} else if (itemId == R.id.itemParamConfFourteen) {
			AppGlobals.isToast(ParametersActivity.this, "Adjust Pedometer", Toast.LENGTH_SHORT, 0);
			Intent myIntent13 = new Intent();
			myIntent13.setClass(ParametersActivity.this, TuningActivity.class);
			// Code 13 is only handled on the non-OK result path of handleActivityResult.
			request_Code = 13;
			Activity_Result_Launcher.launch(myIntent13);
		} else if (itemId == R.id.itemParamConfFifteen) {
			edited_text = AppGlobals.get_URL_Support();
			AppGlobals.isToast(ParametersActivity.this, "URL : " + edited_text, Toast.LENGTH_SHORT, 1000);
			Intent myIntent13bis = new Intent();
			myIntent13bis.putExtra("M", "F");
			// The current URL is passed in under "Text", the same extra name read back under code
			// 14.
			myIntent13bis.putExtra("Text", edited_text);
			myIntent13bis.setClass(ParametersActivity.this, EditActivity.class);
			request_Code = 14;
			Activity_Result_Launcher.launch(myIntent13bis);
		} else if (itemId == R.id.itemParamConfSixteen) {
			// Writes every setting to conf_str; a false return is reported as an I/O error.
			if (AppGlobals.are_Parameters_Stored(conf_str)) {
				AppGlobals.isToast(ParametersActivity.this, "Preferences Saved", Toast.LENGTH_SHORT, 0);
			}
			else {
				AppGlobals.isToast(ParametersActivity.this, "I/O Error !", Toast.LENGTH_LONG, 0);
			}
		}
		return (super.onOptionsItemSelected(item));

	}

	/**
	 * Each item starts disabled and is enabled only when its condition holds. GPS altitude needs
	 * GPS, manual elevation needs a barometer, and pedometer tuning needs getUserFileAction() ==
	 * 2. Returns the superclass result, which shows the menu.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem itemParamConfSecond = menu.findItem(R.id.itemParamConfSecond);
		itemParamConfSecond.setEnabled(false);
		if (AppGlobals.isGPSSupported()) {
			itemParamConfSecond.setEnabled(true);
		}
		MenuItem itemParamConfThird = menu.findItem(R.id.itemParamConfThird);
		itemParamConfThird.setEnabled(false);
		if (AppGlobals.isBarometerSupported()) {
			itemParamConfThird.setEnabled(true);
		}
		MenuItem itemParamConfFourteen = menu.findItem(R.id.itemParamConfFourteen);
		itemParamConfFourteen.setEnabled(false);
		boolean is_GoogleEarth = (AppGlobals.getUserFileAction() == 2);
		if (is_GoogleEarth) {
			itemParamConfFourteen.setEnabled(true);
		}
		return (super.onPrepareOptionsMenu(menu));
	}

	/**
	 * Reads the value through the picker fields rather than newVal; both hold the same value after
	 * a change. Every branch writes the new selection into AppGlobals at once, with no save step.
	 */
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		if (picker.getId() == R.id.numberPicker1) {
			AppGlobals.set_Screen_Orientation(np1.getValue());
			// SCRPOS_VAL is indexed by picker position.
			AppGlobals.isToast(ParametersActivity.this, " " + AppGlobals.SCRPOS_VAL[np1.getValue()], Toast.LENGTH_SHORT, 0);
		} else if (picker.getId() == R.id.numberPicker2) {
			// POD_LEVELS is indexed by position 0 to 35, and the index stored is position * 10,
			// e.g. 15 gives 150.
			AppGlobals.setPdrThr(AppGlobals.POD_LEVELS[np2.getValue()]);
			AppGlobals.setPedoThrIndex(np2.getValue() * 10);
			if (np2.getValue()!=0)
				AppGlobals.isToast(ParametersActivity.this, "Pedometer Detection Threshold : " + AppGlobals.POD_LEVELS[np2.getValue()] + " m/s²", Toast.LENGTH_SHORT, 0);
			else
				AppGlobals.isToast(ParametersActivity.this, "Internal Pedometer ", Toast.LENGTH_SHORT, 0);
		} else 	if (picker.getId() == R.id.numberPicker3) {
			AppGlobals.setWalkDuration(np3.getValue());
			// WLKTIM_VAL is indexed from 0, while the picker starts at 1.
			AppGlobals.isToast(ParametersActivity.this, "Walk Duration : " + AppGlobals.WLKTIM_VAL[np3.getValue() - 1], Toast.LENGTH_SHORT, 0);
		} else if (picker.getId() == R.id.numberPicker4) {
			AppGlobals.isToast(ParametersActivity.this, "Recording : " + AppGlobals.get_Permanent_Record(np4.getValue() - 1), Toast.LENGTH_SHORT, 0);
			// Undoes the +1 offset used when the picker was filled.
			AppGlobals.audio_video = (short) (np4.getValue() - 1);
		} else if (picker.getId() == R.id.numberPicker11) {
			AppGlobals.isToast(ParametersActivity.this, "Mode : " + AppGlobals.get_Locomotion_Modes(np11.getValue()), Toast.LENGTH_SHORT, 0);
			// Flag 0 converts a picker position back to a stored index. The locomotion index and
			// the user index receive the same value.
			AppGlobals.setLocomotionIndex(AppGlobals.is_Locomotion_Mode_Converted(np11.getValue(), 0));
			AppGlobals.setLocomotionIndexUser(AppGlobals.is_Locomotion_Mode_Converted(np11.getValue(), 0));
		} else if (picker.getId() == R.id.numberPicker12) {
			AppGlobals.isToast(ParametersActivity.this, "Weather : " + AppGlobals.get_Meteo_Modes(np12.getValue()), Toast.LENGTH_SHORT, 0);
			AppGlobals.setWeatherIndex(np12.getValue());
		} else if (picker.getId() == R.id.numberPicker13) {
			AppGlobals.classification = (short) np13.getValue();
			AppGlobals.isToast(ParametersActivity.this, AppGlobals.get_Sorting_Modes_Detail(np13.getValue()), Toast.LENGTH_SHORT, 0);
			// Flags that the parameters changed, as the reference-track buttons do.
			AppGlobals.is_Parameters_changed = true;
		} else if (picker.getId() == R.id.numberPicker14) {
			StringBuilder edited_text = new StringBuilder("Localization ");
			if (np14.getValue() == 0) {
				AppGlobals.isToast(picker.getContext(), edited_text.append("GPS (±3m)").toString(), Toast.LENGTH_SHORT, 0);
			} else if (np14.getValue() == 1) {
				AppGlobals.isToast(picker.getContext(), edited_text.append("GPS+NETWORKS (±30m)").toString(), Toast.LENGTH_SHORT, 0);
			} else {
				AppGlobals.isToast(picker.getContext(), edited_text.append("NETWORKS (±300m)").toString(), Toast.LENGTH_SHORT, 0);
			}
			AppGlobals.setLocMode(np14.getValue());
		} else if (picker.getId() == R.id.numberPicker15) {
			StringBuilder edited_text = new StringBuilder("Distance Calculation : ");
			if (np15.getValue() == 0) {
				AppGlobals.isToast(ParametersActivity.this, edited_text.append("MOUNTAIN").toString(), Toast.LENGTH_SHORT, 0);
			} else {
				AppGlobals.isToast(ParametersActivity.this, edited_text.append("PLAIN").toString(), Toast.LENGTH_SHORT, 0);
			}
			AppGlobals.setDistanceProfileIndex(np15.getValue());
		} else if (picker.getId() == R.id.numberPicker16) {
			StringBuilder edited_text = new StringBuilder("Temperature in °");
			if (np16.getValue() == 0) {
				AppGlobals.isToast(picker.getContext(), edited_text.append("Celsius").toString(), Toast.LENGTH_SHORT, 0);
			} else {
				AppGlobals.isToast(picker.getContext(), edited_text.append("Farenheit").toString(), Toast.LENGTH_SHORT, 0);
			}
			// Converts position back to a unit by adding 1, e.g. position 0 gives unit 1, Celsius.
			AppGlobals.setUnitTemp(np16.getValue() + 1);
		}
	}

	/**
	 * Values other than 0 to 4 leave the group's current check untouched.
	 */
	private void setCheckLangageIndex(int language_index) {
		radioGroup = findViewById(R.id.radioGroup0);
		if (language_index == 0)
			radioGroup.check(R.id.parameterLang_1);
		if (language_index == 1)
			radioGroup.check(R.id.parameterLang_2);
		if (language_index == 2)
			radioGroup.check(R.id.parameterLang_3);
		if (language_index == 3)
			radioGroup.check(R.id.parameterLang_4);
		if (language_index == 4)
			radioGroup.check(R.id.parameterLang_5);
	}

	/**
	 * Only 0 and 1 check a button; any other value leaves the group as it was.
	 */
	private void setCheckTerminalIndex(int is_cellphone) {
		radioGroup = findViewById(R.id.radioGroup8);
		if (is_cellphone == 0)
			radioGroup.check(R.id.parameterTerm_1);
		if (is_cellphone == 1)
			radioGroup.check(R.id.parameterTerm_2);
	}

	/**
	 * Only 0 (compass) and 1 (course) check a button.
	 */
	private void setCheckAzimutIndex(int is_azimut) {
		radioGroup = findViewById(R.id.radioGroup7);
		if (is_azimut == 0)
			radioGroup.check(R.id.parameterAzm_1);
		if (is_azimut == 1)
			radioGroup.check(R.id.parameterAzm_2);
	}

	/**
	 * Draws the storage choice from the storage_SD flag passed in.
	 */
	private void setCheckIntExtIndex(boolean is_external_sd) {
		radioGroup = findViewById(R.id.radioGroup11);
		if (is_external_sd)
			radioGroup.check(R.id.parameter_externe);
		else
			radioGroup.check(R.id.parameter_interne);
	}

	/**
	 * true checks the reference-track button and false the secondary one.
	 */
	private void setCheckKindOfTrackIndex(boolean is_kind_of_track) {
		radioGroup = findViewById(R.id.radioGroup10);
		if (is_kind_of_track)
			radioGroup.check(R.id.parameter_ref);
		else
			radioGroup.check(R.id.parameter_sec);
	}
	/**
	 * true checks reverse order and false direct order.
	 */
	private void setOrderingIndex(boolean is_ordering) {
		radioGroup = findViewById(R.id.radioGroup9);
		if (is_ordering)
			radioGroup.check(R.id.parameter_reverse_order);
		else
			radioGroup.check(R.id.parameter_direct_order);
	}
}
