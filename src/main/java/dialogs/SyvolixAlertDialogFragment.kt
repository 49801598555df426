package dialogs

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResult
import ui.components.AccessRequiredDialogContent
import ui.components.UserConfirmationDialogContent
import fi.pridarel.syvolix.ui.NavigationViewModel
import app.feedback.EpisodeFeedback.Dialog
import app.navigation.Destination
import theme.SyvolixTheme

/**
 * Renders a parcelled Dialog as Compose content inside a transparent dialog window.
 */
class SyvolixAlertDialogFragment : DialogFragment() {

    private val viewModel: NavigationViewModel by activityViewModels()

    companion object {
        // The dialog goes into arguments so it is restored when the fragment is recreated. The
        // "dialog" key must match the read in onCreateView.
        fun newInstance(dialog: Dialog): SyvolixAlertDialogFragment {
            return SyvolixAlertDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("dialog", dialog)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Transparent window background so only the Compose content's own shape is visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Any failure reading the argument yields null, which leaves the ComposeView empty.
        val dialog = kotlin.runCatching {
            // API 33 and above use the typed getParcelable. Older versions use the deprecated
            // untyped form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arguments?.getParcelable("dialog", Dialog::class.java)
            } else {
                @Suppress("DEPRECATION") arguments?.getParcelable<Dialog>("dialog") as? Dialog
            }
        }.getOrNull()

        // The fragment's own window dialog, not the parsed argument above
        this.dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)

        return ComposeView(requireContext()).also { view ->
            if (dialog != null) {
                view.setContent {
                    view.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                    SyvolixTheme.Theme {
                        // Subtypes other than these two render no content.
                        when (dialog) {
                            is Dialog.Prompt -> AccessRequiredDialogContent(
                                dialogState = dialog,
                                onClick = {
                                    viewModel.navigateTo(
                                        Destination.SUBSCRIPTION
                                    )
                                    this@SyvolixAlertDialogFragment.dismiss()
                                },
                                dismiss = { dismiss() })

                            is Dialog.Text -> UserConfirmationDialogContent(
                                dialogState = dialog,
                                onClick = { setResultAndDismiss(dialog.textRes) },
                                dismiss = { dismiss() })

                            else -> {}
                        }
                    }
                }
            }
        }
    }

    /**
     * The request key and "content_id" must match what the receiving fragment-result listener
     * reads. The result is set before dismissing.
     */
    private fun setResultAndDismiss(contentId: String) {
        setFragmentResult(
            "delete_confirm_dialog_result",
            bundleOf("content_id" to contentId)
        )
        dismiss()
    }
}
