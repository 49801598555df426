package browsing

import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import app.structure.StructureApiRepository
import fi.telbetra.network.structure.App
import fi.telbetra.network.structure.AppConfigResponse
import fi.telbetra.network.structure.Apps
import fi.telbetra.network.structure.BlacklistedVersions
import fi.telbetra.network.structure.MinimumVersion
import fi.telbetra.network.structure.RecommendedVersion
import fi.telbetra.network.structure.StructureApi
import java.io.File
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import fi.pridarel.syvolix.ui.SyvolixHomeViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.AppDriver
import start.StandInBackend

/** Job 6: the forced update check from the app config the structure API gives. */
@RunWith(RobolectricTestRunner::class)
class UpdateCheckTest {
    companion object {
        @ClassRule @JvmField val backend = StandInBackend(keepUncaught = false)
    }


    @Test
    fun currentVersionIsUpToDateWithTheStandInsConfig() {
        val activity = AppDriver.launch(AppDriver.startIntent(null)).get()
        val home = AppDriver.viewModel(activity, SyvolixHomeViewModel::class.java)
        var state: UpdateUseCases.UpdateState? = null
        // The collector keeps the latest emitted state in state, which await polls until it is
        // non-null.
        CoroutineScope(Dispatchers.Main).launch { home.getAppVersionPolicy().collect { state = it } }

        assertEquals(UpdateUseCases.UpdateState.UpToDate, AppDriver.await { state })
    }

    /** A fresh config stored by StructureApiRepository is read without asking the structure API. */
    private fun stateFor(versionCode: Int): UpdateUseCases.UpdateState = runBlocking {
        // The thresholds are: 61000 is blacklisted, the minimum is 61500 and the recommended
        // version is 61800.
        val app = App(
            blacklistedVersions = BlacklistedVersions("Estetty", versionCodes = listOf(61000)),
            minimumVersion = MinimumVersion("Pakollinen", versionCode = 61500),
            recommendedVersion = RecommendedVersion("Suositeltu", versionCode = 61800),
        )
        // The temp file is deleted right after it is created, so the store starts with no existing
        // data at a unique path.
        val store = PreferenceDataStoreFactory.create { File.createTempFile("structure", ".preferences_pb") .also { it.delete() } }
        store.edit {
            it[stringPreferencesKey("appConfig")] = Json.encodeToString(AppConfigResponse(Apps(listOf(app))))
            // Stamping the current time makes the stored config count as fresh, so the repository
            // reads it instead of calling the API.
            it[longPreferencesKey("timestamp")] = System.currentTimeMillis()
        }
        // A dynamic proxy implements StructureApi with every method throwing, so any fetch fails
        // the test and names the method called.
        val noCalls = Proxy.newProxyInstance(StructureApi::class.java.classLoader, arrayOf(StructureApi::class.java)) { _, m, _ ->
            throw AssertionError("structure API called: ${m.name}")
        } as StructureApi
        UpdateUseCases(StructureApiRepository(noCalls, "syvolix", store)).getUpdateState(versionCode)
    }

    @Test
    fun blacklistedThenBelowMinimumForceTheUpdateBelowRecommendedOffersIt() {
        // 61000 is on the blacklist, so the update is forced with the blacklist text. 61400 is
        // under 61500, so it is forced. 61700 is under 61800, so the update is only offered. 61800
        // equals the recommended code, so the app is up to date.
        assertEquals(UpdateUseCases.UpdateState.UpdateAvailable("Estetty", true), stateFor(61000))
        assertEquals(UpdateUseCases.UpdateState.UpdateAvailable("Pakollinen", true), stateFor(61400))
        assertEquals(UpdateUseCases.UpdateState.UpdateAvailable("Suositeltu", false), stateFor(61700))
        assertEquals(UpdateUseCases.UpdateState.UpToDate, stateFor(61800))
    }
}
