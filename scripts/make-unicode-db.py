#!/usr/bin/env python3
"""Makes the app's character database, assets/Unicode.db, from the Unicode Character Database
files (Debian's package unicode-data puts them in /usr/share/unicode).

Usage: make-unicode-db.py UNICODE_DIR STRINGS_XML OUT_DB

Tables, as UnicodeInfo and DialogCharInfo read them:
  Version(Key, Value)            uVersion, uRelDate, and dbVersion, dbRelDate from STRINGS_XML
  PropValAlias(Key, Desc)        "gc" -> General_Category, "gc:Lu" -> Uppercase_Letter
  UnicodeData(CodePoint, ...)    a column for each field, named by its property's short name;
                                 a First/Last range is one row at its first code point
  NamesList(CodePoint, Description)  the annotation lines under each character
  Unihan(CodePoint, ...)         for each Unihan_*.txt a column sep<Name>, then its fields
"""
import bz2
import glob
import os
import re
import sqlite3
import sys
import xml.etree.ElementTree as ElementTree

# UnicodeData.txt's fields after the code point; "$" joins the properties that one field holds
UNICODE_DATA_COLUMNS = ['na', 'gc', 'ccc', 'bc', 'dt$dm', 'nt:De$nv', 'nt:Di$nv', 'nt:Nu$nv',
                        'Bidi_M', 'na1', 'isc', 'suc', 'slc', 'stc']


def read(path):
    opener = bz2.open if path.endswith('.bz2') else open
    with opener(path, 'rt', encoding='utf-8') as f:
        return f.read().splitlines()


def fields(path):
    """The ';'-separated fields of each data line, comments left out."""
    for line in read(path):
        line = line.split('#', 1)[0].strip()
        if line:
            yield [f.strip() for f in line.split(';')]


def create(db, table, columns, rows):
    names = ', '.join('"%s" TEXT' % c for c in columns)
    db.execute('CREATE TABLE %s (CodePoint INTEGER PRIMARY KEY, %s)' % (table, names))
    marks = ', '.join('?' * (len(columns) + 1))
    db.executemany('INSERT INTO %s VALUES (%s)' % (table, marks), rows)


def main(ucd, strings_xml, out):
    if os.path.exists(out) and os.path.getmtime(out) > max(
            os.path.getmtime(__file__), os.path.getmtime(strings_xml)):
        return
    tmp = out + '.tmp'
    if os.path.exists(tmp):
        os.remove(tmp)
    db = sqlite3.connect(tmp)

    strings = {e.get('name'): e.text for e in ElementTree.parse(strings_xml).getroot()}
    names_list = read(os.path.join(ucd, 'NamesList.txt'))
    version = re.search(r'The Unicode Standard (\S+)', '\n'.join(names_list[:5])).group(1)
    rel_date = re.search(r'^# Date: (\S+)', '\n'.join(read(os.path.join(ucd, 'ReadMe.txt'))),
                         re.M).group(1)
    db.execute('CREATE TABLE Version (Key TEXT PRIMARY KEY, Value TEXT)')
    db.executemany('INSERT INTO Version VALUES (?, ?)', [
        ('uVersion', version), ('uRelDate', rel_date),
        ('dbVersion', strings['db_version']), ('dbRelDate', strings['db_date'])])

    db.execute('CREATE TABLE PropValAlias (Key TEXT PRIMARY KEY, Desc TEXT)')
    aliases = {f[0]: f[1] for f in fields(os.path.join(ucd, 'PropertyAliases.txt'))}
    for f in fields(os.path.join(ucd, 'PropertyValueAliases.txt')):
        # ccc lines give the number, then the short and the long name
        aliases[f[0] + ':' + f[1]] = f[3] if f[0] == 'ccc' else f[2]
    db.executemany('INSERT INTO PropValAlias VALUES (?, ?)', aliases.items())

    rows = []
    for line in read(os.path.join(ucd, 'UnicodeData.txt')):
        f = line.split(';')
        if f[1].endswith(', Last>'):
            continue
        f[1] = f[1].replace(', First>', '>')
        rows.append([int(f[0], 16)] + [v or None for v in f[1:]])
    create(db, 'UnicodeData', UNICODE_DATA_COLUMNS, rows)

    notes = {}
    cp = None
    for line in names_list:
        m = re.match(r'([0-9A-F]{4,6})\t', line)
        if m:
            cp = int(m.group(1), 16)
        elif line.startswith('\t') and cp is not None:
            notes.setdefault(cp, []).append(line.strip())
        else:
            cp = None
    create(db, 'NamesList', ['Description'], [(c, '\n'.join(n)) for c, n in notes.items()])

    columns = []
    unihan = {}
    for path in sorted(glob.glob(os.path.join(ucd, 'Unihan_*.txt*'))):
        columns.append('sep' + re.match(r'Unihan_(\w+)\.txt', os.path.basename(path)).group(1))
        for line in read(path):
            if line.startswith('U+'):
                code, field, value = line.split('\t', 2)
                if field not in columns:
                    columns.append(field)
                unihan.setdefault(int(code[2:], 16), {})[field] = value
    create(db, 'Unihan', columns,
           [[c] + [values.get(col) for col in columns] for c, values in unihan.items()])

    db.commit()
    db.close()
    os.replace(tmp, out)


if __name__ == '__main__':
    main(*sys.argv[1:4])
