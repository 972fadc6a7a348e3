package com.android.settings.ledsettings;

import android.content.ContentValues;
import android.content.Context;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.almero.app.LEDSettings.Oracle_LEDSettings;

/**
 * Stand-in for the settings host's enabler of the LED master switch: while resumed, a flip of the
 * switch stores the master flag in the settings provider.
 */
public class LEDSettingsEnabler implements CompoundButton.OnCheckedChangeListener {
	private final Context mContext;
	private final Switch mSwitch;

	public LEDSettingsEnabler(Context context, Switch switch_) {
		mContext = context;
		mSwitch = switch_;
	}

	public void resume() {
		mSwitch.setOnCheckedChangeListener(this);
	}

	public void pause() {
		mSwitch.setOnCheckedChangeListener(null);
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		ContentValues cv = new ContentValues();
		cv.put("_name", Oracle_LEDSettings.LEDLightingKeyName);
		cv.put("_value", isChecked ? "1" : "0");
		cv.put("_isPro", Oracle_LEDSettings.LEDLightingKeyProp);
		mContext.getContentResolver().insert(Oracle_LEDSettings.CONTENT_URI, cv);
	}
}
