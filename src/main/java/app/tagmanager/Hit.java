package app.tagmanager;

/**
 * One hit to be sent.
 */
final class Hit {
}
