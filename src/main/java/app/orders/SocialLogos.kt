package app.orders

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

// Placeholder art for the social sign-in buttons (the providers' logos are not in the tree): one
// solid shape each, white on the blue VK button and red on the black Yandex one.

fun DrawScope.drawVkLogo() {
    drawRoundRect(Color.White, cornerRadius = CornerRadius(size.minDimension / 4))
}

fun DrawScope.drawYandexLogo() {
    drawCircle(Color(0xFFFC3F1D))
}
