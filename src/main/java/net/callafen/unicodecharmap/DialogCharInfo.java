package net.callafen.unicodecharmap;

import android.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;

import java.util.Map;

/**
 * Dialog that holds and displays the information
 * for a specific code point within the application
 */
class DialogCharInfo {

    /**
     * Builds the code point properties information in an array
     * sets it up for display using {@link AdapterCharacterDetailInfo}
     *
     * @param fragment Calling fragment, for the context && main activity
     * @param codePoint The code point for which information is needed
     */
    public static void dlgModal(final FragmentCharGrid fragment, final int codePoint) {
        final MainActivity context = (MainActivity) fragment.getActivity();
        final Map<String, String> hmInfo = UnicodeInfo.getCharInfo(codePoint);

        // Fill our AlertDialog with the Information
        final AdapterCharacterDetailInfo listAdaptor = new AdapterCharacterDetailInfo(context);

        for (Map.Entry<String, String> prop : hmInfo.entrySet()) {
            String key = prop.getKey();
            String val = prop.getValue();
            // Key and value are first resolved together as "key:value", falling back to the raw
            // value. It is encoded, so values such as "<control>" are not taken for HTML tags.
            String alias = TextUtils.htmlEncode(UnicodeInfo.resolveAlias(key + ":" + val, val)); //$NON-NLS-1$

            // Just leverage the HTML formating from the TextView
            StringBuilder sb = new StringBuilder();
            String linePrefix = ""; //$NON-NLS-1$
            // A key may hold several '$'-separated parts; each is resolved and joined with spaces.
            // The '$' is escaped because split takes a regex.
            for (String values : key.split("\\$")) { //$NON-NLS-1$
                sb.append(linePrefix);
                sb.append(UnicodeInfo.resolveAlias(values, values));
                linePrefix = " "; //$NON-NLS-1$
            }

            // Keys starting with "sep" become section headers. The leading no-break space is what
            // AdapterCharacterDetailInfo checks.
            if (key.startsWith("sep")) //$NON-NLS-1$
                listAdaptor.add(Html.fromHtml("\u00A0<b>" + alias + "</b>")); //$NON-NLS-1$ //$NON-NLS-2$
            else if (key.startsWith("Description")) { //$NON-NLS-1$
                final String sepDescription = context.getString(R.string.str_section_namelist);
                listAdaptor.add(Html.fromHtml("\u00A0<b>" + sepDescription + "</b>"));  //$NON-NLS-1$//$NON-NLS-2$
                // Description gets its own header row. Its newlines become <br /> because HTML
                // rendering collapses line breaks.
                listAdaptor.add(Html.fromHtml(alias.replaceAll("\n", "<br />"))); //$NON-NLS-1$ //$NON-NLS-2$
            } else {
                listAdaptor.add(Html.fromHtml("<b>" + sb + ":</b> " + alias)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
        }

        String bigCharStr = UnicodeInfo.codePointToCharsLtr(codePoint);

        final AlertDialog.Builder dlgCharDet = new AlertDialog.Builder(context);
        dlgCharDet.setTitle(bigCharStr + " : " + UnicodeInfo.getTitleForCodePoint(codePoint, hmInfo)); //$NON-NLS-1$
        // The listener does nothing; tapping a row just closes the dialog.
        dlgCharDet.setAdapter(listAdaptor, (dialogInterface, which) -> {
        });
        dlgCharDet.create().show();
    }


}
