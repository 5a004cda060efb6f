/*
 * Shows the order-accepted screen. paymentStatusDialog picks its message from a payment status
 * that starts from the paid flag and is then updated by PollStatusAction. It draws confettiOverlay
 * behind its content. The confetti pieces are generated once from a seeded generator, and all of
 * them animate from one transition that flips after the first composition. Alongside are HTTP
 * cache helpers: an MD5 key for a URL, a strict reader for a decimal int on its own line, and
 * collection of field names from Vary headers.
 */
package app.orders

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.checkout2.PollStatusAction
import app.checkout2.delayMillis
import app.checkout2.durationMillis
import app.checkout2.isRect
import app.checkout2.lengthDp
import app.checkout2.sizeDp
import app.checkout2.spinDegrees
import app.checkout2.startX
import app.orders.StorefrontComposables as NumberFormatter
import app.icons.IconCatalog as Icons
import app.theme.AppColors
import app.theme.DisplayFontFamily as DisplayFont
import app.checkout2.Piece as ConfettiPiece
import okhttp3.Headers
import okhttp3.HttpUrl
import okio.BufferedSource
import okio.ByteString.Companion.encodeUtf8
import java.io.IOException
import java.util.TreeSet
import kotlin.random.Random

/**
 * Конфетти после успешного заказа: 46 кусочков, каждый со своей анимацией и своим Canvas.
 */
@Composable
fun confettiOverlay() {
    // Generated inside remember, so the 46 pieces survive recomposition and only the first
    // composition draws from the generator.
    val pieces = remember {
        val palette = listOf(
            Color(0xFFE1251B), Color(0xFFB71C13), Color(0xFF0E1730), Color(0xFF14213D), Color(0xFFF4B41A),
            Color(0xFFFFFFFF),
        )
        // Фиксированное зерно: раскладка конфетти одинакова при каждом показе.
        val rng = Random(7)
        List(46) {
            // Constructor arguments in order: a fraction in [0, 1), this size of 5 to 11, size
            // plus 0 to 8 (so 5 to 19), a palette color as its packed Long, true about 40% of the
            // time, 1700 to 3299, 0 to 699, and 180 to 720.
            val sizeDp = rng.nextFloat() * 6f + 5f
            ConfettiPiece(
                rng.nextFloat(),
                sizeDp,
                rng.nextFloat() * 8f + sizeDp,
                palette[rng.nextInt(palette.size)].value.toLong(),
                rng.nextFloat() > 0.6f,
                (1600 * rng.nextFloat()).toInt() + 1700,
                (700 * rng.nextFloat()).toInt(),
                rng.nextFloat() * 540f + 180f,
            )
        }
    }
    // Старт анимации после первой композиции.
    var started by remember { mutableStateOf(false) }
    // Flipping the flag after the first composition gives the transition a change from false to
    // true; starting at true would leave nothing to animate.
    LaunchedEffect(Unit) { started = true }
    val transition = updateTransition(started, label = "confetti")
    // Each piece gets its own child animation of the shared transition with its own duration and
    // delay, so pieces start and finish at different times.
    pieces.forEach { piece ->
        val progress by transition.animateFloat(
            transitionSpec = {
                tween(
                    durationMillis = piece.durationMillis,
                    delayMillis = piece.delayMillis,
                    easing = LinearEasing,
                )
            },
        ) { if (it) 1f else 0f }
        Canvas(modifier = Modifier.fillMaxSize()) {
            val t = progress
            // Nothing is drawn before a piece's delay ends (t is 0) or after it lands (t is 1), so
            // finished pieces disappear instead of staying at the bottom.
            if (t > 0f && t < 1f) {
                // Horizontal position is a fixed fraction of the width, and the point falls with
                // progress: at t = 0.25 on an 800 px tall canvas it is at y = 200, with alpha
                // 0.75.
                val center = Offset(piece.startX * size.width, t * size.height)
                // Color is rebuilt from the packed value stored in the piece and fades linearly to
                // transparent.
                val color = Color(piece.color.toULong()).copy(alpha = 1f - t)
                // Rotation grows with progress around the piece's point, so a piece with 360
                // degrees has turned 180 degrees halfway down.
                rotate(degrees = piece.spinDegrees * t, pivot = center) {
                    // Rectangles have their top-left corner at the point, while circles are
                    // centered on it with a diameter equal to the size.
                    if (piece.isRect) {
                        drawRect(
                            color = color,
                            topLeft = center,
                            size = Size(piece.sizeDp.dp.toPx(), piece.lengthDp.dp.toPx()),
                        )
                    } else {
                        drawCircle(color = color, radius = piece.sizeDp.dp.toPx() / 2f, center = center)
                    }
                }
            }
        }
    }
}

@Composable
fun paymentStatusDialog(orderCode: String, total: Double, paid: Boolean, onPay: (() -> Unit)?, onClose: () -> Unit) {
    val colors = AppColors.current
    // Keyed on orderCode, so a new order resets the status; an already paid order starts as
    // succeeded, otherwise as the empty string, which falls to the default message.
    var status by remember(orderCode) { mutableStateOf(if (paid) "succeeded" else "") }
    // Restarts only when orderCode changes; every status reported by the poller is written into
    // state and recomposes the text below.
    LaunchedEffect(orderCode, false) {
        PollStatusAction.run(orderCode) { s -> status = s }
    }
    val title = "ЗАКАЗ ПРИНЯТ"
    // Any status other than the three known ones, including the empty start value, shows the
    // neutral message.
    val body = when (status) {
        "succeeded" -> "Оплата прошла. Менеджер подтвердит отгрузку и свяжется с вами."
        "pending" -> "Ждём подтверждения оплаты от банка. Как только оно придёт, заказ появится в «Моих заказах» оплаченным."
        "canceled" -> "Оплата не прошла. Заказ сохранён — его можно оплатить из «Моих заказов», пока не вышло время."
        else -> "Менеджер подтвердит отгрузку и свяжется с вами по указанному телефону."
    }
    // Номер заказа (если есть) и сумма.
    val info = buildString {
        // A blank order code is left out, giving just the price; with code "A12" the line reads "№
        // A12 · " followed by the formatted total.
        if (orderCode.isNotBlank()) append("№ $orderCode · ")
        append(NumberFormatter.formatPrice(total))
    }
    Box(
        modifier = Modifier.fillMaxSize().background(colors.background),
        contentAlignment = Alignment.Center,
    ) {
        // Drawn first inside the box, so the column after it is painted on top of the confetti.
        confettiOverlay()
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 30.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Box(
                modifier = Modifier.size(84.dp).clip(CircleShape).background(colors.accent),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = Icons.CheckCircle,
                    contentDescription = null,
                    modifier = Modifier.size(40.dp),
                    tint = Color.White,
                )
            }
            Text(
                title,
                modifier = Modifier.padding(top = 22.dp, bottom = 8.dp),
                color = colors.heading,
                fontSize = 26.sp,
                fontWeight = FontWeight.Black,
                fontFamily = DisplayFont,
            )
            Text(info, color = colors.text, fontSize = 14.5.sp, textAlign = TextAlign.Center)
            Text(
                body,
                modifier = Modifier.padding(top = 4.dp, bottom = 24.dp),
                color = colors.text,
                fontSize = 14.5.sp,
                textAlign = TextAlign.Center,
                lineHeight = 21.sp,
            )
            // When onPay is null the button still shows and takes clicks but does nothing.
            Box(
                modifier = Modifier
                    .height(50.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(colors.accent)
                    .clickable { onPay?.invoke() }
                    .padding(horizontal = 28.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text("Перейти к заказу", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Black)
            }
            Text(
                "Хорошо",
                modifier = Modifier.padding(top = 14.dp).clickable { onClose() },
                color = colors.text,
                fontSize = 14.5.sp,
                fontWeight = FontWeight.Black,
            )
        }
    }
}

/** MD5 адреса в hex. */
fun urlMd5Key(url: HttpUrl): String = url.toString().encodeUtf8().md5().hex()

/** Читает неотрицательное целое, за которым в строке ничего нет. */
@Throws(IOException::class)
fun readInt(source: BufferedSource): Int {
    // readDecimalLong reads an optionally signed decimal; the strict line read then needs a
    // newline, throwing EOFException (an IOException) if the source ends first.
    try {
        val value = source.readDecimalLong()
        val line = source.readUtf8LineStrict()
        // Rejects negative values, values above Int.MAX_VALUE and anything left before the
        // newline: "42\n" gives 42, while "42 x\n" fails with the message expected an int but was
        // "42 x".
        if (value < 0L || value > Int.MAX_VALUE || line.isNotEmpty()) {
            throw IOException("expected an int but was \"$value$line\"")
        }
        return value.toInt()
    } catch (e: NumberFormatException) {
        // Malformed digits surface as NumberFormatException and are rethrown as IOException, so
        // callers handle one failure type.
        throw IOException(e.message)
    }
}

/** Имена полей из всех заголовков Vary, без учёта регистра. */
fun varyHeaderNames(headers: Headers): Set<String> {
    // The set is created only when a Vary header is found, so headers without Vary return the
    // shared empty set.
    var result: MutableSet<String>? = null
    for (i in 0 until headers.size) {
        if (!"Vary".equals(headers.name(i), ignoreCase = true)) continue
        val value = headers.value(i)
        if (result == null) {
            // Case-insensitive ordering makes "Cookie" and "cookie" the same entry, and the first
            // spelling seen is kept.
            result = TreeSet(String.CASE_INSENSITIVE_ORDER)
        }
        // Each comma-separated field is trimmed, so "Accept, Cookie" adds Accept and Cookie.
        for (field in value.split(',')) {
            result.add(field.trim())
        }
    }
    return result ?: emptySet()
}
