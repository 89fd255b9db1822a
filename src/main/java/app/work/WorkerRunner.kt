package app.work

/** Runs the worker of one work spec. */
class WorkerRunner(val workSpec: WorkSpec)
