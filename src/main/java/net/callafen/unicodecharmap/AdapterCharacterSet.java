package net.callafen.unicodecharmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Set;
import java.util.TreeSet;

/**
 * ArrayAdapter that displays the big char and the hex code point value
 */
class AdapterCharacterSet extends ArrayAdapter<String> {

	/** Position of the item currently selected/highlighted */
	private int selected = -1;

	/**
	 * Set of code points that are bookmarked/favorite
	 *
	 * It is shared across all CharacterAdapter instances
	 */
	final static Set<Integer> favCodePoints = new TreeSet<>();

	/**
	 * Font size to be used for this adapter (in pixels)
	 */
	private static int fontSize = 0;

	/**
	 * Whether Noto fonts are used for rendering the characters
	 */
	private static boolean useNotoFonts = false;

	/**
	 * Resolved colors from resources
	 */
	private final int 
			COLOR_BK_SELECTION,
			COLOR_BK_NO_BLOCK,
			COLOR_BK_BLOCK_EVEN,
			COLOR_BK_BLOCK_ODD,
			COLOR_BK_FAVORITE,
			COLOR_FG_FONT_FALLBACK,
			COLOR_FG_FONT_OK;
	
	private final Context myContext;


	/**
	 * Constructor, pre-resolves the colors from resources
	 *
	 * @param context The application context (from fragment.getActivity)
	 */
	AdapterCharacterSet(Context context) {
		super(context, android.R.layout.simple_list_item_1);
		myContext = context;

		// Load colors
		Resources r = myContext.getResources();
		COLOR_BK_SELECTION = r.getColor(R.color.background_selection);
		COLOR_BK_NO_BLOCK = r.getColor(R.color.background_no_block);
		COLOR_BK_BLOCK_EVEN = r.getColor(R.color.background_block_even);
		COLOR_BK_BLOCK_ODD = r.getColor(R.color.background_block_odd);
		COLOR_BK_FAVORITE = r.getColor(R.color.background_favorite);
		COLOR_FG_FONT_FALLBACK = r.getColor(R.color.foreground_font_fallback);
		COLOR_FG_FONT_OK = r.getColor(R.color.foreground_font_ok);
	}

	@Override
	public String getItem(int position) {
		return UnicodeInfo.codePointToChars(getCodePoint(position)); 
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;

		// Recycled views always come from the inflate branch below, so their tag is always a
		// Holder.
		if (convertView != null) {
			// Re-use the existing row view,
			// Re-bind holder to this view
			holder = (Holder) convertView.getTag();

		} else {
			// Inflate a new row for each code point
			convertView = LayoutInflater.from(myContext)
			    .inflate(R.layout.char_grid_cell, null);

			// Configure view holder
			holder = new Holder();
			holder.theChar = (TextView) convertView.findViewById(R.id.cellBigChar);
			holder.hexVal = (TextView) convertView.findViewById(R.id.cellHexVal);
			// The Holder is stored as the tag so recycled rows skip findViewById.
			convertView.setTag(holder);

			// Setup new TextView for displaying the big code point char
			holder.theChar.setHorizontallyScrolling(true);
			holder.theChar.setSingleLine();
		}

		// Derived from getItemId, which each subclass overrides to return a real code point.
		final int codePoint = getCodePoint(position);

		// Set the information in the views
		holder.theChar.setText(getItem(position));
		// %04X pads to at least four digits; supplementary code points show five or six, e.g.
		// 1F600.
		holder.hexVal.setText(String.format("%04X", codePoint)); //$NON-NLS-1$

		// Set the size (font and TextView)
		holder.theChar.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		// fontSize stays 0 until setFontSize gets a positive value, so the cell and the glyph are
		// both 0 px high until then.
		holder.theChar.setHeight(fontSize * 2); // Needs some space for the hex
		// The hex label is a third of the font size plus 4 px, e.g. a 48 px font gives a 20 px
		// label.
		holder.hexVal.setTextSize(TypedValue.COMPLEX_UNIT_PX, (fontSize / 3) + 4);

		// ===== Row selection/background color

		int curColor;

		// Selection wins over noncharacter and block shading.
		if (position == selected)
			curColor = COLOR_BK_SELECTION;
		else if (isNonCharacter(codePoint))
			curColor = COLOR_BK_NO_BLOCK;
		else {
			final int blockIndex = BlocksInfo.blockIndexForCodePoint(codePoint);
			// -1 means the code point is in no block. Alternating even and odd shading keeps
			// neighbouring blocks apart.
			if (blockIndex == -1)
				curColor = COLOR_BK_NO_BLOCK;
			else if (blockIndex % 2 == 0)
				curColor = COLOR_BK_BLOCK_EVEN;
			else
				curColor = COLOR_BK_BLOCK_ODD;
		}

		// The cache background is kept equal to the real background so cached drawing matches it.
		convertView.setDrawingCacheBackgroundColor(curColor);
		convertView.setBackgroundColor(curColor);

		// ===== Font selection

		curColor = COLOR_FG_FONT_OK;
		Typeface typeface = Typeface.DEFAULT;

		// Without Noto fonts every glyph uses the default typeface and the OK color.
		if (useNotoFonts) {
			final int blockIndex = BlocksInfo.blockIndexForCodePoint(codePoint);
			if (blockIndex != -1) {
				final String fontName = BlocksInfo.blocks[blockIndex].fontName;
				typeface = NotoFonts.getTypeface(fontName);
				// A DEFAULT result is treated as the block's font being unavailable, and the glyph
				// gets the fallback color.
				if (typeface == Typeface.DEFAULT)
					curColor = COLOR_FG_FONT_FALLBACK;
			}
		}
		holder.theChar.setTypeface(typeface);
		holder.theChar.setTextColor(curColor);

		// ===== Favorites
		if (favCodePoints.contains(codePoint))
			holder.hexVal.setBackgroundColor(COLOR_BK_FAVORITE);
		else
			holder.hexVal.setBackgroundResource(0); // No background

		return convertView;
	}


	/**
	 * Mark the position in data as currently 'selected'
	 *
	 * @param position the index of the data/row to set selected
	 */
	public void setSelect(int position) {
		// No bounds check, and nothing is refreshed here; the highlight shows on the next getView.
		// -1 clears the selection.
		selected = position;
	}


	/**
	 * Returns the index of the selected position (row) in the adapter's data
	 *
	 * @return data index, -1 == no selection
	 */
	public int getSelect() {
		return selected;
	}


	/**
	 * Set the font size to be used when rendering the characters/symbols in the adapter
	 *
	 * @param fontSize_ Font size (in pixels), ignored if not positive
	 */
	public void setFontSize(int fontSize_) {
		// fontSize is static, so this changes the size for every adapter instance.
		if (fontSize_ > 0)
			fontSize = fontSize_;
	}


	/**
	 * Set the use of Noto Fonts when rendering characters in the adapter
	 */
	public void setNoto(boolean use_noto) {
		// Static too: it switches Noto rendering for all adapters at once.
		useNotoFonts = use_noto;
	}


	/**
	 * Extracts the real code point value for the adapter's row/data index
	 *
	 * NOTE: getItemId() is overriden in the subclasses to map the
	 * position to the actual code point
	 *
	 * @param  position Position in the adapter's held data collection
	 */
	int getCodePoint(int position) {
		// Narrowing cast. Subclasses return code points, or -1 for positions they cannot map.
		return (int) getItemId(position);
	}

	
	/**
	 * Add a code point to the Favorites collection (a.k.a. bookmarks)
	 *
	 * Collection is static (all Adapters share it) and Unique (only one)
	 * across all fragments.
	 *
	 * @param codePoint value of the character to be added.
	 */
	public static void addFavorite(int codePoint)  {
		// The TreeSet ignores duplicates and keeps code points in ascending order, which fixes the
		// favorites row order.
		favCodePoints.add(codePoint);
	}


	/**
	 * Remove code point from the Favorites collection (a.k.a., bookmarks)
	 *
	 * @see #addFavorite
	 * @param codePoint Property value to remove
	 */
	public static void removeFavorite(int codePoint)  {
		favCodePoints.remove(codePoint);
	}


	/**
	 * Get the code points set for the favorite collection
	 *
	 * @return the set of code points
	 */
	public static Set<Integer> getFavorites() {
		// Returns the live shared set, not a copy, so changes through it affect every adapter.
		return favCodePoints;
	}


	/**
	 * Check if code point exists in the favorites collection
	 *
	 * @param codePoint the value to search for
	 */
	public static boolean containsFavorite(int codePoint) {
		return favCodePoints.contains(codePoint);
	}


	/**
	 * Empty/erase/delete/clear the entire collection of Favorites
	 */
	public static void clearFavorites() {
		favCodePoints.clear();
	}


	/**
	 * Checks if the code point is a Unicode non-character
	 *
	 * The list of non-characters is fixed and different from non-assigned
	 * code points
	 *
	 * @param codePoint The code point value to be checked
	 * @return True if non-character, False if regular/valid Unicode code point
	 */
	static private boolean isNonCharacter(final int codePoint) {
		// U+FDD0..U+FDEF is the contiguous run of 32 noncharacters.
		if (codePoint >= 0xFDD0 && codePoint <= 0xFDEF)
			return true;

		// These are the last two code points of each plane. Masking off bit 0 matches both FFFE
		// and FFFF, e.g. 0x1FFFF and 0x10FFFE.
		return ((codePoint & 0xFFFE) == 0xFFFE);
	}

	/**
	 * Holder object used as tag to link the value view and the key views
	 * together and avoid looking in the view hierarchy.
	 */
	private static class Holder {
		TextView theChar;
		TextView hexVal;
	}

}
