/* Stand-in for the image loader's queue order under its shortened name. */
package com.c.a.b.a;

public enum h {
    FIFO, LIFO
}
