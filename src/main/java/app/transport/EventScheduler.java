/*
 * Delivers transport events asynchronously. schedule hands each event to the executor, which
 * resolves the backend named by the context and lets that backend prepare the event. It then
 * uploads the event and records one attempt inside the guard's critical section. The callback gets
 * null on success, an IllegalArgumentException for an unregistered backend, or the exception that
 * any step threw.
 */
package app.transport;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import app.callback.TransportCallback;
import app.runtime.EventData;
import app.runtime.TransportContext;
import app.runtime.TransportRuntime;
import app.backend.BackendRegistry;
import app.backend.TransportBackend;
import app.scheduling.EventStore;
import app.upload.Uploader;
import app.sync.Guard;

public class EventScheduler implements Scheduler {

    /**
     * The logger is named after TransportRuntime rather than this class.
     */
    private static final Logger logger = Logger.getLogger(TransportRuntime.class.getName());

    private final Executor executor;
    private final BackendRegistry backendRegistry;
    private final EventStore eventStore;
    private final Uploader uploader;
    private final Guard guard;

    public EventScheduler(Executor executor, BackendRegistry backendRegistry, EventStore eventStore,
                          Uploader uploader, Guard guard) {
        this.executor = executor;
        this.backendRegistry = backendRegistry;
        this.eventStore = eventStore;
        this.uploader = uploader;
        this.guard = guard;
    }

    @Override
    public void schedule(TransportContext context, EventData event, TransportCallback callback) {
        // schedule returns at once; the lookup, upload and callback all run on the executor.
        executor.execute(
                () -> {
                    try {
                        TransportBackend backend = backendRegistry.get(context.getBackendName());
                        if (backend == null) {
                            String message =
                                    String.format(
                                            "Transport backend '%s' is not registered", context.getBackendName());
                            logger.warning(message);
                            callback.onComplete(new IllegalArgumentException(message));
                            return;
                        }
                        EventData finalEvent = backend.prepare(event);
                        // Upload and attempt recording run together under the guard; a failure in
                        // either skips the null completion and lands in the catch.
                        guard.runCritical(() -> {
                            uploader.upload(context, finalEvent);
                            eventStore.recordAttempt(context, 1);
                            return null;
                        });
                        // This line is reached only if the guarded block returned without
                        // throwing.
                        callback.onComplete(null);
                    } catch (Exception ex) {
                        logger.warning("Error scheduling event " + ex.getMessage());
                        callback.onComplete(ex);
                    }
                });
    }
}
