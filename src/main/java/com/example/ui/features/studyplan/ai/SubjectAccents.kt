/*
 * Maps each SubjectType to a fixed SubjectAccent that bundles chip and icon colors with an
 * outlined Material icon. The five accents are object-level vals, so every call to get returns the
 * same shared instance instead of building a new one. In every accent the icon background and the
 * chip background use one color, while the icon tint and the chip text use two different colors.
 */
package com.example.ui.features.studyplan.ai

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.MenuBook
import androidx.compose.material.icons.outlined.Calculate
import androidx.compose.material.icons.outlined.Eco
import androidx.compose.material.icons.outlined.Hub
import androidx.compose.material.icons.outlined.Science
import androidx.compose.ui.graphics.Color

object SubjectAccents {
    val biology = SubjectAccent(
        iconBgColor = Color(0xFFE8F8F0),
        iconTint = Color(0xFF10B981),
        chipBgColor = Color(0xFFE8F8F0),
        chipTextColor = Color(0xFF059669),
        iconVector = Icons.Outlined.Eco
    )

    val math = SubjectAccent(
        iconBgColor = Color(0xFFFFF4EB),
        iconTint = Color(0xFFF97316),
        chipBgColor = Color(0xFFFFF4EB),
        chipTextColor = Color(0xFFEA580C),
        iconVector = Icons.Outlined.Calculate
    )

    val chemistry = SubjectAccent(
        iconBgColor = Color(0xFFFDF2F4),
        iconTint = Color(0xFFF43F5E),
        chipBgColor = Color(0xFFFDF2F4),
        chipTextColor = Color(0xFFE11D48),
        iconVector = Icons.Outlined.Science
    )

    val physics = SubjectAccent(
        iconBgColor = Color(0xFFEFF6FF),
        iconTint = Color(0xFF3B82F6),
        chipBgColor = Color(0xFFEFF6FF),
        chipTextColor = Color(0xFF2563EB),
        iconVector = Icons.Outlined.Hub
    )

    val english = SubjectAccent(
        iconBgColor = Color(0xFFF5F3FF),
        iconTint = Color(0xFF8B5CF6),
        chipBgColor = Color(0xFFF5F3FF),
        chipTextColor = Color(0xFF7C3AED),
        iconVector = Icons.AutoMirrored.Outlined.MenuBook
    )

    /**
     * This when is exhaustive over SubjectType and has no else branch, so adding an enum constant
     * breaks compilation until it is mapped here.
     */
    fun get(type: SubjectType): SubjectAccent = when (type) {
        SubjectType.BIOLOGY -> biology
        SubjectType.MATH -> math
        SubjectType.CHEMISTRY -> chemistry
        SubjectType.PHYSICS -> physics
        SubjectType.ENGLISH -> english
    }
}
