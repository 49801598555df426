/*
 * Renders a Compose debug screen inside a fragment. From it a developer can open pages by id, view
 * entitlements, clear consent, toggle debug switches and choose backend environments, either
 * overall or per API. Each backend selector writes straight to BackendPreferences and mirrors the
 * stored strings in mutableStateOf holders, which refreshBackendPreferences reloads. Saving
 * anything backend-related sets restartPending, and overall or login-API changes also set
 * environmentChanged. Both flags survive recreation through the saved bundle. When the fragment is
 * destroyed outside a configuration change with restartPending set, restartApp clears the session
 * if environmentChanged is set, relaunches the launcher activity and ends the process.
 */
package debug

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import backend.config.BackendProfiles
import app.ui.button.PrimaryButton
import app.podcast.ClientConfig
import consent.ConsentStorage
import dagger.hilt.android.AndroidEntryPoint
import auth2.AuthSession as ServiceEnvironment
import fi.pridarel.syvolix.R
import fi.pridarel.syvolix.ui.NavigationViewModel
import intents.SystemSettingsIntent
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.browsing.action.OpenDebugPage as OpenPageById
import preferences.BackendPreferences
import app.review.InAppReviewViewModel
import app.ui.components.ApiEnvSelectView
import app.ui.components.CapiClientTextField
import app.ui.components.HeaderText
import app.ui.components.OpenContentButton
import app.ui.components.OpenPageByIdTextField
import app.ui.components.OptionSpinnerView
import app.ui.components.SettingSwitch
import theme.AppTheme

@AndroidEntryPoint
class DebugSettingsMenuFragment : InjectedDebugSettingsMenuFragment() {
    @Inject
    lateinit var pridarelEnv: ClientConfig

    /**
     * Injected as a bare String, and each refresh copies this value, not a stored preference, into
     * capiClientState.
     */
    @Inject
    lateinit var capiClient: String

    @Inject
    lateinit var syvolixPridarelEnv: ServiceEnvironment

    /**
     * Scoped to the host activity, so navigation requests go to the activity's model rather than
     * one owned by this fragment.
     */
    protected val settingsViewModel: NavigationViewModel by activityViewModels()
    private val inAppReviewViewModel: InAppReviewViewModel by viewModels()
    private val debugViewModel: DebugViewModel by viewModels()

    /**
     * Holds the raw text of the open-by-id field, and submitSession passes it on untrimmed, even
     * when empty.
     */
    private val sessionInput = mutableStateOf("")

    /**
     * Set by every backend or client save and read in onDestroy to decide whether the app is
     * relaunched.
     */
    private var restartPending = false
    /**
     * Set only by overall environment changes and the login-API selector, and decides whether
     * restartApp clears the session.
     */
    private var environmentChanged = false

    /**
     * Compose reads these holders, and the text field and selectors write into them directly, so a
     * value reaches BackendPreferences only when the matching save callback runs.
     */
    private val capiClientState = mutableStateOf("")
    private val overallBackendState = mutableStateOf("")
    private val capiBackendState = mutableStateOf("")
    private val structureApiBackendState = mutableStateOf("")
    private val mccBackendState = mutableStateOf("")
    private val loginApisBackendState = mutableStateOf("")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On first creation the bundle is null, so both flags start false.
        restartPending = savedInstanceState?.getBoolean("restartPending") ?: false
        environmentChanged = savedInstanceState?.getBoolean("environmentChanged") ?: false

        // Loaded here so the holders are filled before onCreateView composes; requireContext is
        // valid because the fragment is attached by now.
        refreshBackendPreferences()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Kept across rotation so a pending restart is not lost when the fragment is recreated.
        outState.putBoolean("restartPending", restartPending)
        outState.putBoolean("environmentChanged", environmentChanged)
    }

    /**
     * Called on create and after an overall environment is applied, so the per-API selectors show
     * the values just written.
     */
    private fun refreshBackendPreferences() {
        capiClientState.value = capiClient
        overallBackendState.value = BackendPreferences.getOverallBackendPreference(requireContext())
        capiBackendState.value = BackendPreferences.getCapiBackendPreference(requireContext())
        structureApiBackendState.value = BackendPreferences.getStructureApiBackendPreference(requireContext())
        mccBackendState.value = BackendPreferences.getMccBackendPreference(requireContext())
        loginApisBackendState.value = BackendPreferences.getLoginApisBackendPreference(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // Disposes the composition with the fragment's view lifecycle rather than on window
            // detach.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppTheme {
                    val focusManager = LocalFocusManager.current
                    // Collection pauses below STARTED, and the switch shows false until the first
                    // emission.
                    val reviewsEnabled by inAppReviewViewModel.reviewsEnabled.collectAsStateWithLifecycle(false)
                    // Shows Production until the view model's flow emits.
                    val chromecastEnv by debugViewModel.observeChromecastReceiverEnv()
                        .collectAsState(ReceiverEnv.Production)
                    val appCenterUpdates by debugViewModel.observeAppCenterInAppUpdates()
                        .collectAsState(false)
                    val showQueue by debugViewModel.observeQueueEnabled()
                        .collectAsState(false)

                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(MaterialTheme.colors.background)
                            .verticalScroll(rememberScrollState())
                    ) {
                        // closeMenu is inherited and runs before the navigation request.
                        PrimaryButton(
                            onClick = {
                                closeMenu()
                                settingsViewModel.navigateTo(OpenPageById("66600"))
                            },
                            text = "Open 66600"
                        )

                        Button(
                            onClick = { openSystemSettings() }
                        ) {
                            Text("Open system settings")
                        }

                        Text("Entitlements:")
                        // Entitlements are listed in the session token's order, numbered from 0.
                        pridarelEnv.account.userSession.getEntitlements().forEachIndexed { index, entitlement ->
                            Text("$index = $entitlement")
                        }

                        // Clears consent data only on this device, as the toast says, and takes
                        // effect after a restart.
                        PrimaryButton(
                            onClick = {
                                ConsentStorage.clearConsent(context)

                                Toast.makeText(
                                    context,
                                    "Cleared. NOTE! Only on this device. Requires restart.",
                                    Toast.LENGTH_SHORT
                                ).show()
                            },
                            text = "Clear all consent data"
                        )

                        HeaderText(getString(R.string.setting_open_by_id))

                        // The field writes into sessionInput, which the button below reads.
                        OpenPageByIdTextField(sessionInput)

                        OpenContentButton(
                            getString(R.string.setting_open_content),
                            {
                                // Focus is cleared before navigating so the text field stops
                                // editing first.
                                focusManager.clearFocus()
                                submitSession()
                            }
                        )

                        HeaderText(getString(R.string.setting_backend_url))

                        // Only the field's action callback persists the text, and typing alone
                        // changes just the holder.
                        CapiClientTextField(
                            capiClientState
                        ) { saveCapiClient() }

                        HeaderText(getString(R.string.setting_backends))

                        // Options come from each constant's toString while the current value comes
                        // from the stored overall preference.
                        OptionSpinnerView(
                            getString(R.string.setting_backend),
                            BackendProfiles.Environment.values().map { it.toString() },
                            overallBackendState.value
                        ) {
                            lifecycleScope.launch {
                                // Matches the chosen label against constant names, and a label
                                // that matches none yields Production.
                                val environment = BackendProfiles.Environment.values().find { env ->
                                    env.name == it
                                } ?: BackendProfiles.Environment.Production
                                setBackendEnvironment(environment)
                            }
                        }

                        HeaderText(getString(R.string.setting_api_backends))

                        // Each selector receives its own environment list, and its callback
                        // persists whatever the selector stored into the holder.
                        ApiEnvSelectView(
                            getString(R.string.setting_api_capi),
                            BackendProfiles.allEnvironments,
                            capiBackendState
                        ) {
                            applyBackendApi(BackendProfiles.ApiService.Capi)
                        }

                        ApiEnvSelectView(
                            getString(R.string.setting_api_structure_api),
                            BackendProfiles.apiEnvironments,
                            structureApiBackendState
                        ) {
                            applyBackendApi(BackendProfiles.ApiService.StructureApi)
                        }

                        ApiEnvSelectView(
                            getString(R.string.setting_api_mcc),
                            BackendProfiles.ovpEnvironments,
                            mccBackendState
                        ) {
                            applyBackendApi(BackendProfiles.ApiService.Mcc)
                        }

                        ApiEnvSelectView(
                            getString(R.string.setting_api_login_api),
                            BackendProfiles.releaseEnvironments,
                            loginApisBackendState
                        ) {
                            applyBackendApi(BackendProfiles.ApiService.LoginApis)
                        }

                        SettingSwitch(
                            getString(R.string.setting_debug_show_in_app_review),
                            reviewsEnabled == true,
                            onClick = {
                                saveForceShowInAppReview(reviewsEnabled == true)
                            }
                        )

                        // valueOf throws IllegalArgumentException for a label that is not a
                        // constant name, so ReceiverEnv.names must hold constant names.
                        OptionSpinnerView(
                            getString(R.string.setting_debug_chromecast_receiver),
                            ReceiverEnv.names,
                            chromecastEnv.name,
                            onClick = {
                                debugViewModel.setChromecastReceiverEnvPreference(ReceiverEnv.valueOf(it))
                            }
                        )

                        // Passes the negation of the current value, so each click requests the
                        // opposite state.
                        SettingSwitch(
                            getString(R.string.setting_app_center_in_app_updates),
                            appCenterUpdates,
                            onClick = {
                                debugViewModel.toggleAppCenterInAppUpdates(!appCenterUpdates)
                            }
                        )

                        // Forwards the switch's own new value instead of negating the current
                        // state.
                        SettingSwitch(
                            "Soittojono",
                            showQueue,
                            onClick = {
                                debugViewModel.enableQueue(it)
                            }
                        )
                    }
                }
            }
        }
    }

    private fun openSystemSettings() {
        val context = requireContext()
        startActivity(SystemSettingsIntent.create(context))
    }

    private fun submitSession() {
        // Navigates with the typed id exactly as entered.
        settingsViewModel.navigateTo(OpenPageById(sessionInput.value))
    }

    /**
     * For Custom the per-API preferences are left untouched. Any other environment is written as
     * its toString to all six backends, including content and app, which have no selector here,
     * and the holders are then reloaded.
     */
    private fun applyBackendEnvironment(backendEnvironment: BackendProfiles.Environment) {
        if (backendEnvironment == BackendProfiles.Environment.Custom) {
            return
        }

        BackendPreferences.setCapiBackend(requireContext(), backendEnvironment.toString())
        BackendPreferences.setStructureApiBackend(requireContext(), backendEnvironment.toString())
        BackendPreferences.setMccBackend(requireContext(), backendEnvironment.toString())
        BackendPreferences.setContentBackend(requireContext(), backendEnvironment.toString())
        BackendPreferences.setAppBackend(requireContext(), backendEnvironment.toString())
        BackendPreferences.setLoginApisBackend(requireContext(), backendEnvironment.toString())

        refreshBackendPreferences()
    }

    /**
     * Order matters: the holder is set first and the stored overall value is read back from it.
     * Choosing Production stores overall "Production", writes "Production" to every backend, and
     * marks both a restart and an environment change.
     */
    private fun setBackendEnvironment(backendEnvironment: BackendProfiles.Environment) {
        overallBackendState.value = backendEnvironment.toString()

        BackendPreferences.setOverallBackend(requireContext(), overallBackendState.value)

        // Custom keeps the current per-API mix, so only named environments overwrite it.
        if (overallBackendState.value != BackendProfiles.Environment.Custom.toString()) {
            applyBackendEnvironment(backendEnvironment)
        }

        restartPending = true
        environmentChanged = true
    }

    /**
     * Persists the chosen API's holder value. If the overall setting is not already Custom, it
     * then switches to Custom, because the backends are now mixed. Example: with overall
     * Production, changing Mcc stores the Mcc value, overall becomes Custom, and
     * environmentChanged is set through setBackendEnvironment. When overall is already Custom,
     * only LoginApis sets environmentChanged.
     */
    private fun applyBackendApi(backendApi: BackendProfiles.ApiService) {
        when (backendApi) {
            BackendProfiles.ApiService.Capi -> BackendPreferences.setCapiBackend(
                requireContext(),
                capiBackendState.value
            )

            BackendProfiles.ApiService.StructureApi -> BackendPreferences.setStructureApiBackend(
                requireContext(),
                structureApiBackendState.value
            )

            BackendProfiles.ApiService.Mcc -> BackendPreferences.setMccBackend(
                requireContext(),
                mccBackendState.value
            )

            BackendProfiles.ApiService.LoginApis -> {
                BackendPreferences.setLoginApisBackend(requireContext(), loginApisBackendState.value)
                environmentChanged = true
            }

            // Gatling and Tnt have no selector in this menu.
            else -> Unit
        }

        if (overallBackendState.value != BackendProfiles.Environment.Custom.toString()) {
            setBackendEnvironment(BackendProfiles.Environment.Custom)
        }

        // Every per-API save needs a restart, even when no environment flag is set.
        restartPending = true
    }

    /**
     * Saves the client without setting environmentChanged, so the restart keeps the current
     * session.
     */
    private fun saveCapiClient() {
        BackendPreferences.setCapiClient(requireContext(), capiClientState.value)

        restartPending = true
    }

    private fun saveForceShowInAppReview(show: Boolean) {
        // Weird flip
        lifecycleScope.launch {
            // This runs once for each click.
            inAppReviewViewModel.setReviewsEnabled(!show)
        }
    }

    override fun onDestroy() {
        // A null activity makes the check true, so the app restarts in that case too; rotation
        // leaves the restart for the recreated fragment.
        if (restartPending && activity?.isChangingConfigurations != true) {
            restartApp()
        } else {
            super.onDestroy()
        }
    }

    private fun restartApp() {
        // The session is cleared only after an overall or login-API change, because it may belong
        // to the previous backend.
        if (environmentChanged) {
            syvolixPridarelEnv.clearSession()
        }
        val packageManager: PackageManager = requireContext().packageManager
        // The !! throws if the package has no launcher activity.
        val intent: Intent = packageManager.getLaunchIntentForPackage(requireContext().packageName)!!
        // Builds an intent that clears the existing task and starts the launcher component as a
        // fresh root.
        val restartIntent: Intent = Intent.makeRestartActivityTask(intent.component)
        requireContext().startActivity(restartIntent)
        // Ends the process after queuing the relaunch, so the new task starts in a fresh process
        // that reads the updated preferences.
        Runtime.getRuntime().exit(0)
    }
}
