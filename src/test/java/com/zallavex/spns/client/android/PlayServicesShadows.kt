/*
 * Robolectric shadows that let code needing Google Play services and Firebase Cloud Messaging run
 * on the test host. The availability shadow reports success for any context. The messaging shadow
 * replaces FirebaseMessaging's constructor with a no-op, creates instances through that
 * constructor with null for every argument, and answers token requests with an already-completed
 * task holding a fixed value. The push tests list both shadows in their @Config.
 */
package com.zallavex.spns.client.android

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.events.Subscriber
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal
import com.google.firebase.inject.Provider
import com.google.firebase.messaging.FirebaseMessaging
import org.robolectric.annotation.ClassName
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.util.concurrent.Executor

/** Google Play services present and current, which the Robolectric host lacks (it reports SERVICE_INVALID). */
@Implements(GoogleApiAvailability::class)
class ShadowGoogleApiAvailability {
    /**
     * Every caller gets SUCCESS, so any Play services check in the code under test passes.
     */
    @Implementation
    fun isGooglePlayServicesAvailable(context: Context): Int = ConnectionResult.SUCCESS
}

/**
 * Firebase Cloud Messaging handing out a fixed token: the host has no Firebase app (no
 * google-services values, no component registrars) and no way to the token service.
 */
@Implements(FirebaseMessaging::class)
class ShadowFirebaseMessaging {
    /**
     * The empty constructor body lets getInstance pass null for every dependency without any of
     * them being used during construction.
     */
    @Suppress("FunctionName", "UNUSED_PARAMETER")
    @Implementation
    fun __constructor__(
        app: FirebaseApp?, iid: FirebaseInstanceIdInternal?, transportFactory: Provider<*>?, subscriber: Subscriber?,
        @ClassName("com.google.firebase.messaging.Metadata") metadata: Any?,
        @ClassName("com.google.firebase.messaging.GmsRpc") gmsRpc: Any?,
        taskExecutor: Executor?, initExecutor: Executor?, fileExecutor: Executor?,
    ) {
    }

    /**
     * Tasks.forResult gives a task that has already completed, so callers get the token without
     * any background work.
     */
    @Implementation
    fun getToken(): Task<String> = Tasks.forResult(TOKEN)

    companion object {
        const val TOKEN = "fcm-token-1"

        // @JvmStatic makes this a static method, matching the static getInstance it shadows. The
        // parameter types must match the constructor's signature one for one. The two classes
        // named only by string are loaded with Class.forName, as @ClassName does in the
        // constructor shadow.
        @JvmStatic
        @Implementation
        fun getInstance(): FirebaseMessaging = ReflectionHelpers.callConstructor(
            FirebaseMessaging::class.java,
            ClassParameter.from(FirebaseApp::class.java, null),
            ClassParameter.from(FirebaseInstanceIdInternal::class.java, null),
            ClassParameter.from(Provider::class.java, null),
            ClassParameter.from(Subscriber::class.java, null),
            ClassParameter.from(Class.forName("com.google.firebase.messaging.Metadata"), null),
            ClassParameter.from(Class.forName("com.google.firebase.messaging.GmsRpc"), null),
            ClassParameter.from(Executor::class.java, null),
            ClassParameter.from(Executor::class.java, null),
            ClassParameter.from(Executor::class.java, null),
        )
    }
}
