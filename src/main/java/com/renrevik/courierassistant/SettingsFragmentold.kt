/*
 * Builds a preference screen from the preferences_setting XML resource, rooted at the key the host
 * supplies.
 */
package com.renrevik.courierassistant

import android.os.Bundle
import androidx.preference.PreferenceFragmentCompat

class SettingsFragmentold: PreferenceFragmentCompat() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences_setting, rootKey)
    }
}
