/*
 * Keeps the application context in a companion field at startup; getContext returns null until
 * onCreate has run.
 */
package com.eldatia.shgzz.app

import android.app.Application
import android.content.Context

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
    }

    companion object {
        private var context: Context? = null

        fun getContext(): Context? = context
    }
}
