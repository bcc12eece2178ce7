/*
 * Records a prerequisite choice that starts undecided, then becomes accepted or rejected.
 */
package com.example.ui.features.studyplan.ai

enum class PrerequisiteDecision { UNDECIDED, ACCEPTED, REJECTED }
