package net.callafen.unicodecharmap;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

/**
 * Dialog for searching blocks in the list of available blocks
 */
class DialogGotoBlock {


	/**
	 * Dialog for selecting sequential Unicode block sets
	 *
	 * @param fragment Calling fragment, for the context && main activity
	 * @param codePoint Start code point for the current view to be centered
	 */
	public static void dlgModal(final FragmentCharGrid fragment, final int codePoint) {
		
		final MainActivity context = (MainActivity) fragment.getActivity();
		
		// Create alert
		final AlertDialog.Builder blockTypeSelDlg = new AlertDialog.Builder (context);
		blockTypeSelDlg.setTitle(context.getText(R.string.dlg_title_goto_block));

		View dlgView = LayoutInflater.from(context)
				.inflate(R.layout.dlg_goto_block, null);
		final ListView listUnicodeBlocks = (ListView) dlgView.findViewById(R.id.listUnicodeBlocks);
		// Unlike the list, the edit box is used without a null check and must exist in the layout.
		final EditText editRegExp = (EditText) dlgView.findViewById(R.id.editFilterText);

		editRegExp.setInputType(EditorInfo.TYPE_CLASS_TEXT);
		editRegExp.setHint(R.string.str_hint_block_filter);
		editRegExp.requestFocus();

		blockTypeSelDlg.setView(dlgView);
		// Created before the listeners so the item click handler can dismiss it.
		final Dialog dialog = blockTypeSelDlg.create();

		if (listUnicodeBlocks != null) {
			// The adapter starts with all blocks, and each text change re-filters it.
			final AdapterUnicodeBlocks listAdaptor = new AdapterUnicodeBlocks(context);

			// Upon any typed char, re-filter the Unicode block list
			editRegExp.addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s) { }
				public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					listAdaptor.filterText(s.toString());
				}
			});

			// closestBlockIndexForCodePoint indexes the full block list. That matches row
			// positions only while no filter is applied, as when the dialog opens.
			listUnicodeBlocks.setAdapter(listAdaptor);
			listUnicodeBlocks.setOnItemClickListener((adapterView, clicked, position, id) -> {
				// The id is the block's start code point, from AdapterUnicodeBlocks.getItemId.
				fragment.gotoCodePoint((int) id);
				dialog.dismiss();
			});

			// Set selection to the block within which char is positioned
			listUnicodeBlocks.setSelection(BlocksInfo.closestBlockIndexForCodePoint(codePoint));
		}

		// Show dialog, editText seems to loose the focus, request one
		editRegExp.setFocusable(true);
		editRegExp.setFocusableInTouchMode(true);
		editRegExp.requestFocus();
		editRegExp.requestFocusFromTouch();

		dialog.show();
	}

}
