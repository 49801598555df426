package app.remoteconfig

import v9.a_2

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import z9.o_2

/**
 * Ignores the receiver and returns the default FirebaseRemoteConfig instance.
 */
fun a_2.getRemoteConfig(): FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

/**
 * init runs on a fresh o_2.b_2 before c(), so its settings reach the returned o_2.
 */
fun buildRemoteConfigSettings(init: o_2.b_2.() -> Unit): o_2 =
    o_2.b_2().apply(init).c()
