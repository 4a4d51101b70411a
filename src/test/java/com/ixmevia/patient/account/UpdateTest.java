/*
 * Checks the version check LoadingActivity runs at start-up. start sets the installed versionName
 * in Robolectric's package manager, opens the splash and waits until either an update alert
 * appears or the guide ViewPager gets its adapter, which marks that start-up went on. offer
 * asserts that the latest alert is the new-version dialog. Version 1.0 gets no offer and 0.1 does,
 * so the backend treats 1.0 as current.
 */
package com.ixmevia.patient.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.ixmevia.patient.R;
import com.ixmevia.patient.activity.LoadingActivity;
import com.ixmevia.patient.url.AllStaticMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 1: the update check at start-up (tools.UpdateManager from LoadingActivity). */
public class UpdateTest extends AccountCase {

	/** Starts the app as this version; returns the splash once the server answered with a dialog or start-up went on. */
	private static LoadingActivity start(String version) {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.ixmevia.patient").versionName = version;
		LoadingActivity loading = open(LoadingActivity.class);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null || guide(loading).getAdapter() != null);
		return loading;
	}

	private static ViewPager guide(LoadingActivity loading) {
		return (ViewPager) loading.findViewById(R.id.loading_vp);
	}

	private static AlertDialog offer() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本", shadowOf(dialog).getTitle());
		return dialog;
	}

	@Test
	public void upToDateOrFailedCheckGoesOnWithStartUp() {
		start("1.0");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		String url = AllStaticMessage.URL_Modify_Apk;
		// Points the check at a path with no version answer, to show that a failed check behaves
		// like an up-to-date one; it is restored in finally because the URL is a shared static.
		AllStaticMessage.URL_Modify_Apk = AllStaticMessage.URL_Base + "/versions/none";
		try {
			start("0.1");
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		} finally {
			AllStaticMessage.URL_Modify_Apk = url;
		}
	}

	@Test
	public void newVersionDeclinedGoesOnWithStartUp() {
		LoadingActivity loading = start("0.1");
		offer();
		press(DialogInterface.BUTTON_NEGATIVE);
		waitFor(() -> guide(loading).getAdapter() != null);
	}

	@Test
	public void newVersionAcceptedOpensTheDownload() throws Exception {
		LoadingActivity loading = start("0.1");
		offer();
		press(DialogInterface.BUTTON_POSITIVE);
		Intent view = shadowOf(loading).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The download URL must be the one the backend gives for 0.1, opened with ACTION_VIEW.
		String url = backend("/api/versions/isuptodate", "version", "0.1").getString("Url");
		assertEquals(url, view.getDataString());
		// Accepting leaves the guide without an adapter, so start-up does not go on.
		assertNull(guide(loading).getAdapter());
	}
}
