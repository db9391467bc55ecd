package center.relaxation.yoga.meditation.relaxandyogacenter.plugin010resthyasthma01;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Plugin010ResThyAsthma01Test {

	static final String HUB = "center.relaxation.yoga.meditation.relaxandyogacenterhub";

	/** Robolectric's package manager answers the hub's intent, as an installed hub would. */
	static void installHub() {
		Intent hubIntent = new Intent("android.intent.action.MAIN");
		hubIntent.addCategory("android.intent.category.relaxandyogacentermain");
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = HUB;
		info.activityInfo.name = HUB + ".LogoActivity";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(hubIntent, info);
	}

	/** Starts the screen the way the launcher does, from the manifest's MAIN/LAUNCHER entry. */
	static Plugin010ResThyAsthma01 launch() {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return Robolectric.buildActivity(Plugin010ResThyAsthma01.class, intent).setup().get();
	}

	static String label(Plugin010ResThyAsthma01 activity) {
		return ((TextView) activity.findViewById(R.id.textView1)).getText().toString();
	}

	@Test
	public void launcherOpensFullScreenLandscapeWithStoreLabelWhenHubAbsent() {
		Plugin010ResThyAsthma01 activity = launch();
		assertEquals(activity.getString(R.string.get_hub), label(activity));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Test
	public void launcherShowsLaunchLabelWhenHubInstalled() {
		installHub();
		Plugin010ResThyAsthma01 activity = launch();
		assertEquals(activity.getString(R.string.action_launch), label(activity));
	}
}
