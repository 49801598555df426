/*
 * Turns LoginState into a no-argument function that hands back its active-state Flow<Boolean>
 * unchanged.
 */
package fi.pridarel.syvolix.player

import app.storage.LoginState
import kotlinx.coroutines.flow.Flow

class AppStateProvider(private val applicationStateRepository: LoginState) :
    () -> Flow<Boolean> {
    override fun invoke(): Flow<Boolean> {
        return applicationStateRepository.getActiveFlow()
    }
}
