/*
 * Declares a package-private class with no fields or methods.
 */
package com.quanelia.youshi.adapter;

class EmptyPlaceholder {
}
