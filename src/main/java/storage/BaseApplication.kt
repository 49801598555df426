package storage

import android.app.Application

/**
 * The base of the app's Application. Its injection from the app's dependency graph is wired with
 * the graph (app/storage/AppComponent.java).
 */
abstract class BaseApplication : Application()
