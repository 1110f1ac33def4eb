/*
 * Declares a final class with no fields, methods or constructors.
 */
package ca.jalvanix.mapping;

public final class EmptyHolder {
}
