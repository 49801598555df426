/*
 * Serializable pair of minimum and maximum buffer values, both Long.
 */
package fi.telbetra.network.mcc.v1

import java.io.Serializable

class Buffer(val min: Long, val max: Long): Serializable
