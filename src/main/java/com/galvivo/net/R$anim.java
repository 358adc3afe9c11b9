/*
 * Empty holder for animation resource identifiers; it cannot be instantiated.
 */
package com.galvivo.net;

public final class R$anim {
  private R$anim() {
  }
}
