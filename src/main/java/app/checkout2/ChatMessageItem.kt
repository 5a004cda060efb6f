/*
 * Renders one lazy-list row from a list of JSON messages, picking the message by index. When
 * messageMode is 0, the message is wrapped in OrdersScreen.Container and drawn as a StaffCard
 * through InfoCardContent with kind 0. Any other mode draws a chat bubble with a sender header
 * above the body text. The "sender" key decides the look: "manager" and "bot" get an icon and
 * their own label, and every other value is shown as the client.
 */
package app.checkout2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.orders.OrdersScreen
import app.orders.SupportRequestScreen
import app.icons.IconCatalog
import app.theme.AppColors
import kotlinx.serialization.json.JsonObject

/**
 * Only 0 is special for messageMode; every other value, including negative ones, takes the
 * chat-bubble branch.
 */
class ChatMessageItem(private val messages: List<JsonObject>, private val chatColors: AppColors, private val messageMode: Int) {
    @Composable
    operator fun LazyItemScope.invoke(messageIndex: Int) {
        when (this@ChatMessageItem.messageMode) {
            0 -> {
                // messageIndex must be within the bounds of messages, or the list lookup throws
                // IndexOutOfBoundsException.
                val e = this@ChatMessageItem.messages[messageIndex]
                OrdersScreen.Container {
                    with(InfoCardContent(kind = 0, data = e, theme = this@ChatMessageItem.chatColors)) { StaffCard() }
                }
            }
            else -> {
                val e = this@ChatMessageItem.messages[messageIndex]
                val sender = SupportRequestScreen.getString(e, "sender")
                // The comparisons are exact and case-sensitive, so "Manager" or an empty sender
                // falls through to the client label.
                val isManager = sender == "manager"
                val isBot = sender == "bot"
                // The vertical 4dp padding comes before clip and background, so it spaces bubbles
                // apart outside the colour. The 10dp padding comes after, so it insets the content
                // inside the colour. Manager bubbles use accentContainer, while bot and client
                // bubbles use surface.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 4.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(if (isManager) this@ChatMessageItem.chatColors.accentContainer else this@ChatMessageItem.chatColors.surface)
                        .padding(10.dp)
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(5.dp)
                    ) {
                        val textCol = if (!isManager && !isBot) this@ChatMessageItem.chatColors.textSecondary else this@ChatMessageItem.chatColors.textSecondary
                        if (isManager || isBot) {
                            // Only manager and bot messages get an icon: the bot gets the sparkles
                            // icon tinted textSecondary, and the manager gets the profile icon
                            // tinted accent.
                            Icon(
                                imageVector = if (isBot) IconCatalog.sparklesIcon else IconCatalog.profileIcon,
                                contentDescription = null,
                                modifier = Modifier.size(12.dp),
                                tint = if (isBot) this@ChatMessageItem.chatColors.textSecondary else this@ChatMessageItem.chatColors.accent
                            )
                        }
                        // This shadows the outer sender with the display label. A manager shows
                        // sender_name, or "Менеджер" when that field is blank.
                        val sender = if (isBot) "Бот" else if (isManager) SupportRequestScreen.getString(e, "sender_name").ifBlank { "Менеджер" } else "Клиент"
                        // Manager labels use accent, and all other labels use textCol.
                        Text(
                            text = sender,
                            color = if (!isManager) textCol else this@ChatMessageItem.chatColors.accent,
                            fontSize = 11.5.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                    // The body text is read from the "body" key with the same getString used for
                    // the sender fields.
                    Text(
                        text = SupportRequestScreen.getString(e, "body"),
                        modifier = Modifier.padding(top = 3.dp),
                        color = this@ChatMessageItem.chatColors.textPrimary,
                        fontSize = 13.5.sp
                    )
                }
            }
        }
    }
}
