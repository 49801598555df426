package backend.api

/**
 * The Retrofit service of the video analytics configuration backend (the profile's
 * videoAnalyticsConfigUrl). The app declares no call on it yet.
 */
interface BackendService
