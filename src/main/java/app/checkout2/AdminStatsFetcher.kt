package app.checkout2

import app.checkout.MarketApi
import app.checkout.jsonString
import app.checkout.loadPermissions

/** The admin board's stats (GET /api/admin?tab=dashboard), which also name the viewer's permissions. */
internal object AdminStatsFetcher {
    /** The board's tab that holds them. */
    const val keyId = "dashboard"
}

/** The viewer's permissions from the admin board's [tab] (loadPermissions reads the dashboard); none while staff mode is locked. */
internal suspend fun PermissionsLoader(tab: String): List<String> = loadPermissions()

/** The account's own settings (GET /api/web-cabinet): whether its profile gives it a staff role. */
internal suspend fun MarketApi.getSettings(): Boolean =
    runCatching { refreshOverview()["profile"].jsonString("role").isNotBlank() }.getOrDefault(false)
