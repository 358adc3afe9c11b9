// Stand-in for Cling 2.1 (org.fourthline.cling.android): jUPnP's configuration made to run on Android.
package org.fourthline.cling.android;

import org.jupnp.DefaultUpnpServiceConfiguration;
import org.jupnp.transport.impl.NetworkAddressFactoryImpl;
import org.jupnp.transport.impl.ServletStreamServerConfigurationImpl;
import org.jupnp.transport.impl.ServletStreamServerImpl;
import org.jupnp.transport.spi.AbstractStreamClientConfiguration;
import org.jupnp.transport.spi.NetworkAddressFactory;
import org.jupnp.transport.spi.StreamClient;
import org.jupnp.transport.spi.StreamServer;

/**
 * jUPnP's defaults refuse the Android runtime, have no stream client outside OSGi, and register no
 * HTTP connector: this passes the runtime check, sends HTTP with HttpURLConnection and serves it with
 * Jetty 8, whose connector reports the port it really bound (so 0 picks a free one).
 */
public class AndroidUpnpServiceConfiguration extends DefaultUpnpServiceConfiguration {

    public AndroidUpnpServiceConfiguration() {
        // Cling's no-argument constructor listens on port 0, which picks a free port. This one
        // uses jUPnP's default HTTP port.
        this(NetworkAddressFactoryImpl.DEFAULT_TCP_HTTP_LISTEN_PORT);
    }

    AndroidUpnpServiceConfiguration(int streamListenPort) {
        super(streamListenPort, NetworkAddressFactoryImpl.DEFAULT_MULTICAST_RESPONSE_LISTEN_PORT, false);
    }

    @Override
    public StreamClient createStreamClient() {
        return new HttpStreamClient(new AbstractStreamClientConfiguration(getSyncProtocolExecutorService()) {
        });
    }

    @Override
    public StreamServer createStreamServer(NetworkAddressFactory networkAddressFactory) {
        return new ServletStreamServerImpl(new ServletStreamServerConfigurationImpl(
                new JettyContainer(), networkAddressFactory.getStreamListenPort()));
    }
}
