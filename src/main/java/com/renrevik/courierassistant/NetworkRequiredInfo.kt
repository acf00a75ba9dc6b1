/*
 * Fixed answers for INetworkRequiredInfo: the given Application, debug turned off, and a version
 * code and name given as constant strings.
 */
package com.renrevik.courierassistant

import android.app.Application
import com.renrevik.courierassistant.network.INetworkRequiredInfo

class NetworkRequiredInfo(private val application: Application): INetworkRequiredInfo {
        override val applicationContext: Application
            get() =  application
        override val isDebug: Boolean
            get() = false
        override val appVersionCode: String
            get() = "24"
        override val appVersionName: String
            get() = "3.2"
    }
