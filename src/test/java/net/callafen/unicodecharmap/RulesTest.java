/*
 * Calls the app's helpers directly rather than through menus: parsing of typed code points,
 * lookups of block indexes including gaps and out-of-range values, the text filter of the block
 * list, and the background colour of grid cells. The last two tests build a MainActivity only to
 * have a Context and a parent GridView.
 */
package net.callafen.unicodecharmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules that the jobs rest on: parsing typed code points, block lookups, the block filter and
 * the grid's colours.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void parseCodePointReadsEachForm() {
        // Surrounding spaces are trimmed, and hex byte groups may be lower case.
        assertEquals(0x20AC, UnicodeInfo.parseCodePoint(" 20AC "));
        assertEquals(0x20AC, UnicodeInfo.parseCodePoint("€"));
        assertEquals(0x20AC, UnicodeInfo.parseCodePoint("e2 82 ac"));
        // The three UTF-8 bytes carry 1111, 111111 and 111101, which join to 0xFFFD.
        assertEquals(0xFFFD, UnicodeInfo.parseCodePoint("EF BF BD"));
        // A surrogate pair is combined: ((0xD801 - 0xD800) << 10 | (0xDC01 - 0xDC00)) + 0x10000 =
        // 0x10401.
        assertEquals(0x10401, UnicodeInfo.parseCodePoint("D801 DC01"));
    }

    @Test
    public void parseCodePointFallsThroughToFirstGroup() {
        // invalid UTF-8 and a pair that is no surrogate pair are read as hex of the first group
        assertEquals(0x80, UnicodeInfo.parseCodePoint("80"));
        // C3 starts a two-byte sequence, so the four further bytes make the input invalid and only
        // C3 is read.
        assertEquals(0xC3, UnicodeInfo.parseCodePoint("C3 41 41 41 41"));
        // 0041 is not a high surrogate, so the pair is not joined.
        assertEquals(0x0041, UnicodeInfo.parseCodePoint("0041 0042"));
        // hex wins over the literal character
        assertEquals(0x0A, UnicodeInfo.parseCodePoint("a"));
        // zeta is not hex, so its first character, z, is taken.
        assertEquals('z', UnicodeInfo.parseCodePoint("zeta"));
        // Blank input and null both give -1.
        assertEquals(-1, UnicodeInfo.parseCodePoint("   "));
        assertEquals(-1, UnicodeInfo.parseCodePoint(null));
    }

    @Test
    public void blockLookupsInGapsAndOutOfRange() {
        // 0x7F is the last code point of block 0 and 0x80 the first of block 1.
        assertEquals(0, BlocksInfo.blockIndexForCodePoint(0x7F));
        assertEquals(1, BlocksInfo.blockIndexForCodePoint(0x80));
        // 0x2FE0 lies in a gap between blocks, so the exact lookup gives -1.
        assertEquals(-1, BlocksInfo.blockIndexForCodePoint(0x2FE0));
        assertEquals(-1, BlocksInfo.blockIndexForCodePoint(0x110000));
        assertEquals(-1, BlocksInfo.blockIndexForCodePoint(-1));

        // The closest lookup gives the next block for a gap, block 0 below the range and the last
        // block above it.
        int next = BlocksInfo.closestBlockIndexForCodePoint(0x2FE0);
        assertEquals(0x2FF0, BlocksInfo.blocks[next].startCodePoint);
        assertEquals(0, BlocksInfo.closestBlockIndexForCodePoint(-5));
        assertEquals(BlocksInfo.blocks.length - 1, BlocksInfo.closestBlockIndexForCodePoint(0x110000));

        // In a gap, blockForCodePoint returns a one-code-point block with an empty name instead of
        // -1 or null.
        Block gap = BlocksInfo.blockForCodePoint(0x2FE0);
        assertEquals(0x2FE0, gap.startCodePoint);
        assertEquals(0x2FE0, gap.endCodePoint);
        assertEquals("", gap.getFriendlyName());
        // Compared by identity: inside a block, the method returns the array element itself.
        assertTrue(BlocksInfo.blockForCodePoint(0x41) == BlocksInfo.blocks[0]);
    }

    @Test
    public void blockFilterTakesRegexOrPlainText() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdapterUnicodeBlocks blocks = new AdapterUnicodeBlocks(activity);
        // The lower-case pattern matches Latin, so the match ignores case, and ^ anchors it to the
        // start of the name.
        blocks.filterText("^latin");
        assertEquals(9, blocks.getCount());
        assertEquals("Latin-1 Supplement [U+0080-U+00FF]", blocks.getItem(0).toString());
        blocks.filterText("greek");
        assertEquals(4, blocks.getCount());
        // The escaped bracket reaches the range text in the shown name, and the first match starts
        // at 0x100.
        blocks.filterText("ext.*-a \\[");
        assertEquals(0x100, blocks.getItemId(0));
        // an invalid expression is matched as plain text
        blocks.filterText("[u+00");
        // An unclosed [ makes the expression invalid, so the text is looked for as it stands and
        // two blocks match.
        assertEquals(2, blocks.getCount());
        assertEquals(0x80, blocks.getItemId(1));
    }

    @Test
    public void gridColoursForSelectionNoncharactersBlocksAndFavorites() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gridView);
        AdapterCharacterSet cells = new AdapterAllCharacters(activity);
        // The selected cell 0xFDD0 takes the selection colour over the no-block colour that
        // 0xFDEF, 0x1FFFE and 0x10FFFF show, and that the gap at 0x2FE0 shows too. Block 0 is even
        // and block 1 is odd, which sets the colours for 0x41 and 0x80.
        cells.setSelect(0xFDD0);
        AdapterCharacterSet.addFavorite(0x80);
        int[][] expected = {
                {0xFDD0, R.color.background_selection},
                {0xFDEF, R.color.background_no_block},
                {0x1FFFE, R.color.background_no_block},
                {0x10FFFF, R.color.background_no_block},
                {0x2FE0, R.color.background_no_block},
                {0x41, R.color.background_block_even},
                {0x80, R.color.background_block_odd},
        };
        for (int[] row : expected) {
            ColorDrawable background = (ColorDrawable) cells.getView(row[0], null, grid).getBackground();
            assertEquals(Integer.toHexString(row[0]), activity.getResources().getColor(row[1]), background.getColor());
        }
        // The favourite colour is set on the hex view only, while the whole cell keeps its block
        // colour.
        assertEquals(activity.getResources().getColor(R.color.background_favorite),
                ((ColorDrawable) cells.getView(0x80, null, grid).findViewById(R.id.cellHexVal).getBackground()).getColor());
    }
}
