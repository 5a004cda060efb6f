/*
 * Builds the app's main screen in Jetpack Compose: a Scaffold with a bottom tab bar over
 * MainScreenContent, driven by state that ScreenContent keeps in remember blocks and hands down by
 * reference. The screen argument picks the starting tab or history entry, and the query seeds the
 * ticket. LaunchedEffects keyed on the incoming link, the ticket, the orders flag, the login flag
 * and the selected tab call helpers that read and write these same holders, so a write by one
 * helper can restart another effect. One onBack lambda serves both the system back button and the
 * content's clear-search callback, and the status bar icons follow whichever layer is showing.
 */
package app.orders

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.checkout.DeepLinkParser as DeepLinks
import app.checkout.SocialReturnLink as PendingLink
import app.checkout.AppUtils as Session
import app.theme.LocalAppColors
import app.market.ui.MainScreenContent
import app.market.ui.NavHistory
import app.market.ui.RecordHistoryLambda
import app.market.ui.SelectionHandler
import app.market.ui.Tab
import app.checkout.Update as UserProfile
import app.market.ui.handleIncomingLink
import app.market.ui.ProfileLoader as loadProfile
import app.market.ui.loadUser
import app.market.ui.openPendingLink
import app.market.ui.openRequestedOrders
import app.market.ui.openTicketProduct
import app.market.ui.refreshSession
import app.market.ui.VisibilityDelay as watchBarsVisibility
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.AbstractPolymorphicSerializer
import ru.dorletro.market.data.Cart
import ru.dorletro.market.data.Product

/**
 * Holds no state of its own; all screen state lives in ScreenContent's remember calls.
 */
object MainScreen {

    /**
     * The remember calls below have no keys, so screen and query are read only on first
     * composition; later changes to either argument do not reset the tab, the history or the
     * ticket.
     */
    @JvmStatic
    @Composable
    fun ScreenContent(screen: String, query: String) {
        val colors = LocalAppColors.current
        // Only "catalog" and "cart" pick a starting tab; every other value, "orders" and "support"
        // included, opens Home, and those are routed through the history below instead.
        val selected = remember {
            mutableStateOf(
                when (screen) {
                    "catalog" -> Tab.Catalog
                    "cart" -> Tab.Cart
                    else -> Tab.Home
                }
            )
        }
        val product = remember { mutableStateOf<Product?>(null) }
        // "support" starts the history at "messages", and any value not listed passes null, so no
        // history entry is requested.
        val history = remember {
            NavHistory(
                when (screen) {
                    "orders" -> "orders"
                    "favorites" -> "favorites"
                    "support" -> "messages"
                    else -> null
                }
            )
        }
        val category = remember { mutableStateOf("") }
        // "categories" marks the category list; any other value means the catalog is showing a
        // product list, which both onBack and canGoBack check for.
        val categoryPath = remember { mutableStateOf("categories") }
        // onBack reads Tab.Home here as a catalog list entered from Home, and then goes back to
        // Home instead of only to the categories.
        val page = remember { mutableStateOf(Tab.Catalog) }
        val discount = remember { mutableStateOf("") }
        val exchangeRate = remember { mutableStateOf(0L) }
        val lang = remember { mutableStateOf("") }
        val amount = remember { mutableStateOf(0.0) }
        val loggedIn = remember { mutableStateOf(false) }
        val ticket = remember { mutableStateOf(query) }
        val pendingDeepLink = remember { mutableStateOf<PendingLink?>(null) }

        val incoming = DeepLinks.pendingLink.value
        // Restarts only when the link differs from the previous composition's, so each new link is
        // handed to handleIncomingLink once.
        LaunchedEffect(incoming) {
            handleIncomingLink(incoming, history, ticket, pendingDeepLink, selected)
        }
        // Runs at start with the query argument and again whenever a helper writes a new ticket.
        LaunchedEffect(ticket.value) {
            openTicketProduct(ticket, product, selected)
        }

        val openOrders = remember { mutableStateOf(false) }
        // openRequestedOrders gets the holder itself rather than its value, so it can both read
        // and write the flag.
        LaunchedEffect(openOrders.value) {
            openRequestedOrders(history, openOrders, selected)
        }

        // Null, empty and whitespace-only tokens all start this at false; only a non-blank token
        // starts it at true.
        val loginFlow = remember { mutableStateOf(!Session.token.isNullOrBlank()) }
        // A session that ends elsewhere (a rejected token, a deleted account) shows the sign-in.
        LaunchedEffect(Session.version) { if (!Session.isAuthorized) loginFlow.value = false }
        val context = LocalContext.current
        // Re-runs each time the pending link changes, with loginFlow passed so the helper can see
        // and change the sign-in state.
        LaunchedEffect(pendingDeepLink.value) {
            openPendingLink(context, pendingDeepLink, selected, loginFlow)
        }

        val user = remember { mutableStateOf<UserProfile?>(null) }
        val userDialogOpen = remember { mutableStateOf(false) }
        // Runs once per entry into the composition, not on recomposition.
        LaunchedEffect(Unit) {
            loadUser(context, user)
        }

        val profileReady = remember { mutableStateOf(false) }
        val owner = LocalLifecycleOwner.current
        // Keyed on loginFlow as well, so each change of the flag removes the observer and adds a
        // new one; a lifecycle that is already resumed replays ON_RESUME to a newly added
        // observer, so refreshSession runs right away.
        DisposableEffect(owner, loginFlow.value) {
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME) refreshSession(context, loginFlow)
            }
            owner.lifecycle.addObserver(observer)
            onDispose { owner.lifecycle.removeObserver(observer) }
        }
        // Runs on start and again on every login change, handing the helper the holders it reports
        // readiness through.
        LaunchedEffect(loginFlow.value) {
            loadProfile(context, loginFlow, profileReady)
        }

        // Tabs visited before the current one, so back can return to them.
        val backStack = remember { mutableStateListOf<Tab>() }
        // Starts as a copy of the first tab; it, switching and backStack all go to
        // RecordHistoryLambda on each tab change.
        val track = remember { mutableStateOf(selected.value) }
        // onBack sets this to true right before it changes selected, after it has already popped
        // backStack itself.
        val switching = remember { mutableStateOf(false) }
        // When the open tab was last tapped again (SelectionHandler tells a double tap by it).
        val lastTap = remember { mutableStateOf(0L) }
        LaunchedEffect(selected.value) {
            // Runs on each tab change, the first composition included, by calling the suspend body
            // directly with Unit inside this effect's coroutine.
            RecordHistoryLambda(null, selected, track, switching, backStack).invokeSuspend(Unit)
        }

        // Back undoes the innermost layer first: an open product, then a history entry, then the
        // catalog list view (back to Home where Home opened it, else to categories), and only then
        // the previous tab. The same order decides whether the system back is intercepted.
        val onBack: () -> Unit = remember {
            {
                // Branches are tried in order and only the first match runs, so one press removes
                // one layer; when none matches, the press does nothing.
                when {
                    product.value != null -> product.value = null
                    history.currentState != null -> history.goBack()
                    // Example: on Catalog with categoryPath "phones" and page Home, back pops the
                    // last backStack entry, switches to Home and resets the path; with page
                    // Catalog the next branch only resets the path and the tab stays.
                    selected.value == Tab.Catalog && categoryPath.value != "categories" && page.value == Tab.Home -> {
                        // Back to Home as a tab back goes: the entry that opened the list comes off.
                        switching.value = true
                        // removeLastOrNull leaves an empty stack as it is instead of throwing.
                        backStack.removeLastOrNull()
                        selected.value = Tab.Home
                        categoryPath.value = "categories"
                    }
                    selected.value == Tab.Catalog && categoryPath.value != "categories" -> categoryPath.value = "categories"
                    backStack.isNotEmpty() -> {
                        switching.value = true
                        // Pops the most recent tab; the isNotEmpty check keeps lastIndex from
                        // being -1.
                        selected.value = backStack.removeAt(backStack.lastIndex)
                    }
                }
            }
        }
        // Mirrors the onBack branches; && binds tighter than ||, so the two catalog terms group
        // together and also cover the return-to-Home branch, so back is intercepted exactly when
        // some branch would act.
        val canGoBack = product.value != null || history.currentState != null ||
            selected.value == Tab.Catalog && categoryPath.value != "categories" || backStack.isNotEmpty()
        // When disabled, the press goes on to the next back handler or the activity's default
        // behaviour.
        BackHandler(enabled = canGoBack) { onBack() }

        val darkMode = LocalAppColors.chosenDark
        // Dark status bar icons are requested only in light mode over a product, a history entry,
        // the cart, or the profile tab while loginFlow is true; every other case asks for light
        // icons.
        setStatusBarStyle(
            !darkMode && (product.value != null || history.currentState != null || selected.value == Tab.Cart ||
                selected.value == Tab.Profile && loginFlow.value)
        )

        val keyboard = LocalSoftwareKeyboardController.current
        val focusManager = LocalFocusManager.current
        val barsVisible = remember { mutableStateOf(true) }
        // Started once; the helper keeps the holder it is given up to date.
        LaunchedEffect(Unit) {
            watchBarsVisibility(barsVisible)
        }

        Scaffold(
            modifier = Modifier.pointerInput(Unit) {
                detectTapGestures {
                    keyboard?.hide()
                    focusManager.clearFocus()
                }
            },
            bottomBar = {
                if (product.value == null && history.currentState == null && !barsVisible.value) Column {
                    // The newest order still waiting for its payment stands over the tab bar, in room of
                    // its own, so it covers none of the tab's controls; a tap on it opens the orders.
                    UnpaidOrderBanner(onClick = { history.navigateTo("orders") })
                    // A new SelectionHandler is built on every tap from the current holders with 0
                    // as its last argument, then applied to the tapped tab.
                    BottomBar(selected.value) { tab -> SelectionHandler(selected, categoryPath, lastTap, 0)(tab) }
                }
            },
            containerColor = colors.background
        ) { padding ->
            MainScreenContent(
                padding = padding,
                router = history,
                selectedProduct = product,
                onClearSearch = onBack,
                isBottomBarHidden = barsVisible,
                theme = colors,
                pendingNotice = user,
                isSending = userDialogOpen,
                context = context,
                currentScreen = selected,
                searchQuery = category,
                selectedCategory = categoryPath,
                catalogFilter = page,
                isGuest = loginFlow,
                notificationsEnabled = profileReady,
                addressBook = openOrders,
                searchHint = discount,
                orderNumber = lang,
                orderTotal = amount,
                isOrderPaid = loggedIn
            )
        }
    }

    /**
     * Draws one equally weighted column per Tab entry, in declaration order, and reports taps
     * through onSelect without changing any state itself; selected only decides the accent tint
     * and bold label.
     */
    @Composable
    fun BottomBar(selected: Tab, onSelect: (Tab) -> Unit) {
        val colors = LocalAppColors.current
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(colors.surface)
                .navigationBarsPadding()
                .padding(top = 8.dp, bottom = 8.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            for (tab in Tab.entries) {
                // indication = null turns off the press ripple; the interaction source is
                // remembered per column so it survives recomposition.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) { onSelect(tab) },
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Box(contentAlignment = Alignment.TopEnd) {
                        Icon(
                            tab.icon,
                            contentDescription = null,
                            modifier = Modifier.size(24.dp).padding(bottom = 2.dp),
                            tint = if (tab == selected) colors.accent else colors.muted
                        )
                        if (tab == Tab.Cart) {
                            // The badge counts total quantity, not lines: items with qty 1 and 3
                            // show 4; at zero the badge is left out.
                            if (Cart.items.sumOf { it.qty } > 0) {
                                Box(
                                    modifier = Modifier
                                        .offset(x = 7.dp, y = (-5).dp)
                                        .clip(CircleShape)
                                        .background(colors.accent)
                                        .padding(horizontal = 5.dp, vertical = 1.dp),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Text(
                                        Cart.items.sumOf { it.qty }.toString(),
                                        color = Color.White,
                                        fontSize = 9.sp,
                                        fontWeight = FontWeight.Bold
                                    )
                                }
                            }
                        }
                    }
                    Spacer(Modifier.height(4.dp))
                    Text(
                        tab.title,
                        color = if (tab == selected) colors.accent else colors.muted,
                        fontSize = 10.5.sp,
                        fontWeight = if (tab == selected) FontWeight.Bold else FontWeight.Medium
                    )
                }
            }
        }
    }

    @Composable
    fun setStatusBarStyle(spinnerView: Boolean) {
        val view = LocalView.current
        val window = (view.context as? Activity)?.window ?: return
        SideEffect {
            WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = spinnerView
        }
    }

    /**
     * Reads the value at call time; called during composition, the read also subscribes the caller
     * to later changes.
     */
    fun currentTab(newLabel: MutableState<Tab>): Tab {
        return newLabel.value
    }

    // Always fails: there is no base class to look the serializer up by.
    @OptIn(InternalSerializationApi::class)
    fun serializerForValue(serializer: AbstractPolymorphicSerializer<*>, encoder: Encoder, value: Any): Nothing {
        encoder.serializersModule
        // A serializer that is not a PolymorphicSerializer fails here with ClassCastException
        // instead, so callers may see either exception.
        serializer as PolymorphicSerializer<*>
        throw NullPointerException("baseClass")
    }

    // Always fails: there is no base class to look the serializer up by.
    @OptIn(InternalSerializationApi::class)
    fun serializerForClassName(serializer: AbstractPolymorphicSerializer<*>, decoder: CompositeDecoder, className: String?): Nothing {
        decoder.serializersModule
        // A serializer that is not a PolymorphicSerializer fails here with ClassCastException
        // before the NullPointerException is reached.
        serializer as PolymorphicSerializer<*>
        throw NullPointerException("baseClass")
    }
}
