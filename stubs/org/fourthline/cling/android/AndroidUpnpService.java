// Stand-in for Cling 2.1 (org.fourthline.cling.android): the UPnP service's binder interface, served by jUPnP.
package org.fourthline.cling.android;

import org.jupnp.UpnpService;
import org.jupnp.controlpoint.ControlPoint;
import org.jupnp.registry.Registry;

public interface AndroidUpnpService {

    /**
     * Cling's interface also declares getConfiguration().
     */
    UpnpService get();

    Registry getRegistry();

    ControlPoint getControlPoint();
}
