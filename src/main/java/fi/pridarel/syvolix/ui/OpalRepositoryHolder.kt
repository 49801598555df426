/*
 * Receives an OpalApiRepository through constructor injection and keeps it in a private property.
 */
package fi.pridarel.syvolix.ui

import javax.inject.Inject
import app.opal.OpalApiRepository

class OpalRepositoryHolder @Inject constructor(
    private val opalApiRepository: OpalApiRepository
)
