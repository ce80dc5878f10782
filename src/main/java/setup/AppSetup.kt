/*
 * Exposes one static entry point, callable from Java as AppSetup.initialize, which hands the
 * application to User.shared.load.
 */
package setup

import android.app.Application
import com.priretia.babymonitor.User

/**
 * Start-up work outside the injected graph: loads the legacy preference store.
 */
object AppSetup {
    @JvmStatic
    fun initialize(app: Application) {
        User.shared.load(app)
    }
}
