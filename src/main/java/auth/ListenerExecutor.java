package auth;

import java.util.concurrent.Executor;

/** The executor a change listener is told on. */
public interface ListenerExecutor extends Executor {
}
