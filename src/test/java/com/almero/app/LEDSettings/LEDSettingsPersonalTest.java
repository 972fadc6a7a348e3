/*
 * Drives the per-colour contact screens against registered content providers: the colour list in
 * LEDSettingsPersonal and one colour's edit list in LEDSettingsPersonalEdit. Each test seeds the
 * contacts provider and ledpersonalprovider with the insert helpers and opens a screen through
 * LEDSettingsStart. It then acts as the user through menu clicks, choice dialogs, picker results
 * and dialog buttons, and checks both the shown rows and the counts stored in the provider.
 * openPersonal or openEdit must run first, because they set controller and activity, which every
 * later helper reads. Idling the main looper after each step lets queued UI work and observer
 * callbacks land before asserting.
 */
package com.almero.app.LEDSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;

import com.almero.app.SkySettingFramework.PreferenceActivity;
import com.almero.providers.skysettings.LEDPersonal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The tall h1400dp screen lets every list row be laid out, since Rows.row only finds rows that are
 * current children of the ListView and fails on any other.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class LEDSettingsPersonalTest {
	/**
	 * Resolver of the test application, used both to seed the providers and to read counts back.
	 */
	private ContentResolver cr;
	/**
	 * Reads and writes the settings keys such as LEDLighting_OnOff that the screens watch, so a
	 * write here acts like an outside change.
	 */
	private Oracle_LEDSettings oracle;
	/**
	 * Kept so answer() can pause and resume the activity around a delivered result.
	 */
	private ActivityController<PreferenceActivity> controller;
	private PreferenceActivity activity;

	@Before
	public void providers() {
		// Runs before every test; a later open() calls providers() again, which then returns
		// early.
		LEDSettingsStart.providers();
		cr = RuntimeEnvironment.getApplication().getContentResolver();
		oracle = new Oracle_LEDSettings(RuntimeEnvironment.getApplication());
	}

	/**
	 * The lookup key is "key" plus the name, so a null name gives "keynull" and a null
	 * display_name; the id is parsed from the inserted row's URI.
	 */
	private long contact(String name) {
		ContentValues cv = new ContentValues();
		cv.put("lookup", "key" + name);
		cv.put("display_name", name);
		return ContentUris.parseId(cr.insert(ContactsContract.Contacts.CONTENT_URI, cv));
	}

	/**
	 * Persons are stored by this lookup URI string, not by their plain contact URI.
	 */
	private String lookup(long id) {
		return ContactsContract.Contacts.getLookupUri(cr, ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id)).toString();
	}

	/**
	 * Returns the group's full row URI as a string, which is the form stored for a group and the
	 * data a group picker answers with.
	 */
	private String group(String title, String systemId) {
		ContentValues cv = new ContentValues();
		cv.put("title", title);
		cv.put("system_id", systemId);
		return cr.insert(ContactsContract.Groups.CONTENT_URI, cv).toString();
	}

	/**
	 * Writes one personal-LED row directly, bypassing the screens; type is "person" or "group" and
	 * goes into _GROUP.
	 */
	private void store(String uri, String color, String type) {
		ContentValues cv = new ContentValues();
		cv.put("_URI", uri);
		cv.put("_COLOR", color);
		cv.put("_GROUP", type);
		cr.insert(Uri.parse("content://ledpersonalprovider"), cv);
	}

	private PreferenceFragment openPersonal() {
		controller = LEDSettingsStart.open(LEDSettingsPersonal.class, null);
		activity = controller.get();
		return (PreferenceFragment) LEDSettingsStart.shown(activity);
	}

	/**
	 * The colour travels as the fragment argument "color", the same key the colour list sets when
	 * one of its entries is clicked.
	 */
	private ListView openEdit(String color) {
		Bundle args = new Bundle();
		args.putString("color", color);
		controller = LEDSettingsStart.open(LEDSettingsPersonalEdit.class, args);
		activity = controller.get();
		return list();
	}

	private ListView list() {
		// Idles first so the edit screen's list load has finished, then reads person_list from
		// whichever fragment is on top now.
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) LEDSettingsStart.shown(activity).getView().findViewById(R.id.person_list);
	}

	private static ArrayList<String> names(ListView list) {
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add((String) list.getAdapter().getItem(i));
		return names;
	}

	/** Menu item Add, then Person (0) or Group (1) in its list. */
	private void add(int which) {
		// The choice dialog is taken as the latest alert dialog, so no newer dialog may be open
		// when this runs.
		shadowOf(activity).clickMenuItem(1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
	}

	/** The contacts app answers the picker while the screen is paused. */
	private void answer(Intent result) {
		// Taking the request consumes it, so a peek made before this call still sees it. The
		// result is delivered between pause and resume, the order a returning picker produces.
		ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		controller.pause();
		shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, result);
		controller.resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent picked(Long... ids) {
		// Ids are cast to int to fit the Integer list that the screen reads under "pickedItems".
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (long id : ids)
			list.add((int) id);
		return new Intent().putIntegerArrayListExtra("pickedItems", list);
	}

	@Test
	public void entriesCountStoredRowsAndDropStaleOnes() {
		store(lookup(contact("Ann")), "Red", "person");
		store(lookup(contact("Bob")), "Red", "person");
		long gone = contact("Cid");
		store(lookup(gone), "Red", "person");
		cr.delete(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, gone), null, null);
		store(group("Work", null), "Red", "group");
		PreferenceFragment screen = openPersonal();
		assertEquals("Red(3)", screen.findPreference("personal_color_red").getTitle().toString());
		assertEquals("Blue(0)", screen.findPreference("personal_color_blue").getTitle().toString());
		assertEquals(2, LEDPersonal.getCountData(cr, "Red", "person"));
		// There is no cyan entry on this screen.
		assertNull(screen.findPreference("personal_color_cyan"));
	}

	@Test
	public void entriesFollowMasterFlag() {
		oracle.setValue("LEDLighting_OnOff", "0");
		PreferenceFragment screen = openPersonal();
		Preference red = screen.findPreference("personal_color_red");
		assertFalse(red.isEnabled());
		assertEquals(R.drawable.ic_led_dim, Rows.icon(red));
		oracle.setValue("LEDLighting_OnOff", "1");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(red.isEnabled());
		assertEquals(R.drawable.ic_led_red, Rows.icon(red));
	}

	@Test
	public void entryOpensEditScreenOfItsColour() {
		PreferenceFragment screen = openPersonal();
		Rows.click((ListView) screen.getView().findViewById(android.R.id.list), screen.findPreference("personal_color_red"));
		assertEquals("Red", LEDSettingsStart.shown(activity).getArguments().getString("color"));
		assertTrue(LEDSettingsStart.shown(activity) instanceof LEDSettingsPersonalEdit);
		assertEquals("Red", activity.getTitle().toString());
	}

	@Test
	public void editScreenListsPersonsThenGroup() {
		store(lookup(contact("Ann")), "Red", "person");
		store(lookup(contact(null)), "Red", "person");
		store(group("Work", null), "Red", "group");
		ListView list = openEdit("Red");
		assertEquals(Arrays.asList("Ann", "(No name)", "Work"), names(list));
		View groupRow = Rows.row(list, 2);
		assertEquals(R.drawable.ic_led_group, shadowOf(groupRow.findViewById(R.id.icon).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.ic_led_person, shadowOf(Rows.row(list, 0).findViewById(R.id.icon).getBackground()).getCreatedFromResId());
		assertEquals(View.GONE, LEDSettingsStart.shown(activity).getView().findViewById(R.id.no_contents).getVisibility());
	}

	@Test
	@Config(qualifiers = "+ko")
	public void koreanLocaleNamesSystemGroups() {
		store(group("My family", "Family"), "Red", "group");
		ArrayList<String> names = names(openEdit("Red"));
		assertEquals(Arrays.asList(activity.getString(R.string.google_group_family)), names);
	}

	@Test
	public void emptyColourShowsNoContentsAndRowsFollowMasterFlag() {
		ListView list = openEdit("Green");
		assertEquals(View.VISIBLE, LEDSettingsStart.shown(activity).getView().findViewById(R.id.no_contents).getVisibility());
		assertEquals(View.GONE, list.getVisibility());

		store(lookup(contact("Ann")), "Green", "person");
		oracle.setValue("LEDLighting_OnOff", "0");
		list = list();
		assertFalse(Rows.row(list, 0).findViewById(R.id.name).isEnabled());
		assertFalse(Rows.row(list, 0).findViewById(R.id.delete).isEnabled());
	}

	@Test
	public void pickedPersonsAreAddedOnce() {
		long ann = contact("Ann");
		long bob = contact("Bob");
		store(lookup(contact("Cid")), "Red", "person");
		ListView list = openEdit("Red");
		add(0);
		assertEquals(19, shadowOf(activity).peekNextStartedActivityForResult().intent.getIntExtra("maxCount", 0));
		answer(picked(ann, bob));
		assertEquals(3, LEDPersonal.getCountData(cr, "Red", "person"));
		assertEquals(Arrays.asList("Cid", "Ann", "Bob"), names(list()));
		assertEquals("2 added", ShadowToast.getTextOfLatestToast());

		add(0);
		answer(picked(ann, bob));
		assertEquals("Already added", ShadowToast.getTextOfLatestToast());
		assertEquals(3, LEDPersonal.getCountData(cr, "Red", "person"));
	}

	@Test
	public void personOfAnotherColourMovesAfterConfirmation() {
		long alexander = contact("Alexander");
		long bob = contact("Bob");
		store(lookup(alexander), "Blue", "person");
		openEdit("Red");
		add(0);
		answer(picked(alexander, bob));
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Alexan... already use another colour. Move them to Red?", shadowOf(popup).getMessage().toString());
		press(popup, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, LEDPersonal.getCountData(cr, "Blue", "person"));
		assertEquals(1, LEDPersonal.getCountData(cr, "Red", "person"));

		add(0);
		answer(picked(alexander));
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, LEDPersonal.getCountData(cr, "Blue", "person"));
		assertEquals(Arrays.asList("Alexander", "Bob"), names(list()));
	}

	@Test
	public void pickedGroupIsAddedOrMoved() {
		String work = group("Work", null);
		String family = group("Family", null);
		store(family, "Blue", "group");
		openEdit("Red");
		add(1);
		answer(new Intent().setData(Uri.parse(family)));
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("Group moved to this colour", ShadowToast.getTextOfLatestToast());
		assertEquals(1, LEDPersonal.getCountData(cr, "Red", "group"));
		assertEquals(0, LEDPersonal.getCountData(cr, "Blue", "group"));

		openEdit("Green");
		add(1);
		answer(new Intent().setData(Uri.parse(work)));
		assertEquals("Group added", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Work"), names(list()));
	}

	@Test
	public void fullColourShowsFullToastInsteadOfPicker() {
		store(group("Work", null), "Red", "group");
		for (int i = 0; i < 20; i++)
			store(lookup(contact("P" + i)), "Red", "person");
		openEdit("Red");
		add(1);
		assertEquals("No more can be added to this colour", ShadowToast.getTextOfLatestToast());
		add(0);
		assertEquals(2, ShadowToast.shownToastCount());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void addNeedsMasterFlagOn() {
		oracle.setValue("LEDLighting_OnOff", "0");
		openEdit("Red");
		shadowOf(activity).clickMenuItem(1);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void deleteButtonRemovesRow() {
		store(lookup(contact("Ann")), "Red", "person");
		String bob = lookup(contact("Bob"));
		store(bob, "Red", "person");
		ListView list = openEdit("Red");
		Rows.row(list, 0).findViewById(R.id.delete).performClick();
		assertEquals(Arrays.asList("Bob"), names(list()));
		assertEquals(1, LEDPersonal.getCountData(cr, "Red", "person"));
		assertEquals("Deleted", ShadowToast.getTextOfLatestToast());

		long gone = contact("Cid");
		store(lookup(gone), "Red", "person");
		cr.delete(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, gone), null, null);
		store(lookup(contact("Dan")), "Red", "person");
		list = openEdit("Red");
		Rows.row(list, 1).findViewById(R.id.delete).performClick();
		assertEquals(Arrays.asList("Bob"), names(list()));
	}

	/** The personal-LED provider answering no cursor to the edit screen's list queries. */
	public static class NoListProvider extends LEDPersonal {
		/**
		 * Queries with null selectionArgs get a null cursor; all other queries reach LEDPersonal
		 * unchanged.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return selectionArgs == null ? null : super.query(uri, projection, selection, selectionArgs, sortOrder);
		}
	}

	@Test
	public void listQueriesWithoutCursorLeaveListEmpty() {
		Robolectric.setupContentProvider(NoListProvider.class, "ledpersonalprovider");
		openEdit("Red");
		assertEquals(View.VISIBLE, LEDSettingsStart.shown(activity).getView().findViewById(R.id.no_contents).getVisibility());
	}
}
