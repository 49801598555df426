package app.tracking

import app.core.EventName

/**
 * A screen event a page sends for tracking.
 */
interface UiEvent : EventName
