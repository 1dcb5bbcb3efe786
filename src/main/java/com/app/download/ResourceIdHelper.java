/*
 * Looks up a resource by name and type in the app's own package, and getIdentifier returns 0 for
 * an unknown name.
 */
package com.app.download;

import android.content.Context;

// 按名字取资源 id
final class ResourceIdHelper {

   static int getId(Context context, String name) {
      return get(context, name, "id");
   }

   static int getLayoutId(Context context, String name) {
      return get(context, name, "layout");
   }

   static int get(Context context, String name, String type) {
      return context.getResources().getIdentifier(name, type, context.getPackageName());
   }
}
