/*
 * Lists every code point from 0 to MAX_CHAR, using the list position itself as the code point and
 * as the item id. It splits that range into sections of 0x1000 code points for the fast-scroll
 * index.
 */
package net.callafen.unicodecharmap;

import android.content.Context;
import android.widget.SectionIndexer;

/**
 * Adapter for all Unicode code points
 * Supports section indexing
 */
class AdapterAllCharacters extends AdapterCharacterSet implements SectionIndexer {

	/** Maximum Unicode code point value  */
	final static int MAX_CHAR = 0x10FFFF;

	public AdapterAllCharacters(Context context) {
		super(context);
	}

	@Override
	public Object[] getSections() {
		// (0x10FFFF + 1) / 0x1000 gives 0x110, so there are 272 section labels, "U+0000" through
		// "U+10F000".
		String[] sections = new String[(MAX_CHAR + 1) / 0x1000];
		int section = 0;
		for (int i = 0; i <= MAX_CHAR; i += 0x1000)
			sections[section++] = String.format("U+%04X", i); //$NON-NLS-1$
		return sections;
	}

	@Override
	public int getPositionForSection(int section) {
		return section * 0x1000;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Integer division maps a position into its 0x1000 range; for example 0x1234 gives section
		// 1, and getPositionForSection(1) maps back to 0x1000.
		return position / 0x1000;
	}

	@Override
	public int getCount() {
		return MAX_CHAR + 1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
