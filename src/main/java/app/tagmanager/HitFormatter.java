package app.tagmanager;

/**
 * Writes hits as payload text; the hits of a batch are separated by SEPARATOR.
 */
abstract class HitFormatter extends ContainerLogger {
    static final byte SEPARATOR = '\n';

    protected HitFormatter(Component component) {
        super(component);
    }

    /** The hit as text, or null when it cannot be written. */
    abstract String format(Hit hit, boolean forSingleSend);
}
