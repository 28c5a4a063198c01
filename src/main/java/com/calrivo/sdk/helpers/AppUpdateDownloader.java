/*
 * Drives an in-app update in two separate ways. A dialog compares the current and remote version
 * strings and offers to open the store page. A second path downloads a file from downloadUrl to
 * external storage on a background thread and reports progress through a Handler. The worker
 * thread writes the shared fields progress, dirPath and filePath and posts MSG_PROGRESS,
 * MSG_FINISHED or MSG_ERROR, and the Handler reads those fields when it handles each message.
 * filePath is set only inside the download thread, so openDownloadedFile finds a file only after
 * startDownload has run; after handing the file to another activity, it exits the whole app
 * through ActivityStack.
 */
package com.calrivo.sdk.helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calrivo.sdk.R;
import com.calrivo.sdk.StringDecoder;
import com.calrivo.sdk.utils.ActivityStack;
import com.calrivo.sdk.utils.SdkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppUpdateDownloader {

    // 常量定义
    private static final int MSG_PROGRESS = 1;
    /**
     * Sent once, when a read returns zero or less; handling it closes the progress dialog and
     * opens the file.
     */
    private static final int MSG_FINISHED = 2;
    /**
     * Sent from the catch block for any exception in the download thread, which shows a long
     * toast.
     */
    private static final int MSG_ERROR = 3;

    private Context context; // 上下文引用（Activity/Application）
    private AlertDialog updateDialog; // 更新提示对话框
    private AlertDialog downloadDialog; // 下载进度对话框
    /**
     * The download thread reads this as its source address; nothing in this class assigns it after
     * construction.
     */
    private String downloadUrl = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Written by the worker thread and read by the Handler, so the bar shows the value last
     * written when the message is handled, not the value at send time.
     */
    private int progress; // 下载进度百分比（0-100）
    /**
     * Set by the progress dialog's cancel listener on the UI thread; the copy loop checks it only
     * after each write, so one more buffer can be written after cancelling.
     */
    private boolean cancelled = false; // 标记下载是否取消
    private String dirPath; // 存储目录路径
    private String filePath; // 最终文件路径（含文件名）
    private ProgressBar progressBar; // 下载进度条
    private TextView progressText; // 进度文本显示
    private boolean forceUpdate; // 是否强制更新
    private String currentVersion; // 当前版本号
    private String remoteVersion; // 远程最新版本号

    // 线程通信Handler（主线程更新UI）
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The Handler was created with no Looper argument, so it runs on the looper of the
            // thread that constructed this object, and the UI calls here run there.
            switch (msg.what) {
                case MSG_PROGRESS:
                    // progressBar and progressText exist only once startDownload has built the
                    // dialog, and only that method's thread sends this message.
                    progressBar.setProgress(progress); // 更新进度条
                    progressText.setText(progress + StringDecoder.decode(new byte[]{}, new byte[]{})); // 更新文本
                    break;
                case MSG_FINISHED:
                    if (downloadDialog != null) {
                        downloadDialog.dismiss(); // 关闭下载对话框
                    }
                    // Runs after the dialog is dismissed; openDownloadedFile then exits the app.
                    openDownloadedFile(); // 打开下载的文件
                    break;
                case MSG_ERROR:
                    Toast.makeText(context, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_LONG).show(); // 提示错误
                    break;
            }
        }
    };

    // 构造方法
    public AppUpdateDownloader(Context context, String currentVersion, String remoteVersion, boolean forceUpdate) {
        // Only stores the values; no dialog or network work starts until showUpdateDialog or
        // startDownload is called.
        this.context = context;
        this.currentVersion = currentVersion;
        this.remoteVersion = remoteVersion;
        this.forceUpdate = forceUpdate;
    }

    /**
     * 打开下载完成的文件，随后退出应用
     */
    public void openDownloadedFile() {
        File file = new File(filePath); // 目标文件对象
        if (!file.exists()) {
            // If no file was produced, returns without launching anything, and the app keeps
            // running.
            return;
        }
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 新任务启动
        // The data URI is a decoded prefix joined with the file's path, paired with a decoded type
        // string.
        intent.setDataAndType(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}) + file.toString()), StringDecoder.decode(new byte[]{}, new byte[]{}));

        this.context.startActivity(intent); // 启动
        // Exits right after startActivity returns, so the app does not wait for the launched
        // activity.
        ActivityStack.getInstance().exitApp(); // 退出应用
    }

    /**
     * 显示更新提示对话框（引导用户更新）
     */
    public void showUpdateDialog() {
        String updateDescription = context.getString(R.string.sdk_version_updateDescription); // 更新说明
        String title = context.getString(R.string.sdk_version_title); // 对话框标题
        String BUTTON_UPDATE_NOW = context.getString(R.string.sdk_version_now_update); // 立即更新按钮文本
        String BUTTON_UPDATE_LATE = context.getString(R.string.sdk_version_nextTime_update); // 强制更新时的"下次更新"按钮文本
        String BUTTON_UPDATE_SECOND = context.getString(R.string.sdk_version_later_update); // 非强制更新时的"稍后更新"按钮文本

        // 当前版本与远程版本一致时，无需更新
        if (currentVersion.equals(remoteVersion)) {
            // The match is exact text, so versions that differ only in formatting, such as 1.0 and
            // 1.0.0, still show the dialog.
            return;
        }
        // 构建对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        // The title shows the installed version, not the remote one.
        builder.setTitle(title + this.currentVersion);
        builder.setMessage(updateDescription);
        // 立即更新
        builder.setPositiveButton(BUTTON_UPDATE_NOW, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Opens the store page rather than calling startDownload; this dialog never starts
                // the in-class download.
                SdkUtils.openStorePage(context, null);
            }
        });
        // 强制更新时的"稍后更新"处理（直接退出应用）
        if (forceUpdate) {
            // With forceUpdate the negative button closes the whole app, and with
            // setCancelable(false) below the user can only update or leave.
            builder.setNegativeButton(BUTTON_UPDATE_LATE, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityStack.getInstance().exitApp(); // 强制更新不可跳过
                }
            });
        }
        // 非强制更新时的"稍后更新"处理（关闭对话框）
        if (!forceUpdate) {
            builder.setNegativeButton(BUTTON_UPDATE_SECOND, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        // 显示对话框（不可取消）
        this.updateDialog = builder.create();
        // Stops back presses and outside touches from closing the dialog, so one of the two
        // buttons must be used.
        this.updateDialog.setCancelable(false);
        this.updateDialog.show();
    }

    /**
     * 获取存储目录（外部存储不可用时提示用户并返回 null）
     *
     * @return 存储目录路径
     */
    public String getStorageDirectory() {
        String state = Environment.getExternalStorageState(); // 外部存储状态
        // Storage is used only when the state equals one decoded value; any other state shows a
        // toast and returns null.
        if (state.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            return Environment.getExternalStorageDirectory().toString();
        }
        Toast.makeText(context, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_LONG).show();
        return null;
    }

    /**
     * 启动下载（在子线程中执行，避免阻塞UI）
     */
    public void startDownload() {
        // 下载进度对话框（进度条 + 进度文本）
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressText = new TextView(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(progressBar);
        layout.addView(progressText);
        // Cancelling the dialog only sets the flag; the worker thread sees it at its next loop
        // check.
        downloadDialog = new AlertDialog.Builder(context).setView(layout).setOnCancelListener(dialog -> cancelled = true).show();
        // Network and file I/O run on a new thread; each UI change goes back through handler
        // messages.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(downloadUrl); // 下载地址
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection(); // 建立连接
                    conn.connect();
                    // getContentLength returns -1 when the server sends no length.
                    int length = conn.getContentLength(); // 文件总长度
                    InputStream is = conn.getInputStream(); // 输入流（下载内容）

                    // 构建存储目录
                    dirPath = getStorageDirectory() + StringDecoder.decode(new byte[]{}, new byte[]{});
                    File storageDir = new File(dirPath);
                    if (!storageDir.exists()) {
                        // mkdir creates one directory level only.
                        storageDir.mkdir(); // 创建目录
                    }
                    // 构建文件路径
                    filePath = dirPath + currentVersion + StringDecoder.decode(new byte[]{}, new byte[]{});
                    File targetFile = new File(filePath);
                    FileOutputStream fos = new FileOutputStream(targetFile); // 输出流（写入文件）

                    byte[] buffer = new byte[1024]; // 缓冲区（1KB）
                    int downloaded = 0; // 已下载字节数
                    int readSize;
                    do {
                        readSize = is.read(buffer); // 读取数据到缓冲区
                        // Math.max keeps the -1 end-of-stream value from lowering the count.
                        downloaded += Math.max(readSize, 0);
                        // Float division avoids integer truncation: with length 2048, after one
                        // 1024-byte read, 1024f / 2048 * 100 = 50.
                        progress = (int) ((float) downloaded / length * 100); // 计算进度百分比
                        handler.sendEmptyMessage(MSG_PROGRESS); // 通知UI更新进度
                        // Zero or less ends the loop and signals completion; nothing is written
                        // for that final read.
                        if (readSize <= 0) { // 读取完毕
                            handler.sendEmptyMessage(MSG_FINISHED);
                            break;
                        }
                        fos.write(buffer, 0, readSize); // 写入文件
                    } while (!cancelled); // 未取消时循环

                    // 关闭流（资源释放）
                    fos.close();
                    is.close();
                } catch (Exception e) {
                    // 异常处理（网络错误、存储错误等）
                    handler.sendEmptyMessage(MSG_ERROR);
                    e.printStackTrace();
                    Log.e(StringDecoder.decode(new byte[]{}, new byte[]{}), e.getMessage());
                }
            }
        }).start(); // 启动子线程
    }
}
