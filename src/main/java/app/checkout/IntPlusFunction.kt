package app.checkout

/** Сложение двух Int как функциональное значение. */
@get:JvmName("intPlus")
internal val intPlus: (Int, Int) -> Int = Int::plus
