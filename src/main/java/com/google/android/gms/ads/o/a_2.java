package com.google.android.gms.ads.o;

/**
 * Passed to b_2.q0 as its media info argument.
 */
public interface a_2 {
  String j0();

  int o0();
}
