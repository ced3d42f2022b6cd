// The start: the app run as a phone would run it, under Robolectric (host code, not app code).
// It starts the app's server, launches the manifest's launcher activity, follows the app's own start
// (the splash, then the screen that it routes to), prints the activity that shows with its texts and
// saves that screen to target/start.png. Run: mvn -q test -Dtest=PhoneStart
package host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneStart {

	@Test
	public void start() throws Exception {
		Phone.startServer();
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity screen = Phone.launch(launcher);
		for (Activity next; (next = Phone.followWithin(4000)) != null;) {
			screen = next;
		}
		Phone.idleFor(1000);
		System.out.println("Showing: " + screen.getClass().getName());
		System.out.println("Texts: " + Phone.texts(screen.getWindow().getDecorView()));
		System.out.println("Screen: " + Phone.screenshot(screen, new File("target/start.png")).getAbsolutePath());
	}
}
