/*
 * Renders the messages hub screen in Compose and maps biometric error codes to display strings.
 * SupportScreen holds the notification permission, preview texts and unread flags in local state.
 * It seeds them from MessagesCache and refreshes them from MessagesRepository whenever sign-in,
 * permission, resume or the messages revision changes. While signed in it also collects live
 * support messages, and it writes everything back to MessagesCache when it leaves composition.
 * Without notification permission it shows only a prompt card; with it, a support header, four
 * SupportItem rows and a mark-all-read control.
 */
@file:JvmName("SupportScreenKt")

package app.orders

import android.Manifest
import android.content.Context
import android.os.Build
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.icons.IconCatalog
import app.theme.DisplayFontFamily as DisplayFont
import app.theme.LocalAppColors
import app.notifications.areNotificationsEnabled
import app.notifications.messagesRevision
import app.notifications.openNotificationSettings
import app.catalog.dialSupport
import kotlinx.coroutines.launch

/**
 * Screen entry point; navigation and sign-in are delegated to the callbacks, so this composable
 * only decides which callback a tap triggers based on isSignedIn.
 */
@Composable
fun SupportScreen(onBack: () -> Unit, onOpenSupport: () -> Unit, isSignedIn: Boolean, onSignIn: () -> Unit, onOpenActions: () -> Unit, onOpenOrders: () -> Unit, onOpenReviews: () -> Unit) {
    val colors = LocalAppColors.current
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Read once on first composition; the resume observer and the permission result callback are
    // the only places that update it afterwards.
    var notificationsEnabled by remember { mutableStateOf(areNotificationsEnabled(context)) }
    // Counter whose only job is to be a key of the refresh effect below, so every resume re-runs
    // the repository queries even when the permission state did not change.
    var resumeTick by remember { mutableStateOf(0) }
    val lifecycleOwner = LocalLifecycleOwner.current
    // Re-checks the notification permission whenever the screen returns to the foreground.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // Updating this state flips the screen between the prompt card and the message
                // list without any other wiring.
                notificationsEnabled = areNotificationsEnabled(context)
                resumeTick++
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    // The callback ignores the granted boolean and re-reads the system state, which also covers
    // notifications being disabled at app level despite a granted permission.
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        notificationsEnabled = areNotificationsEnabled(context)
    }
    // Asks once per entry into composition; POST_NOTIFICATIONS is a runtime permission only from
    // API 33, so older devices skip the request and rely on the settings link in the prompt card.
    LaunchedEffect(Unit) {
        if (Build.VERSION.SDK_INT >= 33 && !areNotificationsEnabled(context)) {
            permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }
    // Start from the previews of the last visit so the list doesn't flash empty while reloading.
    var lastMessage by remember { mutableStateOf(MessagesCache.lastMessage) }
    var lastOrderStatus by remember { mutableStateOf(MessagesCache.lastOrderStatus) }
    var latestPromo by remember { mutableStateOf(MessagesCache.latestPromo) }
    var supportUnread by remember { mutableStateOf(MessagesCache.supportUnread) }
    var ordersUnread by remember { mutableStateOf(MessagesCache.ordersUnread) }
    var promoUnread by remember { mutableStateOf(MessagesCache.promoUnread) }
    // Only compared against zero to switch the mark-all label; it is not written to MessagesCache,
    // so the label resets on the next visit.
    var markAllReadCount by remember { mutableStateOf(0) }
    var reviewCount by remember { mutableStateOf(0) }
    // Signed-out users get 0, which drives both the review subtitle and its badge off.
    LaunchedEffect(isSignedIn) {
        reviewCount = if (isSignedIn) MessagesRepository.pendingReviewCount() else 0
    }
    // Remembered so the same lambda is reused across recompositions; a blank sender yields the
    // bare text, otherwise e.g. sender "Ops" and text "Ready" give "Ops: Ready".
    val previewOf: (String, String) -> String = remember { { sender, text -> if (sender.isBlank()) text else "$sender: $text" } }
    // Restarts on any key change, including a new value from messagesRevision(). A null result
    // from the repository leaves the previous or cached preview in place rather than clearing it.
    LaunchedEffect(isSignedIn, notificationsEnabled, resumeTick, messagesRevision()) {
        // Promos are fetched before the guard, so they refresh even for signed-out users or with
        // notifications off.
        MessagesRepository.latestPromo()?.let {
            latestPromo = it.text
            promoUnread = it.unread
        }
        // Support and order previews are loaded only when both signed in and allowed to notify;
        // otherwise they keep their cached values.
        if (!isSignedIn || !notificationsEnabled) return@LaunchedEffect
        MessagesRepository.latestSupportMessage()?.let {
            lastMessage = previewOf(it.sender, it.text)
            supportUnread = it.unread
        }
        MessagesRepository.latestOrderStatus()?.let {
            lastOrderStatus = it.text
            ordersUnread = it.unread
        }
    }
    // Collection runs until isSignedIn changes or the screen leaves composition, either of which
    // cancels this effect; each emitted message replaces the support preview and unread flag.
    LaunchedEffect(isSignedIn) {
        if (!isSignedIn) return@LaunchedEffect
        MessagesRepository.supportMessages().collect {
            lastMessage = previewOf(it.sender, it.text)
            supportUnread = it.unread
        }
    }
    // Keyed on Unit so it runs once; at dispose the delegated vars are read, giving their latest
    // values, which become the starting values on the next visit.
    DisposableEffect(Unit) {
        onDispose {
            MessagesCache.lastMessage = lastMessage
            MessagesCache.lastOrderStatus = lastOrderStatus
            MessagesCache.latestPromo = latestPromo
            MessagesCache.supportUnread = supportUnread
            MessagesCache.ordersUnread = ordersUnread
            MessagesCache.promoUnread = promoUnread
        }
    }
    Column(modifier = Modifier.fillMaxSize().background(colors.background)) {
        Row(modifier = Modifier.fillMaxWidth().statusBarsPadding().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            // Header back button; the chevron glyph is the same one the rows rotate to point the
            // other way.
            Box(modifier = Modifier.size(38.dp).clip(RoundedCornerShape(11.dp)).background(colors.surface).clickable { onBack() }, contentAlignment = Alignment.Center) {
                Icon(IconCatalog.ChevronLeft, "Назад", Modifier.size(18.dp), tint = colors.ink)
            }
            Text("СООБЩЕНИЯ", modifier = Modifier.padding(start = 12.dp), color = colors.ink, fontSize = 22.sp, fontWeight = FontWeight.SemiBold, fontFamily = DisplayFont)
        }
        // With notifications off, the whole message list is replaced by this card, so neither rows
        // nor mark-all are reachable.
        if (!notificationsEnabled) {
            Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp)) {
                Box(modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp)).background(colors.surface).border(1.dp, colors.outline, RoundedCornerShape(18.dp)).padding(18.dp)) {
                    Column {
                        Text("Включите уведомления", color = colors.ink, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                        Text("Раздел готов и ждёт: переписка с менеджером и статусы заказов появятся здесь, как только вы разрешите уведомления — иначе ответ придёт молча и вы его пропустите. Пока они выключены, с нами можно связаться по телефону.",
                            modifier = Modifier.padding(top = 8.dp), color = colors.inkDim, fontSize = 13.sp, lineHeight = 18.sp)
                        Row(modifier = Modifier.padding(top = 14.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            Box(modifier = Modifier.clip(RoundedCornerShape(12.dp)).background(colors.accent).clickable {
                                // Below API 33 there is no runtime permission to request, so the
                                // button opens the system notification settings instead.
                                if (Build.VERSION.SDK_INT >= 33) permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS) else openNotificationSettings(context)
                            }.padding(horizontal = 18.dp, vertical = 12.dp)) {
                                Text("Разрешить уведомления", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                            }
                            Box(modifier = Modifier.clip(RoundedCornerShape(12.dp)).background(colors.surfaceAlt).clickable { dialSupport(context) }.padding(horizontal = 18.dp, vertical = 12.dp)) {
                                Text("Позвонить", color = colors.ink, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                            }
                        }
                    }
                }
            }
        } else {
            // Support header card with a fixed three-stop gradient; it does not use theme colors,
            // so it looks the same in every theme.
            Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp).clip(RoundedCornerShape(18.dp))
                .background(Brush.linearGradient(0f to Color(0xFF0E1730), 0.62f to Color(0xFF14213D), 1f to Color(0xFF8E1610))).padding(16.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(modifier = Modifier.size(42.dp)) {
                        Box(modifier = Modifier.fillMaxSize().clip(RoundedCornerShape(13.dp)).background(Color(0x21FFFFFF)).border(1.dp, Color(0x2EFFFFFF), RoundedCornerShape(13.dp)), contentAlignment = Alignment.Center) {
                            Icon(IconCatalog.Headset, null, Modifier.size(20.dp), tint = Color.White)
                        }
                        // Online indicator
                        Box(modifier = Modifier.align(Alignment.BottomEnd).size(12.dp).clip(CircleShape).background(Color(0xFF1FBF5C)))
                    }
                    Column(modifier = Modifier.weight(1f).padding(start = 11.dp)) {
                        Text("Поддержка НОРДА", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                        Text("онлайн · отвечаем в рабочее время", modifier = Modifier.padding(top = 1.dp), color = Color(0xFF7FE0A4), fontSize = 11.5.sp)
                    }
                }
                Row(modifier = Modifier.fillMaxWidth().padding(top = 14.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Signed-out users are routed to sign-in instead of the chat.
                    Box(modifier = Modifier.weight(1f).height(44.dp).clip(RoundedCornerShape(12.dp)).background(colors.accent).clickable { if (isSignedIn) onOpenSupport() else onSignIn() }, contentAlignment = Alignment.Center) {
                        Text("Написать в чат", color = Color.White, fontSize = 13.5.sp, fontWeight = FontWeight.SemiBold)
                    }
                    Box(modifier = Modifier.weight(1f).height(44.dp).clip(RoundedCornerShape(12.dp)).background(Color(0x1AFFFFFF)).border(1.dp, Color(0x47FFFFFF), RoundedCornerShape(12.dp)).clickable { dialSupport(context) }, contentAlignment = Alignment.Center) {
                        Text("Позвонить", color = Color.White, fontSize = 13.5.sp, fontWeight = FontWeight.SemiBold)
                    }
                }
            }
            Row(modifier = Modifier.padding(start = 12.dp, top = 18.dp, end = 12.dp, bottom = 10.dp)) {
                Text("ВСЕ", color = colors.accent, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, fontFamily = DisplayFont)
                Text(" СООБЩЕНИЯ", color = colors.ink, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, fontFamily = DisplayFont)
            }
            Column(modifier = Modifier.padding(horizontal = 12.dp), verticalArrangement = Arrangement.spacedBy(9.dp)) {
                // Subtitle order: sign-in hint when signed out, then the live or cached preview,
                // then a fallback when that preview is blank.
                SupportItem(IconCatalog.Headset, colors.accent, "Поддержка",
                    if (!isSignedIn) "Войдите, чтобы написать менеджеру" else { if (lastMessage.isBlank()) "Мы на связи и готовы помочь" else lastMessage },
                    supportUnread) {
                    // Only the local flag is cleared here; no repository call marks support
                    // messages read, unlike the orders and promos rows.
                    if (isSignedIn) {
                        supportUnread = false
                        onOpenSupport()
                    } else onSignIn()
                }
                SupportItem(IconCatalog.Parcel, colors.accentSecondary, "Заказы",
                    if (!isSignedIn) "Войдите, чтобы видеть статусы" else { if (lastOrderStatus.isBlank()) "Здесь появятся статусы ваших заказов" else lastOrderStatus },
                    ordersUnread) {
                    if (isSignedIn) {
                        ordersUnread = false
                        // Marking read runs in the screen's coroutine scope while navigation
                        // proceeds without waiting for it.
                        scope.launch { MessagesRepository.markOrdersRead() }
                        onOpenOrders()
                    } else onSignIn()
                }
                SupportItem(IconCatalog.Star, colors.accentSecondary, "Отзывы",
                    when {
                        !isSignedIn -> "Войдите — покажем, что можно оценить"
                        reviewCount == 1 -> "Один товар ждёт вашей оценки"
                        reviewCount > 1 -> "Ждут вашей оценки: $reviewCount"
                        else -> "Спасибо — всё оценено"
                    },
                    reviewCount > 0) { if (isSignedIn) onOpenReviews() else onSignIn() }
                SupportItem(IconCatalog.Tag, colors.accentTertiary, "Акции и скидки",
                    if (latestPromo.isBlank()) "Следите за предложениями недели" else latestPromo,
                    promoUnread) {
                    // Promos open for signed-out users too; the read state is sent to the
                    // repository only when signed in, so a signed-out clear lasts only until the
                    // next refresh.
                    promoUnread = false
                    if (isSignedIn) scope.launch { MessagesRepository.markPromosRead() }
                    onOpenActions()
                }
                // Clears the three stored unread flags at once and bumps the counter that changes
                // the label; the server call is made only when signed in.
                Box(modifier = Modifier.fillMaxWidth().padding(top = 12.dp).clip(RoundedCornerShape(12.dp)).background(colors.surface).border(1.dp, colors.outline, RoundedCornerShape(12.dp)).clickable {
                    supportUnread = false
                    ordersUnread = false
                    promoUnread = false
                    markAllReadCount++
                    if (isSignedIn) scope.launch { MessagesRepository.markAllRead() }
                }.padding(vertical = 8.dp), contentAlignment = Alignment.Center) {
                    Text(if (markAllReadCount > 0) "Всё прочитано" else "Прочитать всё", color = colors.inkDim, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                }
            }
        }
    }
}

/**
 * One tappable list row: colored icon tile with an optional unread badge, title, single-line
 * subtitle and a trailing chevron.
 */
@Composable
fun SupportItem(icon: ImageVector, accent: Color, title: String, subtitle: String, hasUnread: Boolean, onClick: () -> Unit) {
    val colors = LocalAppColors.current
    Row(modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(colors.surface).border(1.dp, colors.outline, RoundedCornerShape(16.dp)).clickable { onClick() }.padding(13.dp), verticalAlignment = Alignment.CenterVertically) {
        Box(modifier = Modifier.size(44.dp)) {
            Box(modifier = Modifier.fillMaxSize().clip(RoundedCornerShape(14.dp)).background(accent), contentAlignment = Alignment.Center) {
                Icon(icon, null, Modifier.size(20.dp), tint = Color.White)
            }
            if (hasUnread) {
                // Unread badge on the icon's top-right corner
                Box(modifier = Modifier.align(Alignment.TopEnd).offset(3.dp, (-3).dp).size(12.dp).clip(CircleShape).background(colors.badge).border(2.dp, colors.surface, CircleShape))
            }
        }
        Column(modifier = Modifier.weight(1f).padding(start = 12.dp)) {
            Text(title, color = colors.ink, fontSize = 14.5.sp, fontWeight = FontWeight.Medium)
            // Limited to one line with an ellipsis, so long previews such as "sender: text" are
            // cut rather than growing the row.
            Text(subtitle, modifier = Modifier.padding(top = 3.dp), color = colors.inkDim, fontSize = 12.5.sp, overflow = TextOverflow.Ellipsis, maxLines = 1)
        }
        // The left chevron rotated 180 degrees serves as the right-pointing arrow.
        Icon(IconCatalog.ChevronLeft, null, Modifier.size(16.dp).rotate(180f), tint = colors.inkMuted)
    }
}

/**
 * Maps an error code to a string resource; a null context yields an empty string without touching
 * resources.
 */
fun biometricErrorMessage(context: Context?, errorCode: Int): String {
    if (context == null) {
        return ""
    }
    return when (errorCode) {
        1 -> context.getString(2131755076)
        // Codes 7 and 9 share one message.
        7, 9 -> context.getString(2131755078)
        10 -> context.getString(2131755080)
        11 -> context.getString(2131755079)
        12 -> context.getString(2131755077)
        else -> {
            // Codes not listed above are logged under the "BiometricUtils" tag and fall back to a
            // generic message instead of failing.
            Log.e("BiometricUtils", "Unknown error code: $errorCode")
            context.getString(2131755068)
        }
    }
}
