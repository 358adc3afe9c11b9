/*
 * Empty holder for color resource identifiers; it cannot be instantiated.
 */
package com.galvivo.net;

public final class R$color {
  private R$color() {
  }
}
