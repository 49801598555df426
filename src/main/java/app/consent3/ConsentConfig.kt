package app.consent3

import com.sourcepoint.cmplibrary.model.exposed.SpConfig

/**
 * The configuration a consent library is created with.
 */
data class ConsentConfig(val spConfig: SpConfig)
