/*
 * Four chat modes, where each badge text is the mode's title with an emoji put in front.
 */
package com.example.ui.features.assistant

enum class AiChatMode(val title: String, val badgeText: String) {
    COUNSELING("مشاوره و برنامه‌ریزی", "🎯 مشاوره و برنامه‌ریزی"),
    HOMEWORK("حل تمرین و رفع اشکال", "📐 حل تمرین و رفع اشکال"),
    TEACHING("آموزش مفهومی", "📖 آموزش مفهومی"),
    SUMMARY("خلاصه‌نویسی", "✍️ خلاصه‌نویسی")
}
