/*
 * Adapts a two-argument Kotlin function to FragmentHomeHost by forwarding a category list and a
 * Boolean flag to the host's static result handler.
 */
package com.galvivo.module.home;

import com.galvivo.request.net.data.ConfigCateList;

import kotlin.jvm.functions.Function2;

public final class HomeHostDataCallback implements Function2 {
   public final FragmentHomeHost host;

   public HomeHostDataCallback(FragmentHomeHost host) {
      this.host = host;
   }

   @Override
   public final Object invoke(Object cateList, Object flag) {
      // Both casts throw ClassCastException if the caller passes other types.
      return FragmentHomeHost.onCateListResult(
         this.host, (ConfigCateList) cateList, (Boolean) flag
      );
   }
}
