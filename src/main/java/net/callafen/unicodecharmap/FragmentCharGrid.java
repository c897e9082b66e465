/*
 * Shows a grid of characters, either all of Unicode or only the favorites, and keeps a status
 * panel and a copy text box in step with the selection. A tap selects a cell, shows its glyph and
 * description, and inserts the character into the copy box; a long press toggles the favorite.
 * Both adapters are built in onAttach, and setFullUnicode then picks one into gridAdapter, which
 * the grid, status and favorites code all use; until then gridAdapter is null. onPause writes the
 * column count, selection, font size, Noto choice, copy text and favorites to private preferences,
 * and onResume reads them back.
 */
package net.callafen.unicodecharmap;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class FragmentCharGrid extends Fragment {
    /**
     * Sentinel font size: refreshFontSize recomputes from the grid width only while
     * currentFontSize holds this value, and onResume uses it as the default when no size was
     * stored.
     */
    private static final int DEFAULT_FONT_SIZE = 33;
    /**
     * Font size is the cell width divided by this, e.g. a 720-pixel grid with 16 columns has
     * 45-pixel cells and 22-pixel text.
     */
    private static final int FONT_CELL_RATIO = 2;
    /**
     * Code point shown in the status panel; the big-character and info views open the info dialog
     * for it.
     */
    private int currentStatusCodePoint = 0;
    private int currentFontSize = FONT_CELL_RATIO;
    private boolean useNotoFonts = false;
    private AdapterCharacterSet gridAdapter = null;
    private AdapterAllCharacters gridAdapterAll = null;
    private AdapterFavoriteCharacters gridAdapterFavorites = null;
    private Menu optionsMenu = null;
    /**
     * True shows every code point, false only the favorites; it may be set before the fragment is
     * attached and is applied in onActivityCreated.
     */
    private boolean fullUnicode = true;

    public FragmentCharGrid() {
        // empty c-tor needed
    }

    /**
     * The mode is stored only in the field, not in fragment arguments.
     */
    public static FragmentCharGrid createFragment(boolean newMode) {
        FragmentCharGrid fragment = new FragmentCharGrid();
        fragment.fullUnicode = newMode;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_char_grid, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        // Both adapters are built here, before onActivityCreated lets setFullUnicode choose one of
        // them.
        gridAdapterAll = new AdapterAllCharacters(getActivity());
        gridAdapterFavorites = new AdapterFavoriteCharacters(getActivity());
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Re-applies the mode now that the activity exists, because a call made before attachment
        // only stored the flag.
        setFullUnicode(fullUnicode);

        GridView gridView = (GridView) getView().findViewById(R.id.gridView);
        // A tap both selects the cell and inserts its character at the copy box cursor.
        gridView.setOnItemClickListener((parent, v, position, id) -> {
            selectPosition(position);
            addTextToCopy(position);
        });
        gridView.setOnItemLongClickListener((parent, v, position, id) -> {
            int codePoint = gridAdapter.getCodePoint(position);
            selectPosition(position);
            addCharToFavorites(codePoint);
            // Consumed, so the item click does not follow on release.
            return true;
        });

        View fragmentView = getView();
        fragmentView.findViewById(R.id.textViewBigChar).setOnClickListener(v -> showCharInfoDialog(currentStatusCodePoint));
        fragmentView.findViewById(R.id.textViewCharInfo).setOnClickListener(v -> showCharInfoDialog(currentStatusCodePoint));
        // Copies the whole copy box text as plain text, not just the selected character.
        fragmentView.findViewById(R.id.buttonCopyToClipboard).setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager)
                    getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("UCharMap",
                    ((EditText) getView().findViewById(R.id.editTextToCopy)).getText().toString());
            clipboard.setPrimaryClip(clip);
        });
        fragmentView.findViewById(R.id.buttonEraseInput).setOnClickListener(v -> {
            EditText editTextToCopy = (EditText) getView().findViewById(R.id.editTextToCopy);
            if (editTextToCopy != null) {
                editTextToCopy.setText("");
            }
        });
        setHasOptionsMenu(true); // tell Android we have menu items
        // Runs after the adapter is set, so the sentinel check can use the grid's width and column
        // count.
        refreshFontSize();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The preferences file is named after this class, which is the same file onResume reads.
        SharedPreferences.Editor settings = getActivity()
                .getSharedPreferences(this.getClass().getSimpleName(), Context.MODE_PRIVATE).edit();
        GridView gridView = (GridView) getView().findViewById(R.id.gridView);
        // Stores the selection as a code point rather than a grid position, so gotoCodePoint can
        // restore it in either mode.
        int currentCodePoint = gridAdapter.getCodePoint(gridAdapter.getSelect());
        settings.putInt("columnCount", gridView.getNumColumns());
        settings.putInt("currentChar", currentCodePoint);
        settings.putInt("currentFontSize", currentFontSize);
        settings.putBoolean("useNotoFonts", useNotoFonts);
        // Cleared on the first pause so the get-full-version check in onResume sees its default of
        // true only once.
        settings.putBoolean("firstLiteRun", false); // just the first time
        EditText editTextToCopy = (EditText) getView().findViewById(R.id.editTextToCopy);
        if (editTextToCopy != null) {
            settings.putString("toCopy", editTextToCopy.getText().toString());
        }

        // Favorites are joined with semicolons, e.g. 65 and 9731 become "65;9731"; an empty set
        // stores an empty string.
        StringBuilder s = new StringBuilder();
        String sep = "";
        for (Integer i : AdapterCharacterSet.getFavorites()) {
            s.append(sep).append(i);
            sep = ";";
        }
        settings.putString("favorites", s.toString());
        settings.apply();
    }

    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences settings = getActivity()
                .getSharedPreferences(this.getClass().getSimpleName(), Context.MODE_PRIVATE);
        this.useNotoFonts = settings.getBoolean("useNotoFonts", false);
        if (isLite()) {
            this.useNotoFonts = false;
        }
        // Pushes the Noto flag to the adapter; the menu may not exist yet, which updateMenuItems
        // tolerates.
        updateMenuItems();
        currentFontSize = settings.getInt("currentFontSize", DEFAULT_FONT_SIZE);

        int columnCount = settings.getInt("columnCount", 8);
        // Only 4, 8 and 16 columns are accepted; any other stored value falls back to 8.
        switch (columnCount) {
            case 4:
            case 16:
                changeColumnCount(columnCount);
                break;
            default:
                changeColumnCount(8);
        }

        // Sets the stored size even when changeColumnCount returned early because the count was
        // unchanged.
        gridAdapter.setFontSize(currentFontSize);
        // Runs before the favorites are reloaded below, so in favorites mode the index is looked
        // up in the favorites already held in memory.
        gotoCodePoint(settings.getInt("currentChar", 0));

        EditText editText = (EditText) getView().findViewById(R.id.editTextToCopy);
        if (editText != null) {
            editText.setText(settings.getString("toCopy", ""));
        }

        // Clearing first makes the stored list replace the in-memory one rather than merge with
        // it.
        AdapterCharacterSet.clearFavorites();
        // An empty string splits into one empty element, which the isEmpty check skips; entries
        // that fail to parse are logged and skipped.
        String[] favs = settings.getString("favorites", "").split(";");
        for (String s : favs) {
            try {
                if (!s.isEmpty()) {
                    AdapterCharacterSet.addFavorite(Integer.parseInt(s));
                }
            } catch (NumberFormatException e) {
                Log.e("Tzu", "Integer.parse error for " + s);
            }
        }

        if (isLite() && settings.getBoolean("firstLiteRun", true)) {
            showGetFullAppDialog();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Each mode has its own menu resource, so items looked up later may be absent;
        // updateMenuItems checks for null.
        if (fullUnicode) {
            inflater.inflate(R.menu.fragment1_full, menu);
        } else {
            inflater.inflate(R.menu.fragment1_fav, menu);
        }

        // Kept so updateMenuItems can later set the Noto check mark and hide the full-version
        // item.
        this.optionsMenu = menu;
        updateMenuItems();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MainActivity mainActivity = (MainActivity) getActivity();
        GridView gridView = (GridView) getView().findViewById(R.id.gridView);
        // Halve the default scroll friction so flings travel further
        gridView.setFriction(ViewConfiguration.getScrollFriction() / 2);

        switch (item.getItemId()) {
            case R.id.menu_column_count:
                changeColumnCount();
                break;

            case R.id.menu_find:
                if (UnicodeInfo.isDbAvailable()) {
                    DialogFind.dlgModal(this);
                } else {
                    mainActivity.showNoDbError();
                }
                break;

            case R.id.menu_goto:
                DialogGotoCodePoint.dlgModal(this);
                break;

            case R.id.menu_goto_block:
                DialogGotoBlock.dlgModal(this, gridView.getFirstVisiblePosition());
                break;

            case R.id.menu_help_colors:
                DialogHtmlView.dlgModal(mainActivity, R.string.dlg_title_help_colors, "html/colors.html");
                break;

            case R.id.menu_help_nameslist:
                DialogHtmlView.dlgModal(mainActivity, R.string.dlg_title_help_nameslist, "html/nameslist.html");
                break;
            case R.id.menu_help_unihan:
                if (isLite()) {
                    showGetFullAppDialog();
                } else {
                    DialogHtmlView.dlgModal(mainActivity, R.string.dlg_title_help_unihan, "html/unihan.html");
                }
                break;
            case R.id.menu_about:
                String msg = getString(R.string.str_copyright);
                if (UnicodeInfo.isDbAvailable()) {
                    msg += UnicodeInfo.getVersionInfo();
                } else {
                    msg += "\n" + getString(R.string.str_error_no_database);
                }
                mainActivity.messageBox(getString(R.string.app_name), msg);
                break;

            case R.id.menu_licenses:
                DialogHtmlView.dlgModal(mainActivity, R.string.dlg_title_help_licenses, "html/licenses.html");
                break;

            case R.id.menu_get_full_version:
                showGetFullAppDialog();
                break;

            case R.id.menu_use_noto_fonts:
                if (isLite()) {
                    showGetFullAppDialog();
                } else {
                    // Toggling redraws every cell and updateMenuItems passes the new flag to the
                    // adapter, while the status glyph keeps its typeface until the next
                    // updateStatus.
                    this.useNotoFonts = !this.useNotoFonts;
                    updateMenuItems();
                    gridView.invalidateViews();
                }
                break;

            case R.id.menu_privacy_policy:
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://privacy.example/android-apps-privacy/"));
                startActivity(browserIntent);
                break;

            default:
                break;
        }

        // Returns the superclass result even when an item was handled here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Select the specified code point in the grid
     *
     * @param codePoint the code point to select
     */
    void gotoCodePoint(int codePoint) {
        // In the full grid the position is the code point; in the favorites grid it is the code
        // point's index among the favorites, or -1 when it is not one of them.
        int position = fullUnicode ? codePoint
                : new ArrayList<>(AdapterCharacterSet.getFavorites()).indexOf(codePoint);
        // When the code point is not a favorite, position -1 goes to both setSelect and
        // setSelection while the status panel still describes the code point.
        GridView gridView = (GridView) getView().findViewById(R.id.gridView);
        gridAdapter.setSelect(position);
        gridView.setSelection(position);
        gridView.postInvalidate();
        updateStatus(codePoint);
    }

    private void refreshFontSize() {
        GridView gridView = (GridView) getView().findViewById(R.id.gridView);
        // Only a size equal to the sentinel is recomputed, e.g. 1080 pixels over 8 columns gives
        // 1080 / 8 / 2 = 67; any other size is kept.
        if (currentFontSize == DEFAULT_FONT_SIZE) {
            currentFontSize = gridView.getWidth() / gridView.getNumColumns() / FONT_CELL_RATIO;
            gridAdapter.setFontSize(currentFontSize);
            gridView.invalidateViews();
        }
    }

    private void updateStatus(int codePoint) {
        // Remembered for the info dialog opened from the big character or description views.
        currentStatusCodePoint = codePoint;
        String characterDescription = "";

        // A description is built only for valid code points (0 to 0x10FFFF); anything else leaves
        // the info text empty while the big view still gets codePointToChars of it.
        if (Character.isValidCodePoint(codePoint)) {
            String str_desc_block = getString(R.string.str_desc_block);
            characterDescription = UnicodeInfo.getTitleForCodePoint(codePoint, UnicodeInfo.getCharInfo(codePoint))
                    + "\n" + str_desc_block + BlocksInfo.blockForCodePoint(codePoint).getFriendlyName();
        }

        ((TextView) getView().findViewById(R.id.textViewCharInfo)).setText(characterDescription);
        CharView view = (CharView) getView().findViewById(R.id.textViewBigChar);
        view.setText(UnicodeInfo.codePointToChars(codePoint));

        // Starts from the default on every call, so the glyph drops a Noto typeface when Noto is
        // off or the code point is in no known block.
        Typeface font = Typeface.DEFAULT;
        if (useNotoFonts) {
            int blockIdx = BlocksInfo.blockIndexForCodePoint(codePoint);
            if (blockIdx != -1) {
                font = NotoFonts.getTypeface(BlocksInfo.blocks[blockIdx].fontName);
            }
        }
        view.setTypeface(font);
    }

    private void updateMenuItems() {
        if (null != this.optionsMenu) {
            MenuItem menuItem = this.optionsMenu.findItem(R.id.menu_use_noto_fonts);
            if (null != menuItem) {
                menuItem.setChecked(this.useNotoFonts);
            }

            // The get-full-version item is hidden whenever isLite returns false.
            if (!isLite()) {
                menuItem = optionsMenu.findItem(R.id.menu_get_full_version);
                if (null != menuItem) {
                    menuItem.setVisible(false);
                }
            }

        }
        // Runs even without a menu, so onResume can sync the adapter before the menu exists.
        if (null != gridAdapter) {
            gridAdapter.setNoto(useNotoFonts);
        }
    }

    private void selectPosition(int position) {
        GridView gridView = (GridView) getView().findViewById(R.id.gridView);
        gridAdapter.setSelect(position);
        int codePoint = gridAdapter.getCodePoint(position);
        updateStatus(codePoint);
        // Redraws every cell so the old highlight is cleared and the new one drawn.
        gridView.invalidateViews();
    }

    /**
     * Changes the number of columns used in grid display.
     *
     * @param newColumnCount The new number of columns
     */
    private void changeColumnCount(int newColumnCount) {
        GridView gridView = (GridView) getView().findViewById(R.id.gridView);

        // Returns before the font size is touched when the count is unchanged.
        if (gridView.getNumColumns() == newColumnCount) {
            return;
        }
        int cellWidth = gridView.getWidth() / newColumnCount;
        // An unlaid-out grid has width 0, so this guard keeps the current size instead of setting
        // a tiny one; e.g. 720 / 16 = 45 gives size 22.
        if (cellWidth > 10) {
            currentFontSize = cellWidth / FONT_CELL_RATIO;
        }

        // The selection is read before the column change and scrolled back to afterwards, so it
        // stays in view.
        int selectedPosition = gridAdapter.getSelect();
        gridView.setNumColumns(newColumnCount);

        gridAdapter.setFontSize(currentFontSize);

        gridView.setSelection(selectedPosition);
    }

    /**
     * This function changes the number of columns in the grid view
     * Each time it is called it advances to the nex number
     * 8 => 16 => 4 => 8 => ...
     */
    private void changeColumnCount() {
        GridView gridView = (GridView) getView().findViewById(R.id.gridView);
        // Any count other than 8 or 16 leads back to 8.
        switch (gridView.getNumColumns()) {
            case 8:
                changeColumnCount(16);
                break;
            case 16:
                changeColumnCount(4);
                break;
            default:
                changeColumnCount(8);
                break;
        }
    }

    private void addTextToCopy(int idx) {
        // Add a character to the editText to copy
        EditText editTextToCopy = (EditText) getView().findViewById(R.id.editTextToCopy);
        String textToAdd = gridAdapter.getItem(idx);
        // Cells without a character add nothing.
        if (textToAdd.isEmpty()) {
            return;
        }
        int start = editTextToCopy.getSelectionStart();
        int end = editTextToCopy.getSelectionEnd();
        // Replaces the selected range with the character and puts the cursor after it, e.g. "ab"
        // with the cursor at 1 and "X" gives "aXb" with the cursor at 2.
        try {
            editTextToCopy.getEditableText().replace(start, end, textToAdd);
            editTextToCopy.setSelection(start + textToAdd.length());
        } catch (java.lang.IndexOutOfBoundsException e) {
            // Basically, if the editText was not focused, and the selection was not set, just appenf at the end
            int lenOld = editTextToCopy.length();
            editTextToCopy.getEditableText().append(textToAdd);
            editTextToCopy.setSelection(lenOld + textToAdd.length());
        }
    }

    private void showCharInfoDialog(int codePoint) {
        DialogCharInfo.dlgModal(this, codePoint);
    }

    private void addCharToFavorites(int codePoint) {
        FragmentActivity activity = getActivity();
        // In favorites mode a long press always removes; in full mode it adds or removes depending
        // on whether the code point is already a favorite.
        boolean addToFavorites = fullUnicode && !AdapterCharacterSet.containsFavorite(codePoint);
        String format;
        if (addToFavorites) {
            AdapterCharacterSet.addFavorite(codePoint);
            format = getString(R.string.str_charAddedToFavorites);
            gridAdapter.notifyDataSetChanged();
        } else {
            AdapterCharacterSet.removeFavorite(codePoint);
            format = getString(R.string.str_charRemovedFromFavorites);
            // Also removes the character's string from the adapter itself, besides the shared
            // favorites set.
            gridAdapter.remove(UnicodeInfo.codePointToChars(codePoint));

            gridAdapter.notifyDataSetChanged();
            gridAdapter.notifyDataSetInvalidated();
            // Sometimes it does not update, so we give it a push
            GridView gridView = (GridView) getView().findViewById(R.id.gridView);
            gridView.invalidate();
            gridView.invalidateViews();
            gridView.postInvalidate();
        }
        // The format receives the character and then its code point.
        String message = String.format(format, UnicodeInfo.codePointToChars(codePoint), codePoint);
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    void setFullUnicode(boolean fullUnicode) {
        this.fullUnicode = fullUnicode;
        // Before attachment only the flag is stored, and onActivityCreated calls this again to
        // apply it.
        if (getActivity() == null) {
            return;
        }
        if (fullUnicode) {
            gridAdapter = gridAdapterAll;
        } else {
            gridAdapter = gridAdapterFavorites;
        }
        // Font size and grid adapter are set before the jump, since gotoCodePoint works through
        // gridAdapter.
        gridAdapter.setFontSize(currentFontSize);
        ((GridView) getView().findViewById(R.id.gridView)).setAdapter(gridAdapter);
        // Jumps to the code point that the newly chosen adapter had selected, so each mode keeps
        // its own selection.
        gotoCodePoint(gridAdapter.getCodePoint(gridAdapter.getSelect()));
    }

    private void showGetFullAppDialog() {
        DialogHtmlView.dlgModalFromString((MainActivity) getActivity(),
                R.string.app_name, R.string.get_full_version);
    }

    private boolean isLite() {
        return false;
    }

}
