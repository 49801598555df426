package fi.pridarel.syvolix.player

import javax.inject.Qualifier

/** The dispatcher for blocking IO work. */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class IoDispatcher

/** The main thread dispatcher, where the player is used. */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class MainDispatcher
