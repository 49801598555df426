/*
 * Carries the switch_sorting integer from JSON as switchSorting.
 */
package fi.telbetra.network.capi

import com.google.gson.annotations.SerializedName

class CapiV2Params(@SerializedName("switch_sorting") val switchSorting: Int)
