package com.android.settings;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.almero.app.SkySettingFramework.Preference;
import com.almero.app.SkySettingFramework.PreferenceScreen;
import com.almero.app.SkySettingFramework.Ut;

/**
 * Stand-in for the settings host's base fragment of its preference screens.
 */
public class SettingsPreferenceFragment2 extends PreferenceFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host's screens keep an options menu; the plug-in only adds its items.
		setHasOptionsMenu(true);
	}

	protected Object getSystemService(String name) {
		return getActivity().getSystemService(name);
	}

	protected ContentResolver getContentResolver() {
		return getActivity().getContentResolver();
	}

	/**
	 * The resources of the package that holds this fragment (the plug-in, on the phone another
	 * package than the host).
	 */
	protected Resources getResourcesFromOtherPackage() {
		return Ut.getPackageContext(getActivity(), getClass().getPackage().getName()).getResources();
	}

	public Dialog onCreateDialog(int id) {
		return null;
	}

	/**
	 * Android's click on a framework row is handed to the framework's overload. The screen roots
	 * are Android's, so no framework screen is passed.
	 */
	@Override
	public boolean onPreferenceTreeClick(android.preference.PreferenceScreen preferenceScreen,
			android.preference.Preference preference) {
		if (preference instanceof Preference)
			return onPreferenceTreeClick((PreferenceScreen) null, (Preference) preference);
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	/**
	 * By default opens the entry's android:fragment with its extras.
	 */
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		return super.onPreferenceTreeClick(getPreferenceScreen(), preference);
	}
}
