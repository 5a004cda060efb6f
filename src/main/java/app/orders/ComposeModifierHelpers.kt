package app.orders

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel

/**
 * Takes a solid Color, where foundation's overload takes a Brush.
 */
fun Modifier.border(width: Dp, color: Color, shape: Shape): Modifier = border(BorderStroke(width, SolidColor(color)), shape)

// Создаёт ViewModel через конструктор без аргументов.
fun <T : ViewModel> createViewModel(modelClass: Class<T>): T {
    try {
        // The class needs a no-argument constructor. Reflection failures are wrapped in
        // RuntimeException with the class named, while exceptions thrown by the constructor itself
        // (InvocationTargetException) pass through unwrapped.
        return modelClass.getDeclaredConstructor().newInstance()
    } catch (e: NoSuchMethodException) {
        throw RuntimeException("Cannot create an instance of $modelClass", e)
    } catch (e: InstantiationException) {
        throw RuntimeException("Cannot create an instance of $modelClass", e)
    } catch (e: IllegalAccessException) {
        throw RuntimeException("Cannot create an instance of $modelClass", e)
    }
}

// Уменьшает обе стороны на delta, не опускаясь ниже нуля.
fun shrinkSize(delta: Float, size: Size): Size {
    // Each side is clamped at 0, so a delta larger than the size gives an empty Size instead of a
    // negative one.
    val w = maxOf(0f, size.width - delta)
    val h = maxOf(0f, size.height - delta)
    return Size(w, h)
}

/** The same border with its width as a plain number of dp. */
fun Modifier.border(width: Float, color: Color, shape: Shape): Modifier = border(width.dp, color, shape)
