package app.tagmanager;

/**
 * A part of the tag manager a Component gives to its users.
 */
public interface BundleStore {
}
