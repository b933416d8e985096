/*
 * Fills a four-entry string table once at class load and overrides a(...) to rewrite the int field
 * i of its reader argument. For an h reader it only calls o(). Otherwise it first fills a zero
 * code through access$3300, then maps 13 to 9, 12 to 8 and 14 to 10. Any other code throws an
 * IllegalStateException whose message joins the table strings with values read from the reader.
 */
package com.google.gson.jpush.b;

import com.google.gson.jpush.internal.a.h;
import com.google.gson.jpush.internal.u_2;

final class b
  extends u_2
{
  private static final String[] z;

  // decodes the obfuscated string table
  static
  {
    String[] table = new String[4];
    String encoded = "";
    // state selects which slot gets the next value: -1 writes slot 0, then 0, 1 and 2 write slots
    // 1, 2 and 3, after which the table is published as z.
    int state = -1;
    String[] result = table;
    int slot = 0;
    outer: while (true)
    {
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int pos;
      int stepDone;
      if (length <= 1)
      {
        pos = 0;
        stepDone = 0;
      }
      else
      {
        pos = 0;
        stepDone = 1;
      }
      while (true)
      {
        if (stepDone == 0)
        {
          int keyIndex = pos;
          char[] buffer = chars;
          while (true)
          {
            char c = buffer[pos];
            int mask;
            // Each character is XORed with a key chosen by its index modulo 5, so index 7 uses
            // case 2 and index 10 returns to case 0.
            switch (keyIndex % 5)
            {
            case 0:
              mask = 84;
              break;
            case 1:
              mask = 111;
              break;
            case 2:
              mask = 27;
              break;
            case 3:
              mask = 11;
              break;
            default:
              mask = 63;
              break;
            }
            buffer[pos] = (char) (mask ^ c);
            pos = keyIndex + 1;
            if (length != 0) {
              break;
            }
            buffer = chars;
            keyIndex = pos;
            pos = length;
          }
          stepDone = 1;
          continue;
        }
        if (length <= pos)
        {
          // Interned so the finished strings share the pooled instances.
          String value = new String(chars).intern();
          switch (state)
          {
          case 0:
            table[slot] = value;
            encoded = "";
            slot = 2;
            table = result;
            state = 1;
            continue outer;
          case 1:
            table[slot] = value;
            slot = 3;
            table = result;
            encoded = "";
            state = 2;
            continue outer;
          case 2:
            table[slot] = value;
            z = result;
            break outer;
          default:
            table[slot] = value;
            encoded = "";
            slot = 1;
            table = result;
            state = 0;
            continue outer;
          }
        }
        stepDone = 0;
      }
    }
  }

  @Override
  public final void a(a reader)
  {
    if (reader instanceof h) {
      ((h) reader).o();
    } else {
      int peeked = reader.i;
      if (peeked == 0) {
        peeked = a.access$3300(reader);
      }
      if (peeked == 13) {
        reader.i = 9;
      } else if (peeked == 12) {
        reader.i = 8;
      } else {
        if (peeked != 14) {
          throw new IllegalStateException(new StringBuilder(z[1]).append(reader.f()).append(z[0])
                  .append(a.access$3400(reader)).append(z[2]).append(reader.u()).append(z[3]).append(reader.q())
                  .toString());
        }
        reader.i = 10;
      }
    }
  }
}
