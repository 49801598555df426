/*
 * Adds a crashlytics property to Firebase that returns FirebaseCrashlytics.getInstance().
 */
package app.crashlytics

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.Firebase

internal val Firebase.crashlytics: FirebaseCrashlytics get() = FirebaseCrashlytics.getInstance()
