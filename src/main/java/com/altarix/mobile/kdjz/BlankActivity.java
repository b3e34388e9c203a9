/*
 * Launch step that initializes type faces and ResManager, starts MainUIActivity with any incoming
 * extras, then finishes itself. It also offers a debuggable-flag check and a recursive asset
 * copier.
 */
package com.altarix.mobile.kdjz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.UIComponents.TypeFaceConst;
import com.altarix.mobile.kdjz.mainui.MainUIActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class BlankActivity extends Activity {

	public static boolean isApkDebugable(Context context, String pkgName) {

		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
			if (packageInfo == null) {
				return false;
			}
			ApplicationInfo info = packageInfo.applicationInfo;
			// Checks the FLAG_DEBUGGABLE bit of the package's application flags.
			return ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		} catch (Exception e) {
			// Any failure, such as a package that is not installed, is logged and yields false.
			Logger.e(e.toString(), 10);

		}
		return false;
	}

	/**
	 * Walks assets depth-first: a path that lists entries is made as a directory and each child
	 * recursed into, e.g. "fonts" to "/x/fonts" leads to "fonts/a.ttf" to "/x/fonts/a.ttf"; a path
	 * with no entries is copied as a file in 1024-byte chunks. Errors are printed and swallowed.
	 */
	public void copyFilesFassets(Context context, String oldPath, String newPath) {
		try {
			String fileNames[] = context.getAssets().list(oldPath);//获取assets目录下的所有文件及目录名
			if (fileNames.length > 0) {//如果是目录
				File file = new File(newPath);
				file.mkdirs();//如果文件夹不存在，则递归
				for (String fileName : fileNames) {
					copyFilesFassets(context, oldPath + "/" + fileName, newPath + "/" + fileName);
				}
			} else {//如果是文件
				InputStream is = context.getAssets().open(oldPath);
				FileOutputStream fos = new FileOutputStream(new File(newPath));
				byte[] buffer = new byte[1024];
				int byteCount = 0;
				while ((byteCount = is.read(buffer)) != -1) {//循环从输入流读取 buffer字节
					fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
				}
				fos.flush();//刷新缓冲区
				is.close();
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!isApkDebugable(this, "com.altarix.mobile.kdjz")) {}

		utilsInit();
		Intent intent = new Intent(BlankActivity.this, MainUIActivity.class);

		// pass push extras on to MainUIActivity
		Bundle b = getIntent().getExtras();
		// Extras are copied only when the launch intent carries some.
		if (b != null) {
			intent.putExtras(b);
		}

		this.startActivity(intent);
		// Finishing after the start keeps this screen off the back stack, so Back from the main UI
		// does not return here.
		this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	public void utilsInit() {
		TypeFaceConst.init(this);
        ResManager.init(this);
	}
}
