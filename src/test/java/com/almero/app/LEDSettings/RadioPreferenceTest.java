/*
 * Checks RadioPreference by adding one to the personal colour screen, so it is bound inside a live
 * preference list. setChecked drives the row's radio button both ways. A click on the row offers
 * true to the change listener, yet the preference stays unchecked even though the listener returns
 * true.
 */
package com.almero.app.LEDSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.ListView;
import android.widget.RadioButton;

import com.almero.app.SkySettingFramework.PreferenceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class RadioPreferenceTest {

	@Test
	public void radioShowsStateAndClickOffersTrue() {
		PreferenceActivity activity = LEDSettingsStart.open(LEDSettingsPersonal.class, null).get();
		PreferenceFragment screen = (PreferenceFragment) LEDSettingsStart.shown(activity);
		ListView list = (ListView) screen.getView().findViewById(android.R.id.list);
		// Added after the screen is shown; Rows.row idles first so the list rebinds and includes
		// it.
		RadioPreference radio = new RadioPreference(activity);
		radio.setTitle("White");
		final List<Object> offered = new ArrayList<Object>();
		radio.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				offered.add(newValue);
				return true;
			}
		});
		screen.getPreferenceScreen().addPreference(radio);

		radio.setChecked(true);
		assertTrue(((RadioButton) Rows.row(list, radio).findViewById(R.id.radio_button)).isChecked());
		radio.setChecked(false);
		assertFalse(((RadioButton) Rows.row(list, radio).findViewById(R.id.radio_button)).isChecked());

		// The click is offered once with the value true, and the preference stays unchecked.
		Rows.click(list, radio);
		assertEquals(1, offered.size());
		assertEquals(true, offered.get(0));
		assertFalse(radio.isChecked());
	}
}
