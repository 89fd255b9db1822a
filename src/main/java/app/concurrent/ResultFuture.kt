package app.concurrent

import java.util.concurrent.CompletableFuture

/** The result of a worker's run: whether it needs to be rescheduled. */
class ResultFuture : CompletableFuture<Boolean>()
