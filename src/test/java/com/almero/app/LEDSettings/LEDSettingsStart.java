/*
 * Does the host's setup for the LED settings tests. It registers the settings oracle, the
 * personal-LED provider and the contacts provider under their authorities, launches the settings
 * activity on a chosen fragment with its arguments, and finds the fragment now on top. Other test
 * classes call providers, open and shown. Its own start test opens the main LED screen, prints
 * each row's title, switch state and enabled state, and writes a PNG of the window.
 */
package com.almero.app.LEDSettings;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.provider.ContactsContract;
import android.view.View;

import com.almero.app.SkySettingFramework.CustomSwitchPreference;
import com.almero.app.SkySettingFramework.PreferenceActivity;
import com.almero.apps.SkySetting.SkySettingsOracle;
import com.almero.providers.skysettings.LEDPersonal;
import com.android.providers.contacts.ContactsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.FileOutputStream;
import java.util.List;

/**
 * The start: does the host's part (the providers, the settings activity) and shows LEDSettings.
 * Run with: mvn -B test -Dtest=LEDSettingsStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1100dp")
public class LEDSettingsStart {

	/** Registers the phone's providers, once a run. */
	public static void providers() {
		// The oracle's provider stands for all three: if it is set, the others were set with it.
		// This is why a test can replace one provider before open() without losing the
		// replacement.
		if (ShadowContentResolver.getProvider(Oracle_LEDSettings.CONTENT_URI) != null)
			return;
		Robolectric.setupContentProvider(SkySettingsOracle.class, Oracle_LEDSettings.AUTHORITY);
		Robolectric.setupContentProvider(LEDPersonal.class, "ledpersonalprovider");
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
	}

	/**
	 * Registers the phone's providers and opens the host's settings activity on the fragment.
	 */
	public static ActivityController<PreferenceActivity> open(Class<? extends Fragment> fragment, Bundle args) {
		providers();
		Intent intent = new Intent()
				.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, fragment.getName())
				.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT_ARGUMENTS, args);
		// setup() takes the activity through create, start and resume to visible, so the
		// fragment's view exists on return.
		return Robolectric.buildActivity(PreferenceActivity.class, intent).setup();
	}

	/** The fragment the activity shows now. */
	public static Fragment shown(PreferenceActivity activity) {
		List<Fragment> fragments = activity.getFragmentManager().getFragments();
		// The last fragment in the manager's list is the one on top, e.g. the edit screen after a
		// click on the colour list; an empty list would throw here.
		return fragments.get(fragments.size() - 1);
	}

	@Test
	public void start() throws Exception {
		// NATIVE graphics mode on the class lets the decor view's draw produce real pixels for the
		// PNG written under target/.
		PreferenceActivity activity = open(LEDSettings.class, null).get();
		print(((LEDSettings) shown(activity)).getPreferenceScreen());

		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/led_settings.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/led_settings.png");
	}

	/**
	 * Recurses into groups so only leaf rows print; a row that is not a CustomSwitchPreference
	 * shows "-" as its state.
	 */
	private static void print(PreferenceGroup group) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference p = group.getPreference(i);
			if (p instanceof PreferenceGroup) {
				print((PreferenceGroup) p);
			} else {
				String state = p instanceof CustomSwitchPreference
						? (((CustomSwitchPreference) p).isChecked() ? "on" : "off") : "-";
				System.out.println(p.getTitle() + " | " + state + " | " + (p.isEnabled() ? "enabled" : "disabled"));
			}
		}
	}
}
