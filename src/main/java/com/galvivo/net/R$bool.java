/*
 * Empty holder for boolean resource identifiers; it cannot be instantiated.
 */
package com.galvivo.net;

public final class R$bool {
  private R$bool() {
  }
}
