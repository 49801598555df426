package app.tagmanager;

/**
 * A base class for components that requires an initialization step.
 *
 */
public abstract class InitializableBase extends ContainerLogger {
    private boolean initialized;

    protected InitializableBase(Component component) {
        super(component);
    }

    /**
     * Initializes and sets the internal state to initialized.
     */
    public final void initialize() {
        // The flag is set only after onInitialize returns. If that throws, the object stays
        // uninitialized. Each call to initialize runs onInitialize again.
        onInitialize();
        initialized = true;
    }

    /**
     * Called to do initialization work.
     */
    protected abstract void onInitialize();

    public final boolean isInitialized() {
        return initialized;
    }

    /**
     * Checks if initialization has been completed. Throw IllegalStateException
     * otherwise.
     *
     * @throws IllegalStateException
     */
    protected final void checkInitialized() {
        if (!isInitialized()) {
            throw new IllegalStateException("Not initialized");
        }
    }
}
