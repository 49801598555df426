/*
 * Keeps variables by name in a HashMap. set replaces any earlier value, and get returns null for
 * an unknown name, so use has to tell an unset name from one stored as null.
 */
package app.tagmanager;

import java.util.HashMap;
import java.util.Map;

/**
 * The variables a function evaluation sees, by name.
 */
public final class EvaluationContext {
    private final Map<String, Value<?>> variables = new HashMap<>();

    public boolean has(String name) {
        return variables.containsKey(name);
    }

    public Value<?> get(String name) {
        return variables.get(name);
    }

    public void set(String name, Value<?> value) {
        variables.put(name, value);
    }
}
