/*
 * Lets the user adjust a detection threshold held in AppGlobals while a graph of recent values is
 * shown. A 10 ms tick on the main looper keeps reposting itself and invalidates the graph view.
 * The menu can restart a measurement, nudge the threshold by 0.05, or apply it, rounded to
 * hundredths, as the pedometer threshold and close. onDestroy removes pending ticks so the chain
 * stops with the activity.
 */
package com.braderia;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class TuningActivity extends AppCompatActivity implements View.OnLongClickListener {

    private View view = null;
    private int index =0;
    private TuningView tune_View;
    /**
     * Bound to the main looper so ticks run on the UI thread; it is also the handler onDestroy
     * clears.
     */
    private final Handler tickHandler = new Handler(Looper.getMainLooper());

    public static void tickAutomatic(TuningActivity activity) {
        activity.processAutomaticTick();
    }

    private void execute_automatic() {
        // Each tick is posted 10 ms after the previous one, giving the graph about a hundred
        // redraw requests per second.
        tickHandler.postDelayed(new TargetRunnable(11, this), 10L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.braderia.R.layout.layout_tuning);

        if(AppGlobals.isGyroscopeNotSupported())
            AppGlobals.isToast(this, "Gyroscope Not Supported !", Toast.LENGTH_LONG, 0);

        view = findViewById(com.braderia.R.id.tuning_view);
        view.setBackgroundColor(getResources().getColor(com.braderia.R.color.darkBg));
        execute_automatic();
        view.setOnLongClickListener(this);
        // Starts the graph from an empty history.
        AppGlobals.resetUserHistoryTuning();
        
        findViewById(com.braderia.R.id.button_level_up).setOnClickListener(new ButtonClickDispatcher(9));
        findViewById(com.braderia.R.id.button_level_down).setOnClickListener(new ButtonClickDispatcher(8));

        // This view is not attached to the layout; init_Time writes a static start time, so it
        // also serves the TuningView that the layout shows.
        tune_View = new TuningView(this);
        tune_View.init_Time(System.currentTimeMillis());
        // Tuning starts from the threshold currently applied.
        AppGlobals.setTuningThreshold(AppGlobals.getPdrThr());
    }

    @Override
    protected void onDestroy() {
        // Removes every pending tick, so no tick runs against a destroyed activity.
        tickHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(com.braderia.R.menu.tuning, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id == com.braderia.R.id.itemHeartFirst) {
            AppGlobals.isToast(this, "Start Measurement", Toast.LENGTH_SHORT, 0);
            AppGlobals.resetUserHistoryTuning();
            // Clears the acceleration average and restarts the elapsed time shown by the graph.
            AppGlobals.reset_Acc_Beat();
            tune_View.init_Time(System.currentTimeMillis());
        } else if (id == com.braderia.R.id.itemHeartSecond) {
            AppGlobals.isToast(this, "Increase Threshold", Toast.LENGTH_SHORT, 0);
            AppGlobals.setTuningThreshold(AppGlobals.getTuningThreshold() + 0.05F);
        } else if (id == com.braderia.R.id.itemHeartThird) {
            AppGlobals.isToast(this, "Decrease Threshold", Toast.LENGTH_SHORT, 0);
            AppGlobals.setTuningThreshold(AppGlobals.getTuningThreshold() - 0.05F);
        } else if (id == com.braderia.R.id.itemHeartFourth) {
            AppGlobals.isToast(this, "Threshold Applied", Toast.LENGTH_SHORT, 0);
            // Both values are rounded to hundredths: 0.8799 becomes index 88 and threshold 0.88.
            AppGlobals.setPedoThrIndex(Math.round(AppGlobals.getTuningThreshold() * 100));
            AppGlobals.setPdrThr((float) (Math.round(AppGlobals.getTuningThreshold() * 100)) / 100);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public static void decreaseThreshold(View v) {
        AppGlobals.setTuningThreshold(AppGlobals.getTuningThreshold() - 0.05F);
    }

    public static void increaseThreshold(View v) {
        AppGlobals.setTuningThreshold(AppGlobals.getTuningThreshold() + 0.05F);
    }

    @Override
    public boolean onLongClick(View v) {
        AppGlobals.isToast(this, "Reset History", Toast.LENGTH_SHORT, 0);
        AppGlobals.resetUserHistoryTuning();
        // Returning false leaves the long press unconsumed.
        return false;
    }

    private void processAutomaticTick() {
        // Reposted first, so the chain goes on at the same rate whatever the rest of the tick
        // does.
        execute_automatic();

        // index cycles through 0 to 100 and then starts again from 0.
        if (index < 100) this.index++;
        else this.index = 0;
        // postInvalidate asks for a redraw, which onDraw of the view then performs.
        if (view != null) view.postInvalidate();
    }

}
