/*
 * Empty holder for attribute resource identifiers; it cannot be instantiated.
 */
package com.galvivo.net;

public final class R$attr {
  private R$attr() {
  }
}
