/*
 * Runs SSE text through SseFrameParser line by line and collects the events it hands back, in
 * order. Each test fixes one framing rule: event names and comments, data split over several
 * lines, the end marker, error frames, and a stream that is cut off.
 */
package com.example.network

import java.io.BufferedReader
import java.io.StringReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SseFrameParserTest {
    private fun parse(stream: String): List<AiChatStreamEvent> =
        mutableListOf<AiChatStreamEvent>().also { events ->
            SseFrameParser().parse(BufferedReader(StringReader(stream))) { events += it }
        }

    @Test
    fun chunksJoinDataLinesAndDoneEndsTheStream() {
        // The stream holds a queued event, a comment line, one chunk split over two data lines,
        // the end marker, and then one more chunk.
        val events = parse("event: queued\ndata: {\"position\":2}\n\n: comment\ndata: {\"chunk\":\ndata: \"سلام\"}\n\ndata: [DONE]\n\ndata: {\"chunk\":\"late\"}\n\n")
        assertEquals(2, (events[0] as AiChatStreamEvent.Queued).position)
        assertEquals(AiChatStreamEvent.Chunk("سلام"), events[1])
        assertEquals(AiChatStreamEvent.Done, events.last())
        // Three events means the comment produced none and the chunk after the end marker was
        // never delivered.
        assertEquals(3, events.size)
    }

    @Test
    fun errorFrameStopsWithItsCodeAndQuota() {
        val events = parse("event: error\ndata: {\"code\":\"QUOTA\",\"body\":{\"messageFa\":\"تمام شد\",\"quota\":{\"feature\":\"AI_CHAT\",\"limit\":3}}}\n\ndata: x\n\n")
        // single shows that the frame after the error is never parsed.
        val failed = events.single() as AiChatStreamEvent.Failed
        assertEquals("QUOTA", failed.businessCode)
        assertEquals("تمام شد", failed.messageFa)
        assertEquals(3, failed.quota?.limit)
    }

    @Test
    fun streamCutBeforeDoneEndsWithUnknown() {
        // With no blank line after it, the data is never closed as a frame, yet the stream still
        // ends with Unknown.
        val events = parse("data: part")
        assertTrue(events.last() is AiChatStreamEvent.Unknown)
    }
}
