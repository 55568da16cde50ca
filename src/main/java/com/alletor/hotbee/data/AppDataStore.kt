package com.alletor.hotbee.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class AppDataStore private constructor(
    private val context: Context
) {
    // save field of login token
    suspend fun saveLoginToken(token: String) {
        context.dataStoreObj.edit { preferences ->
            preferences[loginTokenKey] = token
        }
    }

    // get field of login token
    val loginToken: Flow<String> = context.dataStoreObj.data
        .map { preferences ->
            preferences[loginTokenKey]?:""
        }

    companion object {
        // initial dataStore
        private val Context.dataStoreObj: DataStore<Preferences> by preferencesDataStore(name = "dataStoreObj")
        // set key field
        private val loginTokenKey = stringPreferencesKey("loginTokenKey")

        // define an instance of AppDataStore for the entire app
        private var appDataStore: AppDataStore? = null

        fun init(context: Context) {
            if (appDataStore == null) {
                appDataStore = AppDataStore(context)
            }
        }

        // getInstance function provides accessible instance
        fun getInstance(): AppDataStore? {
            return appDataStore
        }
    }
}
