/*
 * Builds the main screen in code: for each stored recording parameter a label and a spinner over
 * its choices, then buttons that open the recorder, the settings and the recordings list, all in
 * one scrolling column. keys, arrays and defaults are parallel arrays indexed alike, and
 * pref_labels must have an entry for each index. Every selection is saved at once as the chosen
 * index under its key.
 */
package com.gardara.screencast;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

//Main screen: the recording parameters, and the ways to record, the settings and the recordings
public class MainActivity extends Activity {

	/**
	 * Each parameter is stored as an index into its array; the defaults are the ones
	 * startrecorder reads.
	 */
	private static final String[] keys = { "prefFrameRate", "prefSize", "prefBitRate", "prefBitRateSound",
			"prefSamplingRate", "prefChannel", "prefDelay" };
	private static final int[] arrays = { R.array.framerate_array, R.array.size_array, R.array.bitrate_array,
			R.array.bitrate_sound_array, R.array.SamplingRate_array, R.array.channel_array, R.array.delay_array };
	/**
	 * Entry i is the position selected in arrays[i] while keys[i] has never been saved, so each
	 * must be below that array's length.
	 */
	private static final int[] defaults = { 4, 1, 5, 4, 3, 0, 4 };

	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		String[] labels = getResources().getStringArray(R.array.pref_labels);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < keys.length; i++) {
			TextView label = new TextView(this);
			label.setText(labels[i]);
			layout.addView(label);
			// Copied into a final local so each anonymous listener writes its own spinner's key.
			final String key = keys[i];
			Spinner spinner = new Spinner(this);
			spinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
					getResources().getStringArray(arrays[i])));
			spinner.setSelection(prefs.getInt(key, defaults[i]));
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// commit() writes synchronously, so a screen opened right after this already
					// sees the new index.
					prefs.edit().putInt(key, position).commit();
				}

				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			layout.addView(spinner);
		}
		addButton(layout, R.string.record, startrecorder.class);
		addButton(layout, R.string.settings, preferencesFilter.class);
		addButton(layout, R.string.recordings, Records.class);

		// The column is wrapped in a ScrollView so every row stays reachable on a short screen.
		ScrollView scroll = new ScrollView(this);
		scroll.addView(layout);
		setContentView(scroll);
	}

	private void addButton(LinearLayout layout, int text, final Class<?> target) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, target));
			}
		});
		layout.addView(button);
	}
}
