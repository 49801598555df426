/*
 * Single stateless navigation action object that carries no data.
 */
package app.browsing.action

data object Empty : NavigationAction()
