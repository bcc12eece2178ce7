/*
 * Describes one home banner: its title, media type and URL, action and sort position.
 */
package com.example.domain.model

data class HomeBanner(
    val id: String,
    val title: String,
    val mediaType: HomeBannerMediaType,
    val mediaUrl: String,
    val action: HomeBannerAction,
    val sortOrder: Int
)
