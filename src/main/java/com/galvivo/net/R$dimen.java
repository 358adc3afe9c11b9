/*
 * Empty holder for dimension resource identifiers; it cannot be instantiated.
 */
package com.galvivo.net;

public final class R$dimen {
  private R$dimen() {
  }
}
