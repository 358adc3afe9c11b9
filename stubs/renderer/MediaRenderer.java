/*
 * Stand-in for the TV that casting talks to: a plain DLNA media renderer (UPnP MediaRenderer:1 with an
 * AVTransport:1 service) on jUPnP, announced on this machine's network. It decodes nothing: it keeps the
 * transport state and the commands it received, in order ("SetAVTransportURI <uri>", "Play", "Pause",
 * "Seek <target>", "Stop"). Tests start it in-process (start(name), commands(), stop()); on its own (target/cp.txt as
 * for the API server, without android-all, on whose classes jUPnP would take the JVM for Android):
 *   java -cp target/classes:$(tr ':' '\n' < target/cp.txt | grep -v android-all | paste -sd:) renderer.MediaRenderer [name]
 */
package renderer;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.fourthline.cling.android.AndroidUpnpServiceConfiguration;
import org.jupnp.UpnpService;
import org.jupnp.UpnpServiceImpl;
import org.jupnp.binding.annotations.AnnotationLocalServiceBinder;
import org.jupnp.model.DefaultServiceManager;
import org.jupnp.model.meta.DeviceDetails;
import org.jupnp.model.meta.DeviceIdentity;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.model.meta.LocalService;
import org.jupnp.model.meta.ManufacturerDetails;
import org.jupnp.model.meta.ModelDetails;
import org.jupnp.model.types.UDADeviceType;
import org.jupnp.model.types.UDN;
import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.support.avtransport.AbstractAVTransportService;
import org.jupnp.support.model.DeviceCapabilities;
import org.jupnp.support.model.MediaInfo;
import org.jupnp.support.model.PositionInfo;
import org.jupnp.support.model.StorageMedium;
import org.jupnp.support.model.TransportAction;
import org.jupnp.support.model.TransportInfo;
import org.jupnp.support.model.TransportSettings;
import org.jupnp.support.model.TransportState;

public class MediaRenderer {
    private final List<String> commands = new CopyOnWriteArrayList<>();
    private final UpnpService upnp = new UpnpServiceImpl(new AndroidUpnpServiceConfiguration());

    public static MediaRenderer start(String name) throws Exception {
        MediaRenderer renderer = new MediaRenderer();
        LocalService<Transport> service = new AnnotationLocalServiceBinder().read(Transport.class);
        service.setManager(new DefaultServiceManager<Transport>(service, Transport.class) {
            @Override
            protected Transport createServiceInstance() {
                return new Transport(renderer.commands);
            }
        });
        // The UDN is derived from the name alone, so the same name gives the same device identity
        // on every run.
        LocalDevice device = new LocalDevice(new DeviceIdentity(new UDN(UUID.nameUUIDFromBytes(name.getBytes()))),
                new UDADeviceType("MediaRenderer", 1), new DeviceDetails(name, new ManufacturerDetails("stand-in"),
                new ModelDetails("MediaRenderer")), service);
        renderer.upnp.startup();
        renderer.upnp.getRegistry().addDevice(device);
        return renderer;
    }

    public List<String> commands() {
        return commands;
    }

    public void stop() {
        upnp.shutdown();
    }

    public static void main(String[] args) throws Exception {
        MediaRenderer renderer = start(args.length > 0 ? args[0] : "客厅电视");
        Runtime.getRuntime().addShutdownHook(new Thread(renderer::stop));
        while (true) {
            Thread.sleep(1000);
            for (String command : renderer.commands) {
                System.out.println(command);
            }
            renderer.commands.clear();
        }
    }

    public static class Transport extends AbstractAVTransportService {
        private final List<String> commands;
        private String uri = "";
        private String metadata = "";
        private TransportState state = TransportState.NO_MEDIA_PRESENT;

        Transport(List<String> commands) {
            this.commands = commands;
        }

        @Override
        public void setAVTransportURI(UnsignedIntegerFourBytes id, String uri, String metadata) {
            this.uri = uri;
            this.metadata = metadata;
            state = TransportState.STOPPED;
            commands.add("SetAVTransportURI " + uri);
        }

        /**
         * A next URI is ignored and not logged, so a test cannot see it.
         */
        @Override
        public void setNextAVTransportURI(UnsignedIntegerFourBytes id, String uri, String metadata) {
        }

        @Override
        public MediaInfo getMediaInfo(UnsignedIntegerFourBytes id) {
            return new MediaInfo(uri, metadata);
        }

        @Override
        public TransportInfo getTransportInfo(UnsignedIntegerFourBytes id) {
            return new TransportInfo(state);
        }

        @Override
        public PositionInfo getPositionInfo(UnsignedIntegerFourBytes id) {
            // The reported position never changes, whatever has been played or sought, because
            // seek below only logs its target.
            return new PositionInfo(0, metadata, uri);
        }

        @Override
        public DeviceCapabilities getDeviceCapabilities(UnsignedIntegerFourBytes id) {
            return new DeviceCapabilities(new StorageMedium[]{StorageMedium.NETWORK});
        }

        @Override
        public TransportSettings getTransportSettings(UnsignedIntegerFourBytes id) {
            return new TransportSettings();
        }

        @Override
        public void stop(UnsignedIntegerFourBytes id) {
            state = TransportState.STOPPED;
            commands.add("Stop");
        }

        @Override
        public void play(UnsignedIntegerFourBytes id, String speed) {
            state = TransportState.PLAYING;
            commands.add("Play");
        }

        @Override
        public void pause(UnsignedIntegerFourBytes id) {
            state = TransportState.PAUSED_PLAYBACK;
            commands.add("Pause");
        }

        @Override
        public void record(UnsignedIntegerFourBytes id) {
        }

        @Override
        public void seek(UnsignedIntegerFourBytes id, String unit, String target) {
            // The state and the reported position stay as they were, unlike a renderer that plays
            // media and jumps to the target.
            commands.add("Seek " + target);
        }

        @Override
        public void next(UnsignedIntegerFourBytes id) {
        }

        @Override
        public void previous(UnsignedIntegerFourBytes id) {
        }

        @Override
        public void setPlayMode(UnsignedIntegerFourBytes id, String mode) {
        }

        @Override
        public void setRecordQualityMode(UnsignedIntegerFourBytes id, String mode) {
        }

        @Override
        protected TransportAction[] getCurrentTransportActions(UnsignedIntegerFourBytes id) {
            // The same four actions are offered in every state, NO_MEDIA_PRESENT included, instead
            // of a list that follows the transport state.
            return new TransportAction[]{TransportAction.Play, TransportAction.Pause, TransportAction.Seek, TransportAction.Stop};
        }

        @Override
        public UnsignedIntegerFourBytes[] getCurrentInstanceIds() {
            return new UnsignedIntegerFourBytes[]{getDefaultInstanceID()};
        }
    }
}
