package app.di

import android.content.Context
import dagger.hilt.EntryPoints
import dagger.hilt.android.internal.Contexts

/**
 * Looks up [entryPoint] on the component of the application that [context] belongs to.
 */
object EntryPointLookup {
    /**
     * JvmStatic lets Java call getEntryPoint without going through INSTANCE.
     */
    @JvmStatic
    fun getEntryPoint(context: Context, entryPoint: Class<*>): Any? = EntryPoints.get(Contexts.getApplication(context.applicationContext), entryPoint)
}
