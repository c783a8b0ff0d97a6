/*
 * Replacement for the file chooser library's FileChooserActivity, which no registry serves:
 * written here from what activity_add_audio_track uses, and compiled into the app.
 * It lists the files under external storage whose names match the regular expression given
 * under REGEX_FILENAME_FILTER; a tap returns that file as a List<File> under RESULTS with
 * RESULT_OK, and back returns RESULT_CANCELED.
 */
package group.pals.android.lib.ui.filechooser;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileChooserActivity extends ListActivity {

	// Extra keys: the chosen files, folder selection, the file name pattern and multiple selection.
	public static final String RESULTS = "results";
	public static final String g_3 = "can_select_folders";
	public static final String REGEX_FILENAME_FILTER = "regex_filename_filter";
	public static final String j = "multi_selection";

	private final ArrayList<File> files = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String regex = getIntent().getStringExtra(REGEX_FILENAME_FILTER);
		collect(Environment.getExternalStorageDirectory(), regex == null ? ".*" : regex);
		List<String> paths = new ArrayList<String>();
		for (File file : files)
			paths.add(file.getPath());
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, paths));
	}

	private void collect(File dir, String regex) {
		File[] children = dir.listFiles();
		if (children == null)
			return;
		for (File child : children) {
			if (child.isDirectory())
				collect(child, regex);
			else if (child.getName().matches(regex))
				files.add(child);
		}
	}

	@Override
	protected void onListItemClick(ListView list, View v, int position, long id) {
		ArrayList<File> result = new ArrayList<File>();
		result.add(files.get(position));
		setResult(RESULT_OK, new Intent().putExtra(RESULTS, result));
		finish();
	}
}
