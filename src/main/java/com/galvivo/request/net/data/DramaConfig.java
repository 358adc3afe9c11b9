package com.galvivo.request.net.data;

import java.io.Serializable;

/** The per-drama settings held as JSON text in DramaBean.config. */
public class DramaConfig implements Serializable {
}
