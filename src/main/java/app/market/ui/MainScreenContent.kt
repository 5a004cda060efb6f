/*
 * Renders the market's main content area by picking exactly one screen from shared mutable state
 * and the router. An open product wins over everything; otherwise the router's current route
 * string picks a sub-screen, and when no route branch matches, the current tab and a few more
 * checks pick it. Each screen's callbacks write back into the same MutableState holders or call
 * the router's navigateTo, goBack, clearHistory or setRoot, and the resulting recomposition
 * switches the screen. A bottom-bar backdrop, an update banner and the bottom bar overlay are
 * layered around the content with zIndex.
 */
package app.market.ui

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import app.checkout.UpdateInfo
import app.checkout.message
import app.checkout.title
import app.checkout2.SupportChatScreen
import app.theme.AppColors
import app.orders.AboutScreen
import app.orders.AddressesScreen
import app.orders.AppearanceScreen
import app.orders.BottomBarOverlay
import app.orders.CartScreen
import app.orders.CatalogScreen
import app.orders.CategoryListScreen
import app.orders.CheckoutScreen
import app.orders.FavoritesScreen
import app.orders.HomeScreen
import app.orders.LoginScreen
import app.orders.SupportScreen as MessagesScreen
import app.orders.OrderDoneScreen
import app.orders.OrdersScreen
import app.orders.ProductScreen
import app.orders.ProfileEditScreen
import app.orders.ProfileScreen
import app.orders.PromotionsScreen
import app.orders.ReviewsScreen
import app.orders.SettingsScreen
import app.orders.StaffPinScreen
import app.orders.StaffScreen
import app.orders.TemplatesScreen
import app.orders.UpdateComponents.UpdateDialog as UpdateBanner
import ru.dorletro.market.data.Product

/**
 * All state is owned by the caller and passed in as MutableState, so every write made here in a
 * callback is seen by the caller and triggers recomposition of this content. The string
 * "categories" in selectedCategory is a sentinel meaning "show the category list" under the
 * Catalog tab, not a real category.
 */
@Composable
internal fun MainScreenContent(
    padding: PaddingValues,
    router: NavHistory,
    selectedProduct: MutableState<Product?>,
    onClearSearch: () -> Unit,
    isBottomBarHidden: MutableState<Boolean>,
    theme: AppColors, 
    pendingNotice: MutableState<UpdateInfo?>,
    isSending: MutableState<Boolean>,
    context: Context,
    currentScreen: MutableState<Tab>,
    searchQuery: MutableState<String>,
    selectedCategory: MutableState<String>,
    catalogFilter: MutableState<Tab>,
    isGuest: MutableState<Boolean>,
    notificationsEnabled: MutableState<Boolean>,
    addressBook: MutableState<Boolean>,
    searchHint: MutableState<String>,
    orderNumber: MutableState<String>,
    orderTotal: MutableState<Double>,
    isOrderPaid: MutableState<Boolean>
) {
    // Main tabs (no product open, no sub-route) keep room for the bottom bar and the navigation bar
    val showsMainTabs = selectedProduct.value == null && router.currentState == null
    // Bottom padding and navigation-bar insets are applied only on the main tabs; when a product
    // or any route is open, both are zero, so those screens reach the bottom edge.
    Box(modifier = Modifier.padding(bottom = if (showsMainTabs) padding.calculateBottomPadding() else 0.dp).then(if (showsMainTabs) Modifier.windowInsetsPadding(WindowInsets.navigationBars) else Modifier), contentAlignment = Alignment.TopStart) {
        // The backdrop sits at zIndex 40, above the update banner at 20, and fades out when
        // isBottomBarHidden turns false; it has no enter transition set here.
        AnimatedVisibility(visible = isBottomBarHidden.value, modifier = Modifier.zIndex(40f), exit = fadeOut()) { BottomBarBackground(theme) }
        // The notice is read once into a local val so the null check below smart-casts it and the
        // lambdas capture this exact value.
        val currentUpdate = pendingNotice.value
        // The dismiss callback sets isSending to true, which hides the banner even though
        // pendingNotice still holds the notice.
        if (currentUpdate != null && !isSending.value) {
            // The first callback hands the captured notice and context to openUpdate; the second
            // only flips isSending.
            Box(modifier = Modifier.align(Alignment.TopCenter).zIndex(20f)) { UpdateBanner(currentUpdate.title, currentUpdate.message, { openUpdate(context, currentUpdate) }, { isSending.value = true }) }
        }
        // A selected product overrides every route and tab; the non-null assertion below relies on
        // this same check in the same composition pass.
        if (selectedProduct.value != null) {
            // The first four callbacks close the product, clear router history and switch to Cart,
            // Home, Catalog or Profile; the last only closes the product, leaving the route
            // history as it was.
            ProductScreen(selectedProduct.value!!, { selectedProduct.value = null; router.clearHistory(); currentScreen.value = Tab.Cart }, { selectedProduct.value = null; router.clearHistory(); currentScreen.value = Tab.Home }, { selectedProduct.value = null; router.clearHistory(); currentScreen.value = Tab.Catalog }, { selectedProduct.value = null; router.clearHistory(); currentScreen.value = Tab.Profile }, { selectedProduct.value = null })
        } else {
            // Routes are matched by exact string; null or any unlisted route, including "checkout"
            // and "orderDone", falls into the else branch.
            when (router.currentState) {
                "categories" -> { CategoryListScreen({ router.goBack() }, { category -> router.goBack(); selectedCategory.value = category; searchQuery.value = ""; currentScreen.value = Tab.Catalog }) }
                "favorites" -> { FavoritesScreen({ router.goBack() }, { selectedProduct.value = it }) }
                "support" -> { SupportChatScreen({ router.goBack() }, { router.clearHistory(); currentScreen.value = Tab.Home }, { _ -> router.clearHistory(); currentScreen.value = Tab.Profile }) }
                "messages" -> { MessagesScreen({ router.goBack() }, { router.navigateTo("support") }, isGuest.value, { router.clearHistory(); currentScreen.value = Tab.Profile }, { router.navigateTo("promotions") }, { router.navigateTo("orders") }, { router.navigateTo("reviews") }) }
                "about" -> { AboutScreen({ router.goBack() }) }
                "orders" -> { OrdersScreen({ router.goBack() }, { router.navigateTo("reviews") }, { router.clearHistory(); currentScreen.value = Tab.Catalog }) }
                "addresses" -> { AddressesScreen({ router.goBack() }) }
                "reviews" -> { ReviewsScreen({ router.goBack() }) }
                "templates" -> { TemplatesScreen({ router.goBack() }, { router.clearHistory(); currentScreen.value = Tab.Cart }) }
                "staffLock" -> { StaffPinScreen(onBack = { router.goBack() }, onSuccess = { router.setRoot("staff") }) }
                "staffPin" -> { StaffPinScreen("change", { router.goBack() }, { router.goBack() }) }
                "staff" -> { StaffScreen({ router.goBack() }, { router.navigateTo("staffPin") }) }
                "settings" -> { SettingsScreen({ router.goBack() }, { router.navigateTo("staffPin") }, { router.navigateTo("appearance") }, notificationsEnabled.value) }
                "appearance" -> { AppearanceScreen({ router.goBack() }) }
                "profileEdit" -> { ProfileEditScreen({ router.goBack() }, { isGuest.value = false; router.goBack(); currentScreen.value = Tab.Profile }) }
                "promotions" -> { PromotionsScreen({ router.goBack() }, { category -> router.goBack(); selectedCategory.value = category; searchQuery.value = ""; currentScreen.value = Tab.Catalog }) }
                else -> {
                    // The else chain is ordered: Home and Catalog are tested before the route, so
                    // "checkout" or "orderDone" only render when the tab is neither of those, e.g.
                    // from the Cart tab where CartScreen navigates to checkout. Choosing a
                    // category or search from Home marks catalogFilter as Home, while the category
                    // list below marks it as Catalog. The profile action sets addressBook when
                    // isGuest is true instead of switching tabs. The Profile tab shows LoginScreen
                    // while isGuest is false and ProfileScreen once it is true.
                    if (currentScreen.value == Tab.Home) { HomeScreen({ selectedProduct.value = it }, { router.navigateTo("support") }, { category -> selectedCategory.value = category; searchQuery.value = ""; catalogFilter.value = Tab.Home; currentScreen.value = Tab.Catalog }, { router.navigateTo("favorites") }, { router.navigateTo("messages") }, { if (isGuest.value) addressBook.value = true else currentScreen.value = Tab.Profile }, { router.navigateTo("promotions") }, { query -> searchQuery.value = query; selectedCategory.value = ""; catalogFilter.value = Tab.Home; currentScreen.value = Tab.Catalog }) }
                    else if (currentScreen.value == Tab.Catalog && selectedCategory.value == "categories") { CategoryListScreen({ currentScreen.value = Tab.Home }, { category -> selectedCategory.value = category; searchQuery.value = ""; catalogFilter.value = Tab.Catalog }) }
                    else if (currentScreen.value == Tab.Catalog) { CatalogScreen(searchQuery.value, selectedCategory.value, { selectedProduct.value = it }, { selectedCategory.value = "categories" }, { router.navigateTo("favorites") }, if (searchQuery.value.isNotBlank()) onClearSearch else null) }
                    else if (router.currentState == "orderDone") { OrderDoneScreen(orderNumber.value, orderTotal.value, isOrderPaid.value, { router.navigateTo("orders") }, { router.clearHistory(); currentScreen.value = Tab.Home }) }
                    else if (router.currentState == "checkout") { CheckoutScreen({ router.goBack() }, { router.clearHistory(); currentScreen.value = Tab.Cart }, { number: String, total: Double, paid: Boolean -> orderNumber.value = number; orderTotal.value = total; isOrderPaid.value = paid; router.navigateTo("orderDone") }, { CheckoutStepAction(router, isGuest, currentScreen, 0)() }) }
                    else if (currentScreen.value == Tab.Cart) { CartScreen({ router.navigateTo("checkout") }, { selectedProduct.value = it }, { selectedCategory.value = ""; currentScreen.value = Tab.Catalog }, { category -> selectedCategory.value = category; searchQuery.value = ""; currentScreen.value = Tab.Catalog }, { router.navigateTo("favorites") }) }
                    else if (currentScreen.value == Tab.Profile && !isGuest.value) { LoginScreen({ isGuest.value = true }) }
                    else if (currentScreen.value == Tab.Profile) { ProfileScreen({ isGuest.value = false }, { router.navigateTo("profileEdit") }, { router.navigateTo("orders") }, { router.navigateTo("addresses") }, { router.navigateTo("reviews") }, { router.navigateTo("templates") }, { router.navigateTo("promotions") }, { router.navigateTo("settings") }, { router.navigateTo("about") }, { router.navigateTo("staffLock") }) }
                    else {
                        // Reached for any tab other than Home, Catalog, Cart and Profile that has
                        // no route open.
                        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                            // The label is built from the tab's title, so a new Tab value shows
                            // here until a branch above handles it.
                            Text("Раздел «" + currentScreen.value.title + "» в работе", color = theme.textSecondary)
                        }
                    }
                }
            }
        }
        // The overlay is hidden while isBottomBarHidden is true and on the order-done and three
        // staff routes; for example on "checkout" it still shows, and on "staffLock" it does not.
        if (!isBottomBarHidden.value && router.currentState !in listOf("orderDone", "staff", "staffLock", "staffPin")) {
            // Its callback calls router.goBack, popping one route rather than clearing the
            // history.
            BottomBarOverlay(0f, { router.goBack() })
        }
    }
}
