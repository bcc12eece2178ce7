package com.example.ui.features.studyplan.ai

/**
 * Applies user edits (toggle, move, reorder, delete, add, update) to the weekly plan days
 * and reports the outcome as a [WeeklyPlanMutationResult].
 *
 * Every mutation is rejected while the AI is applying changes, for unknown days, and for
 * past or read-only days. Moving, deleting and updating an execution-locked task is rejected.
 */
object WeeklyPlanMutationReducer {

    /**
     * Checks run in a fixed order, so a call made while the AI is applying reports AI_APPLYING
     * even for an unknown or past day. Exactly one side of the pair is non-null.
     */
    private fun validateDay(
        days: List<AiWeeklyDay>,
        dayId: String,
        isAiApplying: Boolean
    ): Pair<AiWeeklyDay?, WeeklyPlanMutationRejection?> {
        if (isAiApplying) return null to WeeklyPlanMutationRejection.AI_APPLYING
        val day = days.find { it.id == dayId }
            ?: return null to WeeklyPlanMutationRejection.DAY_NOT_FOUND
        if (day.isPast || day.isReadOnly) return null to WeeklyPlanMutationRejection.PAST_OR_READ_ONLY
        return day to null
    }


    /**
     * A study task plus the rest block that follows it, moved as one block. A rest task that no
     * study task claims forms a unit with task set to the rest and rest left null.
     */
    data class TaskUnit(
        val task: AiWeeklyStudyTask,
        val rest: AiWeeklyStudyTask? = null
    )

    /**
     * Sorts tasks by start time and pairs each study task with its rest block:
     *  - the rest task with id `<taskId>-rest`, or an unclaimed rest task starting
     *    within 15 minutes after the study task ends;
     *  - otherwise, if restAfterMinutes > 0, a virtual rest block right after the study task.
     * Rest tasks not claimed by a study task become units of their own.
     */
    fun groupTasksIntoUnits(tasks: List<AiWeeklyStudyTask>): List<TaskUnit> {
        /**
         * An unparseable start time sorts as minute 0, so that task comes first. sortedBy is
         * stable, so equal start times keep their input order.
         */
        val sorted = tasks.sortedBy { parseTimeToMinutes(it.startTime) ?: 0 }
        val result = mutableListOf<TaskUnit>()
        val consumedRestIds = mutableSetOf<String>()

        for (task in sorted) {
            // A rest task claimed by an earlier study task is skipped here, so it appears only
            // inside that study task's unit.
            if (task.isRest) {
                if (task.id !in consumedRestIds) {
                    result.add(TaskUnit(task, null))
                }
                continue
            }

            // An unparseable end time counts as minute 0, so the time window below becomes 0..15.
            val studyEndMin = parseTimeToMinutes(task.endTime) ?: 0
            
            // Find a rest block that starts at the study end or up to 15 minutes after it.
            val affiliatedRest = sorted.find { restTask ->
                if (!restTask.isRest || restTask.id in consumedRestIds) return@find false
                
                // A rest task with the matching id is accepted whatever its start time. The first
                // qualifying rest task in sorted order wins.
                if (restTask.id == "${task.id}-rest") return@find true
                
                val restStartMin = parseTimeToMinutes(restTask.startTime)
                // Both ends of the window are inclusive. For example, a study task ending at 10:00
                // (600) accepts rest tasks starting from 600 to 615.
                restStartMin != null && studyEndMin <= restStartMin && restStartMin <= studyEndMin + 15
            }

            if (affiliatedRest != null) {
                consumedRestIds.add(affiliatedRest.id)
                result.add(TaskUnit(task, affiliatedRest))
            } else {
                // If there's no rest block contiguous to this study task, but task.restAfterMinutes > 0,
                // expose an unpersisted virtual rest block.
                val virtualRest = if (task.restAfterMinutes > 0) {
                    // For example, a study task ending at 10:00 with restAfterMinutes = 20 gets a
                    // rest block from 10:00 to 10:20, with id "<taskId>-rest".
                    val start = task.endTime
                    val end = calculateEndTimeString(start, task.restAfterMinutes)
                    AiWeeklyStudyTask(
                        id = "${task.id}-rest",
                        subjectType = SubjectType.BIOLOGY,
                        subjectTitle = "\u0627\u0633\u062a\u0631\u0627\u062d\u062a",
                        categoryChip = "\u0627\u0633\u062a\u0631\u0627\u062d\u062a",
                        chapter = "\u0627\u0633\u062a\u0631\u0627\u062d\u062a \u0648 \u0628\u0627\u0632\u06cc\u0627\u0628\u06cc \u0627\u0646\u0631\u0698\u06cc",
                        startTime = start,
                        endTime = end,
                        durationMinutes = task.restAfterMinutes,
                        topicId = "\u0627\u0633\u062a\u0631\u0627\u062d\u062a",
                        isCompleted = false,
                        isRest = true
                    )
                } else null

                if (virtualRest != null) {
                    consumedRestIds.add(virtualRest.id)
                    result.add(TaskUnit(task, virtualRest))
                } else {
                    result.add(TaskUnit(task, null))
                }
            }
        }
        return result
    }

    /**
     * Unlike the other mutations, this one does no AI, past, read-only or lock check, and it
     * returns the list directly rather than a result. An unknown dayId or taskId returns the days
     * unchanged.
     */
    fun toggleTaskCompleted(
        days: List<AiWeeklyDay>,
        dayId: String,
        taskId: String
    ): List<AiWeeklyDay> {
        return days.map { day ->
            if (day.id != dayId) return@map day
            day.copy(
                tasks = day.tasks.map { task ->
                    if (task.id == taskId) task.copy(isCompleted = !task.isCompleted)
                    else task
                }
            )
        }
    }

    /**
     * Moves a task from fromIndex to toIndex in the day's visible list.
     * Each task then takes the start time, end time and duration of the task that
     * previously held its new index.
     */
    fun moveTask(
        days: List<AiWeeklyDay>,
        dayId: String,
        fromIndex: Int,
        toIndex: Int,
        isAiApplying: Boolean = false
    ): WeeklyPlanMutationResult {
        // This runs before validation, so a zero-distance move returns NoOp even on a read-only
        // day or while the AI is applying.
        if (fromIndex == toIndex) return WeeklyPlanMutationResult.NoOp
        val (day, preValidationRejection) = validateDay(days, dayId, isAiApplying)
        if (preValidationRejection != null) return WeeklyPlanMutationResult.Rejected(preValidationRejection)
        // validateDay always returns a day when it returns no rejection. This line only narrows
        // the type.
        day ?: return WeeklyPlanMutationResult.Rejected(WeeklyPlanMutationRejection.DAY_NOT_FOUND)

        if (fromIndex !in day.tasks.indices || toIndex !in day.tasks.indices) {
            return WeeklyPlanMutationResult.Rejected(WeeklyPlanMutationRejection.INVALID_TARGET)
        }
        val movingTask = day.tasks[fromIndex]
        if (movingTask.isExecutionLocked) {
            return WeeklyPlanMutationResult.Rejected(WeeklyPlanMutationRejection.EXECUTION_LOCKED)
        }

        return WeeklyPlanMutationResult.Applied(
            days = days.map { d ->
                if (d.id != dayId) return@map d
                val reordered = d.tasks.toMutableList().apply {
                    // For example, moving index 0 to 2 in [A, B, C] gives [B, C, A].
                    add(toIndex, removeAt(fromIndex))
                }
                // The time slots stay fixed and the tasks move through them. With A 08–09, B 09–10
                // and C 10–11, moving A to the end gives B 08–09, C 09–10 and A 10–11. Durations
                // follow the slot, not the task.
                val retimed = reordered.mapIndexed { index, task ->
                    val slotTask = d.tasks.getOrNull(index) ?: return@mapIndexed task
                    task.copy(
                        startTime = slotTask.startTime,
                        endTime = slotTask.endTime,
                        durationMinutes = slotTask.durationMinutes
                    )
                }
                d.copy(tasks = retimed)
            },
            affectedTaskId = movingTask.id
        )
    }

    /**
     * Moves a task from one visual slot to another slot for timeline/list UIs.
     * Unlike [moveTask], this treats empty slots as real drop targets.
     */
    fun moveTaskSlot(
        days: List<AiWeeklyDay>,
        dayId: String,
        fromSlot: Int,
        toSlot: Int,
        isBoxed: Boolean,
        isAiApplying: Boolean = false
    ): WeeklyPlanMutationResult {
        // This check also covers boxed mode and runs before any validation.
        if (fromSlot == toSlot) return WeeklyPlanMutationResult.NoOp

        // Boxed mode reorders by task index.
        if (isBoxed) {
            // In boxed mode the slot numbers are passed on as task indices.
            return reorderDayTasks(days, dayId, fromSlot, toSlot, isAiApplying)
        }

        val (day, preValidationRejection) = validateDay(days, dayId, isAiApplying)
        if (preValidationRejection != null) return WeeklyPlanMutationResult.Rejected(preValidationRejection)
        day ?: return WeeklyPlanMutationResult.Rejected(WeeklyPlanMutationRejection.DAY_NOT_FOUND)
        // Only negative slots are rejected. Larger slots enlarge the array below.
        if (fromSlot < 0 || toSlot < 0) {
            return WeeklyPlanMutationResult.Rejected(WeeklyPlanMutationRejection.INVALID_TARGET)
        }

        // There are at least 12 slots, grown to fit both indices and every task. For example,
        // toSlot 14 gives 15 slots.
        val slotCount = maxOf(12, toSlot + 1, fromSlot + 1, day.tasks.size)
        val slots = arrayOfNulls<AiWeeklyStudyTask>(slotCount)

        // Place each task in its time slot, else the next free slot after it, else the first free slot before it.
        day.tasks.forEach { task ->
            val idx = getSlotIndexForTime(task.startTime)
            // This places the task in its own slot, else the next free slot after it, else the
            // first free slot before it, else its own slot.
            val target = (idx until slotCount).firstOrNull { slots[it] == null }
                ?: (0 until idx).firstOrNull { slots[it] == null }
                ?: idx
            if (target in 0 until slotCount) {
                slots[target] = task
            }
        }

        // Dragging from an empty slot is rejected.
        val movingSlotTask = slots.getOrNull(fromSlot)
            ?: return WeeklyPlanMutationResult.Rejected(WeeklyPlanMutationRejection.INVALID_TARGET)
        if (movingSlotTask.isExecutionLocked) {
            return WeeklyPlanMutationResult.Rejected(WeeklyPlanMutationRejection.EXECUTION_LOCKED)
        }

        val occupiedSlots = (0 until slotCount).filter { slots[it] != null }
        val fromPos = occupiedSlots.indexOf(fromSlot)
        val toPos = occupiedSlots.indexOf(toSlot)

        // Both slots are occupied, so the tasks rotate through the occupied slots. With occupied
        // slots [0, 2, 5], moving slot 0 to slot 5 shifts the tasks from slots 2 and 5 to 0 and 2,
        // and the moved task takes slot 5.
        if (fromPos != -1 && toPos != -1) {
            val reordered = occupiedSlots.mapNotNull { slots[it] }.toMutableList()
            reordered.add(toPos, reordered.removeAt(fromPos))
            occupiedSlots.forEachIndexed { index, slotIndex ->
                val task = reordered[index]
                // Each task keeps its own duration but takes its slot's start label. Without a
                // label, the start is slotIndex × 2 hours capped at 22. For example, slot 5 gives
                // 10:00 and slot 14 gives 22:00.
                val startTime = TWO_HOUR_SLOTS.getOrNull(slotIndex)?.timeLabel ?: formatHourString(minOf(slotIndex * 2, 22))
                slots[slotIndex] = task.copy(
                    startTime = startTime,
                    endTime = calculateEndTimeString(startTime, task.durationMinutes)
                )
            }
        } else {
            // The target slot is empty, so only the moved task changes and the other tasks keep
            // their times.
            val targetStart = TWO_HOUR_SLOTS.getOrNull(toSlot)?.timeLabel ?: formatHourString(minOf(toSlot * 2, 22))
            val targetEnd = calculateEndTimeString(targetStart, movingSlotTask.durationMinutes)
            slots[fromSlot] = null
            if (toSlot in slots.indices) {
                slots[toSlot] = movingSlotTask.copy(startTime = targetStart, endTime = targetEnd)
            }
        }

        return WeeklyPlanMutationResult.Applied(
            days = days.map { d ->
                if (d.id != dayId) return@map d
                // The day's tasks are rebuilt in slot order from the array.
                d.copy(tasks = slots.filterNotNull())
            },
            affectedTaskId = movingSlotTask.id
        )
    }

    /**
     * Clamped to one day, so a value past midnight such as 1500 becomes 23:59.
     */
    private fun minutesToPersianTime(minutes: Int): String {
        val m = minutes.coerceIn(0, 1439)
        return formatTimeString(m / 60, m % 60)
    }

    /**
     * Moves a study task, with its rest block, to newStartTime and repacks the day so no units
     * overlap. Dragging a rest block alone moves only that block. If swapWithTaskId is given, that
     * unit is placed after the moved one.
     */
    fun moveHourlyTask(
        days: List<AiWeeklyDay>,
        dayId: String,
        taskId: String,
        newStartTime: String,
        swapWithTaskId: String? = null,
        isAiApplying: Boolean = false
    ): WeeklyPlanMutationResult {
        val (day, preValidationRejection) = validateDay(days, dayId, isAiApplying)
        if (preValidationRejection != null) return WeeklyPlanMutationResult.Rejected(preValidationRejection)
        day ?: return WeeklyPlanMutationResult.Rejected(WeeklyPlanMutationRejection.DAY_NOT_FOUND)

        // ── STEP 1: Group tasks into units [Study Task + its following Rest block] ──
        val units = groupTasksIntoUnits(day.tasks)

        // Dragging either the study task or its rest block selects the same unit.
        val movingUnitIndex = units.indexOfFirst { it.task.id == taskId || it.rest?.id == taskId }
        if (movingUnitIndex == -1) {
            return WeeklyPlanMutationResult.Rejected(WeeklyPlanMutationRejection.INVALID_TARGET)
        }
        val movingUnit = units[movingUnitIndex]

        // The lock is read from the unit's study task, even when only its rest block is dragged.
        if (movingUnit.task.isExecutionLocked) {
            return WeeklyPlanMutationResult.Rejected(WeeklyPlanMutationRejection.EXECUTION_LOCKED)
        }

        // Determine which task block in the unit is actually being dragged
        val isDraggingRestOnly = (movingUnit.rest?.id == taskId) && (movingUnit.task.id != taskId)
        val activeDraggedUnit = if (isDraggingRestOnly && movingUnit.rest != null) {
            TaskUnit(movingUnit.rest, null)
        } else {
            movingUnit
        }

        // ── STEP 2: REMOVE CURRENTLY DRAGGED UNIT FROM TIMELINE ──
        // When dragging only the rest block, the original unit's rest is removed,
        // but the original study task is preserved in the unit list as a new unit.
        val unitsWithoutActive = units.filterIndexed { index, _ -> index != movingUnitIndex }.toMutableList()
        // The study task stays in place as a unit without rest and is re-sorted in with the
        // others.
        if (isDraggingRestOnly) {
            unitsWithoutActive.add(TaskUnit(movingUnit.task, null))
            if (unitsWithoutActive.size > 1) {
                val sorted = unitsWithoutActive.sortedBy { parseTimeToMinutes(it.task.startTime) ?: 0 }
                unitsWithoutActive.clear()
                unitsWithoutActive.addAll(sorted)
            }
        }

        // ── STEP 3: SPLIT THE REMAINING UNITS AROUND THE DROP POINT ──
        val dropStartMin = parseTimeToMinutes(newStartTime)
            ?: parseTimeToMinutes(activeDraggedUnit.task.startTime)
            ?: 480 // 08:00

        val unitsPrefix = mutableListOf<TaskUnit>()
        val unitsSuffix = mutableListOf<TaskUnit>()

        for (unit in unitsWithoutActive) {
            // The end comes from the rest block if present. If it cannot be parsed, it is computed
            // from the durations.
            val start = parseTimeToMinutes(unit.task.startTime) ?: 0
            val end = unit.rest?.endTime ?: unit.task.endTime
            val endMin = parseTimeToMinutes(end) ?: (start + unit.task.durationMinutes + (unit.rest?.durationMinutes ?: 0))

            val isSwapTarget = !swapWithTaskId.isNullOrBlank() &&
                (unit.task.id == swapWithTaskId || unit.rest?.id == swapWithTaskId)

            // Units starting before the drop point go before the dragged unit; the swap target,
            // units containing the drop point and later units go after it.
            val pushToSuffix = isSwapTarget || (dropStartMin in start until endMin) || (start >= dropStartMin)

            if (pushToSuffix && !isSwapTarget) {
                unitsSuffix.add(unit)
            } else if (isSwapTarget) {
                unitsSuffix.add(unit)
            } else {
                unitsPrefix.add(unit)
            }
        }

        // Sort both lists to maintain contiguous chronological order relative to the drop point
        if (unitsPrefix.size > 1) {
            val sortedPrefix = unitsPrefix.sortedBy { parseTimeToMinutes(it.task.startTime) ?: 0 }
            unitsPrefix.clear()
            unitsPrefix.addAll(sortedPrefix)
        }
        if (unitsSuffix.size > 1) {
            val sortedSuffix = unitsSuffix.sortedBy { parseTimeToMinutes(it.task.startTime) ?: 0 }
            unitsSuffix.clear()
            unitsSuffix.addAll(sortedSuffix)
        }

        val insertedUnitList = unitsPrefix + listOf(activeDraggedUnit) + unitsSuffix

        // ── STEP 4: SEQUENCE THE UNITS ──
        // Each unit starts at its own start time, or at the end of the previous unit if that is later.
        val resultTasks = mutableListOf<AiWeeklyStudyTask>()
        // Starting at 0 lets the first unit keep its own start time.
        var currentEndMin = 0

        for (unit in insertedUnitList) {
            val isActiveDragged = (unit == activeDraggedUnit)
            val unitStartMin = if (isActiveDragged) {
                dropStartMin
            } else {
                parseTimeToMinutes(unit.task.startTime) ?: 0
            }

            // A unit starts no earlier than the previous one ends. If the previous unit ends at
            // 11:00, a unit planned for 10:30 starts at 11:00. Gaps are kept.
            val actualStartMin = maxOf(currentEndMin, unitStartMin)

            // A non-positive duration is scheduled as 60 minutes, and a rest as 15. The stored
            // study duration is not changed.
            val taskDur = if (unit.task.durationMinutes > 0) unit.task.durationMinutes else 60
            val taskEndMin = actualStartMin + taskDur

            val taskStartStr = minutesToPersianTime(actualStartMin)
            val taskEndStr = minutesToPersianTime(taskEndMin)

            if (unit.rest != null) {
                val restDur = if (unit.rest.durationMinutes > 0) unit.rest.durationMinutes else 15
                val restEndMin = taskEndMin + restDur

                val restStartStr = minutesToPersianTime(taskEndMin)
                val restEndStr = minutesToPersianTime(restEndMin)

                // The study task's rest fields are rewritten to match its rest block. Virtual rest
                // blocks are saved here as ordinary tasks.
                resultTasks.add(
                    unit.task.copy(
                        startTime = taskStartStr,
                        endTime = taskEndStr,
                        restAfterMinutes = restDur,
                        restStartTime = restStartStr,
                        restEndTime = restEndStr
                    )
                )
                resultTasks.add(
                    unit.rest.copy(
                        startTime = restStartStr,
                        endTime = restEndStr,
                        durationMinutes = restDur
                    )
                )
                currentEndMin = restEndMin
            } else {
                resultTasks.add(
                    unit.task.copy(
                        startTime = taskStartStr,
                        endTime = taskEndStr
                    )
                )
                currentEndMin = taskEndMin
            }
        }

        // List equality means a drop that changes no time returns NoOp.
        if (resultTasks == day.tasks) {
            return WeeklyPlanMutationResult.NoOp
        }

        val finalStudyTasks = resultTasks.filter { !it.isRest }
        val finalRestTasks = resultTasks.filter { it.isRest }
        val totalStudyMinutes = finalStudyTasks.sumOf { it.durationMinutes }
        val normalizedRestTasksMinutes = finalRestTasks.sumOf { it.durationMinutes }
        // Rest minutes are the rest tasks' durations. Each study task's restAfterMinutes is
        // already represented by its rest task.
        val restMinutes = normalizedRestTasksMinutes
        // Whole hours rounded down, with a minimum of 1. For example, 150 minutes gives 2, and 0
        // minutes gives 1.
        val hours = (totalStudyMinutes / 60).coerceAtLeast(1)

        val updatedDays = days.map { d ->
            if (d.id != dayId) return@map d
            d.copy(
                tasks = resultTasks,
                totalStudyHours = hours,
                sessionCount = finalStudyTasks.size,
                totalRestMinutes = restMinutes
            )
        }

        return WeeklyPlanMutationResult.Applied(
            days = updatedDays,
            affectedTaskId = taskId
        )
    }

    /**
     * Reorders tasks by directly manipulating indices in the chronological tasks list.
     * Uses groupTasksIntoUnits so study tasks and their rest blocks are moved as atomic units.
     */
    fun reorderDayTasks(
        days: List<AiWeeklyDay>,
        dayId: String,
        fromIndex: Int,
        toIndex: Int,
        isAiApplying: Boolean = false
    ): WeeklyPlanMutationResult {
        if (fromIndex == toIndex) return WeeklyPlanMutationResult.NoOp
        val (day, preValidationRejection) = validateDay(days, dayId, isAiApplying)
        if (preValidationRejection != null) return WeeklyPlanMutationResult.Rejected(preValidationRejection)
        day ?: return WeeklyPlanMutationResult.Rejected(WeeklyPlanMutationRejection.DAY_NOT_FOUND)

        if (fromIndex !in day.tasks.indices || toIndex !in day.tasks.indices) {
            return WeeklyPlanMutationResult.Rejected(WeeklyPlanMutationRejection.INVALID_TARGET)
        }
        val movingTask = day.tasks[fromIndex]
        if (movingTask.isExecutionLocked) {
            return WeeklyPlanMutationResult.Rejected(WeeklyPlanMutationRejection.EXECUTION_LOCKED)
        }

        val units = groupTasksIntoUnits(day.tasks).toMutableList()
        val movingId = movingTask.id
        // The indices refer to tasks and are mapped to their units. Units are moved whole, and no
        // times are changed.
        val fromUnitIndex = units.indexOfFirst { it.task.id == movingId || it.rest?.id == movingId }
        
        val targetId = day.tasks.getOrNull(toIndex)?.id
        val toUnitIndex = if (targetId != null) {
            units.indexOfFirst { it.task.id == targetId || it.rest?.id == targetId }
        } else -1

        // Dropping a task onto its own unit, such as a study task onto its own rest block, is a
        // NoOp.
        if (fromUnitIndex == -1 || toUnitIndex == -1 || fromUnitIndex == toUnitIndex) {
            return WeeklyPlanMutationResult.NoOp
        }

        // For example, units [U0, U1, U2] moved from 0 to 2 become [U1, U2, U0].
        val movingUnit = units.removeAt(fromUnitIndex)
        units.add(toUnitIndex, movingUnit)

        // Each rest block directly follows its study task. Virtual rest blocks become saved tasks
        // here.
        val updatedTasks = mutableListOf<AiWeeklyStudyTask>()
        units.forEach { unit ->
            updatedTasks.add(unit.task)
            unit.rest?.let { updatedTasks.add(it) }
        }
        val updatedDays = days.map { d -> if (d.id == dayId) d.copy(tasks = updatedTasks) else d }
        return WeeklyPlanMutationResult.Applied(days = updatedDays, affectedTaskId = movingTask.id)
    }

    /**
     * Deletes a task and any paired rest block from the day's task list.
     * Recomputes studyHours, taskCount and totalRestMinutes after removal.
     * Rejects if the task is execution-locked.
     */
    fun deleteTask(
        days: List<AiWeeklyDay>,
        dayId: String,
        taskId: String,
        isAiApplying: Boolean = false
    ): WeeklyPlanMutationResult {
        val (day, preValidationRejection) = validateDay(days, dayId, isAiApplying)
        if (preValidationRejection != null) return WeeklyPlanMutationResult.Rejected(preValidationRejection)
        day ?: return WeeklyPlanMutationResult.Rejected(WeeklyPlanMutationRejection.DAY_NOT_FOUND)

        val task = day.tasks.find { it.id == taskId }
            ?: return WeeklyPlanMutationResult.Rejected(WeeklyPlanMutationRejection.INVALID_TARGET)
        if (task.isExecutionLocked) return WeeklyPlanMutationResult.Rejected(WeeklyPlanMutationRejection.EXECUTION_LOCKED)

        // Only the rest block whose id is taskId + "-rest" is removed. A rest block paired by time
        // alone stays.
        val remainingTasks = day.tasks.filterNot { it.id == taskId || it.id == taskId + "-rest" }
        val studyMinutes = remainingTasks.filter { !it.isRest }.sumOf { it.durationMinutes }

        return WeeklyPlanMutationResult.Applied(
            days = days.map {
                if (it.id == dayId) {
                    it.copy(
                        tasks = remainingTasks,
                        totalStudyHours = (studyMinutes / 60).coerceAtLeast(1),
                        sessionCount = remainingTasks.count { t -> !t.isRest },
                        totalRestMinutes = remainingTasks.filter { t -> t.isRest }.sumOf { t -> t.durationMinutes }
                    )
                } else it
            },
            affectedTaskId = taskId
        )
    }

    /**
     * Adds a task to the day, keeping tasks sorted by start time and sequence.
     * Task times are not recalculated.
     */
    fun addTask(
        days: List<AiWeeklyDay>,
        dayId: String,
        task: AiWeeklyStudyTask,
        isAiApplying: Boolean = false
    ): WeeklyPlanMutationResult {
        val (day, preValidationRejection) = validateDay(days, dayId, isAiApplying)
        if (preValidationRejection != null) return WeeklyPlanMutationResult.Rejected(preValidationRejection)
        day ?: return WeeklyPlanMutationResult.Rejected(WeeklyPlanMutationRejection.DAY_NOT_FOUND)

        // startTime is compared as text, and sequence breaks ties.
        val updatedTasks = (day.tasks + task).sortedWith(compareBy<AiWeeklyStudyTask> { it.startTime }.thenBy { it.sequence })
        val studyMinutes = updatedTasks.filter { !it.isRest }.sumOf { it.durationMinutes }

        return WeeklyPlanMutationResult.Applied(
            days = days.map {
                if (it.id == dayId) {
                    it.copy(
                        tasks = updatedTasks,
                        totalStudyHours = (studyMinutes / 60).coerceAtLeast(1),
                        sessionCount = updatedTasks.count { t -> !t.isRest },
                        totalRestMinutes = updatedTasks.filter { t -> t.isRest }.sumOf { t -> t.durationMinutes }
                    )
                } else it
            },
            affectedTaskId = task.id
        )
    }

    /**
     * Replaces the task with the same id by the given version, keeping its position in the list.
     * Rejects if the task is execution-locked.
     */
    fun updateTask(
        days: List<AiWeeklyDay>,
        dayId: String,
        updatedTask: AiWeeklyStudyTask,
        isAiApplying: Boolean = false
    ): WeeklyPlanMutationResult {
        val (day, preValidationRejection) = validateDay(days, dayId, isAiApplying)
        if (preValidationRejection != null) return WeeklyPlanMutationResult.Rejected(preValidationRejection)
        day ?: return WeeklyPlanMutationResult.Rejected(WeeklyPlanMutationRejection.DAY_NOT_FOUND)

        val existing = day.tasks.find { it.id == updatedTask.id }
            ?: return WeeklyPlanMutationResult.Rejected(WeeklyPlanMutationRejection.INVALID_TARGET)
        if (existing.isExecutionLocked) return WeeklyPlanMutationResult.Rejected(WeeklyPlanMutationRejection.EXECUTION_LOCKED)
        // This check comes after the lock check, so an unchanged locked task still returns
        // EXECUTION_LOCKED.
        if (existing == updatedTask) return WeeklyPlanMutationResult.NoOp

        // The other tasks keep their times, even if the new version overlaps them.
        val updatedTasks = day.tasks.map { if (it.id == updatedTask.id) updatedTask else it }
        val studyMinutes = updatedTasks.filter { !it.isRest }.sumOf { it.durationMinutes }

        return WeeklyPlanMutationResult.Applied(
            days = days.map {
                if (it.id == dayId) {
                    it.copy(
                        tasks = updatedTasks,
                        totalStudyHours = (studyMinutes / 60).coerceAtLeast(1),
                        sessionCount = updatedTasks.count { t -> !t.isRest },
                        totalRestMinutes = updatedTasks.filter { t -> t.isRest }.sumOf { t -> t.durationMinutes }
                    )
                } else it
            },
            affectedTaskId = updatedTask.id
        )
    }
}
