package evmenia.lite.android.app;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.SiteServer;

import java.io.File;

/**
 * The start example (README): starts the websites' stand-in (stubs/site) as the JVM's HTTP proxy,
 * launches MainActivity as the launcher does, runs the activities it
 * starts for a result, saves a screenshot to target/app-start.png and prints the screen's texts.
 * Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		SiteServer site = SiteServer.startAsProxy(new File("stubs/site"));
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("evmenia.lite.android.app", MainActivity.class.getName());
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launcher).setup();
		for (android.app.Activity started : Host.runStartedForResult(main))
			System.out.println("ran " + started.getClass().getSimpleName());
		System.out.println("toasts: " + ShadowToast.shownToastCount() + ", last: " + ShadowToast.getTextOfLatestToast());

		MainActivity activity = main.get();
		Host.screenshot(activity, "app-start.png");
		System.out.println("title: " + activity.getSupportActionBar().getTitle());
		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		System.out.println("drawer rows: " + drawer.getAdapter().getCount());
		System.out.println("screen: " + Host.texts(activity.findViewById(R.id.content_frame)));
		site.stop();
	}
}
