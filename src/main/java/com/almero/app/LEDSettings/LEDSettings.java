/*
 * Shows and edits the LED notification settings: a master on/off switch in the action bar, plus
 * one switch row each for calls, messages, missed calls, missed messages, app notifications,
 * charging and low battery. Each flag and colour is a string in the Oracle_LEDSettings store, read
 * and written through oracle. The app-notification flag is also mirrored into
 * Settings.System.NOTIFICATION_LIGHT_PULSE. Changing a row or picking a colour plays a preview
 * through LedManager, and the preview is removed on pause or when the colour dialog closes. The
 * master flag can change through the action-bar switch or through the content observer; either
 * path updates oldvalue and calls LEDDependency, which enables or dims every row.
 */
package com.almero.app.LEDSettings;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.android.internal.pantech.led.LedInfo;
import com.android.internal.pantech.led.LedManager;
import com.android.settings.SettingsPreferenceFragment2;
import com.android.settings.ledsettings.LEDSettingsEnabler;
import com.almero.app.SkySettingFramework.CustomSwitchPreference;
import com.almero.app.SkySettingFramework.Preference;
import com.almero.app.SkySettingFramework.PreferenceActivity;
import com.almero.app.SkySettingFramework.PreferenceScreen;

public class LEDSettings extends SettingsPreferenceFragment2 {
	
	private static final String TAG = "#LEDSettings# ";

	/**
	 * Menu item id for the reset entry, added in onCreateOptionsMenu and matched in
	 * onOptionsItemSelected.
	 */
	public static final int INIT = 0;

    private CustomSwitchPreference mCallNoti;
    private CustomSwitchPreference mMsgNoti;
    private PreferenceScreen mPersonalNoti;
    private CustomSwitchPreference mMissedCallNoti;
    private CustomSwitchPreference mMissedMsgNoti;
    private CustomSwitchPreference mAppNoti;
	private CustomSwitchPreference mBatteryConditionNoti;
	private CustomSwitchPreference mBatteryLowNoti;
	private Preference mSelectPreference;
	private LEDSettingsEnabler mLEDSettingsEnabler;
	final String KEY_LEDSETTINGS_ENABLE = "led_settings_enable";
	private Dialog mSelectColor;
	/**
	 * Index of the highlighted entry in the colour dialog; it starts from getLEDListColor and
	 * follows each tap, so Apply stores the last colour the user tapped.
	 */
	private int mSelectItem;
	/**
	 * Last master on/off state seen by this fragment; the switch listener and the observer compare
	 * against it so LEDDependency runs once per real change.
	 */
	private boolean oldvalue;
	private Oracle_LEDSettings oracle;
	private Dialog mInitPopup;
	
	/**
	 * In-memory copies of each row's stored on/off flag; setLEDIconColor reads these rather than
	 * the store to decide between a coloured and a dim icon.
	 */
	private boolean mIsOnCallNoti;
	private boolean mIsOnMsgNoti;
	private boolean mIsOnMissedCallNoti;
	private boolean mIsOnMissedMsgNoti;
	private boolean mIsOnAppNoti;
	private boolean mIsOnBatteryConditionNoti;
	private boolean mIsOnBatteryLowNoti;
	
	private LedManager mLedManager = null;
	/**
	 * LedInfo.APPID_MIN means no preview is playing; any other value is the id of the event to
	 * remove before a new preview or on pause.
	 */
	private int mPlayedLedID = LedInfo.APPID_MIN;
	private Switch actionBarSwitch;
	
    private static final String KEY_CALL_NOTI = "call_noti";
    private static final String KEY_MSG_NOTI = "msg_noti";
    private static final String KEY_PHONEBOOK_NOTI = "phonebook_noti";
    
    private static final String KEY_MISSED_CALL_NOTI = "missed_call_noti";
    private static final String KEY_MISSED_MSG_NOTI = "missed_msg_noti";
    private static final String KEY_BATTERY_CONDITON_NOTI = "battery_condition_noti";
    private static final String KEY_BATTERY_LOW_NOTI = "battery_low_noti";
    private static final String KEY_APP_NOTI = "app_noti";
	
	/**
	 * Registered in onResume and unregistered in onPause; the null check in onResume keeps it from
	 * being registered twice.
	 */
	private LedOnoffObserver mLedOnoffObserver = null;
	
	/**
	 * Inflates the rows, reads the stored master flag into oldvalue, and attaches a listener to
	 * each switch. Every listener follows the same steps: write "1" or "0" to the row's store key,
	 * update its mIsOn field, refresh icons, and preview the row's colour when it is turned on.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addPreferencesFromResource(R.xml.led_settings_main);
		
		oracle = new Oracle_LEDSettings(getActivity());
        // The store holds "1" for on; the default "1" makes a missing value count as on.
        oldvalue = convertValue(oracle.getValue("LEDLighting_OnOff", "1"));
		
        mCallNoti = (CustomSwitchPreference) findPreference(KEY_CALL_NOTI);
        mMsgNoti = (CustomSwitchPreference) findPreference(KEY_MSG_NOTI);
        mPersonalNoti = (PreferenceScreen) findPreference(KEY_PHONEBOOK_NOTI);
        mMissedCallNoti = (CustomSwitchPreference) findPreference(KEY_MISSED_CALL_NOTI);
        mMissedMsgNoti = (CustomSwitchPreference) findPreference(KEY_MISSED_MSG_NOTI);
        mAppNoti = (CustomSwitchPreference) findPreference(KEY_APP_NOTI);
        mBatteryConditionNoti = (CustomSwitchPreference) findPreference(KEY_BATTERY_CONDITON_NOTI);
        mBatteryLowNoti = (CustomSwitchPreference) findPreference(KEY_BATTERY_LOW_NOTI);
		
        // May return null; the preview-removal paths guard against a null manager.
        mLedManager = (LedManager)getSystemService("led");
        
        // Turning calls on also marks the call row as the selected preference before the preview,
        // the same field the colour dialog's Apply button checks.
        mCallNoti.setOnSwitch_CheckedChangeListener(new CustomSwitchPreference.OnSwitch_CheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,boolean value) {
				
				oracle.setValue("LEDLighting_CallNoti_OnOff", (value ? "1" : "0"));
				mIsOnCallNoti = value;
				String color = oracle.getValue("LEDLighting_CallNoti_Color", "Rainbow");

				// The phonebook row makes sense only while call or message lighting is on, so it
				// is enabled when either flag is true.
				mPersonalNoti.setEnabled(value||mIsOnMsgNoti);
				setLEDIconColor(mCallNoti);
				setLEDIconColor(mMissedCallNoti);
				
				if (value) {
					mSelectPreference = mCallNoti;
					LEDPreview(color);
				}
				
			}
		});
		
        mMsgNoti.setOnSwitch_CheckedChangeListener(new CustomSwitchPreference.OnSwitch_CheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,boolean value) {

				oracle.setValue("LEDLighting_MsgNoti_OnOff", (value ? "1" : "0"));
				mIsOnMsgNoti = value;
				String color = oracle.getValue("LEDLighting_MsgNoti_Color", "White");
				
				mPersonalNoti.setEnabled(value||mIsOnCallNoti);
				setLEDIconColor(mMsgNoti);
				setLEDIconColor(mMissedMsgNoti);
				
				if (value)
					LEDPreview(color);
			}
		});
		
        mMissedCallNoti.setOnSwitch_CheckedChangeListener(new CustomSwitchPreference.OnSwitch_CheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,boolean value) {
				
				oracle.setValue("LEDLighting_MissedCallNoti_OnOff", (value ? "1" : "0"));
				mIsOnMissedCallNoti = value;
				// Missed calls have no colour key of their own here and reuse the call colour;
				// Rainbow is swapped for White. For example, a stored call colour of "Rainbow"
				// previews as "White", while "Blue" previews as "Blue".
				String color = oracle.getValue("LEDLighting_CallNoti_Color", "Rainbow");
				
				if(color.equalsIgnoreCase("Rainbow"))
					color = "White";
				
				setLEDIconColor(mMissedCallNoti);
				if (value)
					LEDPreview(color);
			}
		});
		
        mMissedMsgNoti.setOnSwitch_CheckedChangeListener(new CustomSwitchPreference.OnSwitch_CheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,boolean value) {
				
				oracle.setValue("LEDLighting_MissedMsgNoti_OnOff", (value ? "1" : "0"));
				mIsOnMissedMsgNoti = value;
				String color = oracle.getValue("LEDLighting_MsgNoti_Color", "White");
				
				setLEDIconColor(mMissedMsgNoti);
				if (value)
					LEDPreview(color);
			}
		});
		
        
        mAppNoti.setOnSwitch_CheckedChangeListener(new CustomSwitchPreference.OnSwitch_CheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,boolean value) {
								
				oracle.setValue("LEDLighting_AppNoti_OnOff", (value ? "1" : "0"));
				mIsOnAppNoti = value;
				
				// The system pulse setting is written with the stored flag, so the two stay in
				// step; initData reconciles them if they differ later.
				Settings.System.putInt(getContentResolver(), Settings.System.NOTIFICATION_LIGHT_PULSE,
						 value ? 1 : 0);							
				
				setLEDIconColor(mAppNoti);

			}
		});
        
        mBatteryConditionNoti.setOnSwitch_CheckedChangeListener(new CustomSwitchPreference.OnSwitch_CheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,boolean value) {
				
				oracle.setValue("LEDLighting_Recharge_OnOff", (value ? "1" : "0"));
				mIsOnBatteryConditionNoti = value;
				// Charging defaults to "RG", which LEDPreview plays as the alternating red and
				// green pattern.
				String color = oracle.getValue("LEDLighting_Recharge_Color", "RG");
				
				setLEDIconColor(mBatteryConditionNoti);
				if (value)
					LEDPreview(color);
			}
		});
        
        mBatteryLowNoti.setOnSwitch_CheckedChangeListener(new CustomSwitchPreference.OnSwitch_CheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,boolean value) {
				
				oracle.setValue("LEDLighting_BatteryRow_OnOff", (value ? "1" : "0"));
				mIsOnBatteryLowNoti = value;
				String color = oracle.getValue("LEDLighting_BatteryRow_Color", "Red");
				
				setLEDIconColor(mBatteryLowNoti);
				if (value)
					LEDPreview(color);
			}
		});
		
	}
	
	/**
	 * Builds the master switch and, in portrait or when the activity hides its headers, docks it
	 * at the end of the action bar; otherwise the action bar's custom view is cleared.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		actionBarSwitch = new Switch(getActivity());
		final Activity activity = getActivity();

        if (activity instanceof PreferenceActivity) {
            final PreferenceActivity preActivity = (PreferenceActivity)activity;
			if (preActivity.onIsHidingHeaders() 
					|| getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
	            final int padding = getResources().getDimensionPixelSize(R.dimen.action_bar_switch_padding);
	            actionBarSwitch.setPadding(0, 0, padding, 0);
	            activity.getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
				activity.getActionBar().setCustomView(actionBarSwitch, new ActionBar.LayoutParams(
						ActionBar.LayoutParams.WRAP_CONTENT,
						ActionBar.LayoutParams.WRAP_CONTENT,
						Gravity.CENTER_VERTICAL | Gravity.END));
            } else {
            	// Passing null removes any switch left docked by an earlier layout.
            	activity.getActionBar().setCustomView(null);
            }
		}
		
		// The enabler is given the same switch instance that onResume reads and that
		// setLEDIconColor checks.
		mLEDSettingsEnabler = new LEDSettingsEnabler(getActivity(), actionBarSwitch);
	}
	
	/**
	 * Docks the switch in any orientation other than landscape, syncs it and oldvalue from the
	 * store, registers the observer once, then reloads every row with initData and reapplies the
	 * master state with LEDDependency.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume()");
		
		if (mLEDSettingsEnabler != null) {
			mLEDSettingsEnabler.resume();
		}
		
		// When no switch exists yet, one is built here with its own listener; an existing switch
		// is only re-docked and resynced.
		if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
			if (actionBarSwitch == null) {
				actionBarSwitch = new Switch(getActivity());
				int padding = 
				getResources().getDimensionPixelSize(R.dimen.action_bar_switch_padding);
				actionBarSwitch.setPadding(0, 0, padding, 0);
				
				getActivity().getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
				
				// Writes the master flag on each toggle, but only reruns LEDDependency when the
				// value differs from oldvalue.
				actionBarSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton arg0, boolean is) {
						if (is)
				        	oracle.setValue("LEDLighting_OnOff", "1");
						else
				        	oracle.setValue("LEDLighting_OnOff", "0");
						
						// Setting oldvalue first means the observer, which fires from the same
						// store write, sees no change and does not call LEDDependency again.
						if (oldvalue != is) {
							oldvalue = is;
							LEDDependency();
						}
					}
				});
			}

			getActivity().getActionBar().setCustomView(actionBarSwitch, new ActionBar.LayoutParams(
					ActionBar.LayoutParams.WRAP_CONTENT,
					ActionBar.LayoutParams.WRAP_CONTENT,
					Gravity.CENTER_VERTICAL | Gravity.RIGHT));

			// Syncs the switch to the stored master flag each time the screen resumes.
			actionBarSwitch.setChecked(convertValue(oracle.getValue("LEDLighting_OnOff", "1")));
		}

      // Watches only the master flag's URI. Passing false means changes to descendant URIs do not
      // notify.
      if (mLedOnoffObserver == null) {
      	mLedOnoffObserver = new LedOnoffObserver();
      	getContentResolver().registerContentObserver(
      			Uri.withAppendedPath(Oracle_LEDSettings.CONTENT_URI, "LEDLighting_OnOff"), false,
              mLedOnoffObserver);
      }
		
		// Reread after the switch sync so the first toggle or observer callback compares against
		// the current stored value.
		oldvalue = convertValue(oracle.getValue("LEDLighting_OnOff", "1"));
		
		initData();
		LEDDependency();
	}

	/**
	 * Runs onChange on the thread that created it, which is the thread running onResume, so view
	 * updates in LEDDependency happen there.
	 */
	private class LedOnoffObserver extends ContentObserver {
		public LedOnoffObserver() {
          super(new Handler());
      }

      /**
       * Reloads the master flag from the store and calls LEDDependency only when it differs from
       * oldvalue, so the write made by the fragment's own switch does not redraw twice.
       */
      @Override
      public void onChange(boolean selfChange) {
          super.onChange(selfChange);
  			boolean isOn = convertValue(oracle.getValue("LEDLighting_OnOff", "1"));
  			
  			if (oldvalue != isOn) {
  				oldvalue = isOn;
  				LEDDependency();
  			}
      }
	}
	
	/**
	 * Undoes onResume's work: stops the enabler, drops the observer so the next resume registers a
	 * new one, removes any playing preview and closes the reset dialog.
	 */
	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "onPause()");
		
		if (mLEDSettingsEnabler != null) {
			mLEDSettingsEnabler.pause();
		}

		getContentResolver().unregisterContentObserver(mLedOnoffObserver);
		mLedOnoffObserver = null;
		
		// Removing the preview here stops it from staying lit after the user leaves the screen.
		if ((mPlayedLedID != LedInfo.APPID_MIN) && (mLedManager != null)) {
			mLedManager.removeEvent(mPlayedLedID);
			mPlayedLedID = LedInfo.APPID_MIN;
		}
		
		if ((mInitPopup != null) && mInitPopup.isShowing()) {
			mInitPopup.dismiss();
			mInitPopup = null;
		}
	}
	
	/**
	 * Selecting a row toggles it by hand for missed call, missed message, app, charging and low
	 * battery, doing the same steps as that row's switch listener. Any other row, which covers the
	 * call and message rows, opens the colour dialog. The phonebook row goes straight to the
	 * superclass.
	 */
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		Log.d(TAG, "onPreferenceTreeClick() " + "preference = " + preference);
		
		// Recorded before branching, because the colour dialog's list choice and Apply handler
		// both test it later.
		mSelectPreference = preference;
		
		if (preference == mPersonalNoti) {
			return super.onPreferenceTreeClick(preferenceScreen, preference);
		} else if(preference == mMissedCallNoti){
			// Flips the row's current state; the switch widget itself is not what was clicked, so
			// the state is set here.
			boolean chk = !mMissedCallNoti.isChecked() ? true : false;
			mMissedCallNoti.setChecked(chk);
			
			oracle.setValue("LEDLighting_MissedCallNoti_OnOff", (chk ? "1" : "0"));
			mIsOnMissedCallNoti = chk;
			String color = oracle.getValue("LEDLighting_CallNoti_Color", "Rainbow");

			// Same rule as the switch listener: the call colour is reused and Rainbow becomes
			// White.
			if(color.equalsIgnoreCase("Rainbow"))
				color = "White";
			
			setLEDIconColor(mMissedCallNoti);
			if (chk)
				LEDPreview(color);
			return super.onPreferenceTreeClick(preferenceScreen, preference);
		} else if(preference == mMissedMsgNoti){
			boolean chk = !mMissedMsgNoti.isChecked() ? true : false;
			mMissedMsgNoti.setChecked(chk);
			
			oracle.setValue("LEDLighting_MissedMsgNoti_OnOff", (chk ? "1" : "0"));
			mIsOnMissedMsgNoti = chk;
			String color = oracle.getValue("LEDLighting_MsgNoti_Color", "White");
			
			setLEDIconColor(mMissedMsgNoti);
			if (chk)
				LEDPreview(color);
			return super.onPreferenceTreeClick(preferenceScreen, preference);
		} else if(preference == mAppNoti){
			boolean chk = !mAppNoti.isChecked() ? true : false;
			mAppNoti.setChecked(chk);
			
			oracle.setValue("LEDLighting_AppNoti_OnOff", (chk ? "1" : "0"));
			mIsOnAppNoti = chk;
			// The same value goes to the store and to the system pulse setting.
			Settings.System.putInt(getContentResolver(), Settings.System.NOTIFICATION_LIGHT_PULSE, chk ? 1 : 0);
			
			setLEDIconColor(mAppNoti);
			return super.onPreferenceTreeClick(preferenceScreen, preference);
		} else if(preference == mBatteryConditionNoti){
			boolean chk = !mBatteryConditionNoti.isChecked() ? true : false;
			mBatteryConditionNoti.setChecked(chk);
			
			oracle.setValue("LEDLighting_Recharge_OnOff", (chk ? "1" : "0"));
			mIsOnBatteryConditionNoti = chk;

			String color = oracle.getValue("LEDLighting_Recharge_Color", "RG");
			setLEDIconColor(mBatteryConditionNoti);			
			if (chk)
				LEDPreview(color);
			return super.onPreferenceTreeClick(preferenceScreen, preference);
		} else if(preference == mBatteryLowNoti){
			boolean chk = !mBatteryLowNoti.isChecked() ? true : false;
			mBatteryLowNoti.setChecked(chk);
			
			oracle.setValue("LEDLighting_BatteryRow_OnOff", (chk ? "1" : "0"));
			mIsOnBatteryLowNoti = chk;

			String color = oracle.getValue("LEDLighting_BatteryRow_Color", "Red");
			setLEDIconColor(mBatteryLowNoti);			
			if (chk)
				LEDPreview(color);
			return super.onPreferenceTreeClick(preferenceScreen, preference);
		} else {
			Log.d(TAG, "onPreferenceTreeClick() : preference = " + preference);
			// The cast assumes every row that reaches this branch is a CustomSwitchPreference; the
			// dialog opens on the row's stored colour.
			mSelectItem = getLEDListColor((CustomSwitchPreference)preference);

			String[] listText = null;
			// Only the call row gets popup_color_list_2. Both lists must follow the index order of
			// getLEDListToColor, so for example index 6 must be Rainbow.
			if (mSelectPreference == mCallNoti) {
				listText = getResourcesFromOtherPackage().getStringArray(R.array.popup_color_list_2);
			} else {
				listText = getResourcesFromOtherPackage().getStringArray(R.array.popup_color_list);
			}
			
			// Closes any colour dialog still open, so only one exists at a time.
			if (mSelectColor != null) {
				mSelectColor.dismiss();
				mSelectColor = null;
			}
			
			mSelectColor = new AlertDialog.Builder(getActivity())
			.setTitle(preference.getTitle())
			.setSingleChoiceItems(listText, mSelectItem,
	            new DialogInterface.OnClickListener() {
	                // Each tap updates the selection and previews that colour at once, replacing
	                // the previous preview.
	                public void onClick(DialogInterface dialog, int selItem) {
	                	mSelectItem = selItem;
	                	LEDPreview(getLEDListToColor(selItem));
	                }
	            }
	        )
			.setPositiveButton(getResourcesFromOtherPackage().getString(R.string.apply), new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	// Only the call and message colours are stored here; for another selected row
	            	// Apply only refreshes its icon and stops the preview.
	            	if (mSelectPreference == mCallNoti) {
	            		oracle.setValue("LEDLighting_CallNoti_Color", getLEDListToColor(mSelectItem));
	            	} else if (mSelectPreference == mMsgNoti) {
	            		oracle.setValue("LEDLighting_MsgNoti_Color", getLEDListToColor(mSelectItem));
	            	}
	            	setLEDIconColor(mSelectPreference);
	            	
	            	// Removes the preview once the choice is applied; the cancel paths below do
	            	// the same.
	            	if ((mPlayedLedID != LedInfo.APPID_MIN) && (mLedManager != null)) {
	        			mLedManager.removeEvent(mPlayedLedID);
	        			mPlayedLedID = LedInfo.APPID_MIN;
	        		}
	            }
	        })
	        .setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				// Back-press or touch outside the dialog also removes the preview, without storing
				// a colour.
				@Override
				public void onCancel(DialogInterface dialog) {
					if ((mPlayedLedID != LedInfo.APPID_MIN) && (mLedManager != null)) {
						mLedManager.removeEvent(mPlayedLedID);
						mPlayedLedID = LedInfo.APPID_MIN;
					}
				}
			})
	        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	if ((mPlayedLedID != LedInfo.APPID_MIN) && (mLedManager != null)) {
	        			mLedManager.removeEvent(mPlayedLedID);
	        			mPlayedLedID = LedInfo.APPID_MIN;
	        		}
	            }
	        })
			.create();
			
			mSelectColor.show();
			
			return super.onPreferenceTreeClick(preferenceScreen, preference);
		}
	}
	
	@Override
	public Dialog onCreateDialog(int id) {		
		return super.onCreateDialog(id);
		
	}
	
	/**
	 * Loads every row's flag from the store into its mIsOn field and its switch. Missing values
	 * default to "1", so rows start on.
	 */
	private void initData() {
		if (mCallNoti != null) {
			mIsOnCallNoti = convertValue(oracle.getValue("LEDLighting_CallNoti_OnOff", "1"));
			mCallNoti.setChecked(mIsOnCallNoti);
		}
		
		if (mMsgNoti != null) {
			mIsOnMsgNoti = convertValue(oracle.getValue("LEDLighting_MsgNoti_OnOff", "1"));
			mMsgNoti.setChecked(mIsOnMsgNoti);
		}
		
		if (mMissedCallNoti != null) {
			mIsOnMissedCallNoti = convertValue(oracle.getValue("LEDLighting_MissedCallNoti_OnOff", "1"));
			mMissedCallNoti.setChecked(mIsOnMissedCallNoti);
		}

		if (mMissedMsgNoti != null) {
			mIsOnMissedMsgNoti = convertValue(oracle.getValue("LEDLighting_MissedMsgNoti_OnOff", "1"));
			mMissedMsgNoti.setChecked(mIsOnMissedMsgNoti);
		}
		
		// The system pulse setting is authoritative for app notifications: if it disagrees with
		// the store, the store is rewritten. For example, stored "1" with a system value of 0
		// writes "0" and leaves the row unchecked.
		if (mAppNoti != null) {
			boolean settingS = Settings.System.getInt(getContentResolver(),
                    Settings.System.NOTIFICATION_LIGHT_PULSE,
					Integer.parseInt("1")) != 0;
			mIsOnAppNoti = convertValue(oracle.getValue("LEDLighting_AppNoti_OnOff", "1"));
			if (settingS != mIsOnAppNoti) {
				oracle.setValue("LEDLighting_AppNoti_OnOff", (settingS ? "1" : "0"));
				mIsOnAppNoti = settingS;
			}
			mAppNoti.setChecked(mIsOnAppNoti);
		}
		
		if (mBatteryConditionNoti != null) {
			mIsOnBatteryConditionNoti = convertValue(oracle.getValue("LEDLighting_Recharge_OnOff", "1"));
			mBatteryConditionNoti.setChecked(mIsOnBatteryConditionNoti);
		}
		
		if (mBatteryLowNoti != null) {
			mIsOnBatteryLowNoti = convertValue(oracle.getValue("LEDLighting_BatteryRow_OnOff", "1"));
			mBatteryLowNoti.setChecked(mIsOnBatteryLowNoti);
		}
	}
	
	/**
	 * Only the text "1" counts as true; "0" or "2" give false, and non-numeric text makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	private boolean convertValue(String value) {        
        int intV = Integer.parseInt(value);
        return (intV==1) ? true : false;
	}
	
	/**
	 * Applies the stored master flag to the whole screen. When on, it enables every row and
	 * redraws each icon from its own flag and colour. When off, it disables every row and forces
	 * dim icons, whatever each row's flag says.
	 */
	public void LEDDependency() {
		boolean isOn = convertValue(oracle.getValue("LEDLighting_OnOff", "1"));
        Log.d(TAG, "LEDDependency() isOn = " + isOn);
		
		if (isOn) {
			mCallNoti.setEnabled(true);
			mMsgNoti.setEnabled(true);
			// The phonebook row follows the call and message switches' checked state, the same
			// rule the two switch listeners apply.
			if (mCallNoti.isChecked()||mMsgNoti.isChecked())
				mPersonalNoti.setEnabled(true);
			else
				mPersonalNoti.setEnabled(false);
			mMissedCallNoti.setEnabled(true);
			mMissedMsgNoti.setEnabled(true);
			mAppNoti.setEnabled(true);
			mBatteryConditionNoti.setEnabled(true);
			mBatteryLowNoti.setEnabled(true);
			// setLEDIconColor returns early unless the action-bar switch is checked, so these
			// redraws depend on the switch having been synced first.
			setLEDIconColor(mCallNoti);
			setLEDIconColor(mMsgNoti);
			setLEDIconColor(mMissedCallNoti);
			setLEDIconColor(mMissedMsgNoti);
			setLEDIconColor(mAppNoti);
			setLEDIconColor(mBatteryConditionNoti);
			setLEDIconColor(mBatteryLowNoti);
		} else {
			mCallNoti.setEnabled(false);
			mMsgNoti.setEnabled(false);
			mPersonalNoti.setEnabled(false);
			mMissedCallNoti.setEnabled(false);
			mMissedMsgNoti.setEnabled(false);
			mAppNoti.setEnabled(false);
			mBatteryConditionNoti.setEnabled(false);
			mBatteryLowNoti.setEnabled(false);
			mCallNoti.setIcon(R.drawable.ic_led_dim);
			mMsgNoti.setIcon(R.drawable.ic_led_dim);
			mMissedCallNoti.setIcon(R.drawable.ic_led_dim);
			mMissedMsgNoti.setIcon(R.drawable.ic_led_dim);
			mAppNoti.setIcon(R.drawable.ic_led_etc_dim);
			mBatteryConditionNoti.setIcon(R.drawable.ic_led_dim);
			mBatteryLowNoti.setIcon(R.drawable.ic_led_dim);
		}
	}
	
	/**
	 * Maps a stored colour name to its icon with an exact, case-sensitive match; any other name,
	 * such as "Black" or "white", gets the dim icon.
	 */
	private int getResLEDIconColor(String color) {
		int mResId = R.drawable.ic_led_dim;
		
		if (color.equals("White")) {
			mResId = R.drawable.ic_led_white;
		} else if (color.equals("Red")) {
			mResId = R.drawable.ic_led_red;
		} else if (color.equals("Yellow")) {
			mResId = R.drawable.ic_led_yellow;
		} else if (color.equals("Green")) {
			mResId = R.drawable.ic_led_green;
		} else if (color.equals("Blue")) {
			mResId = R.drawable.ic_led_blue;
		} else if (color.equals("Magenta")) {
			mResId = R.drawable.ic_led_magenta;
		} else if (color.equals("Rainbow")) {
			mResId = R.drawable.ic_led_multi;
		} else if (color.equals("RG")) {
			mResId = R.drawable.ic_led_rg;
		}
		
		return mResId;
	}

	/**
	 * Returns the dialog index of a row's stored colour, using the same order as
	 * getLEDListToColor. For example, a stored call colour of "Rainbow" gives 6.
	 */
	private int getLEDListColor(CustomSwitchPreference p) {
		int select = 0;
		String color = "White";
		
		// Rows not listed here keep the "White" default, which gives index 0.
		if (p == mCallNoti) {
			color = oracle.getValue("LEDLighting_CallNoti_Color", "Rainbow");
		} else if (p == mMsgNoti) {
			color = oracle.getValue("LEDLighting_MsgNoti_Color", "White");
		} else if (p == mBatteryConditionNoti) {
			color = oracle.getValue("LEDLighting_Recharge_Color", "RG");
		} else if (p == mBatteryLowNoti) {
			color = oracle.getValue("LEDLighting_BatteryRow_Color", "Red");
		}
		
		if (color.equals("White")) {
			select = 0;
		} else if (color.equals("Red")) {
			select = 1;
		} else if (color.equals("Yellow")) {
			select = 2;
		} else if (color.equals("Green")) {
			select = 3;
		} else if (color.equals("Blue")) {
			select = 4;
		} else if (color.equals("Magenta")) {
			select = 5;
		} else if (color.equals("Rainbow")) {
			select = 6;
		} else if (color.equals("RG")) {
			select = 7;
		}
		
		return select;
	}
	
	/**
	 * Reverse of getLEDListColor's table. An index outside 0 to 7 yields "Black", which
	 * getResLEDIconColor shows as the dim icon.
	 */
	private String getLEDListToColor(int select) {
		String color = "Black";
		
		switch (select) {
		case 0:
			color = "White";
			break;
		case 1:
			color = "Red";
			break;
		case 2:
			color = "Yellow";
			break;
		case 3:
			color = "Green";
			break;
		case 4:
			color = "Blue";
			break;
		case 5:
			color = "Magenta";
			break;
		case 6:
			color = "Rainbow";
			break;
		case 7:
			color = "RG";
			break;
		}
		
		return color;
	}
	
	/**
	 * Redraws the icon of one row from its mIsOn flag and stored colour, using getResLEDIconColor.
	 * Missed-call and missed-message icons follow the call and message colours.
	 */
	private void setLEDIconColor(Preference selectPreference) {
		// With the master switch off, icons are left as LEDDependency dimmed them.
		if (!actionBarSwitch.isChecked()) return;
		
		if (selectPreference == mCallNoti) {
			String color = oracle.getValue("LEDLighting_CallNoti_Color", "Rainbow");
			
			if (mIsOnCallNoti) {
				mCallNoti.setIcon(getResLEDIconColor(color));
			} else {
				mCallNoti.setIcon(R.drawable.ic_led_dim);
			}
			
			// The missed-call icon is redrawn only when that row is on, so a colour change can
			// reach it; the Rainbow-to-White swap matches its preview.
			if(mIsOnMissedCallNoti){
				if(color.equalsIgnoreCase("Rainbow"))
					color = "White";
				mMissedCallNoti.setIcon(getResLEDIconColor(color));
			}
		} else if (selectPreference == mMsgNoti) {
			String color = oracle.getValue("LEDLighting_MsgNoti_Color", "White");
			
			if (mIsOnMsgNoti) {
				mMsgNoti.setIcon(getResLEDIconColor(color));
			} else {
				mMsgNoti.setIcon(R.drawable.ic_led_dim);
			}
			
			if(mIsOnMissedMsgNoti){
				mMissedMsgNoti.setIcon(getResLEDIconColor(color));
			}
		} else if (selectPreference == mMissedCallNoti) {
			String color = oracle.getValue("LEDLighting_CallNoti_Color", "Rainbow");
			
			if (mIsOnMissedCallNoti) {
				if (color.equalsIgnoreCase("Rainbow")) {
					color = "White";
					mMissedCallNoti.setIcon(getResLEDIconColor(color));
				} else {
					mMissedCallNoti.setIcon(getResLEDIconColor(color));
				}
			} else {
				mMissedCallNoti.setIcon(R.drawable.ic_led_dim);
			}
		} else if (selectPreference == mMissedMsgNoti) {
			String color = oracle.getValue("LEDLighting_MsgNoti_Color", "White");
			
			if (mIsOnMissedMsgNoti){
				mMissedMsgNoti.setIcon(getResLEDIconColor(color));
			} else {
				mMissedMsgNoti.setIcon(R.drawable.ic_led_dim);
			}
		} else if (selectPreference == mAppNoti) {
			if (mIsOnAppNoti){
				mAppNoti.setIcon(R.drawable.ic_led_etc);
			} else {
				mAppNoti.setIcon(R.drawable.ic_led_etc_dim);
			}
		} else if (selectPreference == mBatteryConditionNoti) {
			String color = oracle.getValue("LEDLighting_Recharge_Color", "RG");
			
			if (mIsOnBatteryConditionNoti) {
				mBatteryConditionNoti.setIcon(getResLEDIconColor(color));
			} else {
				mBatteryConditionNoti.setIcon(R.drawable.ic_led_dim);
			}
		} else if (selectPreference == mBatteryLowNoti) {
			String color = oracle.getValue("LEDLighting_BatteryRow_Color", "Red");
			
			if (mIsOnBatteryLowNoti) {
				mBatteryLowNoti.setIcon(getResLEDIconColor(color));
			} else {
				mBatteryLowNoti.setIcon(R.drawable.ic_led_dim);
			}
		}
	}
	
	/**
	 * Plays a preview of one colour name. At most one preview from this fragment is posted at a
	 * time, because any earlier one is removed first.
	 */
	private void LEDPreview(String sColor) {
		if ((mPlayedLedID != LedInfo.APPID_MIN) && (mLedManager != null)) {
			mLedManager.removeEvent(mPlayedLedID);
			mPlayedLedID = LedInfo.APPID_MIN;
		}
		
		// The second argument is the value returned when the name has no mapping; the first branch
		// below compares against that same value.
		int color = LedInfo.convertColorStringToValue(sColor, 0xFFFFFFFF);
		
		// The three branches post different event forms depending on the converted value; the last
		// one posts the converted colour paired with zero.
		if (color == 0xFFFFFFFF) {
			mLedManager.postEvent(new LedInfo(LedInfo.APPID_PREVIEW, 108), 0);
		} else if (color == 0xFFFFFFFE) {			
			// Alternate red and green blinking
			mLedManager.postEvent(new LedInfo(LedInfo.APPID_PREVIEW, 
	                (new int[][] { {720, 0x00FF0000},{240, 0x00000000},
	                               {720, 0x0000FF00},{240, 0x00000000}
	                }), 1), 0);
		} else {
			mLedManager.postEvent(new LedInfo(LedInfo.APPID_PREVIEW,
		            (new int[][] { {720, color},{240, 0x00000000}}), 1), 0);
		}
		// Every branch posts under APPID_PREVIEW; recording it lets onPause and the dialog
		// buttons remove the preview.
		mPlayedLedID = LedInfo.APPID_PREVIEW;
	}
	
	/**
	 * The reset entry always sits in the overflow menu, never as an action button.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
		menu.add(0, INIT, 1, getResourcesFromOtherPackage().getString(R.string.init_value)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
	}
	
	/**
	 * Only the reset id is handled; returning false passes other items on to the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        // 초기화
	        case INIT:
				showPopup();
	            return true;

	        default:
	            return false;
	    }
	}
	
	/**
	 * Asks before resetting; Apply resets every value and then reapplies the master state, while
	 * Cancel changes nothing.
	 */
	private void showPopup() {
		mInitPopup = new AlertDialog.Builder(getActivity())
		.setMessage(getResourcesFromOtherPackage().getString(R.string.init_popup))
		.setTitle(getResourcesFromOtherPackage().getString(R.string.init_value))
		.setPositiveButton(getResourcesFromOtherPackage().getString(R.string.apply), new DialogInterface.OnClickListener() {
            // LEDDependency runs after the reset so rows re-enable and the phonebook row follows
            // the restored call and message flags.
            public void onClick(DialogInterface dialog, int whichButton) {
                initionalize();
                LEDDependency();
            }
        })
        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	/* User clicked Cancel */
            }
        })
		.create();
		
		mInitPopup.show();
	}
	
	// Resets every stored LED setting to its default value
	private void initionalize() {
		
		// Rewrites every stored row with a known name to its default, matching the row by its _id;
		// stored rows with other names are left as they are.
		Cursor cursor = null;
		int _id = 0;
		String _name = null;
		int id_col = 0;
		int name_col = 0;
		int count = 0;
		
		Uri uri = Oracle_LEDSettings.CONTENT_URI;
		ContentResolver cr = getContentResolver();
		
		cursor = cr.query(uri, null, null, null, null);
		// With a null cursor the method returns at once, so the master flag, system pulse and
		// switches are not reset.
		if(cursor != null) {
			cursor.moveToFirst();
			count = cursor.getCount();
			int index = 0;

			// An empty result gives count 0, so the loop does not run even though moveToFirst
			// found no row.
			while(index < count) {
				id_col = cursor.getColumnIndex("_id");
				name_col = cursor.getColumnIndex("_name");
				_id = cursor.getInt(id_col);
				_name = cursor.getString(name_col);
				
				// Names match ignoring case. An mIsOn field is set to true only when its row
				// exists, so a flag with no row keeps its previous in-memory value.
				if (_name.equalsIgnoreCase("LEDLighting_CallNoti_OnOff")) {				
					oracle.setValueUpdate("LEDLighting_CallNoti_OnOff", "1", _id, false);
					mIsOnCallNoti = convertValue("1");
				} else if (_name.equalsIgnoreCase("LEDLighting_CallNoti_Color")) {
					oracle.setValueUpdate("LEDLighting_CallNoti_Color", "Rainbow", _id, false);
				} else if (_name.equalsIgnoreCase("LEDLighting_MsgNoti_OnOff")) {				
					oracle.setValueUpdate("LEDLighting_MsgNoti_OnOff", "1", _id, false);
					mIsOnMsgNoti = convertValue("1");
				} else if (_name.equalsIgnoreCase("LEDLighting_MsgNoti_Color")) {
					oracle.setValueUpdate("LEDLighting_MsgNoti_Color", "White", _id, false);
				} else if (_name.equalsIgnoreCase("LEDLighting_MissedCallNoti_OnOff")) {				
					oracle.setValueUpdate("LEDLighting_MissedCallNoti_OnOff", "1", _id, false);
					mIsOnMissedCallNoti = convertValue("1");
				} else if (_name.equalsIgnoreCase("LEDLighting_MissedCallNoti_Color")) {
					oracle.setValueUpdate("LEDLighting_MissedCallNoti_Color", "White", _id, false);
				} else if (_name.equalsIgnoreCase("LEDLighting_MissedMsgNoti_OnOff")) {				
					oracle.setValueUpdate("LEDLighting_MissedMsgNoti_OnOff", "1", _id, false);
					mIsOnMissedMsgNoti = convertValue("1");
				} else if (_name.equalsIgnoreCase("LEDLighting_MissedMsgNoti_Color")) {
					oracle.setValueUpdate("LEDLighting_MissedMsgNoti_Color", "White", _id, false);
				} else if (_name.equalsIgnoreCase("LEDLighting_AppNoti_OnOff")) {				
					oracle.setValueUpdate("LEDLighting_AppNoti_OnOff", "1", _id, false);
					mIsOnAppNoti = convertValue("1");
				} else if (_name.equalsIgnoreCase("LEDLighting_AppNoti_Color")) {
					oracle.setValueUpdate("LEDLighting_AppNoti_Color", "White", _id, false);
				} else if (_name.equalsIgnoreCase("LEDLighting_Recharge_OnOff")) {				
					oracle.setValueUpdate("LEDLighting_Recharge_OnOff", "1", _id, false);
					mIsOnBatteryConditionNoti = convertValue("1");
				} else if (_name.equalsIgnoreCase("LEDLighting_Recharge_Color")) {
					oracle.setValueUpdate("LEDLighting_Recharge_Color", "RG", _id, false);
				} else if (_name.equalsIgnoreCase("LEDLighting_BatteryRow_OnOff")) {				
					oracle.setValueUpdate("LEDLighting_BatteryRow_OnOff", "1", _id, false);
					mIsOnBatteryLowNoti = convertValue("1");
				} else if (_name.equalsIgnoreCase("LEDLighting_BatteryRow_Color")) {
					oracle.setValueUpdate("LEDLighting_BatteryRow_Color", "Red", _id, false);
				}
				// The index counts rows against getCount, and moveToNext advances the cursor in
				// step with it.
				cursor.moveToNext();
				index++;
			}
		}
		else {
			Log.d(TAG, "In getContentInfoList, cursor is null");
			return;
		}
		
		if(cursor != null) {
			cursor.close();
			cursor = null;
		}
		
		// The master flag and the system pulse are reset outside the loop, so they are turned on
		// even if their rows are missing.
		oracle.setValue("LEDLighting_OnOff", "1", false);
		if (actionBarSwitch != null)
			actionBarSwitch.setChecked(true);
		
		// Restores the system pulse to 1, in step with the app-notification flag reset above.
		Settings.System.putInt(getContentResolver(), Settings.System.NOTIFICATION_LIGHT_PULSE,
				Integer.parseInt("1"));							
		
        // Redraws each row from the reset flags using fixed default colours rather than re-reading
        // the store; the missed-call row shows White because Rainbow is swapped for it.
        if (mCallNoti != null) {
            mCallNoti.setChecked(mIsOnCallNoti);
			if (mIsOnCallNoti) {
				mCallNoti.setIcon(getResLEDIconColor("Rainbow"));
			} else {
				mCallNoti.setIcon(R.drawable.ic_led_dim);
			}
        }
        
        if (mMsgNoti != null) {
            mMsgNoti.setChecked(mIsOnMsgNoti);
			if (mIsOnMsgNoti) {
				mMsgNoti.setIcon(getResLEDIconColor("White"));
			} else {
				mMsgNoti.setIcon(R.drawable.ic_led_dim);
			}
        }
		
        if (mMissedCallNoti != null) {
            mMissedCallNoti.setChecked(mIsOnMissedCallNoti);
			if (mIsOnMissedCallNoti) {
				mMissedCallNoti.setIcon(getResLEDIconColor("White"));
			} else {
				mMissedCallNoti.setIcon(R.drawable.ic_led_dim);
			}
        }

        if (mMissedMsgNoti != null) {
            mMissedMsgNoti.setChecked(mIsOnMissedMsgNoti);
			if (mIsOnMissedMsgNoti) {
				mMissedMsgNoti.setIcon(getResLEDIconColor("White"));
			} else {
				mMissedMsgNoti.setIcon(R.drawable.ic_led_dim);
			}
        }
        
        if (mAppNoti != null) {
            mAppNoti.setChecked(mIsOnAppNoti);
			if (mIsOnAppNoti) {
				mAppNoti.setIcon(R.drawable.ic_led_etc);
			} else {
				mAppNoti.setIcon(R.drawable.ic_led_etc_dim);
			}
        }
        
        if (mBatteryConditionNoti != null) {
            mBatteryConditionNoti.setChecked(mIsOnBatteryConditionNoti);
			if (mIsOnBatteryConditionNoti) {
				mBatteryConditionNoti.setIcon(getResLEDIconColor("RG"));
			} else {
				mBatteryConditionNoti.setIcon(R.drawable.ic_led_dim);
			}
        }
        
        if (mBatteryLowNoti != null) {
            mBatteryLowNoti.setChecked(mIsOnBatteryLowNoti);        
			if (mIsOnBatteryLowNoti) {
				mBatteryLowNoti.setIcon(getResLEDIconColor("Red"));
			} else {
				mBatteryLowNoti.setIcon(R.drawable.ic_led_dim);
			}
        }
	}
	
}
