/*
 * Makes sure the main expansion file for the installed version is in external storage under
 * Android/obb/<package> before MainActivity starts. onCreate builds the progress screen, then
 * obbExist looks for the file and, when it is absent, prepares a .tmp target. combineFile
 * concatenates every asset under data/, in the order AssetManager.list returns them, into that
 * file on a worker thread and renames it on success. The worker reports to handler through
 * Messages whose obj is "clear" (new asset, arg1 its length), "jindu" (arg1 bytes written), "over"
 * or "fail"; handler updates the views and then launches MainActivity or finishes.
 */
package com.ads.ad;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gameloft.android.ANMP.GloftMOHM.MainActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LargeExDataCopyActivity extends Activity
{

	private static Class clazz = MainActivity.class;
	// 声明将数据包、ui布局文件移到Android/obb下
	private File file1 = null;
	private BufferedInputStream inBuff = null;
	private BufferedOutputStream outBuff = null;
	private FileOutputStream fos;
	private InputStream is = null, eachFileInput;
	private String[] fileNames;
	private String trueDataNameHasPath = "", trueDataName = "";
	private PackageInfo info;
	private int versionCode;
	private String packageName;//包名
	private int dataFilenum = 0;
	/**
	 * Raised by each "clear" message, so the label counts from 1.
	 */
	private int NowCopyFileNum = 0;
	private TextView tv_fileNum, tv_nowFileNum;
	// 声明sd卡路径等
	private
	File sdCard, obbDirFile, trueObbFile, copyObbFile;
	private
	File[] sdCardObbAndPacageFilelist;//获取sd卡中与包名相同的obb文件夹中的文件列表

	// 声明进度条相关	硬编码进度条
	private ProgressBar pb;
	private int progress;
	private ProgressBar pBar;
	private Message msg;
	private int fileLength;
	private TextView tx;
	private double percent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initView());

		// obbExist also fills fileNames, trueObbFile and copyObbFile, which combineFile needs.
		try {
			if (obbExist()) { // 主obb包已经存在
				toActivity();
				return;
			}
		} catch (IOException e) {
			// An IOException from listing assets or creating the .tmp file takes the same path as
			// a failed copy: a toast and finish.
			e.printStackTrace();
			msg = new Message();
			msg.obj = "fail";
			handler.sendMessage(msg);
			return;
		}
		combineFile();
		Log.d("tag","combineFile success!");
	}

	private void combineFile() {
		new Thread() {
			@Override
			public void run() {
				try {
					// FileOutputStream truncates, so bytes left in the .tmp file by an earlier run
					// are overwritten.
					fos = new FileOutputStream(copyObbFile);

					for (int i = 0; i < fileNames.length; ++i) {
						byte[]eachbuf;
						int read = -1;
						// 使用inputstream打开
						eachFileInput = getAssets().open("data/" + fileNames[i]);

						msg = new Message();
						msg.obj = "clear";
						msg.arg1 = eachFileInput.available();// 获取文件长度
						handler.sendMessage(msg);

						// Example: a 2.5 MiB asset can be read as 1 MiB, 1 MiB and 0.5 MiB,
						// sending three "jindu" messages whose arg1 values sum to 2.5 MiB; reads
						// may also return less than the buffer.
						eachbuf = new byte[1024 * 1024];
						// 读取内容
						while ((read = eachFileInput.read(eachbuf, 0, eachbuf.length)) != -1) {
							// 写入obb文件
							fos.write(eachbuf, 0, read);
							msg = new Message();
							msg.obj = "jindu";
							msg.arg1 = read;
							handler.sendMessage(msg);
						}
						eachFileInput.close();
						Log.d("tag",fileNames[i] + "cpoy success");
					}
					fos.flush();
					// Only a complete copy takes the target name.
					if (!copyObbFile.renameTo(trueObbFile)) {
						throw new IOException("cannot rename " + copyObbFile);
					}

					// 解压完毕，启动游戏
					msg = new Message();
					msg.obj = "over";
					handler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
					msg = new Message();
					msg.obj = "fail";
					handler.sendMessage(msg);
				} finally {
					try {
						// Closed here too when a read or write throws inside the loop.
						if (eachFileInput != null) {
							eachFileInput.close();
						}
						if (fos != null) {
							fos.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}
		}.start();
	}

	/**
	 * Created on the UI thread as a field, so the no-argument Handler binds to the main Looper and
	 * every message is handled there, where views may be touched.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch ((String) msg.obj) {
				case "clear":
					pBar.setProgress(1);
					percent = 0;
					fileLength = msg.arg1;
					pBar.setMax(fileLength);
					progress = 0;
					tv_nowFileNum.setText("当前正在解压第 " + ++NowCopyFileNum + " 个数据包");
					break;
				case "jindu":
					progress += msg.arg1;
					pBar.setProgress(progress);
					// Example: 524288 of 2097152 bytes gives 25; Math.round returns a long, and
					// storing it in the double makes the text read 25.0%.
					percent = Math.round((double) progress / fileLength * 100);
					tx.setText("数据包解压" + percent + "%");
					// The toast shows only when the summed reads equal exactly the length taken
					// from available().
					if (progress == fileLength)
						Toast.makeText(LargeExDataCopyActivity.this, "数据包解压完成，进行安装", Toast.LENGTH_LONG).show();
					break;
				case "over":
					toActivity();
					break;
				case "fail":
					Toast.makeText(LargeExDataCopyActivity.this, "数据包解压失败", Toast.LENGTH_LONG).show();
					finish();
					break;
			}
		}
	};

	/**
	 * finish removes this screen from the back stack, so back from MainActivity does not return
	 * here.
	 */
	private void toActivity() {
		Intent intent = new Intent(LargeExDataCopyActivity.this, clazz);
		startActivity(intent);
		finish();
	}

	/**
	 * Returns true when the expected file is present. Otherwise it creates an empty temporary file,
	 * which the copy fills and then renames to the target, and returns false.
	 */
	private boolean obbExist() throws IOException {
		// 获取需要解压的obb压缩包
		fileNames = getAssets().list("data");
		dataFilenum = fileNames.length;
		tv_fileNum.setText("此游戏共 " + dataFilenum + " 个数据包");
		// 获取包名
		try {
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionCode = info.versionCode;//包版本号
			packageName = info.packageName;//包名
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Example: versionCode 12 and package com.example.app give main.12.com.example.app.obb.
		trueDataName = "main." + versionCode + "." + packageName + ".obb";
		// 获取存放目录，默认为sd卡/Android/obb/
		sdCard = Environment.getExternalStorageDirectory();
		// java.io.File collapses the doubled separators.
		obbDirFile = new File(sdCard.getAbsolutePath() + "//Android//obb");
		//在obb文件夹下获取与包名相等的文件夹，不存在则先创建
		File obbAndPacagedir = new File(obbDirFile, packageName);
		// Creating the folder first lets listFiles return an array even on first launch; null is
		// still checked below.
		obbAndPacagedir.mkdirs();
		sdCardObbAndPacageFilelist = obbAndPacagedir.listFiles();//获取
		Log.e("tag",String.valueOf(sdCardObbAndPacageFilelist == null));//先判断非空，否则崩溃
		Log.e("tag",obbAndPacagedir.getAbsolutePath());
		// Only the first listed file in the package folder is checked.
		// A first file not named main.<versionCode>.<...>.obb, such as a patch file or an unfinished
		// copy, is left as it is.
		if (sdCardObbAndPacageFilelist != null && sdCardObbAndPacageFilelist.length != 0
				&& sdCardObbAndPacageFilelist[0].getName().matches("main\\.\\d+\\..*\\.obb")) {
			// 文件名形如 main.<versionCode>.<包名>.obb，取出其中的版本号
			String sdCardFile1 = sdCardObbAndPacageFilelist[0].getName();
			// Example: main.12.com.example.app.obb loses "main." to give 12.com.example.app.obb,
			// and the text before its first dot, 12, is compared with versionCode. The regex above
			// guarantees digits there.
			String sdCardFileVersionCode = sdCardFile1.substring(5);
			if (Integer.parseInt(sdCardFileVersionCode.substring(0, sdCardFileVersionCode.indexOf("."))) == versionCode) {
				Log.d("tag","yes");
				return true;
			} else {
				// A main file for another version is deleted so the new copy replaces it.
				sdCardObbAndPacageFilelist[0].delete();
			}
		}

		trueDataNameHasPath = obbDirFile.getAbsolutePath() + "//" + packageName + "//" + trueDataName;
		trueObbFile = new File(trueDataNameHasPath);
		copyObbFile = new File(trueDataNameHasPath + ".tmp");

		// The target may exist even when it was not the first listed file; then no copy is made.
		if (!trueObbFile.exists()) {
			// 判断文件夹是否存在
			if (!trueObbFile.getParentFile().exists()) {
				trueObbFile.getParentFile().mkdirs();
				Log.d("tag","create file Parent success , filename----->"+ trueObbFile.getName());
			}
			// 创建文件
			if (copyObbFile.createNewFile()) {
				Log.d("tag","create file success , filename----->"+ copyObbFile.getName());
			}
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Must run before obbExist, which writes tv_fileNum. Builds, top to bottom, the asset count,
	 * the current asset, the percent text, the horizontal bar and a spinner.
	 */
	private LinearLayout initView() {
		tv_fileNum = new TextView(this);
		tv_fileNum.setTextSize(20);
		tv_nowFileNum = new TextView(this);
		tv_nowFileNum.setTextSize(30);
		tv_fileNum.setGravity(Gravity.CENTER_HORIZONTAL);
		tv_nowFileNum.setGravity(Gravity.CENTER_HORIZONTAL);

		pb = new ProgressBar(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
		pb.setLayoutParams(params);
        params.topMargin = 50;

		// 新建一个线性布局容器LinearLayout1
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		tx = new TextView(this);
		pBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		tx.setGravity(Gravity.CENTER_HORIZONTAL);
        // Converts dp to pixels for the screen density: 300 dp at density 2.0 gives 600 px.
        int px =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,300,getResources().getDisplayMetrics());
        int pv =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,50,getResources().getDisplayMetrics());
		pBar.setLayoutParams(new LinearLayout.LayoutParams(px,pv));
		layout.addView(tv_fileNum);
		layout.addView(tv_nowFileNum);
		layout.addView(tx);
		layout.addView(pBar);
		layout.addView(pb);
		return layout;
	}
}
