/*
 * Holds whether DRM is enabled and the asset id it uses.
 */
package fi.telbetra.network.mcc.v1

import java.io.Serializable

class Drm(val enabled: Boolean, val assetId: String): Serializable
