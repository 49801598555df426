package app.tagmanager;

/**
 * Settings of the tag manager.
 */
final class Config {
    /** The log tag. */
    static final Setting<String> tagName = new Setting<>("GoogleTagManager");
    /** The most bytes one batch of hits may hold. */
    static final Setting<Integer> maxBatchSize = new Setting<>(16 * 1024);

    private Config() {
    }

    static final class Setting<T> {
        private final T value;

        Setting(T value) {
            this.value = value;
        }

        T get() {
            return value;
        }
    }
}
