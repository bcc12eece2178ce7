package com.example.ui.features.leaderboard

import com.example.R

/**
 * Holds a single drawable, so any pick from it yields the same avatar.
 */
val randomUserAvatarPool: List<Int> = listOf(
    R.drawable.enb_sina,
)
