package app.tagmanager;

/**
 * How the threads of a scheduler behave; DEFAULT keeps them alive.
 */
enum ThreadPolicy {
    DEFAULT
}
