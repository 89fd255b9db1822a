package app.session

/** The performance session the app started with; handed on as is. */
class SessionData
