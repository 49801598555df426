// Stand-in for the Sourcepoint CMP SDK: the account, property and campaigns the library is set up
// with.
package com.sourcepoint.cmplibrary.model.exposed

import com.sourcepoint.cmplibrary.exception.CampaignType
import com.sourcepoint.cmplibrary.model.MessageLanguage

data class SpConfig(
    val accountId: Int,
    val propertyName: String,
    val messageLanguage: MessageLanguage,
    val campaigns: List<SpCampaign>,
)

/**
 * targetingParams are the key-value pairs the campaign is targeted with.
 */
data class SpCampaign(
    val campaignType: CampaignType,
    val targetingParams: List<Pair<String, String>>,
)
