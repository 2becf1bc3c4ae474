/*
 * Wraps an OpenTelemetry span so that making it current, recording errors and ending it go through
 * one object. Callers call activate() to make the span current on the thread, and close() or
 * endSpan() ends the span and then closes that scope. The ended flag makes ending idempotent, so
 * try-with-resources can be combined with an explicit endSpan call.
 */
package GarnoMex;

import io.opentelemetry.api.trace.Span;
import io.opentelemetry.api.trace.StatusCode;
import io.opentelemetry.context.Scope;

/**
 * A scope wrapper that pairs a span's activation and ending in a single
 * AutoCloseable. This simplifies usage patterns where spans need to be started,
 * activated, and then reliably closed/deactivated, e.g. at the end of a method.
 */
public class TracedSpanScope implements AutoCloseable {
    private final Span span;
    private Scope scope;
    /**
     * Set once the span has ended. It keeps span.end() from running twice.
     */
    private boolean ended;

    /**
     * Construct a scope for an existing span. The span is activated via
     * activate() and ended via close() or endSpan().
     *
     * @param span the span to wrap
     */
    public TracedSpanScope(Span span) {
        this.span = span;
        this.ended = false;
    }

    /**
     * Activate the wrapped span as the current span for the thread.
     */
    public void activate() {
        // The returned Scope must later be closed on the same thread, which deactivate does.
        this.scope = span.makeCurrent();
    }

    /**
     * Deactivate the current span scope (if present).
     */
    public void deactivate() {
        // Nulling the scope makes repeated deactivate calls do nothing.
        if (scope != null) {
            scope.close();
            scope = null;
        }
    }

    /**
     * Set an attribute on the wrapped span.
     */
    public void setAttribute(String key, String value) {
        span.setAttribute(key, value);
    }

    /**
     * Record an exception on the wrapped span.
     */
    public void recordException(Throwable t) {
        span.recordException(t);
    }

    /**
     * Mark the span as error using a throwable. Sets an error status and attaches
     * exception type as an attribute when available.
     */
    public void setErrorFromThrowable(Throwable t) {
        if (t != null) {
            span.setAttribute("error.type", t.getClass().getName());
            // The status description comes from Utilities.getErrorMessage, and the attribute holds
            // the throwable's fully qualified class name.
            span.setStatus(StatusCode.ERROR, Utilities.getErrorMessage(t));
        } else {
            span.setStatus(StatusCode.ERROR);
        }
    }

    /**
     * Mark the span as error using a message string.
     */
    public void setErrorMessage(String message) {
        span.setStatus(StatusCode.ERROR, message);
        // With no throwable to name, the fixed value "_OTHER" is used as the error type.
        span.setAttribute("error.type", "_OTHER");
    }

    /**
     * End the span, deactivating the scope if present. This is safe to call
     * multiple times.
     */
    public void endSpan() {
        // The span is ended before its scope is closed. Later calls skip both steps.
        if (!ended) {
            span.end();
            deactivate();
            ended = true;
        }
    }

    @Override
    public void close() {
        // Lets try-with-resources end the span and restore the previous context.
        endSpan();
    }
}
