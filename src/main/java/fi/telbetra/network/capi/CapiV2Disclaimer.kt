/*
 * Holds one disclaimer in two forms, as HTML and as Markdown text.
 */
package fi.telbetra.network.capi

class CapiV2Disclaimer(val html: String, val markdown: String)
