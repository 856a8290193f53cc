/*
 * Answers any HTTP request on the asynchronous HttpCore server with plain text, "testapp answers "
 * followed by the request URI, so a test can see which path reached the app's handler.
 */
package testapp;

import org.apache.http.HttpRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.nio.entity.NStringEntity;
import org.apache.http.nio.protocol.BasicAsyncRequestConsumer;
import org.apache.http.nio.protocol.BasicAsyncResponseProducer;
import org.apache.http.nio.protocol.HttpAsyncExchange;
import org.apache.http.nio.protocol.HttpAsyncRequestConsumer;
import org.apache.http.nio.protocol.HttpAsyncRequestHandler;
import org.apache.http.protocol.HttpContext;

public class TestAppCommand implements HttpAsyncRequestHandler<HttpRequest> {

    @Override
    public HttpAsyncRequestConsumer<HttpRequest> processRequest(HttpRequest request, HttpContext context) {
        // The basic consumer buffers the whole request before handle is called.
        return new BasicAsyncRequestConsumer();
    }

    @Override
    public void handle(HttpRequest request, HttpAsyncExchange exchange, HttpContext context) {
        exchange.getResponse().setEntity(new NStringEntity("testapp answers " + request.getRequestLine().getUri(), ContentType.TEXT_PLAIN));
        // The exchange stays open until submitResponse is called with the response built on it.
        exchange.submitResponse(new BasicAsyncResponseProducer(exchange.getResponse()));
    }
}
