package app.di2

import android.content.Context

object EntryPoints {
    
    /**
     * Helper method to get dependency injection entry point
     */
    @JvmStatic
    fun <T> getEntryPoint(context: Context, entryPoint: Class<T>): T {
        // The application context is used, so any Context resolves the same component.
        val entryPointComponent = dagger.hilt.android.internal.Contexts.getApplication(context.applicationContext)
        return dagger.hilt.EntryPoints.get(entryPointComponent, entryPoint)
    }
}
