/*
 * Empty holder for string resource identifiers; it cannot be instantiated.
 */
package com.galvivo.net;

public final class R$string {
  private R$string() {
  }
}
