package evmenia.lite.android.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part that Robolectric leaves out: it plays the activity manager for the activities
 * an activity starts for a result, and reads what a screen shows.
 */
final class Host {

	private Host() {
	}

	/** Lets the main looper run, with background threads, until the condition holds or 60 s pass. */
	static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Runs each activity the caller starts for a result: builds it, lets it run to its finish and
	 * hands its result back, as long as the caller keeps starting them. Returns the activities run.
	 */
	static List<Activity> runStartedForResult(ActivityController<? extends Activity> caller) throws InterruptedException {
		List<Activity> run = new ArrayList<Activity>();
		ShadowActivity.IntentForResult started;
		// A plain startActivity (request code -1) ends the run; it stays for the test to read.
		while ((started = shadowOf(caller.get()).peekNextStartedActivityForResult()) != null && started.requestCode >= 0) {
			shadowOf(caller.get()).getNextStartedActivityForResult();
			caller.pause();
			Activity activity = launch(started.intent);
			run.add(activity);
			ShadowActivity shadow = shadowOf(activity);
			shadowOf(caller.get()).receiveResult(started.intent, shadow.getResultCode(), shadow.getResultIntent());
			caller.resume();
			shadowOf(Looper.getMainLooper()).idle();
		}
		return run;
	}

	/** Builds the activity an intent names and lets it run until it finishes. */
	static Activity launch(Intent intent) throws InterruptedException {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			final Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			waitFor(() -> activity.isFinishing());
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The texts of the visible TextViews under a view, in layout order. */
	static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE)
			return texts;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return texts;
	}

	/** Draws the activity's window into a PNG file under target/ (needs GraphicsMode NATIVE). */
	static void screenshot(Activity activity, String name) throws IOException {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File("target", name))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
