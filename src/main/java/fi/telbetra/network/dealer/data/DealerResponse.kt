/*
 * Sealed base type for dealer replies, as carried by DealerExceptionV1.
 */
package fi.telbetra.network.dealer.data

sealed class DealerResponse
