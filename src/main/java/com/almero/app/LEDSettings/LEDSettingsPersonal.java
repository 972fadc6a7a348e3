/*
 * Shows one preference entry per LED color for per-contact lighting, each titled with how many
 * person and group entries use that color. On every resume it first deletes stored entries whose
 * contact or group no longer exists, then counts what remains for the titles, then enables or dims
 * the entries according to the global LED on/off setting read through Oracle_LEDSettings. A
 * content observer registered in onResume and removed in onPause re-applies that on/off state
 * whenever the setting's URI is notified while the screen is visible. onCreate must run first,
 * since it binds the preference fields and the settings reader that the other methods use.
 */
package com.almero.app.LEDSettings;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.android.settings.SettingsPreferenceFragment2;
import com.almero.app.SkySettingFramework.PreferenceScreen;
import com.almero.app.SkySettingFramework.Ut;
import com.almero.providers.skysettings.LEDPersonal;

import java.util.ArrayList;

/**
 * Display the Personal lighting settings.
 */
public class LEDSettingsPersonal extends SettingsPreferenceFragment2 {
    private static final String TAG = "#LEDSettings# ";

	// All keys for LEDSettingsPersonal
	private static final String KEY_PERSONAL_COLOR_RED 		= "personal_color_red";
	private static final String KEY_PERSONAL_COLOR_YELLOW 	= "personal_color_yellow";
	private static final String KEY_PERSONAL_COLOR_GREEN 	= "personal_color_green";
	private static final String KEY_PERSONAL_COLOR_CYAN 	= "personal_color_cyan";
	private static final String KEY_PERSONAL_COLOR_BLUE 	= "personal_color_blue";
	private static final String KEY_PERSONAL_COLOR_MAGENTA 	= "personal_color_magenta";

	// All preferences for LEDSettingsPersonal
	private PreferenceScreen mRed;
	private PreferenceScreen mYellow;
	private PreferenceScreen mGreen; 
	private PreferenceScreen mCyan;
	private PreferenceScreen mBlue;
	private PreferenceScreen mMagenta;

	/**
	 * Reader for the global LED settings, created in onCreate and used by LEDDependency, so
	 * LEDDependency must not run before onCreate.
	 */
	private Oracle_LEDSettings oracle;
	
	/**
	 * Non-null exactly while the observer is registered: onResume registers only when this is
	 * null, and onPause unregisters and clears it, so repeated resumes never register a second
	 * observer.
	 */
	private LedOnoffObserver mLedOnoffObserver = null;
	
    /**
     * Enables the six color entries with their own icons when the global LED switch is on, or
     * disables them all and gives each the dim icon when it is off. The switch is read through
     * getValue, which stores and returns the default "1" when no row exists, so with no stored
     * value the entries show as enabled.
     */
    private void LEDDependency(){
    	boolean isOn = convertValue(oracle.getValue(Oracle_LEDSettings.LEDLightingKeyName, Oracle_LEDSettings.LEDLightingKeyValue_def));
    	
    	if( isOn == true){
	   		mRed.setEnabled(true);
	   		mYellow.setEnabled(true);
	   		mGreen.setEnabled(true);
	   		mCyan.setEnabled(true);
	   		mBlue.setEnabled(true);
	   		mMagenta.setEnabled(true);
	       	
	       	mRed.setIcon(R.drawable.ic_led_red);
	       	mYellow.setIcon(R.drawable.ic_led_yellow);
	       	mGreen.setIcon(R.drawable.ic_led_green);
	       	mCyan.setIcon(R.drawable.ic_led_cyan);
	       	mBlue.setIcon(R.drawable.ic_led_blue);
	       	mMagenta.setIcon(R.drawable.ic_led_magenta);
    	}else{
	   		mRed.setEnabled(false);
	   		mYellow.setEnabled(false);
	   		mGreen.setEnabled(false);
	   		mCyan.setEnabled(false);
	   		mBlue.setEnabled(false);
	   		mMagenta.setEnabled(false);
	       	
	       	mRed.setIcon(R.drawable.ic_led_dim);
	       	mYellow.setIcon(R.drawable.ic_led_dim);
	       	mGreen.setIcon(R.drawable.ic_led_dim);
	       	mCyan.setIcon(R.drawable.ic_led_dim);
	       	mBlue.setIcon(R.drawable.ic_led_dim);
	       	mMagenta.setIcon(R.drawable.ic_led_dim);
    	}
    } 
     
    /**
     * Only a value that parses to exactly 1 counts as on, so "0" or "2" both give false, and a
     * non-numeric string makes Integer.parseInt throw NumberFormatException to the caller.
     */
    private boolean convertValue(String value){
    	int intV = Integer.parseInt(value);
    	if(intV == 1)
    		return true;
    	return false;
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        addPreferencesFromResource(R.xml.led_settings_personal);

        oracle = new Oracle_LEDSettings(getActivity());
        
        mRed 		= (PreferenceScreen) findPreference(KEY_PERSONAL_COLOR_RED);
        mYellow 	= (PreferenceScreen) findPreference(KEY_PERSONAL_COLOR_YELLOW);
        mGreen 		= (PreferenceScreen) findPreference(KEY_PERSONAL_COLOR_GREEN);
        mCyan 		= (PreferenceScreen) findPreference(KEY_PERSONAL_COLOR_CYAN);
        mBlue 		= (PreferenceScreen) findPreference(KEY_PERSONAL_COLOR_BLUE);
        mMagenta 	= (PreferenceScreen) findPreference(KEY_PERSONAL_COLOR_MAGENTA);

        // The cyan entry is taken off the screen but mCyan stays bound, so onResume and
        // LEDDependency still set the title, icon and enabled state of this detached preference.
        getPreferenceScreen().removePreference(mCyan);
        
        // 액션바의 커스텀 뷰 제거
        getActivity().getActionBar().setCustomView(null);
        
    }

    @Override
    public void onResume() {
        super.onResume();
        
        Ut.log(TAG + "onResume() : title = " + getActivity().getTitle());
        
	    // 각각의 색상목록에 설정된 named entry의 갯수를 표시     
        checkList("Red");
        // checkList runs before counting so the title reflects only the entries left after stale
        // contacts and groups are deleted. The title is the label followed by the sum of person
        // and group counts in parentheses, e.g. 2 person rows and 1 group row give the label
        // followed by (3).
        int count = LEDPersonal.getCountData(getContentResolver(), "Red", "person") + LEDPersonal.getCountData(getContentResolver(), "Red", "group");
        StringBuffer titleRed = new StringBuffer();
        titleRed.append(getString(R.string.personal_color_red));
    	titleRed.append("(" + count + ")");
        mRed.setTitle(titleRed);
        
        checkList("Yellow");
        count = LEDPersonal.getCountData(getContentResolver(), "Yellow", "person") + LEDPersonal.getCountData(getContentResolver(), "Yellow", "group");
        StringBuffer titleYellow = new StringBuffer();
        titleYellow.append(getString(R.string.personal_color_yellow));
    	titleYellow.append("(" + count + ")");
        mYellow.setTitle(titleYellow);

        checkList("Green");
        count = LEDPersonal.getCountData(getContentResolver(), "Green", "person") + LEDPersonal.getCountData(getContentResolver(), "Green", "group");
        StringBuffer titleGreen = new StringBuffer();
        titleGreen.append(getString(R.string.personal_color_green));
    	titleGreen.append("(" + count + ")");
        mGreen.setTitle(titleGreen);

        checkList("Cyan");
        count = LEDPersonal.getCountData(getContentResolver(), "Cyan", "person") + LEDPersonal.getCountData(getContentResolver(), "Cyan", "group");
        StringBuffer titleCyan = new StringBuffer();
        titleCyan.append(getString(R.string.personal_color_cyan));
    	titleCyan.append("(" + count + ")");
        mCyan.setTitle(titleCyan);
        
        checkList("Blue");
        count = LEDPersonal.getCountData(getContentResolver(), "Blue", "person") + LEDPersonal.getCountData(getContentResolver(), "Blue", "group");
        StringBuffer titleBlue = new StringBuffer();
        titleBlue.append(getString(R.string.personal_color_blue));
    	titleBlue.append("(" + count + ")");
        mBlue.setTitle(titleBlue);

        checkList("Magenta");
        count = LEDPersonal.getCountData(getContentResolver(), "Magenta", "person") + LEDPersonal.getCountData(getContentResolver(), "Magenta", "group");
        StringBuffer titleMagenta = new StringBuffer();
        titleMagenta.append(getString(R.string.personal_color_magenta));
    	titleMagenta.append("(" + count + ")");
        mMagenta.setTitle(titleMagenta);
        
        if (mLedOnoffObserver == null) {
    		mLedOnoffObserver = new LedOnoffObserver();
    		// notifyForDescendants is false, so only a change notified on exactly CONTENT_URI plus
    		// the switch's key name triggers onChange.
    		getContentResolver().registerContentObserver(Uri.withAppendedPath(Oracle_LEDSettings.CONTENT_URI, Oracle_LEDSettings.LEDLightingKeyName),false,mLedOnoffObserver);
        }
        
        // Applied on every resume, because the switch may have changed while the observer was
        // unregistered during pause.
        LEDDependency();        
    }
    
    @Override
    public void onPause() {
    	super.onPause();
		// Counterpart of the registration in onResume; clearing the field lets the next onResume
		// register a new observer.
		getContentResolver().unregisterContentObserver(mLedOnoffObserver);
		mLedOnoffObserver = null;    		
    }

    /**
     * 저장된 연락처 목록들을 체크하여 "연락처에 해당 수신인명이 없으면 삭제" 시킨다.
     * @param color
     */
    private void checkList(String color) {
    	ContentResolver cr = getActivity().getContentResolver();
        
        // Person URIs fill indexes 0 to pcount-1, and the first group URI is appended after them
        // at index pcount; the group lookup below depends on this order.
        ArrayList<String> uriContact = new ArrayList<String>();
        
        String[] proj = {"_URI"};
        String where = "_COLOR= '" + color + "' AND _GROUP= 'person'";
        String Gwhere = "_COLOR= '" + color + "' AND _GROUP= 'group'";
        Cursor c = null;
        
        int pcount = 0;
        int gcount = 0;
       	// The cursor is closed before any contact lookup or delete runs, so deleting rows never
       	// happens while a cursor over them is open. Any exception is printed and swallowed,
       	// leaving pcount at whatever was read before it, possibly 0.
       	try {
            c = cr.query(Uri.parse("content://ledpersonalprovider"), proj, where, null, null);
            pcount = c.getCount();
            if (pcount > 0) {
                c.moveToFirst();
                for (int i = 0; i < pcount; i++) {
                	uriContact.add(c.getString(0));
                	c.moveToNext();
                }
            }
            Ut.log(TAG + "initList() : person count = " + pcount);
            c.close();

       	} catch (Exception e) {
       		e.printStackTrace();
       		if (c != null) {
       			c.close();
       		}	
      	} 
         
    	// Each collected contact URI is looked up and its entry deleted if the contact no longer
    	// exists.
    	for (int i = 0; i < pcount; i++) {
        	compareContactName(Uri.parse(uriContact.get(i)));     		
       	}
        
    	try {
    		c = cr.query(Uri.parse("content://ledpersonalprovider"), proj, Gwhere, null, null);
            gcount = c.getCount();
            if (gcount > 0) {
                c.moveToFirst();
               	uriContact.add(c.getString(0));
            }
            Ut.log(TAG + "initList() : group count = " + gcount);
            c.close();

       	} catch (Exception e) {
       		e.printStackTrace();
       		if (c != null) {
       			c.close();
       		}	
      	} 
         
    	// A group is checked only when exactly one group row exists for this color; with zero or
    	// several group rows, no group entry is pruned.
    	if (gcount == 1) {
        	compareGroupName(Uri.parse(uriContact.get(pcount)));     		
       	}    	
      	
        return;
    }
    
    /**
     * 저장된 연락처가 삭제되었는지 확인한다. in checkList()
     * @param lookupUri
     */
    private void compareContactName(Uri lookupUri) {
        // Deletion is triggered by an empty result, not by a null cursor; a null cursor leaves the
        // entry in place.
        Cursor c = getActivity().getContentResolver().query(lookupUri, new String[] {"display_name"}, null, null, null);
        if(c!=null) {
            try {
                if (c.getCount()==0) {	// 연락처에 수신인명이 삭제되었을 때
                	Ut.log(TAG + "getContactName() : c.getCount() == 0");
                	deleteData(lookupUri.toString());
                }
            } finally {
            	c.close();
            }		
        }
    }
    
    /**
     * 저장된 그룹명이 삭제되었는지 확인 in checkList()
     * @param groupUri
     */
    private void compareGroupName(Uri groupUri) {
		// Rows flagged deleted are filtered out, so a group that is still present but marked
		// deleted counts as gone and its entry is removed.
		Cursor c = getActivity().getContentResolver().query(groupUri, new String[] {"title", "system_id"},
				"deleted=0", null, null);
		if(c!=null) {
			try {
				if (c.getCount()==0) {	// 그룹명이 삭제되었을 때
                	Ut.log(TAG + "getGroupName() : c.getCount() == 0");
                	deleteData(groupUri.toString());
				}
			} finally {
				c.close();
			}
		}    	
    }

    /**
     * Removes every stored entry whose _URI equals the given string; failures are printed and
     * swallowed, so pruning goes on with the next entry.
     */
    private void deleteData(String uri) {
    	ContentResolver cr = getActivity().getContentResolver();
    	
    	Ut.log(TAG + "deleteData() : " + uri);
    	
    	String where = "_URI= '" + uri + "'";

    	try {
    		cr.delete(Uri.parse("content://ledpersonalprovider/ledpersonal"), where, null);
    		Ut.log(TAG + "deleteData() : delete OK");
    	} catch (Exception e) {
    		e.printStackTrace();
    	} 
    }
    /**
     * Re-applies the enabled state and icons whenever the switch's URI is notified.
     */
    private class LedOnoffObserver extends ContentObserver{

        public LedOnoffObserver() {
			// The Handler is bound to the thread that constructs the observer; it is constructed
			// in onResume on the main thread, so onChange runs there and may update the
			// preferences.
			super(new Handler());
		}

		@Override
        public void onChange(boolean selfChange){
            super.onChange(selfChange);
            LEDDependency();
        }
    }
}
