/*
 * Tests the screens around the recorder: MainActivity's spinners and buttons, the
 * preferencesFilter settings, the Records library, playback, and the hand-off to
 * activity_add_audio_track. The views helper gathers widgets in layout order, and the tests index
 * them by that position. No recorder service is bound in this class.
 */
package com.gardara.screencast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	/**
	 * Depth-first and in pre-order, so results follow layout order. A matching view is added and
	 * its children are not searched. The list passed in is filled and returned.
	 */
	private static <T extends View> List<T> views(View root, Class<T> type, List<T> found) {
		if (type.isInstance(root))
			found.add(type.cast(root));
		else if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				views(((ViewGroup) root).getChildAt(i), type, found);
		return found;
	}

	@Test
	public void mainScreenStoresEachChoiceUnderItsKey() {
		// Keys in the order the spinners appear, each paired with the default position in the same
		// slot of defaults.
		String[] keys = { "prefFrameRate", "prefSize", "prefBitRate", "prefBitRateSound", "prefSamplingRate", "prefChannel", "prefDelay" };
		int[] defaults = { 4, 1, 5, 4, 3, 0, 4 };
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		List<Spinner> spinners = views(main.getWindow().getDecorView(), Spinner.class, new ArrayList<Spinner>());
		assertEquals(keys.length, spinners.size());
		for (int i = 0; i < keys.length; i++) {
			// Each spinner first shows its default. Selecting position 1 and idling lets its
			// listener run, which must store 1 under the key; -1 shows the key was never written.
			assertEquals(keys[i], defaults[i], spinners.get(i).getSelectedItemPosition());
			spinners.get(i).setSelection(1);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(keys[i], 1, prefs.getInt(keys[i], -1));
		}
	}

	@Test
	public void mainScreenButtonsOpenTheirScreens() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The first three buttons in layout order open startrecorder, preferencesFilter and
		// Records. Each getNextStartedActivity call consumes one intent.
		List<Button> buttons = views(main.getWindow().getDecorView(), Button.class, new ArrayList<Button>());
		Class<?>[] opened = { startrecorder.class, preferencesFilter.class, Records.class };
		for (int i = 0; i < opened.length; i++) {
			buttons.get(i).performClick();
			assertEquals(opened[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@SuppressWarnings("deprecation")
	@Test
	public void settingsHoldTheKeysTheRecorderReads() {
		preferencesFilter settings = Robolectric.buildActivity(preferencesFilter.class).setup().get();
		// The recorder reads these checkbox keys. Defaults checked: sound on, edX "100", edY
		// "125", flashmode "1".
		for (String key : new String[] { "checkSound", "checkNotif", "checkTouches", "checkMinimal", "checkFront" })
			assertNotNull(key, (CheckBoxPreference) settings.findPreference(key));
		assertTrue(((CheckBoxPreference) settings.findPreference("checkSound")).isChecked());
		assertEquals("100", ((EditTextPreference) settings.findPreference("edX")).getText());
		assertEquals("125", ((EditTextPreference) settings.findPreference("edY")).getText());
		assertEquals("1", ((ListPreference) settings.findPreference("flashmode")).getValue());
	}

	@Test
	public void libraryListsRecordingsNewestFirst() throws Exception {
		// Two .mp4 files and one .txt go into the library folder. Only the .mp4 files are listed,
		// hence a count of 2.
		new File(utils.baseDir).mkdirs();
		File older = new File(utils.baseDir, "older.mp4");
		File newer = new File(utils.baseDir, "newer.mp4");
		older.createNewFile();
		newer.createNewFile();
		// newer has the later time (1.1e12 ms against 1e12), so it sorts first when the newest
		// comes first.
		older.setLastModified(1000000000000L);
		newer.setLastModified(1100000000000L);
		new File(utils.baseDir, "notes.txt").createNewFile();

		Records records = Robolectric.buildActivity(Records.class).setup().get();
		ListView list = records.getListView();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("newer.mp4", list.getAdapter().getItem(0));

		// Clicking position 1 picks older. It opens playerstatic with the path under "urltoview",
		// and the player built from that intent gives the path to its VideoView.
		list.performItemClick(null, 1, 1);
		Intent play = shadowOf(records).getNextStartedActivity();
		assertEquals(playerstatic.class.getName(), play.getComponent().getClassName());
		assertEquals(older.getPath(), play.getStringExtra("urltoview"));
		Activity player = Robolectric.buildActivity(playerstatic.class, play).setup().get();
		assertEquals(older.getPath(), shadowOf((VideoView) player.findViewById(R.id.surface_view)).getVideoURIString());

		// A long click on position 0 opens activity_add_audio_track, with newer's path under FILE
		// and the library folder under DIRECTORY.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		Intent addAudio = shadowOf(records).getNextStartedActivity();
		assertEquals(activity_add_audio_track.class.getName(), addAudio.getComponent().getClassName());
		assertEquals(newer.getPath(), addAudio.getStringExtra("FILE"));
		assertEquals(utils.baseDir, addAudio.getStringExtra("DIRECTORY"));
	}
}
