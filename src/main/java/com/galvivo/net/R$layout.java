/*
 * Empty holder for layout resource identifiers; it cannot be instantiated.
 */
package com.galvivo.net;

public final class R$layout {
  private R$layout() {
  }
}
