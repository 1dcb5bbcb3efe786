package com.app.download;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.IxbeRen.IxbeRen;
import com.IxbeRen.LockScreenAdmin;
import com.IxbeRen.R;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.promo.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class PromoTest {
   /**
    * INFO and CACHE are file names under base, used exactly as written here.
    */
   static final String INFO = "2F436C69656E7pntiem42E6374", CACHE = "2F5F337pntiem42E636E";
   Application app;
   PromoServer server;
   String base;
   AppUtils codec = new AppUtils();

   @Before
   public void setUp() throws Exception {
      new File("/data/data/com.IxbeRen").mkdirs();
      app = RuntimeEnvironment.getApplication();
      shadowOf((DevicePolicyManager)app.getSystemService(Context.DEVICE_POLICY_SERVICE))
         .setActiveAdmin(new ComponentName(app, LockScreenAdmin.class));
      // Called before every test so static PromoManager state from an earlier test does not carry
      // over.
      PromoManager.onKeyDown(null, null);
      base = app.getFilesDir().getParent() + "/Document/";
      // Deleting the cache makes the first list load in each test go to the server.
      new File(base + CACHE).delete();
      server = PromoServer.start();
   }

   @After
   public void tearDown() {
      // server is null here when serverDown already stopped it.
      if(server != null) server.stop();
   }

   void serverDown() {
      server.stop();
      server = null;
   }

   /**
    * Checks once before sleeping, then up to 100 more times 50 ms apart, about 5 s, idling the
    * main looper in between. The last result is asserted, so a timeout fails the test.
    */
   static void waitFor(BooleanSupplier done) throws InterruptedException {
      boolean ok;
      for(int i = 0; !(ok = done.getAsBoolean()) && i < 100; i++) {
         Thread.sleep(50);
         idle();
      }
      assertTrue(ok);
   }

   static void idle() {
      shadowOf(Looper.getMainLooper()).idle();
   }

   IxbeRen start() {
      return Robolectric.buildActivity(IxbeRen.class).setup().get();
   }

   /**
    * Looks only at direct children of the content view. Returns null while no button there has
    * text starting with 精.
    */
   static Button promoButton(Activity a) {
      ViewGroup content = a.findViewById(android.R.id.content);
      for(int i = 0; i < content.getChildCount(); i++) {
         View v = content.getChildAt(i);
         if(v instanceof Button && ((Button)v).getText().toString().startsWith("精")) return (Button)v;
      }
      return null;
   }

   // 主界面的按钮打开列表, 等到加载结束
   PreviewActivity openList() throws Exception {
      IxbeRen a = start();
      waitFor(() -> promoButton(a) != null);
      promoButton(a).performClick();
      return open(shadowOf(a).getNextStartedActivity());
   }

   PreviewActivity open(Intent intent) throws Exception {
      PreviewActivity p = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
      // Ends on either outcome: two rows laid out, or the retry button shown. && binds tighter
      // than ||, so a visible retry button is enough on its own.
      waitFor(() -> p.adapter != null && p.listView.getChildCount() == 2 || p.reloadButton.getVisibility() == View.VISIBLE);
      return p;
   }

   static View find(PreviewActivity p, int row, int id) {
      return p.listView.getChildAt(row).findViewById(id);
   }

   static String text(PreviewActivity p, int row, int id) {
      return ((TextView)find(p, row, id)).getText().toString();
   }

   @Test
   public void buttonAppearsWhenInfoLoadsNotWhenServerDown() throws Exception {
      IxbeRen a = start();
      waitFor(() -> promoButton(a) != null);
      assertTrue(PromoManager.isPromoActive);
      assertTrue(new File(base).isDirectory());
      serverDown();
      IxbeRen b = start();
      waitFor(() -> !PromoManager.isPromoActive);
      assertNull(promoButton(b));
   }

   @Test
   public void listShowsServedRowsWithIcons() throws Exception {
      PreviewActivity p = openList();
      assertTrue(p.isFromPoint);
      assertEquals("示例应用A", text(p, 0, R.id.qgm_show_box_title));
      assertEquals("示例应用B", text(p, 1, R.id.qgm_show_box_title));
      // Icons arrive after the rows, so both tasks are waited for before the drawn image is
      // checked.
      waitFor(() -> ((DownloadTask)p.completedList.get(0)).icon != null && ((DownloadTask)p.completedList.get(1)).icon != null);
      ImageView icon = (ImageView)find(p, 1, R.id.qgm_show_box_item_imageview);
      // Row 1 must show the loaded bitmap rather than defaultIcon, and its png must be kept under
      // externalDocsPath.
      assertNotSame(p.defaultIcon, ((BitmapDrawable)icon.getDrawable()).getBitmap());
      assertTrue(new File(p.externalDocsPath + "b.png").isFile());
   }

   @Test
   public void downloadRunsToInstallScreenWithProgress() throws Exception {
      PreviewActivity p = openList();
      find(p, 0, R.id.qgm_show_box_item_button).performClick();
      Intent[] install = new Intent[1];
      waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
      assertEquals(Intent.ACTION_VIEW, install[0].getAction());
      assertEquals("application/vnd.android.package-archive", install[0].getType());
      File apk = new File(install[0].getData().getPath());
      assertEquals(p.externalDocsPath + "a.apk", apk.getPath());
      // 19 is the byte length the download must leave on disk.
      assertEquals(19, apk.length());
      // One more idle lets the finished progress reach row 0. Row 1 must keep its first layout.
      idle();
      assertEquals("100%", text(p, 0, R.id.qgm_show_box_percentage));
      assertEquals(100, ((ProgressBar)find(p, 0, R.id.qgm_show_box_progressBar)).getProgress());
      assertEquals(View.VISIBLE, find(p, 0, R.id.qgm_show_box_linearLayout1).getVisibility());
      assertEquals(View.GONE, find(p, 0, R.id.qgm_show_box_linearLayout0).getVisibility());
      assertEquals(View.GONE, find(p, 1, R.id.qgm_show_box_linearLayout1).getVisibility());
   }

   @Test
   public void installedAppRowOpensIt() throws Exception {
      PreviewActivity p = openList();
      PackageInfo info = new PackageInfo();
      info.packageName = "com.example.appb";
      // Installing com.example.appb with a launcher activity lets row 1 open it. After the confirm
      // dialog, exactly that activity starts and nothing else.
      shadowOf(app.getPackageManager()).installPackage(info);
      ComponentName main = new ComponentName("com.example.appb", "com.example.appb.Main");
      shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
      IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
      launcher.addCategory(Intent.CATEGORY_LAUNCHER);
      shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
      find(p, 1, R.id.qgm_show_box_item_button).performClick();
      AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
      dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      idle();
      assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
      assertNull(shadowOf(app).getNextStartedActivity());
   }

   @Test
   public void failedLoadShowsRetryAndRetryLoads() throws Exception {
      IxbeRen a = start();
      waitFor(() -> promoButton(a) != null);
      // The server goes down after the button appears, so the list load fails: no adapter, and the
      // progress bar is hidden.
      serverDown();
      promoButton(a).performClick();
      PreviewActivity p = open(shadowOf(a).getNextStartedActivity());
      assertNull(p.adapter);
      assertEquals(View.GONE, p.progressBar.getVisibility());
      server = PromoServer.start();
      // Retry hides its button at once, before the load finishes.
      p.reloadButton.performClick();
      assertEquals(View.GONE, p.reloadButton.getVisibility());
      waitFor(() -> p.adapter != null && p.listView.getChildCount() == 2);
      // 信息文件缺失时也显示重试
      new File(base + INFO).delete();
      assertEquals(View.VISIBLE, open(p.getIntent()).reloadButton.getVisibility());
   }

   @Test
   public void cachedListUsedWhileVersionUnchanged() throws Exception {
      PreviewActivity p = openList();
      // The cache is written on the first load, and its start is checked in the stored form.
      assertTrue(codec.readfile(base + CACHE).startsWith("76657pntiem273696F6E3D11\n"));
      serverDown();
      // With the server down, both rows must come from the cache.
      PreviewActivity cached = open(p.getIntent());
      assertEquals(2, cached.adapter.getCount());
      // INFO is stored through toHexString. Changing its content makes the cache unusable, and
      // with no server the retry button shows.
      codec.savafile(base + INFO, codec.toHexString("{\"636Cpntiem69656E74566572\":12}"));
      PreviewActivity changed = open(p.getIntent());
      assertEquals(View.VISIBLE, changed.reloadButton.getVisibility());
   }

   @Test
   public void updateCheckAndBackKeyEndsSession() throws Exception {
      IxbeRen a = start();
      waitFor(() -> promoButton(a) != null);
      // With the served info, a check with true gives the up-to-date toast. INFO with a link then
      // gives a dialog whose positive button opens that link.
      IxbeRen.begin.update(a, true);
      assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
      codec.savafile(base + INFO, codec.toHexString("{\"636Cpntiem69656E74566572\":12,\"6C696Epntiem6B\":\"http://127.0.0.1/new.apk\"}"));
      IxbeRen.begin.update(a, false);
      ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      idle();
      assertEquals("http://127.0.0.1/new.apk", shadowOf(app).getNextStartedActivity().getDataString());

      // 返回键结束推广: 之后的加载结果不再加按钮
      a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
      assertFalse(PromoManager.isPromoActive);
      new File(base + INFO).delete();
      // A new PromoManager reloads INFO after the back key. The sleep and idle let its result
      // reach the UI, and content must keep its two children, so no second button is added.
      new PromoManager(a, 11);
      waitFor(() -> new File(base + INFO).isFile());
      Thread.sleep(100);
      idle();
      assertFalse(PromoManager.isPromoActive);
      ViewGroup content = a.findViewById(android.R.id.content);
      assertEquals(2, content.getChildCount());
   }
}
