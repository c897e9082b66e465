/*
 * Drives MainActivity under Robolectric the way a user would, with grid taps, long presses sent as
 * touch events, drawer picks, menu clicks and typed dialog input, and then checks the grid
 * adapter, the status text, the menu and the dialogs. Each test gets a fresh activity from
 * start(), which first resets static state in UnicodeInfo. The helpers idle the main looper after
 * each action so that work the action posts has finished before the asserts run. Several tests
 * pause, resume or relaunch the activity to check what is kept.
 */
package net.callafen.unicodecharmap;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The jobs of the app, each driven through MainActivity as a user drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept so that tests can pause and resume the same activity; launch() replaces it along with
     * activity and grid.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;
    GridView grid;

    @Before
    public void start() throws Exception {
        // The app's statics outlive a test, while each test gets a new, empty files folder:
        // close the last test's database and allow the copies that startup may make.
        UnicodeInfo.shutdown();
        // The field is private and static, so it is opened by reflection and written with a null
        // receiver. It must be set before launch(), because the first create and resume run inside
        // launch().
        Field copyRetries = UnicodeInfo.class.getDeclaredField("copyRetries");
        copyRetries.setAccessible(true);
        copyRetries.setInt(null, 3);
        launch();
    }

    void launch() {
        // setup() takes the activity through create, start and resume, so onCreate and onResume
        // have both run when it returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        shadowOf(getMainLooper()).idle();
        // Looked up again on every launch, because a relaunch builds a new activity and an old
        // reference would point into the paused one.
        grid = activity.findViewById(R.id.gridView);
    }

    /** Lets the drawer's animation run: it moves only while the window is drawn. */
    void settle() {
        // A 1x1 bitmap is enough because no pixel is checked; the draw only has to happen for the
        // animation to step. Fifty rounds of 20 ms give one second of looper time.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 50; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    AdapterCharacterSet adapter() {
        // The cast holds in both drawer modes, which lets tests call getSelect whichever grid is
        // showing.
        return (AdapterCharacterSet) grid.getAdapter();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    Menu menu() {
        // The menu is read from the toolbar in the decor view, so findItem returning null means
        // the item is absent in the current mode.
        return ((Toolbar) activity.getWindow().getDecorView().findViewById(R.id.action_bar)).getMenu();
    }

    void clickMenu(int id) {
        // Goes through the activity's options-item handling; the idle lets dialogs or toasts
        // posted by the handler appear before the caller reads them.
        shadowOf(activity).clickMenuItem(id);
        shadowOf(getMainLooper()).idle();
    }

    ListView drawerList() {
        // The fragment's view is the ListView that NavigationDrawerFragment builds in
        // onCreateView, so the cast is exact.
        return (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
    }

    void pickInDrawer(int position) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The asserts before and after the click check two things: that the drawer really opened,
        // and that picking an item closed it, which selectItem does through closeDrawer.
        drawer.openDrawer(Gravity.START);
        settle();
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // The click reaches the fragment's item listener, which checks the row, closes the drawer
        // and reports the position to the activity.
        drawerList().performItemClick(null, position, position);
        settle();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }

    void tap(int position) {
        // In the full grid a position equals a code point (the count is 0x110000), so tap(0x41)
        // taps A; in favourites mode the position is an index into the favourites.
        grid.performItemClick(null, position, position);
    }

    /** Holds a finger on the cell past the long-press timeout, then lifts it. */
    void longPress(int position) {
        // getChildAt only reaches the laid-out rows, so the cell is scrolled into view first and
        // then indexed relative to the first visible position.
        grid.setSelection(position);
        shadowOf(getMainLooper()).idle();
        View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
        // Touching the cell's centre makes the event land on that cell rather than on a neighbour.
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling for twice the long-press timeout with the finger down lets the pending long-press
        // check fire. The UP reuses the same down time, so it ends the same gesture.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2 * ViewConfiguration.getLongPressTimeout()));
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idle();
    }

    static int backgroundOf(View view) {
        // The cast assumes that the adapter set a plain colour as the view's background.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    int color(int id) {
        return activity.getResources().getColor(id);
    }

    void gotoCodePoint(String typed) {
        clickMenu(R.id.menu_goto);
        // The goto dialog's view is the EditText itself; IME_ACTION_GO submits it as the
        // keyboard's Go key would.
        EditText edit = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        edit.setText(typed);
        edit.onEditorAction(EditorInfo.IME_ACTION_GO);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void startShowsDrawerAndFullGrid() {
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer)
                instanceof NavigationDrawerFragment);
        assertTrue(grid.getAdapter() instanceof AdapterAllCharacters);
        // 0x110000 is 1,114,112 cells, one for each code point from U+0000 to U+10FFFF.
        assertEquals(0x110000, grid.getAdapter().getCount());
        // Row 0 is checked because the fragment's setUp calls selectItem(0).
        assertEquals(0, drawerList().getCheckedItemPosition());
        assertEquals("U+0000 : <control>\nBlock: Basic Latin", text(R.id.textViewCharInfo));
        assertNotNull(menu().findItem(R.id.menu_find));
    }

    @Test
    public void drawerSwitchesModeAndItsMenu() {
        // Favourites are static, so adding them before the switch makes the favourites grid show
        // exactly these two, at indexes 0 and 1.
        AdapterCharacterSet.addFavorite(0x41);
        AdapterCharacterSet.addFavorite(0x20AC);
        pickInDrawer(1);
        assertEquals(2, grid.getAdapter().getCount());
        // Nothing is selected in favourites mode yet, so the status is empty.
        assertEquals("", text(R.id.textViewCharInfo));
        assertNull(menu().findItem(R.id.menu_find));
        assertNotNull(menu().findItem(R.id.menu_column_count));
        // Selects index 1, the euro sign, before leaving the mode.
        tap(1);
        pickInDrawer(0);
        assertEquals(0x110000, grid.getAdapter().getCount());
        assertNotNull(menu().findItem(R.id.menu_find));

        // the favourites grid keeps its selection by position; the status shows its code point
        String euro = "U+20AC : EURO SIGN\nBlock: Currency Symbols";
        pickInDrawer(1);
        assertEquals(euro, text(R.id.textViewCharInfo));
        // A pause and resume keeps the index, which is 1, not 0x20AC.
        controller.pause().resume();
        assertEquals(1, adapter().getSelect());
        assertEquals(euro, text(R.id.textViewCharInfo));
        assertEquals("€", ((CharView) activity.findViewById(R.id.textViewBigChar)).getText());
        controller.pause();
        // The relaunch opens at drawer position 0, the full grid, where the selection is a code
        // point, so 0x20AC names the same euro sign that index 1 did before.
        launch();
        assertEquals(0x20AC, adapter().getSelect());
        assertEquals(euro, text(R.id.textViewCharInfo));
    }

    @Test
    public void tapSelectsShowsAndInsertsAtCursor() {
        EditText box = activity.findViewById(R.id.editTextToCopy);
        // The cursor sits between x and y, at offset 1, so the tap inserts A there and gives xAy.
        box.setText("xy");
        box.setSelection(1);
        tap(0x41);
        assertEquals("xAy", box.getText().toString());
        assertEquals("U+0041 : LATIN CAPITAL LETTER A\nBlock: Basic Latin", text(R.id.textViewCharInfo));
        assertEquals("A", ((CharView) activity.findViewById(R.id.textViewBigChar)).getText());
        // Passing a null convertView builds a fresh cell, so its background reflects the adapter's
        // current selection.
        assertEquals(color(R.color.background_selection), backgroundOf(adapter().getView(0x41, null, grid)));
    }

    @Test
    public void longPressTogglesFavoriteAndRemovesInFavoritesMode() {
        longPress(0x41);
        // The toast shows the character and its decimal value: 0x41 is 65.
        assertEquals("A (65) added to favourites", ShadowToast.getTextOfLatestToast());
        // The long press must not also act as a tap, so the copy box stays empty.
        assertEquals("", text(R.id.editTextToCopy));
        View hex = adapter().getView(0x41, null, grid).findViewById(R.id.cellHexVal);
        assertEquals(color(R.color.background_favorite), backgroundOf(hex));
        longPress(0x41);
        assertEquals("A (65) removed from favourites", ShadowToast.getTextOfLatestToast());
        // Removing a favourite clears the hex cell's background entirely rather than setting
        // another colour.
        assertNull(adapter().getView(0x41, null, grid).findViewById(R.id.cellHexVal).getBackground());

        // A was removed, so B and C become favourites 0 and 1.
        longPress(0x42);
        longPress(0x43);
        pickInDrawer(1);
        // Removing index 0 shifts C down into index 0, so the second press at 0 removes C and
        // leaves a count of 0.
        longPress(0);
        assertEquals("B (66) removed from favourites", ShadowToast.getTextOfLatestToast());
        longPress(0);
        assertEquals("C (67) removed from favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(0, grid.getAdapter().getCount());
        // the selection left on a removed favourite shows no status when the mode comes back
        pickInDrawer(0);
        // The favourites grid still holds selection index 0 while it has no items, and the status
        // must stay empty rather than fail.
        pickInDrawer(1);
        assertEquals("", text(R.id.textViewCharInfo));
    }

    @Test
    public void copyBoxCopiesAndErases() {
        EditText box = activity.findViewById(R.id.editTextToCopy);
        box.setText("€Ω");
        activity.findViewById(R.id.buttonCopyToClipboard).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("€Ω", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        activity.findViewById(R.id.buttonEraseInput).performClick();
        assertEquals("", box.getText().toString());
    }

    @Test
    public void columnCountCyclesAndFontFollowsCellWidth() {
        // The first click gives 16, so counts cycle 16, 4, 8, 16 and the grid starts at 8. A
        // cell's text size is half its width: for example a 480 px grid with 16 columns gives 30
        // px cells and 15 px text.
        int[] expected = {16, 4, 8, 16};
        for (int columns : expected) {
            clickMenu(R.id.menu_column_count);
            assertEquals(columns, grid.getNumColumns());
            TextView cell = adapter().getView(0, null, grid).findViewById(R.id.cellBigChar);
            assertEquals(grid.getWidth() / columns / 2, (int) cell.getTextSize());
        }
    }

    @Test
    public void gotoCodePointTakesEachFormAndIgnoresOutOfRange() {
        // Hex, the literal character and its UTF-8 bytes must all land on U+20AC; tapping A first
        // makes each form move the selection.
        String[] forms = {"20AC", "€", "E2 82 AC"};
        for (String form : forms) {
            tap(0x41);
            gotoCodePoint(form);
            assertEquals(form, 0x20AC, adapter().getSelect());
        }
        // A UTF-16 surrogate pair is read as one code point: D83D DE00 gives 0x1F600.
        gotoCodePoint("D83D DE00");
        assertEquals(0x1F600, adapter().getSelect());
        assertEquals("U+01F600 : GRINNING FACE\nBlock: Emoticons", text(R.id.textViewCharInfo));
        // 0x110000 is one past the last code point, so the goto is ignored and the selection stays
        // put.
        gotoCodePoint("110000");
        assertEquals(0x1F600, adapter().getSelect());
    }

    @Test
    public void gotoBlockOpensAtVisibleBlockFiltersAndMoves() {
        gotoCodePoint("3B1");
        // The grid scrolls to the start of the row that holds 0x3B1, that is 0x3B1 rounded down to
        // a multiple of the column count.
        assertEquals(0x3B0, grid.getFirstVisiblePosition());
        clickMenu(R.id.menu_goto_block);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView blocks = dialog.findViewById(R.id.listUnicodeBlocks);
        // The block list opens at the block closest to the grid's first visible position, and a
        // block's item id is its start code point, 0x370 here.
        assertEquals(BlocksInfo.closestBlockIndexForCodePoint(0x3B0), blocks.getFirstVisiblePosition());
        assertEquals(0x370, blocks.getAdapter().getItemId(blocks.getFirstVisiblePosition()));

        ((EditText) dialog.findViewById(R.id.editFilterText)).setText("cyrillic ext");
        // Typing into the filter narrows the list to 4 blocks. Clicking the first one closes the
        // dialog and selects that block's start, 0x1C80.
        assertEquals(4, blocks.getAdapter().getCount());
        blocks.performItemClick(null, 0, blocks.getAdapter().getItemId(0));
        assertFalse(dialog.isShowing());
        assertEquals(0x1C80, adapter().getSelect());
    }

    @Test
    public void privacyPolicyStartsBrowser() {
        clickMenu(R.id.menu_privacy_policy);
        // Robolectric records the started intent instead of opening a browser, so its action and
        // data can be read back.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://privacy.example/android-apps-privacy/", intent.getDataString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void stateIsKeptAcrossPauseAndResume() {
        clickMenu(R.id.menu_column_count);
        clickMenu(R.id.menu_use_noto_fonts);
        longPress(0x41);
        tap(0x20AC);
        controller.pause();
        // Favourites and font size are changed after the pause, so the asserts after the relaunch
        // can only pass if they are restored from what was saved.
        AdapterCharacterSet.clearFavorites();
        adapter().setFontSize(50);

        launch();
        // Only one column click was made, from 8 to 16, and the cell text size still follows the
        // new width.
        assertEquals(16, grid.getNumColumns());
        assertEquals(0x20AC, adapter().getSelect());
        // The tap inserted € into the copy box, and that text comes back after the relaunch.
        assertEquals("€", text(R.id.editTextToCopy));
        assertTrue(menu().findItem(R.id.menu_use_noto_fonts).isChecked());
        assertTrue(AdapterCharacterSet.containsFavorite(0x41));
        TextView cell = adapter().getView(0, null, grid).findViewById(R.id.cellBigChar);
        assertEquals(grid.getWidth() / 16 / 2, (int) cell.getTextSize());
        // the restored character is drawn before any tap
        CharView big = activity.findViewById(R.id.textViewBigChar);
        // Compared with a blank bitmap of the same size, any pixel the view drew makes the two
        // differ.
        Bitmap drawn = Bitmap.createBitmap(big.getWidth(), big.getHeight(), Bitmap.Config.ARGB_8888);
        big.draw(new Canvas(drawn));
        assertFalse(drawn.sameAs(Bitmap.createBitmap(big.getWidth(), big.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    List<String> rows(ListView list) {
        // Collects each adapter item's toString, the text that the list row shows.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getItem(i).toString());
        }
        return rows;
    }

    @Test
    public void charInfoShowsEncodingsNamesListPropertiesAndUnihan() {
        tap(0xC5);
        activity.findViewById(R.id.textViewBigChar).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The title wraps the character in U+202A and U+202C, the left-to-right embedding marks,
        // so that it keeps its place in the line.
        assertEquals("\u202AÅ\u202C : U+00C5 : LATIN CAPITAL LETTER A WITH RING ABOVE",
                shadowOf(dialog).getTitle().toString());
        List<String> rows = rows(dialog.getListView());
        // The rows come in a fixed order: decimal, then the UTF-8, UTF-16 and UTF-32 encodings,
        // then headers that start with a no-break space. U+00C5 in UTF-8 is 110 00011, 10 000101,
        // which is C3 85.
        assertEquals(Arrays.asList("Decimal: 197", "UTF-8: C3 85 ", "UTF-16: 00C5", "UTF-32: 000000C5",
                "\u00A0Names list", "x (angstrom sign - 212B)\n: 0041 030A", "\u00A0Unicode Properties"),
                rows.subList(0, 7));
        assertTrue(rows.contains("General_Category: Uppercase_Letter"));
        assertTrue(rows.contains("Bidi_Class: Left_To_Right"));

        tap(0x4E00);
        activity.findViewById(R.id.textViewCharInfo).performClick();
        rows = rows(ShadowAlertDialog.getLatestAlertDialog().getListView());
        // Ideographs have no name of their own and show their range's row name instead.
        assertTrue(rows.contains("Name: <CJK Ideograph>"));
        assertTrue(rows.contains("\u00A0Unihan - Readings"));
        assertTrue(rows.contains("kDefinition: one; a, an; alone"));
        // ideographs added after the first ones share the row of their range too
        tap(0x9FEA);
        assertTrue(text(R.id.textViewCharInfo).startsWith("U+9FEA : <CJK Ideograph>"));
        tap(0x2B820);
        assertTrue(text(R.id.textViewCharInfo).startsWith("U+02B820 : <CJK Ideograph Extension E>"));
    }

    @Test
    public void findListsMatchesByCodePointAndMovesToOne() {
        clickMenu(R.id.menu_find);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText edit = dialog.findViewById(R.id.editTextToFind);
        ListView found = dialog.findViewById(R.id.listCharsFound);
        edit.setText("xyzzyq");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A word with no match gives a single placeholder row, not an empty list.
        assertEquals(Arrays.asList("No character found"), rows(found));

        edit.setText("euro");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        List<String> rows = rows(found);
        assertTrue(rows.contains("\u202A€\u202C (U+20AC): EURO SIGN"));
        // Item ids never go down from row to row, so the matches are listed in code point order.
        int previous = -1;
        for (int i = 0; i < rows.size(); i++) {
            assertTrue(found.getAdapter().getItemId(i) >= previous);
            previous = (int) found.getAdapter().getItemId(i);
        }
        int euro = rows.indexOf("\u202A€\u202C (U+20AC): EURO SIGN");
        // Clicking passes the row's id, the code point, which closes the dialog and selects that
        // character.
        found.performItemClick(null, euro, found.getAdapter().getItemId(euro));
        assertFalse(dialog.isShowing());
        assertEquals(0x20AC, adapter().getSelect());
        assertTrue(text(R.id.textViewCharInfo).startsWith("U+20AC : EURO SIGN"));
    }

    @Test
    public void aboutShowsCopyrightAndVersions() {
        clickMenu(R.id.menu_about);
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(message.startsWith(activity.getString(R.string.str_copyright)));
        assertTrue(message.contains("\nUnicode version: 15.0.0"));
        assertTrue(message.contains("\nUnicode release date: 2022-09-02"));
        assertTrue(message.contains("\nDatabase version: " + activity.getString(R.string.db_version)));
        assertTrue(message.contains("\nDatabase date: " + activity.getString(R.string.db_date)));
    }

    @Test
    public void withoutDatabaseFindAndAboutSayNoDatabase() {
        controller.pause();
        // The database is closed on pause, so the menu items run without it.
        assertFalse(UnicodeInfo.isDbAvailable());
        String noDb = activity.getString(R.string.str_error_no_database);
        clickMenu(R.id.menu_find);
        assertEquals(noDb, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        clickMenu(R.id.menu_about);
        // The about message still shows, but it ends with the no-database text.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith("\n" + noDb));
    }

    @Test
    public void databaseIsCopiedWhenMissingOrOutdatedAndReopenedOnResume() {
        File dbFile = new File(activity.getFilesDir(), "Unicode.db");
        assertTrue(dbFile.exists());
        assertTrue(UnicodeInfo.isDbAvailable());
        controller.pause();
        assertFalse(UnicodeInfo.isDbAvailable());

        // Replaces the database with one that has only two tables and a dbVersion of 0. After the
        // resume the version string matches the app's own again, and a real character lookup
        // works.
        dbFile.delete();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        old.execSQL("CREATE TABLE Version (Key TEXT, Value TEXT)");
        old.execSQL("CREATE TABLE PropValAlias (Key TEXT, Desc TEXT)");
        old.execSQL("INSERT INTO Version VALUES ('dbVersion', '0'), ('dbRelDate', '2000-01-01')");
        old.close();
        controller.resume();
        assertTrue(UnicodeInfo.isDbAvailable());
        assertTrue(UnicodeInfo.getVersionInfo().contains("Database version: " + activity.getString(R.string.db_version)));
        // getCharInfo returns a map keyed by property short name, and na holds the character's
        // name.
        assertEquals("LATIN CAPITAL LETTER A", UnicodeInfo.getCharInfo(0x41).get("na"));
    }

    @Test
    public void helpItemsShowTheirPages() throws Exception {
        // Each row pairs a menu id with its expected dialog title, and lines up by index with
        // pages.
        int[][] items = {
                {R.id.menu_help_colors, R.string.dlg_title_help_colors},
                {R.id.menu_help_nameslist, R.string.dlg_title_help_nameslist},
                {R.id.menu_help_unihan, R.string.dlg_title_help_unihan},
                {R.id.menu_licenses, R.string.dlg_title_help_licenses},
        };
        String[] pages = {"colors", "nameslist", "unihan", "licenses"};
        for (int i = 0; i < items.length; i++) {
            clickMenu(items[i][0]);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(activity.getString(items[i][1]), shadowOf(dialog).getTitle().toString());
            WebView page = (WebView) shadowOf(dialog).getView();
            assertEquals("file:///android_asset/html/" + pages[i] + ".html", shadowOf(page).getLastLoadedUrl());
            // Opening the asset shows that the page exists: open throws if it doesn't, and the
            // test passes that exception on.
            activity.getAssets().open("html/" + pages[i] + ".html").close();
        }
    }

    @Test
    public void notoFontsDrawEachBlockInItsFont() {
        // The font menu item is checkable, and each click flips its checked state.
        clickMenu(R.id.menu_use_noto_fonts);
        assertTrue(menu().findItem(R.id.menu_use_noto_fonts).isChecked());
        TextView latin = adapter().getView(0x41, null, grid).findViewById(R.id.cellBigChar);
        assertNotSame(Typeface.DEFAULT, latin.getTypeface());
        // A cell that gets its block's font has a typeface other than the default and the ok
        // colour.
        assertEquals(color(R.color.foreground_font_ok), latin.getCurrentTextColor());
        tap(0x41);
        // The big character view uses the very same Typeface object as the grid cell.
        assertSame(latin.getTypeface(), ((CharView) activity.findViewById(R.id.textViewBigChar)).getTypeface());

        TextView noFont = adapter().getView(0x870, null, grid).findViewById(R.id.cellBigChar);
        // With the option on, 0x870 keeps the default typeface and takes the fallback colour.
        assertSame(Typeface.DEFAULT, noFont.getTypeface());
        assertEquals(color(R.color.foreground_font_fallback), noFont.getCurrentTextColor());

        clickMenu(R.id.menu_use_noto_fonts);
        assertFalse(menu().findItem(R.id.menu_use_noto_fonts).isChecked());
        latin = adapter().getView(0x41, null, grid).findViewById(R.id.cellBigChar);
        // Unchecking the option returns cells to the default typeface.
        assertSame(Typeface.DEFAULT, latin.getTypeface());
    }
}
