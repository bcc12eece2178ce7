/*
 * Pairs a like count with a liked flag, both required.
 */
package com.example.domain.model

data class PersonalDevLikeResult(
    val likeCount: Int,
    val isLiked: Boolean
)
