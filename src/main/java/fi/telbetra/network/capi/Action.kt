/*
 * Sealed base for actions parsed from content JSON.
 */
package fi.telbetra.network.capi

sealed class Action
