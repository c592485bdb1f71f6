/*
 * Lets the user type one numeric setting and returns it to the calling activity. The "In" extra
 * picks the window title by its leading prefix. When Enter is pressed, the key listener uses the
 * same prefix to choose the result key and an allowed integer range. It then sets RESULT_OK or
 * RESULT_CANCELED and finishes. The typed text goes back unchanged in both cases. The two prefix
 * chains differ: "MFI" has no title branch, so it gets MAGNET_CMT, while its key branch stores
 * under "MFI" with range 1 to 500.
 */
package com.braderia;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

public class InitValueActivity extends AppCompatActivity {

    /**
     * Window titles, one per prefix. MAGNET_CMT is the title for any prefix not matched below,
     * "MFI" included.
     */
    private static final String POSITION_CMT="Enter a Location Number",
            SPATIAL_CMT="Enter Spatial Resolution in meters",
            ALTITUDE_CMT="Enter Elevation in meters [-500->15000]",
            MAGNET_CMT="Enter Level Difference",
            SPEED_CMT="Enter Speed in km/h",
            SPO2_CMT="Enter Oxymeter Ratio in %",
            PHOTO_CMT="Enter Photos Rhythm (>= 60 Seconds)",
            TIME_CMT="Enter Time Resolution in Seconds (>=1)",
            HEART_CMT="Enter Heart Threshold (bpm >= 220-Age)",
            NOISE_CMT="Enter Noise Reference",
            SLOPE_THR = "Enter the Slope Threshold in millimeters";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_value);

        final Intent intent_in = getIntent();
        // The caller must supply the "In" extra, because startsWith is called on it directly. The
        // value is kept in a static field so the key listener can read it later.
        str_input = intent_in.getStringExtra("In");
        editValue = findViewById(R.id.editValue);

        // None of the tested prefixes is a prefix of another, so the order of these tests does not
        // change which branch is taken.
        if (str_input.startsWith("OXY")){
            this.setTitle(SPO2_CMT);
        } else if (str_input.startsWith("ALT")){
            this.setTitle(ALTITUDE_CMT);
        } else if (str_input.startsWith("RES")){
            this.setTitle(SPATIAL_CMT);
        } else if (str_input.startsWith("SLP")){
            this.setTitle(SLOPE_THR);
        } else if (str_input.startsWith("PT")){
            this.setTitle(POSITION_CMT);
        } else if (str_input.startsWith("SPD")){
            this.setTitle(SPEED_CMT);
        } else if (str_input.startsWith("HRS")) {
            this.setTitle(HEART_CMT);
        } else if (str_input.startsWith("TIM")) {
            this.setTitle(TIME_CMT);
        } else if (str_input.startsWith("SIL")) {
            this.setTitle(NOISE_CMT);
        } else if (str_input.startsWith("REC")) {
            this.setTitle(PHOTO_CMT);
        } else {
            this.setTitle(MAGNET_CMT);
        }

        // Asks for the soft keyboard to be shown when the window opens, so the user can type at
        // once.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        editValue.setOnKeyListener(editionListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.init_value, menu);
        return true;
    }

    private final View.OnKeyListener editionListener = new View.OnKeyListener() {
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only Enter with non-empty text is handled. Other keys, and Enter on an empty field,
            // fall through and return false, so the EditText still processes them.
            if (keyCode == KeyEvent.KEYCODE_ENTER
                    && editValue.getText().length() > 0) {

                final Intent intent = new Intent();
                // Each branch uses min 0 unless it sets min. OXY, SLP, RES and HRS therefore
                // reject negative numbers and accept zero.
                int max = 0;
                int min = 0;
                if (str_input.startsWith("OXY")){
                    intent.putExtra("OXY", editValue.getText().toString());
                    max = 100;
                } else if (str_input.startsWith("ALT")){
                    intent.putExtra("ALT", editValue.getText().toString());
                    max = AppGlobals.ALT_MAX;
                    min = AppGlobals.ALT_MIN;
                } else if (str_input.startsWith("SLP")){
                    intent.putExtra("SLP", editValue.getText().toString());
                    max = AppGlobals.SLOPE_MAX;
                } else if (str_input.startsWith("RES")){
                    intent.putExtra("RES", editValue.getText().toString());
                    max = 10000;
                } else if (str_input.startsWith("MFI")){
                    intent.putExtra("MFI", editValue.getText().toString());
                    max = 500;
                    min = 1;
                } else if (str_input.startsWith("PT")){
                    intent.putExtra("PT", editValue.getText().toString());
                    max = AppGlobals.NB_MAX_PTS;
                    min = 1;
                } else if (str_input.startsWith("SPD")){
                    intent.putExtra("SPD", editValue.getText().toString());
                    max = 500;
                    min = 1;
                } else if (str_input.startsWith("HRS")) {
                    intent.putExtra("HRS", editValue.getText().toString());
                    max = 250;
                } else if (str_input.startsWith("TIM")) {
                    intent.putExtra("TIM", editValue.getText().toString());
                    // Integer.MAX_VALUE leaves parseInt as the only upper limit. Digits beyond int
                    // range throw and are cancelled.
                    max = Integer.MAX_VALUE;
                    min = 1;
                } else if (str_input.startsWith("SIL")) {
                    intent.putExtra("SIL", editValue.getText().toString());
                    max = Integer.MAX_VALUE;
                    min = 1;
                } else if (str_input.startsWith("REC")) {
                    intent.putExtra("REC", editValue.getText().toString());
                    max = Integer.MAX_VALUE;
                    min = 60;
                } else {
                    intent.putExtra("GFI", editValue.getText().toString());
                    max = 500;
                    min = 1;
                }
                // Worked cases: HRS "250" is neither above 250 nor below 0, so OK; "251" is
                // cancelled. REC "45" is below 60, so cancelled. "12.5" or an empty parse throws
                // NumberFormatException, so cancelled. The intent always carries the raw text, so
                // the caller must check the result code.
                try {
                    if (Integer.parseInt(editValue.getText().toString()) > max) {
                        setResult(RESULT_CANCELED, intent);
                    } else if (Integer.parseInt(editValue.getText().toString()) < min) {
                        setResult(RESULT_CANCELED, intent);
                    } else {
                        setResult(RESULT_OK, intent);
                    }
                } catch (NumberFormatException e) {
                    setResult(RESULT_CANCELED, intent);
                }
                // Finishes whether the value was accepted or not, so one Enter always closes the
                // screen.
                finish();
            }
            // Returns false even after handling Enter, so the event is not marked consumed.
            return false;
        }
    };

    /**
     * Static, so it is shared by every instance. The most recent onCreate decides the prefix the
     * listener sees.
     */
    private static String str_input;

    private EditText editValue;
}
