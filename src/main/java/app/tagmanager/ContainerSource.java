package app.tagmanager;

/**
 * Gives the current container.
 */
public interface ContainerSource {
    Container getContainer();
}
