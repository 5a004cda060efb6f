package app.model

// A search suggestion is the catalogue's SearchHint: a text, and the product when it stands for one.
typealias SearchSuggestion = app.checkout.SearchHint
