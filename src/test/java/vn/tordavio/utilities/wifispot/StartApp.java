/*
 * Launches MainActivity the way the home-screen launcher does, lets start-up work and two seconds
 * of main-looper time run, then prints the visible view tree and any activity started on top. It
 * also renders the decor view into target/main-screen.png. The Application already exists when
 * start runs, so the launch intent needs only the action, category and class name.
 */
package vn.tordavio.utilities.wifispot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import vn.tordavio.utilities.wifispot.activity.MainActivity;

/**
 * The start command (README): Robolectric, the host, creates the app's Application from the
 * manifest, then the launcher opens MainActivity as a user's tap would. Prints the screen and saves
 * it as target/main-screen.png. Run by name: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, MainActivity.class.getName());
		// setup() runs create, start, resume and visible in turn, so the window is laid out and
		// has its size by the time it is drawn below.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		// Two seconds of looper time let work the activity posted with a delay run before the
		// screen is read.
		Work.advance(2000);

		View screen = activity.getWindow().getDecorView();
		System.out.println("== " + app.getString(R.string.app_name) + ": " + activity.getClass().getSimpleName());
		print(screen);
		// This pops only the oldest recorded start, such as an ad screen opened during start-up.
		// The printout above still shows MainActivity's own window.
		Intent next = shadowOf(app).getNextStartedActivity();
		if (next != null) {
			System.out.println("started on top: " + next.getComponent() + " " + next.getExtras());
		}

		// With native graphics mode, draw() renders real pixels; createBitmap throws if the decor
		// view's width or height is zero.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			// PNG is lossless, so the quality of 100 is ignored. The target directory must already
			// exist, or FileOutputStream throws.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screenshot: target/main-screen.png");
	}

	/**
	 * Depth-first walk printing one line per shown widget. isShown is false when the view or any
	 * ancestor is not visible, so a hidden view drops its whole subtree.
	 */
	private static void print(View view) {
		if (!view.isShown()) {
			return;
		}
		// Views with no positive id print with an empty name; others print their resource entry
		// name, e.g. editSSID.
		String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
		// EditText and Button both extend TextView, so the order of these checks decides the
		// label. A disabled field is marked locked, as the form is while the hotspot runs.
		if (view instanceof EditText) {
			System.out.println("field " + id + ": \"" + ((EditText) view).getText() + "\"" + (view.isEnabled() ? "" : " (locked)"));
		} else if (view instanceof Button) {
			System.out.println("button " + id + ": " + ((Button) view).getText());
		} else if (view instanceof TextView) {
			System.out.println("text " + id + ": " + ((TextView) view).getText());
		} else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			// An unnamed image is identified by its parent's class. An image without a drawable
			// prints nothing.
			System.out.println("image " + (id.isEmpty() ? "in " + view.getParent().getClass().getName() : id));
		}
		// Children are visited whether or not the group itself printed a line.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
