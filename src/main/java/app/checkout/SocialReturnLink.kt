package app.checkout

/** The return from a social sign-in: the code to exchange, or the error the service gave. */
data class SocialReturnLink(val code: String, val error: String) : ResultMarker
