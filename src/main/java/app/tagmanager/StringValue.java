/*
 * A text value. The field is package-visible so that ValueUtils can read it when looking up
 * variables.
 */
package app.tagmanager;

/**
 * A text value.
 */
public final class StringValue extends Value<String> {
    final String value;

    public StringValue(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
