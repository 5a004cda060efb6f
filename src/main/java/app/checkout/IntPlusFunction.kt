package app.checkout

/** Сложение двух Int как функциональное значение. */
internal val intPlus: (Int, Int) -> Int = Int::plus
