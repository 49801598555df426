/*
 * Lists the sleep timer options, each giving a display label and a duration in milliseconds; CLEAR
 * and END_OF_CONTENT have a duration of zero because neither is a fixed countdown.
 */
package timer

import java.util.concurrent.TimeUnit

enum class SleepTimerChoice {
    CLEAR,
    FIVE,
    TEN,
    FIFTEEN,
    THIRTY,
    FORTYFIVE,
    SIXTY,
    END_OF_CONTENT;

    /**
     * CLEAR falls to the else branch and gets an empty label.
     */
    val label: String
        get() = when (this) {
            FIVE -> "5:00"
            TEN -> "10:00"
            FIFTEEN -> "15:00"
            THIRTY -> "30:00"
            FORTYFIVE -> "45:00"
            SIXTY -> "60:00"
            END_OF_CONTENT -> "00:00"
            else -> ""
        }


    val durationMillis: Long
        get() {
            val minutes = when (this) {
                FIVE -> 5
                TEN -> 10
                FIFTEEN -> 15
                THIRTY -> 30
                FORTYFIVE -> 45
                SIXTY -> 60
                else -> 0
            }
            // FORTYFIVE, for example, gives 45 minutes, which is 2700000 ms.
            return TimeUnit.MINUTES.toMillis(minutes.toLong())
        }
}
