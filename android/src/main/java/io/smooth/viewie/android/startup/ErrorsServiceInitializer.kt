/*
 * Lets androidx App Startup set up the shared ViewieService with the default handlers and return
 * that instance.
 */
package io.smooth.viewie.android.startup

import android.content.Context

import androidx.startup.Initializer

import io.smooth.viewie.ViewieService
import io.smooth.viewie.android.DefaultAndroidHandlers

class ErrorsServiceInitializer : Initializer<ViewieService> {

    override fun create(context: Context): ViewieService {
        // Runs first because the handlers' constructor calls getInstance() and registers into that
        // instance.
        ViewieService.init()
        DefaultAndroidHandlers()
        return ViewieService.getInstance()
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return mutableListOf()
    }
}
