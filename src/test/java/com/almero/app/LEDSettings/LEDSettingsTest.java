/*
 * Checks the main LED screen against the settings oracle and the LED manager's log. Each test
 * opens the screen through LEDSettingsStart, then flips switches, clicks rows or uses the
 * action-bar master switch. It reads results back three ways: stored values through the oracle,
 * row icons through their resource ids, and the preview through the last LedManager log line.
 * Flags are stored as the strings "1" and "0". open must run before row, flip or any check that
 * uses the list, since it sets activity, screen and list.
 */
package com.almero.app.LEDSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.Switch;

import com.almero.app.SkySettingFramework.CustomSwitchPreference;
import com.almero.app.SkySettingFramework.PreferenceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class LEDSettingsTest {
	/**
	 * Keys of the eight rows that the master flag enables and disables together.
	 */
	private static final String[] ROWS = { "call_noti", "msg_noti", "phonebook_noti", "missed_call_noti",
			"missed_msg_noti", "app_noti", "battery_condition_noti", "battery_low_noti" };

	private Oracle_LEDSettings oracle;
	private PreferenceActivity activity;
	private LEDSettings screen;
	private ListView list;

	@Before
	public void providers() {
		LEDSettingsStart.providers();
		oracle = new Oracle_LEDSettings(RuntimeEnvironment.getApplication());
	}

	private void open() {
		activity = LEDSettingsStart.open(LEDSettings.class, null).get();
		screen = (LEDSettings) LEDSettingsStart.shown(activity);
		list = (ListView) screen.getView().findViewById(android.R.id.list);
	}

	private CustomSwitchPreference row(String key) {
		return (CustomSwitchPreference) screen.findPreference(key);
	}

	private void flip(String key) {
		// Clicks the Switch widget itself, the path that reaches the row's listener, then idles so
		// the stored write and icon change land.
		Switch sw = (Switch) Rows.row(list, row(key)).findViewById(android.R.id.switch_widget);
		sw.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String led() {
		// Last message logged under the LedManager tag, or "" when none; tests read it as the last
		// command sent to the LED.
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("LedManager");
		return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
	}

	@Test
	public void missingKeyStoresItsDefaultAndWritesReplace() {
		assertEquals("Red", oracle.getValue("LEDLighting_BatteryRow_Color", "Red"));
		assertEquals("Red", oracle.getValue("LEDLighting_BatteryRow_Color", "Green"));
		oracle.setValue("LEDLighting_BatteryRow_Color", "Blue");
		assertEquals("Blue", oracle.getValue("LEDLighting_BatteryRow_Color", "Green"));
	}

	@Test
	public void rowsShowStoredFlagsAndColours() {
		oracle.setValue("LEDLighting_CallNoti_OnOff", "0");
		oracle.setValue("LEDLighting_MsgNoti_Color", "Blue");
		open();
		assertFalse(row("call_noti").isChecked());
		assertEquals(R.drawable.ic_led_dim, Rows.icon(row("call_noti")));
		assertTrue(row("msg_noti").isChecked());
		assertEquals(R.drawable.ic_led_blue, Rows.icon(row("msg_noti")));
		assertEquals(R.drawable.ic_led_blue, Rows.icon(row("missed_msg_noti")));
		assertEquals(R.drawable.ic_led_white, Rows.icon(row("missed_call_noti")));
		assertEquals(R.drawable.ic_led_etc, Rows.icon(row("app_noti")));
		assertEquals(R.drawable.ic_led_rg, Rows.icon(row("battery_condition_noti")));
		assertEquals(R.drawable.ic_led_red, Rows.icon(row("battery_low_noti")));
		Switch sw = (Switch) Rows.row(list, row("msg_noti")).findViewById(android.R.id.switch_widget);
		assertTrue(sw.isChecked());
	}

	@Test
	public void masterSwitchTurnsAllRowsOffAndOn() {
		open();
		Switch master = (Switch) activity.getActionBar().getCustomView();
		master.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0", oracle.getValue("LEDLighting_OnOff", "1"));
		for (String key : ROWS)
			assertFalse(key, screen.findPreference(key).isEnabled());
		assertEquals(R.drawable.ic_led_dim, Rows.icon(row("call_noti")));
		assertEquals(R.drawable.ic_led_etc_dim, Rows.icon(row("app_noti")));

		master.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", oracle.getValue("LEDLighting_OnOff", "1"));
		for (String key : ROWS)
			assertTrue(key, screen.findPreference(key).isEnabled());
		assertEquals(R.drawable.ic_led_multi, Rows.icon(row("call_noti")));
	}

	@Test
	public void outsideWriteOfMasterFlagIsFollowed() {
		open();
		oracle.setValue("LEDLighting_OnOff", "0");
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(row("battery_low_noti").isEnabled());
		oracle.setValue("LEDLighting_OnOff", "1");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(row("battery_low_noti").isEnabled());
		assertEquals(R.drawable.ic_led_red, Rows.icon(row("battery_low_noti")));
	}

	@Test
	public void switchStoresFlagRecoloursAndPreviews() {
		open();
		flip("battery_low_noti");
		assertEquals("0", oracle.getValue("LEDLighting_BatteryRow_OnOff", "1"));
		assertEquals(R.drawable.ic_led_dim, Rows.icon(row("battery_low_noti")));
		assertFalse(led().contains("table"));
		flip("battery_low_noti");
		assertEquals("1", oracle.getValue("LEDLighting_BatteryRow_OnOff", "1"));
		assertEquals(R.drawable.ic_led_red, Rows.icon(row("battery_low_noti")));
		assertTrue(led(), led().startsWith("post appId=1 table=720:FF0000 240:000000 flag=1"));
	}

	@Test
	public void appSwitchMirrorsPulseSetting() throws Exception {
		open();
		flip("app_noti");
		assertEquals(0, Settings.System.getInt(activity.getContentResolver(), Settings.System.NOTIFICATION_LIGHT_PULSE));
		flip("app_noti");
		assertEquals(1, Settings.System.getInt(activity.getContentResolver(), Settings.System.NOTIFICATION_LIGHT_PULSE));
	}

	@Test
	public void phonebookRowNeedsCallOrMessage() {
		open();
		flip("call_noti");
		assertTrue(screen.findPreference("phonebook_noti").isEnabled());
		flip("msg_noti");
		assertFalse(screen.findPreference("phonebook_noti").isEnabled());
		flip("msg_noti");
		assertTrue(screen.findPreference("phonebook_noti").isEnabled());
	}

	@Test
	public void rowClickTogglesItsSwitch() {
		open();
		Rows.click(list, row("missed_call_noti"));
		assertFalse(row("missed_call_noti").isChecked());
		assertEquals("0", oracle.getValue("LEDLighting_MissedCallNoti_OnOff", "1"));
		assertEquals(R.drawable.ic_led_dim, Rows.icon(row("missed_call_noti")));
		Rows.click(list, row("missed_call_noti"));
		assertTrue(row("missed_call_noti").isChecked());
		assertEquals(R.drawable.ic_led_white, Rows.icon(row("missed_call_noti")));
		assertTrue(led(), led().startsWith("post appId=1 table=720:FFFFFF"));
	}

	@Test
	public void eachSwitchRowClickStoresItsOwnFlag() {
		open();
		String[][] rows = { { "missed_msg_noti", "LEDLighting_MissedMsgNoti_OnOff" }, { "app_noti", "LEDLighting_AppNoti_OnOff" },
				{ "battery_condition_noti", "LEDLighting_Recharge_OnOff" }, { "battery_low_noti", "LEDLighting_BatteryRow_OnOff" } };
		for (String[] r : rows) {
			Rows.click(list, row(r[0]));
			assertFalse(r[0], row(r[0]).isChecked());
			assertEquals(r[0], "0", oracle.getValue(r[1], "1"));
		}
		assertEquals(R.drawable.ic_led_etc_dim, Rows.icon(row("app_noti")));
		Rows.click(list, row("battery_condition_noti"));
		assertEquals(R.drawable.ic_led_rg, Rows.icon(row("battery_condition_noti")));
		assertTrue(led(), led().startsWith("post appId=1 table=720:FF0000 240:000000 720:00FF00 240:000000 flag=1"));
	}

	@Test
	public void colourListPreviewsAndApplyStores() {
		open();
		Rows.click(list, row("call_noti"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(7, dialog.getListView().getCount());
		assertEquals(6, dialog.getListView().getCheckedItemPosition());
		shadowOf(dialog).clickOnItem(4);
		assertTrue(led(), led().startsWith("post appId=1 table=720:0000FF"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("remove appId=1 lit=[]", led());
		assertEquals("Blue", oracle.getValue("LEDLighting_CallNoti_Color", "Rainbow"));
		assertEquals(R.drawable.ic_led_blue, Rows.icon(row("call_noti")));
		assertEquals(R.drawable.ic_led_blue, Rows.icon(row("missed_call_noti")));

		Rows.click(list, row("msg_noti"));
		assertEquals(6, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
	}

	@Test
	public void backAndCancelPutRainbowPreviewOut() {
		open();
		oracle.setValue("LEDLighting_CallNoti_Color", "Blue");
		Rows.click(list, row("call_noti"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(6);
		assertTrue(led(), led().startsWith("post appId=1 pattern=108"));
		dialog.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("remove appId=1 lit=[]", led());

		Rows.click(list, row("call_noti"));
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(6);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("remove appId=1 lit=[]", led());
		assertEquals("Blue", oracle.getValue("LEDLighting_CallNoti_Color", "Rainbow"));
	}

	@Test
	public void resetWritesDefaultsBack() {
		open();
		flip("call_noti");
		flip("app_noti");
		oracle.setValue("LEDLighting_MsgNoti_Color", "Green");
		((Switch) activity.getActionBar().getCustomView()).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Reset", shadowOf(activity).getOptionsMenu().findItem(LEDSettings.INIT).getTitle());
		assertTrue(shadowOf(activity).clickMenuItem(LEDSettings.INIT));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", oracle.getValue("LEDLighting_OnOff", "0"));
		assertEquals("1", oracle.getValue("LEDLighting_CallNoti_OnOff", "0"));
		assertEquals("White", oracle.getValue("LEDLighting_MsgNoti_Color", "x"));
		assertEquals(1, Settings.System.getInt(activity.getContentResolver(), Settings.System.NOTIFICATION_LIGHT_PULSE, 0));
		for (String key : ROWS)
			assertTrue(key, screen.findPreference(key).isEnabled());
		assertTrue(row("app_noti").isChecked());
		assertEquals(R.drawable.ic_led_multi, Rows.icon(row("call_noti")));
		assertEquals(R.drawable.ic_led_white, Rows.icon(row("msg_noti")));
	}

	@Test
	public void phonebookRowOpensPersonalScreen() {
		open();
		Rows.click(list, screen.findPreference("phonebook_noti"));
		assertTrue(LEDSettingsStart.shown(activity) instanceof LEDSettingsPersonal);
	}
}
