/*
 * Pairs an optional image with optional text, and either may be null.
 */
package fi.telbetra.network.capi

class LabelPart(val image: String?, val text: String?)
