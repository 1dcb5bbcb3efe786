/*
 * Draws the activity's decor view into a bitmap of the same size and writes it to the path as JPEG
 * at quality 90. Errors are printed and otherwise ignored.
 */
package com.IxbeRen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

public class ScreenShot {

	// 截取当前窗口并保存为JPEG
	public static void shoot(Activity activity, String path) {
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try {
			FileOutputStream fos = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
