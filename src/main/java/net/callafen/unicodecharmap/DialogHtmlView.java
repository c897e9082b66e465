package net.callafen.unicodecharmap;

import android.app.AlertDialog;
import android.webkit.WebView;

/**
 * Dialog that allows displaying/navigating HTML files included in the APK.
 */
class DialogHtmlView {

	/**
	 * Create and show the Help dialog.
	 */
	public static void dlgModal(final MainActivity context, int idTitle, String docPage) {
		WebView browser = new WebView(context);
		// docPage is a path relative to the APK's assets folder.
		browser.loadUrl("file:///android_asset/" + docPage); //$NON-NLS-1$
		dlgModalImpl(context, browser, idTitle);
	}


	/**
	 * Create and show the Help dialog from a Localizable string - to be used
	 * on resource ID pointing to the actual HTML contents
	 *
	 * @see #dlgModal
	 */
	public static void dlgModalFromString(final MainActivity context, int idTitle, int strDocPage) {
		String htmlData = context.getString(strDocPage);
		WebView browser = new WebView(context);
		// The charset is given in the MIME type so non-ASCII text from translated resources
		// renders correctly.
		browser.loadData(htmlData, "text/html; charset=utf-8", "UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		dlgModalImpl(context, browser, idTitle);
	}


	/**
	 * Creates the dialog and displays it, containing the data loaded in browser
	 * object, and titled with the title.
	 *
	 * Uses the AlertDialog class
	 *
	 * @see #dlgModal
	 */
	private static void dlgModalImpl(final MainActivity context, WebView browser, int idTitle) {
		final AlertDialog.Builder aboutDlg = new AlertDialog.Builder(context);
		// Cancelable, so the back key closes the dialog; it has no buttons.
		aboutDlg.setCancelable(true)
				.setTitle(idTitle)
				.setView(browser);
		aboutDlg.create().show();
	}
}
