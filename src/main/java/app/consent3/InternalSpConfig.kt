package app.consent3

/**
 * authId may be null; nothing here requires it to be set.
 */
internal data class InternalSpConfig(
    val spConfig: ConsentConfig,
    val authId: String?
)
