package app.text

/**
 * A new, empty state holder, as StateFactory hands them out.
 */
internal class StateObject
