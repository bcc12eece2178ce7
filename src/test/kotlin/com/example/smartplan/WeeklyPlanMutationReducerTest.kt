/*
 * Checks WeeklyPlanMutationReducer as a set of pure functions. They take a list of AiWeeklyDay,
 * and results come back as Applied with new days, Rejected with a reason, or NoOp. The task and
 * day builders fix every field except those a case turns on, such as times, durations, rest, locks
 * and whether the day is past. The tasks a, b and c fill 08:00 to 11:00 back to back and are
 * shared by most cases.
 */
package com.example.smartplan

import com.example.ui.features.studyplan.ai.AiWeeklyDay
import com.example.ui.features.studyplan.ai.AiWeeklyStudyTask
import com.example.ui.features.studyplan.ai.SubjectType
import com.example.ui.features.studyplan.ai.WeeklyPlanMutationReducer
import com.example.ui.features.studyplan.ai.WeeklyPlanMutationRejection
import com.example.ui.features.studyplan.ai.WeeklyPlanMutationResult
import com.example.ui.features.studyplan.ai.parseTimeToMinutes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class WeeklyPlanMutationReducerTest {

    /**
     * Every task is a math study task; only the id, times, duration, rest, lock and rest flag
     * vary.
     */
    private fun task(id: String, start: String, end: String, minutes: Int, restAfter: Int = 0, locked: Boolean = false, isRest: Boolean = false) =
        AiWeeklyStudyTask(
            id = id, subjectType = SubjectType.MATH, subjectTitle = "ریاضی", chapter = "فصل $id", startTime = start, endTime = end,
            durationMinutes = minutes, categoryChip = "مطالعه", restAfterMinutes = restAfter, isExecutionLocked = locked, isRest = isRest
        )

    /**
     * sessionCount is taken from the task list, and totalStudyHours is fixed at 1.
     */
    private fun day(id: String, tasks: List<AiWeeklyStudyTask>, isPast: Boolean = false) = AiWeeklyDay(
        id = id, dayName = "شنبه", dayNumberPersian = "۱", monthNamePersian = "مهر", totalStudyHours = 1,
        sessionCount = tasks.size, tasks = tasks, aiInsight = "", isPast = isPast
    )

    /**
     * a, b and c run back to back: 08:00–09:00, 09:00–10:30 and 10:30–11:00.
     */
    private val a = task("a", "08:00", "09:00", 60)
    private val b = task("b", "09:00", "10:30", 90)
    private val c = task("c", "10:30", "11:00", 30)

    @Test
    fun `checks the AI lock first, then the day, then the past`() {
        val days = listOf(day("d1", listOf(a, b)), day("old", listOf(a, b), isPast = true))
        // The AI lock is reported even for an unknown day, so it is checked before the day is
        // looked up.
        assertEquals(
            WeeklyPlanMutationResult.Rejected(WeeklyPlanMutationRejection.AI_APPLYING),
            WeeklyPlanMutationReducer.deleteTask(days, "unknown", "a", isAiApplying = true)
        )
        assertEquals(
            WeeklyPlanMutationResult.Rejected(WeeklyPlanMutationRejection.DAY_NOT_FOUND),
            WeeklyPlanMutationReducer.deleteTask(days, "unknown", "a")
        )
        assertEquals(
            WeeklyPlanMutationResult.Rejected(WeeklyPlanMutationRejection.PAST_OR_READ_ONLY),
            WeeklyPlanMutationReducer.deleteTask(days, "old", "a")
        )
    }

    @Test
    fun `moveTask keeps the time slots and moves the tasks through them`() {
        // Moving index 0 to 2 reorders the ids to b, c, a, while the start times and durations
        // stay with their positions. So b now starts at 08:00 in the 60-minute slot.
        val result = WeeklyPlanMutationReducer.moveTask(listOf(day("d1", listOf(a, b, c))), "d1", 0, 2)
        val moved = (result as WeeklyPlanMutationResult.Applied).days.single().tasks
        assertEquals(listOf("b", "c", "a"), moved.map { it.id })
        assertEquals(listOf("08:00", "09:00", "10:30"), moved.map { it.startTime })
        assertEquals(listOf(60, 90, 30), moved.map { it.durationMinutes })
        assertEquals("a", result.affectedTaskId)
    }

    @Test
    fun `moveTask is a no-op in place and refuses bad indices and locked tasks`() {
        val days = listOf(day("d1", listOf(a, task("locked", "09:00", "10:00", 60, locked = true))))
        // With two tasks, index 5 is out of range, and moving the locked task is refused even
        // though its target is valid.
        assertEquals(WeeklyPlanMutationResult.NoOp, WeeklyPlanMutationReducer.moveTask(days, "d1", 1, 1))
        assertEquals(
            WeeklyPlanMutationResult.Rejected(WeeklyPlanMutationRejection.INVALID_TARGET),
            WeeklyPlanMutationReducer.moveTask(days, "d1", 0, 5)
        )
        assertEquals(
            WeeklyPlanMutationResult.Rejected(WeeklyPlanMutationRejection.EXECUTION_LOCKED),
            WeeklyPlanMutationReducer.moveTask(days, "d1", 1, 0)
        )
    }

    @Test
    fun `units pair a task with its rest by id, by a start within 15 minutes, or with a virtual rest`() {
        val byId = task("a-rest", "12:00", "12:15", 15, isRest = true)
        val byTime = task("r2", "10:40", "10:50", 10, isRest = true)
        val withRestAfter = task("c", "11:00", "11:30", 30, restAfter = 20)
        val orphan = task("r3", "20:00", "20:10", 10, isRest = true)

        // Rest tasks that pair with a task are absorbed into its unit; only the unpaired r3
        // appears as a unit of its own.
        val units = WeeklyPlanMutationReducer.groupTasksIntoUnits(listOf(a, byId, b, byTime, withRestAfter, orphan))

        assertEquals(listOf("a", "b", "c", "r3"), units.map { it.task.id })
        assertEquals("a-rest", units[0].rest?.id)
        // b ends at 10:30 and r2 starts at 10:40, which is within 15 minutes, so r2 pairs with b
        // by time alone.
        assertEquals("r2", units[1].rest?.id)
        // c has no rest task but has restAfterMinutes 20, so a virtual rest "c-rest" is made. It
        // ends at 11:30 + 20 = 11:50, which is 710 minutes.
        assertEquals("c-rest", units[2].rest?.id)
        assertEquals(710, parseTimeToMinutes(units[2].rest!!.endTime))
        assertNull(units[3].rest)
    }

    @Test
    fun `deleteTask removes the task and its own rest and recounts the day`() {
        val rest = task("a-rest", "09:00", "09:15", 15, isRest = true)
        // Deleting a also removes "a-rest", which pairs with it by id.
        val result = WeeklyPlanMutationReducer.deleteTask(listOf(day("d1", listOf(a, rest, b))), "d1", "a")
        val updated = (result as WeeklyPlanMutationResult.Applied).days.single()
        assertEquals(listOf("b"), updated.tasks.map { it.id })
        assertEquals(1, updated.sessionCount)
        // Only b's 90 minutes remain, and they give 1 total study hour.
        assertEquals(1, updated.totalStudyHours)
    }

    @Test
    fun `moveHourlyTask places the unit at the new time and pushes the overlapped ones after it`() {
        // b is moved to 08:30, which overlaps a (08:00–09:00). b keeps its 90 minutes (510–600),
        // and a is pushed to start when b ends (600–660).
        val result = WeeklyPlanMutationReducer.moveHourlyTask(listOf(day("d1", listOf(a, b))), "d1", "b", "08:30")
        val tasks = (result as WeeklyPlanMutationResult.Applied).days.single().tasks
        assertEquals(listOf("b", "a"), tasks.map { it.id })
        assertEquals(listOf(510, 600), tasks.map { parseTimeToMinutes(it.startTime) })
        assertEquals(listOf(600, 660), tasks.map { parseTimeToMinutes(it.endTime) })
    }

    @Test
    fun `toggleTaskCompleted flips only the given task`() {
        val days = WeeklyPlanMutationReducer.toggleTaskCompleted(listOf(day("d1", listOf(a, b))), "d1", "b")
        assertFalse(days.single().tasks[0].isCompleted)
        assertTrue(days.single().tasks[1].isCompleted)
    }
}
