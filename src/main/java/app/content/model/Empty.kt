/*
 * Singleton content screen state that carries no item data.
 */
package app.content.model

object Empty : ContentViewState()
