package app.checkout

/** The update the app offers (MainScreenContent's pendingNotice): the Update that UpdateChecker finds. */
typealias UpdateInfo = Update
