// Stand-in for Cling 2.1 (org.fourthline.cling.android): jUPnP's incoming HTTP (descriptors, SOAP) on a Jetty 8 server.
package org.fourthline.cling.android;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

import javax.servlet.Servlet;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.nio.SelectChannelConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.jupnp.transport.spi.ServletContainerAdapter;

/** One Jetty server per stream server (jUPnP makes one per bind address), answering on the port it really bound. */
class JettyContainer implements ServletContainerAdapter {

    private final Server server = new Server();

    @Override
    public synchronized void setExecutorService(ExecutorService executorService) {
        // Jetty keeps its own pool: its acceptor and selector threads block for the server's lifetime
        // and would hold threads of jUPnP's shared protocol executor (jUPnP's own Jetty container does the same).
    }

    @Override
    public synchronized int addConnector(String host, int port) throws IOException {
        SelectChannelConnector connector = new SelectChannelConnector();
        connector.setHost(host);
        connector.setPort(port);
        connector.open();
        server.addConnector(connector);
        if (server.isStarted()) {
            try {
                connector.start();
            } catch (Exception e) {
                throw new IOException("Cannot start connector on " + host + ":" + port, e);
            }
        }
        return connector.getLocalPort();
    }

    @Override
    public synchronized void registerServlet(String contextPath, Servlet servlet) {
        if (server.getHandler() != null) {
            return;
        }
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
        if (contextPath != null && contextPath.length() > 0) {
            context.setContextPath(contextPath);
        }
        ServletHolder holder = new ServletHolder(servlet);
        holder.setAsyncSupported(true);
        context.addServlet(holder, "/*");
        server.setHandler(context);
    }

    @Override
    public synchronized void startIfNotRunning() {
        if (!server.isStarted() && !server.isStarting()) {
            try {
                server.start();
            } catch (Exception e) {
                throw new RuntimeException("Cannot start the UPnP HTTP server", e);
            }
        }
    }

    @Override
    public synchronized void stopIfRunning() {
        if (!server.isStopped() && !server.isStopping()) {
            try {
                server.stop();
            } catch (Exception e) {
                throw new RuntimeException("Cannot stop the UPnP HTTP server", e);
            }
        }
    }
}
