/*
 * Holds one view identifier constant; the private constructor blocks instantiation.
 */
package com.galvivo.net;

public final class R$id {
  public static final int viewId = 2131362324;

  private R$id() {
  }
}
