package app.remoteconfig

import com.google.firebase.Firebase

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

/**
 * Ignores the receiver and returns the default FirebaseRemoteConfig instance.
 */
fun Firebase.getRemoteConfig(): FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

/**
 * init runs on a fresh Builder before build(), so its settings reach the returned settings.
 */
fun buildRemoteConfigSettings(init: FirebaseRemoteConfigSettings.Builder.() -> Unit): FirebaseRemoteConfigSettings =
    FirebaseRemoteConfigSettings.Builder().apply(init).build()
