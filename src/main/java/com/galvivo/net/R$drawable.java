/*
 * Empty holder for drawable resource identifiers; it cannot be instantiated.
 */
package com.galvivo.net;

public final class R$drawable {
  private R$drawable() {
  }
}
