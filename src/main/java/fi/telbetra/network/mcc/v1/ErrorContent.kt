/*
 * One error entry with its message and the path it refers to.
 */
package fi.telbetra.network.mcc.v1

import java.io.Serializable

class ErrorContent(val message: String, val path: String): Serializable
