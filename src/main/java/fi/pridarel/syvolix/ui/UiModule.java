/*
 * Declares an empty final class with no fields or methods.
 */
package fi.pridarel.syvolix.ui;

public final class UiModule {


}
