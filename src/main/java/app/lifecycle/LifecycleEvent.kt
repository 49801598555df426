/*
 * Lists the activity lifecycle stages that LifecycleActivity publishes.
 */
package app.lifecycle

enum class LifecycleEvent {
    CREATE,
    START,
    RESUME,
    PAUSE,
    STOP,
    RESTART,
    DESTROY
}
