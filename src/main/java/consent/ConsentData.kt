package consent

/**
 * The user's consent as the consent platform last reported it: one flag per purpose, whether GDPR
 * applies, and the IAB TCF consent string. The purpose flags are named after the platform's
 * categories (spad, sppd, spam, spma, spcx and purpose 1).
 */
data class ConsentData(
    val spAdConsent: Boolean,
    val spPdConsent: Boolean,
    val spAmConsent: Boolean,
    val spMaConsent: Boolean,
    val spCxConsent: Boolean,
    val purpose1Consent: Boolean,
    val gdprApplies: Boolean,
    val iabConsentString: String,
) {
    val spad: Boolean get() = spAdConsent
    val sppd: Boolean get() = spPdConsent
    val spam: Boolean get() = spAmConsent
    val spma: Boolean get() = spMaConsent
    val spcx: Boolean get() = spCxConsent

    /** True when the user accepted no purpose at all. */
    val isOptedOut: Boolean
        get() = !(spAdConsent || spPdConsent || spAmConsent || spMaConsent || spCxConsent || purpose1Consent)

    fun getConsentString(): String = iabConsentString

    // The purpose behind each question, as CdpSetup reports them to the CDP.
    fun isAnalyticsAllowed(): Boolean = spAdConsent

    fun isDataSaleAllowed(): Boolean = spPdConsent

    fun isPersonalizationAllowed(): Boolean = spCxConsent

    fun isMarketingAllowed(): Boolean = spAmConsent

    fun isThirdPartyAllowed(): Boolean = spMaConsent

    fun isAdsAllowed(): Boolean = purpose1Consent

    /** True when every purpose is accepted. */
    fun hasConsent(): Boolean =
        isAnalyticsAllowed() && isDataSaleAllowed() && isPersonalizationAllowed() &&
            isMarketingAllowed() && isThirdPartyAllowed() && isAdsAllowed()
}
