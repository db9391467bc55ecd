/*
 * Robolectric tests for a plugin screen whose single button either opens the store page for the
 * hub app or hands the plugin's audio and text over to the hub, then finishes. The helpers build
 * the scenario: installHub makes the hub resolvable, start launches through the launcher intent
 * with an optional from_hub extra, tap clicks the button, and nextStarted reads what the screen
 * launched. Tests that need the hub call installHub before start, so it is already resolvable when
 * the screen is created.
 */
package center.relaxation.yoga.meditation.relaxandyogacenter.plugin010resthyasthma01;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Plugin010ResThyAsthma01Test {

	/**
	 * The hub's package name; the expected store URI and both hub activity class names are built
	 * from it.
	 */
	static final String HUB = "center.relaxation.yoga.meditation.relaxandyogacenterhub";

	/** Robolectric's package manager answers the hub's intent, as an installed hub would. */
	static void installHub() {
		// A ResolveInfo with no fields set, registered for this action and category, is enough for
		// the tests below to see the hub as present.
		Intent hubIntent = new Intent("android.intent.action.MAIN");
		hubIntent.addCategory("android.intent.category.relaxandyogacentermain");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(hubIntent, new ResolveInfo());
	}

	/** Starts the screen the way the launcher does, from the manifest's MAIN/LAUNCHER entry. */
	static ActivityController<Plugin010ResThyAsthma01> start(Integer fromHub) {
		Context context = RuntimeEnvironment.getApplication();
		// The launcher intent comes from the manifest, so a missing launcher entry would leave it
		// null and make putExtra throw.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Null leaves the extra out entirely, which differs from passing 0 as
		// tapNotFromHubStartsHubLogoActivity does.
		if (fromHub != null) {
			intent.putExtra("from_hub", fromHub);
		}
		// setup() drives the activity through create, start and resume, so the layout and label
		// are in place on return.
		return Robolectric.buildActivity(Plugin010ResThyAsthma01.class, intent).setup();
	}

	/** Taps the button; the layout's android:onClick calls startActivityRel. */
	static Plugin010ResThyAsthma01 tap(Plugin010ResThyAsthma01 activity) {
		activity.findViewById(R.id.textView1).performClick();
		return activity;
	}

	/**
	 * Each call removes the intent it returns, so repeated calls walk through started activities
	 * in order and give null when none remain.
	 */
	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static String label(Plugin010ResThyAsthma01 activity) {
		return ((TextView) activity.findViewById(R.id.textView1)).getText().toString();
	}

	@Test
	public void launcherOpensFullScreenLandscapeWithStoreLabelWhenHubAbsent() {
		Plugin010ResThyAsthma01 activity = start(null).get();
		assertEquals(activity.getString(R.string.get_hub), label(activity));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		// Masking keeps only the full-screen bit, so other window flags cannot affect the
		// comparison.
		assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Test
	public void launcherShowsLaunchLabelWhenHubInstalled() {
		installHub();
		Plugin010ResThyAsthma01 activity = start(null).get();
		assertEquals(activity.getString(R.string.action_launch), label(activity));
	}

	@Test
	public void tapWithHubAbsentOpensStoreAndDialogHidesAfterTenSeconds() {
		Plugin010ResThyAsthma01 activity = tap(start(null).get());
		assertTrue(activity.progressDialog.isShowing());
		assertEquals(activity.getString(R.string.progress_wait), shadowOf(activity.progressDialog).getMessage());
		assertTrue(shadowOf(activity.progressDialog).isCancelable());
		Intent store = nextStarted();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse("market://details?id=" + HUB), store.getData());
		assertFalse(activity.isFinishing());
		// Advancing the main looper's clock by ten seconds runs the tasks due by then, so the
		// dialog must be hidden within that delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertFalse(activity.progressDialog.isShowing());
	}

	@Test
	public void tapFromHubStartsHubMainActivityWithPluginData() {
		installHub();
		Plugin010ResThyAsthma01 activity = tap(start(1).get());
		Intent hub = nextStarted();
		assertEquals(HUB + ".MainActivity", hub.getComponent().getClassName());
		// The comparison is exact, so any flag besides FLAG_ACTIVITY_NEW_TASK fails it.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, hub.getFlags());
		assertEquals(activity.getString(R.string.app_name), hub.getStringExtra("application_name"));
		assertEquals(Plugin010ResThyAsthma01.class.getName(), hub.getStringExtra("application_classname"));
		assertEquals(activity.getPackageName(), hub.getStringExtra("application_packagename"));
		// Each default is the opposite of the expected value, so a missing extra fails the
		// assertion instead of passing by default.
		assertTrue(hub.getBooleanExtra("is_mp3", false) && hub.getBooleanExtra("has_text", false));
		assertFalse(hub.getBooleanExtra("is_video", true) || hub.getBooleanExtra("has_images", true));
		String icon = hub.getStringExtra("application_icone");
		String[] mp3 = hub.getStringArrayExtra("mp3_files");
		assertEquals("drawable", resourceType(activity, icon));
		assertEquals("raw", resourceType(activity, mp3[0]));
		// The arrays must match exactly, including their single-element length.
		assertArrayEquals(new int[] {298}, hub.getIntArrayExtra("mp3_files_duration"));
		assertArrayEquals(new String[] {activity.getString(R.string.relax_text1)}, hub.getStringArrayExtra("texts_plug"));
		assertArrayEquals(new int[] {490}, hub.getIntArrayExtra("texts_plug_duration"));
		assertEquals(0, hub.getStringArrayExtra("video_files").length);
		assertEquals(0, hub.getStringArrayExtra("img_files").length);
		assertTrue(activity.isFinishing());
	}

	/** The type of the resource that a "package/id" reference names in this app. */
	static String resourceType(Context context, String reference) {
		// A reference such as "<package>/123" passes the prefix check, and then 123 is parsed and
		// looked up as a resource id; an id this app lacks makes the lookup throw.
		String prefix = context.getPackageName() + "/";
		assertTrue(reference.startsWith(prefix));
		return context.getResources().getResourceTypeName(Integer.parseInt(reference.substring(prefix.length())));
	}

	@Test
	public void tapNotFromHubStartsHubLogoActivity() {
		installHub();
		Plugin010ResThyAsthma01 activity = tap(start(0).get());
		Intent hub = nextStarted();
		assertEquals(HUB + ".LogoActivity", hub.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, hub.getFlags());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void leavingTheScreenDismissesTheDialog() {
		ActivityController<Plugin010ResThyAsthma01> controller = start(null);
		tap(controller.get());
		// Pausing and stopping stand in for the user leaving the screen while the dialog is still
		// up.
		controller.pause().stop();
		assertFalse(controller.get().progressDialog.isShowing());
	}
}
