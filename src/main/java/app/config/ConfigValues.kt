package app.config

/** The config values that a parameter was read from; handed on to its listeners as is. */
class ConfigValues
