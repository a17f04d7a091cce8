/*
 * Tests Logger file output, controlled by the default preferences. With "status" true, init sets
 * up a file whose path is in "file_name", and debug lines are appended to it. A path that cannot
 * be written must not throw. With "status" off, no file name is set.
 */
package com.ixmeno.lib.notify;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vn.tordavio.utilities.wifispot.Work;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

	@Test
	public void withStatusOnLinesGoToTheLogFile() throws Exception {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Work.app());
		prefs.edit().putBoolean("status", true).commit();
		Logger.init(Work.app());
		Logger.debug("hotspot switched");
		// The line must start after a newline and hold a timestamp of digits and punctuation, " d:
		// ", a bracketed tag, then the message.
		String content = new String(Files.readAllBytes(new File(prefs.getString("file_name", "")).toPath()), "UTF-8");
		assertTrue(content, Pattern.compile("\\n[-.: 0-9]+ d: \\[[^\\]]*\\]: hotspot switched").matcher(content).find());
	}

	@Test
	public void aLogFileThatCannotBeWrittenDoesNotStopTheCaller() {
		// The "missing" folder does not exist, so the write must fail quietly: debug returns
		// normally and no file appears.
		File missing = new File(Work.app().getFilesDir(), "missing/log.txt");
		PreferenceManager.getDefaultSharedPreferences(Work.app()).edit().putBoolean("status", true).putString("file_name", missing.getPath()).commit();
		Logger.init(Work.app());
		Logger.debug("hotspot switched");
		assertFalse(missing.exists());
	}

	@Test
	public void withStatusOffNoFileIsWritten() {
		Logger.init(Work.app());
		Logger.debug("hotspot switched");
		// Without "status", init does not even store a file name.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(Work.app()).contains("file_name"));
	}
}
