/*
 * Builds a jUPnP local device of type MediaServer version 1 around a ContentDirectory service
 * whose only object is an empty root container. The constructor assembles the identity, details
 * and service once, and getDevice returns that same instance for registration. The nested service
 * answers Browse only for object id "0". A metadata browse returns the root container, a children
 * browse returns an empty result, and any other id fails with NO_SUCH_OBJECT.
 */
package com.galvivo.cast;

import android.content.Context;
import android.os.Build;

import org.jupnp.binding.annotations.AnnotationLocalServiceBinder;
import org.jupnp.model.DefaultServiceManager;
import org.jupnp.model.ValidationException;
import org.jupnp.model.meta.DeviceDetails;
import org.jupnp.model.meta.DeviceIdentity;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.model.meta.LocalService;
import org.jupnp.model.meta.ManufacturerDetails;
import org.jupnp.model.meta.ModelDetails;
import org.jupnp.model.types.UDADeviceType;
import org.jupnp.model.types.UDN;
import org.jupnp.support.contentdirectory.AbstractContentDirectoryService;
import org.jupnp.support.contentdirectory.ContentDirectoryErrorCode;
import org.jupnp.support.contentdirectory.ContentDirectoryException;
import org.jupnp.support.contentdirectory.DIDLParser;
import org.jupnp.support.model.BrowseFlag;
import org.jupnp.support.model.BrowseResult;
import org.jupnp.support.model.DIDLContent;
import org.jupnp.support.model.SortCriterion;
import org.jupnp.support.model.container.Container;

import java.util.UUID;

import app.utils.AppInfo;
import app.utils.DeviceInfo;

/** The phone's own UPnP media server (a ContentDirectory with an empty root), registered beside the found renderers. */
public class LocalDeviceProvider {
    /**
     * This is the object id of the root container, the one object the service answers for.
     */
    private static final String ROOT_ID = "0";
    private final LocalDevice device;

    public LocalDeviceProvider(Context context) {
        try {
            // The UDN is a name-based UUID built from the device id, the package name and
            // "-MediaServer". The same phone and app therefore get the same UDN on every launch,
            // so controllers can recognise the server again.
            DeviceIdentity identity = new DeviceIdentity(new UDN(UUID.nameUUIDFromBytes((DeviceInfo.getDeviceId() + context.getPackageName() + "-MediaServer").getBytes())));
            DeviceDetails details = new DeviceDetails(Build.MODEL,
                    new ManufacturerDetails(Build.MANUFACTURER),
                    new ModelDetails(context.getPackageName(), "Media server", AppInfo.getVersionName(context)));
            // The annotation binder reads the service's UPnP annotations into a LocalService. The
            // manager set next lets jUPnP create ContentDirectoryService itself, which is why that
            // class is public and static.
            LocalService<ContentDirectoryService> service = new AnnotationLocalServiceBinder().read(ContentDirectoryService.class);
            service.setManager(new DefaultServiceManager<>(service, ContentDirectoryService.class));
            device = new LocalDevice(identity, new UDADeviceType("MediaServer", 1), details, service);
        } catch (ValidationException e) {
            // The checked ValidationException is rethrown unchecked, so construction either yields
            // a valid device or fails outright.
            throw new IllegalStateException(e);
        }
    }

    public LocalDevice getDevice() {
        return device;
    }

    /** Answers Browse on the root container; the phone shares no media files of its own. */
    public static class ContentDirectoryService extends AbstractContentDirectoryService {

        /**
         * The filter, paging and sort arguments are ignored, because there is never more than one
         * object to return.
         */
        @Override
        public BrowseResult browse(String objectID, BrowseFlag browseFlag, String filter, long firstResult, long maxResults, SortCriterion[] orderby) throws ContentDirectoryException {
            if (!ROOT_ID.equals(objectID)) {
                throw new ContentDirectoryException(ContentDirectoryErrorCode.NO_SUCH_OBJECT);
            }
            DIDLContent content = new DIDLContent();
            // For a children browse the content stays empty, because the root has no children.
            if (browseFlag == BrowseFlag.METADATA) {
                Container root = new Container();
                root.setId(ROOT_ID);
                // "-1" marks the root as having no parent container.
                root.setParentID("-1");
                root.setTitle("root");
                root.setClazz(new org.jupnp.support.model.DIDLObject.Class("object.container"));
                root.setChildCount(0);
                root.setRestricted(true);
                content.addContainer(root);
            }
            try {
                // Both counts are content.getCount(): 1 and 1 for a metadata browse, 0 and 0 for a
                // children browse.
                return new BrowseResult(new DIDLParser().generate(content), content.getCount(), content.getCount());
            } catch (Exception e) {
                // Any failure while writing the XML becomes CANNOT_PROCESS, with the exception
                // text as its description.
                throw new ContentDirectoryException(ContentDirectoryErrorCode.CANNOT_PROCESS, e.toString());
            }
        }
    }
}
