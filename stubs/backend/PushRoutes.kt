// Part of the stand-in for the app's backend (runs and tests on this machine): the device push
// token, kept on the signed-in user. Nothing is pushed from here.
package stubs.backend

internal fun BackendStub.pushRoutes() {
    route("POST", "notifications/push-token") { request ->
        val user = requireUser(request)
        val token = request.json().string("token")
            ?: throw StubError(400, "TOKEN_REQUIRED", "token is required")
        synchronized(user) { user.pushToken = token }
        jsonResponse(mapOf("statusCode" to 200, "body" to mapOf("registered" to true)))
    }
}
