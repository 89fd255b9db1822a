package app.source

/** What a downstream format change loaded; handed on as is. */
class LoadData
