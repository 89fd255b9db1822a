package loader

/** What the engine init task found: the app's files dir and its code cache dir. */
class InitResult(val appStoragePath: String, val engineCachesPath: String)
