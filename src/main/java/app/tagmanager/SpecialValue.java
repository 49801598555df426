/*
 * The four constants are the only instances, since the constructor is private, so they can be
 * compared by identity. Only TRUE is truthy, and getValue gives the name, so NULL yields "null".
 */
package app.tagmanager;

/**
 * The values with no content of their own: undefined, null, true and false.
 */
public final class SpecialValue extends Value<String> {
    public static final SpecialValue UNDEFINED = new SpecialValue("undefined", false);
    public static final SpecialValue NULL = new SpecialValue("null", false);
    public static final SpecialValue TRUE = new SpecialValue("true", true);
    public static final SpecialValue FALSE = new SpecialValue("false", false);

    private final String name;
    private final boolean truthy;

    private SpecialValue(String name, boolean truthy) {
        this.name = name;
        this.truthy = truthy;
    }

    public boolean isTruthy() {
        return truthy;
    }

    @Override
    public String getValue() {
        return name;
    }
}
