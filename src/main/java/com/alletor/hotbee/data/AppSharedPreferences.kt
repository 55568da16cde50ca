/*
 * Wraps a single private SharedPreferences file, named by APP_SHARED_PREFERENCES, behind one
 * process-wide instance. init must run before getInstance returns anything other than null. Each
 * getter and setter reopens the file by name, and writes use apply, which updates the in-memory
 * values at once and saves to disk in the background.
 */
package com.alletor.hotbee.data

import android.content.Context

/*
 * 此 class 是作為所有的應用程式共享變數.
 */

class AppSharedPreferences private constructor(private val context: Context) {
    /**
     * The keys the values are stored under.
     */
    companion object {
        private const val APP_FIRST_LAUNCH_AFTER_INSTALL = "app first launch"
        private const val APP_SHARED_PREFERENCES = "app shared preferences"
        private const val HOTBEE_TOKEN = "hotbee token"
        private const val LOGIN_TOKEN = "login token"
        private const val PROJECT_TYPE = "project type"
        private const val TARGET_SCREEN = "target screen"
        private const val USER_ACCOUNT = "user account"
        private const val USER_COMPANY = "user company"
        private const val USER_COMPANY_ADDR = "user address"
        private const val USER_ID = "user id"
        private const val USER_NAME = "user name"
        private const val USER_ROLE = "user role"

        /**
         * Keeps the Context from the first init call; later calls to init leave it unchanged.
         */
        private var appSharedPreferences: AppSharedPreferences? = null

        fun init(context: Context) {
            if (appSharedPreferences == null) {
                appSharedPreferences = AppSharedPreferences(context)
            }
        }

        /**
         * Null until init has been called.
         */
        fun getInstance(): AppSharedPreferences? {
            return appSharedPreferences
        }
    }

    fun saveLoginToken(token: String) {
        val editor = context.getSharedPreferences(APP_SHARED_PREFERENCES, Context.MODE_PRIVATE).edit()
        editor.putString(LOGIN_TOKEN, token)
        editor.apply()
    }
    /**
     * Passing null to putString removes the key, so hotBeeToken then returns null.
     */
    fun saveHotBeeToken(token: String?) {
        val editor = context.getSharedPreferences(APP_SHARED_PREFERENCES, Context.MODE_PRIVATE).edit()
        editor.putString(HOTBEE_TOKEN, token)
        editor.apply()
    }

    /**
     * Defaults to an empty string, while hotBeeToken defaults to null. Callers must test each
     * one differently.
     */
    val loginToken: String? get() {
        return context.getSharedPreferences(APP_SHARED_PREFERENCES, Context.MODE_PRIVATE).getString(LOGIN_TOKEN, "")
    }

    val hotBeeToken: String? get() {
        return context.getSharedPreferences(APP_SHARED_PREFERENCES, Context.MODE_PRIVATE).getString(HOTBEE_TOKEN, null)
    }

    /**
     * Stores the name that the targetScreen property reads back.
     */
    fun targetScreen(screenName: String) {
        val editor = context.getSharedPreferences(APP_SHARED_PREFERENCES, Context.MODE_PRIVATE).edit()
        editor.putString(TARGET_SCREEN, screenName)
        editor.apply()
    }

    /**
     * Returns an empty string when nothing has been saved.
     */
    val targetScreen: String? get() {
        return context.getSharedPreferences(APP_SHARED_PREFERENCES, Context.MODE_PRIVATE).getString(TARGET_SCREEN, "")
    }

    /**
     * Reads the flag and then clears it, so only the first call after install or after the app's
     * data is wiped returns true. For example, the first call returns true and stores false, and a
     * second call returns false. Because apply updates the in-memory copy at once, this holds even
     * within the same process.
     */
    fun isAppFirstLaunchAfterInstall(): Boolean {
        val isFirst = context.getSharedPreferences(APP_SHARED_PREFERENCES, Context.MODE_PRIVATE).getBoolean(APP_FIRST_LAUNCH_AFTER_INSTALL, true)
        val editor = context.getSharedPreferences(APP_SHARED_PREFERENCES, Context.MODE_PRIVATE).edit()
        editor.putBoolean(APP_FIRST_LAUNCH_AFTER_INSTALL, false)
        editor.apply()// 記錄已經安裝, 並且已經不是第一次.

        return isFirst
    }

    fun saveProjectType(type: String) {
        val editor = context.getSharedPreferences(APP_SHARED_PREFERENCES, Context.MODE_PRIVATE).edit()
        editor.putString(PROJECT_TYPE, type)
        editor.apply()
    }

    /**
     * Returns an empty string when no project type has been saved.
     */
    val projectType: String? get() {
        return context.getSharedPreferences(APP_SHARED_PREFERENCES, Context.MODE_PRIVATE).getString(PROJECT_TYPE, "")
    }
}
