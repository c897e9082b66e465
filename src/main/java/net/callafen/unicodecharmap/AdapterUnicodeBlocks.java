package net.callafen.unicodecharmap;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Data is array of Block, displays block names,
 * and filter out non-matching elements
 */
class AdapterUnicodeBlocks extends ArrayAdapter<Block> {

	/** Filtered list of elements */
	private Block[] filteredItems;

	public AdapterUnicodeBlocks(Context context) {
		super(context, android.R.layout.simple_list_item_1);

		// Candidate data items - clone as reference gets filtered (still static)
		filteredItems = BlocksInfo.blocks.clone();
	}


	@Override
	public int getCount() {
		return filteredItems.length;
	}


	@Override
	public Block getItem(int position) {
		return filteredItems[position];
	}


	@Override
	public long getItemId(int position) {
		return filteredItems[position].startCodePoint;
	}


	/**
	 * Filters the block names for matches of text contained by name
	 *
	 * String is either matches to regex, or uppercase simple string
	 * contains
	 *
	 * @param text String text to find
	 */
	public void filterText(String text) {
		// Both the input and the block names are uppercased, so matching ignores case.
		String searchStr = text.toUpperCase(Locale.US);
		// Unanchored input gets .* on each open side so matches() behaves like a substring test.
		// For example, "greek" becomes .*GREEK.*, while "^LATIN" gets only a trailing .*.
		boolean isRegex = true;

		// Add wildcards to search string
		if ( !searchStr.startsWith("^")) //$NON-NLS-1$
			searchStr = ".*" + searchStr; //$NON-NLS-1$
		if ( !searchStr.endsWith("$")) //$NON-NLS-1$
			searchStr = searchStr + ".*"; //$NON-NLS-1$

		try {
			// Compiled only to validate the pattern; matches() below compiles it again for each
			// block.
			Pattern.compile(searchStr);
		} catch (PatternSyntaxException pe) {
			// Fallback to simple substring matching, no regex
			isRegex = false;
			// An invalid pattern, such as a lone "(", falls back to a plain substring search on
			// the uppercased input.
			searchStr = text.toUpperCase(Locale.US);
		}

		List<Block> compatibleBlocks = new ArrayList<>();
		for (Block b : BlocksInfo.blocks) {
			// toString includes the hex range, so typed hex digits can match as well as names.
			String b_str = b.toString().toUpperCase(Locale.US);
			if (isRegex) {
				if (b_str.matches(searchStr))
					compatibleBlocks.add(b);
			} else {
				if (b_str.contains(searchStr))
					compatibleBlocks.add(b);
			}
		}
		// Replaces the filtered array rather than editing it, then tells the list to redraw.
		filteredItems = new Block[compatibleBlocks.size()];
		compatibleBlocks.toArray(filteredItems);

		notifyDataSetChanged();
	}

}
