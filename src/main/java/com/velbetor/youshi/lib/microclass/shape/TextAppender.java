/*
 * Receives text as a slice of a char array: length chars of ch, beginning at start.
 */
package com.velbetor.youshi.lib.microclass.shape;

public interface TextAppender {
    void append(char[] ch, int start, int length);
}
