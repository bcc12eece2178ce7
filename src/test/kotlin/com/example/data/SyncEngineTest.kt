/*
 * Runs the study task repository and SyncEngine against a BackendStub started for each test, with
 * a randomly numbered user signed in through ApiClient's token manager. Each test creates a task
 * through the repository, which queues a mutation in the outbox, and calls sync() to push it.
 * Results are checked on three sides: the stub's studyPlan task, the local row's syncState, and
 * what is left in the outbox. The retry test stops the stub and restarts it on the same port, so
 * the saved base URL reaches it again.
 */
package com.example.data

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.example.data.local.entity.TaskMutationOutboxEntity
import com.example.data.repository.StudyTaskRepositoryImpl
import com.example.data.worker.SyncEngine
import com.example.network.ApiClient
import com.example.network.CreateManualStudyTaskDto
import com.example.network.NetworkResult
import com.example.network.UpdateManualStudyTaskDto
import java.net.URI
import java.util.UUID
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.BackendStub
import stubs.backend.studyPlan

/**
 * Task mutations queued in the outbox by the study task repository, pushed by SyncEngine to the
 * backend stand-in: acknowledged ones leave the outbox and mark the task synced; while the server
 * is unreachable they are retried with a growing count until they block, and a blocked one is
 * sent again once the server answers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SyncEngineTest {
    private lateinit var stub: BackendStub
    private lateinit var userId: String
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * db and repository are getters: each access calls getDatabase and builds a new repository on
     * the current ApiClient.apiService.
     */
    private val db get() = AppDatabase.getDatabase(app)
    private val repository get() = StudyTaskRepositoryImpl(ApiClient.apiService, db)

    @Before
    fun signIn() {
        stub = BackendStub().start()
        System.setProperty("shetab.api.base.url", stub.baseUrl)
        ApiClient.init(app)
        // The phone number is 0912 followed by a random seven-digit value.
        val user = stub.state.createUser("0912" + (1_000_000..9_999_999).random())
        // Saves the session opened on the stub, and the user's id, as the token manager holds them
        // after a login.
        ApiClient.tokenManager!!.saveSession(stub.state.openSession(user), null, null, null)
        ApiClient.tokenManager!!.saveUserData(user.id, user.phone, "STUDENT", null)
        userId = user.id
    }

    @After
    fun stopBackend() = stub.stop()

    /**
     * pullAfterFlush = false keeps each pass to pushing the outbox. Its Boolean result is asserted
     * true after passes that are expected to succeed.
     */
    private suspend fun sync() = SyncEngine(ApiClient.apiService, db).syncAll(pullAfterFlush = false)

    private suspend fun queued(): List<TaskMutationOutboxEntity> = db.outboxDao().getAllTaskMutationsForOwner(userId)

    private suspend fun localTask(id: String) = db.manualStudyTaskDao().getTaskByIdDirect(id, userId)

    private suspend fun createSyncedTask(): String {
        // The cast fails the test unless the creation returned Success. The sync that follows
        // makes each test start from a task the server already has.
        val created = repository.createManualTask(
            CreateManualStudyTaskDto(
                requestId = UUID.randomUUID().toString(), title = "مشتق", topicIds = listOf("math12-c2-t1"),
                scheduledOn = "2025-03-21", periodCount = 2, minutesPerPeriod = 30, taskType = "TRAINING",
            )
        ) as NetworkResult.Success
        sync()
        return created.data.id
    }

    @Test
    fun queuedCreateUpdateAndCancelReachTheBackendAndAreMarkedSynced() = runBlocking {
        val taskId = createSyncedTask()
        // getValue throws if the create never reached the stub.
        val onServer = stub.studyPlan.tasks.getValue(taskId)
        assertEquals(userId, onServer.ownerId)
        assertEquals(listOf("math12-c2-t1"), onServer.topicIds)
        assertEquals("SYNCED", localTask(taskId)!!.syncState)
        // After the sync, the stored topic rows carry the name that belongs to math12-c2-t1.
        assertEquals(listOf("آهنگ تغییر"), db.manualStudyTaskTopicDao().getTopicsForTaskSync(userId, taskId).map { it.topicName })
        assertTrue(queued().isEmpty())

        repository.updateManualTask(taskId, UpdateManualStudyTaskDto(title = "مشتق و کاربرد", periodCount = 3))
        assertTrue(sync())
        assertEquals("مشتق و کاربرد", onServer.title)
        assertEquals(3, onServer.periodCount)
        // One update takes the server revision to 2, and the local row takes the same revision
        // back.
        assertEquals(2L, onServer.revision)
        assertEquals("SYNCED", localTask(taskId)!!.syncState)
        assertEquals(2L, localTask(taskId)!!.serverRevision)
        assertTrue(queued().isEmpty())

        repository.cancelManualTask(taskId)
        assertTrue(sync())
        assertEquals("CANCELLED", onServer.status)
        // Once the cancel is acknowledged, the local task is gone for this owner, while the stub
        // keeps it as CANCELLED.
        assertNull(localTask(taskId))
        assertTrue(queued().isEmpty())
    }

    @Test
    fun aFailedPushIsRetriedUntilBlockedAndSentAgainWhenTheServerIsBack() = runBlocking {
        val taskId = createSyncedTask()
        // The port is kept so the stub can restart at the address that ApiClient already points
        // to.
        val port = URI(stub.baseUrl).port
        stub.stop()

        // The repository starts a sync itself: one pass tries twice, the second after a second's
        // backoff, and leaves the mutation waiting.
        repository.completeManualTask(taskId)
        // Polls every 50 ms, for at most 30 s, until the pass the repository started has recorded
        // two failures.
        withTimeout(30_000) { while (queued().single().retryCount < 2) delay(50) }
        queued().single().let {
            assertEquals("RETRY_WAIT", it.syncStatus)
            assertEquals("TEMPORARY_ERROR", it.errorCode)
        }
        assertEquals("RETRY_WAIT", localTask(taskId)!!.syncState)

        // The third failure uses up the retries.
        sync()
        // The third failure takes retryCount to 3, which blocks the mutation, and the local task
        // shows BLOCKED too.
        queued().single().let {
            assertEquals(3, it.retryCount)
            assertEquals("BLOCKED", it.syncStatus)
        }
        assertEquals("BLOCKED", localTask(taskId)!!.syncState)
        // The stub's copy of the task is unchanged, because nothing reached it.
        assertEquals("ACTIVE", stub.studyPlan.tasks.getValue(taskId).status)

        stub.start(port)
        // A manual pass still sends the BLOCKED mutation once the server answers, then clears it
        // from the outbox.
        assertTrue(sync())
        assertEquals("COMPLETED", stub.studyPlan.tasks.getValue(taskId).status)
        assertEquals("SYNCED", localTask(taskId)!!.syncState)
        assertEquals("COMPLETED", localTask(taskId)!!.status)
        assertTrue(queued().isEmpty())
    }

    @Test
    fun anEditStillRefusedOnRetryDoesNotHoldBackOtherTasks() = runBlocking {
        val done = createSyncedTask()
        val other = createSyncedTask()
        // Finished on another device, so the server refuses this device's edits of it every time.
        synchronized(stub.studyPlan) { stub.studyPlan.tasks.getValue(done).status = "COMPLETED" }
        repository.updateManualTask(done, UpdateManualStudyTaskDto(title = "مشتق و کاربرد"))
        // The server refuses this first edit, which leaves it queued. Another edit of the same
        // task and an edit of the other task are then queued behind it.
        sync()
        repository.updateManualTask(done, UpdateManualStudyTaskDto(periodCount = 3))
        repository.updateManualTask(other, UpdateManualStudyTaskDto(title = "انتگرال"))
        // The pass is asserted to succeed, and the other task's title arrives even though the
        // edits of the finished task are still refused.
        assertTrue(sync())
        assertEquals("انتگرال", stub.studyPlan.tasks.getValue(other).title)
    }
}
