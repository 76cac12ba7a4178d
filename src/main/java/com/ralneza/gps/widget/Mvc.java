/*
 * Declares the view lookup, listener wiring and data setup steps an activity runs while being
 * created.
 */
package com.ralneza.gps.widget;

public interface Mvc {
   void initView();

   void setListener();

   void initData();
}
