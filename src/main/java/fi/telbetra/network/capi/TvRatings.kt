/*
 * Holds an optional list of warnings and an optional age limit.
 */
package fi.telbetra.network.capi

class TvRatings(val warnings: List<String>?, val agelimit: Int?)
