/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.ixmeno.lib.adv;

class AdPlaceholder {
}
