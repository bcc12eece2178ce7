/*
 * Names the two analysis tab kinds: strengths and weaknesses.
 */
package com.example.ui.features.academicreport

enum class AnalysisTabType {
    STRENGTHS, WEAKNESSES
}
