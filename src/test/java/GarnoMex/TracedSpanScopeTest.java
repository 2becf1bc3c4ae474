/*
 * Tests TracedSpanScope against an SDK tracer whose spans go to an in-memory exporter. The run
 * helper starts a span, activates the scope, runs the test body, ends the span and closes the
 * scope. It then checks that the span is no longer current and that exactly one finished span was
 * exported, and returns that span's data for the test's assertions.
 */
package GarnoMex;

import static org.junit.jupiter.api.Assertions.*;

import io.opentelemetry.api.common.AttributeKey;
import io.opentelemetry.api.trace.Span;
import io.opentelemetry.api.trace.StatusCode;
import io.opentelemetry.sdk.testing.exporter.InMemorySpanExporter;
import io.opentelemetry.sdk.trace.SdkTracerProvider;
import io.opentelemetry.sdk.trace.data.SpanData;
import io.opentelemetry.sdk.trace.export.SimpleSpanProcessor;
import org.junit.jupiter.api.Test;

class TracedSpanScopeTest
{
	/**
	 * JUnit Jupiter makes a new test instance per test method by default, so each test starts with
	 * an empty exporter and the size check of one holds.
	 */
	private final InMemorySpanExporter exporter = InMemorySpanExporter.create();
	private final SdkTracerProvider provider = SdkTracerProvider.builder()
		.addSpanProcessor(SimpleSpanProcessor.create(exporter)).build();

	private SpanData run(java.util.function.Consumer<TracedSpanScope> body)
	{
		Span span = provider.get("test").spanBuilder("op").startSpan();
		try(TracedSpanScope scope = new TracedSpanScope(span))
		{
			scope.activate();
			assertSame(span, Span.current());
			body.accept(scope);
			// SimpleSpanProcessor exports a span only when it ends, so without endSpan the
			// exporter would hold nothing.
			scope.endSpan();
		}
		assertNotSame(span, Span.current());
		assertEquals(1, exporter.getFinishedSpanItems().size());
		return exporter.getFinishedSpanItems().get(0);
	}

	@Test
	void errorFromThrowable()
	{
		SpanData data = run(s -> s.setErrorFromThrowable(new IllegalStateException("boom")));
		assertEquals(StatusCode.ERROR, data.getStatus().getStatusCode());
		assertEquals("boom", data.getStatus().getDescription());
		assertEquals("java.lang.IllegalStateException", data.getAttributes().get(AttributeKey.stringKey("error.type")));
	}

	@Test
	void errorWithoutMessageUsesClassName()
	{
		// With no exception message the description falls back to the class name, and an attribute
		// set after the error is still kept.
		SpanData data = run(s -> { s.setErrorFromThrowable(new RuntimeException()); s.setAttribute("k", "v"); });
		assertEquals("java.lang.RuntimeException", data.getStatus().getDescription());
		assertEquals("v", data.getAttributes().get(AttributeKey.stringKey("k")));
	}

	@Test
	void errorMessageAndException()
	{
		// setErrorMessage alone yields error.type _OTHER, and recordException adds one event
		// without replacing the description bad.
		SpanData data = run(s -> { s.setErrorMessage("bad"); s.recordException(new RuntimeException("x")); });
		assertEquals("bad", data.getStatus().getDescription());
		assertEquals("_OTHER", data.getAttributes().get(AttributeKey.stringKey("error.type")));
		assertEquals(1, data.getEvents().size());
	}
}
