package app.di

import android.content.Context
import contexts.Contexts
import entrypoints.EntryPoints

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
