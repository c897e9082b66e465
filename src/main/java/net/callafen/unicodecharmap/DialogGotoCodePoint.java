package net.callafen.unicodecharmap;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * Dialog for finding a specific code point in hex
 *
 * Dialog parses the hand-typed hex code and moves
 * the grid to that code point
 */
class DialogGotoCodePoint {


	/**
	 * Simple dialog, shows a single line edit box for text,
	 * and a button to initiate the search.
	 *
	 * @param fragment Calling fragment, for the context && main activity
	 */
	public static void dlgModal(final FragmentCharGrid fragment) {

		final MainActivity context = (MainActivity) fragment.getActivity();

		// Create alert
		final AlertDialog.Builder codeToGotoDlg = new AlertDialog.Builder (context);
		// The edit box is the whole dialog view.
		final EditText editCodePoint = new EditText(context);

		editCodePoint.setInputType(EditorInfo.TYPE_CLASS_TEXT);
		editCodePoint.setHint(R.string.str_hint_goto_codepoint);
		editCodePoint.setImeActionLabel(context.getText(R.string.str_button_go), EditorInfo.IME_ACTION_GO);
		editCodePoint.requestFocus();

		codeToGotoDlg.setTitle(context.getText(R.string.dlg_title_goto_codepoint));
		codeToGotoDlg.setView(editCodePoint);

		final Dialog dialog = codeToGotoDlg.create();
				
		// Return/Enter etc will search hex, then display it
		editCodePoint.setOnEditorActionListener((v, actionId, event) -> {
			// The dialog closes before parsing, so bad input just closes it without moving the
			// grid.
			dialog.dismiss();
			int codePoint = UnicodeInfo.parseCodePoint(editCodePoint.getText().toString());

			// Values outside 0..0x10FFFF, including any negative parse result, are dropped.
			if (codePoint >= 0 && codePoint <= AdapterAllCharacters.MAX_CHAR)
				fragment.gotoCodePoint(codePoint);

			return false;
		});

		// Show dialog
		dialog.show();
	}

}
