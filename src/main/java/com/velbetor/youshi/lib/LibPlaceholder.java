/*
 * Declares an empty final class with no members or behavior.
 */
package com.velbetor.youshi.lib;

public final class LibPlaceholder {
}
