package app.crashlytics

import com.google.firebase.crashlytics.FirebaseCrashlytics
import v9.a_2

/**
 * Receiver is ignored; every call returns the same default FirebaseCrashlytics instance.
 */
internal val a_2.crashlytics: FirebaseCrashlytics get() = FirebaseCrashlytics.getInstance()
