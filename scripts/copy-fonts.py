#!/usr/bin/env python3
"""Copies into FONTS_DIR every font file that BlocksInfo.java names, from Debian's packages
fonts-noto-core and fonts-croscore. A file that they lack is a copy of the nearest font that they
hold, under the name that the app asks for, so that its font calls stay.

Usage: copy-fonts.py BLOCKS_INFO_JAVA FONTS_DIR
"""
import os
import re
import shutil
import sys

SOURCES = ['/usr/share/fonts/truetype/noto', '/usr/share/fonts/truetype/croscore']
STAND_INS = {
    'MezenetsUnicode.otf': 'NotoMusic-Regular.ttf',
    'NotoColorEmoji.ttf': 'NotoSansSymbols2-Regular.ttf',
    'NotoSansCJKsc-Regular.otf': 'NotoSans-Regular.ttf',
    'NotoSansSymbols-OLD-Regular.ttf': 'NotoSansSymbols-Regular.ttf',
    'NotoSansTibetan-Regular.ttf': 'NotoSerifTibetan-Regular.ttf',
    'unifont-13.0.06.ttf': 'NotoSansSyriac-Regular.ttf',
    'unifont_upper-13.0.06.ttf': 'NotoSans-Regular.ttf',
}


def main(blocks_info, fonts_dir):
    os.makedirs(fonts_dir, exist_ok=True)
    with open(blocks_info, encoding='utf-8') as f:
        names = set(re.findall(r'"([\w.-]+\.[ot]tf)"', f.read()))
    for name in sorted(names):
        source = STAND_INS.get(name, name)
        path = next(os.path.join(d, source) for d in SOURCES if os.path.exists(os.path.join(d, source)))
        shutil.copyfile(path, os.path.join(fonts_dir, name))


if __name__ == '__main__':
    main(*sys.argv[1:3])
