#!/usr/bin/env python3
# Writes plain placeholder art: one solid shape per drawable, as a small PNG in src/main/res/drawable.
# Usage: python3 .ci/placeholder.py NAME RRGGBB [WIDTH HEIGHT] [circle]
import struct, sys, zlib
name, rgb = sys.argv[1], bytes.fromhex(sys.argv[2])
w, h = (int(sys.argv[3]), int(sys.argv[4])) if len(sys.argv) > 4 else (48, 48)
circle = 'circle' in sys.argv[5:]
rows = b''
for y in range(h):
    row = b'\0'
    for x in range(w):
        inside = not circle or (x - w / 2 + .5) ** 2 + (y - h / 2 + .5) ** 2 <= (min(w, h) / 2) ** 2
        row += rgb + (b'\xff' if inside else b'\0')
    rows += row
chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
png = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0)) + chunk(b'IDAT', zlib.compress(rows, 9)) + chunk(b'IEND', b'')
open('src/main/res/drawable/%s.png' % name, 'wb').write(png)
