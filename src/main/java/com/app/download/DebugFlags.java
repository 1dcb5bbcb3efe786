/*
 * Holds one package-wide static switch that starts false.
 */
package com.app.download;

final class DebugFlags {

   static boolean isDebug = false;
}
