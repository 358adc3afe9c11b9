/*
 * Package-private single-method interface whose onCompleted takes no arguments and returns
 * nothing.
 */
package com.galvivo.views;

interface Callback {

    void onCompleted();
}
