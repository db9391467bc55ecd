/*
 * Landing screen of a plugin that hands its breathing-audio content to a separate hub app, or
 * sends the user to the hub's store page. onCreate asks the PackageManager whether any activity
 * answers the hub's MAIN action and custom category, and if one does it changes the label text.
 * startActivityRel, a View click handler, first shows a progress dialog. A DismissRunnable closes
 * that dialog after 10 s, or onStop closes it sooner. The handler then opens the store link if no
 * hub is installed. If the intent carried from_hub=1, it launches the hub's MainActivity with this
 * plugin's media description; otherwise it opens the hub's LogoActivity.
 */
package center.relaxation.yoga.meditation.relaxandyogacenter.plugin010resthyasthma01;

import java.util.List;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

public class Plugin010ResThyAsthma01 extends Activity {

	/**
	 * Set by showProgressDialog and stays null until the first click, which is why onStop checks
	 * for null.
	 */
	protected ProgressDialog progressDialog;
	protected boolean launchedFromHub = false;

	/**
	 * Dismiss the dialog, if it is still showing, after a delay
	 *
	 * @param delay delay in milliseconds
	 * @param dialogBox dialog to dismiss
	 */
	public void dismissAfterDelay(long delay, final ProgressDialog dialogBox) {
		// Handler() binds to the calling thread's Looper, so this must be called on a Looper
		// thread such as the UI thread.
		final Handler handler = new Handler();
		handler.postDelayed(new DismissRunnable(this, dialogBox), delay);
	}

	String marketUrl = "market://details?id=center.relaxation.yoga.meditation.relaxandyogacenterhub";
		

	public boolean isFromHub() {
		// hasExtra short-circuits before getExtras(), which returns null when the intent has no
		// extras. Only the int 1 counts; 0, 2 or a missing key gives false.
		return getIntent().hasExtra("from_hub") && getIntent().getExtras().getInt("from_hub", 0) == 1;
	}
	

	protected void showProgressDialog() {
	    // The dialog has an empty title, is indeterminate and can be cancelled by the user, per
	    // the two trailing true arguments.
	    progressDialog = ProgressDialog.show(this, "", getString(R.string.progress_wait), true, true);
	    // This is a fallback for paths that never close the dialog, such as a store link that no
	    // app can open.
	    dismissAfterDelay(10000, progressDialog);
	}

	public void launchHubWithPluginInfo() {
		String backgroundMusic1 = "";
		String backgroundMusic2 = "";
		String appName = getString(R.string.app_name);
		// The icon and audio are described as this plugin's package name, a slash and the numeric
		// resource id, not as file paths.
		String applicationIcone = "center.relaxation.yoga.meditation.relaxandyogacenter.plugin010resthyasthma01/" + R.drawable.ic_launcher;
		String packageName = this.getApplicationContext().getPackageName();
		String classname = this.getClass().getName();
		String simpleclassName = this.getClass().getSimpleName();

		String[] mp3_files = new String[1];
		// The duration arrays run parallel to the file arrays: entry k of mp3_files_duration
		// belongs to mp3_files[k].
		int[] mp3_files_duration = new int[1];
		mp3_files[0] = "center.relaxation.yoga.meditation.relaxandyogacenter.plugin010resthyasthma01/" + R.raw.breathing;
		mp3_files_duration[0] =	298;
		
		// Zero-length arrays, not null, are sent for the media kinds whose flags below are false.
		String[] video_files = new String[0];
		int[] video_files_duration = new int[0];
		String[] img_files = new String[0];
		int[] img_files_duration = new int[0];
		
		String[] texts_plug = new String[1];
		int[] texts_plug_duration = new int[1];
		texts_plug[0] = getString(R.string.relax_text1);
		texts_plug_duration[0] = 490;

		Intent i = new Intent();
		i.setComponent(new ComponentName("center.relaxation.yoga.meditation.relaxandyogacenterhub","center.relaxation.yoga.meditation.relaxandyogacenterhub.MainActivity"));
		// NEW_TASK is needed because the start goes through the application context, not through
		// an activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		i.putExtra("is_video",false);
		i.putExtra("is_mp3",true);
		i.putExtra("has_images",false);
		i.putExtra("has_text", true);

		i.putExtra("has_background_music1",false);
		i.putExtra("background_music1", backgroundMusic1);
		i.putExtra("has_background_music2",false);
		i.putExtra("background_music2", backgroundMusic2);
		
		i.putExtra("application_name", appName);
		i.putExtra("application_icone", applicationIcone);
		i.putExtra("application_packagename", packageName);
		i.putExtra("application_classname", classname);
		i.putExtra("application_simpleclassname", simpleclassName);
	
		i.putExtra("mp3_files", mp3_files);
		i.putExtra("mp3_files_duration", mp3_files_duration);
		i.putExtra("video_files", video_files);
		i.putExtra("video_files_duration", video_files_duration);
		i.putExtra("img_files", img_files);
		i.putExtra("img_files_duration", img_files_duration);
		i.putExtra("texts_plug", texts_plug);
		i.putExtra("texts_plug_duration", texts_plug_duration);
		
	    getApplicationContext().startActivity(i);
	    finish();
	}

	public boolean isHubInstalled() {
        // check if the hub is installed, that must have intent-filter:
        //
        // <category android:name="android.intent.category.relaxandyogacentermain"></category>
        // and
        // <action android:name="android.intent.action.MAIN" />
        Intent intentCheckInstall = new Intent("android.intent.action.MAIN");
        // The custom category narrows the MAIN query to activities that declare it, so ordinary
        // launcher entries don't match.
        intentCheckInstall.addCategory("android.intent.category.relaxandyogacentermain");
		
        // Look for installed activities matching the hub's intent-filter:
        PackageManager manager = getPackageManager();
        List<ResolveInfo> hubActivities =
        		manager.queryIntentActivities(intentCheckInstall, 0);
        // A single match from any package counts as installed; an empty list gives false.
        if (hubActivities.size()>0) {
        	return true;
        }
        return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plugin010_res_thy_asthma01);

        this.getWindow().setFlags(
        		WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		// This check only sets the label; startActivityRel checks again on each click, so a hub
		// installed in the meantime is found.
		boolean isHubInstalled = isHubInstalled();
		launchedFromHub = isFromHub();
		
		if (isHubInstalled) {
			((TextView) findViewById(R.id.textView1)).setText(R.string.action_launch);
		}
	}
	
	@Override
	protected void onStop() {
	    // Runs before super.onStop; the pending timer may still fire later and will then find the
	    // dialog not showing.
	    if (progressDialog != null && progressDialog.isShowing()) {
	    	try {
		        progressDialog.dismiss();
	    	} catch (Exception e) {
	    		// Do nothing
	    	}
	    }
		super.onStop();
	}	

	public void startActivityRel(View view) {
	    // The dialog is shown before the branch, so each path relies on onStop or the 10 s timer
	    // to hide it.
	    showProgressDialog();
	    if (!isHubInstalled()) {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
			} catch (ActivityNotFoundException e) {
				// No app handles store links; the 10 s timer hides the dialog.
			}
	    } else {
		    // from_hub picks the hub screen: MainActivity with this plugin's content, or
		    // LogoActivity.
		    if (isFromHub()) {
		        launchHubWithPluginInfo();
		    } else {
			    Intent i = new Intent(Intent.ACTION_MAIN);
			    i.setComponent(new ComponentName("center.relaxation.yoga.meditation.relaxandyogacenterhub",
			    		"center.relaxation.yoga.meditation.relaxandyogacenterhub.LogoActivity"));
			    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    
			    getApplicationContext().startActivity(i);
			    finish();
		    }
	    }
	}

}
