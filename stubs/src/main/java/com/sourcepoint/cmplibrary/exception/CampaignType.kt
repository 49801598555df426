// Stand-in for the Sourcepoint CMP SDK: the consent campaigns.
package com.sourcepoint.cmplibrary.exception

enum class CampaignType {
    GDPR,
}
