package net.callafen.unicodecharmap;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

/**
 * Dialog for searching text character properties.
 * Has an edit box for typing the text,
 * a button to initiate the search,
 * and a list of results that can be clicked
 */
class DialogFind {


	/**
	 * Dialog for finding text in the list of character properties
	 *
	 * @param fragment Calling fragment, for the context && main activity
	 */
	public static void dlgModal(final FragmentCharGrid fragment) {

		final MainActivity context = (MainActivity) fragment.getActivity();

		// Create alert
		final AlertDialog.Builder findDlg = new AlertDialog.Builder (context);
		findDlg.setTitle(context.getText(R.string.dlg_title_find));

		View dlgView = LayoutInflater.from(context)
				.inflate(R.layout.dlg_find, null);
		final ListView listCharsFound = (ListView) dlgView.findViewById(R.id.listCharsFound);
		final EditText editTextToFind = (EditText) dlgView.findViewById(R.id.editTextToFind);

		// Enable/show the search/find edit text line
		editTextToFind.setInputType(EditorInfo.TYPE_CLASS_TEXT);
		editTextToFind.setHint(R.string.str_hint_find);
		editTextToFind.setImeActionLabel(context.getText(R.string.str_button_find), EditorInfo.IME_ACTION_SEARCH);
		editTextToFind.requestFocus();

		findDlg.setView(dlgView);
		// Created before the listeners so the item click handler can dismiss it.
		final Dialog dialog = findDlg.create();

		final AdapterFindCharacter listAdaptor = new AdapterFindCharacter(context);

		// Fires on any editor action, not only IME_ACTION_SEARCH. Returning false leaves the event
		// unconsumed.
		editTextToFind.setOnEditorActionListener((v, actionId, event) -> {
			listAdaptor.findString(editTextToFind.getText().toString());
			// findString replaces the data without notifying, so the refresh happens here.
			listAdaptor.notifyDataSetChanged();
			return false;
		});

		// Associate
		if (listCharsFound != null) {
			listCharsFound.setAdapter(listAdaptor);

			listCharsFound.setOnItemClickListener((adapterView, clicked, position, id) -> {
				// The item id holds the code point
				fragment.gotoCodePoint((int) id);
				dialog.dismiss();
			});
		}

		// Show dialog, editText seems to loose the focus, request one
		editTextToFind.setFocusable(true);
		editTextToFind.setFocusableInTouchMode(true);
		editTextToFind.requestFocus();
		editTextToFind.requestFocusFromTouch();

		dialog.show();
	}


}
