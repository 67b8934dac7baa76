package evmenia.lite.android.app;

import android.app.Application;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

/**
 * Starts ACRA before any activity, service or provider runs: every ACRA.getErrorReporter() call
 * in the app needs it. No report sender is configured.
 */
@ReportsCrashes(formKey = "")
public class EvmeNiaApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ACRA.init(this);
	}
}
