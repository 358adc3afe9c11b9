/*
 * Empty holder for style resource identifiers; it cannot be instantiated.
 */
package com.galvivo.net;

public final class R$style {
  private R$style() {
  }
}
