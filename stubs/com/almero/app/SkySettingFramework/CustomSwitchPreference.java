package com.almero.app.SkySettingFramework;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.almero.app.LEDSettings.R;

/**
 * Stand-in for the settings host's preference framework: a row with a switch in its widget frame.
 * Only a flip of the switch by the user reaches the listener; setChecked and a click on the row
 * itself do not.
 */
public class CustomSwitchPreference extends Preference {

	public interface OnSwitch_CheckedChangeListener {
		void onCheckedChanged(CompoundButton buttonView, boolean isChecked);
	}

	private boolean mChecked;
	private OnSwitch_CheckedChangeListener mListener;

	public CustomSwitchPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWidgetLayoutResource(R.layout.preference_widget_switchcheck);
	}

	public void setOnSwitch_CheckedChangeListener(OnSwitch_CheckedChangeListener listener) {
		mListener = listener;
	}

	public void setChecked(boolean checked) {
		mChecked = checked;
		notifyChanged();
	}

	public boolean isChecked() {
		return mChecked;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		Switch sw = (Switch) view.findViewById(android.R.id.switch_widget);
		// The listener is set after the state, so binding never reports a flip.
		sw.setOnCheckedChangeListener(null);
		sw.setChecked(mChecked);
		sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mChecked = isChecked;
				if (mListener != null)
					mListener.onCheckedChanged(buttonView, isChecked);
			}
		});
	}
}
