package app.checkout2
