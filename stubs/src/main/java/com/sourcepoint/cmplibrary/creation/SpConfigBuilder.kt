// Stand-in for the Sourcepoint CMP SDK: the builder behind config { }.
package com.sourcepoint.cmplibrary.creation

import com.sourcepoint.cmplibrary.exception.CampaignType
import com.sourcepoint.cmplibrary.model.MessageLanguage
import com.sourcepoint.cmplibrary.model.exposed.SpCampaign
import com.sourcepoint.cmplibrary.model.exposed.SpConfig

class SpConfigBuilder {
    var accountId: Int = 0
    var propertyName: String = ""
    var messLanguage: MessageLanguage = MessageLanguage.FINNISH
    private val campaigns = mutableListOf<SpCampaign>()

    /** Adds a campaign with its targeting parameters. */
    operator fun Pair<CampaignType, List<Pair<String, String>>>.unaryPlus() {
        campaigns.add(SpCampaign(first, second))
    }

    fun build(): SpConfig = SpConfig(accountId, propertyName, messLanguage, campaigns.toList())
}

fun config(block: SpConfigBuilder.() -> Unit): SpConfig = SpConfigBuilder().apply(block).build()
