package app.market.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import app.checkout.ResultMarker
import app.checkout.ResumeCounter
import app.checkout.SocialReturnLink
import app.checkout.Update
import app.theme.AppColors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import ru.dorletro.market.data.Product

// What the main screen (app/orders/MainScreen.kt) starts from its effects. Each joins the part of
// the tree that does the work: the link handling, the product lookup and the social sign-in's
// return are suspend lambdas that take their scope.

/** A new link (DeepLinkParser.pendingLink, which keys the effect) opens its screen. */
internal suspend fun handleIncomingLink(
    incoming: ResultMarker?,
    history: NavHistory,
    ticket: MutableState<String>,
    socialReturn: MutableState<SocialReturnLink?>,
    tab: MutableState<Tab>,
) {
    // Runs the route step in the caller's coroutine, so it ends together with the effect that
    // started it.
    NavigateRouteLambda(history, ticket, socialReturn, tab, null).invokeSuspend(Unit)
}

/** A product asked for by its title (a link's ?product=) opens, or the catalogue when none matches. */
internal suspend fun openTicketProduct(ticket: MutableState<String>, product: MutableState<Product?>, tab: MutableState<Tab>) =
    coroutineScope { ProductSearchSuspend(ticket, product, tab)(this) }

/** The return from a social sign-in: the code is exchanged for a session on the profile tab. */
internal suspend fun openPendingLink(context: Context, link: MutableState<SocialReturnLink?>, tab: MutableState<Tab>, signedIn: MutableState<Boolean>) =
    coroutineScope { SocialLoginSuspend(context, link, tab, signedIn)(this) }

/** A return to the app, as LifecycleEffectObserver counts it: signed in, the account loads again. */
internal fun refreshSession(context: Context, signedIn: MutableState<Boolean>) {
    // Counted even while signed out, so anything keyed on the count sees every return to the app.
    ResumeCounter.count.intValue += 1
    // The refresh gets a scope of its own on the IO dispatcher, so it is not cancelled when the
    // calling effect or screen leaves, and nothing waits for it.
    if (signedIn.value) CoroutineScope(Dispatchers.IO).launch(block = ResumeRefresh(context))
}

/** The update check (and the report of a crash an earlier run left), once the main screen shows. */
internal suspend fun loadUser(context: Context, update: MutableState<Update?>) = CrashReportSender(update, context)

/** HomeScreen's "repeat order" (signed in, it sets [flag]): the latest order goes into the cart. */
internal suspend fun openRequestedOrders(history: NavHistory, flag: MutableState<Boolean>, tab: MutableState<Tab>) =
    coroutineScope { LoadOrdersSuspend(history, flag, tab)(this) }

/** The cover over the screen while the app opens (MainScreen's first 900 ms); it fades away. */
@Composable
internal fun BottomBarBackground(theme: AppColors) {
    // Fills the whole screen with the background colour, so nothing beneath shows through while it
    // covers.
    Box(Modifier.fillMaxSize().background(theme.background))
}
