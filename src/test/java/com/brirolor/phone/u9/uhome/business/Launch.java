/*
 * Runs the app once from the splash screen as a manual smoke check rather than an assertion test.
 * It starts the stub server, builds the splash activity and follows its next started intent into
 * the login screen. When a "login" system property is given, it fills account and password and
 * follows the resulting intent into Main, waiting for the company name and then a fixed extra
 * pause. Whichever screen was reached has its class, title and texts printed, and is drawn into
 * target/screen.png.
 */
package com.brirolor.phone.u9.uhome.business;

import static com.brirolor.phone.u9.uhome.business.TestSupport.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.brirolor.phone.u9.uhome.business.ui.LoginActivity;
import com.brirolor.phone.u9.uhome.business.ui.Main;
import com.brirolor.phone.u9.uhome.business.ui.SplashScreen;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * 启动：起桩服务，打开启动页，跟到登录页；给出 -Dlogin= -Dpassword= 时登录进入主界面。
 * 打印所到界面的标题与文字，并把界面存为 target/screen.png。
 * 运行：mvn -q test -Dtest=Launch [-Dlogin=admin -Dpassword=123456]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		server();
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		System.out.println("启动页: " + texts(splash.getWindow().getDecorView()));
		// The intent the splash screen starts is reused to build the login activity, so it
		// receives the same extras.
		Intent next = nextStarted(splash, 10000);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		Activity shown = login;
		String account = System.getProperty("login");
		if (account != null) {
			((EditText) login.findViewById(R.id.edtLoginAccount)).setText(account);
			((EditText) login.findViewById(R.id.edtLoginPwd)).setText(System.getProperty("password", ""));
			login.findViewById(R.id.btnLogin).performClick();
			Intent intent = nextStarted(login, 20000);
			// A null intent means login did not leave the screen; the last toast explains why.
			if (intent != null) {
				Main main = Robolectric.buildActivity(Main.class, intent).setup().get();
				// 等首页的公司信息、角标与广告
				waitFor(() -> text(main, R.id.txt_compangname).length() > 0, 20000);
				// The condition is never true, so this is a fixed three-second wait for the badges
				// and ads.
				waitFor(() -> false, 3000);
				shown = main;
			} else {
				System.out.println("未能登录: " + lastToast());
			}
		}
		View root = shown.getWindow().getDecorView();
		System.out.println("界面: " + shown.getClass().getSimpleName()
				+ (shown instanceof Main ? " 标题: " + title((Main) shown) : ""));
		System.out.println("文字: " + texts(root));
		screenshot(root, new File("target/screen.png"));
		System.out.println("截图: target/screen.png");
	}

	private static void screenshot(View root, File file) throws Exception {
		// A root that has not been laid out reports size 0, so 480x800 is used instead of an empty
		// bitmap.
		int w = root.getWidth() > 0 ? root.getWidth() : 480;
		int h = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bm));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
