/*
 * Turns loosely typed analysis data into the screen models for the academic report.
 * parseInsightData walks a String-keyed map section by section, accepting several key names and
 * value shapes, trimming text and dropping blanks. It collects summary paragraphs, recommendation
 * items, a peak-focus badge and strength and weakness entries. parsePeriodData reads a nullable
 * period DTO, falling back to zero for every missing metric, and formats subtitles with Persian
 * digits via toPersianDigits. mapHourBucketsToDistribution turns hour buckets into chart points
 * and flags the busiest one. isValidUuid decides whether a recommendation may keep an OPEN_MEDIA
 * action.
 */
package com.example.ui.features.academicreport

import com.example.network.dto.PeriodAnalyticsDto
import com.example.network.dto.ReportHourBucketDto
import com.example.ui.screens.toPersianDigits

/**
 * Anchored on both ends, so only the bare 8-4-4-4-12 hex form matches, in either letter case;
 * braces or extra text fail.
 */
private val UUID_REGEX = Regex("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$")

/**
 * Null or blank input returns false before the regex runs; surrounding whitespace is trimmed
 * first, so a padded id still matches.
 */
fun isValidUuid(str: String?): Boolean {
    if (str.isNullOrBlank()) return false
    return UUID_REGEX.matches(str.trim())
}

/**
 * A null or empty map yields a default ParsedInsight. Sections are read independently, and a value
 * of an unexpected type is ignored rather than raising an error.
 */
fun parseInsightData(insight: Map<String, Any>?): ParsedInsight {
    if (insight.isNullOrEmpty()) {
        return ParsedInsight()
    }
    val summaryLinesList = mutableListOf<String>()
    val recommendationsList = mutableListOf<String>()
    val recommendationItemsList = mutableListOf<RecommendationItem>()
    val insightItemsList = mutableListOf<AiInsightItem>()

    // 1. OverallSummary / Summary Lines
    val overallRaw = insight["overallSummary"] ?: insight["summary"] ?: insight["overview"]
    // A List keeps only its String elements, trimmed and non-blank; each becomes a paragraph and
    // they are joined with blank lines. For example, ["a ", "", 5, "b"] adds "a" and "b" and gives
    // "a\n\nb". Any other type gives "" and no paragraph.
    val overallSummary = when (overallRaw) {
        is String -> overallRaw.trim().also { if (it.isNotBlank()) summaryLinesList.add(it) }
        is List<*> -> {
            val lines = overallRaw.filterIsInstance<String>().map { it.trim() }.filter { it.isNotBlank() }
            val joined = lines.joinToString("\n\n")
            summaryLinesList.addAll(lines)
            joined
        }
        else -> ""
    }

    // 2. Engagement Note
    val engagementRaw = insight["engagementNote"]
    // A map contributes only its "message" entry; other types, such as numbers, give "".
    val engagementNote = when (engagementRaw) {
        is Map<*, *> -> (engagementRaw["message"]?.toString()?.trim() ?: "")
        is String -> engagementRaw.trim()
        else -> ""
    }
    // Paragraphs are kept in a fixed order: the overall summary lines, then the engagement note,
    // then the plan-adherence comment.
    if (engagementNote.isNotBlank()) summaryLinesList.add(engagementNote)

    // 3. Plan Adherence Note
    val planAdherenceNote: String
    val completionRate: Double
    // Both branches must assign the two vals. completionRate accepts any Number, so a string such
    // as "0.8" falls back to 0.0.
    when (val planRaw = insight["planAdherence"]) {
        is Map<*, *> -> {
            planAdherenceNote = planRaw["comment"]?.toString()?.trim() ?: ""
            completionRate = (planRaw["completionRate"] as? Number)?.toDouble() ?: 0.0
            if (planAdherenceNote.isNotBlank()) summaryLinesList.add(planAdherenceNote)
        }
        else -> {
            planAdherenceNote = ""
            completionRate = 0.0
        }
    }

    // 4. Structured Recommendations
    val recsRaw = insight["recommendations"] ?: insight["tips"]
    // Items may be strings or maps, and any other element type is skipped. Each accepted item is
    // appended to recommendationsList and recommendationItemsList together, so those two lists
    // keep the same length and order.
    if (recsRaw is List<*>) {
        for (item in recsRaw) {
            if (item is String) {
                if (item.isNotBlank()) {
                    val trimmed = item.trim()
                    recommendationsList.add(trimmed)
                    recommendationItemsList.add(RecommendationItem(trimmed, RecommendationAction.GENERAL_ADVICE))
                    insightItemsList.add(AiInsightItem("پیشنهاد اختصاصی", trimmed, InsightType.RECOMMENDATION))
                }
            } else if (item is Map<*, *>) {
                val text = item["text"]?.toString()?.trim() ?: ""
                // Upper-cased before matching, so "open_media" is treated like "OPEN_MEDIA".
                val actionStr = item["action"]?.toString()?.trim()?.uppercase()
                val mediaId = item["mediaId"]?.toString()?.trim()
                val validUuid = isValidUuid(mediaId)

                // OPEN_MEDIA is kept only when mediaId passes the UUID check; otherwise it becomes
                // GENERAL_ADVICE. ADJUST_STUDY_PLAN needs no id.
                val actionEnum = when (actionStr) {
                    "OPEN_MEDIA" -> if (validUuid) RecommendationAction.OPEN_MEDIA else RecommendationAction.GENERAL_ADVICE
                    "ADJUST_STUDY_PLAN" -> RecommendationAction.ADJUST_STUDY_PLAN
                    else -> RecommendationAction.GENERAL_ADVICE
                }
                // The id travels only with OPEN_MEDIA, so no other action ever carries a mediaId.
                val safeMediaId = if (actionEnum == RecommendationAction.OPEN_MEDIA) mediaId else null
                // An item with blank text is dropped even if its action is valid.
                if (text.isNotBlank()) {
                    recommendationsList.add(text)
                    recommendationItemsList.add(RecommendationItem(text, actionEnum, safeMediaId))
                    insightItemsList.add(AiInsightItem("پیشنهاد اختصاصی", text, InsightType.RECOMMENDATION))
                }
            }
        }
    } else if (recsRaw is String && recsRaw.isNotBlank()) {
        val trimmed = recsRaw.trim()
        recommendationsList.add(trimmed)
        recommendationItemsList.add(RecommendationItem(trimmed, RecommendationAction.GENERAL_ADVICE))
        insightItemsList.add(AiInsightItem("پیشنهاد اختصاصی", trimmed, InsightType.RECOMMENDATION))
    }

    // 5. Study Pattern & Peak Focus
    val studyPatternRaw = insight["studyPattern"]
    var peakFocusStr: String? = null
    val bestHourRangesList = mutableListOf<String>()

    when (studyPatternRaw) {
        is Map<*, *> -> {
            // A bestHours value that is not a List casts to null, and the loop is then skipped.
            val bestHours = studyPatternRaw["bestHours"] as? List<*>
            bestHours?.forEach { hour ->
                if (hour is Map<*, *>) {
                    val range = hour["hourRange"]?.toString()
                    if (!range.isNullOrBlank()) {
                        bestHourRangesList.add(range)
                    }
                }
            }
            // Only the first non-blank range becomes the badge and the PEAK_FOCUS insight.
            val primaryRange = bestHourRangesList.firstOrNull()
            if (!primaryRange.isNullOrBlank()) {
                peakFocusStr = "اوج تمرکز: $primaryRange"
                insightItemsList.add(AiInsightItem("ساعت اوج مطالعه", primaryRange, InsightType.PEAK_FOCUS))
            }
        }
        else -> {}
    }

    // 6. Strengths & Weaknesses
    val strengthsList = mutableListOf<SubjectPerformance>()
    val strengthsRaw = insight["strengths"]
    if (strengthsRaw is List<*>) {
        for (s in strengthsRaw) {
            if (s is Map<*, *>) {
                // The name comes from the first non-null key among these. A present but blank
                // topicName stops the fallback, and the entry is then dropped.
                val topicName = (s["topicName"] ?: s["name"] ?: s["subject"] ?: s["title"])?.toString()?.trim() ?: ""
                val reason = s["reason"]?.toString()?.trim() ?: ""
                // toInt truncates, so 72.9 gives 72. A missing or non-numeric percentage defaults
                // to 85.
                val percentage = (s["percentage"] as? Number)?.toInt() ?: 85
                if (topicName.isNotBlank()) {
                    strengthsList.add(SubjectPerformance(topicName, percentage, reason = reason))
                }
            } else if (s is String && s.isNotBlank()) {
                strengthsList.add(SubjectPerformance(s.trim(), 85))
            }
        }
    }

    val weaknessesList = mutableListOf<SubjectPerformance>()
    val weaknessesRaw = insight["weaknesses"]
    if (weaknessesRaw is List<*>) {
        for (w in weaknessesRaw) {
            if (w is Map<*, *>) {
                val topicName = (w["topicName"] ?: w["name"] ?: w["subject"] ?: w["title"])?.toString()?.trim() ?: ""
                val reason = w["reason"]?.toString()?.trim() ?: ""
                val suggestion = w["suggestedAction"]?.toString()?.trim() ?: ""
                // As with strengths, but a missing percentage defaults to 45, and the
                // suggestedAction text is also kept.
                val percentage = (w["percentage"] as? Number)?.toInt() ?: 45
                if (topicName.isNotBlank()) {
                    weaknessesList.add(SubjectPerformance(topicName, percentage, reason = reason, suggestedAction = suggestion))
                }
            } else if (w is String && w.isNotBlank()) {
                weaknessesList.add(SubjectPerformance(w.trim(), 45))
            }
        }
    }

    // If no section produced a paragraph, up to three string values longer than 20 characters are
    // used instead, taken in the map's iteration order. Length is checked before trimming.
    if (summaryLinesList.isEmpty()) {
        insight.values.filterIsInstance<String>().filter { it.length > 20 }.take(3).forEach {
            summaryLinesList.add(it.trim())
        }
    }

    // studyDistribution is always empty here. isStale is true only for a real Boolean true, so the
    // string "true" gives false.
    return ParsedInsight(
        overallSummary = overallSummary,
        engagementMessage = engagementNote,
        planAdherenceComment = planAdherenceNote,
        planAdherenceRate = completionRate,
        recommendations = recommendationsList,
        recommendationItems = recommendationItemsList,
        paragraphs = summaryLinesList,
        insights = insightItemsList,
        strengths = strengthsList,
        weaknesses = weaknessesList,
        peakStudyHoursBadge = peakFocusStr,
        studyDistribution = emptyList(),
        isStale = (insight["isStale"] as? Boolean) ?: false
    )
}

/**
 * A null period returns zero counts with fixed placeholder subtitles and no signals.
 */
fun parsePeriodData(period: PeriodAnalyticsDto?): PeriodParsedResult {
    if (period == null) {
        return PeriodParsedResult(
            correctCount = 0, correctSubtitle = "دقت ۰٪", correctTrend = MetricTrend.NEUTRAL, totalCount = 0, totalSubtitle = "در دوره ۱۴ روزه",
            wrongCount = 0, wrongSubtitle = "۰ تست نزده", totalExamsCount = 0, totalExamsSubtitle = "۰ دقیقه مطالعه",
            studyMinutes = 0, planAdherenceRate = 0.0, signals = emptyList(), studyDistribution = emptyList()
        )
    }

    val correct = period.testMetrics?.correct ?: 0
    val attempted = period.testMetrics?.attempted ?: 0
    val incorrect = period.testMetrics?.incorrect ?: 0
    val unanswered = period.testMetrics?.unanswered ?: 0
    val accuracyRate = period.testMetrics?.accuracy ?: 0.0
    // Accuracy is scaled as a fraction and truncated, so 0.876 gives 87.
    val accuracyPercent = (accuracyRate * 100).toInt()

    val studySessions = period.studyMetrics?.sessions ?: 0
    val totalMinutes = period.studyMetrics?.totalMinutes ?: 0
    val adherenceRate = period.planMetrics?.adherence ?: 0.0

    val accuracyDelta = period.comparison?.accuracy?.delta ?: 0.0
    // Only the sign of the accuracy delta matters; zero or a missing comparison gives NEUTRAL.
    val trend = when {
        accuracyDelta > 0 -> MetricTrend.POSITIVE
        accuracyDelta < 0 -> MetricTrend.NEGATIVE
        else -> MetricTrend.NEUTRAL
    }

    // A null signal list gives an empty list. A missing type becomes "ANOMALY", which falls to the
    // generic else text, and a missing severity becomes "INFO".
    val signalsList = period.signals?.map { dto ->
        val signalType = dto.type ?: "ANOMALY"
        val severity = dto.severity ?: "INFO"
        when (signalType) {
            "ACCURACY_DROP" -> BehavioralSignalItem(signalType, "افت دقت تست\u200cزنی", "درصد پاسخ\u200cهای صحیح در تست\u200cهای اخیر نیازمند بازنگری و مرور مجدد مطالب است.", severity)
            "STUDY_DROP" -> BehavioralSignalItem(signalType, "کاهش حجم مطالعه", "میزان ساعات مطالعه نسبت به دوره پیشین افت پیدا کرده است.", severity)
            "BURNOUT_RISK" -> BehavioralSignalItem(signalType, "ریسک خستگی مفرط", "فشردگی بیش از حد بازه\u200cهای مطالعه بدون استراحت کافی ممکن است به فرسودگی منجر شود.", severity)
            "POOR_PLAN_ADHERENCE" -> BehavioralSignalItem(signalType, "عدم انطباق با برنامه", "فاصله معناداری میان ساعات مطالعه برنامه\u200cریزی\u200cشده و ساعات ثبت\u200cشده وجود دارد.", severity)
            else -> BehavioralSignalItem(signalType, "سیگنال تحلیلی عملکرد", "موتور آماری هشداری در خصوص روند اجرایی ثبت کرده است.", severity)
        }
    } ?: emptyList()

    return PeriodParsedResult(
        correctCount = correct,
        correctSubtitle = if (accuracyPercent > 0) "دقت ${accuracyPercent.toString().toPersianDigits()}٪" else "دقت ۰٪",
        correctTrend = trend,
        totalCount = attempted,
        totalSubtitle = "در دوره ۱۴ روزه",
        wrongCount = incorrect,
        wrongSubtitle = "${unanswered.toString().toPersianDigits()} تست نزده",
        totalExamsCount = studySessions,
        totalExamsSubtitle = if (totalMinutes > 0) "${totalMinutes.toString().toPersianDigits()} دقیقه مطالعه" else "جلسات ثبت\u200cشده",
        studyMinutes = totalMinutes,
        planAdherenceRate = adherenceRate,
        signals = signalsList,
        studyDistribution = emptyList()
    )
}

/**
 * The maximum is computed once before mapping. Every bucket tied at that value is flagged, and
 * when all totals are zero none are.
 */
fun mapHourBucketsToDistribution(buckets: List<ReportHourBucketDto>): List<StudyDistributionPoint> {
    if (buckets.isEmpty()) return emptyList()
    val maxDuration = buckets.maxOfOrNull { it.totalSeconds } ?: 0L
    
    // Fixed labels cover the start hours 0, 4, 8, 12, 16 and 20; any other start builds a
    // "start-end" label in Persian digits.
    val chartLabelMap = mapOf(
        0 to "۰-۴",
        4 to "۴-۸",
        8 to "۸-۱۲",
        12 to "۱۲-۱۶",
        16 to "۱۶-۲۰",
        20 to "۲۰-۲۴"
    )

    return buckets.map { b ->
        val displayLabel = chartLabelMap[b.startHour] ?: "${b.startHour}-${b.endHour}".toPersianDigits()
        // Seconds become fractional hours, so 5400 gives 1.5.
        val durationHours = (b.totalSeconds / 3600.0f)
        val isMax = maxDuration > 0 && b.totalSeconds == maxDuration
        StudyDistributionPoint(displayLabel, durationHours, isMax)
    }
}

/**
 * The parameter is ignored and the result is always an empty list.
 */
fun buildStudyDistribution(bestHourRanges: List<String> = emptyList()): List<StudyDistributionPoint> = emptyList()
