package com.almero.app.LEDSettings;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.widget.ListView;

/**
 * What a user sees and touches of a preference screen shown by the start.
 */
class Rows {

	/** The view that shows the preference in the screen's list. */
	static View row(ListView list, Preference preference) {
		// Lets pending layout finish so the list's children are current.
		shadowOf(Looper.getMainLooper()).idle();
		// Only rows that are laid out are searched. A row off screen throws.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getItemAtPosition(list.getFirstVisiblePosition() + i) == preference)
				return list.getChildAt(i);
		}
		throw new AssertionError("not shown: " + preference.getTitle());
	}

	/** The view of the list's row at this position. */
	static View row(ListView list, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		// Positions are relative to the first visible row. A row off screen gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** A tap on the row, beside its switch. */
	static void click(ListView list, Preference preference) {
		View row = row(list, preference);
		int position = list.getPositionForView(row);
		// Goes through the list's item click, as a finger tap on the row does.
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static int icon(Preference preference) {
		Drawable icon = preference.getIcon();
		// The resource id the icon was made from. A preference with no icon cannot be read this
		// way.
		return shadowOf(icon).getCreatedFromResId();
	}
}
