/*
 * Persists the auth session and cached profile fields in one private SharedPreferences file. The
 * getters read the file on every access, so they reflect the latest write. saveSession and
 * clearSessionIfCurrent commit synchronously and bump the shared authVersion counter under one
 * lock, so clearing a rejected token can't remove a session that a newer login has just saved.
 * Profile, academic and planning writes are asynchronous apply edits and leave authVersion alone.
 */
package com.example.network

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * The signed-in session and the user's cached details, kept in SharedPreferences. Every instance
 * reads the same file, so instances built from different contexts agree.
 */
class TokenManager(context: Context) {

    /**
     * Falls back to the given context when applicationContext is null.
     */
    private val prefs: SharedPreferences =
        (context.applicationContext ?: context).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Changes on each login and each end of a session, so owners of per-user data can reload.
     */
    val authVersion: StateFlow<Long> = authVersionState.asStateFlow()

    /**
     * Not cached in a field, so a clear made through another instance shows at once.
     */
    val accessToken: String?
        get() = prefs.getString(KEY_ACCESS_TOKEN, null)

    val userId: String?
        get() = prefs.getString(KEY_USER_ID, null)

    val userPhone: String?
        get() = prefs.getString(KEY_USER_PHONE, null)

    val userMajor: String?
        get() = prefs.getString(KEY_USER_MAJOR, null)

    val userGrade: String?
        get() = prefs.getString(KEY_USER_GRADE, null)

    val registrationToken: String?
        get() = prefs.getString(KEY_REGISTRATION_TOKEN, null)

    val registrationPhone: String?
        get() = prefs.getString(KEY_REGISTRATION_PHONE, null)

    /**
     * A missing or blank token counts as signed out.
     */
    fun isLoggedIn(): Boolean = !accessToken.isNullOrBlank()

    @JvmName("userIdOrNull")
    fun getUserId(): String? = userId

    @JvmName("userMajorOrNull")
    fun getUserMajor(): String? = userMajor

    fun getUserFullName(): String? = prefs.getString(KEY_USER_FULL_NAME, null)

    fun getProfileImageUrl(): String? = prefs.getString(KEY_PROFILE_IMAGE_URL, null)

    /**
     * commit = true finishes the write before the version bump, so observers that reload on
     * authVersion find the new token. A null expiry is stored as 0.
     */
    fun saveSession(accessToken: String, accessExpiresAt: Long?, refreshExpiresAt: Long?, refreshToken: String?) {
        // This is the same lock clearSessionIfCurrent takes, so a check-and-clear can't interleave
        // with this save.
        synchronized(authVersionState) {
            prefs.edit(commit = true) {
                putString(KEY_ACCESS_TOKEN, accessToken)
                putString(KEY_REFRESH_TOKEN, refreshToken)
                putLong(KEY_ACCESS_EXPIRES_AT, accessExpiresAt ?: 0L)
                putLong(KEY_REFRESH_EXPIRES_AT, refreshExpiresAt ?: 0L)
            }
            authVersionState.update { it + 1 }
        }
    }

    /**
     * Unlike saveProfileData, null arguments here remove the key, because putString with null acts
     * as remove.
     */
    fun saveUserData(id: String?, phone: String?, role: String?, fullName: String?) {
        prefs.edit {
            putString(KEY_USER_ID, id)
            putString(KEY_USER_PHONE, phone)
            putString(KEY_USER_ROLE, role)
            putString(KEY_USER_FULL_NAME, fullName)
        }
    }

    /**
     * Null arguments keep the stored value.
     */
    fun saveProfileData(fullName: String?, fatherName: String?, profileImageUrl: String?, bio: String?) {
        prefs.edit {
            fullName?.let { putString(KEY_USER_FULL_NAME, it) }
            fatherName?.let { putString(KEY_FATHER_NAME, it) }
            profileImageUrl?.let { putString(KEY_PROFILE_IMAGE_URL, it) }
            bio?.let { putString(KEY_BIO, it) }
        }
    }

    /**
     * Overwrites the mock exam provider as well, and a null removes it, the same as
     * savePreferredMockExamProvider.
     */
    fun saveUserAcademicInfo(major: String?, grade: String?, mockExamProvider: String?) {
        prefs.edit {
            putString(KEY_USER_MAJOR, major)
            putString(KEY_USER_GRADE, grade)
            putString(KEY_MOCK_EXAM_PROVIDER, mockExamProvider)
        }
    }

    fun savePreferredMockExamProvider(provider: String?) {
        prefs.edit { putString(KEY_MOCK_EXAM_PROVIDER, provider) }
    }

    /**
     * Falls back to DEFAULT_PLANNING_MODE when nothing is stored, including after a null was
     * saved.
     */
    fun getPlanningMode(): String = prefs.getString(KEY_PLANNING_MODE, null) ?: DEFAULT_PLANNING_MODE

    fun savePlanningMode(mode: String?) {
        prefs.edit { putString(KEY_PLANNING_MODE, mode) }
    }

    /**
     * Marks that the welcome dialog for a just-granted trial of [trialDays] days is still to be
     * shown.
     */
    fun setPendingWelcomeTrialModal(pending: Boolean, trialDays: Int) {
        // Both values are written together, even when pending is false.
        prefs.edit {
            putBoolean(KEY_PENDING_WELCOME_TRIAL, pending)
            putInt(KEY_WELCOME_TRIAL_DAYS, trialDays)
        }
    }

    /**
     * Ends the session only while [token] is still the saved one; returns whether it did.
     */
    @Synchronized
    internal fun clearSessionIfCurrent(token: String): Boolean {
        // The companion lock is shared by every instance, while @Synchronized locks only this one.
        // If a login saved a new token after the rejected request went out, accessToken no longer
        // equals token and nothing is removed. Only the token and expiry keys go; cached user
        // details stay.
        return synchronized(authVersionState) {
            // The synchronized lambda is inline, so this return leaves the function and releases
            // the lock.
            if (accessToken != token) return false
            prefs.edit(commit = true) {
                remove(KEY_ACCESS_TOKEN)
                remove(KEY_REFRESH_TOKEN)
                remove(KEY_ACCESS_EXPIRES_AT)
                remove(KEY_REFRESH_EXPIRES_AT)
            }
            authVersionState.update { it + 1 }
            true
        }
    }

    private companion object {
        /**
         * Renaming this or any key below strands values already stored on devices.
         */
        const val PREFS_NAME = "shetab_auth_prefs"
        /**
         * Returned by getPlanningMode when nothing is stored.
         */
        const val DEFAULT_PLANNING_MODE = "HOURLY"

        const val KEY_ACCESS_TOKEN = "access_token"
        const val KEY_REFRESH_TOKEN = "refresh_token"
        const val KEY_ACCESS_EXPIRES_AT = "access_expires_at"
        const val KEY_REFRESH_EXPIRES_AT = "refresh_expires_at"
        const val KEY_USER_ID = "user_id"
        const val KEY_USER_PHONE = "user_phone"
        const val KEY_USER_ROLE = "user_role"
        const val KEY_USER_FULL_NAME = "user_full_name"
        const val KEY_FATHER_NAME = "father_name"
        const val KEY_PROFILE_IMAGE_URL = "profile_image_url"
        const val KEY_BIO = "bio"
        const val KEY_USER_MAJOR = "user_major"
        const val KEY_USER_GRADE = "user_grade"
        const val KEY_MOCK_EXAM_PROVIDER = "preferred_mock_exam_provider"
        const val KEY_PLANNING_MODE = "planning_mode"
        const val KEY_REGISTRATION_TOKEN = "registration_token"
        const val KEY_REGISTRATION_PHONE = "registration_phone"
        const val KEY_PENDING_WELCOME_TRIAL = "pending_welcome_trial_modal"
        const val KEY_WELCOME_TRIAL_DAYS = "welcome_trial_days"

        /** Shared by all instances, so a login through one is seen by the others. */
        val authVersionState = MutableStateFlow(0L)
    }
}
