#!/usr/bin/env python3
"""Writes a plain placeholder PNG: one solid colour. Usage: png.py FILE RRGGBB [W H]"""
import struct, sys, zlib

def png(path, rgb, w=24, h=24):
    r, g, b = bytes.fromhex(rgb)
    raw = b''.join(b'\0' + bytes([r, g, b]) * w for _ in range(h))
    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    data = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
    data += chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b'')
    open(path, 'wb').write(data)

if __name__ == '__main__':
    a = sys.argv
    png(a[1], a[2], int(a[3]) if len(a) > 3 else 24, int(a[4]) if len(a) > 4 else 24)
