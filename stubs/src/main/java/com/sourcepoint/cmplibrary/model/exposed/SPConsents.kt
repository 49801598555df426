// Stand-in for the Sourcepoint CMP SDK: the consents the library reports to the app.
package com.sourcepoint.cmplibrary.model.exposed

class SPConsents(
    val gdpr: SPGDPRConsent? = null,
)

class SPGDPRConsent(
    val consent: GDPRConsent? = null,
)

/**
 * tcData holds the IAB TCF values (for example "IABTCF_TCString"); acceptedCategories the ids of the
 * purposes the user accepted.
 */
class GDPRConsent(
    val tcData: Map<String, Any?> = emptyMap(),
    val acceptedCategories: List<String> = emptyList(),
)
