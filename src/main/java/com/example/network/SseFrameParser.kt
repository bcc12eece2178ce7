/*
 * Reads a server-sent event stream line by line, groups event: and data: lines into blocks that
 * end at a blank line, and turns each block into one stream event for the callback. parse owns the
 * state of the current block (event name, joined data and byte count) and clears it after every
 * blank line. Reading stops after a Done or Failed event, when a block grows too large, or at end
 * of stream. processFrame picks the result in a fixed order: a [DONE] payload, then the queued and
 * error event names, then a JSON body with an error or chunk field.
 */
package com.example.network

import java.io.BufferedReader
import java.io.IOException
import org.json.JSONObject

/**
 * Parses a server-sent event stream into [AiChatStreamEvent]s.
 * Collects event: and data: fields and joins multi-line payloads.
 */
class SseFrameParser {

    companion object {
        /**
         * The limit applies to the UTF-8 bytes of every line in one block, plus one byte per line
         * for its newline, and starts again at zero after each blank line; for example, "data:
         * abc" adds 10.
         */
        const val MAX_FRAME_BYTES = 1024 * 1024 // 1MiB limit per SSE block
    }

    @Throws(IOException::class)
    fun parse(reader: BufferedReader, onEvent: (AiChatStreamEvent) -> Unit) {
        var currentEvent = ""
        val dataBuffer = java.lang.StringBuilder()
        var accumulatedBytes = 0

        while (true) {
            val line = reader.readLine()
            
            if (line != null) {
                val lineBytes = line.toByteArray(Charsets.UTF_8).size
                accumulatedBytes += (lineBytes + 1) // +1 for newline delimiter
                // Going over the limit reports Unknown and stops reading, and the block in
                // progress is never sent to processFrame.
                if (accumulatedBytes > MAX_FRAME_BYTES) {
                    onEvent(AiChatStreamEvent.Unknown("Frame size exceeded maximum allowed limit (1MiB)"))
                    break
                }
            }

            // At end of stream a pending block is still processed, and any outcome other than
            // Done, including a Failed result or no result, is followed by the disconnect Unknown
            // event.
            if (line == null) {
                var finished = false
                // Process final pending frame if not closed with newline
                if (dataBuffer.isNotEmpty() || currentEvent.isNotEmpty()) {
                    val result = processFrame(currentEvent, dataBuffer.toString())
                    if (result != null) {
                        onEvent(result)
                        finished = result is AiChatStreamEvent.Done
                    }
                }
                if (!finished) {
                    // Stream ended without a [DONE] frame
                    onEvent(AiChatStreamEvent.Unknown("ارتباط با سرور قبل از پایان پیام قطع شد"))
                }
                break
            }

            if (line.isEmpty()) {
                // End of an SSE event block
                if (dataBuffer.isNotEmpty() || currentEvent.isNotEmpty()) {
                    val result = processFrame(currentEvent, dataBuffer.toString())
                    if (result != null) {
                        onEvent(result)
                        // Only Done and Failed stop the loop, so Queued and Chunk events keep
                        // reading.
                        if (result is AiChatStreamEvent.Done || result is AiChatStreamEvent.Failed) {
                            break
                        }
                    }
                }
                // The block state is cleared even when processFrame returned null, so a block that
                // yields nothing is simply dropped.
                dataBuffer.setLength(0)
                currentEvent = ""
                accumulatedBytes = 0
                continue
            }

            if (line.startsWith("event:")) {
                // Removes the six-character prefix and trims both ends, so "event: error" gives
                // "error".
                currentEvent = line.substring(6).trim()
            } else if (line.startsWith("data:")) {
                val payload = line.substring(5).trim()
                // Several data lines in one block are joined with newlines, so "data: a" and
                // "data: b" give "a\nb".
                if (dataBuffer.isNotEmpty()) {
                    dataBuffer.append("\n")
                }
                dataBuffer.append(payload)
            } else if (line.startsWith(":")) {
                // SSE comment line, ignored
            }
        }
    }

    /**
     * Returns null when a block carries nothing to emit.
     */
    private fun processFrame(event: String, data: String): AiChatStreamEvent? {
        val trimmed = data.trim()
        // Checked before the event name, so a [DONE] payload ends the stream under any event name.
        if (trimmed == "[DONE]") {
            return AiChatStreamEvent.Done
        }

        if (event == "queued") {
            var pos: Int? = null
            var msg = "به دلیل شلوغی سرور درخواست شما در صف قرار گرفت، لطفاً منتظر بمانید."
            // Bad JSON is ignored here, so the default message and a null position are kept.
            try {
                val json = JSONObject(trimmed)
                if (json.has("position") && !json.isNull("position")) {
                    pos = json.optInt("position")
                }
                val m = json.optString("messageFa")
                if (m.isNotBlank()) msg = m
            } catch (_: Throwable) {}
            return AiChatStreamEvent.Queued(pos, msg)
        }

        if (event == "error") {
            var errBody = "پاسخ دریافت نشد"
            var errCode: String? = null
            var quotaDetails: QuotaErrorDetails? = null
            try {
                val json = JSONObject(trimmed)
                val bodyObj = json.optJSONObject("body")
                // Fields come from the nested body object if present, else from the top level; the
                // message falls back through messageFa, message, the top-level messageFa and the
                // default.
                val source = bodyObj ?: json

                errBody = source.optString("messageFa").takeIf { it.isNotBlank() }
                    ?: source.optString("message").takeIf { it.isNotBlank() }
                    ?: json.optString("messageFa").takeIf { it.isNotBlank() }
                    ?: errBody

                errCode = source.optString("code").takeIf { it.isNotBlank() }
                    ?: json.optString("code").takeIf { it.isNotBlank() }

                val quotaObj = source.optJSONObject("quota") ?: json.optJSONObject("quota")
                if (quotaObj != null) {
                    val feature = quotaObj.optString("feature").takeIf { it.isNotBlank() }
                    val period = quotaObj.optString("period").takeIf { it.isNotBlank() }
                    // These three check only has(), so a JSON null gives optInt's default of 0,
                    // while remaining also checks isNull and stays null.
                    val limit = if (quotaObj.has("limit")) quotaObj.optInt("limit") else null
                    val used = if (quotaObj.has("used")) quotaObj.optInt("used") else null
                    val reserved = if (quotaObj.has("reserved")) quotaObj.optInt("reserved") else null
                    val remaining = if (quotaObj.has("remaining") && !quotaObj.isNull("remaining")) quotaObj.optInt("remaining") else null
                    val resetAt = quotaObj.optString("resetAt").takeIf { it.isNotBlank() }
                    quotaDetails = QuotaErrorDetails(feature, period, limit, used, reserved, remaining, resetAt)
                }
            } catch (_: Throwable) {}
            return AiChatStreamEvent.Failed(errCode, errBody, quotaDetails)
        }

        // For any other event name, a JSON body with an error key yields Failed, a non-empty chunk
        // yields Chunk, and anything else returns null.
        if (trimmed.isNotBlank()) {
            var contentChunk = ""
            try {
                val json = JSONObject(trimmed)
                if (json.has("error")) {
                    val msg = json.optString("messageFa").takeIf { it.isNotBlank() } ?: json.optString("error")
                    return AiChatStreamEvent.Failed(businessCode = null, messageFa = msg)
                }
                contentChunk = json.optString("chunk", "")
            } catch (_: Throwable) {
                // Not JSON, no chunk
            }
            if (contentChunk.isNotEmpty()) {
                return AiChatStreamEvent.Chunk(contentChunk)
            }
        }
        return null
    }
}
