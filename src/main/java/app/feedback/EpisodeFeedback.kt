package app.feedback

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Feedback to show after an episode action: a short message, or a dialog.
 */
sealed class EpisodeFeedback {

    data class Message(val messageRes: Int) : EpisodeFeedback()

    /**
     * Parcelable, so a dialog fragment can keep it in its arguments.
     */
    sealed class Dialog : EpisodeFeedback(), Parcelable {

        /** Asks the user to log in or subscribe; [positiveButton] null shows no action button. */
        @Parcelize
        data class Prompt(
            val title: Int,
            val message: Int,
            val positiveButton: Int?,
            val illustration: Int,
            val reason: Reason,
        ) : Dialog()

        /** Asks the user to confirm an action on the content [textRes]. */
        @Parcelize
        data class Text(
            val title: Int,
            val textRes: String,
        ) : Dialog()

        enum class Reason {
            USER_NOT_LOGGED_IN,
            SUBSCRIPTION_REQUIRED,
        }
    }
}
