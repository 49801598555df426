/*
 * Bundles what PushInitializer needs to start SPNS: the notification builder class and client
 * configuration.
 */
package app.push

import com.zallavex.spns.client.android.PushNotificationBuilder
import com.zallavex.spns.client.android.SPNSConfiguration

data class SPNSInitConfiguration(
    val pushNotificationBuilder: Class<out PushNotificationBuilder>,
    val spnsConfiguration: SPNSConfiguration
)
