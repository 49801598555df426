/*
 * Holds the list of icons built by the icon deserializer.
 */
package fi.telbetra.network.capi

class Icons(val list: List<Icon>)
