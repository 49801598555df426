/*
 * Sealed root of the content screen states, such as ContentState and Empty.
 */
package app.content.model

sealed class ContentViewState
