/*
 * Response wrapper for the user's group; body may be null.
 */
package com.example.network

data class MyGroupResponseDto(
    val body: MyGroupBodyDto? = null
)
