/*
 * Enumerates three update channels, matching AppUpdateInfo's three URL fields.
 */
package com.example.domain.model

enum class AppUpdateChannel {
    BAZAAR,
    MYKET,
    DIRECT
}
