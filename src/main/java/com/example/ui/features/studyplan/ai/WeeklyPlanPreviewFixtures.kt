/*
 * Builds fixed sample data for the AI weekly study-plan preview: a week of dated study days and a
 * list of proposed topics. createDefaultMockWeeklyDays holds seven hard-coded task lists, one per
 * weekday starting with day_sat. It attaches a Jalali date to each list, counted from the start of
 * the current week, and computes per-day study and break totals from the task fields. It then
 * keeps only today and the days after it. createDefaultMockProposedTopics returns a constant topic
 * list. Neither function keeps state, and each call builds new lists, so callers can call them in
 * any order.
 */
package com.example.ui.features.studyplan.ai

import com.example.domain.date.DateTransformer
import com.example.domain.date.JalaliDate
import com.example.ui.core.toPersianNumber

/**
 * Both parameters default to "now" through DateTransformer, and the two defaults are computed on
 * every call. A preview or test can pass a fixed todayJalali and todayWeekdayIndex to pin a week.
 * The code treats todayWeekdayIndex as a position in the days list below, where index 0 is
 * day_sat. The function reads no data source: every task, insight text and day name is hard-coded
 * here.
 */
internal fun createDefaultMockWeeklyDays(
    todayJalali: JalaliDate = DateTransformer.getTodayJalali(),
    todayWeekdayIndex: Int = DateTransformer.getJalaliWeekdayIndex(DateTransformer.getTodayGregorian())
): List<AiWeeklyDay> {
    // Subtracting the weekday index moves back to the first day of the list's week. For example,
    // with todayWeekdayIndex = 3, weekStart is today minus 3 days. In the loop below, entry 3
    // (day_tue) then gets weekStart.plusDays(3), which is today's date, and entries 0 to 2 get the
    // three earlier dates.
    val weekStart = todayJalali.minusDays(todayWeekdayIndex)

    // Within each day, tasks are listed in start-time order. When a rest follows a task,
    // restStartTime equals that task's endTime. Times use Persian digits, so they are shown
    // as written and not computed from.
    val saturdayTasks = listOf(
        AiWeeklyStudyTask(
            id = "t_sat_1",
            subjectType = SubjectType.MATH,
            subjectTitle = "ریاضی",
            chapter = "تابع و دامنه و برد",
            startTime = "۰۸:۰۰",
            endTime = "۰۹:۳۰",
            durationMinutes = 90,
            categoryChip = "ریاضی",
            isCompleted = true
        ),
        AiWeeklyStudyTask(
            id = "t_sat_2",
            subjectType = SubjectType.BIOLOGY,
            subjectTitle = "زیست‌شناسی",
            chapter = "فصل ۱ • ساختار پروتئین",
            startTime = "۱۰:۰۰",
            endTime = "۱۱:۳۰",
            durationMinutes = 90,
            categoryChip = "زیست",
            isCompleted = true,
            restAfterMinutes = 30,
            restStartTime = "۱۱:۳۰",
            restEndTime = "۱۲:۰۰"
        ),
        AiWeeklyStudyTask(
            id = "t_sat_3",
            subjectType = SubjectType.PHYSICS,
            subjectTitle = "فیزیک",
            chapter = "دینامیک و قوانین نیوتون",
            startTime = "۱۴:۰۰",
            endTime = "۱۵:۳۰",
            durationMinutes = 90,
            categoryChip = "فیزیک",
            isCompleted = false,
            restAfterMinutes = 30,
            restStartTime = "۱۵:۳۰",
            restEndTime = "۱۶:۰۰"
        ),
        AiWeeklyStudyTask(
            id = "t_sat_4",
            subjectType = SubjectType.ENGLISH,
            subjectTitle = "زبان انگلیسی",
            chapter = "واژگان درس ۱ و گرامر",
            startTime = "۱۶:۰۰",
            endTime = "۱۷:۰۰",
            durationMinutes = 60,
            categoryChip = "زبان",
            isCompleted = false
        )
    )

    // If none of these entries is flagged isRest, Sunday's study time is 90+90+90+60 = 330
    // minutes, or 5 whole hours after the division below. Its explicit rests add up to 30+30+30 =
    // 90 minutes.
    val sundayTasks = listOf(
        AiWeeklyStudyTask(
            id = "t_sun_1",
            subjectType = SubjectType.CHEMISTRY,
            subjectTitle = "شیمی",
            chapter = "استوکیومتری و حل مسئله",
            startTime = "۰۸:۰۰",
            endTime = "۰۹:۳۰",
            durationMinutes = 90,
            categoryChip = "شیمی",
            isCompleted = true,
            restAfterMinutes = 30,
            restStartTime = "۰۹:۳۰",
            restEndTime = "۱۰:۰۰"
        ),
        AiWeeklyStudyTask(
            id = "t_sun_2",
            subjectType = SubjectType.BIOLOGY,
            subjectTitle = "زیست‌شناسی",
            chapter = "چرخه سلولی و تقسیم میتوز",
            startTime = "۱۰:۰۰",
            endTime = "۱۱:۳۰",
            durationMinutes = 90,
            categoryChip = "زیست",
            isCompleted = true,
            restAfterMinutes = 30,
            restStartTime = "۱۱:۳۰",
            restEndTime = "۱۲:۰۰"
        ),
        AiWeeklyStudyTask(
            id = "t_sun_3",
            subjectType = SubjectType.MATH,
            subjectTitle = "ریاضی",
            chapter = "حل تست‌های مشتق تابع",
            startTime = "۱۴:۰۰",
            endTime = "۱۵:۳۰",
            durationMinutes = 90,
            categoryChip = "ریاضی",
            isCompleted = false,
            restAfterMinutes = 30,
            restStartTime = "۱۵:۳۰",
            restEndTime = "۱۶:۰۰"
        ),
        AiWeeklyStudyTask(
            id = "t_sun_4",
            subjectType = SubjectType.PHYSICS,
            subjectTitle = "فیزیک",
            chapter = "کار و انرژی مکانیکی",
            startTime = "۱۶:۰۰",
            endTime = "۱۷:۰۰",
            durationMinutes = 60,
            categoryChip = "فیزیک",
            isCompleted = false
        )
    )

    // Monday has five sessions. Assuming no rest-flagged entries, the study sum is 90*4 + 60 = 420
    // minutes, which is 7 hours. The explicit restAfterMinutes values add up to 30+15+30 = 75
    // minutes, so it is the only day that mixes 15- and 30-minute rests.
    val mondayTasks = listOf(
        AiWeeklyStudyTask(
            id = "t_mon_1",
            subjectType = SubjectType.MATH,
            subjectTitle = "ریاضی",
            chapter = "حد و پیوستگی توابع",
            startTime = "۰۸:۰۰",
            endTime = "۰۹:۳۰",
            durationMinutes = 90,
            categoryChip = "ریاضی",
            isCompleted = true,
            restAfterMinutes = 30,
            restStartTime = "۰۹:۳۰",
            restEndTime = "۱۰:۰۰"
        ),
        AiWeeklyStudyTask(
            id = "t_mon_2",
            subjectType = SubjectType.PHYSICS,
            subjectTitle = "فیزیک",
            chapter = "الکتریسیته ساکن و میدان",
            startTime = "۱۰:۰۰",
            endTime = "۱۱:۳۰",
            durationMinutes = 90,
            categoryChip = "فیزیک",
            isCompleted = true,
            restAfterMinutes = 15,
            restStartTime = "۱۱:۳۰",
            restEndTime = "۱۱:۴۵"
        ),
        AiWeeklyStudyTask(
            id = "t_mon_3",
            subjectType = SubjectType.BIOLOGY,
            subjectTitle = "زیست‌شناسی",
            chapter = "ژنتیک و صفات وراثت",
            startTime = "۱۱:۳۰",
            endTime = "۱۳:۰۰",
            durationMinutes = 90,
            categoryChip = "زیست",
            isCompleted = true
        ),
        AiWeeklyStudyTask(
            id = "t_mon_4",
            subjectType = SubjectType.CHEMISTRY,
            subjectTitle = "شیمی",
            chapter = "ترکیبات آلی و آلکان‌ها",
            startTime = "۱۵:۰۰",
            endTime = "۱۶:۳۰",
            durationMinutes = 90,
            categoryChip = "شیمی",
            isCompleted = false,
            restAfterMinutes = 30,
            restStartTime = "۱۶:۳۰",
            restEndTime = "۱۷:۰۰"
        ),
        AiWeeklyStudyTask(
            id = "t_mon_5",
            subjectType = SubjectType.ENGLISH,
            subjectTitle = "زبان انگلیسی",
            chapter = "درک مطلب و کلوز تست",
            startTime = "۱۷:۰۰",
            endTime = "۱۸:۰۰",
            durationMinutes = 60,
            categoryChip = "زبان",
            isCompleted = false
        )
    )

    // Tuesday sets no restAfterMinutes on any task, so its break total depends only on whatever
    // default the task type carries. Its study sum is 90*3 + 60 = 330 minutes, or 5 hours.
    val tuesdayTasks = listOf(
        AiWeeklyStudyTask(
            id = "t_tue_1",
            subjectType = SubjectType.BIOLOGY,
            subjectTitle = "زیست‌شناسی",
            chapter = "گردش مواد و ساختار قلب",
            startTime = "۰۸:۰۰",
            endTime = "۰۹:۳۰",
            durationMinutes = 90,
            categoryChip = "زیست",
            isCompleted = true
        ),
        AiWeeklyStudyTask(
            id = "t_tue_2",
            subjectType = SubjectType.MATH,
            subjectTitle = "ریاضی",
            chapter = "معادلات گنگ و گویا",
            startTime = "۱۰:۰۰",
            endTime = "۱۱:۳۰",
            durationMinutes = 90,
            categoryChip = "ریاضی",
            isCompleted = false
        ),
        AiWeeklyStudyTask(
            id = "t_tue_3",
            subjectType = SubjectType.CHEMISTRY,
            subjectTitle = "شیمی",
            chapter = "ترمودینامیک و آنتالپی",
            startTime = "۱۴:۰۰",
            endTime = "۱۵:۳۰",
            durationMinutes = 90,
            categoryChip = "شیمی",
            isCompleted = false
        ),
        AiWeeklyStudyTask(
            id = "t_tue_4",
            subjectType = SubjectType.PHYSICS,
            subjectTitle = "فیزیک",
            chapter = "مقاومت الکتریکی و مدار",
            startTime = "۱۶:۰۰",
            endTime = "۱۷:۰۰",
            durationMinutes = 60,
            categoryChip = "فیزیک",
            isCompleted = false
        )
    )

    // durationMinutes is written in by hand and is not derived from the start and end strings.
    // Here t_wed_4 runs 120 minutes, from 15:30 to 17:30. The day's study total is 90+90+60+120+60
    // = 420 minutes, which gives 7 hours.
    val wednesdayTasks = listOf(
        AiWeeklyStudyTask(
            id = "t_wed_1",
            subjectType = SubjectType.BIOLOGY,
            subjectTitle = "زیست‌شناسی",
            chapter = "فصل ۱ • مولکول‌های اطلاعاتی",
            startTime = "۰۸:۰۰",
            endTime = "۰۹:۳۰",
            durationMinutes = 90,
            categoryChip = "زیست",
            isCompleted = true
        ),
        AiWeeklyStudyTask(
            id = "t_wed_2",
            subjectType = SubjectType.MATH,
            subjectTitle = "ریاضی",
            chapter = "مثلثات و معادلات جبری",
            startTime = "۱۰:۰۰",
            endTime = "۱۱:۳۰",
            durationMinutes = 90,
            categoryChip = "ریاضی",
            isCompleted = false
        ),
        AiWeeklyStudyTask(
            id = "t_wed_3",
            subjectType = SubjectType.CHEMISTRY,
            subjectTitle = "شیمی",
            chapter = "فصل ۱ • ساختار اتم",
            startTime = "۱۱:۳۰",
            endTime = "۱۲:۳۰",
            durationMinutes = 60,
            categoryChip = "شیمی",
            isCompleted = false
        ),
        AiWeeklyStudyTask(
            id = "t_wed_4",
            subjectType = SubjectType.PHYSICS,
            subjectTitle = "فیزیک",
            chapter = "حرکت‌شناسی",
            startTime = "۱۵:۳۰",
            endTime = "۱۷:۳۰",
            durationMinutes = 120,
            categoryChip = "فیزیک",
            isCompleted = false
        ),
        AiWeeklyStudyTask(
            id = "t_wed_5",
            subjectType = SubjectType.ENGLISH,
            subjectTitle = "زبان انگلیسی",
            chapter = "درس ۲ • آرایه‌ها",
            startTime = "۱۷:۳۰",
            endTime = "۱۸:۳۰",
            durationMinutes = 60,
            categoryChip = "زبان",
            isCompleted = false
        )
    )

    // Thursday starts at 08:30 instead of 08:00 and sets no explicit rests. Its study sum is 90*3
    // + 60 = 330 minutes, or 5 hours.
    val thursdayTasks = listOf(
        AiWeeklyStudyTask(
            id = "t_thu_1",
            subjectType = SubjectType.MATH,
            subjectTitle = "ریاضی",
            chapter = "هندسه تحلیلی و مقاطع",
            startTime = "۰۸:۳۰",
            endTime = "۱۰:۰۰",
            durationMinutes = 90,
            categoryChip = "ریاضی",
            isCompleted = false
        ),
        AiWeeklyStudyTask(
            id = "t_thu_2",
            subjectType = SubjectType.PHYSICS,
            subjectTitle = "فیزیک",
            chapter = "مغناطیس و القای الکترومغناطیسی",
            startTime = "۱۰:۳۰",
            endTime = "۱۲:۰۰",
            durationMinutes = 90,
            categoryChip = "فیزیک",
            isCompleted = false
        ),
        AiWeeklyStudyTask(
            id = "t_thu_3",
            subjectType = SubjectType.BIOLOGY,
            subjectTitle = "زیست‌شناسی",
            chapter = "تنظیم عصبی و حواس پنجگانه",
            startTime = "۱۴:۰۰",
            endTime = "۱۵:۳۰",
            durationMinutes = 90,
            categoryChip = "زیست",
            isCompleted = false
        ),
        AiWeeklyStudyTask(
            id = "t_thu_4",
            subjectType = SubjectType.CHEMISTRY,
            subjectTitle = "شیمی",
            chapter = "محلول‌ها و غلظت مولی",
            startTime = "۱۶:۰۰",
            endTime = "۱۷:۰۰",
            durationMinutes = 60,
            categoryChip = "شیمی",
            isCompleted = false
        )
    )

    // Friday has three sessions. The first is a single 150-minute block, the longest in the
    // fixture week. The study sum is 150+90+60 = 300 minutes, which is exactly 5 hours.
    val fridayTasks = listOf(
        AiWeeklyStudyTask(
            id = "t_fri_1",
            subjectType = SubjectType.MATH,
            subjectTitle = "ریاضی",
            chapter = "آزمون شبیه‌ساز و تحلیل کارنامه",
            startTime = "۰۸:۳۰",
            endTime = "۱۱:۰۰",
            durationMinutes = 150,
            categoryChip = "ریاضی",
            isCompleted = false
        ),
        AiWeeklyStudyTask(
            id = "t_fri_2",
            subjectType = SubjectType.BIOLOGY,
            subjectTitle = "زیست‌شناسی",
            chapter = "تحلیل و بررسی تست‌های غلط",
            startTime = "۱۴:۰۰",
            endTime = "۱۵:۳۰",
            durationMinutes = 90,
            categoryChip = "زیست",
            isCompleted = false
        ),
        AiWeeklyStudyTask(
            id = "t_fri_3",
            subjectType = SubjectType.CHEMISTRY,
            subjectTitle = "شیمی",
            chapter = "مرور و رفع اشکال هفتگی",
            startTime = "۱۶:۰۰",
            endTime = "۱۷:۰۰",
            durationMinutes = 60,
            categoryChip = "شیمی",
            isCompleted = false
        )
    )

    // The position of each Triple carries meaning. Index i sets the date offset from weekStart,
    // picks dayNames[i], and decides whether the filter keeps the day. Reordering or inserting
    // entries shifts all three together. Each Triple holds the stable day key used as the
    // AiWeeklyDay id, that day's task list, and the insight text shown for the day.
    val days = listOf(
        Triple(
            "day_sat",
            saturdayTasks,
            "شروع هفته با تمرکز عالی روی مباحث پایه‌ای ریاضی و زیست همراه شده است."
        ),
        Triple(
            "day_sun",
            sundayTasks,
            "تکرار تست‌های استوکیومتری امروز عملکردت رو در حل مسئله تا ۱۵٪ بالا می‌بره."
        ),
        Triple(
            "day_mon",
            mondayTasks,
            "دوشنبه سنگین‌ترین پارت مفهومی رو داری، استراحت‌های بین پارت‌ها رو رعایت کن."
        ),
        Triple(
            "day_tue",
            tuesdayTasks,
            "مرور نکات گردش مواد امروز برای تثبیت حافظه بلندمدت ضروری است."
        ),
        Triple(
            "day_wed",
            wednesdayTasks,
            "آزمون‌های کوچک امروز نشان‌دهنده تسلط خوب روی فیزیک و شیمی است."
        ),
        Triple(
            "day_thu",
            thursdayTasks,
            "پنج‌شنبه روز جمع‌بندی مباحث دشوار هفته با تاکید بر حل تمرین‌های منتخب."
        ),
        Triple(
            "day_fri",
            fridayTasks,
            "آزمون جامع هفتگی و تحلیل نقاط ضعف؛ استراحت کافی برای شروع پرانرژی هفته بعد."
        )
    )

    // This list must stay in the same order as days, because both are read with the same index i.
    // Both currently have seven entries.
    val dayNames = listOf("شنبه", "یکشنبه", "دوشنبه", "سه‌شنبه", "چهارشنبه", "پنج‌شنبه", "جمعه")

    // Days before today are dropped from the returned week
    val weeklyDays = days.mapIndexed { i, dayData ->
        val date = weekStart.plusDays(i)
        // The Triple is destructured in declaration order: first the id key, then the tasks, then
        // the insight text.
        val (key, tasks, summaryText) = dayData
        // Entries are split on isRest. Study sessions feed the study total and the per-task rest
        // minutes. Entries flagged as rests feed only the break total.
        val studyTasks = tasks.filter { !it.isRest }
        val activityTasks = tasks.filter { it.isRest }
        // For Saturday, assuming none of its four entries is rest-flagged, this is 90+90+90+60 =
        // 330 minutes.
        val totalStudyMinutes = studyTasks.sumOf { it.durationMinutes }
        // Rest-flagged entries count their whole durationMinutes as break time.
        val totalRestMinutes = activityTasks.sumOf { it.durationMinutes }
        // These are the rests attached to study sessions. On Saturday only t_sat_2 and t_sat_3 set
        // one, giving 30+30 = 60 minutes from the explicit values.
        val totalStudentRestMinutes = studyTasks.sumOf { it.restAfterMinutes }
        // The break minutes shown for a day are the stand-alone rest entries plus the rests
        // attached to study sessions. With no rest-flagged entries on Saturday, this equals the 60
        // minutes from the line above.
        val totalBreakMinutes = totalRestMinutes + totalStudentRestMinutes
        // Integer division drops leftover minutes, and the floor is 1 hour. Saturday's 330 minutes
        // give 5, not 5.5, and a day with 0 to 119 study minutes shows 1.
        val todayHours = maxOf(1, totalStudyMinutes / 60)
        // Both lists have seven entries and i only runs from 0 to 6, so the fallback name is never
        // used unless one of the lists changes length.
        val dName = if (i in dayNames.indices) dayNames[i] else "شنبه"
        // sessionCount is the size of the full list, including any rest-flagged entries, and tasks
        // is passed through unsplit. Only the study-hour and break totals use the isRest split.
        // The day number is rendered with toPersianNumber, and the month name comes from the
        // computed date.
        AiWeeklyDay(
            id = key,
            dayName = dName,
            dayNumberPersian = date.day.toPersianNumber(),
            monthNamePersian = date.monthName,
            totalStudyHours = todayHours,
            sessionCount = tasks.size,
            tasks = tasks,
            aiInsight = summaryText,
            totalRestMinutes = totalBreakMinutes
        )
    }.filterIndexed { index, _ -> index >= todayWeekdayIndex }

    // The week holds 7 minus todayWeekdayIndex days, starting with today. With index 0 it holds
    // all seven, and with index 6 it holds only day_fri. An index of 7 or more returns an empty
    // list. A negative index keeps all seven but dates them starting after today.
    return weeklyDays
}

/**
 * Returns 14 topics, grouped by bookId so that each book's entries sit next to each other in the
 * list. Every topic starts selected and has allocatedMinutes equal to requiredMinutes. Together
 * they come to 375 allocated minutes: 75 for book_fa, 50 for book_dini, 70 for book_en, 30 for
 * book_ch, 60 for book_ma and 90 for book_bio.
 */
internal fun createDefaultMockProposedTopics(): List<ProposedTopicUiModel> {
    // In each entry, the breakdown's learning, practice and review minutes add up to
    // allocatedMinutes, and examMinutes is 0. For example, topic_en_3 has 5+10+5 = 20. topicTitle
    // and chapterTitle are the same for the first five entries, and later entries use a shorter
    // chapterTitle, so changing one does not update the other.
    return listOf(
        // فارسی
        ProposedTopicUiModel(
            topicId = "topic_fa_1",
            topicTitle = "درس ۱: نکات نگارشی",
            bookId = "book_fa",
            bookName = "فارسی",
            chapterTitle = "درس ۱: نکات نگارشی",
            allocatedMinutes = 20,
            requiredMinutes = 20,
            isSelected = true,
            breakdown = ActivityTimeBreakdown(learningMinutes = 10, practiceMinutes = 5, reviewMinutes = 5, examMinutes = 0)
        ),
        ProposedTopicUiModel(
            topicId = "topic_fa_2",
            topicTitle = "درس ۲: دستور زبان فارسی (۱)",
            bookId = "book_fa",
            bookName = "فارسی",
            chapterTitle = "درس ۲: دستور زبان فارسی (۱)",
            allocatedMinutes = 25,
            requiredMinutes = 25,
            isSelected = true,
            breakdown = ActivityTimeBreakdown(learningMinutes = 10, practiceMinutes = 10, reviewMinutes = 5, examMinutes = 0)
        ),
        ProposedTopicUiModel(
            topicId = "topic_fa_3",
            topicTitle = "درس ۳: معنی و مفهوم",
            bookId = "book_fa",
            bookName = "فارسی",
            chapterTitle = "درس ۳: معنی و مفهوم",
            allocatedMinutes = 30,
            requiredMinutes = 30,
            isSelected = true,
            breakdown = ActivityTimeBreakdown(learningMinutes = 15, practiceMinutes = 10, reviewMinutes = 5, examMinutes = 0)
        ),

        // دینی
        ProposedTopicUiModel(
            topicId = "topic_dini_1",
            topicTitle = "درس ۱: هدایت الهی",
            bookId = "book_dini",
            bookName = "دین و زندگی",
            chapterTitle = "درس ۱: هدایت الهی",
            allocatedMinutes = 25,
            requiredMinutes = 25,
            isSelected = true,
            breakdown = ActivityTimeBreakdown(learningMinutes = 15, practiceMinutes = 5, reviewMinutes = 5, examMinutes = 0)
        ),
        ProposedTopicUiModel(
            topicId = "topic_dini_2",
            topicTitle = "درس ۲: یگانگی خداوند",
            bookId = "book_dini",
            bookName = "دین و زندگی",
            chapterTitle = "درس ۲: یگانگی خداوند",
            allocatedMinutes = 25,
            requiredMinutes = 25,
            isSelected = true,
            breakdown = ActivityTimeBreakdown(learningMinutes = 15, practiceMinutes = 5, reviewMinutes = 5, examMinutes = 0)
        ),

        // انگلیسی
        ProposedTopicUiModel(
            topicId = "topic_en_1",
            topicTitle = "درس ۱: واژگان و اصطلاحات کلیدی",
            bookId = "book_en",
            bookName = "زبان انگلیسی",
            chapterTitle = "درس ۱: واژگان",
            allocatedMinutes = 25,
            requiredMinutes = 25,
            isSelected = true,
            breakdown = ActivityTimeBreakdown(learningMinutes = 15, practiceMinutes = 5, reviewMinutes = 5, examMinutes = 0)
        ),
        ProposedTopicUiModel(
            topicId = "topic_en_2",
            topicTitle = "درس ۱: گرامر زمان‌ها",
            bookId = "book_en",
            bookName = "زبان انگلیسی",
            chapterTitle = "درس ۱: گرامر",
            allocatedMinutes = 25,
            requiredMinutes = 25,
            isSelected = true,
            breakdown = ActivityTimeBreakdown(learningMinutes = 10, practiceMinutes = 10, reviewMinutes = 5, examMinutes = 0)
        ),
        ProposedTopicUiModel(
            topicId = "topic_en_3",
            topicTitle = "درس ۱: درک مطلب و کلوز تست",
            bookId = "book_en",
            bookName = "زبان انگلیسی",
            chapterTitle = "درس ۱: کلوز تست",
            allocatedMinutes = 20,
            requiredMinutes = 20,
            isSelected = true,
            breakdown = ActivityTimeBreakdown(learningMinutes = 5, practiceMinutes = 10, reviewMinutes = 5, examMinutes = 0)
        ),

        // شیمی
        ProposedTopicUiModel(
            topicId = "topic_ch_1",
            topicTitle = "فصل ۱: ساختار اتم و ایزوتوپ‌ها",
            bookId = "book_ch",
            bookName = "شیمی",
            chapterTitle = "فصل ۱: ساختار اتم",
            allocatedMinutes = 30,
            requiredMinutes = 30,
            isSelected = true,
            breakdown = ActivityTimeBreakdown(learningMinutes = 15, practiceMinutes = 10, reviewMinutes = 5, examMinutes = 0)
        ),

        // ریاضی
        ProposedTopicUiModel(
            topicId = "topic_ma_1",
            topicTitle = "فصل ۱: حد و پیوستگی توابع",
            bookId = "book_ma",
            bookName = "ریاضی",
            chapterTitle = "فصل ۱: حد و پیوستگی",
            allocatedMinutes = 30,
            requiredMinutes = 30,
            isSelected = true,
            breakdown = ActivityTimeBreakdown(learningMinutes = 15, practiceMinutes = 10, reviewMinutes = 5, examMinutes = 0)
        ),
        ProposedTopicUiModel(
            topicId = "topic_ma_2",
            topicTitle = "فصل ۱: مشتق و فرمول‌های پایه",
            bookId = "book_ma",
            bookName = "ریاضی",
            chapterTitle = "فصل ۱: مشتق",
            allocatedMinutes = 30,
            requiredMinutes = 30,
            isSelected = true,
            breakdown = ActivityTimeBreakdown(learningMinutes = 15, practiceMinutes = 10, reviewMinutes = 5, examMinutes = 0)
        ),

        // زیست‌شناسی
        ProposedTopicUiModel(
            topicId = "topic_bio_1",
            topicTitle = "فصل ۱: مولکول‌های زیستی و کربوهیدرات‌ها",
            bookId = "book_bio",
            bookName = "زیست‌شناسی",
            chapterTitle = "فصل ۱: مولکول‌های زیستی",
            allocatedMinutes = 30,
            requiredMinutes = 30,
            isSelected = true,
            breakdown = ActivityTimeBreakdown(learningMinutes = 15, practiceMinutes = 10, reviewMinutes = 5, examMinutes = 0)
        ),
        ProposedTopicUiModel(
            topicId = "topic_bio_2",
            topicTitle = "فصل ۲: غشای سلولی و انتشار مواد",
            bookId = "book_bio",
            bookName = "زیست‌شناسی",
            chapterTitle = "فصل ۲: غشای سلولی",
            allocatedMinutes = 30,
            requiredMinutes = 30,
            isSelected = true,
            breakdown = ActivityTimeBreakdown(learningMinutes = 15, practiceMinutes = 10, reviewMinutes = 5, examMinutes = 0)
        ),
        ProposedTopicUiModel(
            topicId = "topic_bio_3",
            topicTitle = "فصل ۳: ساختار قلب و گردش عمومی خون",
            bookId = "book_bio",
            bookName = "زیست‌شناسی",
            chapterTitle = "فصل ۳: ساختار قلب",
            allocatedMinutes = 30,
            requiredMinutes = 30,
            isSelected = true,
            breakdown = ActivityTimeBreakdown(learningMinutes = 15, practiceMinutes = 10, reviewMinutes = 5, examMinutes = 0)
        )
    )
}
