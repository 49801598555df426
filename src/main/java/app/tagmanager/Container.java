package app.tagmanager;

import java.util.Map;

/**
 * A loaded tag manager container and its values.
 */
public interface Container {
    Map<String, Object> getValues();
}
