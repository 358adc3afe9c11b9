// Stand-in for Cling 2.1 (org.fourthline.cling.android): jUPnP's outgoing HTTP (descriptors, SOAP) over HttpURLConnection.
package org.fourthline.cling.android;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jupnp.model.message.StreamRequestMessage;
import org.jupnp.model.message.StreamResponseMessage;
import org.jupnp.model.message.UpnpHeaders;
import org.jupnp.model.message.UpnpMessage;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.message.header.UpnpHeader;
import org.jupnp.transport.spi.AbstractStreamClient;
import org.jupnp.transport.spi.StreamClientConfiguration;

/** HttpURLConnection knows GET, POST and the other standard methods only, which is what a control point sends. */
class HttpStreamClient extends AbstractStreamClient<StreamClientConfiguration, HttpURLConnection> {

    private static final Logger LOG = Logger.getLogger(HttpStreamClient.class.getName());

    private final StreamClientConfiguration configuration;
    private final Set<HttpURLConnection> open = Collections.newSetFromMap(new ConcurrentHashMap<>());

    HttpStreamClient(StreamClientConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public StreamClientConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public void stop() {
        for (HttpURLConnection connection : open) {
            connection.disconnect();
        }
        open.clear();
    }

    @Override
    protected HttpURLConnection createRequest(StreamRequestMessage request) {
        try {
            HttpURLConnection connection = (HttpURLConnection) request.getUri().toURL().openConnection();
            connection.setRequestMethod(request.getOperation().getHttpMethodName());
            int timeoutMillis = configuration.getTimeoutSeconds() * 1000;
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            connection.setUseCaches(false);
            UpnpHeaders headers = request.getHeaders();
            if (!headers.containsKey(UpnpHeader.Type.USER_AGENT)) {
                connection.setRequestProperty(UpnpHeader.Type.USER_AGENT.getHttpName(), configuration.getUserAgentValue(
                        request.getUdaMajorVersion(), request.getUdaMinorVersion()));
            }
            for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                for (String value : header.getValue()) {
                    connection.addRequestProperty(header.getKey(), value);
                }
            }
            open.add(connection);
            return connection;
        } catch (IOException e) {
            LOG.warning("Cannot send " + request + ": " + e);
            return null;
        }
    }

    @Override
    protected Callable<StreamResponseMessage> createCallable(final StreamRequestMessage request,
                                                             final HttpURLConnection connection) {
        return () -> {
            if (request.hasBody()) {
                byte[] body = request.getBodyType() == UpnpMessage.BodyType.STRING
                        ? request.getBodyString().getBytes(charsetOf(request))
                        : request.getBodyBytes();
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            if (status < 0) {
                LOG.warning("No valid HTTP response to " + request);
                return null;
            }
            StreamResponseMessage response = new StreamResponseMessage(
                    new UpnpResponse(status, connection.getResponseMessage()));
            UpnpHeaders headers = new UpnpHeaders();
            for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
                if (field.getKey() != null) {
                    for (String value : field.getValue()) {
                        headers.add(field.getKey(), value);
                    }
                }
            }
            response.setHeaders(headers);
            byte[] body = readAll(status < 400 ? connection.getInputStream() : connection.getErrorStream());
            if (body.length > 0) {
                if (response.isContentTypeMissingOrText()) {
                    response.setBodyCharacters(body);
                } else {
                    response.setBody(UpnpMessage.BodyType.BYTES, body);
                }
            }
            return response;
        };
    }

    @Override
    protected void abort(HttpURLConnection connection) {
        connection.disconnect();
    }

    @Override
    protected void onFinally(HttpURLConnection connection) {
        open.remove(connection);
    }

    @Override
    protected boolean logExecutionException(Throwable t) {
        if (t instanceof IOException) {
            LOG.log(Level.INFO, "HTTP request failed: " + t);
            return true;
        }
        return false;
    }

    private static String charsetOf(StreamRequestMessage request) {
        String charset = request.getContentTypeCharset();
        return charset != null ? charset : "UTF-8";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in == null) {
            return out.toByteArray();
        }
        try (InputStream input = in) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }
}
