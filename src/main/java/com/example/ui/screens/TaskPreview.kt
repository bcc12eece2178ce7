/*
 * Holds a task's subject and title with value-based data-class equality.
 */
package com.example.ui.screens

data class TaskPreview(val subject: String, val title: String)
