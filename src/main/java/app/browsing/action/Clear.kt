/*
 * Stateless queue action as a single object shared by every use.
 */
package app.browsing.action

data object Clear : QueueAction()
