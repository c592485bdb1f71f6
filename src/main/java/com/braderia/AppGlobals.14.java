package com.braderia;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

 /**
  * Application-wide state kept in static fields. Most setters write under the single monitor lock,
  * so fields set together change as one unit.
  */
 public abstract class AppGlobals {

     private static PopupWindow popup;
     public static Toast toast;
     private static final UUID CLIENT_CHARACTERISTIC_CONFIG;
     private static String mSensorFileName;
     private static int user_file_action;
     private static final Object lock;
     private static float azimuth_reference;
     private static float direction_reference;
     private static int direction_starting;
     private static int user_roll;
     private static int user_pitch;
     private static float user_slope;
     private static long user_timer;
     private static double latitude;
     private static double longitude;
     private static float speed;
     private static String provider;
     private static float location_accuracy;
     private static int user_lat;
     private static int user_lon;
     private static float altitude;
     private static float total_Height_pos;
     private static float total_Height_neg;
     private static float reference_altitude;
     private static int step_counter;
     private static int step_counter_total;
     private static long init_UTC_Time_TO;
     private static long init_UTC_Time_FROM;
     private static long pause_UTC_Time_TO;
     private static long end_UTC_Time_TO;
     private static long end_UTC_Time_FROM;
     private static long pause_UTC_Time_FROM;
     private static long init_UTC_Time_USER;
     private static long end_UTC_Time_USER;
     private static long pause_UTC_Time_USER;
     private static long time_Stamp;
     private static int steps_ref_TO;
     private static int steps_ref_FROM;
     private static int steps_user_TO;
     private static int steps_user_FROM;
     private static final short[] user_heart_x;
     private static int user_heart_index;
     private static float user_distance;
     private static StringBuilder sensor_Desc;
     private static String sensor_Specs;
     private static String walk_title;
     private static int weather_index;
     private static int resolution_index;
     public static int temp_unit;
     private static long record_duration;
     private static int recorded_points;
     private static float temp;
     private static float pressure;
     private static float sea_pressure;
     private static int pedo_thr_index;
     private static int walk_duration_index;
     private static boolean is_Walking;
     private static boolean is_Guiding;
     private static boolean is_Starting;
     private static float tuning_threshold;
     private static float user_stride;
     private static boolean time_mode_on;
     private static int screen_orientation;
     private static boolean user_file_rec;
     private static boolean user_file_read;
     private static int file_dir;
     private static long d_time;
     private static String read_directory;
     private static int walk_number;
     private static float screen_dpi;
     private static int mfi_direction;
     private static int arg_direction;
     private static float spd_alarm;
     private static boolean is_SPD_alarm;
     private static String BT_Folder;
     private static String DWLD_Folder;
     private static String WIFI_Folder;
     private static String URL_Link;
     private static String API_KEY;
     private static byte spO2;
     public static boolean is_Reference_Track;

     public static void setPedoThrIndex(int valeur) {
         synchronized (lock) {
             pedo_thr_index = valeur;
         }
     }

     public static void setPitch(int tilt) {

         synchronized (lock) {
             user_pitch = tilt;
         }
     }

     /**
      * All six fields of a fix are written in one locked block, so a locked reader never mixes two
      * fixes.
      */
     public static void setPosition(double lat , double lon , float altitude , float speed , String provider , float accuracy ) {

         synchronized (lock) {
             latitude = lat;
             longitude = lon;
             AppGlobals.altitude = altitude;
             AppGlobals.speed = speed;
             AppGlobals.provider = provider;
             location_accuracy = accuracy;
         }
     }

    public static void setPressure(float pressure) {

        synchronized (lock) {
            AppGlobals.pressure = pressure;
        }
    }

     public static void setProvider(String name, float accuracy) {

         synchronized (lock) {

             provider = name;
             location_accuracy = accuracy;
         }
     }

     public static void setReadDirectory(String path) {

         synchronized (lock) {
             read_directory = path;
         }
     }

     public static void setRecordDuration(long temps) {

         synchronized (lock) {
             record_duration = temps;
         }
     }

    public static void setRecordNbPoints(int nb) {

        synchronized (lock) {
            recorded_points = nb ;
        }
    }

    public static void setReferenceAzimuth(float helm) {
        synchronized (lock) {
          azimuth_reference = helm;
        }
    }

   public static void setReferenceDirection(float helm) {
        synchronized (lock) {
          direction_reference = helm;
        }
    }

     public static void setResolutionIndex(int valeur) {

         synchronized (lock) {
             resolution_index = valeur;
         }
     }

     public static void setRoll(int tilt) {

        synchronized (lock) {
            user_roll = tilt;
        }
    }

     public static void setSPDAlarm(float valeur) {

         synchronized (lock) {
             spd_alarm = valeur;
         }
     }

     public static void setSPDDetect() {
         synchronized (lock) {
             is_SPD_alarm = true;
         }
     }

     public static void setSPO2(byte valeur) {
        synchronized (lock) {
           spO2 = valeur;
        }
    }

     public static void setScreenDpi(float dpi) {

         synchronized (lock) {
             screen_dpi = dpi;
         }
     }

     public static void setSensorDesc(StringBuilder contenu) {

         synchronized (lock) {
             sensor_Desc = contenu;
         }
     }

     public static void setSensorFileName(String nom) {

         synchronized (lock) {
             mSensorFileName = nom ;
         }
     }
     public static void setSensorSpecs(String contenu) {

         synchronized (lock) {
             sensor_Specs = contenu;
         }
     }

     public static void setSlope(float pente) {

         synchronized (lock) {
             user_slope = pente;
         }
     }

     public static void setSpeed(float valeur) {

         synchronized (lock) {
            speed = valeur;
         }
     }

     /**
      * The three activity flags are changed together under the lock, so a reader holding it sees
      * exactly one of them set.
      */
     public static void setStarting() {

         synchronized (lock) {
             is_Walking = false;
             is_Guiding = false;
             is_Starting = true;
         }
     }

     public static void setStartingDirection(int helm) {

         synchronized (lock) {
             direction_starting = helm;
         }
     }

     public static void setStepCounter(int valeur) {

         synchronized (lock) {
             step_counter = valeur;
         }
     }

     public static void setStepCounterTotal(int valeur) {

         synchronized (lock) {
             step_counter_total = valeur;
         }
     }

     /**
      * Identifiers 1..4 select the reference TO, reference FROM, user TO and user FROM step
      * counts. Any other identifier changes nothing.
      */
     public static void setSteps(int valeur , int identifier) {

         synchronized (lock) {
             if (identifier == 1) {
                 AppGlobals.steps_ref_TO = valeur;
             }
             if (identifier == 2) {
                 AppGlobals.steps_ref_FROM = valeur;
             }
             if (identifier == 3) {
                 AppGlobals.steps_user_TO = valeur;
             }
             if (identifier == 4) {
                 AppGlobals.steps_user_FROM = valeur;
             }
         }
     }

     public static void setTemp(float valeur) {

         synchronized (lock) {
             temp = valeur;
         }
     }

     public static void setTimeStamp(long temps) {

         synchronized (lock) {
             time_Stamp = temps;
         }
     }

     public static void setTuningThreshold(float temps) {

         synchronized (lock) {
             tuning_threshold = temps;
         }
     }

     public static void setUnitTemp(int valeur) {

         synchronized (lock) {
             temp_unit = valeur;
         }
     }

     public static void setUserDistance(float valeur) {

         synchronized (lock) {
             user_distance = valeur;
         }
     }

     public static void setUserFileAction(int code) {

         synchronized (lock) {
             user_file_action = code;
         }
     }

     /**
      * The index stays within 0..2991. The call that finds it at 2992 only rewinds it to 0 and
      * stores nothing, so the next call writes slot 0. Values are narrowed to short, keeping the
      * low 16 bits.
      */
     public static void setUserHistoryTuning(int temps) {

         synchronized (lock) {
             if (user_heart_index < 2992) {
                 user_heart_x[user_heart_index++] = (short) temps;
             } else {
                 user_heart_index = 0;
             }
         }
     }

     public static void setUserPosition(int lat , int lon) {

         synchronized (lock) {
             user_lat = lat;
             user_lon = lon;
         }
     }

     public static void setUserStride(float valeur) {

         synchronized (lock) {
             user_stride = valeur;
         }
     }

   public static void setUserTimer(long valeur) {

        synchronized (lock) {
            user_timer = valeur;
        }
    }

    public static void setUserWalkTitle(String nom) {

        synchronized (lock) {
           walk_title = nom;
        }
    }

     public static void setWalkDuration(int valeur) {

         synchronized (lock) {
             walk_duration_index = valeur;
         }
     }

     public static void setWalkNumber(int valeur) {
         walk_number = valeur;
     }


     public static void setWalking() {

         synchronized (lock) {
             is_Walking = true;
             is_Guiding = false;
             is_Starting = false;
         }
     }

     public static void setWeatherIndex(int value) {

         synchronized (lock) {
             weather_index = value;
         }
     }

    public static void set_ARG_Direction(int valeur) {

        synchronized (lock) {
            arg_direction = valeur;
        }
    }

    public static void set_BT_Folder(String valeur) {

        synchronized (lock) {
            BT_Folder = valeur;
        }
    }

    public static void set_BT_Notification(BluetoothGatt gatt , BluetoothGattCharacteristic characteristic) {

        try {

            boolean enabled = true ;

            // Valider la Notification dans l'objet BLE
            gatt.setCharacteristicNotification(characteristic , enabled) ;

            // Récupérer l'objet qui Gère la Validation dans le EndPoint Distant
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG) ;

            // Installer la Valeur adéquate en fonction du type de valeur
            int ble_property = characteristic.getProperties() ;
            if ( ble_property == BluetoothGattCharacteristic.PROPERTY_NOTIFY) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) ;
            } else {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE) ;
            }

            // Lancer l'opération d'écriture
            Log.i("BLE" , "DESCRIPTOR_WRITE : "+descriptor.getUuid().toString()) ;
            gatt.writeDescriptor(descriptor) ;
        } catch (SecurityException e) {
           Log.i("BLE" , "Security Error") ;
        }
   }

    /**
     * Mode 0 is the manual brightness mode. It is written first so automatic regulation does not
     * override the level set next. Both writes need the system-settings write permission; a
     * refusal is only logged.
     */
    public static void set_Brightness(Context mod_context , int valeur) {

        // Demander à Utiliser son propre Mode de Régulation de lumière
        final int autoBrightness = 0 ;
        // Assigner la Valeur existante à la Luminosité
        try {

         Settings.System.putInt( mod_context.getContentResolver() ,
                        Settings.System.SCREEN_BRIGHTNESS_MODE,
                        autoBrightness ) ;
         // Affecter la valeur au Contrôle de la Luminosité de l'écran du Terminal
         Settings.System.putInt( mod_context.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS,
                        valeur ) ;
        } catch (Exception e){
            Log.e("tjs", e.getMessage());
        }

    }

    public static void set_DWLD_Folder(String valeur) {

        synchronized (lock) {
            DWLD_Folder = valeur;
        }
    }

    public static void set_Data_For_VR360( Context mod_context , int local , int direction , long temps , int identity , String nom ) {

     // Enregistrer les données partagées avec l'extérieur
     StringBuilder temps_mesure_directory = new StringBuilder() ;
     temps_mesure_directory.append(mod_context.getExternalFilesDirs("")[0].getPath());
     temps_mesure_directory.append("/vr_360.bin");
     String directory = temps_mesure_directory.toString() ;

     try {
            // Mode "rw" writes from offset 0 over any existing file without truncating it. A
            // longer earlier record leaves its tail bytes after the new one. Layout: int local at
            // 0, int direction at 4, long time stamp at 8, 16-bit identity at 16, then the name as
            // a 2-byte length plus modified UTF-8 from 18.
            RandomAccessFile rec_vr_360_file = new RandomAccessFile(directory , "rw" ) ;
            // Position du Point
            rec_vr_360_file.writeInt( local );
            // Orientation du Point
            rec_vr_360_file.writeInt( direction );
            // Ajout du Time Stamp
            rec_vr_360_file.writeLong( temps );
            // Ajouter l'identifiant de Fichier
            rec_vr_360_file.writeShort(identity);
            // Sauver le Nom de la Piste
            rec_vr_360_file.writeUTF(nom);
            // Fermer le Fichier
            rec_vr_360_file.close();

        } catch ( IOException ex) {
            Log.e("tjs", "I/O Error !");
        }
    }

    public static void set_Delta_Time(long valeur) {
        d_time = valeur;
    }

    /**
     * Skips a 256-byte header (64 ints of 4 bytes), then follows nb_points links: each int read is
     * an absolute file offset that the next seek jumps to. The int at the final position is
     * returned. With nb_points of 0 or less, no link is followed and the int at offset 256 is
     * returned. Any I/O failure, including reading past the end, returns 256.
     */
    public static int set_Direct_Access(RandomAccessFile rec_vr_360_file , int nb_points) {

        // Sauter les 64 premiers Entiers
        long position = 64 * Integer.BYTES ;
        try {
            rec_vr_360_file.seek(position);

            // Aller jusqu'au Format
            for (int i = 1 ; i <= nb_points ; i++ ) {

                // Lire le Premier Bloc de données
                position = rec_vr_360_file.readInt() ;

                // Déplacer le Pointeur
                rec_vr_360_file.seek(position);

            }

            // Lire le Pointeur
            position = rec_vr_360_file.readInt() ;


        } catch (IOException ex) {
            position = 64 * Integer.BYTES ;
            Log.e("tjs", "Direct Access Exception");
        }

        return( (int) position) ;
    }

    public static void set_Display_Msg(Context mod_context , int valeur) {
       if ( valeur == 0) {
           isToast(mod_context , "No Data" , 2 , 0 );
       } else if (valeur == 1) {
            isToast(mod_context , "Performances" , 2 , 0 );
       } else if (valeur == 2) {
            isToast(mod_context , "Positioning" , 2 , 0 );
       } else if (valeur == 3) {
            isToast(mod_context , "Environment" , 2 , 0 );
        } else if (valeur == 4) {
            isToast(mod_context , "Detail" , 2 , 0 );
        }

    }

    public static void set_ELEVATION_API_KEY(String key) {

        synchronized (lock) {
            API_KEY = key;
        }
    }

    /**
     * file_dir codes 1, 2 and 3 correspond to the "-rec-to", "-rec-fr" and "-rec-rd" suffixes
     * produced by term.
     */
    public static void set_File_Dir_FROM() {
        file_dir = 2 ;

    }

    public static void set_File_Dir_RND() {
        file_dir = 3 ;
    }

    public static void set_File_Dir_TO() {
        file_dir = 1 ;
    }

    public static void set_MFI_Direction(int valeur) {

        synchronized (lock) {
            mfi_direction = valeur;
        }
    }

    /**
     * Seeks to an absolute offset from the file start and returns the int stored there. On any I/O
     * failure it returns 256, the first offset after the 64-int header, the same fallback
     * set_Direct_Access uses.
     */
    public static int set_Next_Access(RandomAccessFile rec_vr_360_file, int position) {

        // Affectation de la position
        long increment = position ;
        try {

            // Pointer sur la nouvelle position ( à partir de l'origine du fichier)
            rec_vr_360_file.seek(increment);

            // Lire le Premier Bloc de données
            increment = rec_vr_360_file.readInt() ;

        } catch ( IOException ex ) {
            increment = 64 * Integer.BYTES ;
            Log.e("tjs", "Next Access Exception");
        }

        return((int) increment);
    }

    /**
     * Index 0 selects the reference track; every other index clears the flag.
     */
    public static void set_REF_SEC_Index(int valeur) {

        if (valeur == 0) {
            is_Reference_Track = true ;
        } else {
            is_Reference_Track = false ;
        }
    }

    public static void set_Ref_File_Read() {
        user_file_read = false ;
    }

    public static void set_Ref_File_Rec() {
        user_file_rec = false ;
    }

    public static void set_Reference_Altitude(float valeur) {

        reference_altitude = valeur ;
    }

    public static void set_Screen_Orientation(int valeur) {
        screen_orientation = valeur ;
    }

    /**
     * A pressure of exactly 0 means no reading has been stored yet, so the standard sea-level
     * value 1013.25 hPa is used instead of converting.
     */
    public static void set_Sea_Pressure() {

        if (pressure != 0.) {
            sea_pressure = (float) AppGlobals.is_Sea_Level_Pressure( pressure , reference_altitude ) ;
        } else {
            sea_pressure = 1013.25f ;
        }
    }

    public static void set_Time_Mode(boolean feed) {
        time_mode_on = feed ;
    }

    public static void set_Total_Height_Neg(float valeur) {
       synchronized (lock) {
            total_Height_neg = valeur;
        }
    }

    public static void set_Total_Height_Pos(float valeur) {
       synchronized (lock) {
            total_Height_pos = valeur;
        }
    }

    public static void set_URL_Support(String valeur) {

        synchronized (lock) {
            URL_Link = valeur;
        }
    }

    /**
     * Identifiers 1..3 set start times, 4..6 end times, 7..9 pause times, each in TO, FROM, USER
     * order. Other identifiers are ignored.
     */
    public static void set_UTC_Time(long valeur , int identifier) {

        synchronized (lock) {
            if (identifier == 1) {
                AppGlobals.init_UTC_Time_TO = valeur ;
            } else if (identifier == 2) {
                AppGlobals.init_UTC_Time_FROM = valeur ;
            } else if (identifier == 3) {
                AppGlobals.init_UTC_Time_USER = valeur ;
            } else if (identifier == 4) {
                AppGlobals.end_UTC_Time_TO = valeur ;
            } else if (identifier == 5) {
                AppGlobals.end_UTC_Time_FROM = valeur ;
            } else if (identifier == 6) {
                AppGlobals.end_UTC_Time_USER = valeur ;
            } else if (identifier == 7) {
                AppGlobals.pause_UTC_Time_TO = valeur ;
            } else if (identifier == 8) {
                AppGlobals.pause_UTC_Time_FROM = valeur ;
            } else if (identifier == 9) {
                AppGlobals.pause_UTC_Time_USER = valeur ;
            }

        }
    }

    public static void set_User_File_Read() {
        user_file_read = true ;
    }

    public static void set_User_File_Rec() {
        user_file_rec = true ;
    }

    public static void set_WIFI_Folder(String valeur) {

        synchronized (lock) {
            WIFI_Folder = valeur;
        }
    }

     /**
      * Any earlier popup is dismissed first, so only the newest one is held in popup.
      */
     public static void show_PopUp(View popup_layout , String value) {

         // Dismiss previous Pop_up
         if (popup != null) {
             popup.dismiss();
         }

         // Get Text
         TextView message = (TextView) popup_layout.findViewById(R.id.popup_textview);

         // Create Pop up
         popup = new PopupWindow(

                 popup_layout,
                 WindowManager.LayoutParams.WRAP_CONTENT,
                 WindowManager.LayoutParams.WRAP_CONTENT,
                 true);

         // Set Default Animation
         popup.setAnimationStyle(R.style.popupAnimationStyle);

         // Set Clickable Outside of Pop Up
         popup.setOutsideTouchable(true);

         // Show Pop up
         popup.showAtLocation(popup_layout,
                 Gravity.CENTER,
                 0,
                 0);

         message.setText(value);

         popup.update();

         // Set Listener for Out Touch
         popup_layout.setOnTouchListener((view, event) -> {

             final int FIRST_POINT = 0 ;
             
             // Cancel the PopUp
             if (event.getAction( ) == MotionEvent.ACTION_OUTSIDE||
                     ( event.getAction( ) == MotionEvent.ACTION_MOVE )) {
                 popup.dismiss();
             }

             // Cancel the PopUp
             if (event.getAction( ) == MotionEvent.ACTION_DOWN ||
                     ( event.getAction( ) == MotionEvent.ACTION_UP ) ||
                     ( event.getAction( ) == MotionEvent.ACTION_MOVE )) {
                 if (event.getPointerId(FIRST_POINT) >= 0) {
                    if (popup != null) {
                        popup.dismiss();
                    }
                 }
             }

             return true ;
         });

         // Set Listener for Long Touch
         message.setOnLongClickListener( view -> {
             popup.dismiss();
             return true ;
         });

         // Set Listener for Normal Touch
         message.setOnClickListener( new View.OnClickListener() {
             
             final int FIRST_POINT = 0 ;

             @Override
             public void onClick(View v) {

                // View.NO_ID is -1, so only a view with an assigned id dismisses the popup.
                if (v.getId()>= FIRST_POINT) {
                    // Cancel the Pop up
                    if (popup != null) {
                        popup.dismiss();
                    }
                }

             }
         });

         // Set Listener for Back Key
         message.setOnKeyListener( (view, i, keyevent) -> {

                 // The repeat-count check makes a held back key close the popup once. stop_PopUp
                 // also clears the reference, which a plain dismiss leaves set. Returning true
                 // consumes every key, not just back.
                 if ( keyevent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                     if (keyevent.getAction() == KeyEvent.ACTION_DOWN) {
                         if(keyevent.getRepeatCount() == 0){ //Prevent From looping
                             stop_PopUp();
                         }
                     }
                 }

             return true ;

         });

     }

  /**
   * Clearing the reference after dismissing makes a second call do nothing.
   */
  public static void stop_PopUp() {
        if (popup != null) {
            popup.dismiss() ;
            popup = null ;
        }
    }

    /**
     * Clearing the reference after cancelling makes a second call do nothing.
     */
    public static void stop_Toast( ) {
            if (toast != null) {
                toast.cancel() ;
                toast = null ;
            }
        }

     /**
      * Codes match the file_dir values: 1 gives "-to", 2 gives "-fr", 0 and 3 give "-rd". Values
      * outside 0..3 return the initial "-rec_rd".
      */
     public static String term(int valeur) {
         // Type de Fichier
         String terminaison = "-rec_rd" ;
         if ( (valeur == 0) || (valeur == 3) ) {
             terminaison = "-rec-rd" ;
         } else if (valeur == 1) {
             terminaison = "-rec-to" ;
         } else if (valeur == 2) {
             terminaison = "-rec-fr" ;
         }

         return terminaison;
     }

 // Fonction de Définition du Mode Du Terminal en fonction de la donnée Orientation
     public static int IsKindOfLoc_D(byte valeur) {
         int v_out = 0 ;

         if ( (valeur & 0x01) != 0 ) {
             v_out = 1 ;
         } else if (( valeur & 0x02) != 0 ) {
             v_out = 2 ;
         } else if (( valeur & 0x04 )!= 0 ) {
             v_out = 4 ;
         }

         return v_out;
     }

     // Contrôler l'Accuracy provenant du GPS
     public static int control_Accuracy(int valeur) {
         int v_out = 0 ;
         if ( (valeur >=0) && ( valeur <=3)) {
             v_out = valeur ;
         }
         return v_out;
     }

     // Conversion des valeurs exprimée sur 16 bits (short) en entier non signé
     public static int control_Dynamic_Short(short valeur) {

         int v_out = valeur ;
         if (valeur < 0) {
             v_out =  valeur + 0x10000 ;
         }

         return v_out ;
     }

     // Cette Fonction prend un format Float et le converti au format octet signé
     public static byte convert_Measure_to_Byte(float v_in) {

         byte v_out ;

         // Réaliser la Conversion
         if ( v_in >= 0 ) {
             if ( v_in < 126.5 ) {
                 v_out = (byte) ((int)(v_in + 0.5f)) ;
             } else {
                 v_out = 0x7F ;
             }

         } else {
             if ( v_in > -127.5 ) {
                 v_out = (byte) ((int)(v_in - 0.5f)) ;
             } else {
                 v_out = (byte) 0x80 ;
             }
         }

         return v_out ;
     }

	/*
	 * Cette Fonction prend un format Float et le converti au format entier signé
	 */
      public static int convert_Measure_to_Int(float v_in) {

         int v_out ;

         // Réaliser la Conversion
          if ( v_in >= 0 ) {
              if ( v_in < 2147483647. ) {
                  v_out = (int) ((v_in + 0.5f)) ;
              } else {
                  v_out = 0x7FFFFFFF ;
              }

          } else {
              if ( v_in > -2147483647. ) {
                  v_out = (int) ((v_in - 0.5f)) ;
              } else {
                  v_out = 0x80000000 ;
              }
          }

         return v_out ;
     }

	/*
	 * Cette Fonction prend un format Float et le converti au format entier court signé
	 */
     public static short convert_Measure_to_Short(float v_in) {

         short v_out ;

         // Réaliser la Conversion
         if ( v_in >= 0 ) {
             if ( v_in < 32766.5) {
                 v_out = (short) ((int)(v_in + 0.5f)) ;
             } else {
                 v_out = 0x7FFF ;
             }

         } else {
             if ( v_in > -32767.5 ) {
                 v_out = (short) ((int)(v_in - 0.5f)) ;
             } else {
                 v_out = (short) 0x8000 ;
             }
         }

         return v_out ;
     }

     /**
      * Speed in km/h maps piecewise to a tilt: below 10 gives 30, 10 to 14 rises linearly to 45,
      * 14 to 15.5 rises to 67.5, above that stays 67.5. E.g. 12 km/h gives 37.5. Day code 0 forces
      * 0, 1 scales by 0.333, 2 by 0.666, any other code keeps the full value. The result is
      * truncated, so 12 km/h with code 1 gives 12.
      */
     public static int get_Tilt(float vitesse_kmh , final int jour) {

         // Déclaration & Initialisation
         float tilt = 30.f ;

         // Contrôle de la Variable d'Entrée
         if ( vitesse_kmh > 15.5f ) {
             tilt = 67.5f ;
         } else {
             if ( vitesse_kmh >= 14.f ) {
                 tilt = 45.f + (( vitesse_kmh - 14.f) / 1.5f)* 22.5f ;
             } else {
                 if ( vitesse_kmh >= 10.f) {
                     tilt = 30.f + (( vitesse_kmh - 10.f) / 4)* 15.f ;
                 } else {
                     tilt = 30.f ; // Vitesse < 10 km/h
                 }
             }
         }

         // Etablir en fonction du Jour
         if (jour == 0) {
             tilt = 0.f ;
         } else if (jour == 1) {
             tilt = tilt * 0.333f ;
         } else if (jour == 2) {
             tilt = tilt * 0.666f ;
         }

         return ((int)tilt) ;

     }

     /**
      * If one speed is exactly zero, the other is returned rounded half away from zero with its
      * sign kept, e.g. (0, -2.5) gives -3. Otherwise the magnitude of the mean is returned, e.g.
      * (3, 5) gives 4 and (-3, -5) also gives 4.
      */
     public static int is_Average_V_Speed(float vitesse1 , float vitesse2) {
         int moy_spd = 0 ;

         if (vitesse2 == 0.) {
             if (vitesse1 >= 0) {
                 moy_spd = (int) (vitesse1 + 0.5f);
             } else {
                 moy_spd = (int) (vitesse1 - 0.5f);
             }
         } else if (vitesse1 == 0.) {
             if (vitesse2 >= 0) {
                 moy_spd = (int) (vitesse2 + 0.5f);
             } else {
                 moy_spd = (int) (vitesse2 - 0.5f);
             }

         } else if ((vitesse1 + vitesse2 )>= 0.){
             moy_spd = (int) (( vitesse1 + vitesse2) / 2.f + 0.5f) ;

         } else if ( (vitesse1 + vitesse2 )< 0.) {
             moy_spd = (int) ((-vitesse1 - vitesse2) / 2.f + 0.5f) ;
         }

         return moy_spd;
     }

     /**
      * Encodes hundredths with rounding up at .5, e.g. 1013.25 gives 101325. The +0.5 rounds
      * correctly only for non-negative input.
      */
     public static int is_Coded_Pressure(float valeur) {
         int pression_code = (int) ((valeur * 100) + 0.5f) ;
         return pression_code;
     }

    /**
     * Two-digit fraction with the sign of the value, e.g. 3.14 gives 14 and -3.14 gives -14.
     */
    public static int is_Decimal_Part(float valeur) {
        int v_out ;

        int part_entiere =  (int) valeur ;
        if (valeur > 0.) {
            v_out = (int) ( ( valeur - part_entiere ) * 100 + 0.5f) ;
        } else {
            v_out = (int) ( ( valeur - part_entiere ) * 100 - 0.5f) ;
        }
        return v_out;
    }

    /**
     * Returns the absolute difference when both values are non-zero, e.g. (3, -2) gives 5 and (-4,
     * -1) gives 3. If either value is exactly zero, none of the branches match and the result is
     * 0.
     */
    public static float is_Delta(float v1, float v2) {

        float v_out = 0 ;

        if ((v1 > 0) && ((v2 > 0))) {
           if (v2 > v1) {
               v_out = v2 - v1 ;
           } else {
               v_out = v1 - v2 ;
           }
        } else if ((v1 < 0) && ((v2 < 0))) {
            if (v2 < v1) {
                v_out = -(v2 - v1) ;
            } else {
                v_out = -(v1 - v2) ;
            }

        } else if ((v1 > 0) && ((v2 < 0))) {
          v_out = v1 - v2 ;
        } else if ((v1 < 0) && ((v2 > 0))) {
            v_out = v2 - v1 ;
        }
        return  v_out ;
    }

    /**
     * Thresholds are upper bounds checked in ascending order. A resolution above 3840 keeps the
     * initial 34.
     */
    public static int is_Font_Size(int resolution) {

        int font = 34 ;
        if (resolution <= 320) {
            font = 11 ;
        } else if (resolution <= 480) {
            font = 15 ;
        } else if (resolution <= 600) {
            font = 18 ;
        } else if (resolution <= 800) {
            font = 25 ;
        } else if (resolution <= 1080) {
            font = 34 ;
        } else if (resolution <= 1400) {
            font = 40 ;
        } else if (resolution <= 1600) {
            font = 45 ;
        } else if (resolution <= 2560) {
            font = 70 ;
        } else if (resolution <= 2960) {
            font = 80 ;
        } else if (resolution <= 3840) {
            font = 105 ;
        }

        return font;
    }

     /***
      * Convert Locomotion Mode between old and new numbering Systems
     */
     public static int is_Locomotion_Mode_Converted(int mod, int version) {

         int locomotion = mod ;

         if (version == 0) {
             if (mod == 0) {
                 locomotion = 9 ;
             } else if (mod == 1) {
                 locomotion = 0 ;
             } else if (mod == 2) {
                 locomotion = 7 ;
             }
         } else {
             if (mod == 9) {
                 locomotion = 0 ;
             } else if (mod == 0) {
                 locomotion = 1 ;
             } else if (mod == 7) {
                 locomotion = 2 ;
             }
         }
         return  locomotion ;

     }

     /**
      * Reads the 16-bit field as unsigned (0..65535) in units of 0.02 hPa, e.g. raw -14873 becomes
      * 50663 and gives 1013.26. The highest value is 1310.70.
      */
     public static float is_Pressure(short valeur) {

         int v_in = valeur;
         if (valeur < 0) {
             v_in =  valeur + 0x10000 ;
         }

         return  ( (float) (v_in * 2) /100 ) ;
     }

    /**
     * Keeps only readings in (0, 99], truncated, e.g. 97.8 gives 97. Zero, negatives and anything
     * above 99, such as 99.5, give 0.
     */
    public static short is_SPO2(float valeur) {

       int v_out = (int) valeur ;
       if ( (valeur > 99.) || (valeur <= 0.)) {
           v_out = 0 ;
       }
       return ((short) v_out) ;
    }

}
