package net.callafen.unicodecharmap;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class UnicodeInfo {

	private final static String DB_NAME="Unicode.db";
	private final static String KEY_DB_VERSION = "dbVersion";
	private final static String KEY_DB_DATE = "dbRelDate";

	// start/end pairs of blocks whose code points share one database entry
	private final static int []ranges = {	0x3400, 0x4DBF,
								0x4E00, 0x9FFF,
								0xAC00, 0xD7A3,
								0xD800, 0xDB7F,
								0xDB80, 0xDBFF,
								0xDC00, 0xDFFF,
								0xE000, 0xF8FF,
								0x17000, 0x187F7,
								0x18D00, 0x18D08,
								0x20000, 0x2A6DF,
								0x2A700, 0x2B739,
								0x2B740, 0x2B81D,
								0x2B820, 0x2CEA1,
								0x2CEB0, 0x2EBE0,
								0x30000, 0x3134A,
								0x31350, 0x323AF,
								// supplementary private use areas
								0xf0000, 0xffffd,
								0x100000, 0x10fffd,
	};

	private final static String HEX4="[0-9a-fA-F]{4}";
	private final static String HEX2="[0-9a-fA-F]{2}";

	private static SQLiteDatabase myDb = null;
	private static Context context;
	private static Map<String, String> versionInfo;
	private static Map<String, String> propValAlias;
	private static int copyRetries = 3;

	private UnicodeInfo() {}

	/**
	 * Any missing handle, table or key counts as outdated, as does a mismatch with the bundled
	 * version or date strings.
	 */
	private static boolean dbNeedsUpdate(Context context) {
		if(myDb==null) {
			return true;
		}
		if(versionInfo == null) {
			return true;
		}
		if (!versionInfo.containsKey(KEY_DB_VERSION) ) {
			return true;
		}
		if (!versionInfo.containsKey(KEY_DB_DATE) ) {
			return true;
		}
		String prevVers = versionInfo.get(KEY_DB_VERSION);
		String currentVers = context.getString(R.string.db_version);
		String prevDate = versionInfo.get(KEY_DB_DATE);
		String currentDate = context.getString(R.string.db_date);
		return !currentVers.equals(prevVers) || !currentDate.equals(prevDate);
	}

	public static void startup(Context c) {
		context = c;
		File dbFile = new File(c.getFilesDir(), DB_NAME);
		openDb(dbFile);
		// Open before checking, because the version check reads the Version table of the existing
		// file. After a copy, reopen to load the new data.
		if(dbNeedsUpdate(c)) {
			Log.w("UnicodeCharMap", "Database needs updating");
			copyDataBase(c, dbFile);
			openDb(dbFile);
		}
	}

	private static void openDb(File dbFile) {
		if(dbFile.exists()) {
			try {
				myDb = SQLiteDatabase.openDatabase(dbFile.toString(), null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
				loadMemDataFromDb();
			} catch (SQLiteException e) {
				// Not rethrown; myDb may stay null, so callers check isDbAvailable.
				Log.e("Error", e.getMessage());
			}
		}
	}

	private static void loadMemDataFromDb() {
		if (!isDbAvailable()) {
			return;
		}
		// Caches load only when null; shutdown resets them to force a reload.
		if(propValAlias==null) {
			propValAlias = new HashMap<>();
			String [] columns = {"Key", "Desc"};
			Cursor cur = myDb.query("PropValAlias",
					columns,		// columns returned in result
					null,	// selection
					null,	// selection args
					null,	// group by
					null,	// having
					null	// order
			);
			while (cur.moveToNext()) {
                    propValAlias.put(cur.getString(0), cur.getString(1));
			}
			cur.close();
		}
		if(versionInfo==null) {
			versionInfo = new HashMap<>();
			String [] columns = {"Key", "Value"};
			Cursor cur = myDb.query("Version",
					columns,		// columns returned in result
					null,	// selection
					null,	// selection args
					null,	// group by
					null,	// having
					null	// order
			);
			while (cur.moveToNext()) {
				versionInfo.put(cur.getString(0), cur.getString(1));
			}
			cur.close();
		}
	}

	public static void shutdown() {
		if(myDb != null) {
			myDb.close();
			myDb = null;
			propValAlias = null;
			versionInfo = null;
		}
	}
	
	private static void copyDataBase(Context c, File dbFile) {
		// Close first so the file is not open while it is overwritten; shutdown also clears the
		// caches so reopening reloads them.
		if(myDb!=null) shutdown();
		// Counter starts at 3, so at most two copies are attempted per process; later calls return
		// without touching the file.
		if((--copyRetries)==0) return;
		try (InputStream myInput = c.getAssets().open(DB_NAME);
			 // Open the empty db as the output stream
			 OutputStream myOutput = new FileOutputStream(dbFile)) {
			// transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer))>0){
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
		} catch (IOException ex) {
			Log.e("Error", ex.getMessage());
		}
	}

	private static int getRangeBegin(int cp) {
		//TODO: optimize, use binary search
		for(int i=0;i<ranges.length; i+=2) {
			if(cp>=ranges[i] && cp<=ranges[i+1]) {
				return ranges[i];
			}
		}
		return cp;
	}

	static Map<String, String> getCharInfo(int cp) {
		Map<String, String> res = new LinkedHashMap<>();
		res.put("Decimal", String.format(Locale.US, "%d", cp));
		// Out-of-range values get only the decimal entry.
		if(cp<0 || cp>AdapterAllCharacters.MAX_CHAR) {
			return res;
		}
		// Stays empty if encoding fails, which leads to the single-unit UTF-16 branch.
		char [] ch = new char[0];
		try {
			ch = Character.toChars(cp);
			String s=new String(ch);
			byte[] sb = s.getBytes("utf-8");
			StringBuilder bu = new StringBuilder();
			for(byte b : sb) {
				// Each byte is followed by a space, e.g. 0x20AC gives "E2 82 AC ".
				bu.append(String.format("%02X ", b));
			}
			res.put("UTF-8", bu.toString());
		} catch(UnsupportedEncodingException ignore) {
		}
		if(ch.length>1) {
			// Supplementary code points, e.g. 0x1F600 gives "D83D DE00".
			res.put("UTF-16", String.format("%04X %04X", (int)ch[0], (int)ch[1]));
		} else {
			res.put("UTF-16", String.format("%04X", cp));
		}
		res.put("UTF-32", String.format("%08X", cp));
		if(isDbAvailable()) {
			int blockBegin = getRangeBegin(cp); // adjust right block begin, for ranges
			Cursor cur;
			cur = myDb.query("NamesList",
					null, // columns to return
					"CodePoint=" + blockBegin,     // columns for the where clause
					null,	// values for the where clause
					null,	// group by
					null,	// filter by row groups
					null	// sort order
			);

			while (cur.moveToNext()) {
				int i, nCol;
				nCol=cur.getColumnCount();
				for(i=0;i<nCol;++i) {
					String key = cur.getColumnName(i);
					String val = cur.getString(i);
					if (val != null) res.put(key, val);
				}
			}
			cur.close();

			res.put("sep", "Unicode Properties");

			cur = myDb.query("UnicodeData",
					null, // columns to return
					"CodePoint=" + blockBegin,     // columns for the where clause
					null,	// values for the where clause
					null,	// group by
					null,	// filter by row groups
					null	// sort order
			);
			while (cur.moveToNext()) {
				int i, nCol;
				nCol=cur.getColumnCount();
				for(i=0;i<nCol;++i) {
					String key = cur.getColumnName(i);
					String val = cur.getString(i);
					if (val != null) res.put(key, val);
				}
			}
			cur.close();

			// Unihan is queried by the exact code point, not the block start.
			cur = myDb.query("Unihan",
					null, // columns to return
					"CodePoint=" + cp,     // columns for the where clause
					null,	// values for the where clause
					null,	// group by
					null,	// filter by row groups
					null	// sort order
			);
			String pendingKeyName = null;
			while (cur.moveToNext()) {
				int i, nCol;
				nCol=cur.getColumnCount();
				for(i=0;i<nCol;++i) {
					String key = cur.getColumnName(i);
					String val = cur.getString(i);
					// Columns starting with "sep" mark sections. The header is added only once a
					// following column in that section has a value, with "sep" stripped from its
					// name.
					if(key.startsWith("sep")) pendingKeyName = key;
					if (val != null) {
						if(pendingKeyName!=null) {
							res.put(pendingKeyName, "Unihan - " + pendingKeyName.substring(3));
							pendingKeyName = null;
						}
						res.put(key, val);
					}
				}
			}
			cur.close();
		}
		// The key column is not shown to the user.
		res.remove("CodePoint");
		return res;
	}

	// return the human readable description stored for 'property'
	// if there is one, return 'value' otherwise
	static String resolveAlias(String property, String value) {
		if(property==null || property.isEmpty()) {
			return value;
		}
		String alias = null;
		if(propValAlias!=null) {
			alias = propValAlias.get(property);
		}

		if(alias==null) {
			alias = value;
		}
		return alias;
	}

	static String codePointToHex(int cp) {
		// Six digits above the BMP: 0x1F600 gives "U+01F600", 0x41 gives "U+0041".
		return String.format((cp>0xFFFF)?"U+%06X":"U+%04X", cp);
	}

	static String codePointToChars(int cp) {
		if(cp<0 || cp>AdapterAllCharacters.MAX_CHAR) return "";
		if(cp <= 0xffff) {
			char c = (char) cp;
			// A lone surrogate cannot form a valid string by itself, so it is shown as empty.
			if (Character.isHighSurrogate(c)) return "";
			if (Character.isLowSurrogate(c)) return "";
		}
		return new String(Character.toChars(cp));
	}

	static String codePointToCharsLtr(int cp) {
		// Wrapped in LEFT-TO-RIGHT EMBEDDING and POP DIRECTIONAL FORMATTING so right-to-left
		// characters display in left-to-right order.
		return "\u202A" + codePointToChars(cp) + "\u202C";
	}

	/**
	 * Takes a string representing a codepoint and returns the matching integer
	 *
	 * Currently accepted forms: <br/>
	 *   - Hex codepoint: <p>20AC</p>
	 *   - String to be converted to codepoint: <p>€,s,$</p>
	 *   - Hex utf-8: <p>C3 83</p>
	 *   - Hex utf-16: <p>D801 DC01</p>
	 */
	static int parseCodePoint(String cpStr) {
		int result = -1;
		if(cpStr==null || cpStr.isEmpty()) return result;
		cpStr = cpStr.trim();
		if(cpStr.isEmpty()) return result;
		// Split on single spaces, so doubled spaces yield empty groups that match neither pattern.
		String[]codes = cpStr.split(" ");
		boolean hex2=true;
		boolean hex4=true;
		for(String s:codes) {
			if(!s.matches(HEX2)) hex2=false;
			if(!s.matches(HEX4)) hex4=false;
		}
		// Checked first: two four-digit groups forming a surrogate pair, e.g. "D801 DC01" gives
		// 0x10401. Other four-digit pairs fall through to the later forms.
		if(codes.length==2 && hex4) {
			try {
				char ch1 = (char) Integer.parseInt(codes[0], 16);
				char ch2 = (char) Integer.parseInt(codes[1], 16);
				if (Character.isSurrogatePair(ch1, ch2)) {
					result = Character.toCodePoint(ch1, ch2);
				}
			} catch (NumberFormatException ignore) {
			}
		}
		if(result>=0) return result; // matched UTF-16 surrogate pair
		// Up to four two-digit groups are read as UTF-8 bytes, e.g. "C3 83" gives 0xC3. A single
		// group such as "80" is invalid UTF-8, so it falls through and is read as hex 0x80.
		if(codes.length<5 && hex2) { // not more than 4 groups of 2 hex digits
			byte []buf = new byte[codes.length];
			try {
				for (int i = 0; i < codes.length; ++i) {
					buf[i] = (byte) Integer.parseInt(codes[i], 16);
				}
				result = new String(buf, "utf-8").codePointAt(0);
				if(result!= 0xfffd) {
					return result;
				}
				// invalid utf-8 decodes to \ufffd (replacement char);
				// accept it only if the entered utf-8 sequence was actually this char
				if(buf.length == 3 && buf[0] == (byte)0xef && buf[1] == (byte)0xbf && buf[2] == (byte)0xbd) {
					return result;
				}
			} catch (NumberFormatException | UnsupportedEncodingException ignore) {
			}
		}
		// Fallback: the first group as hex wins over the literal character, so "a" gives 0x0A,
		// while "€" is not hex and gives 0x20AC. Only null or blank input returns -1.
		try {
			result = Integer.parseInt(codes[0], 16);
		} catch(NumberFormatException ignore) {
			result = codes[0].codePointAt(0);
		}
		return result;
	}

	static String getTitleForCodePoint(int cp, Map<String,String> props) {
		String title = UnicodeInfo.codePointToHex(cp);
		if(props.containsKey("na")) {
			title += " : ";
			title+= props.get("na");
		}
		return title;
	}

	static List<MiniCharInfo> findCharsByDesc(String desc) {
		List<MiniCharInfo> res = new ArrayList<>();
		// Doubling quotes keeps desc inside the SQL string literal. Call only when isDbAvailable
		// is true.
		desc = desc.replace("'", "''");
		Cursor cur;
		String[] columns = {"CodePoint", "na"};
		cur = myDb.query("UnicodeData",
				columns,		// columns returned in result
				"na like '%"+desc+"%'",	// selection
				null,	// selection args
				null,	// group by
				null,	// having
				null	// order
		);
		while (cur.moveToNext()) {
			int cp = cur.getInt(0);
			String na = cur.getString(1);
			res.add(new MiniCharInfo(cp, na));
		}
		cur.close();

		// Results from both tables are appended, so a code point can appear twice.
		String[] columnsU = {"CodePoint", "kDefinition"};
		cur = myDb.query("Unihan",
				columnsU,		// columns returned in result
				"kDefinition like '%"+desc+"%'",	// selection
				null,	// selection args
				null,	// group by
				null,	// having
				null	// order
		);
		while (cur.moveToNext()) {
			int cp = cur.getInt(0);
			String na = cur.getString(1);
			res.add(new MiniCharInfo(cp, na));
		}
		cur.close();
		return res;
	}

	static String getVersionInfo() {
		StringBuilder res = new StringBuilder();
		// Requires startup to have loaded versionInfo. Each entry starts on a new line.
		for(Map.Entry<String,String> item : versionInfo.entrySet()) {
			res.append('\n');
			res.append(StringIdToResString.getString(context, item.getKey()));
			res.append(item.getValue());
		}
		return res.toString();
	}

	static boolean isDbAvailable() {
		return myDb!=null;
	}

}
