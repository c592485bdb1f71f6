package com.braderia;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class EditActivity extends AppCompatActivity {
    private static final String AREA_NAME = "Enter the Area Name";
    private static final String WALK_NAME = "Enter the Track Name";
    private EditText editTextName;

    /**
     * Fires only on Enter with non-empty text. It returns the text under "Text" with RESULT_OK,
     * and returning false lets the EditText still see the key.
     */
    private final View.OnKeyListener editionListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            if ((keyCode == KeyEvent.KEYCODE_ENTER) && editTextName.getText().length() > 0) {
                Intent intent = new Intent();
                intent.putExtra("Text", editTextName.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_edit);
        editTextName = findViewById(R.id.editNameFile);
        editTextName.setOnKeyListener(editionListener);
        Intent intent = getIntent();
        String str = intent.getStringExtra("Text");
        String mode = intent.getStringExtra("M");
        // Empty text shows a prompt title chosen by mode prefix: X for track, G for area,
        // otherwise the notepad_item_7 string. A null text keeps the default title.
        if (str != null && str.isEmpty()) {
            if (mode != null && mode.startsWith("X")) {
                setTitle(WALK_NAME);
            } else if (mode != null && mode.startsWith("G")) {
                setTitle(AREA_NAME);
            } else {
                setTitle(R.string.notepad_item_7);
            }
        } else if (str != null) {
            // Modes N, O and D drop the last 11 (at most the whole text), 4 or 1 characters, so
            // with O and D the text must be at least that long. For example, 8 characters with O
            // keeps 4.
            if (mode != null && mode.startsWith("N")) {
                editTextName.setText(str.substring(0, str.length() - Math.min(AppGlobals.SHORT_SUFFIX, str.length())), TextView.BufferType.EDITABLE);
            } else if (mode != null && mode.startsWith("O")) {
                editTextName.setText(str.substring(0, str.length() - 4), TextView.BufferType.EDITABLE);
            } else if (mode != null && mode.startsWith("D")) {
                editTextName.setText(str.substring(0, str.length() - 1), TextView.BufferType.EDITABLE);
            } else {
                editTextName.setText(str, TextView.BufferType.EDITABLE);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit, menu);
        return true;
    }
}
