/*
 * Turns a day's study tasks into an ordered list of timeline rows that covers hours 0 to 24. Tasks
 * are first reduced to a per-hour busy map. A single pass then walks the hours. Each busy hour
 * becomes one or more task rows, and each run of free hours becomes either one merged span with
 * two-hour sub-slots or a series of separate rows, depending on the expansion flags.
 * expandAllIn1Hour overrides the other flags and switches to half-hour rows. Slot indices come
 * from one counter in emission order, so they run 0, 1, 2 and so on without gaps.
 */
package com.example.ui.features.studyplan.ai

/**
 * expandedMiddleSlots holds the first free hour of each middle block that should show as separate
 * rows; the block must start at exactly that hour. It has no effect when tasks is empty.
 */
fun buildDynamicSlots(
    tasks: List<AiWeeklyStudyTask>,
    expandTop: Boolean = false,
    expandBottom: Boolean = false,
    expandAllIn1Hour: Boolean = false,
    expandedMiddleSlots: Set<Int> = emptySet()
): List<DynamicTimelineSlot> {
    // With no tasks there is no busy hour to anchor the layout, so the whole day takes one of
    // three fixed shapes, and expandAllIn1Hour is checked first.
    if (tasks.isEmpty()) {
        if (expandAllIn1Hour) {
            val result = mutableListOf<DynamicTimelineSlot>()
            var slotIndex = 0
            // This gives 48 half-hour slots, and the last one ends at hour 24, minute 0. Slots
            // starting before noon are flagged top-span and the rest bottom-span.
            for (totalMinutes in 0 until 24 * 60 step 30) {
                val startH = totalMinutes / 60
                val startM = totalMinutes % 60
                val endH = (totalMinutes + 30) / 60
                val endM = (totalMinutes + 30) % 60
                result.add(
                    DynamicTimelineSlot(
                        index = slotIndex++,
                        startHour = startH,
                        endHour = endH,
                        startMinute = startM,
                        endMinute = endM,
                        timeLabel = formatTimeString(startH, startM),
                        timeRangeLabel = "${formatTimeString(startH, startM)} تا ${formatTimeString(endH, endM)}",
                        isMergedEmptySpan = false,
                        isTopSpan = startH < 12,
                        isBottomSpan = startH >= 12
                    )
                )
            }
            return result
        }
        else if (!expandTop && !expandBottom) {
            // Twelve two-hour sub-slots, 0-2 through 22-24, are attached to the merged slot so
            // that the collapsed span can still list its parts.
            val subSlots = mutableListOf<SubSlotDefinition>()
            var idx = 0
            for (h in 0 until 24 step 2) {
                val eh = h + 2
                subSlots.add(
                    SubSlotDefinition(
                        subIndex = idx++,
                        startHour = h,
                        endHour = eh,
                        timeLabel = formatHourString(h),
                        timeRangeLabel = "${formatHourString(h)} - ${formatHourString(eh)}"
                    )
                )
            }
            // The single slot carries both the top-span and bottom-span flags, because it is at
            // once the leading and the trailing free block.
            return listOf(
                DynamicTimelineSlot(
                    index = 0,
                    startHour = 0,
                    endHour = 24,
                    timeLabel = formatHourString(0),
                    timeRangeLabel = "${formatHourString(0)} - ${formatHourString(24)}",
                    isMergedEmptySpan = true,
                    isTopSpan = true,
                    isBottomSpan = true,
                    subSlots = subSlots
                )
            )
        }
        else {
            // Either expansion flag alone unfolds the empty day into twelve two-hour rows. Rows
            // starting before 12 are flagged top-span and the rest bottom-span, whichever flag was
            // set.
            val emptySlots = mutableListOf<DynamicTimelineSlot>()
            var slotIndex = 0
            for (h in 0 until 24 step 2) {
                emptySlots.add(
                    DynamicTimelineSlot(
                        index = slotIndex++,
                        startHour = h,
                        endHour = h + 2,
                        timeLabel = formatHourString(h),
                        timeRangeLabel = "${formatHourString(h)} تا ${formatHourString(h + 2)}",
                        isMergedEmptySpan = false,
                        isTopSpan = h < 12,
                        isBottomSpan = h >= 12
                    )
                )
            }
            return emptySlots
        }
    }

    // Entry h is true when any task covers some part of hour h. Each task marks at least one hour,
    // so a non-empty list always leaves at least one busy hour.
    val isHourBusy = BooleanArray(24)
    for (t in tasks) {
        // The start hour is the start minute divided by 60, clamped to 0..23. An unparseable start
        // falls back to hour 8.
        val sHour = parseTimeToMinutes(t.startTime)?.let { it / 60 }?.coerceIn(0, 23) ?: 8
        // The end hour rounds up to a whole hour and is forced above the start hour. Example:
        // 09:15 to 10:40 gives start 9 and end (640 + 59) / 60 = 11, which marks hours 9 and 10.
        // An end at or before the start, or an unparseable end, marks only the start hour.
        val eHour = parseTimeToMinutes(t.endTime)?.let { (it + 59) / 60 }?.coerceIn(sHour + 1, 24) ?: (sHour + 1)
        for (h in sHour until eHour) {
            isHourBusy[h] = true
        }
    }

    val resultSlots = mutableListOf<DynamicTimelineSlot>()
    var slotIndexCounter = 0
    // h is advanced both by the busy branch and by the inner free-block scan, so each hour is
    // visited exactly once.
    var h = 0

    while (h < 24) {
        if (isHourBusy[h]) {
            // Only tasks whose parsed start falls in hour h are attached to it. An hour that is
            // busy only because an earlier task runs through it gets an empty list. A task with an
            // unparseable start is attached to no hour, even though it marked hour 8 busy.
            val hourTasks = tasks.filter {
                val m = parseTimeToMinutes(it.startTime)
                (m != null && m / 60 == h)
            }

            if (expandAllIn1Hour) {
                // Tasks are split by start minute: 0 to 29 goes to the first half-hour and 30 to
                // 59 to the second.
                val firstHalf = hourTasks.filter { (parseTimeToMinutes(it.startTime) ?: 0) % 60 < 30 }
                val secondHalf = hourTasks.filter { (parseTimeToMinutes(it.startTime) ?: 0) % 60 >= 30 }

                // Each first-half task gets its own row at its exact start minute, so tasks at
                // 9:00 and 9:10 give two rows. The range label ends with the task's endTime text
                // as given.
                if (firstHalf.isNotEmpty()) {
                    firstHalf.forEach { task ->
                        val startMin = parseTimeToMinutes(task.startTime) ?: (h * 60)
                        val startH = startMin / 60
                        val startM = startMin % 60
                        // endHour is the hour in which start plus duration falls, and endMinute
                        // wraps at 60.
                        resultSlots.add(
                            DynamicTimelineSlot(
                                index = slotIndexCounter++,
                                startHour = startH,
                                endHour = (startMin + task.durationMinutes) / 60,
                                startMinute = startM,
                                endMinute = (startMin + task.durationMinutes) % 60,
                                timeLabel = formatTimeString(startH, startM),
                                timeRangeLabel = "${formatTimeString(startH, startM)} تا ${task.endTime}",
                                isMergedEmptySpan = false
                            )
                        )
                    }
                } else {
                    // When no task starts before half past, a placeholder covers h:00 to h:30.
                    // Like the empty-day half-hour rows, it keeps endHour equal to h and uses
                    // endMinute 30.
                    resultSlots.add(
                        DynamicTimelineSlot(
                            index = slotIndexCounter++,
                            startHour = h,
                            endHour = h,
                            startMinute = 0,
                            endMinute = 30,
                            timeLabel = formatTimeString(h, 0),
                            timeRangeLabel = "${formatTimeString(h, 0)} تا ${formatTimeString(h, 30)}",
                            isMergedEmptySpan = false
                        )
                    )
                }

                if (secondHalf.isNotEmpty()) {
                    secondHalf.forEach { task ->
                        val startMin = parseTimeToMinutes(task.startTime) ?: (h * 60 + 30)
                        val startH = startMin / 60
                        val startM = startMin % 60
                        resultSlots.add(
                            DynamicTimelineSlot(
                                index = slotIndexCounter++,
                                startHour = startH,
                                endHour = (startMin + task.durationMinutes) / 60,
                                startMinute = startM,
                                endMinute = (startMin + task.durationMinutes) % 60,
                                timeLabel = formatTimeString(startH, startM),
                                timeRangeLabel = "${formatTimeString(startH, startM)} تا ${task.endTime}",
                                isMergedEmptySpan = false
                            )
                        )
                    }
                } else {
                    // This is the latest end among first-half tasks, taken from the parsed endTime
                    // or else start plus duration. It is 0 when the first half is empty.
                    val lastTaskEnd = firstHalf.maxOfOrNull { parseTimeToMinutes(it.endTime) ?: ((parseTimeToMinutes(it.startTime) ?: 0) + it.durationMinutes) } ?: 0
                    // The h:30 to h+1:00 placeholder appears only when no first-half task runs
                    // past half past. Example: at h = 9, a task ending 9:45 gives 585 > 570 and no
                    // placeholder, while one ending 9:20 gives 560 and the placeholder is added.
                    if (lastTaskEnd <= h * 60 + 30) {
                        resultSlots.add(
                            DynamicTimelineSlot(
                                index = slotIndexCounter++,
                                startHour = h,
                                endHour = h + 1,
                                startMinute = 30,
                                endMinute = 0,
                                timeLabel = formatTimeString(h, 30),
                                timeRangeLabel = "${formatTimeString(h, 30)} تا ${formatTimeString(h + 1, 0)}",
                                isMergedEmptySpan = false
                            )
                        )
                    }
                }
            } else {
                // Without half-hour mode, a busy hour gives one identical full-hour row for each
                // task starting in it. When no task starts there, it still gets one row.
                val slotCount = kotlin.math.max(1, hourTasks.size)
                for (idx in 0 until slotCount) {
                    resultSlots.add(
                        DynamicTimelineSlot(
                            index = slotIndexCounter++,
                            startHour = h,
                            endHour = h + 1,
                            timeLabel = formatHourString(h),
                            timeRangeLabel = "${formatHourString(h)} تا ${formatHourString(h + 1)}",
                            isMergedEmptySpan = false
                        )
                    )
                }
            }
            // Busy hours are emitted one at a time, so consecutive busy hours never merge into one
            // row.
            h++
            continue
        }

        // Empty block
        val startFreeHour = h
        // The scan runs to the next busy hour or to the end of the day. It leaves h on that busy
        // hour, or on 24, for the next outer iteration.
        while (h < 24 && !isHourBusy[h]) {
            h++
        }
        val endFreeHour = h
        val duration = endFreeHour - startFreeHour
        // A block can be leading or trailing here but not both, since a non-empty task list always
        // leaves a busy hour between them.
        val isStart = startFreeHour == 0
        val isEnd = endFreeHour == 24

        // Leading/trailing free blocks are hidden unless expanded
        if ((isStart && !expandTop && !expandAllIn1Hour) || (isEnd && !expandBottom && !expandAllIn1Hour)) {
            // h has already moved past the block, so continuing skips it without emitting a row or
            // using an index.
            continue
        }

        // The block is split into two-hour pieces from its start, with a shorter last piece when
        // its length is odd. Example: a free block from 13 to 18 gives 13-15, 15-17 and 17-18.
        // These pieces are attached only to merged rows.
        val blockSubSlots = mutableListOf<SubSlotDefinition>()
        var subI = 0
        var curF = startFreeHour
        while (curF < endFreeHour) {
            val nextF = minOf(curF + 2, endFreeHour)
            blockSubSlots.add(
                SubSlotDefinition(
                    subIndex = subI++,
                    startHour = curF,
                    endHour = nextF,
                    timeLabel = formatHourString(curF),
                    timeRangeLabel = "${formatHourString(curF)} - ${formatHourString(nextF)}"
                )
            )
            curF = nextF
        }

        // This takes precedence over the top, bottom and middle expansion rules. Both halves of
        // each hour carry the block's top-span and bottom-span flags.
        if (expandAllIn1Hour) {
            // Half-hour slots for every free hour
            for (hourIdx in startFreeHour until endFreeHour) {
                resultSlots.add(
                    DynamicTimelineSlot(
                        index = slotIndexCounter++,
                        startHour = hourIdx,
                        endHour = hourIdx,
                        startMinute = 0,
                        endMinute = 30,
                        timeLabel = formatTimeString(hourIdx, 0),
                        timeRangeLabel = "${formatTimeString(hourIdx, 0)} تا ${formatTimeString(hourIdx, 30)}",
                        isMergedEmptySpan = false,
                        isTopSpan = isStart,
                        isBottomSpan = isEnd
                    )
                )
                resultSlots.add(
                    DynamicTimelineSlot(
                        index = slotIndexCounter++,
                        startHour = hourIdx,
                        endHour = hourIdx + 1,
                        startMinute = 30,
                        endMinute = 0,
                        timeLabel = formatTimeString(hourIdx, 30),
                        timeRangeLabel = "${formatTimeString(hourIdx, 30)} تا ${formatTimeString(hourIdx + 1, 0)}",
                        isMergedEmptySpan = false,
                        isTopSpan = isStart,
                        isBottomSpan = isEnd
                    )
                )
            }
        }
        else if (isStart && duration >= 2) {
            if (expandTop) {
                // Expanded start
                var curE = startFreeHour
                // The block is laid out as separate rows in the same two-hour chunks as
                // blockSubSlots, and each row is flagged top-span.
                while (curE < endFreeHour) {
                    val nextE = minOf(curE + 2, endFreeHour)
                    resultSlots.add(
                        DynamicTimelineSlot(
                            index = slotIndexCounter++,
                            startHour = curE,
                            endHour = nextE,
                            timeLabel = formatHourString(curE),
                            timeRangeLabel = "${formatHourString(curE)} تا ${formatHourString(nextE)}",
                            isMergedEmptySpan = false,
                            isTopSpan = true
                        )
                    )
                    curE = nextE
                }
            } else {
                // Collapsed Start
                resultSlots.add(
                    DynamicTimelineSlot(
                        index = slotIndexCounter++,
                        startHour = startFreeHour,
                        endHour = endFreeHour,
                        timeLabel = formatHourString(startFreeHour),
                        timeRangeLabel = "${formatHourString(startFreeHour)} تا ${formatHourString(endFreeHour)}",
                        isMergedEmptySpan = true,
                        isTopSpan = true,
                        subSlots = blockSubSlots
                    )
                )
            }
        }
        else if (isEnd && duration >= 2) {
            if (expandBottom) {
                // Expanded end
                var curE = startFreeHour
                // The chunking is the same as for the expanded leading block, but the rows are
                // flagged bottom-span instead.
                while (curE < endFreeHour) {
                    val nextE = minOf(curE + 2, endFreeHour)
                    resultSlots.add(
                        DynamicTimelineSlot(
                            index = slotIndexCounter++,
                            startHour = curE,
                            endHour = nextE,
                            timeLabel = formatHourString(curE),
                            timeRangeLabel = "${formatHourString(curE)} تا ${formatHourString(nextE)}",
                            isMergedEmptySpan = false,
                            isBottomSpan = true
                        )
                    )
                    curE = nextE
                }
            } else {
                // Collapsed End
                resultSlots.add(
                    DynamicTimelineSlot(
                        index = slotIndexCounter++,
                        startHour = startFreeHour,
                        endHour = endFreeHour,
                        timeLabel = formatHourString(startFreeHour),
                        timeRangeLabel = "${formatHourString(startFreeHour)} تا ${formatHourString(endFreeHour)}",
                        isMergedEmptySpan = true,
                        isBottomSpan = true,
                        subSlots = blockSubSlots
                    )
                )
            }
        }
        else if (duration >= 2) {
            // Example: a free block from 13 to 17 with 13 in the set gives separate rows 13-15 and
            // 15-17. Without it, the block becomes one merged row 13-17 carrying those two
            // sub-slots.
            val isExpandedMiddle = expandedMiddleSlots.contains(startFreeHour)
            if (isExpandedMiddle) {
                var curE = startFreeHour
                while (curE < endFreeHour) {
                    val nextE = minOf(curE + 2, endFreeHour)
                    resultSlots.add(
                        DynamicTimelineSlot(
                            index = slotIndexCounter++,
                            startHour = curE,
                            endHour = nextE,
                            timeLabel = formatHourString(curE),
                            timeRangeLabel = "${formatHourString(curE)} تا ${formatHourString(nextE)}",
                            isMergedEmptySpan = false
                        )
                    )
                    curE = nextE
                }
            } else {
                resultSlots.add(
                    DynamicTimelineSlot(
                        index = slotIndexCounter++,
                        startHour = startFreeHour,
                        endHour = endFreeHour,
                        timeLabel = formatHourString(startFreeHour),
                        timeRangeLabel = "${formatHourString(startFreeHour)} تا ${formatHourString(endFreeHour)}",
                        isMergedEmptySpan = true,
                        subSlots = blockSubSlots
                    )
                )
            }
        } else {
            // A one-hour gap is never collapsed, and it gets no top-span or bottom-span flag,
            // even at the start or end of the day.
            resultSlots.add(
                DynamicTimelineSlot(
                    index = slotIndexCounter++,
                    startHour = startFreeHour,
                    endHour = endFreeHour,
                    timeLabel = formatHourString(startFreeHour),
                    timeRangeLabel = "${formatHourString(startFreeHour)} تا ${formatHourString(endFreeHour)}",
                    isMergedEmptySpan = false
                )
            )
        }
    }
    // Rows are ordered by hour, since hours are walked upward from 0. Within one hour, task rows
    // keep the order of the input list.
    return resultSlots
}
