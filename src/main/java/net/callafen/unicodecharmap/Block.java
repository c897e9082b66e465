package net.callafen.unicodecharmap;

/**
 * Defines a Unicode Code Point Block
 */
class Block {
	/** First code point in the block (inclusive) */
	public final int startCodePoint;

	/** Last code point in the block (inclusive) */
	public final int endCodePoint;

	/** ID of the Unicode block name string resource */
	private final int resourceId;

	/** Font preferred for displaying the code points in this block */
	public final String fontName;


	/**
	 * Constructs definition of block of Unicode code points.
	 * Each block in described by first and last code point (both inclusive)
	 * and the preferred/suggested font for this block.
	 * Also holds the reference to the translatable name
	 *
	 * @param start_ Start of the block
	 * @param end_ End of the block. Must be end >= start
	 * @param resource_id_ Resource ID for the localized name of this block
	 * @param font_name_ String name of preferred font to render characters in this block
	 */
	public Block(final int start_, final int end_, final int resource_id_, final String font_name_) {
		startCodePoint = start_;
		endCodePoint = end_;
		resourceId = resource_id_;
		fontName = font_name_;
	}

	/**
	 * Generates a string representation of the Unicode block, containing
	 * the block name followed by the Unicode code points (in hex)
	 * start-end values
	 */
	@Override
	public String toString() {
		// The block filter in AdapterUnicodeBlocks matches against this exact text, so format
		// changes alter search results.
		return String.format("%s [%s-%s]", //$NON-NLS-1$
			getFriendlyName(),
			UnicodeInfo.codePointToHex(startCodePoint),
			UnicodeInfo.codePointToHex(endCodePoint));
	}


	/**
	 * Translate the incoming Unicode Block name (ID) into a pretty string
	 * from resources
	 *
	 * @return The pretty name (translatable) of the block as string
	 */
	public String getFriendlyName() {
		// -1 marks a block with no name resource. It shows an empty name, and toString then holds
		// only the range.
		if (resourceId == -1)
			return ""; //$NON-NLS-1$

		// Looked up on each call through MainActivity's static context, which must already be set.
		return MainActivity.getAppContext().getString(resourceId);
	}
}
