/*
 * Empty holder for integer resource identifiers; it cannot be instantiated.
 */
package com.galvivo.net;

public final class R$integer {
  private R$integer() {
  }
}
