/*
 * Describes a removable topic suggestion; every field defaults to empty or zero.
 */
package com.example.domain.model

data class RemovableTopicSuggestionDomainModel(val topicId: String = "", val topicTitle: String = "", val freesMinutes: Int = 0)
