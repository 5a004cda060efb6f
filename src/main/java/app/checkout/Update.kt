package app.checkout

/**
 * An available update: server version code and name, download URL and release notes.
 */
data class Update(
    val versionCode: Long,
    val versionName: String,
    val url: String,
    val notes: String,
)
