/*
 * Wraps a delegate, passed to a static helper call before it is stored; the three nested classes
 * are empty.
 */
package com.google.firebase.a;

import com.google.android.gms.c.df;

public final class a {
   private final df a;

   public a(df delegate) {
      com.google.android.gms.common.internal.c.a(delegate);
      this.a = delegate;
   }

   public static class c {
   }

   public static class b {
   }

   public static class a_2 {
   }
}
