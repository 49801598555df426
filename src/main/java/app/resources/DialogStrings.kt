package app.resources

import fi.pridarel.syvolix.R

/**
 * The texts of the error-report consent dialog built by DialogFactory.
 */
object DialogStrings {
    val title = R.string.crash_reports_dialog_title
    val message = R.string.crash_reports_dialog_message
    val messageVariant = R.string.crash_reports_dialog_message_syvolix
    val confirm = R.string.crash_reports_dialog_confirm
    val cancel = R.string.crash_reports_dialog_cancel
}
