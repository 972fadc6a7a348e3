/*
 * Reads and writes named string settings in a key/value content provider at CONTENT_URI, where
 * each row holds a name, a value and a property flag stored as the text "true" or "false". The
 * constants come in triples per feature: the key name, its default value (on/off defaults are "1"
 * or "0", color defaults are color names) and a property flag of "false". getValue looks a row up
 * by name and, when that lookup fails for any reason, inserts the default row and returns the
 * default, so the first read of a key creates it. setValue inserts a row, and setValueUpdate
 * updates one addressed by row id.
 */
package com.almero.app.LEDSettings;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.util.Log;

public class Oracle_LEDSettings {
	/**
	 * Authority of the settings provider; CONTENT_URI is built from it, and every query, insert
	 * and update here goes to CONTENT_URI or a path beneath it.
	 */
	public static final String AUTHORITY = "com.almero.apps.SkySetting.SkySettingsOracle";
	/**
	 * Provider column names: _name is the lookup key, _value the stored text, and _isPro the
	 * property flag written as the text form of a boolean.
	 */
	private static final String KEY_NAME = "_name";
	private static final String KEY_VALUE = "_value";
	private static final String KEY_ISPROP = "_isPro";
	private static final String KEY_ID = "_id";

	/**
	 * LEDSettingsPersonal watches this URI with a key name appended to learn of changes to that
	 * one setting.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

	/**
	 * Tag for the Log.e calls in getValue, setValue and setValueUpdate, so every read and write is
	 * logged at error level.
	 */
	static final String Tag = "Oracle_LEDSettings";
	
	/*
	 * LEDSettingsCtrl
	 * */
	public static final String LEDLightingKeyName 		= "LEDLighting_OnOff";
	/**
	 * Default "1" for the global switch, which convertValue in the personal screen treats as on;
	 * like every triple here, its property flag is "false".
	 */
	public static final String LEDLightingKeyValue_def 	= "1";
	public static final String LEDLightingKeyProp		= "false";
	
	/*
	 * Battery
	 * */
	public static final String LEDLighting_BatteryRowKeyName 		= "LEDLighting_BatteryRow_OnOff";
	public static final String LEDLighting_BatteryRowKeyValue_def	= "1";
	public static final String LEDLighting_BatteryRowKeyProp		= "false";
	
	public static final String LEDLighting_BatteryRowColorKeyName		= "LEDLighting_BatteryRow_Color";
	public static final String LEDLighting_BatteryRowColorKeyValue_def	= "Red";
	public static final String LEDLighting_BatteryRowColorKeyProp		= "false";
	
	public static final String LEDLighting_RechargeKeyName 			= "LEDLighting_Recharge_OnOff";
	public static final String LEDLighting_RechargeKeyValue_def	= "1";
	public static final String LEDLighting_RechargeKeyProp			= "false";
	
	public static final String LEDLighting_RechargeColorKeyName 		= "LEDLighting_Recharge_Color";
	public static final String LEDLighting_RechargeColorKeyValue_def	= "RG";
	public static final String LEDLighting_RechargeColorKeyProp		= "false";

	/*
	 * MissCall
	 * */
	public static final String LEDLighting_MissedCallNotiKeyName 		= "LEDLighting_MissedCallNoti_OnOff";
	public static final String LEDLighting_MissedCallNotiKeyValue_def	= "1";
	public static final String LEDLighting_MissedCallNotiKeyProp		= "false";
	
	public static final String LEDLighting_MissedCallColorKeyName 			= "LEDLighting_MissedCallNoti_Color";
	public static final String LEDLighting_MissedCallColorKeyValue_def 	= "White";
	public static final String LEDLighting_MissedCallColorKeyProp			= "false";
	
	/*
	 * MissMsg
	 * */
	public static final String LEDLighting_MissedMsgNotiKeyName 			= "LEDLighting_MissedMsgNoti_OnOff";
	public static final String LEDLighting_MissedMsgNotiKeyValue_def	= "1";
	public static final String LEDLighting_MissedMsgNotiKeyProp			= "false";
	
	public static final String LEDLighting_MissedMsgColorKeyName 			= "LEDLighting_MissedMsgNoti_Color";
	public static final String LEDLighting_MissedMsgColorKeyValue_def 	= "White";
	public static final String LEDLighting_MissedMsgColorKeyProp			= "false";

	/*
	 * App
	 * */
	public static final String LEDLighting_AppNotiKeyName 			= "LEDLighting_AppNoti_OnOff";
	public static final String LEDLighting_AppNotiKeyValue_def			= "1";
	public static final String LEDLighting_AppNotiKeyProp				= "false";
	
	public static final String LEDLighting_AppColorKeyName 			= "LEDLighting_AppNoti_Color";
	public static final String LEDLighting_AppColorKeyValue_def 		= "White";
	public static final String LEDLighting_AppColorKeyProp				= "false";

	/*
	 * Calendar
	 * */
	public static final String LEDLighting_CalendarNotiKeyName 			= "LEDLighting_Calendar_OnOff";
	/**
	 * This switch and the following ones up to the NFC switch all default to "0" (off); the Msg,
	 * Call & Msg and Call switches after them default to "1".
	 */
	public static final String LEDLighting_CalendarNotiKeyValue_def	= "0";
	public static final String LEDLighting_CalendarNotiKeyProp			= "false";
	
	public static final String LEDLighting_CalendarColorKeyName 			= "LEDLighting_Calendar_Color";
	public static final String LEDLighting_CalendarColorKeyValue_def 		= "Yellow";
	public static final String LEDLighting_CalendarColorKeyProp			= "false";

	/*
	 * ConnectionCall
	 * */
	public static final String LEDLighting_ConnectionCallNotiKeyName 		= "LEDLighting_ConnectionCallNoti_OnOff";
	public static final String LEDLighting_ConnectionCallNotiKeyValue_def	= "0";
	public static final String LEDLighting_ConnectionCallNotiKeyProp		= "false";
	
	public static final String LEDLighting_ConnectionCallColorKeyName 			= "LEDLighting_ConnectionCallNoti_Color";
	public static final String LEDLighting_ConnectionCallColorKeyValue_def 	= "Green";
	public static final String LEDLighting_ConnectionCallColorKeyProp			= "false";

	/*
	 * 알람
	 * */
	public static final String LEDLighting_ConditionAlarmNotiKeyName 			= "LEDLighting_ConditionAlarmNoti_OnOff";
	public static final String LEDLighting_ConditionAlarmNotiKeyValue_def	= "0";
	public static final String LEDLighting_ConditionAlarmNotiKeyProp			= "false";
	
	public static final String LEDLighting_ConditionAlarmColorKeyName 		= "LEDLighting_ConditionAlarmNoti_Color";
	public static final String LEDLighting_ConditionAlarmColorKeyValue_def = "Rainbow";
	public static final String LEDLighting_ConditionAlarmColorKeyProp		= "false";
	
	/*
	 * 카메라
	 * */
	public static final String LEDLighting_ConditionCameraNotiKeyName 		= "LEDLighting_ConditionCameraNoti_OnOff";
	public static final String LEDLighting_ConditionCameraNotiKeyValue_def	= "0";
	public static final String LEDLighting_ConditionCameraNotiKeyProp		= "false";
	
	public static final String LEDLighting_ConditionCameraColorKeyName 		= "LEDLighting_ConditionCameraNoti_Color";
	public static final String LEDLighting_ConditionCameraColorKeyValue_def = "Red";
	public static final String LEDLighting_ConditionCameraColorKeyProp		= "false";

	/*
	 * 녹음
	 * */
	public static final String LEDLighting_ConditionRecordNotiKeyName 		= "LEDLighting_ConditionRecordNoti_OnOff";
	public static final String LEDLighting_ConditionRecordNotiKeyValue_def	= "0";
	public static final String LEDLighting_ConditionRecordNotiKeyProp		= "false";
	
	public static final String LEDLighting_ConditionRecordColorKeyName 	= "LEDLighting_ConditionRecordNoti_Color";
	public static final String LEDLighting_ConditionRecordColorKeyValue_def= "Red";
	public static final String LEDLighting_ConditionRecordColorKeyProp	= "false";
	
	/*
	 * Control
	 * */
	public static final String LEDLighting_ConditionControlNotiKeyName 		= "LEDLighting_ConditionControlNoti_OnOff";
	public static final String LEDLighting_ConditionControlNotiKeyValue_def	= "0";
	public static final String LEDLighting_ConditionControlNotiKeyProp		= "false";
	
	public static final String LEDLighting_ConditionControlColorKeyName =
						"LEDLighting_ConditionControlNoti_Color";
	public static final String LEDLighting_ConditionControlColorKeyValue_def = "Blue";
	public static final String LEDLighting_ConditionControlColorKeyProp		= "false";
	
	/*
	 * S-Note
	 * */
	public static final String LEDLighting_RecognitionPenNotiKeyName 		= "LEDLighting_RecognitionPen_OnOff";
	public static final String LEDLighting_RecognitionPenNotiKeyValue_def	= "0";
	public static final String LEDLighting_RecognitionPenNotiKeyProp		= "false";
	
	public static final String LEDLighting_RecognitionPenColorKeyName =
						"LEDLighting_RecognitionPenNoti_Color";
	public static final String LEDLighting_RecognitionPenColorKeyValue_def = "White";
	public static final String LEDLighting_RecognitionPenColorKeyProp		= "false";
	
	/*
	 * NFC
	 * */
	public static final String LEDLighting_RecognitionNFCNotiKeyName 		= "LEDLighting_RecognitionNFC_OnOff";
	public static final String LEDLighting_RecognitionNFCNotiKeyValue_def	= "0";
	public static final String LEDLighting_RecognitionNFCNotiKeyProp		= "false";

	public static final String LEDLighting_RecognitionNFCColorKeyName =
						"LEDLighting_RecognitionNFC_Color";
	public static final String LEDLighting_RecognitionNFCColorKeyValue_def = "Blue";
	public static final String LEDLighting_RecognitionNFCColorKeyProp = "false";
	
	/*
	 * Msg
	 * */
	public static final String LEDLighting_MsgNotiKeyName 		= "LEDLighting_MsgNoti_OnOff";
	public static final String LEDLighting_MsgNotiKeyValue_def	= "1";
	public static final String LEDLighting_MsgNotiKeyProp		= "false";
	
	public static final String LEDLighting_MsgColorKeyName =
						"LEDLighting_MsgNoti_Color";
	public static final String LEDLighting_MsgColorKeyValue_def = "White";
	public static final String LEDLighting_MsgColorKeyProp		= "false";							
	/*
	 * Call & Msg
	 * */
	public static final String LEDLighting_CallMsgNotiKeyName 		= "LEDLighting_CallMsgNoti_OnOff";
	public static final String LEDLighting_CallMsgNotiKeyValue_def	= "1";
	public static final String LEDLighting_CallMsgNotiKeyProp		= "false";
	
	public static final String LEDLighting_CallMsgColorKeyName =
						"LEDLighting_CallMsgNoti_Color";
	public static final String LEDLighting_CallMsgColorKeyValue_def = "Rainbow";
	public static final String LEDLighting_CallMsgColorKeyProp		= "false";								
							
	/*
	 * Call
	 * */
	public static final String LEDLighting_CallNotiKeyName 		= "LEDLighting_CallNoti_OnOff";
	public static final String LEDLighting_CallNotiKeyValue_def	= "1";
	public static final String LEDLighting_CallNotiKeyProp		= "false";
	
	public static final String LEDLighting_CallColorKeyName =
						"LEDLighting_CallNoti_Color";
	public static final String LEDLighting_CallColorKeyValue_def = "Rainbow";
	public static final String LEDLighting_CallColorKeyProp		= "false";			
	
	/**
	 * The only state kept: every method uses this Context's ContentResolver, so the Context must
	 * remain usable for as long as the instance is.
	 */
	Context Act;

	public Oracle_LEDSettings(Context context){
		Act = context;
		
	}
	
	/**
	 * Same as the three-argument form with the property flag false, which is stored as "false" if
	 * a default row has to be inserted.
	 */
	String getValue(String KeyName, String DefValue){
		return getValue(KeyName, DefValue, false);
	}
	
	/**
	 * Selects rows whose _name equals KeyName. A null cursor, an empty cursor (moveToFirst returns
	 * false and getString then throws) or a missing _value column all reach the catch, which
	 * inserts a default row. Example: reading an absent LEDLighting_OnOff inserts _name
	 * LEDLighting_OnOff, _value "1", _isPro "false" and returns "1". With several matching rows
	 * the first row's value is returned. The insert inside the catch is unguarded, so a failure
	 * there propagates to the caller.
	 */
	String getValue(String KeyName, String DefValue, boolean defProp){
		String[] proj = {KEY_NAME,KEY_VALUE};
        String where = KEY_NAME + "= '"+KeyName+"'";
        String value = null;
        
        ContentResolver cr = Act.getContentResolver();
        Cursor c = null;
        try {
	        c = cr.query(CONTENT_URI, proj, where, null, null);
			c.moveToFirst();
			value = c.getString(c.getColumnIndexOrThrow(KEY_VALUE));
        } catch (Exception e) {

			ContentValues cv = new ContentValues();
			cv.put(KEY_NAME, KeyName);
			cv.put(KEY_VALUE, DefValue);
			cv.put(KEY_ISPROP, defProp+"");
			cr.insert(CONTENT_URI, cv);
			value = DefValue;
		}
        // Closed after the try rather than in finally; this point is reached on both the found and
        // the default path because the catch does not rethrow.
        if(c != null)
        	c.close();
        Log.e(Tag, "getValue "+ KeyName + " = " + value);
        return value;
		
	}
	
	/**
	 * Writes the property flag as "false".
	 */
	void setValue(String KeyName, String Value){
		setValue(KeyName, Value, false);
	}
	
	/**
	 * Always inserts; this method does not itself update or remove an existing row with the same
	 * name, while getValue returns the first matching row.
	 */
	void setValue(String KeyName, String Value, boolean prop){
		Log.e(Tag, "setValue "+ KeyName + " = " + Value+" prop="+prop);
		ContentResolver cr = Act.getContentResolver();
		ContentValues cv = new ContentValues();
		cv.put(KEY_NAME, KeyName);
		cv.put(KEY_VALUE, Value);
		cv.put(KEY_ISPROP, prop+"");
		cr.insert(CONTENT_URI, cv);
		
	}
	
	/**
	 * Updates by row id and additionally restricts the change by name through the selection,
	 * writing all three columns. Only SQLException is caught and printed; any other exception
	 * propagates to the caller.
	 */
	void setValueUpdate(String KeyName, String Value, int id, boolean prop){
		Log.e(Tag, "setValueUpdate "+ KeyName + " = " + Value+" prop="+prop);
		ContentResolver cr;
        String where = KEY_NAME + "= '" + KeyName +"'";
		// Example: id 5 yields CONTENT_URI followed by /data/5, since withAppendedId adds the id
		// after the trailing slash without doubling it.
		Uri uri = ContentUris.withAppendedId(Uri.parse(CONTENT_URI + "/data/"), id);
    	try {
    		cr = Act.getContentResolver();
    		ContentValues cv = new ContentValues();
    		cv.put(KEY_NAME, KeyName);
    		cv.put(KEY_VALUE, Value);
    		cv.put(KEY_ISPROP, prop+"");
    		cr.update(uri, cv, where, null);
    	} catch (SQLException e) { 
    		e.printStackTrace();
    	} 
    }
	
}
