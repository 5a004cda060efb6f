package app.checkout

/** The update the app offers (MainScreenContent's pendingNotice): the Update that UpdateChecker finds. */
typealias UpdateInfo = Update

/** The update banner's heading: the version on offer. */
val Update.title: String get() = "Доступна версия $versionName"

/** The update banner's text: the release notes. */
val Update.message: String get() = notes
