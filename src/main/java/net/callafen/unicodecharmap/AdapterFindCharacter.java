package net.callafen.unicodecharmap;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.Collections;
import java.util.List;

/**
 * ArrayAdapter&lt;MiniCharInfo&gt; to display Unicode character information
 */
class AdapterFindCharacter extends ArrayAdapter<MiniCharInfo> {

	private List<MiniCharInfo> found = null;


	public AdapterFindCharacter(Context context) {
		super(context, android.R.layout.simple_list_item_1);
	}

	@Override
	public int getCount() {
		// Before the first search there is no list, so the adapter reports itself empty.
		if (found == null)
			return 0;

		return found.size();
	}

	@Override
	public MiniCharInfo getItem(int position) {
		if (found == null)
			return null;

		return found.get(position);
	}

	@Override
	public long getItemId(int position) {
		if (found == null)
			return -1;

		return found.get(position).getCodePoint();
	}


	/**
	 * Performs the searches and sets up the list of results.
	 *
	 * @param description The part of the description of character to be found
	 */
	public void findString(String description) {
		found = UnicodeInfo.findCharsByDesc(description);

		// An empty result becomes one placeholder row with code point -1 that carries the
		// not-found message.
		if (found.isEmpty()) {
			// Create empty item so that something is displayed
			String msg = getContext().getString(R.string.str_msg_char_not_found);
			// This adds to the list that findCharsByDesc returns, so that list has to be
			// modifiable.
			found.add(new MiniCharInfo(-1, msg));
		} else {
			// The MiniCharInfo instance serves only as the comparator.
			Collections.sort(found, new MiniCharInfo(0, null));
		}
	}
}
