package app.text

import a0.A1_2

/**
 * The value is fixed at construction and never changes.
 */
internal class BooleanValue(override val value: Boolean) : A1_2<Boolean>
