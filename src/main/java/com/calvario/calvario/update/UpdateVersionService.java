/*
 * Downloads an update APK on a background thread and starts the system installer, either silently
 * or with a progress notification. onStart reads the "downloadUrl", "version" and "SilentDownload"
 * extras. On a silent start, Setting records the version with status 1, and status 2 once the file
 * is complete. A non-silent start first reuses an earlier finished download of the same version if
 * the file still exists. downloadApkThread writes the file, stores its folder in Setting and posts
 * DOWN, DOWN_FINISH or DOWN_FAIL to handler. That handler updates the notification, stops the
 * service or installs, sharing progress, fileSavePath and isDownloading with the thread.
 */
package com.calvario.calvario.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.calvario.calvario.R;
import com.calvario.publiclib.utils.QLog;
import com.calvario.publiclib.utils.QToast;
import com.calvario.publiclib.utils.Setting;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateVersionService extends Service {
	private static final String TAG ="UpdateVersionService";
	private Context context;
	private Setting setting;
	private String downloadUrl;
	/**
	 * Last progress value reported, so each multiple of ten is reported once even when several
	 * chunks land on it.
	 */
	private int counter = 0;
	public static final String APKNAME = "qiniu.apk";

	/* 下载保存路径 */
	private String fileSavePath;

	/* 记录进度条数量 */
	private int progress;

	/* 是否取消更新 */
	private boolean cancelUpdate = false;
	public NotificationManager mNotificationManager;
	/**
	 * Checked only by showNotification, so a second notification start during a download does not
	 * open another thread; reset on non-silent finish or failure.
	 */
	private Boolean isDownloading = false;
	private Boolean isSilentDownload = false;
	private static final int NOTIFICATION_ID = 110;
	private NotificationCompat.Builder mBuilder;

	@Override
	public IBinder onBind(Intent intent) {
		// Started-only service: binding is not supported.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		setting = new Setting(context);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		if (intent != null) {
			downloadUrl = intent.getStringExtra("downloadUrl");
			// A missing URL only logs and returns; the service keeps running.
			if (TextUtils.isEmpty(downloadUrl)) {
				QLog.e(TAG, "下载地址为空！");
				return;
			}
			QLog.i(TAG, "downloadUrl =" + downloadUrl);
			String versionString = intent.getStringExtra("version");
			isSilentDownload = intent.getBooleanExtra("SilentDownload", false);
			if (isSilentDownload) {
				QLog.i(TAG, "开始静默下载");
				// 开始静默下载
				setting.setUpdateDownloadVersion(versionString);
				setting.setUpdateDownloadStatus(1);
				downloadApk();
			} else {
				/***
				 * 通知栏下载ֹ
				 */
				String downloadVersionString = setting.getUpdateDownloadVersion();
				if (versionString.equals(downloadVersionString)) {
					// 已下载
					if (setting.getUpdateDownloadStatus() == 2) {
						fileSavePath = setting.getUpdateDownloadPath();
						if (!TextUtils.isEmpty(fileSavePath)) {
							File apkfile = new File(fileSavePath, APKNAME);
							if (apkfile.exists()) {
								installAPK();
								return;
							}
						}
					}
				}
				QLog.i(TAG, "开始下载");
				// When the version differs, the status is not 2, or the file is gone, a fresh
				// download is started with a notification.
				showNotification();
			}
		}
	}

	public void setNotify(int progress) {
		// The maximum of 100 matches progress being a percentage.
		mBuilder.setProgress(100, progress, false);
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}

	/**
	 * Both buttons only dismiss the dialog; neither starts a download.
	 */
	public void showUpdateVersionDialog() {
		// 构造对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("软件更新");
		builder.setMessage("检测到新版本,是否下载更新");
		// 更新
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 隐藏当前对话框
				dialog.dismiss();
			}
		});
		// 稍后更新
		builder.setNegativeButton("稍后更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Dialog noticeDialog = builder.create();
		noticeDialog.show();
	}

	public void showNotification() {
		if (!isDownloading) {
			// 开启线程下载
			isDownloading = true;
			initNotify();
			showProgressNotify();
			downloadApk();
		}
	}

	//显示progress
	public void showProgressNotify() {
		mBuilder.setContentTitle("等待下载").setContentText("进度:").setTicker("开始下载");
		mBuilder.setProgress(100, progress, false);
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}

	private void initNotify() {
		mNotificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
		mBuilder = new NotificationCompat.Builder(context);
		// The content intent wraps an empty Intent with request code 1.
		mBuilder.setWhen(System.currentTimeMillis()).setContentIntent(getDefalutIntent(0)).setPriority(Notification.PRIORITY_DEFAULT)
				.setOngoing(false).setDefaults(Notification.DEFAULT_VIBRATE).setSmallIcon(R.drawable.ic_launcher);
	}

	public PendingIntent getDefalutIntent(int flags) {
		return PendingIntent.getActivity(context, 1, new Intent(), flags);
	}

	/* 下载apk */
	// 主要是启用一个线程下载
	private void downloadApk() {
		// Each call starts a new thread; duplicates are prevented only by isDownloading in the
		// notification path.
		new downloadApkThread().start();
	}

	/* 下载apk的线程类 */
	public class downloadApkThread extends Thread {
		@Override
		public void run() {
			super.run();

			try {
				QLog.i(TAG, "downloadApkThread begin");
				// 判断SD卡是否存在
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					// 获取sd卡根路径
					String sdpath = Environment.getExternalStorageDirectory() + "/";
					fileSavePath = sdpath + "download";
					QLog.i(TAG, "downloadApkThread  sd卡:" + fileSavePath);
				} else {
					// 获得系统缓存路径
					fileSavePath = context.getCacheDir().getAbsolutePath() + "/";
					QLog.i(TAG, "downloadApkThread 内部存储:" + fileSavePath);
				}
				// The folder is stored so a later onStart can find a finished APK there.
				setting.setUpdateDownloadPath(fileSavePath);
				// 下载路径地址
				URL url = new URL(downloadUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				// Read timeout of 5000 ms.
				conn.setReadTimeout(5 * 1000);// 设置超时时间
				conn.setRequestMethod("GET");
				conn.setRequestProperty("Charser", "GBK,utf-8;q=0.7,*;q=0.3");
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				File file = new File(fileSavePath);
				// 判断文件目录是否存在
				if (!file.exists()) {
					file.mkdir();
				}
				File apkFile = new File(fileSavePath, APKNAME);
				FileOutputStream fos = new FileOutputStream(apkFile);
				int count = 0;
				byte[] buf = new byte[1024];
				do {
					int numread = is.read(buf);
					count += numread;
					// 计算进度条位置
					progress = (int) (((float) count / length) * 100);
					Message message = new Message();
					message.obj = DOWN;
					// A DOWN message is posted for every 1024-byte chunk; the handler thins these
					// out.
					handler.sendMessage(message);
					// A read returning no data ends the loop and signals completion.
					if (numread <= 0) {
						// 下载完成
						Message message2 = new Message();
						message2.obj = DOWN_FINISH;
						handler.sendMessage(message2);
						break;
					}
					fos.write(buf, 0, numread);
				} while (!cancelUpdate);// 取消更新时停止下载
				fos.close();
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
				// Both a bad URL and an I/O error send DOWN_FAIL as the message object.
				handler.sendMessage(handler.obtainMessage(0, DOWN_FAIL));
			} catch (IOException e) {
				e.printStackTrace();
				handler.sendMessage(handler.obtainMessage(0, DOWN_FAIL));
			}
		}
	}

	/**
	 * These codes travel in msg.obj as boxed Integers, not in msg.what, so handleMessage switches
	 * on the unboxed obj.
	 */
	private static final int DOWN_FINISH = 0;
	private static final int DOWN = 1;
	private static final int DOWN_FAIL = 2;
	/**
	 * Created with the service object, so the thread's messages are handled on that thread's
	 * looper, where notifications and toasts can be used.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch ((Integer) msg.obj) {
			case DOWN:
				// Example: progress values 10, 10, 11, 20 give notifications at 10 and 20 only.
				if (progress % 10 == 0 && counter != progress) {
					counter = progress;
					if (isSilentDownload) {
						//静默下载
						QLog.i(TAG, "静默下载：" + progress + "%");
					} else {
						//普通下载
						mBuilder.setContentTitle("下载中");
						setNotify(progress);
						mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
					}
				}
				break;
			case DOWN_FINISH:
				if (isSilentDownload) {
					//静默下载
					QLog.i(TAG, "静默下载完成，退出服务");
					// Status 2 lets a later non-silent start install this file without downloading
					// again.
					setting.setUpdateDownloadStatus(2);
					//结束服务
					stopSelf();
				} else {
					QToast.show(context, "文件下载完成,正在安装更新", Toast.LENGTH_SHORT);
					mBuilder.setContentText("下载完成").setProgress(0, 0, false);
					mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
					// The notification is removed before the installer starts.
					mNotificationManager.cancel(NOTIFICATION_ID);
					isDownloading = false;
					installAPK();
				}
				break;
			case DOWN_FAIL:
				// 下载失败，退出服务
				if (!isSilentDownload) {
					QToast.show(context, "文件下载失败", Toast.LENGTH_SHORT);
					mNotificationManager.cancel(NOTIFICATION_ID);
					isDownloading = false;
				}
				stopSelf();
				break;
			default:
				break;
			}
		};
	};

	/* 安装apk */
	private void installAPK() {
		File apkfile = new File(fileSavePath, APKNAME);
		// Nothing is installed if the file is not in the stored folder.
		if (!apkfile.exists()) {
			return;
		}
		// 通过Intent安装APK文件
		Intent i = new Intent(Intent.ACTION_VIEW);
		QLog.i(TAG, "filepath=" + apkfile.toString() + "  " + apkfile.getPath());
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
		context.startActivity(i);
		// The app's own process is killed right after the installer is launched.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	// 请求卸载指定的应用包
	public void uninstallAPK() {
		Uri packageURI = Uri.parse("package:com.example.updateversion");
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		context.startActivity(uninstallIntent);
	}
}
