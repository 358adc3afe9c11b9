/*
 * Wraps one DIDL item or container in a DIDL-Lite document and renders it to XML with jUPnP's
 * DIDLParser. A null or other object gives a document with no entries.
 */
package com.galvivo.cast;

import org.jupnp.support.contentdirectory.DIDLParser;
import org.jupnp.support.model.DIDLContent;
import org.jupnp.support.model.DIDLObject;
import org.jupnp.support.model.item.Item;

import app.log.Logger;

/** Writes the DIDL-Lite metadata that SetAVTransportURI sends with a media URL. */
public class MetadataBuilder {

    public static String build(DIDLObject item) {
        DIDLContent content = new DIDLContent();
        if (item instanceof Item) {
            content.addItem((Item) item);
        } else if (item instanceof org.jupnp.support.model.container.Container) {
            content.addContainer((org.jupnp.support.model.container.Container) item);
        }
        try {
            return new DIDLParser().generate(content);
        } catch (Exception e) {
            // A rendering failure is logged and yields an empty string, so callers get empty
            // metadata instead of an exception.
            Logger.e("MetadataBuilder", String.valueOf(e.getMessage()));
            return "";
        }
    }
}
