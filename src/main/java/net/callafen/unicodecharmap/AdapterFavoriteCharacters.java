package net.callafen.unicodecharmap;

import android.content.Context;

/**
 * favorite/bookmark code points adapter
 *
 * extends AdapterCharacterSet to use the same view code to avoid
 * duplicating of the view.
 *
 * Instead it overrides only getCount() and getItemId()
 */
class AdapterFavoriteCharacters extends AdapterCharacterSet {

	public AdapterFavoriteCharacters(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return favCodePoints.size();
	}

	@Override
	public long getItemId(int position) {
		// The set is copied in ascending order on every call, so each row lookup costs a full
		// copy.
		Integer[] codePoints = favCodePoints.toArray(new Integer[0]);

		// Positions outside the set give -1, as the base class expects.
		if (position < 0 || position >= getCount())
			return -1;

		return codePoints[position];
	}

}
