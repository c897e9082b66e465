/*
 * Colors the rows of a character detail list. Rows whose text starts with a no-break space are
 * drawn as section headers, with the primary color behind light text; all other rows are drawn as
 * plain items.
 */
package net.callafen.unicodecharmap;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * ArrayAdapter&lt;CharSequence&gt; to display Unicode character details/properties
 * in a dialog
 */
class AdapterCharacterDetailInfo extends ArrayAdapter<CharSequence> {

	/** Color for normal/item background */
	private final int BK_ITEM_COLOR = getContext().getResources().getColor(
			android.R.color.background_light);

	/** Color for normal/item text */
	private final int FG_ITEM_COLOR = getContext().getResources().getColor(
			android.R.color.primary_text_light);

	/** Color for section background */
	private final int BK_SECTION_COLOR = getContext().getResources().getColor(
			R.color.primary);

	/** Color for section text */
	private final int FG_SECTION_COLOR = BK_ITEM_COLOR;


	public AdapterCharacterDetailInfo(Context context) {
		super(context, android.R.layout.simple_list_item_1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base adapter inflates simple_list_item_1 or reuses convertView, and this code relies
		// on the result being a TextView.
		TextView v = (TextView) super.getView(position, convertView, parent);

		String v_text = v.getText().toString();
		// Section rows are marked by a leading U+00A0, which DialogCharInfo adds before each
		// header. Both branches set both colors so that a recycled view never keeps the previous
		// row's colors.
		if (v_text.startsWith("\u00A0")) { //$NON-NLS-1$
			v.setTextColor(FG_SECTION_COLOR);
			v.setBackgroundColor(BK_SECTION_COLOR);
		} else {
			v.setTextColor(FG_ITEM_COLOR);
			v.setBackgroundColor(BK_ITEM_COLOR);
		}
		return v;
	}
}
