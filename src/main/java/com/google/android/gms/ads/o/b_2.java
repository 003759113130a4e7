package com.google.android.gms.ads.o;

public interface b_2 {
  void D();

  void G();

  void N();

  void i0();

  /**
   * The int argument is named as a position in seconds.
   */
  void p0(int positionInSec);

  void q0(a_2 mediaInfo);

  void w();

  void x();
}
