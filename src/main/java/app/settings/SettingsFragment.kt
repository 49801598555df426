/*
 * Shows the settings screen as a Compose list inside a fragment. onCreateView collects rows from
 * SettingsViewModel, and settingsPageContent turns each SettingsItem into a row composable. Link
 * taps go through createLinkRow to the activity-scoped consent view model, to navigation actions
 * or to the system app-details screen. The theme row opens showChoiceDialog. The fragment also
 * registers itself as a MenuProvider while its view is resumed, so it can inflate the settings
 * menu.
 */
package app.settings

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.browsing.action.OpenOssAction
import app.browsing.action.ToUrl as OpenUrlAction
import debug.DebugSettingsMenuFragment
import app.base.BaseFragment
import app.dimens.Dimens
import app.tracking.SettingsScreen
import cmp.viewmodel.CopCmpViewModel
import fi.pridarel.syvolix.R
import theme.AppTheme

class SettingsFragment : BaseFragment(), MenuProvider {
  private val settingsViewModel by viewModels<SettingsViewModel>()
  /**
   * activityViewModels returns the instance held by the host activity, so other fragments of that
   * activity share its state.
   */
  private val legalViewModel by activityViewModels<CopCmpViewModel>()

  @Composable
  private fun createLinkRow(item: SettingsItem.Link, modifier: Modifier = Modifier) {
    // Each LinkType value has its own branch, so adding a value to LinkType makes this when fail
    // to compile until the new value is handled.
    LinkRow(item, modifier) { type ->
      when (type) {
        LinkType.TARGETING -> legalViewModel.loadPrivacyManager()
        LinkType.PRIVACY_POLICY -> navigationViewModel.navigateTo(OpenUrlAction(getString(R.string.cloud_service_links_privacy_policy)))
        LinkType.TERMS_OF_SERVICE -> navigationViewModel.navigateTo(OpenUrlAction(getString(R.string.cloud_service_links_terms_of_service)))
        LinkType.ACCOUNT_DELETION -> navigationViewModel.navigateTo(OpenUrlAction(getString(R.string.cloud_service_links_account_deletion)))
        LinkType.OSS -> navigationViewModel.navigateTo(OpenOssAction)
        // Both types open the same system details page for this app, addressed by a "package:" URI
        // built from the app's own package name.
        LinkType.APPLICATION_SETTINGS, LinkType.BATTERY_OPTIMIZATION -> {
          startActivity(
            Intent(
              Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + requireContext().applicationInfo.packageName)
            )
          )
        }
      }
    }
  }

  @Composable
  private fun settingsPageContent(rows: List<SettingsItem>) {
    // Every row gets full width and 16dp top spacing; item types not matched below render nothing.
    LazyColumn(
      modifier = Modifier
        .background(MaterialTheme.colorScheme.background)
        .fillMaxWidth()
        .padding(horizontal = Dimens.spacing16),
      content = {
        items(rows, itemContent = { item ->
          val modifier = Modifier
            .fillMaxWidth()
            .padding(top = Dimens.spacing16)
            .wrapContentHeight()
          when (item) {
            is SettingsItem.Link -> createLinkRow(item, modifier)
            is SettingsItem.Theme -> {
              ThemeRow(item, modifier, { showChoiceDialog() })
            }

            is SettingsItem.Switch -> {
              RowWithSwitch(
                title = stringResource(item.titleResId),
                subtitle = stringResource(item.summaryResId),
                checked = item.active,
                modifier = modifier,
              ) { active ->
                settingsViewModel.setSwitchActive(active)
              }
            }

            // VersionItem and Spacer are matched by equality rather than by type, which is why the
            // explicit cast is needed here.
            SettingsItem.VersionItem -> VersionRow(item as SettingsItem.VersionItem, Modifier.padding(top = Dimens.spacing16))
            SettingsItem.Spacer -> {
              // The dialog fragment is shown through parentFragmentManager with a null tag.
              DebugMenu({ DebugSettingsMenuFragment().show(parentFragmentManager, null) }, Modifier.padding(top = Dimens.spacing16))
            }

            else -> {}
          }
        })
      },
    )
  }

  override fun onCreate(savedInstanceState: android.os.Bundle?) {
    super.onCreate(savedInstanceState)
    // Tracking runs in onCreate, so it fires once per fragment instance rather than each time the
    // view is recreated.
    trackScreen(SettingsScreen)
  }

  override fun onCreateView(
    inflater: android.view.LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: android.os.Bundle?,
  ): android.view.View {
    return ComposeView(requireContext()).apply {
      setContent {
        AppTheme.render(false) {
          // Until the flow emits, the list is empty, so the column starts blank. Collection runs
          // only while the lifecycle is at least RESUMED.
          val pageContent = settingsViewModel.getSettingsPageContent(requireContext()).collectAsStateWithLifecycle(
            initialValue = emptyList(), minActiveState = Lifecycle.State.RESUMED
          )
          settingsPageContent(pageContent.value)
        }
      }
    }
  }

  override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
    // The provider is tied to viewLifecycleOwner with RESUMED, so the menu appears only while this
    // view is resumed.
    super.onViewCreated(view, savedInstanceState)
    (requireActivity() as MenuHost).addMenuProvider(this, viewLifecycleOwner, Lifecycle.State.RESUMED)
  }

  override fun onDestroyView() {
    (requireActivity() as MenuHost).removeMenuProvider(this)
    super.onDestroyView()
  }

  private fun showChoiceDialog() {
    // On API 29 or newer the dialog lists items_theme_v29; on API 28 and lower it lists
    // items_theme_manual. The zero-based index of the tapped entry is passed as which.
    val itemsId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      R.array.items_theme_v29
    } else {
      R.array.items_theme_manual
    }

    AlertDialog.Builder(requireContext())
      .setTitle(R.string.settings_default_theme_prompt)
      .setItems(itemsId) { _, which ->
        settingsViewModel.applyLanguage(requireContext(), which)
      }
      .show()
  }

  override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
    // Clearing first drops any items already in the menu, so only menu_settings entries remain.
    menu.clear()
    menuInflater.inflate(R.menu.menu_settings, menu)
  }

  override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
    // Returning false marks every item as unhandled, so the selection passes on to other handlers.
    return false
  }
}
