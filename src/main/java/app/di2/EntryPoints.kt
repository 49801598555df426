package app.di2

import android.content.Context

object EntryPoints {
    
    /**
     * Helper method to get dependency injection entry point
     */
    @JvmStatic
    fun <T> getEntryPoint(context: Context, entryPoint: Class<T>): T {
        // The application context is used, so any Context resolves the same component.
        val entryPointComponent = za.a_2.a(context.applicationContext)
        return va.a_2.a(entryPointComponent, entryPoint)
    }
}
