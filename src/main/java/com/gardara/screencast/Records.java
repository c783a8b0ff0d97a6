/*
 * Lists the .mp4 files directly inside utils.baseDir by name, and opens a player or the
 * audio-track screen for the chosen one. files and the adapter's names are filled in the same
 * order, so a list position indexes both.
 */
package com.gardara.screencast;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

//The recordings in utils.baseDir, newest first: a tap plays one, a long press adds an audio track
public class Records extends ListActivity {

	private final List<File> files = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		File[] found = new File(utils.baseDir).listFiles(new FileFilter() {
			public boolean accept(File file) {
				return file.isFile() && file.getName().endsWith(".mp4");
			}
		});
		// listFiles returns null when the directory is missing or unreadable; the list then stays
		// empty.
		if (found != null)
			files.addAll(Arrays.asList(found));
		Collections.sort(files, new Comparator<File>() {
			public int compare(File a, File b) {
				// Arguments are reversed for descending time: a at 2000 and b at 1000 give
				// compare(a, b) = -1, so a comes first.
				return Long.valueOf(b.lastModified()).compareTo(a.lastModified());
			}
		});
		List<String> names = new ArrayList<String>();
		for (File file : files)
			names.add(file.getName());
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));

		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(Records.this, activity_add_audio_track.class);
				intent.putExtra("FILE", files.get(position).getPath());
				intent.putExtra("DIRECTORY", utils.baseDir);
				startActivity(intent);
				// Returning true consumes the long press, so onListItemClick does not also play
				// the file.
				return true;
			}
		});
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(this, playerstatic.class);
		intent.putExtra("urltoview", files.get(position).getPath());
		startActivity(intent);
	}
}
