/*
 * Declares a package-private final class with no members.
 */
package app.tagmanager;

final class EmptyHolder {
}
