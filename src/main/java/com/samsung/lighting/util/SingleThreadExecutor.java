/*
 * Runs each submitted task one at a time, in submission order, on the single worker thread that
 * belongs to this instance.
 */
package com.samsung.lighting.util;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class SingleThreadExecutor implements Executor {

   private final Executor executor = Executors.newSingleThreadExecutor();

   @Override public void execute(@android.support.annotation.NonNull Runnable r) {
      executor.execute(r);
   }
}
