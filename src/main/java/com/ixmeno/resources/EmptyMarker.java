/*
 * Declares an empty final class with no fields or methods.
 */
package com.ixmeno.resources;

public final class EmptyMarker{
}
