package com.example.data

import androidx.room.Dao

/**
 * The `tickets` table is kept in the schema; support tickets are read from the server, so no
 * query runs on it yet.
 */
@Dao
interface TicketDao
