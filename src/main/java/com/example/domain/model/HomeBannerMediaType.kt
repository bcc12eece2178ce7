/*
 * Lists the two kinds of media a home banner can hold.
 */
package com.example.domain.model

enum class HomeBannerMediaType {
    IMAGE,
    VIDEO
}
