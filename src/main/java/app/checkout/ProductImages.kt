package app.checkout

// Product image addresses are built by MarketApi.imageUrl.
typealias ProductImages = MarketApi
