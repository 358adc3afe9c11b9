/*
 * Empty holder for interpolator resource identifiers; it cannot be instantiated.
 */
package com.galvivo.net;

public final class R$interpolator {
  private R$interpolator() {
  }
}
