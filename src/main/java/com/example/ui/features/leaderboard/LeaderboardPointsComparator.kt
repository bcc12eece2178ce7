package com.example.ui.features.leaderboard

// Orders users by points, highest first.
class LeaderboardPointsComparator : Comparator<LeaderboardUser> {
    /**
     * Putting b before a gives descending order; equal points compare as 0.
     */
    override fun compare(a: LeaderboardUser, b: LeaderboardUser): Int = compareValues(b.points, a.points)
}
