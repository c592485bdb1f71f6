/*
 * Points the user toward one location stored in a binary track file and reports the reference
 * position, the current position, the distance, the bearing, spoken phrases and a repeating beep.
 * onCreate picks the file with selectFile, loads record pt_number through readBinaryFile into
 * static reference fields and starts an audio recording. Each accelerometer event in
 * onSensorChanged then recomputes distance and bearing from AppGlobals' current fix and refreshes
 * every label. Every 1000th event it speaks through guiding_with_voice and restarts the beep loop
 * in sound_automatic. Menu items switch file, record or mode and reread the record. end_Walking
 * tears everything down from onDestroy or from the quit dialog.
 */
package com.braderia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Objects;

/**
 * Most fields are static, so their values outlive one instance of this activity and are shared by
 * every instance in the process; onCreate and readBinaryFile overwrite the ones the screen depends
 * on.
 */
@SuppressWarnings ("deprecation") 
public class StartingPointActivity extends SensorActivity implements
		 TextToSpeech.OnInitListener
{
	private static final int mProfile         =1;
	
	// Direction tag appended to the title: the OW, TO or BK forms, each optionally prefixed with
	// ACC; selectFile and the menu handler set it.
	private static String str_way; 
	private static String str_id;
	private static String str_title;
	// nb_pts is the record count read from the head of the binary file; pt_number is clamped to it
	// when chosen through InitValueActivity.
	private static int    walk_num, nb_pts;
	
	// Un'istanza dell' oggetto TextToSpeech
	private static TextToSpeech tts           =null; 
	// Speech phrases indexed by the direction band computed in guiding_with_voice, so each
	// language array needs at least nine entries (indexes 0 to 8).
	private static String[] str_array         =null;	
	private static boolean TTS_On             = true;
	// Set just before InitValueActivity is launched; the result callback accepts a point number
	// only while it is still set, and clears it in every outcome.
	private static boolean is_Position_Code;
	
	// Distances are treated as metres: at or above DISTANCE_TO_KM the label switches to whole
	// kilometres, and below DISTANCE_TO_NEAR the distance label turns cyan.
	private static final float DISTANCE_TO_KM = 1000f;
	private static final float DISTANCE_TO_NEAR=  100f;
	private static final String ADDRESS_TO_REACH=" Adress to Reach ";
	// Cache of the last two geocoded reference addresses; it is shown again whenever a later
	// geocoder reply is rejected, and selectFile resets it to " Unknown Address ! ".
	private static String address_str_1       ="";
    private static String address_str_2       ="";
				
	// delta_dir is the bearing to the reference relative to the current azimuth, kept in 0..360;
	// the reference values come from the current file record.
	private static float delta_dir,reference_azm,reference_alt;
	// index_unit selects unit_voice[0] for metres or unit_voice[1] for kilometres; ref_acp is the
	// accuracy byte read from the record as an unsigned value.
	private static int dist_voice, ref_acp, index_unit;
	private static String unit_voice_m        ="";
	private static String[] unit_voice;
	
	// Becomes true on the first sensor event that sees a non-zero pressure, so set_Sea_Pressure
	// runs only once per instance.
	private boolean is_Altitude_init          =false;
	private boolean is_Recording              =false;
	private boolean is_Button_1_Red           =false;
	private final  boolean is_Button_4_Red    =false;
	private boolean is_Access_Walk            =false;
	// When false, the periodic guidance in onSensorChanged stays silent and speech happens only
	// through speakGuidance.
	private static boolean isAutomatic        =false;	
	private static MediaPlayer mp=null;		
	private boolean is_Sound_On               =false;		
	
	// Binary track file chosen by selectFile; readBinaryFile reads it and end_Walking passes it to
	// File_To_Be_Deleted.
	private static String mBinaryFileName=null;
	// One-based index of the record to read; readBinaryFile converts it to a zero-based
	// direct-access index.
	private int pt_number                 =1,actionBarHeight;	
	// Beep interval in milliseconds, recomputed on every accelerometer event from the distance, so
	// the beep speeds up as the user gets closer.
	private static long delay             =1000l;
	// Counts accelerometer events; reaching 1000 triggers spoken guidance and the beep restart,
	// and then the count starts again from 0.
	private static int counter            =0; 
	
	private View compassView;
	private Drawable text1_background;
	// True while a beep runnable is pending, so sound_automatic never keeps more than one beep
	// chain alive.
	private boolean is_Beep_Posted=false;
	private Button button_1   =null,button_2=null;
	private TextView text1,text2,text3,text4,text5,text6,text7,text8;
	
    // Display strings for the reference record, built once in readBinaryFile and reused by every
    // sensor update.
    private static String ref_provider_str,ref_lat_str,ref_lon_str,ref_alt_str;
	private static double reference_lon,reference_lat;
	
	private static ConnectivityManager mgr =null;
	// One reusable buffer for the location label and both button captions; each use starts with
	// setLength(0).
	private static StringBuilder stb       =null;
	//---------------------------------------------------------------------------------//
	final ActivityResultLauncher<Intent> Activity_Result_Launcher=registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
		new ActivityResultCallback<androidx.activity.result.ActivityResult>()
		{
		   // Handles the point number returned by InitValueActivity.
		   @Override
			public void onActivityResult(ActivityResult result) 
			{	   
			   // Only an OK result for a pending point request is used. A missing "PT" extra
			   // throws from requireNonNull, and a non-numeric one throws from parseInt. With no
			   // data Intent the first point is used.
			   if (result.getResultCode() == RESULT_OK && is_Position_Code)
			   { Intent intent = result.getData();
				 if(intent!=null)
					{pt_number=Integer.parseInt(Objects.requireNonNull(intent.getStringExtra("PT"))); }
				 else
				    { pt_number=1; }
				 //---------------------------------------------------------------------------------//
			    if(pt_number>nb_pts) {pt_number=nb_pts;}	
				// The toast reports the number after clamping; for example, a request for 20 on a
				// 12-point file shows 12, and record 12 is the one read.
				AppGlobals.isToast(getApplicationContext(), "Location  n\u00b0 "+pt_number, Toast.LENGTH_SHORT,0);
			    //---------------------------------------------------------------------------------//
				readBinaryFile(mBinaryFileName);
			   } else
		     { AppGlobals.isToast(StartingPointActivity.this, "Action Canceled", Toast.LENGTH_LONG,0);}	   
		     // Cleared on every path, including cancel, so a later result without a new request is
		     // ignored.
		     is_Position_Code=false;    
		   }
		});
	       
	//---------------------------------------------------------------------------------//
	public void EscapePressed() 		
	{ if( AppGlobals.getUserFileAction()!=0)
	 {	 AlertDialog.Builder alert = new AlertDialog.Builder(StartingPointActivity.this,R.style.AlertDialog);
		 // A confirmation is asked for only when a file action is pending (not 0); otherwise the
		 // activity finishes at once.
		 alert.setTitle("Stop Recording ? ");
		 alert.setPositiveButton(" OK" , new StartingPointActivity.QuitClickListener(StartingPointActivity.this));
		 alert.setNegativeButton("Cancel",new android.content.DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int whichButton) {}});
         alert.show();
	  } else { finish();} 
    }
	
	// Shared teardown. is_quit true, from onDestroy, resets the file action to 0; false, from the
	// quit dialog, sets it to 3. The quit path therefore runs this twice, once through the dialog
	// and once through onDestroy.
	private void end_Walking(boolean is_quit)
	{  if(is_quit){ AppGlobals.setUserFileAction(0);}else { AppGlobals.setUserFileAction(3);}
	   is_Sound_On =false;
	   isAutomatic = false;
	   
       try{
       // The recorder is released before the .3gp file it writes to is deleted further down; reset
       // then release is the MediaRecorder teardown order.
       if(AppGlobals.mRecorder!=null) { AppGlobals.mRecorder.reset();AppGlobals.mRecorder.release(); AppGlobals.mRecorder=null;}
	     //---------------------------------------------------------------------------------//
		 AppGlobals.File_To_Be_Deleted(mBinaryFileName);
	     //---------------------------------------------------------------------------------//
		 if(tts!=null){tts.stop();tts.shutdown();}
		 // Setting mp to null stops any pending beep from calling a released player.
		 if(mp!=null) {mp.stop();mp.release();mp=null;}
		// Suppression du fichier de son
		 File file=new File(AppGlobals.get_Root().getAbsolutePath()+AppGlobals.get_MediaDirectory(AppGlobals.getArea())+AppGlobals.getUserWalkTitle()+AppGlobals.term(0)+".3gp");
		 // The path must match the output file configured for the recorder in onCreate, or the
		 // recording would be left behind.
		 if(file.exists()) { file.delete(); }
		 AppGlobals.is_Track_Selected=false; 
		 // Any exception in this teardown is only logged, so later steps in the block are skipped
		 // without crashing the activity.
		 AppGlobals.setWalking();
     }
     catch (Exception e) { Log.e("onDestroy", "Exception"); } 
    }

	//--------------------------------------------------------------------------------------------------------------------//
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) 
	  {  int action = event.getAction();
	  // Only key-down events are intercepted; key-up events and all other keys fall through to
	  // super.
	  if (action == KeyEvent.ACTION_DOWN) { int keyCode = event.getKeyCode();
		  switch (keyCode)
	        {
	        // Volume up first restores the saved brightness and then forces the maximum; returning
	        // true keeps the key from changing the volume.
	        case KeyEvent.KEYCODE_VOLUME_UP:
	        	AppGlobals.restore_Brightness(StartingPointActivity.this);
	        	AppGlobals.set_Brightness(StartingPointActivity.this, AppGlobals.MAX_BRIGHTNESS);
	            return true;
	        // Volume down saves the current brightness before dropping to the minimum, so a later
	        // restore_Brightness can bring it back.
	        case KeyEvent.KEYCODE_VOLUME_DOWN:
	        	AppGlobals.save_Brightness(StartingPointActivity.this);
	        	AppGlobals.set_Brightness(StartingPointActivity.this,AppGlobals.MIN_BRIGHTNESS);
	            return true;
	        default:
	            break;
	        }
	    }
	         return super.dispatchKeyEvent(event);
   }
    //---------------------------------------------------------------------------------//
 	@Override
 	public void onConfigurationChanged(Configuration newConfig)
 	{  super.onConfigurationChanged(newConfig);
 	   // The compass height depends on action bar visibility, which may change with orientation,
 	   // so it is recomputed here.
 	   change_Configuration();
 	   AppGlobals.restore_Brightness(StartingPointActivity.this);
 	}
    //---------------------------------------------------------------------------------//
 	
	private void change_Configuration() 
	{ TypedValue tv = new TypedValue();
	  // Converts the theme's action bar size to pixels for the current display.
	  if (this.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
	  { actionBarHeight=TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());}
	  // When is_Action_Bar_hide returns true, the compass is given the action bar height plus
	  // eight label heights; for example, 168 + 8 × 50 = 568 px. Otherwise it gets 0.
	  if(AppGlobals.is_Action_Bar_hide(this,getSupportActionBar()))
	  { ((CompassView) compassView).set_Height(actionBarHeight + 8 * text8.getHeight());}
	  else 
	  { ((CompassView) compassView).set_Height(0);}
	}
	 @Override
     public void onCreate(Bundle savedInstanceState) 
    {
  	// The order below matters. The views must be found before readBinaryFile fills text6 to text8.
  	// selectFile must run before setTitle and readBinaryFile, because it sets str_way and
  	// mBinaryFileName. mgr must exist before the geocoder calls.
  	super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_starting);
	findViewById(R.id.starting_ll).setBackgroundColor(Color.BLACK);
	ActionBar actionBar = getSupportActionBar();
	if (actionBar != null) { actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this,R.color.darkBg))); }
  	
    Intent intent  = getIntent();
    // A missing "Title" extra throws at once. A missing "Num" becomes the string "null", which
    // parseInt rejects with NumberFormatException.
    str_id         = intent.getStringExtra("Name");
    str_title      = Objects.requireNonNull(intent.getStringExtra("Title"));
    String str_num = intent.getStringExtra("Num");   
    str_title      = AppGlobals.is_Title(str_title);
    walk_num       = Integer.parseInt(String.valueOf(str_num));
    
   //---------------------------------------------------------------------------------//
   final NumberFormat nf_1=NumberFormat.getNumberInstance(Locale.ENGLISH) ;
   final NumberFormat nf_2=NumberFormat.getNumberInstance(Locale.ENGLISH) ;
   final NumberFormat nf_3=NumberFormat.getNumberInstance(Locale.ENGLISH) ;
   nf_1.setMaximumFractionDigits(5);
   nf_2.setMaximumIntegerDigits(5);
   nf_2.setMaximumFractionDigits(1);
   nf_2.setMinimumFractionDigits(1);
   nf_3.setMaximumIntegerDigits(3);
   nf_3.setMaximumFractionDigits(3);
   nf_3.setMinimumFractionDigits(3);
   //---------------------------------------------------------------------------------//
   AppGlobals.setLocMode(0);
   AppGlobals.setUserDistance(0f);
   AppGlobals.setUserTimer(0l);
   AppGlobals.setLocomotionIndex(0);
   AppGlobals.setUserFileAction(0);
   AppGlobals.set_Screen_Orientation(0); 
   AppGlobals.setStarting(); 
   AppGlobals.with_End_Section=true;
   //---------------------------------------------------------------------------------//
   text1=findViewById(R.id.text1);
   // The original background is kept so text1 can switch back from the cyan "near" background.
   text1_background=text1.getBackground();
   text2=findViewById(R.id.text2);
   text3=findViewById(R.id.text3);
   text4=findViewById(R.id.text4);
   text5=findViewById(R.id.text5);
   text6=findViewById(R.id.text6);
   text7=findViewById(R.id.text7);
   text8=findViewById(R.id.text8);
   compassView=findViewById(R.id.compass);
   button_1=findViewById(R.id.button_start); 
   button_2=findViewById(R.id.button_end);
    //---------------------------------------------------------------------------------//  
   selectFile(AppGlobals.get_File_Dir());
   setTitle(str_title+" "+str_way);
   mgr=(ConnectivityManager) getSystemService (Context.CONNECTIVITY_SERVICE) ;   
   // The player is created once and replayed by each beep; end_Walking releases it.
   mp = MediaPlayer.create(this,R.raw.starting);
   // is_Sound_On is false here, so nothing is scheduled until the beeper is switched on.
   sound_automatic();
   // TTS initialises asynchronously and reports to onInit; speech requested before that point may
   // not be spoken.
   tts = new TextToSpeech(this, this);
   str_array    =getResources().getStringArray(R.array.SPEECH_FRENCH);
   unit_voice   =getResources().getStringArray(R.array.UNIT_FRENCH);
   // The French units are used until guiding_with_voice reloads the arrays for the selected
   // language.
   unit_voice_m =unit_voice[0];
   //---------------------------------------------------------------------------------//  
   text8.post(new Runnable() { @Override public void run() { change_Configuration(); } });
   stb= new StringBuilder();
 // Lecture du fichier de position
   readBinaryFile(mBinaryFileName);
   // The compass and button_1 share listener classes; the second argument tells them which view
   // raised the event.
   compassView.setOnClickListener(new StartingPointClickListener(this, 0));
   compassView.setOnLongClickListener(new StartingPointLongClickListener(this, 0));
   //---------------------------------------------------------------------------------//
   AppGlobals.mRecorder=null;
   // Recording is skipped when audio_video is 8. Otherwise any failure while setting up the
   // recorder only shows a toast, and the walk continues without audio.
   if(AppGlobals.audio_video!=8)
   {	try   
      { if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.S)
        { AppGlobals.mRecorder = new MediaRecorder(this);} else { AppGlobals.mRecorder=new MediaRecorder();}
         // MediaRecorder requires this order: source, output format, encoder, output file,
         // prepare, start.
         AppGlobals.mRecorder.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
         AppGlobals.mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
         AppGlobals.mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
         AppGlobals.mRecorder.setOutputFile(AppGlobals.get_Root().getAbsolutePath()+AppGlobals.get_MediaDirectory(AppGlobals.getArea())+AppGlobals.getUserWalkTitle()+AppGlobals.term(0)+".3gp");
         AppGlobals.mRecorder.prepare();
         AppGlobals.mRecorder.start(); 
      } catch (Exception e) { AppGlobals.isToast(StartingPointActivity.this, "I/O Error !", Toast.LENGTH_LONG, 0); }
   }
    //---------------------------------------------------------------------------------//  
   AppGlobals.is_Location_Available(StartingPointActivity.this);
   // Keeps the screen on while this activity is visible, applied only from Android N onward.
   if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
   {   getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); }
   button_1.setOnClickListener(new StartingPointClickListener(this, 1));
   button_1.setOnLongClickListener(new StartingPointLongClickListener(this, 1));
   button_2.setOnClickListener(new StartingPointClickListener(this, 2));
 }
   // Speaks the most recent relative bearing at once, whatever the TTS_On and isAutomatic settings
   // are.
   void speakGuidance(View v) 
       { guiding_with_voice(delta_dir, true);
        }
   // Flips the static TTS_On flag that gates automatic speech, and always returns true.
   boolean toggleTtsOn(View v) 
      { // Toggle the text to speech
        if(TTS_On)
        { TTS_On=false;
          AppGlobals.isToast(StartingPointActivity.this,"Text To Speech Off",Toast.LENGTH_SHORT,0);}
        else
        { TTS_On=true;
          AppGlobals.isToast(StartingPointActivity.this,"Text To Speech On",Toast.LENGTH_SHORT,0);}
        return true;
        }
   // Shows the hint that matches the recording state: walking_item_1 when idle, walking_item_2
   // while recording.
   void showWalkingHint(View v) 
	{ if(!is_Button_1_Red)
	  { AppGlobals.isToast(v.getContext(), getString(R.string.walking_item_1), Toast.LENGTH_LONG, 0); }
	else
	{ AppGlobals.isToast(v.getContext(), getString(R.string.walking_item_2), Toast.LENGTH_LONG, 0); }
	  }
   // Starting a recording resets the point count, step count and distance, and sets file action 1.
   // Stopping sets action 3 and clears the point count. Always returns true.
   boolean toggleRecording(View v) 
		{   // Passage du bouton en rouge
			 if(!is_Button_1_Red)
			 {   button_1.setText(R.string.button_title_guiding_5);
			     button_1.setTextColor(getResources().getColor(R.color.buttonOn));
			     is_Button_1_Red=true;
			     is_Recording=true;  
			     AppGlobals.setRecordNbPoints(0);
				 AppGlobals.setStepCounter(0);
				 AppGlobals.setUserDistance(0f);
				 AppGlobals.setUserFileAction(1);
			 }
			 else
			 {  // Passage du bouton en couleur normal
				// Only the colour is reset on stop, because onSensorChanged rewrites button_1's
				// caption on every event from is_Button_1_Red.
				button_1.setTextColor(getResources().getColor(R.color.buttonOff));
				is_Button_1_Red=false;
				is_Recording=false;
				AppGlobals.setUserFileAction(3);
				AppGlobals.setRecordNbPoints(0);
			 }
			return true;
		}
   void openGeoMap(View v) 
	{  
		// A map is opened only when more than one point has been recorded; otherwise a not-found
		// toast is shown.
		if(AppGlobals.getRecordNbPoints()>1)
		{ v.getContext().getResources().getStringArray(R.array.MKC1_F);
	      v.getContext().getResources().getStringArray(R.array.WALKING_NAMES_F);
	      String lat_s=String.valueOf(AppGlobals.getLatitude());
	      String lon_s=String.valueOf(AppGlobals.getLongitude());
	      Intent intent = new Intent();
	      intent.setClass(getApplicationContext(), GeoMapActivity.class);
	      intent.putExtra("Adr", "");
		  if(AppGlobals.readDirectory().startsWith("R"))
		  { intent.putExtra("Name", "");
		    intent.putExtra("Title",AppGlobals.getUserWalkTitle());}
		  else
		  { intent.putExtra("Name", "");
			intent.putExtra("Title",AppGlobals.getUserWalkTitle());}    
		     // User_Track is "1" while recording is active and "2" otherwise; the current latitude
		     // and longitude are passed as strings.
		     if(is_Recording)
		       { intent.putExtra("User_Track","1");}
		      else
		       { intent.putExtra("User_Track","2");}
		      intent.putExtra("File",         "P");
		      intent.putExtra("Lat", lat_s);
		      intent.putExtra("Lon", lon_s);
		      startActivity(intent);
		}else
		{ AppGlobals.isToast(v.getContext()," File Not Found !",Toast.LENGTH_LONG, 0);}
	 }
    //--------------------------------------------------------------------------------------------------------------------//
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{   getMenuInflater().inflate(R.menu.starting, menu);
	    return true;
	}
    // Contenu de la méthode appelée automatiquement pour présenter le Menu
    //--------------------------------------------------------------------------------------------------------------------//
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) 
	{   // On supprime l'Item de menu non nécessaire
	    // Evaluated each time the menu is prepared: the third item is always disabled and the
	    // fourth is always enabled.
	    menu.findItem(R.id.itemStartingThird).setEnabled(false);
	    menu.findItem(R.id.itemStartingFourth).setEnabled(true);
	    //---------------------------------------------------------------------------------//
		return super.onPrepareOptionsMenu(menu);
	}
	   //--------------------------------------------------------------------------------------------------------------------//
 		@Override
		public boolean onOptionsItemSelected(MenuItem item)
		{  
 			final int item_number=item.getItemId();
			{
				// Rereads record 1 of the outbound file, or of the round-trip file when that is
				// the current direction, and leaves access mode.
				if(item_number==R.id.itemStartingFirst)
				{    if(AppGlobals.get_File_Dir()==3)
				      { selectFile(3);}else{selectFile(1);}
					pt_number=1;
					is_Access_Walk=false;
				    //---------------------------------------------------------------------------------// 
					if(AppGlobals.get_File_Dir()==3)
				    {  str_way="OW\u21ba ";
				       readBinaryFile(AppGlobals.getReadBinaryName(3));}
					else
					{ readBinaryFile(AppGlobals.getReadBinaryName(1));}
					setTitle(str_title+" "+str_way);
				}
				else if(item_number==R.id.itemStartingSecond)
				{ if(AppGlobals.get_File_Dir()==3)
				  { selectFile(3);}else{selectFile(2);}
			      AppGlobals.setUserDistance(0f); 
			      pt_number=1;
			      is_Access_Walk=false;
			    //---------------------------------------------------------------------------------// 
			      if(AppGlobals.get_File_Dir()==3)
			      {  str_way="OW\u21ba ";
			         readBinaryFile(AppGlobals.getReadBinaryName(3));}
			       else
			      { readBinaryFile(AppGlobals.getReadBinaryName(2));}
			      setTitle(str_title+" "+str_way);
				 }
			else if(item_number==R.id.itemStartingThird)
			{    
				 // Item disabled in onPrepareOptionsMenu
			}
			else if(item_number==R.id.itemStartingFourth)
		    {    
				// Toggles between the reference track and the access track. Locomotion index 0 or
				// 9 and the title prefix follow the mode. The file for the current direction is
				// reread without resetting pt_number.
				if(is_Access_Walk)
				{ is_Access_Walk=false; 
				  AppGlobals.set_Ref_File_Rec();
				  AppGlobals.setLocomotionIndex(0);
				  AppGlobals.resetAccess();
				  AppGlobals.isToast(this, "Reference Track",Toast.LENGTH_SHORT, 0);
				  if(AppGlobals.get_File_Dir()==3)
				    {  str_way="OW\u21ba ";}
				  else if(AppGlobals.get_File_Dir()==1){ str_way="TO\u2191 ";}
				  else { str_way="BK\u2193 ";}
				  
				}
				else
				{ is_Access_Walk=true; 
			      AppGlobals.set_User_File_Rec();
			      AppGlobals.setLocomotionIndex(9);
				  AppGlobals.setAccess();
				  AppGlobals.isToast(this, "Access Track",Toast.LENGTH_SHORT, 0);
				  if(AppGlobals.get_File_Dir()==3)
				   { str_way="ACC OW\u21ba ";}
				  else if(AppGlobals.get_File_Dir()==1){ str_way="ACC TO\u2191 ";}
				  else { str_way="ACC BK\u2193 ";}
				 }
				 //---------------------------------------------------------------------------------//
				  if(AppGlobals.get_File_Dir()==3)
			       { readBinaryFile(AppGlobals.getReadBinaryName(3));}else if(AppGlobals.get_File_Dir()==1){readBinaryFile(AppGlobals.getReadBinaryName(1));}else{readBinaryFile(AppGlobals.getReadBinaryName(2));}  
				  setTitle(str_title+" "+str_way);
	       }  
	 
			else if (item_number==R.id.itemStartingFifth)
			{
			AppGlobals.isToast(this, "Adjust Parameters",Toast.LENGTH_SHORT, 0);
			// Affichage de la page option
			Intent intent = new Intent();
			intent.setClass(this, ParametersActivity.class);
			startActivity(intent);
			}
			
			else if(item_number==R.id.itemStartingSixth)
			{   Intent intent = new Intent();
	            intent.setClass(this, NotePadActivity.class);
	            intent.putExtra("Name",str_id);
	            intent.putExtra("Mode","0");
	            startActivity(intent);
			}
			
			else if(item_number==R.id.itemStartingSeventh)
			{ mgr=(ConnectivityManager) getSystemService (Context.CONNECTIVITY_SERVICE) ;
			  // Mode 3 geocodes the current fix for a toast. A reply starting with "P" restores
			  // the cached reference address labels. Any other reply causes a mode-1 lookup to be
			  // spoken, replacing any queued speech.
			  String str=AppGlobals.isGeocoderAddress(mgr,StartingPointActivity.this,AppGlobals.getLatitude(),AppGlobals.getLongitude(), 3);
			  AppGlobals.isToast(this, str, Toast.LENGTH_SHORT, 0);
			 if(str.startsWith("P")) { text8.setText(ADDRESS_TO_REACH); text7.setText(address_str_1) ; text6.setText(address_str_2) ;}
			 else
			 { tts.speak(AppGlobals.isGeocoderAddress(mgr,StartingPointActivity.this,AppGlobals.getLatitude(),AppGlobals.getLongitude(), 1), TextToSpeech.QUEUE_FLUSH, null);}
			}
			
			else if(item_number==R.id.itemStartingHeigth)
			{ if(!is_Sound_On)
			{    AppGlobals.isToast(this, "With Proximity Beeper", Toast.LENGTH_SHORT, 0);
			     // Setting counter to 1000 makes the next accelerometer event pass the counter
			     // check (1000 + 1 ≥ 1000), which calls sound_automatic and schedules the first
			     // beep after one second.
			     is_Sound_On=true;
			     delay=1000l;
			     counter=1000;
			}
			else
			{   AppGlobals.isToast(this, "Without Proximity Beeper", Toast.LENGTH_SHORT, 0);
		    	// Turning the beeper off lets the pending runnable finish without posting another
		    	// beep.
		    	is_Sound_On=false;
			}
			}
			
			else if(item_number==R.id.itemStartingEleventh)
		    {  if(!isAutomatic)
			   { isAutomatic=true;
			     AppGlobals.isToast(this, "Automatic TTS",Toast.LENGTH_SHORT, 0);
			   }
			   else
			   { isAutomatic=false;
			     AppGlobals.isToast(this, "on Request TTS",Toast.LENGTH_SHORT, 0);
			   } 
		   }
			else if(item_number==R.id.itemStartingTenth)
			{ is_Position_Code=true;
			  // The result comes back through Activity_Result_Launcher, which reads the "PT"
			  // extra.
			  Intent intent = new Intent(this,InitValueActivity.class);
			  intent.putExtra("In", "PT"); 
	      	  Activity_Result_Launcher.launch(intent);
			}
		 }  
			// Every item also falls through to the default handling.
			return super.onOptionsItemSelected(item);
		}
    //---------------------------------------------------------------------------------//
	// Listener for the quit confirmation button
	private static class QuitClickListener implements  DialogInterface.OnClickListener
	{ StartingPointActivity  act=null;
		
	/**
	 * Holds the activity so the dialog's OK button can reach its button state and teardown.
	 */
	QuitClickListener(StartingPointActivity act)
	{ this.act=act;
	}
	  
	  /**
	   * OK clears the recording state, ends the walk with action 3 and finishes; onDestroy then
	   * runs end_Walking again with is_quit true.
	   */
	  public void onClick(DialogInterface dialog, int whichButton)
	  {       act.button_1.setTextColor(act.getResources().getColor(R.color.buttonOff));
		      act.is_Button_1_Red=false;
		      act.is_Recording=false;
		      AppGlobals.setUserFileAction(3);
		      act. end_Walking(false);
		      act.finish(); 
	    }
	  }
	
	// The superclass sees every sensor event; the UI work below runs only for accelerometer
	// events, so they set the refresh rate.
	@Override
	public void onSensorChanged(SensorEvent event)
	{   
		super.onSensorChanged(event);
		if(event.sensor.getType()!=Sensor.TYPE_ACCELEROMETER) return;
		if (compassView != null)
        {
		  compassView.postInvalidate();
        }
		//---------------------------------------------------------------------------------// 
		boolean with_voice=true;
		counter++; 
		// Lecture de la pression pour déterminer l'altitude démarrage de la randonnée
		if (is_Altitude_init==false)
	      {
	      float pres=AppGlobals.getPressure();
	     // The first non-zero pressure reading fixes the sea-level reference once.
	     if (pres!=0.0) 
	   			{
	    		   is_Altitude_init=true;
	      		   AppGlobals.set_Sea_Pressure();
	   			}
	      }
		
		String lat_1_s=AppGlobals.is_Lat_Long_Angle((float)AppGlobals.getLatitude () ,1);
		String lon_1_s=AppGlobals.is_Lat_Long_Angle((float)AppGlobals.getLongitude() ,2);

		// Ajout de l'altitude et de l'action pression
		float float_val=(float)((int)(AppGlobals.get_Altitude_GPS()*10))/10;
		//---------------------------------------------------------------------------------//
		String alt_1_s=String.valueOf(float_val);	
		// Provider and accuracy are concatenated with no separator.
		String acc_1_s=String.valueOf(AppGlobals.getProvider())+AppGlobals.getLocationAccuracy();

		//---------------------------------------------------------------------------------//
		// Text set no.1 which is the reference position
		   String ref_lat_s=updatePosition(" Ref -",ref_lat_str,ref_lon_str);
     	   text2.setText(ref_lat_s);
     	   String ref_alt_s=updateAzimuth(reference_azm,ref_alt_str,ref_provider_str+" ("+ref_acp+"m) ");
     	   text3.setText(ref_alt_s);
     	   //---------------------------------------------------------------------------------//
     	   // Text set no.2 which is the current position
     	   String lat_s=updatePosition(" Here -",lat_1_s,lon_1_s);
     	   text4.setText(lat_s);
     	   String alt_s=updateAzimuth(AppGlobals.getAzimuth_F(),alt_1_s,acc_1_s);
     	   text5.setText(alt_s);
     	   //---------------------------------------------------------------------------------//
		   int int_ref_lat=(int)(reference_lat*1E06);
		   int int_ref_lon=(int)(reference_lon*1E06);
		   
	  	   int int_lat=(int)(AppGlobals.getLatitude() *1E06);
	  	   int int_lon=(int)(AppGlobals.getLongitude()*1E06);
	  	   
	  	 // The altitude difference is truncated to whole metres before it reaches Is_Distance.
	  	 int int_diff_alt=(int)(reference_alt-AppGlobals.get_Altitude_GPS());
	  	 
	  	 float distance=AppGlobals.Is_Distance(int_ref_lat,int_lat,int_ref_lon,int_lon,(int)reference_alt,int_diff_alt,1);
	  	 
	  	 float ref_azm=AppGlobals.Is_Angle(AppGlobals.getLatitude(),reference_lat,AppGlobals.getLongitude(),reference_lon);
	  	 // Rounds half up for a non-negative bearing; for example, 123.6 + 0.5 gives 124.
	  	 AppGlobals.setStartingDirection((int)(0.5f+ref_azm));
	  	 
    	// Beep delay in milliseconds is distance × 50; for example, 100 m gives a 5000 ms gap and
    	// 10 m gives 500 ms.
    	delay=(long)(1000*distance/20.0F);
      	
     	String azm_s=AppGlobals.is_Format_Angle(ref_azm);
    	stb.setLength(0);
    	// Builds a label such as " Location n° 3/12 at 250 m - Direction : …" for the reference
    	// point.
    	stb.append(" Location n\u00b0 ").append(pt_number).append("/").append(nb_pts).append(" at ");
     	// At 1000 m or more the kilometres are truncated; for example, 2500 m shows as "2 km".
     	if(distance>=DISTANCE_TO_KM)
         { stb.append((int)(distance/DISTANCE_TO_KM));
           stb.append(" km - Direction : ").append(azm_s).append("\u00b0").append(AppGlobals.Is_Direction(ref_azm))
           .append(" ");
    	   text1.setText(stb);
     	 }
     	 else
         { stb.append((int)distance);
           stb.append(" m  - Direction : ").append(azm_s).append("\u00b0").append(AppGlobals.Is_Direction(ref_azm))
           .append(" ");
           text1.setText(stb);
           // Reaches the toast only on the event where counter hits 1000 (it is reset further
           // down), and only while under 1 km.
           if(counter>=1000) {AppGlobals.isToast(StartingPointActivity.this, " Try Automatic Guiding Now ! ", 2, 0);}
      	 }
  	     if(distance < DISTANCE_TO_NEAR)
  	     { text1.setBackground(ContextCompat.getDrawable(this,R.drawable.background_cyan));
  	     }
  	     else { text1.setBackground(text1_background); }
  	     // Uses > rather than >=, so exactly 1000 m shows as "1 km" but is spoken as 1000 with the
  	     // metre unit.
  	     if(distance> DISTANCE_TO_KM)
  	     { dist_voice=(int)(distance/DISTANCE_TO_KM);index_unit=1;}else {dist_voice=(int)(distance);index_unit=0;}
  	     
  	    unit_voice_m =unit_voice[index_unit];  
  	    // Relative bearing folded into 0..360 for inputs in that range; for example, a target at
  	    // 10° and a heading of 350° gives -340 + 360 = 20.
  	    delta_dir=ref_azm-AppGlobals.getAzimuth();
   	    if (delta_dir>=360) delta_dir=delta_dir-360; 
        if (delta_dir<0) delta_dir=delta_dir+360;
     	//---------------------------------------------------------------------------------//
      	if(counter>=1000)
    	{   counter=0;
    		// A non-short-circuit AND: automatic speech needs both TTS_On and isAutomatic, but the
    		// beep restart below runs in any case.
    		with_voice= with_voice&TTS_On&isAutomatic;
    		guiding_with_voice(delta_dir,with_voice);
    		sound_automatic();
 	    }
        // Samples the recorder's amplitude as the noise level on every event.
        AppGlobals.setNoiseLevel(AppGlobals.getAmplitude(AppGlobals.mRecorder));
     	//---------------------------------------------------------------------------------//
    	stb.setLength(0);
    	if(!is_Button_1_Red)
    	{ stb.append(getResources().getString(R.string.button_title_guiding_3));}else{stb.append(getResources().getString(R.string.button_title_guiding_5));}
        // Record duration is shown in whole seconds by integer division; for example, 65432 ms
        // gives 65.
        stb.append(" (").append((long)AppGlobals.getRecordDuration()/1000).append(")");

     	button_1.setText(stb);
     	stb.setLength(0);
     	stb.append(getResources().getString(R.string.button_title_guiding_1));
        stb.append(" (").append((long)AppGlobals.getRecordNbPoints()).append(")"); 
     	button_2.setText(stb);
	}
		//--------------------------------------------------------------------------------------------------------------------// 
	    private void guiding_with_voice(float direction_arg,boolean with_voice)
		 { 
			// Speech strings, units and TTS language from the selected language
			if(AppGlobals.getLangageIndex()==0)
			{str_array  =getResources().getStringArray(R.array.SPEECH_FRENCH);
			 unit_voice =getResources().getStringArray(R.array.UNIT_FRENCH);
			 tts.setLanguage(Locale.FRENCH);
			}
			else
			if(AppGlobals.getLangageIndex()==1)
			{str_array  =getResources().getStringArray(R.array.SPEECH_ENGLISH);
			 unit_voice =getResources().getStringArray(R.array.UNIT_ENGLISH);
			 tts.setLanguage(Locale.ENGLISH);
			}
			else
			if(AppGlobals.getLangageIndex()==2)
			{str_array  =getResources().getStringArray(R.array.SPEECH_GERMAN);
			 unit_voice =getResources().getStringArray(R.array.UNIT_GERMAN);
			 tts.setLanguage(Locale.GERMAN);;
			}else
			if(AppGlobals.getLangageIndex()==3)
			{str_array  =getResources().getStringArray(R.array.SPEECH_ITALIAN);
			 unit_voice =getResources().getStringArray(R.array.UNIT_ITALIAN);
			 tts.setLanguage(Locale.ITALIAN);;
			}
			else
			{str_array  =getResources().getStringArray(R.array.SPEECH_SPANISH);
			 unit_voice =getResources().getStringArray(R.array.UNIT_SPANISH);
			 tts.setLanguage(new Locale("spa","ESP"));
			}
			//---------------------------------------------------------------------------------// 
			unit_voice_m =unit_voice[index_unit];  
		    int index=0; 
            tts.setSpeechRate(0.9F);
            // Maps the relative bearing to a phrase index. Below 20 (or 360 and above) gives 0,
            // 20–45 gives 1, 45–100 gives 2, 100–160 gives 3, 160–200 gives 4, 200–260 gives 5,
            // 260–315 gives 6, 315–340 gives 7 and 340–360 gives 8. For example, 50 gives 2.
            if ((direction_arg>=20) && (direction_arg<45))  index=1;
            if ((direction_arg>=45) && (direction_arg<100)) index=2;
            if ((direction_arg>=100) && (direction_arg<160)) index=3;
            if ((direction_arg>=160) && (direction_arg<200)) index=4;
            if ((direction_arg>=200) && (direction_arg<260)) index=5;
            if ((direction_arg>=260) && (direction_arg<315)) index=6;
            if ((direction_arg>=315) && (direction_arg<340)) index=7;
            if ((direction_arg>=340) && (direction_arg<360)) index=8;
   
            // The utterance is phrase + distance + unit; QUEUE_FLUSH drops anything still being
            // spoken.
            if(with_voice) tts.speak(str_array[index]+dist_voice+unit_voice_m, TextToSpeech.QUEUE_FLUSH, null);;
		  }
	    //--------------------------------------------------------------------------------------------------------------------//
	    private void  readBinaryFile(String file_name)
	    {   
	    	// Read location pt_number of the binary track file
	    	RandomAccessFile bin_file=AppGlobals.Is_Open_Binary_File(file_name);
	    	// A null handle is turned into an IOException, so the not-found labels below cover
	    	// both a missing file and a short read.
	    	try 
	    	{ if(bin_file==null) throw new IOException(file_name);
	    	  // The count is read as a short; a value of 0 means the real count follows as an int.
	    	  nb_pts=((int)bin_file.readShort()); if(nb_pts==0) nb_pts=bin_file.readInt();
	    	  //---------------------------------------------------------------------------------// 
	    	  AppGlobals.set_Direct_Access(bin_file,pt_number - 1);
	    	  // Fields are read in file order. Latitude and longitude are int micro-degrees, for
	    	  // example 45123456 → 45.123456. Then come an int and a long that are skipped, the
	    	  // altitude short, a skipped short and byte, the accuracy byte, and the azimuth short
	    	  // in tenths of a degree.
	    	  reference_lat = (bin_file.readInt()) / 1E06;
	    	  reference_lon = (bin_file.readInt()) / 1E06;
	    	  AppGlobals.latitude_m=reference_lat;
	    	  AppGlobals.longitude_m=reference_lon;
	    	  AppGlobals.last_Name=AppGlobals.media(AppGlobals.getUserWalkTitle())+" TO\u2191";
	    	  AppGlobals.last_Area=AppGlobals.getArea();
	    	  AppGlobals.file_Name=file_name;
	    	  //---------------------------------------------------------------------------------//
	    	  bin_file.readInt();
  	      	  bin_file.readLong();
	    	  //---------------------------------------------------------------------------------//
	    	  short short_alt     = bin_file.readShort();
	    	  //---------------------------------------------------------------------------------//
	    	  bin_file.readShort();
	    	  //---------------------------------------------------------------------------------//
	    	  bin_file.readByte();
	    	  //---------------------------------------------------------------------------------//
	    	  ref_acp=AppGlobals.getPositiveByte(bin_file.readByte());
	    	  //---------------------------------------------------------------------------------//
	    	  short short_azs=bin_file.readShort();
	    	  reference_azm=((float)short_azs)/10;
	    	  // Skips 36 bytes (nine 4-byte fields) to reach the provider byte, which this screen
	    	  // needs.
	    	  bin_file.seek(bin_file.getFilePointer()+4*9);// on se décale régulièrement car pas d'utilité dans cette application
	    	  //---------------------------------------------------------------------------------//
	    	  ref_provider_str=AppGlobals.IsKindOfLoc(bin_file.readByte());
	    	  ref_lat_str=AppGlobals.is_Lat_Long_Angle((float)reference_lat ,1);
	    	  ref_lon_str=AppGlobals.is_Lat_Long_Angle((float)reference_lon ,2);
	    	  // The stored altitude is whole metres, so the one-decimal string always ends in .0;
	    	  // for example, 512 gives "512.0".
	    	  reference_alt=((float)short_alt);
	    	  float float_val     = ((int)(reference_alt*10))/10.0F;
	    	  ref_alt_str=String.valueOf(float_val);
	    	  // The file is closed before the geocoder calls, so a slow lookup does not keep it
	    	  // open.
	    	  bin_file.close();
	    	  String address_1=AppGlobals.isGeocoderAddress(mgr,StartingPointActivity.this,reference_lat,reference_lon,1);
	    	  String address_2=AppGlobals.isGeocoderAddress(mgr,StartingPointActivity.this,reference_lat,reference_lon,2);
	    	  // A reply starting with "S" or "P" keeps the cached addresses on screen; any other
	    	  // reply replaces both and becomes the new cache.
	    	  if(address_1.startsWith("S")||address_1.startsWith("P"))
	    	  { text7.setText(address_str_1);text7.setTextSize(12);text6.setText(address_str_2);text6.setTextSize(12);
	    	  }
	    	  else { text6.setText(address_2);
	    	  text7.setText(address_1);
	    	  address_str_1=address_1;
	    	  address_str_2=address_2;}
	  
	    	 }
	    	 catch(IOException e)
	    	 { AppGlobals.close_Quietly(bin_file);
	    	   text7.setText(address_str_1);text7.setTextSize(12);
	    	   text6.setText(" File Not Found !");text6.setTextSize(12);
	    	 }
	    	 // The "Adress to Reach " heading is reset after both success and failure.
	    	 text8.setText(ADDRESS_TO_REACH);text8.setTextColor(Color.LTGRAY);
	    }
	    //--------------------------------------------------------------------------------------------------------------------//  
	  @Override
	  public void onInit(int status)
	  {
		 // Only the two toasts depend on status; other status values show nothing.
		 if(status == TextToSpeech.SUCCESS)
	     {
		  AppGlobals.isToast(this, "Text To Speech in Request Mode", Toast.LENGTH_SHORT, 0);
		  AppGlobals.isToast(this, "Beeper Off", Toast.LENGTH_SHORT, 3000);
	     }
	     else if(status == TextToSpeech.ERROR)
	      { AppGlobals.isToast(this, "Error Initializing Text To Speech", Toast.LENGTH_LONG, 0);
	   	  }
	   }

	    //---------------------------------------------------------------------------------//
	  @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event)
	  {  if(keyCode==KeyEvent.KEYCODE_BACK) { EscapePressed(); return true; }
	     // Back is consumed and sent to EscapePressed, so a pending recording asks for
	     // confirmation first.
	     return super.onKeyDown(keyCode, event);
	  }
	    //---------------------------------------------------------------------------------//
	  @Override
	  public void onPause()
	  {  super.onPause();
	     // Calls restore_Brightness on pause, the same call the volume-up key makes before raising
	     // brightness.
	     AppGlobals.restore_Brightness(this);
	  }
	    //---------------------------------------------------------------------------------//
	  @Override
	  public void onStop()
	  {  super.onStop();
	  }
	    //---------------------------------------------------------------------------------//
	  @Override
	  public void onDestroy()
	  {  super.onDestroy();
	     // is_quit true sets the file action back to 0 after releasing media and deleting the
	     // files.
	     end_Walking(true);
	  }
	 
	    //---------------------------------------------------------------------------------//
	    private void selectFile(int num)
	    {   getResources().getStringArray(R.array.START_ADDRESSES);
	        // Sets the file name, title tag and AppGlobals direction together, mapping 3 to the
	        // round trip, 1 to the outbound file and anything else to the return file.
	        if(num==3)
	        { mBinaryFileName=AppGlobals.getReadBinaryName(3);
	          str_way="OW\u21ba ";
	          AppGlobals.set_File_Dir_RND();
	        }
	      else if(num==1)
	      { mBinaryFileName=AppGlobals.getReadBinaryName(1);
	        str_way="TO\u2191 ";
	        AppGlobals.set_File_Dir_TO();
	      }
	      else 
	      { mBinaryFileName=AppGlobals.getReadBinaryName(2);
	        str_way="BK\u2193 ";
	        getResources().getStringArray(R.array.END_ADDRESSES);
	        AppGlobals.set_File_Dir_FROM();
	      }
	     AppGlobals.readDirectory().startsWith("REF");
	     // The cached addresses are reset so labels from the previous file are not shown for the
	     // new one.
	     address_str_1=" Unknown Address ! ";
	     address_str_2=" Unknown Address ! ";
	     }
	     //--------------------------------------------------------------------------------------------------------------------//
	   // Plays the proximity beep repeatedly while the beeper is on
	   void sound_automatic()
	   { if(is_Beep_Posted || !is_Sound_On) return;
	     is_Beep_Posted=true;
	     // delay is read when the beep is posted; a new distance affects only the beep after the
	     // next one.
	     new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
		 { @Override
		   public void run()
		   { is_Beep_Posted=false;
		     // The chain ends when is_Sound_On is false at run time; otherwise it plays and
		     // reposts itself.
		     if(is_Sound_On)
		     { if(mp!=null) { mp.start(); }
		       sound_automatic();
		     }
		   }
		 }, delay);
	     }
	    //--------------------------------------------------------------------------------------------------------------------//
	   private static String  updateAzimuth(float azimuth,String altitude,String str)
		 {
		    // Example: azimuth 90.0 with altitude "512.0" gives " Elevation G. : 512.0 m - Azimuth
		    // : 90.0°" followed by the Is_Direction text and " - " plus str.
		    return (" Elevation G. : "+altitude+" m - Azimuth : "+
          	azimuth+"\u00b0"+AppGlobals.Is_Direction(azimuth)+" - "+str);		 
		 }
	   //--------------------------------------------------------------------------------------------------------------------//
	   private static String updatePosition(String str,String lat,String lon)
	   {
		  // Example: (" Ref -", "45.1", "6.2") gives " Ref - Lat : 45.1 - Lon : 6.2 ".
		  return (str+" Lat : "+lat+" - Lon : "+lon+" ");
	   }

//-------<<<<<<<<<<<<<<< End of the class "StartingPointActivity" >>>>>>>>>>>>>>>>---------//
}
